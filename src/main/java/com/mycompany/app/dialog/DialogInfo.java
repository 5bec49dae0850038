/*
 * Builds an info dialog for one list item, choosing which rows of the dialog_info layout to show
 * from the item and from the list type held in mType. All the work happens in the constructor,
 * which fills the rows, starts a Glide load, a MainListLoader icon load or a metadata thread where
 * needed, and then sets the content view. Those helpers write back into this object's public
 * fields. For that reason, dismiss() clears the Glide targets, releases the views and loader, and
 * nulls its object fields, so late callbacks find null and stop.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mycompany.app.compress.Compress;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListLoader;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.GlideRequests;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyRoundImage;

public class DialogInfo extends MyDialogBottom {
    public Activity activity;
    public Context context;
    public int mType;
    /**
     * True for mType 17 to 21, 24 to 26, 31 and 32, and for 22 when the path is an http or https
     * URL; it selects web icons, the path row and fixed icon sizing.
     */
    public boolean isUrlType;
    /**
     * The item as given; the icon code may work on a copy for fileType 11, but this field keeps
     * the original.
     */
    public MainItem.ChildItem mItem;

    public MyDialogLinear dialogView;
    public FrameLayout iconFrame;
    public MyRoundImage iconView;
    /**
     * Visible target for Glide images, shown with iconView hidden once the first load succeeds.
     */
    public MyRoundImage imageView;
    /**
     * Invisible target for the first Glide load, whose listener then moves the request to
     * imageView.
     */
    public ImageView tempView;
    /**
     * First drawable delivered by Glide, reused as placeholder when the load is rebound to
     * imageView.
     */
    public Drawable cachedDrawable;
    /**
     * Created only for fileType 1 items with a path; dismiss() clears its targets only when it is
     * non-null.
     */
    public GlideRequests glideRequests;
    /**
     * Shown while a metadata thread runs and hidden by that thread's UI step.
     */
    public MyCoverView loadView;
    /**
     * Created only when no valid cached bitmap exists, and released in dismiss().
     */
    public MainListLoader mListLoader;

    public DialogInfo(Activity activity, int type, MainItem.ChildItem item) {
        super(activity);
        // 1. Basic Initialization
        this.activity = activity;
        // Taken from the dialog rather than the activity, so it carries whatever theme the dialog
        // applies.
        context = getContext();
        mType = type;
        mItem = item;

        // 2. Types whose item shows a URL or domain
        if (type == 17 || type == 18 ||
                type == 19 || type == 20 ||
                type == 21 || type == 24 ||
                type == 25 || type == 26 ||
                type == 31 || type == 32) {
            isUrlType = true;
        } else if (type == 22 && URLUtil.isNetworkUrl(item.path)) {
            // URLUtil.isNetworkUrl accepts only http and https URLs, so a local path under type 22
            // keeps isUrlType false.
            isUrlType = true;
        }

        // 3. View Setup
        dialogView = (MyDialogLinear) View.inflate(context, R.layout.dialog_info, null);
        iconFrame = dialogView.findViewById(R.id.icon_frame);
        iconView = dialogView.findViewById(R.id.icon_view);
        imageView = dialogView.findViewById(R.id.image_view);
        tempView = dialogView.findViewById(R.id.temp_view);
        loadView = dialogView.findViewById(R.id.load_view);

        // 4. Icon & Thumbnail Logic
        if (iconView != null && mItem != null) {
            boolean skip = (mType == 19 ||
                    mType == 20 ||
                    mType == 21 ||
                    mType == 22 ||
                    mType == 24 ||
                    mType == 25 ||
                    mType == 26);

            if (skip) {
                // Skip icon
            } else if (mType == 28 && mItem.subType != 3) {
                iconView.setIcon(item.iconColor, item.iconRes);
                iconView.setVisibility(View.VISIBLE);
                iconFrame.setVisibility(View.VISIBLE);
            } else if (mType == 31) {
                iconView.setIcon(item.iconColor, item.iconRes);
                iconView.setVisibility(View.VISIBLE);
                iconFrame.setVisibility(View.VISIBLE);
            } else if (mType == 32) {
                iconView.setWebIcon(item.iconColor, item.iconRes, item.title);
                iconView.setVisibility(View.VISIBLE);
                iconFrame.setVisibility(View.VISIBLE);
            } else if (mType == 33) {
                // Skip
            } else {
                // Only these file types try a real preview; any other type gets the plain icon in
                // the final else.
                if (mItem.fileType == 1 || mItem.fileType == 2 ||
                        mItem.fileType == 3 || mItem.fileType == 4 ||
                        mItem.fileType == 5 || mItem.fileType == 6 ||
                        mItem.fileType == 11) {

                    // For fileType 11 the preview comes from the target: the copy takes targetPath
                    // as its path, and only the local item variable is redirected, so mItem still
                    // holds the original.
                    MainItem.ChildItem dataItem = new MainItem.ChildItem();
                    if (mItem.fileType == 11) {
                        dataItem.listType = mType; dataItem.fileType = item.fileType; dataItem.path = item.targetPath;
                        dataItem.title = item.title; dataItem.targetPath = item.targetPath; dataItem.targetInfo = item.targetInfo;
                        dataItem.position = item.position; dataItem.iconRes = item.iconRes; dataItem.iconColor = item.iconColor;
                        item = dataItem;
                    }

                    // With no path there is nothing to load, so a web or plain icon is shown
                    // instead.
                    if (TextUtils.isEmpty(item.path)) {
                        if (isUrlType) iconView.setWebIcon(mItem.iconColor, mItem.iconRes, mItem.title);
                        else iconView.setIcon(item.iconColor, item.iconRes);
                        iconView.setVisibility(View.VISIBLE);
                        iconFrame.setVisibility(View.VISIBLE);
                    } else {
                        if (item.fileType == 1) {
                            // The plain icon shows first and stays until the Glide listener swaps
                            // in imageView, or stays for good if the load fails.
                            iconView.setIcon(item.iconColor, item.iconRes);
                            iconView.setVisibility(View.VISIBLE);
                            iconFrame.setVisibility(View.VISIBLE);
                            if (glideRequests == null) glideRequests = GlideApp.with(this.activity);
                            // SVG titles go through the PictureDrawable pipeline, whose listener
                            // also sets a software layer; other images load as ordinary drawables.
                            if (Compress.isSvgFile(mItem.title)) {
                                DialogInfo$3 svgListener = new DialogInfo$3(this);
                                tempView.setVisibility(View.INVISIBLE);
                                glideRequests.as(PictureDrawable.class).load(mItem.path).listener(svgListener).into(tempView);
                            } else {
                                DialogInfo$2 normListener = new DialogInfo$2(this);
                                tempView.setVisibility(View.INVISIBLE);
                                glideRequests.load(mItem.path).listener(normListener).into(tempView);
                            }
                        } else {
                            // A valid cached bitmap is shown at once; otherwise an async load is
                            // started with DialogInfo$1 as listener, and the plain icon shows
                            // meanwhile.
                            Bitmap bitmap = MainListLoader.getCachedBitmap(context, item.path);
                            if (!MainUtil.isValidBitmap(bitmap)) {
                                mListLoader = new MainListLoader(context, false, new DialogInfo$1(this));
                                iconView.setIcon(item.iconColor, item.iconRes);
                                iconView.setTag(item.position);
                                iconView.setVisibility(View.VISIBLE);
                                iconFrame.setVisibility(View.VISIBLE);
                                mListLoader.loadIcon(item, iconView);
                            } else {
                                applyBitmapSize(bitmap);
                                if (item.fileType == 4) iconView.setBackColor(MainApp.iconBackColor);
                                iconView.setImageBitmap(bitmap);
                                iconView.setVisibility(View.VISIBLE);
                                iconFrame.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    iconView.setIcon(item.iconColor, item.iconRes);
                    iconView.setVisibility(View.VISIBLE);
                    iconFrame.setVisibility(View.VISIBLE);
                }
            }
        }

        // 5. Text Info Logic
        if (mType != 19 && mType != 20 && mType != 24 &&
                mType != 25 && mType != 26 && !TextUtils.isEmpty(mItem.title)) {
            // The name row is skipped for types 19, 20 and 24 to 26, whose title appears in the
            // path row as a domain, and also when the title is empty.
            TextView infoView = dialogView.findViewById(R.id.name_info);
            TextView nameView = null;
            // Only types 21 and 33 relabel the row; the others keep the layout's label.
            if (mType == 21) {
                nameView = dialogView.findViewById(R.id.name_name);
                nameView.setText(R.string.web_page);
            } else if (mType == 33) {
                nameView = dialogView.findViewById(R.id.name_name);
                nameView.setText(R.string.memo_title);
            }
            // Type 21 shows its path here, while its title goes to the path row under the image
            // label.
            if (mType == 21) infoView.setText(mItem.path);
            else infoView.setText(mItem.title);
            if (MainApp.nightMode) {
                if (nameView == null) nameView = dialogView.findViewById(R.id.name_name);
                nameView.setTextColor(MainApp.nameTextColor);
                infoView.setTextColor(MainApp.DARK_TEXT);
            }
            dialogView.findViewById(R.id.name_view).setVisibility(View.VISIBLE);
        }

        // 6. Dynamic Info (Metadata/Resolution/Time)
        if (mItem.fileType == 3 && dialogView != null) {
            // fileType 3 items get their title, artist, album, genre and time rows from
            // DialogInfo$4; the load view is shown first, and that thread hides it.
            loadView.setVisibility(View.VISIBLE);
            new DialogInfo$4(this).start();
        }
        if (isUrlType && !TextUtils.isEmpty(mItem.path)) {
            TextView nameView = dialogView.findViewById(R.id.path_name);
            TextView infoView = dialogView.findViewById(R.id.path_info);
            if (mType == 17 || mType == 18) {
                nameView.setText(R.string.url);
                // If trimming yields empty text, the raw path is shown so the row is never blank.
                String trimmedUrl = MainUtil.trimUrl(mItem.path);
                if (!TextUtils.isEmpty(trimmedUrl)) infoView.setText(trimmedUrl);
                else infoView.setText(mItem.path);
            } else if (mType == 21) {
                nameView.setText(R.string.image);
                infoView.setText(mItem.title);
            } else if (mType == 22 || mType == 31) {
                nameView.setText(R.string.url);
                infoView.setText(mItem.path);
            } else if (mType == 19 || mType == 20 ||
                    mType == 24 || mType == 25 ||
                    mType == 26) {
                nameView.setText(R.string.domain_url);
                infoView.setText(mItem.title);
            } else if (mType == 32) {
                nameView.setText(R.string.user_agent);
                infoView.setText(mItem.path);
            } else {
                nameView.setText(R.string.domain_name);
                infoView.setText(mItem.path);
            }
            if (MainApp.nightMode) { nameView.setTextColor(MainApp.nameTextColor); infoView.setTextColor(MainApp.DARK_TEXT); }
            dialogView.findViewById(R.id.path_view).setVisibility(View.VISIBLE);
        }
        if (mType == 28) {
            // For list type 8, the page URL goes into the mtitle row, the same row DialogInfo$4
            // uses for metadata titles.
            if (mItem.listType == 8 && !TextUtils.isEmpty(mItem.pageUrl)) {
                TextView nameView = dialogView.findViewById(R.id.mtitle_name);
                TextView infoView = dialogView.findViewById(R.id.mtitle_info);
                dialogView.findViewById(R.id.mtitle_view).setVisibility(View.VISIBLE);
                nameView.setText(R.string.url);
                String trimmedUrl = MainUtil.trimUrl(mItem.pageUrl);
                if (!TextUtils.isEmpty(trimmedUrl)) infoView.setText(trimmedUrl);
                else infoView.setText(mItem.pageUrl);
                if (MainApp.nightMode) { nameView.setTextColor(MainApp.nameTextColor); infoView.setTextColor(MainApp.DARK_TEXT); }
            }
            if (mItem.fileType == 1) {
                if (!TextUtils.isEmpty(mItem.path)) {
                    // Read synchronously during construction; only a positive width and height add
                    // the row, relabelled as resolution in the artist slot.
                    MainUtil.SizeItem sizeItem = MainUtil.getImageSize(context, mItem.path);
                    if (sizeItem != null && sizeItem.width > 0 && sizeItem.height > 0) {
                        TextView nameView = dialogView.findViewById(R.id.artist_name);
                        TextView infoView = dialogView.findViewById(R.id.artist_info);
                        dialogView.findViewById(R.id.artist_view).setVisibility(View.VISIBLE);
                        nameView.setText(R.string.resolution);
                        String resolution = sizeItem.width + " x " + sizeItem.height;
                        infoView.setText(resolution);
                        if (MainApp.nightMode) { nameView.setTextColor(MainApp.nameTextColor); infoView.setTextColor(MainApp.DARK_TEXT); }
                    }
                }
            } else if (mItem.fileType == 2) {
                if (dialogView != null) {
                    final TextView resolutionView = dialogView.findViewById(R.id.artist_info);
                    final TextView timeView = dialogView.findViewById(R.id.time_info);
                    if (MainApp.nightMode) {
                        TextView timeName = dialogView.findViewById(R.id.time_name);
                        timeName.setTextColor(MainApp.nameTextColor);
                        TextView artName = dialogView.findViewById(R.id.artist_name);
                        artName.setTextColor(MainApp.nameTextColor);
                        resolutionView.setTextColor(MainApp.DARK_TEXT);
                        timeView.setTextColor(MainApp.DARK_TEXT);
                    }
                    dialogView.findViewById(R.id.artist_view).setVisibility(View.VISIBLE);
                    dialogView.findViewById(R.id.time_view).setVisibility(View.VISIBLE);

                    // Placeholders until the metadata thread finishes
                    ((TextView) dialogView.findViewById(R.id.artist_name)).setText(R.string.resolution);
                    resolutionView.setText(".");
                    timeView.setText(".");

                    // Started only after the placeholders and rows are set up, so the thread's UI
                    // step finds them in place.
                    loadView.setVisibility(View.VISIBLE);
                    new DialogInfo$5(this, resolutionView, timeView).start();
                }
            }
        }

        // Size & Date
        if ((!isUrlType || mType == 22) && !TextUtils.isEmpty(mItem.sizeText)) {
            // Sizes show for non-URL items and for type 22, which counts as a URL type only when
            // its path is a network URL.
            TextView nameView = dialogView.findViewById(R.id.size_name);
            TextView infoView = dialogView.findViewById(R.id.size_info);
            // Types 14 to 16 label the size text as a bookmark; the others pick file or size from
            // isFile.
            if (mType == 14 || mType == 15 || mType == 16) {
                nameView.setText(R.string.bookmark);
            } else {
                if (mItem.isFile) nameView.setText(R.string.file);
                else nameView.setText(R.string.size);
            }
            dialogView.findViewById(R.id.size_view).setVisibility(View.VISIBLE);
            infoView.setText(mItem.sizeText);
            if (MainApp.nightMode) { nameView.setTextColor(MainApp.nameTextColor); infoView.setTextColor(MainApp.DARK_TEXT); }
        }
        // A date of 0 or less is treated as none, and the row is not revealed.
        if (mItem.date > 0) {
            dialogView.findViewById(R.id.date_view).setVisibility(View.VISIBLE);
            TextView infoView = dialogView.findViewById(R.id.date_info);
            // The pattern gives a 12-hour clock with an AM/PM marker and two spaces between the
            // date and the time.
            infoView.setText(MainUtil.formatDate(mItem.date, "yyyy.MM.dd  hh:mm:ss a"));
            if (MainApp.nightMode) { ((TextView) dialogView.findViewById(R.id.date_name)).setTextColor(MainApp.nameTextColor); infoView.setTextColor(MainApp.DARK_TEXT); }
        }

        // 7. Set the dialog content
        setContentView(dialogView);
    }

    /**
     * Resizes iconView's layout params for a bitmap: URL items and type 28 list-8 items get the
     * square MainApp.iconSize, and the rest get a 140 dp height with the width scaled to the
     * bitmap's aspect ratio. For example, at 3 px per dp, h is 420, and a 400 x 200 bitmap gets
     * 840 x 420. The params are changed in place, and both callers set the bitmap afterwards.
     */
    public final void applyBitmapSize(Bitmap srcBmp) {
        if (!MainUtil.isValidBitmap(srcBmp) || iconView == null) return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        if (params == null) return;
        if (isUrlType || (mType == 28 && mItem.listType == 8)) {
            params.height = MainApp.iconSize; params.width = MainApp.iconSize;
        } else {
            float h = Math.round(MainUtil.dpToPx(context, 140.0F));
            float w = (float) srcBmp.getWidth() / srcBmp.getHeight() * h;
            params.height = Math.round(h); params.width = Math.round(w);
        }
    }

    @Override
    public final void dismiss() {
        // A null context marks a dialog that was already dismissed, so a second call returns
        // without calling super.dismiss().
        if (context == null) return;

        // Glide requests are cleared before the views are released, so no load completes into a
        // released view.
        if (glideRequests != null) {
            if (tempView != null) glideRequests.clear(tempView);
            if (imageView != null) glideRequests.clear(imageView);
            glideRequests = null;
        }

        if (dialogView != null) {
            dialogView.release();
            dialogView = null;
        }
        if (iconView != null) {
            iconView.release();
            iconView = null;
        }
        if (imageView != null) {
            imageView.release();
            imageView = null;
        }
        if (loadView != null) {
            loadView.release();
            loadView = null;
        }

        if (mListLoader != null) {
            mListLoader.release();
            mListLoader = null;
        }

        // Nulling these lets threads and posted Runnables that check the fields treat the dialog
        // as gone.
        activity = null;
        context = null;
        mItem = null;
        iconFrame = null;
        tempView = null;
        cachedDrawable = null;

        super.dismiss();
    }
}

/*
 * Shows a bottom dialog that adds or edits one URL entry in one of several stored lists, chosen by
 * urlType, and saves it to that list's database table and in-memory data. The constructor builds
 * the fields for the type: an extra image field for type 21, and a name field with an icon for
 * type 22. applyEdit validates the input, rejects duplicates found in the in-memory list, then
 * starts a DialogTask. The task writes the row, patches the matching in-memory path list or rule
 * map, refreshes the ChildItem and reports through EditUrlListener. While the task field is set,
 * the apply button and cancel() ask for cancellation instead of saving, and dismiss() releases the
 * custom views and drops its references.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.data.book.DataBookBlock;
import com.mycompany.app.data.book.DataBookFilter;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookAds;
import com.mycompany.app.db.book.DbBookBlock;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.db.book.DbBookJava;
import com.mycompany.app.db.book.DbBookPop;
import com.mycompany.app.db.book.DbBookTrans;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem.ChildItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyEditText;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.web.WebClean;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogEditUrl extends MyDialogBottom {
    public Context context;
    public EditUrlListener listener;

    /**
     * Picks the layout, the validation rules, the duplicate source and the storage branch. Codes
     * 19, 20, 21, 22, 24, 25 and 26 each have a save branch; any other code gets the plain domain
     * layout, no duplicate check and no database write.
     */
    public int urlType;
    public boolean editing;
    public MyDialogLinear mainLayout;
    public TextView titleView;
    public MyLineFrame textFrame;
    public TextView textTitle;
    public MyEditText nameText;
    public MyEditText urlText;
    public MyEditText textText;
    public MyLineText applyView;
    public MyRoundImage iconView;
    /**
     * Non-null only while a save started by applyEdit is pending. The apply button reads it to
     * choose between cancelling and saving, and stopTask, onCancelled and onPostExecute each set
     * it back to null.
     */
    public DialogTask task;

    /**
     * item supplies the starting values. Its path goes into the URL field, its title into the
     * image or name field, and its icon into the icon view. The same item is passed unchanged to
     * every applyEdit call, so its id decides whether the save edits an existing row or adds one.
     */
    public DialogEditUrl(final Activity activity, final int url_type, final ChildItem item,
                         final EditUrlListener listener) {
        super(activity);
        context = getContext();
        urlType = url_type;
        this.listener = listener;

        // The layout holds all optional fields. Those a type does not use are hidden or left
        // unbound, so the fields for them stay null, and every later step uses those null checks
        // to tell which inputs exist.
        View view = View.inflate(context, R.layout.dialog_edit_url, null);
        mainLayout = view.findViewById(R.id.main_layout);
        titleView = view.findViewById(R.id.url_title);
        urlText = view.findViewById(R.id.url_text);
        applyView = view.findViewById(R.id.apply_view);

        if (MainApp.nightMode) {
            titleView.setTextColor(MainApp.nameTextColor);
            urlText.setTextColor(MainApp.DARK_TEXT);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(MainApp.enableColorDark);
        } else {
            titleView.setTextColor(MainApp.lightNormalColor);
            urlText.setTextColor(-16777216);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(MainApp.accentColor);
        }
        // The icon frame only applies to type 22, which also binds iconView below. For other types
        // iconView stays null and dismiss skips it.
        if (urlType != 22) {
            view.findViewById(R.id.icon_frame).setVisibility(View.GONE);
        }
        if (urlType == 21) {
            titleView.setText(R.string.web_page);
            urlText.setHint("https://...");
        } else if (urlType == 22) {
            titleView.setText(R.string.url);
            urlText.setHint("https://...");
        } else {
            titleView.setText(R.string.domain_url);
        }
        // The URL field starts with item.path. For a new entry this shows whatever path the caller
        // put in the empty ChildItem.
        urlText.setText(item.path);

        // Type 21 adds a second URL input (the image field) and starts with the underline accent
        // on the URL field. The image field then becomes the field whose editor action submits, as
        // the check near the end of the constructor shows.
        if (urlType == 21) {
            textFrame = view.findViewById(R.id.text_frame);
            textTitle = view.findViewById(R.id.text_title);
            textText = view.findViewById(R.id.text_text);
            if (MainApp.nightMode) {
                textTitle.setTextColor(MainApp.nameTextColor);
                textText.setTextColor(MainApp.DARK_TEXT);
            } else {
                textTitle.setTextColor(MainApp.lightNormalColor);
                textText.setTextColor(-16777216);
            }
            textFrame.setVisibility(View.VISIBLE);
            textTitle.setText(R.string.image);
            textText.setHint("https://...");
            textText.setText(item.title);
            urlText.setElineColor(MainApp.accentColor);
            textText.setElineColor(MainApp.lineColor);
            textText.setSelectAllOnFocus(true);
            // Each focus listener marks the focused field's underline with the accent color and
            // resets the others to the line color. The null checks are needed because a given type
            // binds only some of the three fields, and dismiss nulls them all.
            textText.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    return;
                }
                if (nameText != null) {
                    nameText.setElineColor(MainApp.lineColor);
                }
                if (urlText != null) {
                    urlText.setElineColor(MainApp.lineColor);
                }
                if (textText != null) {
                    textText.setElineColor(MainApp.accentColor);
                }
            });
            // Any editor action on the image field submits, whatever actionId is, and returning
            // true consumes the event.
            textText.setOnEditorActionListener((v, actionId, event) -> {
                applyEdit(DialogEditUrl.this, item);
                return true;
            });
        } else if (urlType == 22) {
            // Type 22 binds the name field and the icon. The name field starts with item.title and
            // holds the accent underline first, because it is the first field validated.
            iconView = view.findViewById(R.id.icon_view);
            nameText = view.findViewById(R.id.name_text);
            // An iconRes of 0 means the item carries no icon, so the generic globe drawable on the
            // shared icon background color is shown instead.
            if (item.iconRes != 0) {
                iconView.setIcon(item.iconColor, item.iconRes);
            } else {
                iconView.setIcon(MainApp.iconBackColor, R.drawable.outline_public_black_24);
            }
            if (MainApp.nightMode) {
                nameText.setTextColor(MainApp.DARK_TEXT);
            } else {
                nameText.setTextColor(-16777216);
            }
            nameText.setText(item.title);
            nameText.setElineColor(MainApp.accentColor);
            urlText.setElineColor(MainApp.lineColor);
            nameText.setSelectAllOnFocus(true);
            nameText.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    return;
                }
                if (nameText != null) {
                    nameText.setElineColor(MainApp.accentColor);
                }
                if (urlText != null) {
                    urlText.setElineColor(MainApp.lineColor);
                }
                if (textText != null) {
                    textText.setElineColor(MainApp.lineColor);
                }
            });
        } else {
            // With no second field, the URL field is the only input and takes the accent underline
            // from the start.
            urlText.setElineColor(MainApp.accentColor);
        }

        urlText.setSelectAllOnFocus(true);
        // Every type attaches this listener, so focusing the URL field always moves the accent to
        // it whatever the other fields are.
        urlText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                return;
            }
            if (nameText != null) {
                nameText.setElineColor(MainApp.lineColor);
            }
            if (urlText != null) {
                urlText.setElineColor(MainApp.accentColor);
            }
            if (textText != null) {
                textText.setElineColor(MainApp.lineColor);
            }
        });
        // Only the last input submits on its editor action: the URL field when there is no image
        // field, otherwise the image field (wired above). For type 22 the name field has no editor
        // action.
        if (textText == null) {
            urlText.setOnEditorActionListener((v, actionId, event) -> {
                applyEdit(DialogEditUrl.this, item);
                return true;
            });
        }

        // The same button serves two roles. After DialogTask's constructor relabels it Cancel, a
        // click while task is set requests cancellation, and otherwise it validates and saves.
        applyView.setOnClickListener(v -> {
            if (task != null) {
                cancelEdit();
            } else {
                applyEdit(DialogEditUrl.this, item);
            }
        });
        setContentView(view);
    }

    /**
     * Dialog.cancel() runs on back press or an outside touch. Sending it through cancelEdit lets a
     * pending save be cancelled with visible feedback instead of closing the dialog at once;
     * DialogTask turns off outside-touch cancelling while it runs.
     */
    @Override
    public final void cancel() {
        cancelEdit();
    }

    /**
     * Releases each custom view that was bound and nulls the references before the real dismiss.
     */
    @Override
    public final void dismiss() {
        // context is cleared at the end of this method, so a second call, for example from
        // onCancelled after the user already closed the dialog, returns at once instead of
        // releasing views again.
        if (context == null) {
            return;
        }
        // Passing false cancels without the interrupt flag; any pending task is dropped before the
        // views it updates are released.
        stopTask(false);
        if (mainLayout != null) {
            mainLayout.release();
            mainLayout = null;
        }
        if (iconView != null) {
            iconView.release();
            iconView = null;
        }
        if (nameText != null) {
            nameText.release();
            nameText = null;
        }
        if (urlText != null) {
            urlText.release();
            urlText = null;
        }
        if (textText != null) {
            textText.release();
            textText = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        // Code that reads fields after dismissal must expect nulls here. applyEdit checks urlText
        // and the task callbacks check the weak reference, but DialogTask itself reads context and
        // listener.
        context = null;
        listener = null;
        titleView = null;
        textTitle = null;
        super.dismiss();
    }

    /**
     * isCancel is passed straight to task.cancel. A finished task is not cancelled again, and the
     * field is cleared in every case, so after this call the button's next click saves instead of
     * cancelling.
     */
    public final void stopTask(boolean isCancel) {
        if (task != null
                && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(isCancel);
        }
        task = null;
    }

    /**
     * With no pending task (or with the views already released) there is nothing to wait for, so
     * the dialog just closes. Otherwise the dialog shows a loading state, disables the button,
     * labels it canceling, and leaves closing to the task's onCancelled.
     */
    public final void cancelEdit() {
        if (mainLayout == null || task == null) {
            dismiss();
            return;
        }
        mainLayout.setLoading(true);
        applyView.setEnabled(false);
        applyView.setActivated(true);
        applyView.setText(R.string.canceling);
        applyView.setTextColor(MainApp.nightMode ? MainApp.colorDarkDisabled : MainApp.colorDisabled);
        // task is nulled here right away, so onCancelled later finds the dialog already in the
        // cancelling state and only needs to dismiss it.
        stopTask(true);
    }

    /**
     * Static, taking the dialog explicitly, so the editor-action and click lambdas share one path.
     * Checks run in a fixed order: name (type 22), URL, image URL (type 21), then duplicates. Each
     * failure focuses the offending field, shows a toast and returns without starting a task.
     */
    public static void applyEdit(DialogEditUrl ownerEdit, ChildItem dataItem) {
        // A null URL field means dismiss has already run; an editor action or click arriving after
        // that is ignored.
        if (ownerEdit.urlText == null) {
            return;
        }
        // name for filters, image url for blocked pages
        String pageText = null;
        String pageUrl;
        // nameText exists only for type 22, so only that type needs a non-empty name. pageText
        // then carries the name into DialogTask's image parameter, where it is written to the
        // _title column.
        if (ownerEdit.nameText != null) {
            pageText = MainUtil.getEditText(ownerEdit.nameText, true);
            if (TextUtils.isEmpty(pageText)) {
                ownerEdit.nameText.requestFocus();
                MainUtil.showToast(ownerEdit.context, R.string.input_name);
                return;
            }
        }

        // The second argument of getEditText is passed as true for every field.
        pageUrl = MainUtil.getEditText(ownerEdit.urlText, true);
        if (TextUtils.isEmpty(pageUrl)) {
            ownerEdit.urlText.requestFocus();
            // Types 21 and 22 take full web addresses and ask for a URL; the other types show the
            // generic empty message.
            if (ownerEdit.urlType == 21 || ownerEdit.urlType == 22) {
                MainUtil.showToast(ownerEdit.context, R.string.input_url);
            } else {
                MainUtil.showToast(ownerEdit.context, R.string.empty);
            }
            return;
        }
        if ((ownerEdit.urlType == 21 || ownerEdit.urlType == 22)
                && !URLUtil.isNetworkUrl(pageUrl)) {
            ownerEdit.urlText.requestFocus();
            MainUtil.showToast(ownerEdit.context, R.string.invalid_url);
            return;
        }

        // textText exists only for type 21. There the image field must also be a non-empty http(s)
        // URL, and its value replaces pageText, which stays null for every other type except 22.
        if (ownerEdit.textText != null) {
            pageText = MainUtil.getEditText(ownerEdit.textText, true);
            if (TextUtils.isEmpty(pageText)) {
                ownerEdit.textText.requestFocus();
                MainUtil.showToast(ownerEdit.context, R.string.input_url);
                return;
            }
            if (!URLUtil.isNetworkUrl(pageText)) {
                ownerEdit.textText.requestFocus();
                MainUtil.showToast(ownerEdit.context, R.string.invalid_url);
                return;
            }
        }

        // Formatting happens after validation, so the duplicate check and the saved row both use
        // the formatted URL, not the raw input. If formatting yields an empty string, the
        // duplicate check is skipped and that empty value goes on to the task.
        pageUrl = MainUtil.formatUrl(pageUrl);
        boolean isExist = false;
        if(!TextUtils.isEmpty(pageUrl)) {
            List<ChildItem> list = null;
            // Each save-capable type reads its own singleton item list; for any other code list
            // stays null and no duplicate is detected.
            if (ownerEdit.urlType == 19) {
                list = DataBookAds.getInstance().items;
            } else if (ownerEdit.urlType == 20) {
                list = DataBookPop.getInstance().items;
            } else if (ownerEdit.urlType == 21) {
                list = DataBookBlock.getInstance().items;
            } else if (ownerEdit.urlType == 22) {
                list = DataBookFilter.getInstance().items;
            } else if (ownerEdit.urlType == 24) {
                list = DataBookGesture.getInstance().items;
            } else if (ownerEdit.urlType == 25) {
                list = DataBookJava.getInstance().items;
            } else if (ownerEdit.urlType == 26) {
                list = DataBookTrans.getInstance().items;
            }
            if (list != null && !list.isEmpty()) {
                // Type 21 allows the same page URL with different images, so an entry counts as a
                // duplicate only when both path and image match, ignoring case. If pageText were
                // empty, no comparison is done at all.
                if (ownerEdit.urlType == 21) {
                    if (!TextUtils.isEmpty(pageText)) {
                        for (ChildItem item : list) {
                            if (item == null) {
                                continue;
                            }
                            // The entry being edited is skipped by id so that saving it unchanged
                            // does not flag itself. Example: editing id 5 with path "a.com"
                            // against a list holding id 5 "a.com" and id 7 "B.com" finds nothing,
                            // but changing the path to "b.com" matches id 7.
                            if (dataItem == null || dataItem.id != item.id) {
                                if (pageUrl.equalsIgnoreCase(item.path)
                                        && pageText.equalsIgnoreCase(item.title)) {
                                    isExist = true;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // Every other type compares the path alone, case-insensitively; the first
                    // match ends the scan.
                    for (ChildItem item : list) {
                        if (item == null) {
                            continue;
                        }
                        if (dataItem == null || dataItem.id != item.id) {
                            if (pageUrl.equalsIgnoreCase(item.path)) {
                                isExist = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // On a duplicate the last input is selected and focused so it can be retyped. For type 21
        // that is the image field, since the pair is what clashed.
        if (isExist) {
            if (ownerEdit.textText != null) {
                ownerEdit.textText.selectAll();
                ownerEdit.textText.requestFocus();
            } else {
                ownerEdit.urlText.selectAll();
                ownerEdit.urlText.requestFocus();
            }
            // Types 21 and 22 report an existing URL, the others report an entry already added;
            // either way no task starts.
            if (ownerEdit.urlType == 21 || ownerEdit.urlType == 22) {
                MainUtil.showToast(ownerEdit.context, R.string.exist_url);
            } else {
                MainUtil.showToast(ownerEdit.context, R.string.already_added);
            }
            return;
        }

        // Any earlier task is cancelled and dropped before a new one is stored, so at most one
        // save is recorded in the task field at a time.
        ownerEdit.stopTask(false);
        // Constructing the task changes the dialog's UI right away (loading state, locked fields,
        // Cancel label), before execute starts the work.
        ownerEdit.task = new DialogTask(ownerEdit, dataItem, pageUrl, pageText);
        ownerEdit.task.execute(new Void[0]);
    }

    /**
     * Called when a save completes. id is the saved item's id, or 0 when no item resulted. path
     * and text are non-null only for type 22, and there only for additions or when the URL
     * changed.
     */
    public interface EditUrlListener {
        void onUrlEdited(long id, String path, String text);
    }

    /**
     * Holds the dialog only through a weak reference, so each callback re-reads it and stops if it
     * is gone. The item, path and image it receives are what doInBackground writes and then copies
     * into item.
     */
    public static class DialogTask extends MyAsyncTask {
        public final WeakReference<DialogEditUrl> urlRef;
        public ChildItem item;
        public String path;
        /**
         * For type 21 this is the image URL, for type 22 the entry name, and null for the other
         * types.
         */
        public String image;
        /**
         * Filled only in the type 22 branches and handed to the listener. For every other type
         * both stay null.
         */
        public String resultPath;
        public String resultTitle;

        /**
         * The null check right after creating the reference covers a dialog that is no longer
         * reachable, though the constructor is always given a live dialog from applyEdit. The UI
         * changes below put the dialog into its busy state before the work begins.
         */
        public DialogTask(DialogEditUrl view, ChildItem item, String path, String image) {
            urlRef = new WeakReference<>(view);
            DialogEditUrl ownerEdit = urlRef.get();
            if (ownerEdit == null) {
                return;
            }
            this.item = item;
            this.path = path;
            this.image = image;

            // Outside touches would otherwise call cancel(). Turning them off leaves the back
            // press and the Cancel button as the only ways to stop a save.
            ownerEdit.setCanceledOnTouchOutside(false);
            ownerEdit.mainLayout.setLoading(true);
            ownerEdit.applyView.setActivated(true);
            ownerEdit.applyView.setText(R.string.cancel);
            ownerEdit.applyView.setTextColor(
                    MainApp.nightMode ? MainApp.DARK_TEXT : -16777216);
            if (ownerEdit.nameText != null) {
                ownerEdit.nameText.setEnabled(false);
            }
            if (ownerEdit.urlText != null) {
                ownerEdit.urlText.setEnabled(false);
            }
            if (ownerEdit.textText != null) {
                ownerEdit.textText.setEnabled(false);
            }
        }

        /**
         * The work step of the task. It returns FALSE when the dialog is gone, the task was
         * cancelled, or no item could be produced, and TRUE after updating item. onPostExecute
         * does not read the result.
         */
        @Override
        public final Object doInBackground(Object[] params) {
            if (urlRef == null) {
                return Boolean.FALSE;
            }
            DialogEditUrl ownerEdit = urlRef.get();
            // Cancellation is checked only here, before any write starts. Once a branch begins, it
            // runs to the end.
            if (ownerEdit == null || cancelled) {
                return Boolean.FALSE;
            }

            // One timestamp marks both the database row and item.date for an edit. New entries
            // write their own addTime, but item.date is later overwritten with this value.
            long curTime = System.currentTimeMillis();
            SQLiteDatabase db;
            ContentValues cv;
            // Each type follows one pattern. An id other than -1 edits that row by id and then
            // patches the in-memory copy. An id of -1 adds the entry, fetches its row id and
            // appends a new ChildItem to the type's data list.
            if (ownerEdit.urlType == 19) {
                if (item.id != -1L) {
                    db = DbBookAds.getInstance(ownerEdit.context).getWritableDatabase();
                    cv = new ContentValues();
                    cv.put("_path", path);
                    cv.put("_time", curTime);
                    DbUtil.updateById(db, "DbBookAds_table", cv, item.id);
                    // Only a changed path needs the in-memory path list updated; an unchanged edit
                    // only refreshes _time.
                    if (!MainUtil.isEquals(item.path, path)) {
                        DataBookAds ads = DataBookAds.getInstance();
                        String oldPath = item.path;
                        try {
                            List<String> paths = ads.paths;
                            if (paths != null && !paths.isEmpty()
                                    && !TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(path)) {
                                // Replacing in place keeps the list order. Example: paths
                                // ["a.com", "b.com"] with item.path "b.com" and new path "c.com"
                                // gives index 1 and then ["a.com", "c.com"]. An old path not in
                                // the list yields -1 and nothing changes.
                                int index = ads.paths.indexOf(oldPath);
                                if (index >= 0 && index < ads.paths.size()) {
                                    ads.paths.set(index, path);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Adding first records the path in the in-memory list, creating the list if it
                    // is null and skipping a path already present, so the list holds no
                    // duplicates.
                    DataBookAds ads = DataBookAds.getInstance();
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            List<String> paths = ads.paths;
                            if (paths == null) {
                                ads.paths = new ArrayList<>();
                                ads.paths.add(path);
                            } else if (!paths.contains(path)) {
                                ads.paths.add(path);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Context context = ownerEdit.context;
                    ChildItem newItem = null;
                    // Without a context or a path no row is written and newItem stays null, which
                    // later makes the task return FALSE.
                    if (context != null && !TextUtils.isEmpty(path)) {
                        long addTime = System.currentTimeMillis();
                        cv = new ContentValues();
                        cv.put("_path", path);
                        cv.put("_time", addTime);
                        // The path is the lookup key. Both this upsert and the id query use it, so
                        // an existing row with the same path is updated instead of duplicated.
                        String[] args = {path};
                        Cursor cursor = null;
                        try {
                            db = DbBookAds.getInstance(context).getWritableDatabase();
                            // The cursor only tells whether a matching row exists; it is closed
                            // after the try block whether or not the query threw.
                            cursor = DbUtil.query(db, "DbBookAds_table", null, "_path=?", args, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                DbUtil.update(db, "DbBookAds_table", cv, "_path=?", args);
                            } else {
                                DbUtil.insert(db, "DbBookAds_table", cv);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        Cursor idCursor = null;
                        long id;
                        try {
                            // Insert does not hand back the new id here, so the row is looked up
                            // again by path. A missing row or any exception leaves id at 0.
                            idCursor = DbUtil.query(DbBookAds.getInstance(context).getWritableDatabase(),
                                    "DbBookAds_table", new String[] {"_id"}, "_path=?", args, null);
                            if (idCursor != null && idCursor.moveToFirst()) {
                                id = idCursor.getLong(idCursor.getColumnIndex("_id"));
                            } else {
                                id = 0L;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            id = 0L;
                        }
                        if (idCursor != null) {
                            idCursor.close();
                        }
                        // Only a positive row id produces an item. The title mirrors the path, and
                        // the info text is the domain taken from it.
                        if (id > 0L) {
                            newItem = new ChildItem();
                            newItem.id = id;
                            newItem.path = path;
                            newItem.title = path;
                            newItem.date = addTime;
                            newItem.type = 0;
                            newItem.iconColor = MainApp.iconBackColor;
                            newItem.iconRes = R.drawable.outline_public_black_24;
                            newItem.dateText = MainUtil.formatDate(addTime);
                            newItem.infoText = MainUtil.getDomain(path, false);
                        }
                    }
                    // item is replaced by the new entry, or by null when the row could not be read
                    // back; the later null check turns that into FALSE.
                    item = newItem;
                    DataBookAds.getInstance().addItem(item);
                }
            } else if (ownerEdit.urlType == 20) {
                // Type 20 edits the same way as type 19. Its add path goes through
                // DataBookPop.addPath and DbBookPop.addItem instead of inline code.
                if (item.id != -1L) {
                    db = DbBookPop.getInstance(ownerEdit.context).getWritableDatabase();
                    cv = new ContentValues();
                    cv.put("_path", path);
                    cv.put("_time", curTime);
                    DbUtil.updateById(db, "DbBookPop_table", cv, item.id);
                    if (!MainUtil.isEquals(item.path, path)) {
                        DataBookPop pop = DataBookPop.getInstance();
                        String oldPath = item.path;
                        try {
                            List<String> paths = pop.paths;
                            if (paths != null && !paths.isEmpty()
                                    && !TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(path)) {
                                int index = pop.paths.indexOf(oldPath);
                                if (index >= 0 && index < pop.paths.size()) {
                                    pop.paths.set(index, path);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    DataBookPop.getInstance().addPath(path);
                    item = DbBookPop.addItem(ownerEdit.context, path);
                    DataBookPop.getInstance().addItem(item);
                }
            } else if (ownerEdit.urlType == 21) {
                // Type 21 rows store an image alongside the path, and item.title holds the image,
                // so both are compared to detect a change.
                if (item.id != -1L) {
                    db = DbBookBlock.getInstance(ownerEdit.context).getWritableDatabase();
                    cv = new ContentValues();
                    cv.put("_path", path);
                    cv.put("_image", image);
                    cv.put("_time", curTime);
                    DbUtil.updateById(db, "DbBookBlock_table", cv, item.id);
                    // A change to either value means the in-memory domain rules must follow, since
                    // they are keyed by path and list images.
                    if (!MainUtil.isEquals(item.path, path)
                            || !MainUtil.isEquals(item.title, image)) {
                        WebClean clean = WebClean.getInstance();
                        String oldPath = item.path;
                        String oldImage = item.title;
                        try {
                            HashMap map = clean.domainRulesMap;
                            // domainRulesMap is touched only when it is non-null and non-empty.
                            if (map != null && !map.isEmpty()) {
                                // A new path moves the rule: the old path/image pair is removed
                                // and the new pair is added.
                                if (!MainUtil.isEquals(oldPath, path)) {
                                    clean.removeDomainRule(oldPath, oldImage);
                                    clean.addDomainRule(path, image);
                                } else if (!TextUtils.isEmpty(oldPath)) {
                                    List list = (List) clean.domainRulesMap.get(oldPath);
                                    if (list != null && !list.isEmpty()) {
                                        int index = list.indexOf(oldImage);
                                        if (index >= 0 && index < list.size()) {
                                            list.set(index, image);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The rule is added in memory before the database write and whether or not
                    // that write succeeds.
                    WebClean.getInstance().addDomainRule(path, image);
                    Context context = ownerEdit.context;
                    ChildItem newItem = null;
                    // Both path and image are required for the row; if either is empty newItem
                    // stays null and the task returns FALSE.
                    if (context != null && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(image)) {
                        long addTime = System.currentTimeMillis();
                        cv = new ContentValues();
                        cv.put("_type", 0);
                        cv.put("_path", path);
                        cv.put("_image", image);
                        cv.put("_time", addTime);
                        // Here the lookup key is the path/image pair, matching the duplicate rule
                        // in applyEdit, so one page can have several rows with different images.
                        String[] args = {path, image};
                        Cursor cursor = null;
                        try {
                            db = DbBookBlock.getInstance(context).getWritableDatabase();
                            cursor = DbUtil.query(db, "DbBookBlock_table", null,
                                    "_path=? AND _image=?", args, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                DbUtil.update(db, "DbBookBlock_table", cv, "_path=? AND _image=?", args);
                            } else {
                                DbUtil.insert(db, "DbBookBlock_table", cv);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        Cursor idCursor = null;
                        long id;
                        try {
                            idCursor = DbUtil.query(DbBookBlock.getInstance(context).getWritableDatabase(),
                                    "DbBookBlock_table", new String[] {"_id"}, "_path=? AND _image=?", args, null);
                            if (idCursor != null && idCursor.moveToFirst()) {
                                id = idCursor.getLong(idCursor.getColumnIndex("_id"));
                            } else {
                                id = 0L;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            id = 0L;
                        }
                        if (idCursor != null) {
                            idCursor.close();
                        }
                        if (id > 0L) {
                            newItem = new ChildItem();
                            newItem.id = id;
                            newItem.path = path;
                            newItem.title = image;
                            newItem.date = addTime;
                            newItem.type = 0;
                            newItem.iconColor = MainApp.iconBackColor;
                            newItem.iconRes = R.drawable.outline_public_black_24;
                            newItem.dateText = MainUtil.formatDate(addTime);
                            newItem.infoText = MainUtil.getDomain(path, false);
                        }
                    }
                    item = newItem;
                    DataBookBlock.getInstance().addItem(item);
                }
            } else if (ownerEdit.urlType == 22) {
                // Type 22 keeps the name in the _title column. Unlike the other types it patches
                // no in-memory list on edit; results go to the listener through resultPath and
                // resultTitle.
                if (item.id != -1L) {
                    db = DbBookFilter.getInstance(ownerEdit.context).getWritableDatabase();
                    cv = new ContentValues();
                    cv.put("_path", path);
                    cv.put("_title", image);
                    cv.put("_time", curTime);
                    DbUtil.updateById(db, "DbBookFilter_table", cv, item.id);
                    // The listener hears about an edit only when the URL changed; a rename alone
                    // leaves both result fields null.
                    if (!MainUtil.isEquals(item.path, path)) {
                        resultPath = path;
                        resultTitle = image;
                    }
                } else {
                    // Adding goes through DbBookFilter.addItem, and the result is always reported
                    // to the listener.
                    item = DbBookFilter.addItem(ownerEdit.context, path, image);
                    DataBookFilter.getInstance().addItem(item);
                    resultPath = path;
                    resultTitle = image;
                }
            } else if (ownerEdit.urlType == 24) {
                // Types 24, 25 and 26 repeat the type 19 logic with their own tables and data
                // singletons. Unlike type 19, the add branch opens the writable database outside
                // the try, so an exception there is not caught.
                if (item.id != -1L) {
                    db = DbBookGesture.getInstance(ownerEdit.context).getWritableDatabase();
                    cv = new ContentValues();
                    cv.put("_path", path);
                    cv.put("_time", curTime);
                    DbUtil.updateById(db, "DbBookGesture_table", cv, item.id);
                    if (!MainUtil.isEquals(item.path, path)) {
                        DataBookGesture gesture = DataBookGesture.getInstance();
                        String oldPath = item.path;
                        try {
                            List<String> paths = gesture.paths;
                            if (paths != null && !paths.isEmpty()
                                    && !TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(path)) {
                                int index = gesture.paths.indexOf(oldPath);
                                if (index >= 0 && index < gesture.paths.size()) {
                                    gesture.paths.set(index, path);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    DataBookGesture gesture = DataBookGesture.getInstance();
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            List<String> paths = gesture.paths;
                            if (paths == null) {
                                gesture.paths = new ArrayList<>();
                                gesture.paths.add(path);
                            } else if (!paths.contains(path)) {
                                gesture.paths.add(path);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Context context = ownerEdit.context;
                    ChildItem newItem = null;
                    if (context != null && !TextUtils.isEmpty(path)) {
                        long addTime = System.currentTimeMillis();
                        cv = new ContentValues();
                        cv.put("_path", path);
                        cv.put("_time", addTime);
                        String[] args = {path};
                        db = DbBookGesture.getInstance(context).getWritableDatabase();
                        Cursor cursor = null;
                        try {
                            cursor = DbUtil.query(db, "DbBookGesture_table", null, "_path=?", args, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                DbUtil.update(db, "DbBookGesture_table", cv, "_path=?", args);
                            } else {
                                DbUtil.insert(db, "DbBookGesture_table", cv);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        Cursor idCursor = null;
                        long id;
                        try {
                            idCursor = DbUtil.query(db, "DbBookGesture_table", new String[] {"_id"},
                                    "_path=?", args, null);
                            if (idCursor != null && idCursor.moveToFirst()) {
                                id = idCursor.getLong(idCursor.getColumnIndex("_id"));
                            } else {
                                id = 0L;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            id = 0L;
                        }
                        if (idCursor != null) {
                            idCursor.close();
                        }
                        if (id > 0L) {
                            newItem = new ChildItem();
                            newItem.id = id;
                            newItem.path = path;
                            newItem.title = path;
                            newItem.date = addTime;
                            newItem.type = 0;
                            newItem.iconColor = MainApp.iconBackColor;
                            newItem.iconRes = R.drawable.outline_public_black_24;
                            newItem.dateText = MainUtil.formatDate(addTime);
                            newItem.infoText = MainUtil.getDomain(path, false);
                        }
                    }
                    item = newItem;
                    DataBookGesture.getInstance().addItem(item);
                }
            } else if (ownerEdit.urlType == 25) {
                if (item.id != -1L) {
                    db = DbBookJava.getInstance(ownerEdit.context).getWritableDatabase();
                    cv = new ContentValues();
                    cv.put("_path", path);
                    cv.put("_time", curTime);
                    DbUtil.updateById(db, "DbBookJava_table", cv, item.id);
                    if (!MainUtil.isEquals(item.path, path)) {
                        DataBookJava java = DataBookJava.getInstance();
                        String oldPath = item.path;
                        try {
                            List<String> paths = java.paths;
                            if (paths != null && !paths.isEmpty()
                                    && !TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(path)) {
                                int index = java.paths.indexOf(oldPath);
                                if (index >= 0 && index < java.paths.size()) {
                                    java.paths.set(index, path);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    DataBookJava java = DataBookJava.getInstance();
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            List<String> paths = java.paths;
                            if (paths == null) {
                                java.paths = new ArrayList<>();
                                java.paths.add(path);
                            } else if (!paths.contains(path)) {
                                java.paths.add(path);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Context context = ownerEdit.context;
                    ChildItem newItem = null;
                    if (context != null && !TextUtils.isEmpty(path)) {
                        long addTime = System.currentTimeMillis();
                        cv = new ContentValues();
                        cv.put("_path", path);
                        cv.put("_time", addTime);
                        String[] args = {path};
                        db = DbBookJava.getInstance(context).getWritableDatabase();
                        Cursor cursor = null;
                        try {
                            cursor = DbUtil.query(db, "DbBookJava_table", null, "_path=?", args, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                DbUtil.update(db, "DbBookJava_table", cv, "_path=?", args);
                            } else {
                                DbUtil.insert(db, "DbBookJava_table", cv);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        Cursor idCursor = null;
                        long id;
                        try {
                            idCursor = DbUtil.query(db, "DbBookJava_table", new String[] {"_id"},
                                    "_path=?", args, null);
                            if (idCursor != null && idCursor.moveToFirst()) {
                                id = idCursor.getLong(idCursor.getColumnIndex("_id"));
                            } else {
                                id = 0L;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            id = 0L;
                        }
                        if (idCursor != null) {
                            idCursor.close();
                        }
                        if (id > 0L) {
                            newItem = new ChildItem();
                            newItem.id = id;
                            newItem.path = path;
                            newItem.title = path;
                            newItem.date = addTime;
                            newItem.type = 0;
                            newItem.iconColor = MainApp.iconBackColor;
                            newItem.iconRes = R.drawable.outline_public_black_24;
                            newItem.dateText = MainUtil.formatDate(addTime);
                            newItem.infoText = MainUtil.getDomain(path, false);
                        }
                    }
                    item = newItem;
                    DataBookJava.getInstance().addItem(item);
                }
            } else if (ownerEdit.urlType == 26) {
                if (item.id != -1L) {
                    db = DbBookTrans.getInstance(ownerEdit.context).getWritableDatabase();
                    cv = new ContentValues();
                    cv.put("_path", path);
                    cv.put("_time", curTime);
                    DbUtil.updateById(db, "DbBookTrans_table", cv, item.id);
                    if (!MainUtil.isEquals(item.path, path)) {
                        DataBookTrans trans = DataBookTrans.getInstance();
                        String oldPath = item.path;
                        try {
                            List<String> paths = trans.paths;
                            if (paths != null && !paths.isEmpty()
                                    && !TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(path)) {
                                int index = trans.paths.indexOf(oldPath);
                                if (index >= 0 && index < trans.paths.size()) {
                                    trans.paths.set(index, path);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    DataBookTrans trans = DataBookTrans.getInstance();
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            List<String> paths = trans.paths;
                            if (paths == null) {
                                trans.paths = new ArrayList<>();
                                trans.paths.add(path);
                            } else if (!paths.contains(path)) {
                                trans.paths.add(path);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Context context = ownerEdit.context;
                    ChildItem newItem = null;
                    if (context != null && !TextUtils.isEmpty(path)) {
                        long addTime = System.currentTimeMillis();
                        cv = new ContentValues();
                        cv.put("_path", path);
                        cv.put("_time", addTime);
                        String[] args = {path};
                        db = DbBookTrans.getInstance(context).getWritableDatabase();
                        Cursor cursor = null;
                        try {
                            cursor = DbUtil.query(db, "DbBookTrans_table", null, "_path=?", args, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                DbUtil.update(db, "DbBookTrans_table", cv, "_path=?", args);
                            } else {
                                DbUtil.insert(db, "DbBookTrans_table", cv);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        Cursor idCursor = null;
                        long id;
                        try {
                            idCursor = DbUtil.query(db, "DbBookTrans_table", new String[] {"_id"},
                                    "_path=?", args, null);
                            if (idCursor != null && idCursor.moveToFirst()) {
                                id = idCursor.getLong(idCursor.getColumnIndex("_id"));
                            } else {
                                id = 0L;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            id = 0L;
                        }
                        if (idCursor != null) {
                            idCursor.close();
                        }
                        if (id > 0L) {
                            newItem = new ChildItem();
                            newItem.id = id;
                            newItem.path = path;
                            newItem.title = path;
                            newItem.date = addTime;
                            newItem.type = 0;
                            newItem.iconColor = MainApp.iconBackColor;
                            newItem.iconRes = R.drawable.outline_public_black_24;
                            newItem.dateText = MainUtil.formatDate(addTime);
                            newItem.infoText = MainUtil.getDomain(path, false);
                        }
                    }
                    item = newItem;
                    DataBookTrans.getInstance().addItem(item);
                }
            }
            // This check stops the task before it touches a missing item after a failed add.
            if (item == null) {
                return Boolean.FALSE;
            }

            // item is changed in place. For an edit this is the caller's ChildItem, so the new
            // values are visible to anything holding it; for an add it is the object just passed
            // to addItem.
            item.path = path;
            item.date = curTime;
            // Type 21 shows the image as the title and the domain as the info text.
            if (ownerEdit.urlType == 21) {
                item.title = image;
                item.infoText = MainUtil.getDomain(path, false);
            } else if (ownerEdit.urlType == 22) {
                item.title = image;
                String oldPath = item.filePath;
                // The file path is derived from the URL, so a changed URL gives a different path.
                // The previous path is kept so its file can be removed afterwards.
                item.filePath = MainUtil.getFilterPath(ownerEdit.context, path);
                try {
                    if (!TextUtils.isEmpty(item.filePath)) {
                        File dstFile = new File(item.filePath);
                        // File.length() returns 0 for a file that does not exist, so a filter not
                        // yet on disk shows a size of 0.
                        item.fileSize = dstFile.length();
                        item.infoText = MainUtil.formatSize(item.fileSize);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The old file is deleted only when it differs from the new path; an unchanged URL
                // keeps its file.
                if (!TextUtils.isEmpty(oldPath)
                        && !oldPath.equals(item.filePath)) {
                    try {
                        File oldFile = new File(oldPath);
                        oldFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // All other types use the path as both title and source of the domain info text.
                item.title = path;
                item.infoText = MainUtil.getDomain(path, false);
            }
            return Boolean.TRUE;
        }

        /**
         * Runs after a cancel in place of onPostExecute. Clearing task and dismissing completes
         * what cancelEdit started, and dismiss returns at once if the dialog was already closed.
         */
        @Override
        public final void onCancelled(Object result) {
            if (urlRef == null) {
                return;
            }
            DialogEditUrl ownerEdit = urlRef.get();
            if (ownerEdit == null) {
                return;
            }
            ownerEdit.task = null;
            ownerEdit.dismiss();
        }

        /**
         * Clearing task first turns the button back into a save button. This method does not
         * dismiss the dialog itself; closing it after a save is left to the listener.
         */
        @Override
        public final void onPostExecute(Object result) {
            if (urlRef == null) {
                return;
            }
            DialogEditUrl ownerEdit = urlRef.get();
            if (ownerEdit == null) {
                return;
            }
            ownerEdit.task = null;
            // With no item, for example after a failed add, the listener still gets a call, with
            // id 0, so it can tell that no entry was stored.
            if (ownerEdit.listener != null) {
                if (item != null) {
                    ownerEdit.listener.onUrlEdited(item.id, resultPath, resultTitle);
                } else {
                    ownerEdit.listener.onUrlEdited(0L, resultPath, resultTitle);
                }
            }
        }
    }
}

/*
 * Shows a bottom-sheet preview of a URL in one of three forms: a still image, a web page or video,
 * or audio. If the caller passes a usable bitmap, the constructor shows it at once with pinch zoom
 * and wires nothing else. Otherwise a posted step works out the MIME type and calls loadAudio or
 * loadImage, or falls back to loadWeb. Each of these sets previewMode and attaches a WebView,
 * ImageView or MyPlayerView to viewFrame. previewMode is state shared by the button handlers, the
 * gesture callbacks and setFrameHeight. A download started inside the web preview can replace the
 * WebView with an image or a player. dismiss releases every view and nulls the fields, so the
 * later callbacks test for null before they act.
 */
package com.mycompany.app.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.GlideRequests;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogRelative;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyPlayerView;
import com.mycompany.app.zoom.ZoomImageAttacher;
import com.mycompany.app.zoom.ZoomVideoAttacher;

public class DialogPreview extends MyDialogBottom {
    /**
     * previewMode keeps this value until a load method runs. The constructor's posted step
     * compares previewMode with the literal 0 to decide whether to fall back to loadWeb.
     */
    public static final int MODE_NONE = 0;
    public MyPlayerView playerView;
    public WebView webView;
    public MyFadeFrame guideFrame;
    public ZoomImageAttacher imageAttacher;
    public ZoomVideoAttacher videoAttacher;
    public GestureDetector gestureDetector;
    /**
     * Wall-clock time set by showLoading and reset to 0 by hideLoading. Zero means no load is
     * pending, and the delayed runnable in showLoading relies on that to skip the slow-load text.
     */
    public long loadTime;
    /**
     * Created lazily by loadImage and reused for later Glide loads. dismiss uses it to clear the
     * imageView request before dropping it.
     */
    public GlideRequests glideRequests;
    // 4: image, 5: video or web page, 6: audio
    public int previewMode;
    public Activity activity;
    public Context context;
    /**
     * Starts as the constructor argument and is replaced when the WebView navigates or a download
     * starts; onDown receives this value. path is computed from it only once, in the constructor,
     * so the two can diverge after navigation.
     */
    public String url;
    public String path;
    public String referer;
    public String mimeType;
    /**
     * Receives the five button actions. dismiss sets it to null, so every handler and async
     * callback checks it first.
     */
    public PreviewListener listener;
    public RelativeLayout mainLayout;
    public MyDialogRelative bodyFrame;
    public FrameLayout viewFrame;
    public ImageView imageView;
    public TextView loadText;
    public MyCoverView loadView;
    /**
     * Looked up only when no valid bitmap was passed, so on the bitmap path it and all the icon
     * fields stay null.
     */
    public MyFadeFrame controlView;
    public MyButtonImage iconDown;
    public MyButtonImage iconOther;
    public MyButtonImage iconShare;
    public MyButtonImage iconCopy;
    public MyButtonImage iconFull;

    /**
     * Installed on every WebView this dialog creates, in loadAudio, loadWeb and the web branch of
     * loadImage. On page start and finish it hides the loading cover, and in mode 5 it injects
     * script that mutes and loops the page's first video element and blocks its download control.
     */
    public class LocalWebViewClient extends WebViewClient {
        public LocalWebViewClient() {
        }

        /**
         * Returning false lets the WebView perform the navigation itself. This overload does not
         * call the String overload, so on devices that use it the url field is not updated during
         * navigation.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return false;
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (DialogPreview.this.webView == null) {
                return true;
            }
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            DialogPreview.this.url = url;
            DialogPreview.this.webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (DialogPreview.this.webView == null) {
                return;
            }
            // The same script runs again at page finish, which gives a second chance to reach a
            // video element created after loading began.
            if (DialogPreview.this.previewMode == 5) {
                MainUtil.loadJavascript(DialogPreview.this.webView, "var ele=document.querySelector(\"video\");" + "if(ele){ele.muted=true;ele.loop=true;" + "ele.setAttribute('controlsList','nodownload');}", false);
            }
            // Hiding the cover as soon as a page starts, not only when it finishes, lets partly
            // loaded content show through early.
            DialogPreview.hideLoading(DialogPreview.this);
            MainUtil.updateWebState();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (DialogPreview.this.webView == null) {
                return;
            }
            if (DialogPreview.this.previewMode == 5) {
                MainUtil.loadJavascript(DialogPreview.this.webView, "var ele=document.querySelector(\"video\");" + "if(ele){ele.muted=true;ele.loop=true;" + "ele.setAttribute('controlsList','nodownload');}", false);
            }
            DialogPreview.hideLoading(DialogPreview.this);
            MainUtil.updateWebState();
        }
    }

    /**
     * Only the web-video path of iconFull sends onFull real durations, in milliseconds. The image
     * and player paths pass 0 for both times and use isImage to tell images from video.
     */
    public interface PreviewListener {
        void onCopy(String path);

        void onDown(String url);

        void onFull(String path, long total, long current, boolean isImage);

        void onOther(String path, String type);

        void onShare(String path);
    }

    public DialogPreview(Activity activity, String url, String referer, Bitmap bitmap, String type, PreviewListener listener) {
        super(activity);
        this.activity = activity;
        this.context = getContext();
        this.url = url;
        // path is derived once here and then used by the loaders and by the copy, share, other and
        // full callbacks.
        this.path = MainUtil.convertUrl(url);
        this.referer = referer;
        this.mimeType = type;
        this.listener = listener;
        RelativeLayout relativeLayout = (RelativeLayout) View.inflate(this.context, R.layout.dialog_preview, null);
        this.mainLayout = relativeLayout;
        MyDialogRelative myDialogRelative = (MyDialogRelative) relativeLayout.findViewById(R.id.body_frame);
        this.bodyFrame = myDialogRelative;
        this.viewFrame = (FrameLayout) this.mainLayout.findViewById(R.id.view_frame);
        this.bodyFrame.setBackgroundColor(Color.BLACK);
        // Corner radius is one eighth of MainApp.iconSize, rounded. For example, an iconSize of 48
        // gives a 6 px radius.
        myDialogRelative.setRound(MainApp.backColor, Math.round(MainApp.iconSize / 8.0f));
        // A tap on the dim area around the body reaches mainLayout and closes the dialog.
        this.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPreview.this.dismiss();
            }
        });
        // The empty listener makes bodyFrame clickable, so taps inside the body are consumed there
        // and never reach mainLayout's dismiss.
        this.bodyFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A usable bitmap selects the immediate image path. That path skips the control lookup
        // and, further down, the whole deferred load, so loadView, controlView and the icons
        // remain null.
        boolean s4 = MainUtil.isBitmapValid(bitmap);
        if (s4) {
            if (this.imageView == null) {
                this.imageView = new ImageView(this.activity);
                // -1 is MATCH_PARENT for both width and height; the other addView calls in this
                // class use the same values.
                this.viewFrame.addView(this.imageView, -1, -1);
            }
            this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.imageView.setImageBitmap(bitmap);
            initImageZoom();
        } else {
            this.loadText = (TextView) this.mainLayout.findViewById(R.id.load_text);
            this.loadView = (MyCoverView) this.mainLayout.findViewById(R.id.load_view);
            this.controlView = (MyFadeFrame) this.mainLayout.findViewById(R.id.control_view);
            this.iconDown = (MyButtonImage) this.mainLayout.findViewById(R.id.icon_down);
            this.iconOther = (MyButtonImage) this.mainLayout.findViewById(R.id.icon_other);
            this.iconShare = (MyButtonImage) this.mainLayout.findViewById(R.id.icon_share);
            this.iconCopy = (MyButtonImage) this.mainLayout.findViewById(R.id.icon_copy);
            this.iconFull = (MyButtonImage) this.mainLayout.findViewById(R.id.icon_full);
            // The down, other and share buttons hide the control bar before calling the listener,
            // and copy only restarts its auto-hide timer. In audio mode (6) the bar is left alone
            // because loadAudio pins it visible.
            this.iconDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DialogPreview.this.previewMode != 6 && DialogPreview.this.controlView != null) {
                        DialogPreview.this.controlView.hide();
                    }
                    if (DialogPreview.this.listener != null) {
                        DialogPreview.this.listener.onDown(DialogPreview.this.url);
                    }
                }
            });
            this.iconOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DialogPreview.this.previewMode != 6 && DialogPreview.this.controlView != null) {
                        DialogPreview.this.controlView.hide();
                    }
                    if (DialogPreview.this.listener != null) {
                        DialogPreview.this.listener.onOther(DialogPreview.this.path, DialogPreview.this.mimeType);
                    }
                }
            });
            this.iconShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DialogPreview.this.previewMode != 6 && DialogPreview.this.controlView != null) {
                        DialogPreview.this.controlView.hide();
                    }
                    if (DialogPreview.this.listener != null) {
                        DialogPreview.this.listener.onShare(DialogPreview.this.path);
                    }
                }
            });
            this.iconCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DialogPreview.this.previewMode != 6 && DialogPreview.this.controlView != null) {
                        DialogPreview.this.controlView.resetAutoHide(true);
                    }
                    if (DialogPreview.this.listener != null) {
                        DialogPreview.this.listener.onCopy(DialogPreview.this.path);
                    }
                }
            });
            // Does nothing in audio mode. For an image it reports isImage true with zero times.
            // For the native player it reports false with zero times. For a WebView it first asks
            // the page for the video's duration and position.
            this.iconFull.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DialogPreview.this.previewMode == 6) {
                        return;
                    }
                    if (DialogPreview.this.controlView != null) {
                        DialogPreview.this.controlView.hide();
                    }
                    if (DialogPreview.this.listener == null) {
                        return;
                    }
                    if (DialogPreview.this.previewMode == 4) {
                        DialogPreview.this.listener.onFull(DialogPreview.this.path, 0L, 0L, true);
                    } else if (DialogPreview.this.playerView != null) {
                        DialogPreview.this.listener.onFull(DialogPreview.this.path, 0L, 0L, false);
                    } else if (DialogPreview.this.webView != null) {
                        // Reads "duration/currentTime" of the page's video element
                        DialogPreview.this.webView.evaluateJavascript("(function(){var ele=document.querySelector(\"video\");if(ele){return ele.duration+'/'+ele.currentTime;}else{return '0/0';}})();", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                if (DialogPreview.this.listener == null) {
                                    return;
                                }
                                String result = MainUtil.getJsValue(value);
                                float duration = 0.0f;
                                float current = 0.0f;
                                // The script returns seconds as "duration/currentTime", for
                                // example "12.5/3.2", which becomes total 12500 ms and currentTime
                                // 3200 ms. A page without a video returns "0/0", and any result
                                // that does not split into exactly two parts leaves both values at
                                // 0.
                                if (!TextUtils.isEmpty(result)) {
                                    String[] split = result.split("/");
                                    if (split != null && split.length == 2) {
                                        duration = MainUtil.parseFloat(split[0]);
                                        current = MainUtil.parseFloat(split[1]);
                                    }
                                }
                                final long total = (long) (duration * 1000.0f);
                                long position = (long) (current * 1000.0f);
                                // The position is clamped to the duration. For example, total
                                // 12500 and position 13000 report 12500.
                                final long currentTime = position > total ? total : position;
                                View view = DialogPreview.this.iconFull;
                                if (view != null) {
                                    // The listener call is queued on iconFull. If dismiss has
                                    // already nulled iconFull, nothing is sent.
                                    view.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (DialogPreview.this.listener == null) {
                                                return;
                                            }
                                            DialogPreview.this.listener.onFull(DialogPreview.this.path, total, currentTime, false);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }
        // Passes the landscape flag. setFrameHeight combines it with a small-screen check and
        // skips audio, although previewMode is still 0 at this point.
        setFrameHeight(MainUtil.isLandscape(this.context));
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(0.6f);
        }
        setContentView(this.mainLayout);
        // The bitmap path ends here with no deferred load and no guide overlay.
        if (s4) {
            return;
        }
        // Loading is posted to viewFrame's queue so that it runs after setContentView. The null
        // check covers a dismiss that happened before the post ran.
        this.viewFrame.post(new Runnable() {
            @Override
            public void run() {
                String ext;
                if (DialogPreview.this.viewFrame == null) {
                    return;
                }
                String imageExt = null;
                // With no MIME type given, the type is guessed from the path's extension, and ext
                // is kept so the image branch can reuse it without computing it again.
                if (TextUtils.isEmpty(DialogPreview.this.mimeType)) {
                    ext = MainUtil.getExtension(DialogPreview.this.path, false);
                    DialogPreview.this.mimeType = MainUtil.getMimeType(ext);
                } else {
                    ext = null;
                }
                // Audio types go to loadAudio (mode 6) and image types go to loadImage (mode 4).
                // Every other type, including video, unknown or empty, leaves previewMode at 0 and
                // falls through to loadWeb below.
                if (!TextUtils.isEmpty(DialogPreview.this.mimeType)) {
                    if (DialogPreview.this.mimeType.startsWith("audio")) {
                        DialogPreview.this.loadAudio(DialogPreview.this.path);
                    } else if (DialogPreview.this.mimeType.startsWith("image")) {
                        if (!TextUtils.isEmpty(ext)) {
                            imageExt = ext;
                        } else {
                            imageExt = MainUtil.getExtension(DialogPreview.this.path, false);
                        }
                        DialogPreview.loadImage(DialogPreview.this, DialogPreview.this.path, imageExt);
                    }
                }
                if (DialogPreview.this.previewMode == 0) {
                    DialogPreview dialogPreview = DialogPreview.this;
                    dialogPreview.loadWeb(dialogPreview.path);
                }
                // Audio gets no guide. Posting again adds the guide after the content view the
                // load step attached, so it lies above it in viewFrame.
                if (PrefRead.mGuidePrev && DialogPreview.this.previewMode != 6) {
                    DialogPreview.this.viewFrame.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogPreview.this.showGuide();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // context is nulled further down, so a second dismiss call returns here and does nothing.
        if (this.context == null) {
            return;
        }
        // The Glide request for imageView is cleared before the view references are dropped, so a
        // pending load does not later deliver into a released dialog.
        GlideRequests glideRequests = this.glideRequests;
        if (glideRequests != null) {
            ImageView imageView = this.imageView;
            if (imageView != null) {
                glideRequests.clear(imageView);
            }
            this.glideRequests = null;
        }
        MyDialogRelative myDialogRelative = this.bodyFrame;
        if (myDialogRelative != null) {
            myDialogRelative.release();
            this.bodyFrame = null;
        }
        MyPlayerView myPlayerView = this.playerView;
        if (myPlayerView != null) {
            // Besides stopping playback, this detaches the player's listener so that onLoadCover
            // and onVideoSize no longer call back into this dialog.
            myPlayerView.stopVideo();
            myPlayerView.listener = null;
            myPlayerView.callback = null;
            myPlayerView.videoUri = null;
            this.playerView = null;
        }
        WebView webView = this.webView;
        if (webView != null) {
            webView.destroy();
            this.webView = null;
        }
        MyCoverView myCoverView = this.loadView;
        if (myCoverView != null) {
            myCoverView.release();
            this.loadView = null;
        }
        MyFadeFrame myFadeFrame = this.controlView;
        if (myFadeFrame != null) {
            myFadeFrame.release();
            this.controlView = null;
        }
        MyButtonImage myButtonImage = this.iconDown;
        if (myButtonImage != null) {
            myButtonImage.release();
            this.iconDown = null;
        }
        MyButtonImage myButtonImage2 = this.iconOther;
        if (myButtonImage2 != null) {
            myButtonImage2.release();
            this.iconOther = null;
        }
        MyButtonImage myButtonImage3 = this.iconShare;
        if (myButtonImage3 != null) {
            myButtonImage3.release();
            this.iconShare = null;
        }
        MyButtonImage myButtonImage4 = this.iconCopy;
        if (myButtonImage4 != null) {
            myButtonImage4.release();
            this.iconCopy = null;
        }
        MyButtonImage myButtonImage5 = this.iconFull;
        if (myButtonImage5 != null) {
            myButtonImage5.release();
            this.iconFull = null;
        }
        MyFadeFrame myFadeFrame2 = this.guideFrame;
        if (myFadeFrame2 != null) {
            myFadeFrame2.release();
            this.guideFrame = null;
        }
        ZoomImageAttacher zoomImageAttacher = this.imageAttacher;
        if (zoomImageAttacher != null) {
            zoomImageAttacher.onDestroy();
            this.imageAttacher = null;
        }
        ZoomVideoAttacher zoomVideoAttacher = this.videoAttacher;
        if (zoomVideoAttacher != null) {
            zoomVideoAttacher.onDestroy();
            this.videoAttacher = null;
        }
        // Nulling these makes the null checks in the posted runnables, the WebView client and the
        // Glide callbacks return early after dismissal.
        this.activity = null;
        this.context = null;
        this.listener = null;
        this.url = null;
        this.path = null;
        this.referer = null;
        this.mimeType = null;
        this.mainLayout = null;
        this.viewFrame = null;
        this.imageView = null;
        this.loadText = null;
        this.gestureDetector = null;
        super.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // gestureDetector is set only by initGesture, for WebView content. It only observes taps,
        // because its return value is ignored and the event always continues through normal
        // dispatch.
        GestureDetector gestureDetector = this.gestureDetector;
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The argument is the landscape flag. The compact 280 dp height applies only when the device
     * is both landscape and a small screen; every other case uses MainApp.frameHeight. Audio is
     * skipped because loadAudio makes the frame wrap its content.
     */
    public void setFrameHeight(boolean isListSmall) {
        if (this.viewFrame == null) {
            return;
        }
        if (this.previewMode == 6) {
            return;
        }
        if (isListSmall) {
            isListSmall = MainUtil.isSmallScreen(this.context);
        }
        ViewGroup.LayoutParams layoutParams = this.viewFrame.getLayoutParams();
        if (isListSmall) {
            layoutParams.height = (int) MainUtil.dpToPx(this.context, 280.0f);
            ZoomImageAttacher zoomImageAttacher = this.imageAttacher;
            if (zoomImageAttacher != null) {
                // After the frame size changes, the image zoom attacher is told to refresh its
                // view.
                zoomImageAttacher.updateView();
                return;
            }
            return;
        }
        layoutParams.height = MainApp.frameHeight;
        ZoomImageAttacher zoomImageAttacher2 = this.imageAttacher;
        if (zoomImageAttacher2 != null) {
            zoomImageAttacher2.updateView();
        }
    }

    /**
     * For the host to call on lifecycle changes: it pauses the WebView and stops the native
     * player.
     */
    public void pausePreview() {
        WebView webView = this.webView;
        if (webView != null) {
            webView.onPause();
        }
        MyPlayerView myPlayerView = this.playerView;
        if (myPlayerView != null) {
            myPlayerView.stopVideo();
        }
    }

    public void resumePreview() {
        WebView webView = this.webView;
        if (webView != null) {
            webView.onResume();
        }
        MyPlayerView myPlayerView = this.playerView;
        if (myPlayerView != null) {
            // Playback restarts from the stored videoUri, which dismiss clears.
            myPlayerView.startVideo(myPlayerView.videoUri);
        }
    }

    /**
     * Used by the WebView modes. The detector is created only once, and the zoom attachers are
     * destroyed because they and this detector never coexist: initImageZoom and playVideo set the
     * detector back to null.
     */
    public void initGesture() {
        if (this.gestureDetector != null) {
            return;
        }
        ZoomImageAttacher zoomImageAttacher = this.imageAttacher;
        if (zoomImageAttacher != null) {
            zoomImageAttacher.onDestroy();
            this.imageAttacher = null;
        }
        ZoomVideoAttacher zoomVideoAttacher = this.videoAttacher;
        if (zoomVideoAttacher != null) {
            zoomVideoAttacher.onDestroy();
            this.videoAttacher = null;
        }
        this.gestureDetector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (DialogPreview.this.previewMode != 6 && DialogPreview.this.controlView != null) {
                    // true ^ isShow() equals !isShow(), so a single tap flips the control bar
                    // except in audio mode.
                    DialogPreview.this.controlView.setShow(true ^ DialogPreview.this.controlView.isShow());
                }
                return true;
            }
        });
    }

    /**
     * Used for audio MIME types. It pins the control bar visible with auto-hide off and hides the
     * full-screen button (0 is VISIBLE, 8 is GONE). It gives the frame a top margin and
     * wrap-content height (-2), then loads the player page built by getMediaUrl.
     */
    private void loadAudio(final String path) {
        if (this.mainLayout == null) {
            return;
        }
        // The mode is set before any view work so the button handlers and setFrameHeight treat the
        // dialog as audio from here on.
        this.previewMode = 6;
        if (this.webView == null) {
            this.webView = new WebView(this.activity);
            // resumeTimers is called on each WebView as it is created, so JavaScript timers run
            // even if they were paused elsewhere in the app.
            this.webView.resumeTimers();
            this.viewFrame.addView(this.webView, -1, -1);
        }
        MyFadeFrame myFadeFrame = this.controlView;
        if (myFadeFrame != null) {
            myFadeFrame.setAutoHide(false);
            this.controlView.setVisibility(0);
        }
        MyButtonImage myButtonImage = this.iconFull;
        if (myButtonImage != null) {
            myButtonImage.setVisibility(8);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.viewFrame.getLayoutParams();
        layoutParams.topMargin = this.context.getResources().getDimensionPixelSize(R.dimen.banner_pad_one);
        layoutParams.height = -2;
        this.webView.getLayoutParams().height = -2;
        this.webView.setBackgroundColor(Color.BLACK);
        MainUtil.setWebSettings(this.webView, true);
        this.webView.setWebViewClient(new LocalWebViewClient());
        this.webView.loadUrl(MainUtil.getMediaUrl(path, false));
    }

    /**
     * Used for any type other than audio or image. It shows the cover until LocalWebViewClient
     * hides it, and the download listener handles the case where the URL turns out to be a file
     * instead of a page.
     */
    private void loadWeb(final String path) {
        if (this.mainLayout == null) {
            return;
        }
        this.previewMode = 5;
        if (this.webView == null) {
            this.webView = new WebView(this.activity);
            this.webView.resumeTimers();
            this.viewFrame.addView(this.webView, -1, -1);
        }
        this.webView.setBackgroundColor(Color.BLACK);
        MainUtil.setWebSettings(this.webView, true);
        this.webView.setWebViewClient(new LocalWebViewClient());
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                String ext;
                if (DialogPreview.this.webView == null) {
                    return;
                }
                // The listener removes itself on its first event, so only one download per WebView
                // is ever handled.
                DialogPreview.this.webView.setDownloadListener(null);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // A new URL with a video type is reloaded in the same WebView through getMediaUrl
                // and stays in mode 5. For example, a page that starts a download of "clip.mp4"
                // with an empty mimetype is reloaded this way if getMimeType returns a video type
                // for "mp4". In every other case the WebView is replaced.
                if (!url.equals(DialogPreview.this.url)) {
                    DialogPreview.this.url = url;
                    if (TextUtils.isEmpty(mimetype)) {
                        ext = MainUtil.getExtension(url, false);
                        mimetype = MainUtil.getMimeType(ext);
                    } else {
                        ext = null;
                    }
                    if (!TextUtils.isEmpty(mimetype) && mimetype.startsWith("video")) {
                        DialogPreview.this.showLoading();
                        DialogPreview.this.webView.loadUrl(MainUtil.getMediaUrl(url, true));
                        return;
                    }
                } else {
                    ext = null;
                }
                // The WebView is detached from its client, removed from viewFrame, destroyed and
                // nulled, so later callbacks and dismiss see no WebView.
                DialogPreview.this.webView.setWebViewClient(null);
                DialogPreview.this.viewFrame.removeView(DialogPreview.this.webView);
                DialogPreview.this.webView.destroy();
                DialogPreview.this.webView = null;
                // When the download reported no type, ext is computed here if the branch above
                // left it null, and the type is guessed from it.
                if (TextUtils.isEmpty(mimetype)) {
                    if (TextUtils.isEmpty(ext)) {
                        ext = MainUtil.getExtension(url, false);
                    }
                    mimetype = MainUtil.getMimeType(ext);
                }
                // Images go to loadImage, which sets mode 4. Anything else is handed to the native
                // player by URL.
                if (!TextUtils.isEmpty(mimetype) && mimetype.startsWith("image")) {
                    DialogPreview.loadImage(DialogPreview.this, url, ext);
                } else {
                    DialogPreview.this.playVideo(url);
                }
            }
        });
        MyFadeFrame myFadeFrame = this.controlView;
        if (myFadeFrame != null) {
            myFadeFrame.resetAutoHide(false);
        }
        // The cover is shown before loading starts. The LocalWebViewClient page callbacks hide it
        // again.
        showLoading();
        this.webView.loadUrl(path);
        // Installs the tap detector so single taps over the web content toggle the control bar.
        initGesture();
    }

    /**
     * Reuses one MyPlayerView per dialog. Its listener turns cover events into showLoading and
     * hideLoading, and passes video sizes to the zoom attacher so it can fit the frame.
     */
    public void playVideo(String path) {
        if (this.mainLayout == null) {
            return;
        }
        this.previewMode = 5;
        if (this.playerView == null) {
            MyPlayerView myPlayerView = new MyPlayerView(this.activity);
            this.playerView = myPlayerView;
            this.viewFrame.addView(myPlayerView, -1, -1);
        }
        this.playerView.setListener(new MyPlayerView.PlayerViewListener() {
            @Override
            public void onVideoSize(int width, int height) {
                if (DialogPreview.this.videoAttacher == null) {
                    return;
                }
                DialogPreview.this.videoAttacher.setVideoSize(width, height, 0, true);
            }

            @Override
            public void onLoadCover(boolean isCover) {
                if (isCover) {
                    DialogPreview.this.showLoading();
                } else {
                    DialogPreview.hideLoading(DialogPreview.this);
                }
            }
        });
        // The video attacher is created once. It replaces the image attacher and drops the tap
        // detector, so it alone handles taps and pinch on the player.
        if (this.videoAttacher == null && this.playerView != null) {
            ZoomImageAttacher zoomImageAttacher = this.imageAttacher;
            if (zoomImageAttacher != null) {
                zoomImageAttacher.onDestroy();
                this.imageAttacher = null;
            }
            this.gestureDetector = null;
            this.videoAttacher = new ZoomVideoAttacher(this.playerView, new ZoomVideoAttacher.VideoAttacherListener() {
                @Override
                public void onMatrixChanged(RectF rect) {
                }

                @Override
                public void onUpdate() {
                }

                @Override
                public boolean onSingleTap() {
                    if (DialogPreview.this.playerView != null && DialogPreview.this.controlView != null) {
                        DialogPreview.this.controlView.setShow(!DialogPreview.this.controlView.isShow());
                    }
                    return true;
                }

                @Override
                public boolean onLongPress() {
                    return false;
                }

                @Override
                public void onZoomEnd() {
                }

                @Override
                public void onTouch(MotionEvent event) {
                    ZoomVideoAttacher zoomVideoAttacher = DialogPreview.this.videoAttacher;
                    boolean enable = true;
                    // Dragging stays on while the video's displayed top edge is above -1 px, or
                    // while there is no attacher or no display rect (treated as top 0). For
                    // example, a top of -50 after zooming passes false to setDragEnabled, so a
                    // downward drag moves the video inside the frame instead of dragging the
                    // dialog.
                    if (!(zoomVideoAttacher == null || (zoomVideoAttacher.displayRect == null ? 0.0f : zoomVideoAttacher.displayRect.top) > -1.0f)) {
                        enable = false;
                    }
                    DialogPreview.this.setDragEnabled(enable);
                }
            });
        }
        this.playerView.startVideo(Uri.parse(path));
    }

    /**
     * The guide is added only while the preference is on, no guide exists yet and the frame is
     * alive. guideFrame is not cleared on hide, so the call in onFadeEnd finds it set and adds
     * nothing.
     */
    public void showGuide() {
        if (PrefRead.mGuidePrev && this.guideFrame == null && this.viewFrame != null) {
            MyFadeFrame myFadeFrame = (MyFadeFrame) LayoutInflater.from(this.context).inflate(R.layout.guide_image_pinch, (ViewGroup) this.viewFrame, false);
            this.guideFrame = myFadeFrame;
            myFadeFrame.setListener(new MyFadeFrame.FadeListener() {
                @Override
                public void onFadeStart() {
                }

                @Override
                public void onFadeShow() {
                }

                @Override
                public void onFadeEnd() {
                    DialogPreview.this.showGuide();
                }

                @Override
                public void onFadeHide() {
                }
            });
            this.guideFrame.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // The first touch turns the preference off in memory and in storage, so later
                    // previews skip the guide.
                    if (PrefRead.mGuidePrev) {
                        PrefRead.mGuidePrev = false;
                        PrefSet.putBoolean(DialogPreview.this.context, 8, "mGuidePrev", false);
                    }
                    if (DialogPreview.this.guideFrame != null) {
                        DialogPreview.this.guideFrame.hide();
                        // Returning false hands the event back to the guide view's own handling
                        // after the fade starts.
                        return false;
                    }
                    return false;
                }
            });
            this.viewFrame.addView(this.guideFrame, -1, -1);
        }
    }

    /**
     * Attaches pinch zoom to imageView only once. It is called from the bitmap path in the
     * constructor and after each successful Glide load, and it destroys any video attacher and tap
     * detector because one zoom or gesture handler owns touches at a time.
     */
    public void initImageZoom() {
        if (this.imageAttacher != null || this.imageView == null) {
            return;
        }
        ZoomVideoAttacher zoomVideoAttacher = this.videoAttacher;
        if (zoomVideoAttacher != null) {
            zoomVideoAttacher.onDestroy();
            this.videoAttacher = null;
        }
        this.gestureDetector = null;
        this.imageAttacher = new ZoomImageAttacher(this.imageView, new ZoomImageAttacher.AttacherListener() {
            @Override
            public void onUpdate() {
            }

            @Override
            public boolean onSingleTap() {
                // Taps toggle the bar only in mode 4. On the bitmap path previewMode stays 0 and
                // controlView is null, so taps do nothing there.
                if (DialogPreview.this.previewMode == 4 && DialogPreview.this.controlView != null) {
                    DialogPreview.this.controlView.setShow(!DialogPreview.this.controlView.isShow());
                }
                return true;
            }

            @Override
            public boolean onLongPress() {
                return false;
            }

            @Override
            public void onMatrixChanged(RectF rect, boolean isZoom) {
            }

            @Override
            public void onTouch(MotionEvent event, boolean isZoom) {
                ZoomImageAttacher zoomImageAttacher = DialogPreview.this.imageAttacher;
                // Same rule as the video attacher: dragging is allowed unless the zoomed image's
                // top edge sits above -1 px.
                DialogPreview.this.setDragEnabled(zoomImageAttacher == null || zoomImageAttacher.getDisplayTop() > -1.0f);
            }
        });
    }

    /**
     * Sets mode 4, then chooses one of three routes. Images that MainUtil.isWebImage accepts are
     * shown in a WebView with the tap detector. Files named as SVG load through Glide as a
     * PictureDrawable. All others load as an ordinary Drawable. Network URLs go through
     * getGlideUrl with the referer, and any other string is passed to Glide as it is.
     */
    public static void loadImage(final DialogPreview preview, String url, String ext) {
        if (preview.mainLayout == null) {
            return;
        }
        preview.previewMode = 4;
        if (MainUtil.isWebImage(url, ext)) {
            if (preview.webView == null) {
                preview.webView = new WebView(preview.activity);
                preview.webView.resumeTimers();
                preview.viewFrame.addView(preview.webView, -1, -1);
            }
            MyFadeFrame myFadeFrame = preview.controlView;
            if (myFadeFrame != null) {
                myFadeFrame.resetAutoHide(false);
            }
            preview.showLoading();
            preview.webView.setBackgroundColor(Color.BLACK);
            MainUtil.setWebSettings(preview.webView, true);
            preview.webView.setWebViewClient(preview.new LocalWebViewClient());
            preview.webView.loadUrl(url);
            preview.initGesture();
            return;
        }
        if (preview.imageView == null) {
            preview.imageView = new ImageView(preview.activity);
            preview.viewFrame.addView(preview.imageView, -1, -1);
        }
        MyFadeFrame myFadeFrame2 = preview.controlView;
        if (myFadeFrame2 != null) {
            myFadeFrame2.resetAutoHide(false);
        }
        // The cover is shown before Glide starts, and both listener outcomes hide it again.
        preview.showLoading();
        if (preview.glideRequests == null) {
            preview.glideRequests = GlideApp.with(preview.activity);
        }
        if (Compress.isSvgFile(MainUtil.getFileName(url, null, null))) {
            RequestListener<PictureDrawable> callback = new RequestListener<PictureDrawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
                    if (preview.imageView == null) {
                        return true;
                    }
                    DialogPreview.hideLoading(preview);
                    preview.imageView.setLayerType(0, null);
                    preview.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    preview.imageView.setImageResource(R.drawable.outline_error_outline_white);
                    return true;
                }

                @Override
                public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (preview.imageView != null) {
                        DialogPreview.hideLoading(preview);
                        // Layer type 1 is LAYER_TYPE_SOFTWARE, so the PictureDrawable is drawn on
                        // a software layer. The failure path resets it to 0, LAYER_TYPE_NONE.
                        preview.imageView.setLayerType(1, null);
                        preview.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        preview.initImageZoom();
                    }
                    // Returning false lets Glide put the drawable into imageView itself. Zoom is
                    // attached here, once a picture exists to measure.
                    return false;
                }
            };
            if (URLUtil.isNetworkUrl(url)) {
                preview.glideRequests.as(PictureDrawable.class).load(MainUtil.getGlideUrl(url, preview.referer)).listener(callback).into(preview.imageView);
                return;
            } else {
                preview.glideRequests.as(PictureDrawable.class).load(url).listener(callback).into(preview.imageView);
                return;
            }
        }
        RequestListener<Drawable> callback2 = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (preview.imageView == null) {
                    return true;
                }
                DialogPreview.hideLoading(preview);
                preview.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                preview.imageView.setImageResource(R.drawable.outline_error_outline_white);
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The check skips work when dismiss has already nulled imageView before the image
                // arrived.
                if (preview.imageView != null) {
                    DialogPreview.hideLoading(preview);
                    preview.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    preview.initImageZoom();
                }
                return false;
            }
        };
        if (URLUtil.isNetworkUrl(url)) {
            preview.glideRequests.load(MainUtil.getGlideUrl(url, preview.referer)).listener(callback2).into(preview.imageView);
        } else {
            preview.glideRequests.load(url).listener(callback2).into(preview.imageView);
        }
    }

    public static void hideLoading(DialogPreview preview) {
        // Zeroing loadTime makes any pending delayed runnable from showLoading skip the slow-load
        // text.
        preview.loadTime = 0L;
        TextView textView = preview.loadText;
        if (textView != null) {
            textView.setVisibility(8);
        }
        MyCoverView myCoverView = preview.loadView;
        if (myCoverView != null) {
            myCoverView.hide(true);
        }
    }

    /**
     * Does nothing on the bitmap path, where loadView was never looked up.
     */
    public void showLoading() {
        if (this.loadView == null) {
            return;
        }
        // Example with repeated calls: a load shown at t=0 and shown again at t=2000 resets
        // loadTime. The first runnable fires at 5000, sees only 3000 ms elapsed and returns, and
        // the second fires at 7000 and shows the text. A hideLoading at any point sets loadTime to
        // 0, and both runnables then return.
        this.loadTime = System.currentTimeMillis();
        // The cover radius is twice MainApp.iconSize. For example, 48 gives 96.
        this.loadView.setRadius(MainApp.iconSize * 2);
        this.loadView.show(true);
        // Shows the loading text if still loading after 5 seconds
        this.loadView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DialogPreview.this.loadText == null) {
                    return;
                }
                if (DialogPreview.this.loadTime == 0) {
                    return;
                }
                if (System.currentTimeMillis() - DialogPreview.this.loadTime < 5000) {
                    return;
                }
                DialogPreview.this.loadTime = 0L;
                DialogPreview.this.loadText.setVisibility(0);
            }
        }, 5000L);
    }
}

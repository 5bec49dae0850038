package com.mycompany.app.web;

/**
 * The image dialog of any page. Load type 2 reads the images of the tab's own page once it has
 * loaded (WebLoadTask); type 0 loads the URL in a hidden view.
 */
public class WebGridDialog extends WebImgDialog {
    private final int mLoadType;

    // isDirect: url was given as it is; the activity has chosen loadType and isFile from it.
    public WebGridDialog(WebViewActivity activity, String url, boolean isFile, boolean isDirect, int loadType,
                         ImgOpenListener listener) {
        super(activity, url, isFile, listener);
        mLoadType = loadType;
        startLoad();
    }

    @Override
    public void startLoad() {
        if (mLoadType != 2) {
            super.startLoad();
            return;
        }
        final WebLoadTask task = WebLoadTask.getInstance();
        task.listener = new WebLoadTask.WebLoadTaskListener() {
            @Override
            public void onStateChanged() {
                if (task.loadState == 2) {
                    readImages(task.loadView);
                } else if (task.loadError != 0) {
                    stopLoad();
                    showResult();
                }
            }
        };
        if (task.loadView != null && task.loadView.isPageLoaded()) {
            readImages(task.loadView);
        }
    }

    @Override
    public void dismiss() {
        WebLoadTask.getInstance().listener = null;
        super.dismiss();
    }
}

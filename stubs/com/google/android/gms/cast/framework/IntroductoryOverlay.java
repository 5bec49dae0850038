// Stand-in for the Google Cast framework (play-services-cast-framework): no device service here,
// so the overlay that introduces the cast button is never drawn.
package com.google.android.gms.cast.framework;

import android.app.Activity;

import androidx.mediarouter.app.MediaRouteButton;

/**
 * An overlay that points the user at the cast button the first time devices are found.
 */
public interface IntroductoryOverlay {
    void show();

    void remove();

    interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    class Builder {
        private final Activity activity;
        private final MediaRouteButton button;
        private String titleText;
        private int overlayColor;
        private boolean singleTime;
        private OnOverlayDismissedListener listener;

        public Builder(Activity activity, MediaRouteButton button) {
            this.activity = activity;
            this.button = button;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /**
         * Takes a colour resource id, as the real library does.
         */
        public Builder setOverlayColor(int colorResId) {
            this.overlayColor = activity.getResources().getColor(colorResId);
            return this;
        }

        public Builder setSingleTime() {
            this.singleTime = true;
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            this.listener = listener;
            return this;
        }

        public IntroductoryOverlay build() {
            return new NoDeviceOverlay();
        }
    }

    /**
     * The real overlay shows only while cast devices are available; here there never are any,
     * so showing draws nothing and there is nothing to remove.
     */
    final class NoDeviceOverlay implements IntroductoryOverlay {
        @Override
        public void show() {
        }

        @Override
        public void remove() {
        }
    }
}

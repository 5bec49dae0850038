// Stand-in for the Google Cast framework (play-services-cast-framework): no device service here,
// so the button gets an empty route selector and finds no cast route.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

/**
 * Sets up media route buttons for casting.
 */
public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton mediaRouteButton) {
        if (mediaRouteButton == null) {
            return;
        }
        // The real library selects the cast receiver's route category, which needs the device
        // service. Here no route can match.
        mediaRouteButton.setRouteSelector(MediaRouteSelector.EMPTY);
    }
}

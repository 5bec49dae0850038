// Stand-in for zxing-android-embedded's camera scanner view (com.journeyapps.barcodescanner):
// there is no camera here, so no frame is ever taken and no code is ever decoded.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The camera preview that decodes the codes it sees.
 */
public class BarcodeView extends FrameLayout {
    private BarcodeCallback callback;

    public BarcodeView(Context context) {
        super(context);
    }

    /**
     * Decodes frames until one code is found, then tells callback once. No camera: never.
     */
    public void decodeSingle(BarcodeCallback callback) {
        this.callback = callback;
    }

    /**
     * Opens the camera and starts the preview. No camera: nothing opens.
     */
    public void resume() {
    }

    /**
     * Stops the preview and closes the camera.
     */
    public void pause() {
    }
}

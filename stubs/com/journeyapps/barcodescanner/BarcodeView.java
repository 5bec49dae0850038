// Stand-in for zxing-android-embedded's camera scanner view (com.journeyapps.barcodescanner):
// there is no camera here, so no frame is ever taken; only a test's own call to decodeForTest
// hands the waiting callback a decoded code.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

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
     * Test hook: the camera sees a QR code holding text; the callback of decodeSingle is told
     * once.
     */
    public void decodeForTest(String text) {
        BarcodeCallback found = callback;
        callback = null;
        if (found != null) {
            found.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE)));
        }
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

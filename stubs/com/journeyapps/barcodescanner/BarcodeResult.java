// Stand-in for zxing-android-embedded's scan result (com.journeyapps.barcodescanner): the code
// decoded by zxing core from a camera frame. No camera here, so none is ever made by a scan.
package com.journeyapps.barcodescanner;

import com.google.zxing.Result;

/**
 * A decoded code.
 */
public class BarcodeResult {
    protected Result mResult;

    public BarcodeResult(Result result) {
        mResult = result;
    }

    public String getText() {
        return mResult.getText();
    }
}

// Stand-in for zxing-android-embedded's scan callback (com.journeyapps.barcodescanner); see
// BarcodeView: no camera here, so only a test's decodeForTest calls it.
package com.journeyapps.barcodescanner;

/**
 * Told the code that a scan found.
 */
public interface BarcodeCallback {
    void barcodeResult(BarcodeResult result);
}

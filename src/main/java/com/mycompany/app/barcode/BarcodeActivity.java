/*
 * Shows a full-screen camera scanner and closes the activity with the first non-empty decoded
 * text, sent back as the EXTRA_PATH extra of a RESULT_OK reply.
 */
package com.mycompany.app.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.mycompany.app.main.MainActivity;

/**
 * Scans a bar or QR code with the camera and answers RESULT_OK with its text as EXTRA_PATH; the
 * browser opens it.
 */
public class BarcodeActivity extends MainActivity {
    public BarcodeView barcodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeView = new BarcodeView(this);
        setContentView(barcodeView);
        // decodeSingle asks the scanner for a single decode, and the callback closes the activity
        // once the result is usable.
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                String text = result == null ? null : result.getText();
                // A null result or blank text sets no result, so the activity stays open.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("EXTRA_PATH", text));
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera preview follows the activity's lifecycle, starting in onResume and stopping
        // in onPause.
        barcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeView.pause();
    }
}

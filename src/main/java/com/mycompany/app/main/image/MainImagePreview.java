package com.mycompany.app.main.image;

import android.os.Bundle;
import android.view.View;

/**
 * Shows the image at EXTRA_PATH (fetched with EXTRA_REFERER) full screen; a tap on it closes the
 * screen.
 */
public class MainImagePreview extends MainImageCropper {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((View) applyView.getParent()).setVisibility(View.GONE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

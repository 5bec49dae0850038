/*
 * Image viewer variant that marks itself secret before the parent onCreate runs and, while
 * MainApp.prefSecret is on, adds an EXTRA_PREF flag of true to intents it launches or starts.
 */
package com.mycompany.app.image;

import android.content.Intent;
import android.os.Bundle;

import com.mycompany.app.main.MainApp;

public class ImageViewSecret extends ImageViewActivity {
    @Override
    public final void launchIntent(Intent intent, int i) {
        if (MainApp.prefSecret) {
            intent.putExtra("EXTRA_PREF", true);
        }
        startIntent(intent, i);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Assigned before super.onCreate so the flag is already set during the parent's setup.
        this.isSecret = true;
        super.onCreate(bundle);
    }

    @Override
    public final void startActivity(Intent intent) {
        // A null intent is passed to the parent without adding the extra.
        if (MainApp.prefSecret && intent != null) {
            intent.putExtra("EXTRA_PREF", true);
        }
        super.startActivity(intent);
    }
}

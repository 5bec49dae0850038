package com.mycompany.app.cast;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * The full-screen controls of what the browser casts, opened once a queue is loaded on the
 * device. The cast framework's controller draws them and closes without a connected session.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {
}

package com.mycompany.app.dialog;

/**
 * Holds the listener the seek dialogs and the screens share: it is told each new value while the
 * user moves a seek bar or picks a value.
 */
public class DialogSeekAudio {

    public interface DialogSeekListener {
        void onSeek(int value);
    }
}

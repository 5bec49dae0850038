/*
 * Lets the user set speech rate and pitch with two bars and try them by speaking a given text. The
 * bars hold offsets from 50 percent. Their labels update while dragging, and the value is written
 * to PrefTts and preference store 12 only when the drag ends. The play button toggles between
 * startTts and stopTts, with mSpeaking as the shared flag; the TextToSpeech engine is created on
 * the first play and speaks from its init callback, while later plays speak at once. dismiss stops
 * speech, shuts the engine down and clears mContext so a second call returns early.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineText;

/**
 * Bottom dialog for the speech rate (PrefTts.mRate, 50 to 300 percent) and pitch
 * (PrefTts.mPitch, 50 to 200 percent), which the browser's reading takes. The play button speaks the given text with them, or
 * stops the speech.
 */
public class DialogSetTts extends MyDialogBottom {

    public Context mContext;
    public String mText;
    public TextToSpeech mTts;
    /**
     * True from the play tap until stopTts; speak checks it, so a stop before the engine is ready
     * keeps the init callback silent.
     */
    public boolean mSpeaking;
    public MyDialogLinear mDialogView;
    public TextView mRateText;
    public SeekBar mRateBar;
    public TextView mPitchText;
    public SeekBar mPitchBar;
    public MyLineText mApplyView;

    public DialogSetTts(Activity activity, String text) {
        super(activity);
        mContext = getContext();
        mText = text;

        mDialogView = (MyDialogLinear) View.inflate(mContext, R.layout.dialog_set_tts, null);
        mRateText = mDialogView.findViewById(R.id.rate_text);
        mRateBar = mDialogView.findViewById(R.id.rate_bar);
        mPitchText = mDialogView.findViewById(R.id.pitch_text);
        mPitchBar = mDialogView.findViewById(R.id.pitch_bar);
        mApplyView = mDialogView.findViewById(R.id.apply_view);
        onConfigChange(MainApp.nightMode);

        // The bars run from 0 for 50 percent.
        mRateBar.setMax(250);
        // A stored rate of 1.0 becomes 100, is clamped to 50..300, and minus 50 gives progress 50;
        // a stored 3.5 is clamped to 300, giving progress 250.
        mRateBar.setProgress(Math.max(50, Math.min(300, Math.round(PrefTts.mRate * 100))) - 50);
        mPitchBar.setMax(150);
        mPitchBar.setProgress(Math.max(50, Math.min(200, Math.round(PrefTts.mPitch * 100))) - 50);
        updateText();
        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                updateText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // A value is saved once the user lets go of the bar.
                if (bar == mRateBar) {
                    // Progress 50 gives (50 + 50) / 100 = 1.0, the inverse of the mapping used
                    // when the bars are filled.
                    PrefTts.mRate = (bar.getProgress() + 50) / 100f;
                    PrefSet.putFloat(mContext, 12, "mRate", PrefTts.mRate);
                } else {
                    PrefTts.mPitch = (bar.getProgress() + 50) / 100f;
                    PrefSet.putFloat(mContext, 12, "mPitch", PrefTts.mPitch);
                }
            }
        };
        mRateBar.setOnSeekBarChangeListener(seekListener);
        mPitchBar.setOnSeekBarChangeListener(seekListener);

        mApplyView.setText(R.string.play);
        mApplyView.setOnClickListener(v -> {
            if (mSpeaking) {
                stopTts();
            } else {
                startTts();
            }
        });
        setContentView(mDialogView);
    }

    public final void updateText() {
        if (mRateBar == null) {
            return;
        }
        // Labels show progress plus 50, so progress 0 reads 50% and the rate bar's max of 250
        // reads 300%.
        mRateText.setText(mContext.getString(R.string.speech_rate) + " " + (mRateBar.getProgress() + 50) + "%");
        mPitchText.setText(mContext.getString(R.string.speech_pitch) + " " + (mPitchBar.getProgress() + 50) + "%");
    }

    /**
     * Speaks the text with the chosen rate and pitch; the engine starts on first use.
     */
    public final void startTts() {
        // Without text nothing changes: the button stays on play and mSpeaking stays false.
        if (mContext == null || TextUtils.isEmpty(mText)) {
            return;
        }
        mSpeaking = true;
        mApplyView.setText(R.string.stop);
        if (mTts == null) {
            mTts = new TextToSpeech(mContext, status -> {
                if (status == TextToSpeech.SUCCESS) {
                    speak();
                } else {
                    // A failed engine start resets the button and the flag.
                    stopTts();
                }
            });
        } else {
            speak();
        }
    }

    public final void speak() {
        if (mTts == null || !mSpeaking) {
            return;
        }
        // Rate and pitch are read from PrefTts on each speak, so a value saved from a released bar
        // applies to the next play.
        mTts.setSpeechRate(PrefTts.mRate);
        mTts.setPitch(PrefTts.mPitch);
        // Long text is cut at the engine's limit.
        String text = mText.length() > TextToSpeech.getMaxSpeechInputLength()
                ? mText.substring(0, TextToSpeech.getMaxSpeechInputLength()) : mText;
        // QUEUE_FLUSH drops any earlier utterance, so a replay starts fresh.
        mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "DialogSetTts");
    }

    public final void stopTts() {
        mSpeaking = false;
        if (mTts != null) {
            mTts.stop();
        }
        // mApplyView may already be cleared by dismiss when stopTts runs.
        if (mApplyView != null) {
            mApplyView.setText(R.string.play);
        }
    }

    public final void onConfigChange(boolean isDark) {
        if (mDialogView == null) {
            return;
        }
        DialogSetFull.setDark(mDialogView, isDark, new TextView[]{mRateText, mPitchText}, mApplyView);
    }

    @Override
    public void dismiss() {
        // A null mContext marks an earlier dismiss.
        if (mContext == null) {
            return;
        }
        // Speech is stopped before shutdown, so the engine is released idle and the flag is false
        // for any late callback.
        stopTts();
        if (mTts != null) {
            mTts.shutdown();
            mTts = null;
        }
        mDialogView = null;
        mRateBar = null;
        mPitchBar = null;
        mApplyView = null;
        mContext = null;
        super.dismiss();
    }
}

/*
 * Numeric keypad view for entering a PIN. After inflation it binds ten digit buttons, a backspace
 * button and an OK button, and keeps the typed digits in input. Digit presses append to input and
 * submit on their own once input reaches maxDigit; backspace trims or clears, and OK submits by
 * hand. Submissions and clears reach the listener through PinLockListener, and setMaxDigit decides
 * whether the OK button is needed at all.
 */
package com.mycompany.app.lock;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyButtonText;

public class PinLock extends LinearLayout
{
    /**
     * May stay null; every handler checks it before calling.
     */
    public PinLockListener listener;
    
    public MyButtonText[] digitButtons;
    public MyButtonImage backButton;
    public MyButtonImage okButton;
    
    /**
     * Null until the first digit is typed, and set back to null by a long press on backspace.
     */
    public String input;
    /**
     * At zero the keypad never submits by itself, because input is at least one digit long when
     * the length check runs, so the OK button is shown instead.
     */
    public int maxDigit;
    
    /**
     * Indexed by digit value, so numViewIds[7] is the button that types '7'.
     */
    public static final int[] numViewIds = new int[] {
            R.id.num_view_0, R.id.num_view_1, R.id.num_view_2,
            R.id.num_view_3, R.id.num_view_4, R.id.num_view_5,
            R.id.num_view_6, R.id.num_view_7, R.id.num_view_8,
            R.id.num_view_9
    };
    
    public interface PinLockListener
    {
        void onSubmit(String input);
        void onClear();
    }
    
    public
    PinLock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public String getInput() { return input; }
    
    @Override
    public final void onFinishInflate()
    {
        super.onFinishInflate();
        
        backButton = findViewById(R.id.num_view_back);
        okButton = findViewById(R.id.num_view_ok);
        
        // Colors and icons are picked once from MainApp.nightMode; changing the mode later does
        // not restyle the keypad.
        if (MainApp.nightMode) {
            backButton.setImageResource(R.drawable.outline_backspace_dark_24);
            okButton.setImageResource(R.drawable.outline_done_dark_24);
        } else {
            backButton.setImageResource(R.drawable.outline_backspace_black_24);
            okButton.setImageResource(R.drawable.outline_done_black_24);
        }
        
        digitButtons = new MyButtonText[10];
        for (int i = 0; i < 10; i++) {
            digitButtons[i] = findViewById(numViewIds[i]);
            digitButtons[i].setTextColor(MainApp.nightMode ? MainApp.DARK_TEXT : Color.BLACK);
            final int k = i;
            digitButtons[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // a max digit of 0 means no length limit
                    if (maxDigit == 0 || input == null || input.length() < maxDigit) {
                        // forDigit maps k in 0..9 to '0'..'9'. Example: maxDigit 4 and input
                        // "123", pressing 7 gives "1237", whose length equals 4, so onSubmit
                        // fires; later presses fail the length test and are ignored.
                        char backTest = Character.forDigit(k, 10);
                        input = (input == null ? "" : input) + backTest;
                        if (listener != null && input.length() == maxDigit) {
                            listener.onSubmit(input);
                        }
                    }
                }
            });
        }
        
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (input != null && input.length() > 0) {
                    input = input.substring(0, input.length() - 1);
                }
                // Runs even when input was already empty or null, so tapping backspace on an empty
                // field still reports a clear.
                if (listener != null && TextUtils.isEmpty(input)) {
                    listener.onClear();
                }
            }
        });
        backButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // An empty string is not null, so it still triggers onClear; returning true
                // consumes the long press so the short click does not also fire.
                if (input != null) {
                    if (listener != null) {
                        listener.onClear();
                    }
                    input = null;
                }
                return true;
            }
        });
        
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!TextUtils.isEmpty(input)) {
                    if (listener != null) {
                        listener.onSubmit(input);
                    }
                }
            }
        });
    }
    
    public void setListener(PinLockListener listener) {
        this.listener = listener;
    }
    
    /**
     * If called before onFinishInflate, okButton is still null and only the field is stored, so
     * the button's visibility is not updated at that point.
     */
    public void setMaxDigit(int maxDigit) {
        this.maxDigit = maxDigit;
        if (okButton != null)
            okButton.setVisibility(maxDigit == 0 ? VISIBLE : INVISIBLE);
    }
}

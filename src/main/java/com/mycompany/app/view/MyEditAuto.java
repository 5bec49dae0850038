package com.mycompany.app.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Address field: suggestions drop down under it, the first saved entry that starts with the typed
 * text is completed inline (the added part selected), and the back key while the keyboard is up
 * is told to its listener.
 */
public class MyEditAuto extends AppCompatAutoCompleteTextView {
    public OnBackPressedListener editListener;
    public OnKeyListener keyListener;
    public OnFocusChangeListener focusListener;
    public TextWatcher textWatcher;
    public ListAdapter autoAdapter;
    public View dropView;

    private List<?> mAutoList;
    // text length at the last completion, so deleting does not complete again
    private int mPrevLength;
    private boolean mSetting;

    public MyEditAuto(Context context) {
        super(context);
    }

    public MyEditAuto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        editListener = listener;
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        super.setOnKeyListener(listener);
        keyListener = listener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        super.setOnFocusChangeListener(listener);
        focusListener = listener;
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
        textWatcher = watcher;
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        autoAdapter = adapter;
    }

    @Override
    public void setDropDownAnchor(int id) {
        super.setDropDownAnchor(id);
        dropView = getRootView().findViewById(id);
    }

    /**
     * The entries (their text) that typed text is completed from.
     */
    public void setAutoList(ArrayList<?> list) {
        mAutoList = list;
    }

    public void clearSuggest() {
        mAutoList = null;
        dismissDropDown();
    }

    /**
     * Sets the text with no completion and puts the cursor at its end.
     */
    public void setAutoText(String text) {
        mSetting = true;
        setText(text);
        mSetting = false;
        mPrevLength = length();
        setSelection(length());
    }

    public String getAutoText() {
        Editable edit = getText();
        return edit == null ? "" : edit.toString();
    }

    /**
     * Called as the text changes: when a character was added at the end, the rest of the first
     * entry that starts with the text is appended and selected.
     */
    public void setAutoComp(Editable edit) {
        int len = edit == null ? 0 : edit.length();
        boolean added = len > mPrevLength;
        mPrevLength = len;
        if (mSetting || !added || mAutoList == null || getSelectionEnd() != len) {
            return;
        }
        String typed = edit.toString();
        for (Object item : mAutoList) {
            String text = item == null ? null : item.toString();
            if (!TextUtils.isEmpty(text) && text.length() > len && text.startsWith(typed)) {
                mSetting = true;
                edit.append(text.substring(len));
                mSetting = false;
                mPrevLength = len;
                setSelection(len, text.length());
                return;
            }
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && editListener != null) {
            editListener.onBackPressed();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }
}

/*
 * Binds a list of strings to plain TextView rows that share one text size, mTextSize in sp. Pinch
 * scaling moves that size between MIN_SIZE and MAX_SIZE, and resetTextSize returns it to
 * DEFAULT_SIZE. Any change redraws all rows.
 */
package com.mycompany.app.main;

import android.util.TypedValue;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows a text one line a row. A pinch scales the text and a reset brings the default size back.
 */
public class MainTxtAdapter extends RecyclerView.Adapter<MainTxtAdapter.ViewHolder> {
    public static final float DEFAULT_SIZE = 14.0f;
    public static final float MIN_SIZE = 8.0f;
    public static final float MAX_SIZE = 40.0f;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(TextView view) {
            super(view);
            textView = view;
        }
    }

    public List<String> mLines;
    public float mTextSize = DEFAULT_SIZE;

    public MainTxtAdapter(List<String> lines) {
        mLines = lines;
    }

    @Override
    public int getItemCount() {
        return mLines == null ? 0 : mLines.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 8 dp of side padding, turned into pixels with the screen density.
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textView.setTextColor(MainApp.nightMode ? 0xFFE8EAED : 0xFF000000);
        // The size is set on every bind, so rows reused after a pinch pick up the new size.
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        holder.textView.setText(mLines.get(position));
    }

    public void scaleText(ScaleGestureDetector detector) {
        // The pinch factor multiplies the current size and the result is clamped: 14 sp at factor
        // 1.5 gives 21, while 30 at 1.5 gives 45 and is held at 40.
        float size = Math.max(MIN_SIZE, Math.min(MAX_SIZE, mTextSize * detector.getScaleFactor()));
        // At a bound the size stays the same, so further pinching causes no redraw.
        if (size != mTextSize) {
            mTextSize = size;
            notifyDataSetChanged();
        }
    }

    public void resetTextSize() {
        if (mTextSize != DEFAULT_SIZE) {
            mTextSize = DEFAULT_SIZE;
            notifyDataSetChanged();
        }
    }

    /**
     * After this the list counts as empty.
     */
    public void release() {
        mLines = null;
    }
}

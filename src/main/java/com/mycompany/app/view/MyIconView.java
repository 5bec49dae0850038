package com.mycompany.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;

/**
 * Icon of the browser's bars: drawn at its bar's alpha (dimmed while disabled), with the press
 * colour behind it while pressed; it can show the search engine, a page's kind or the tab count.
 */
public class MyIconView extends AppCompatImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mMaxAlpha = 1.0F;
    private int mPreColor;
    private boolean mPressMode = true;
    // the tab count drawn in place of an image; -1 none
    private int mTabCount = -1;

    public MyIconView(Context context) {
        super(context);
    }

    public MyIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Alpha of an icon type: 0 the black icons of a light bar, else the white ones.
     */
    public static float getIconAlpha(int iconType) {
        return iconType == 0 ? 0.7F : 1.0F;
    }

    /**
     * Text colour on a bar of colour (0 the light bar), or the hint's.
     */
    public static int getTextColor(int color, boolean hint) {
        if (color == 0) {
            return hint ? MainApp.nameTextColor : Color.BLACK;
        }
        return hint ? 0x99FFFFFF : Color.WHITE;
    }

    public static float getMaxAlpha(int color) {
        return getIconAlpha(color == 0 ? 0 : 1);
    }

    /**
     * Icon colour on a bar of colour (0 the light bar); pressed gives the darker one.
     */
    public static int getIconColor(int color, boolean pressed) {
        if (color == 0) {
            return pressed ? Color.BLACK : MainApp.lightNormalColor;
        }
        return Color.WHITE;
    }

    /**
     * fade: no press colour is drawn; enabled: the icon takes clicks.
     */
    public void setIconMode(boolean fade, boolean enabled) {
        mPressMode = !fade;
        setEnabled(enabled);
    }

    public void setMaxAlpha(float alpha) {
        mMaxAlpha = alpha;
        updateIcon();
    }

    public void setBgPreColor(int color) {
        mPreColor = color;
        invalidate();
    }

    /**
     * Applies the alpha: full while enabled, dimmed while not.
     */
    public void updateIcon() {
        setAlpha(isEnabled() ? mMaxAlpha : mMaxAlpha * 0.4F);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateIcon();
    }

    /**
     * Shows the icon of the chosen search engine (a user's own search: the search mark).
     */
    public void updateEngine() {
        int type = PrefZtwo.mSearchType;
        if (type >= 0 && type < MainConst.SEARCH_ICON.length) {
            setImageResource(MainConst.SEARCH_ICON[type]);
        } else {
            setImageResource(R.drawable.outline_search_black_24);
        }
    }

    /**
     * The page's icon in the bar: a search mark for a search result page (type 1), else the web
     * mark, tinted with the icon colour of the bar's colour (0 the light bar).
     */
    public void setIcon(Context context, String url, String path, int urlType, int barColor) {
        setImageResource(urlType == 1 ? R.drawable.outline_search_black_24 : R.drawable.outline_public_black_24);
        setImageTintList(ColorStateList.valueOf(getIconColor(barColor, false)));
    }

    /**
     * Shows the tab count (the current tab's index is kept for its description) in the icon
     * colour of the bar's colour (0 the light bar).
     */
    public void setTabInfo(int tabIndex, int tabCnt, int barColor) {
        mTabCount = tabCnt;
        mPaint.setColor(getIconColor(barColor, false));
        setContentDescription((tabIndex + 1) + "/" + tabCnt);
        invalidate();
    }

    public void release() {
        setOnClickListener(null);
        setOnLongClickListener(null);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPressMode && isPressed() && mPreColor != 0) {
            canvas.drawColor(mPreColor);
        }
        super.onDraw(canvas);
        if (mTabCount >= 0) {
            float size = Math.min(getWidth(), getHeight()) / 2.0F;
            float cx = getWidth() / 2.0F;
            float cy = getHeight() / 2.0F;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    getResources().getDisplayMetrics()));
            canvas.drawRoundRect(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2, 4, 4, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(size / 2);
            canvas.drawText(String.valueOf(mTabCount), cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}

package com.mycompany.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

/**
 * The address bar (web_view_edit) and the find bar (web_view_find): a row with the field in a
 * box. The address bar adds its item icons (0 paste, 1 URL prefix, 2 barcode, 3 voice search) at
 * its end, shown while the field is empty, and tells a tap on one to its listener.
 */
public class MyAddrView extends LinearLayout {
    public boolean isTop;
    public int[] addrItems;
    public MyIconView[] itemIcons;
    public MyBarView.BarListener listener;

    private final Paint mLinePaint = new Paint();
    private boolean mDrawLine;
    private int mColor;
    private int mPreColor;
    private int mBoxColor;
    private int mBarStyle;
    private boolean mShowItems = true;

    public MyAddrView(Context context) {
        super(context);
    }

    public MyAddrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MyBarView.BarListener listener) {
        this.listener = listener;
    }

    /**
     * The item icons in the order given, after the field.
     */
    public void setItems(int[] items) {
        if (itemIcons != null) {
            for (MyIconView icon : itemIcons) {
                icon.release();
                removeView(icon);
            }
        }
        addrItems = items;
        int count = items == null ? 0 : items.length;
        itemIcons = new MyIconView[count];
        for (int i = 0; i < count; i++) {
            final int type = items[i];
            MyIconView icon = new MyIconView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setImageResource(MainUtil.getAddrIcon(type, 0));
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onBarItemClick(view, type, false);
                    }
                }
            });
            icon.setVisibility(mShowItems ? View.VISIBLE : View.GONE);
            itemIcons[i] = icon;
            addView(icon, new LayoutParams(MainApp.iconWidth, LayoutParams.MATCH_PARENT));
        }
        setColors(mColor, mPreColor);
    }

    /**
     * Icon colours of the items on a bar of colour (0 the light bar), with the press colour.
     */
    public void setColors(int color, int preColor) {
        mColor = color;
        mPreColor = preColor;
        if (itemIcons == null) {
            return;
        }
        for (MyIconView icon : itemIcons) {
            icon.setImageTintList(ColorStateList.valueOf(MyIconView.getIconColor(color, false)));
            icon.setMaxAlpha(MyIconView.getMaxAlpha(color));
            icon.setBgPreColor(preColor);
        }
    }

    /**
     * Fills the bar with its colour (0 the light bar) and the field's box with the light colour;
     * with line, a thin line is drawn on the page's side (under a top bar, over a bottom one).
     */
    public void setBarColor(int color, int lightColor, boolean line, boolean isTop) {
        this.isTop = isTop;
        mDrawLine = line;
        setBackgroundColor(color == 0 ? MainApp.barColor : color);
        mLinePaint.setColor(MyBarFrame.getLineColor(color == 0 ? 0 : (MainApp.nightMode ? 1 : 3)));
        if (lightColor != 0) {
            mBoxColor = lightColor;
        } else {
            mBoxColor = color == 0 ? MainApp.lightBackColor : 0x33FFFFFF;
        }
        updateBox();
        invalidate();
    }

    /**
     * Style of the field's box: 0 square, else rounded.
     */
    public void applyBarStyle(int style) {
        mBarStyle = style;
        updateBox();
    }

    /**
     * The item icons show while the field is empty.
     */
    public void updateEditMode(boolean empty, boolean adLoaded) {
        mShowItems = empty;
        if (itemIcons == null) {
            return;
        }
        for (MyIconView icon : itemIcons) {
            icon.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The padding above the row and the bar's height.
     */
    public void updateSize(int padding, int height) {
        setPadding(getPaddingLeft(), padding, getPaddingRight(), getPaddingBottom());
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            requestLayout();
        }
    }

    public void release() {
        listener = null;
        if (itemIcons != null) {
            for (MyIconView icon : itemIcons) {
                icon.release();
            }
            itemIcons = null;
        }
    }

    private void updateBox() {
        View box = findViewById(R.id.edit_view);
        if (box == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(mBoxColor);
        drawable.setCornerRadius(mBarStyle == 0 ? 0 : MainApp.iconSize / 2.0F);
        box.setBackground(drawable);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDrawLine) {
            int y = isTop ? getHeight() - 1 : 0;
            canvas.drawRect(0, y, getWidth(), y + 1, mLinePaint);
        }
    }
}

package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image clipped to a circle. It shows either an image (bitmap or drawable, over an optional back
 * colour) or an icon: a circle in the icon's colour with the icon resource, or with the first
 * letter of a name, in its middle.
 */
public class MyRoundImage extends AppCompatImageView {
    private Paint mPaint;
    // icon mode: circle colour and the letter drawn instead of the resource, if any
    private boolean mIconMode;
    private int mIconColor;
    private String mIconText;
    // drawn behind a plain image
    private int mBackColor;
    // true while setIcon itself sets the drawable, so the icon mode stays
    private boolean mSetting;

    public MyRoundImage(Context context) {
        super(context);
        init();
    }

    public MyRoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Icon mode: a circle in color with the drawable res in its middle.
     */
    public void setIcon(int color, int res) {
        mIconMode = true;
        mIconColor = color;
        mIconText = null;
        mSetting = true;
        setScaleType(ScaleType.CENTER);
        setImageResource(res);
        mSetting = false;
        invalidate();
    }

    /**
     * Icon mode for a web item: the first letter of name on a circle in color, or the drawable
     * res when name has no letter to show.
     */
    public void setWebIcon(int color, int res, String name) {
        String text = null;
        if (!TextUtils.isEmpty(name)) {
            String trimmed = name.trim();
            // a web address shows the first letter of its host
            int scheme = trimmed.indexOf("://");
            if (scheme >= 0) {
                trimmed = trimmed.substring(scheme + 3);
            }
            if (trimmed.startsWith("www.")) {
                trimmed = trimmed.substring(4);
            }
            if (!trimmed.isEmpty()) {
                text = trimmed.substring(0, trimmed.offsetByCodePoints(0, 1)).toUpperCase();
            }
        }
        if (text == null) {
            setIcon(color, res);
            return;
        }
        mIconMode = true;
        mIconColor = color;
        mIconText = text;
        mSetting = true;
        setImageDrawable(null);
        mSetting = false;
        invalidate();
    }

    /**
     * A status mark (done, error): the drawable res on a circle in the mark colour.
     */
    public void setMarkIcon(int res) {
        setIcon(com.mycompany.app.main.MainApp.markBackColor, res);
    }

    /**
     * Colour drawn behind a plain image, e.g. behind a picture with transparent parts.
     */
    public void setBackColor(int color) {
        mBackColor = color;
        invalidate();
    }

    /**
     * Leaves icon mode and shows image (null for none); keepBack keeps the back colour.
     */
    public void resetImage(Drawable image, boolean keepBack) {
        mIconMode = false;
        mIconText = null;
        if (!keepBack) {
            mBackColor = 0;
        }
        setScaleType(ScaleType.CENTER_CROP);
        setImageDrawable(image);
        invalidate();
    }

    /**
     * Readies the view for the icon of url, set next; anim fades it in.
     */
    public void setIconUrl(String url, boolean anim) {
        resetImage(null, false);
        setContentDescription(url);
        if (anim) {
            playAnimation();
        }
    }

    /**
     * Fades the view in.
     */
    public void playAnimation() {
        animate().cancel();
        setAlpha(0.0F);
        animate().alpha(1.0F).setDuration(200L).start();
    }

    public void release() {
        mPaint = null;
        mIconMode = false;
        mIconText = null;
        // a dialog may be dismissed off the UI thread, where the view can't be changed
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            setImageDrawable(null);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // An image set from outside (bitmap, loader, Glide) ends the icon mode. An empty one,
        // e.g. a loader's blank placeholder, leaves the icon showing until the image comes.
        if (!mSetting && mIconMode) {
            if (drawable == null) {
                return;
            }
            mIconMode = false;
            mIconText = null;
            setScaleType(ScaleType.CENTER_CROP);
        }
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = mPaint;
        if (paint != null) {
            int color = mIconMode ? mIconColor : mBackColor;
            if (color != 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F,
                        Math.min(getWidth(), getHeight()) / 2.0F, paint);
            }
            if (mIconMode && mIconText != null) {
                paint.setColor(0xFFFFFFFF);
                paint.setTextSize(Math.min(getWidth(), getHeight()) * 0.45F);
                float y = getHeight() / 2.0F - (paint.descent() + paint.ascent()) / 2.0F;
                canvas.drawText(mIconText, getWidth() / 2.0F, y, paint);
                return;
            }
        }
        super.onDraw(canvas);
    }
}

/*
 * Builds its layout in code: a full-size DrawView with a Save button over its bottom end corner.
 * DrawView keeps every stroke in one Path that touch events extend and onDraw paints over white.
 * save renders that same view into a bitmap, so the file holds what is on screen.
 */
package com.mycompany.app.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.image.MainImageCropper;
import com.mycompany.app.soulbrowses.R;

import java.io.File;

/**
 * A drawing pad: the finger draws on a white page, Save writes it as a PNG in the app's files and
 * answers RESULT_OK with the file as EXTRA_PATH, which the browser opens as an image.
 */
public class EditorActivity extends MainActivity {
    public DrawView drawView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        drawView = new DrawView(this);
        root.addView(drawView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Button saveView = new Button(this);
        saveView.setText(R.string.save);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(saveView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);
    }

    public void save() {
        // Clamped to 1 because createBitmap throws on a zero size, as happens before the first
        // layout; such a save gives a 1 by 1 image.
        int width = Math.max(drawView.getWidth(), 1);
        int height = Math.max(drawView.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Runs onDraw on the bitmap, so the white page is written along with the strokes.
        drawView.draw(new Canvas(bitmap));
        // The time in milliseconds names each file, e.g. edit_1000.png, so an earlier drawing is
        // not overwritten.
        String dst = new File(getFilesDir(), "edit_" + System.currentTimeMillis() + ".png").getPath();
        // On a failed write the activity stays open with the drawing kept and no result set.
        if (!MainImageCropper.writePng(bitmap, dst)) {
            MainUtil.showToast(getApplicationContext(), R.string.invalid_path);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_PATH", dst));
        finish();
    }

    /**
     * White page holding the strokes drawn.
     */
    public static class DrawView extends View {
        public final Path path = new Path();
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public DrawView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            // 8 dp, e.g. 24 px at density 3.
            paint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
            paint.setColor(Color.BLACK);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // DOWN starts a new stroke with moveTo, so strokes are not joined; every other action,
            // the lift included, draws a line to the touch point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // True claims the gesture; otherwise no MOVE events would follow DOWN.
            return true;
        }
    }
}

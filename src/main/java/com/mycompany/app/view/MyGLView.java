/*
 * Creates a GL ES 2 surface only to query the largest texture size. When the surface is created,
 * the GL thread reads GL_MAX_TEXTURE_SIZE, stores a positive value in PrefPdf.textureSize and in
 * preferences, and then posts onFinish to the main thread. Nothing is drawn. release clears the
 * listener, so a post that runs after it does nothing.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Tiny GL surface that reads the device's largest texture size once, stores it in
 * PrefPdf.textureSize and tells its listener (on the main thread) that it may be removed.
 */
public class MyGLView extends GLSurfaceView {
    public GLViewListener listener;

    public MyGLView(Context context, GLViewListener glListener) {
        super(context);
        listener = glListener;
        final Context appContext = context.getApplicationContext();
        setEGLContextClientVersion(2);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                int[] size = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
                // A result of zero leaves the stored size unchanged.
                if (size[0] > 0) {
                    PrefPdf.textureSize = size[0];
                    PrefSet.putInt(appContext, 7, "mTextureSize", size[0]);
                }
                // onSurfaceCreated runs on the GL thread, so the listener is called through a
                // main-thread Handler; the null check covers a release() that happens in between.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (listener != null) {
                        listener.onFinish();
                    }
                });
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void release() {
        listener = null;
    }

    public interface GLViewListener {
        void onFinish();
    }
}

package com.mycompany.app.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * Plays one video with Android's media player onto a texture, looping, the picture fitted to the
 * view. The listener hears the picture size and when a loading cover is due.
 */
public class MyPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener {
    public PlayerViewListener listener;
    // Run when the video has played to its end.
    public Runnable callback;
    public Uri videoUri;
    public MediaPlayer player;
    public TextureView textureView;
    public Surface surface;
    public int videoWidth;
    public int videoHeight;

    public interface PlayerViewListener {
        void onVideoSize(int width, int height);

        void onLoadCover(boolean isCover);
    }

    public MyPlayerView(Context context) {
        super(context);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setListener(PlayerViewListener listener) {
        this.listener = listener;
    }

    /**
     * Plays uri from its start, replacing any video playing; the cover shows until it is ready.
     */
    public void startVideo(Uri uri) {
        stopVideo();
        videoUri = uri;
        if (uri == null) {
            return;
        }
        if (listener != null) {
            listener.onLoadCover(true);
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setLooping(true);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer prepared) {
                if (player != prepared) {
                    return;
                }
                if (listener != null) {
                    listener.onLoadCover(false);
                }
                prepared.start();
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer changed, int width, int height) {
                if (player != changed || width <= 0 || height <= 0) {
                    return;
                }
                videoWidth = width;
                videoHeight = height;
                fitTexture();
                if (listener != null) {
                    listener.onVideoSize(width, height);
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer done) {
                if (player == done && callback != null) {
                    callback.run();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer failed, int what, int extra) {
                if (player == failed && listener != null) {
                    listener.onLoadCover(false);
                }
                return true;
            }
        });
        try {
            mp.setDataSource(getContext(), uri);
            if (surface != null) {
                mp.setSurface(surface);
            }
            mp.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onLoadCover(false);
            }
        }
    }

    /**
     * Stops and frees the player; videoUri is kept so the video can start again.
     */
    public void stopVideo() {
        MediaPlayer mp = player;
        player = null;
        if (mp != null) {
            try {
                mp.stop();
            } catch (Exception e) {
                // not yet prepared
            }
            mp.release();
        }
    }

    /**
     * Sizes the texture to the picture's aspect inside this view.
     */
    private void fitTexture() {
        int viewW = getWidth();
        int viewH = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || viewW <= 0 || viewH <= 0) {
            return;
        }
        float fit = Math.min((float) viewW / videoWidth, (float) viewH / videoHeight);
        LayoutParams params = (LayoutParams) textureView.getLayoutParams();
        params.width = Math.round(videoWidth * fit);
        params.height = Math.round(videoHeight * fit);
        textureView.setLayoutParams(params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::fitTexture);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}

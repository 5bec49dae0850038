package com.mycompany.app.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

/**
 * A video on a texture, played by Android's MediaPlayer. startVideo loads and starts a uri;
 * the listener is told the video's size and when the loading cover shows or goes, the callback
 * (when set) takes over what happens once the player is prepared, fails or ends.
 */
public class MyPlayerView extends TextureView implements TextureView.SurfaceTextureListener {
    public PlayerViewListener listener;
    public PlayerCallback callback;
    public Uri videoUri;
    public MediaPlayer mediaPlayer;
    public Surface surface;
    public boolean prepared;

    public interface PlayerViewListener {
        void onVideoSize(int width, int height);

        void onLoadCover(boolean isCover);
    }

    /**
     * Told about the player's life. Without a callback a prepared player starts at once and an
     * error only drops the cover.
     */
    public interface PlayerCallback {
        void onPrepared(MediaPlayer player);

        void onError(int what, int extra);

        void onCompletion();
    }

    public MyPlayerView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setListener(PlayerViewListener listener) {
        this.listener = listener;
    }

    /**
     * Drops any player, then loads uri in a new one and prepares it. A uri that cannot be set
     * is reported to the callback as an error at once.
     */
    public void startVideo(Uri uri) {
        stopVideo();
        videoUri = uri;
        if (uri == null) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                prepared = true;
                if (listener != null) {
                    listener.onLoadCover(false);
                    listener.onVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                }
                if (callback != null) {
                    callback.onPrepared(mp);
                } else {
                    mp.start();
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (mp == mediaPlayer && listener != null) {
                    listener.onVideoSize(width, height);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    onFail(what, extra);
                }
                return true;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer && callback != null) {
                    callback.onCompletion();
                }
            }
        });
        if (surface != null) {
            player.setSurface(surface);
        }
        if (listener != null) {
            listener.onLoadCover(true);
        }
        try {
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            onFail(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void onFail(int what, int extra) {
        prepared = false;
        if (listener != null) {
            listener.onLoadCover(false);
        }
        if (callback != null) {
            callback.onError(what, extra);
        }
    }

    /**
     * Stops and releases the player; videoUri is kept, so startVideo(videoUri) plays it again.
     */
    public void stopVideo() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.release();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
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

/* Stand-in for the GSYVideoPlayer engine (com.shuyu.gsyvideoplayer): a plain player on android.media.MediaPlayer, only the members this app uses. */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Stand-in for the GSYVideoPlayer engine: a video manager that owns one android.media.MediaPlayer
 * and reports its events to the bound player (listener()). Managers are created by the app
 * (e.g. one per key) and used through GSYVideoViewBridge. Play-while-caching is not supported
 * here: the cache arguments are accepted and the url is always played directly.
 * Media player calls are made on, and its events delivered to, the main thread.
 */
public class GSYVideoBaseManager implements GSYVideoViewBridge {

    protected Context context;

    protected Handler mainHandler;

    protected MediaPlayer mediaPlayer;

    protected WeakReference<GSYMediaPlayerListener> listener;

    protected WeakReference<GSYMediaPlayerListener> lastListener;

    protected String playTag = "";

    protected int playPosition = -22;

    protected int currentVideoWidth = 0;

    protected int currentVideoHeight = 0;

    protected int bufferPoint = 0;

    protected boolean prepared = false;

    protected Surface surface;

    protected float speed = 1f;

    public GSYVideoBaseManager() {
        init();
    }

    /**
     * Sets the manager up for use; safe to call more than once.
     */
    protected void init() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * The context the media player opens urls with (the application context is kept).
     */
    public void initContext(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    @Override
    public GSYMediaPlayerListener lastListener() {
        return lastListener == null ? null : lastListener.get();
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener == null ? null : new WeakReference<>(listener);
    }

    @Override
    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener == null ? null : new WeakReference<>(lastListener);
    }

    @Override
    public String getPlayTag() {
        return playTag;
    }

    @Override
    public void setPlayTag(String playTag) {
        this.playTag = playTag == null ? "" : playTag;
    }

    @Override
    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    @Override
    public void prepare(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache, File cachePath) {
        // The cache and cachePath arguments are dropped here, so the url is always opened
        // directly, whereas the GSYVideoPlayer library plays a url with cache set through its
        // local caching proxy, writing the file under cachePath while it plays.
        runOnMain(() -> doPrepare(url, mapHeadData, loop, speed));
    }

    private void doPrepare(String url, Map<String, String> mapHeadData, boolean loop, float speed) {
        releasePlayer();
        currentVideoWidth = 0;
        currentVideoHeight = 0;
        bufferPoint = 0;
        this.speed = speed <= 0 ? 1f : speed;
        if (TextUtils.isEmpty(url)) {
            notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            if (context != null) {
                player.setDataSource(context, Uri.parse(url), mapHeadData);
            } else {
                player.setDataSource(url);
            }
            player.setLooping(loop);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setOnPreparedListener(mp -> {
                if (mp != mediaPlayer) return;
                prepared = true;
                currentVideoWidth = mp.getVideoWidth();
                currentVideoHeight = mp.getVideoHeight();
                applySpeed();
                GSYMediaPlayerListener l = listener();
                if (l != null) l.onPrepared();
            });
            player.setOnCompletionListener(mp -> {
                if (mp != mediaPlayer) return;
                GSYMediaPlayerListener l = listener();
                if (l != null) l.onAutoCompletion();
            });
            player.setOnBufferingUpdateListener((mp, percent) -> {
                if (mp != mediaPlayer) return;
                bufferPoint = percent;
                GSYMediaPlayerListener l = listener();
                if (l != null) l.onBufferingUpdate(percent);
            });
            player.setOnSeekCompleteListener(mp -> {
                if (mp != mediaPlayer) return;
                GSYMediaPlayerListener l = listener();
                if (l != null) l.onSeekComplete();
            });
            player.setOnErrorListener((mp, what, extra) -> {
                if (mp != mediaPlayer) return true;
                notifyError(what, extra);
                return true;
            });
            player.setOnInfoListener((mp, what, extra) -> {
                if (mp != mediaPlayer) return false;
                GSYMediaPlayerListener l = listener();
                if (l != null) l.onInfo(what, extra);
                return false;
            });
            player.setOnVideoSizeChangedListener((mp, width, height) -> {
                if (mp != mediaPlayer) return;
                currentVideoWidth = width;
                currentVideoHeight = height;
                GSYMediaPlayerListener l = listener();
                if (l != null) l.onVideoSizeChanged();
            });
            player.prepareAsync();
        } catch (Exception e) {
            Debuger.printfError("prepare failed: " + url + " " + e);
            notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private void notifyError(int what, int extra) {
        prepared = false;
        GSYMediaPlayerListener l = listener();
        if (l != null) l.onError(what, extra);
    }

    private void applySpeed() {
        if (mediaPlayer == null || !prepared || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || speed == 1f) {
            return;
        }
        try {
            boolean wasPlaying = mediaPlayer.isPlaying();
            PlaybackParams params = mediaPlayer.getPlaybackParams();
            params.setSpeed(speed);
            mediaPlayer.setPlaybackParams(params);
            // setPlaybackParams with a non-zero speed starts playback; keep a paused player paused.
            if (!wasPlaying) mediaPlayer.pause();
        } catch (Exception e) {
            Debuger.printfError("speed not supported: " + e);
        }
    }

    private void releasePlayer() {
        prepared = false;
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        if (player != null) {
            try {
                player.setSurface(null);
                player.reset();
                player.release();
            } catch (Exception e) {
                Debuger.printfError("release failed: " + e);
            }
        }
    }

    @Override
    public void releaseMediaPlayer() {
        runOnMain(() -> {
            releasePlayer();
            currentVideoWidth = 0;
            currentVideoHeight = 0;
            bufferPoint = 0;
        });
    }

    @Override
    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (Exception e) {
                Debuger.printfError("setSurface failed: " + e);
            }
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            prepared = false;
        }
    }

    @Override
    public void seekTo(long time) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) Math.max(0, time));
        }
    }

    @Override
    public long getCurrentPosition() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (mediaPlayer != null && prepared) {
            long duration = mediaPlayer.getDuration();
            return duration < 0 ? 0 : duration;
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return mediaPlayer != null && prepared;
    }

    @Override
    public int getCurrentVideoWidth() {
        return currentVideoWidth;
    }

    @Override
    public int getCurrentVideoHeight() {
        return currentVideoHeight;
    }

    @Override
    public int getBufferedPercentage() {
        return bufferPoint;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed <= 0 ? 1f : speed;
        applySpeed();
    }

    private void runOnMain(Runnable runnable) {
        init();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}

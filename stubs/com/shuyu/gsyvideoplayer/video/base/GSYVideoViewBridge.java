/* Stand-in for the GSYVideoPlayer engine (com.shuyu.gsyvideoplayer): a plain player on android.media.MediaPlayer, only the members this app uses. */
package com.shuyu.gsyvideoplayer.video.base;

import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import java.io.File;
import java.util.Map;

/**
 * Stand-in for the GSYVideoPlayer engine: what a player view asks of the video manager that owns
 * its media player.
 */
public interface GSYVideoViewBridge {

    /** the player currently bound to this manager, or null */
    GSYMediaPlayerListener listener();

    /** the player that was bound before the current one (e.g. the normal view of a full screen one) */
    GSYMediaPlayerListener lastListener();

    void setListener(GSYMediaPlayerListener listener);

    void setLastListener(GSYMediaPlayerListener lastListener);

    String getPlayTag();

    void setPlayTag(String playTag);

    int getPlayPosition();

    void setPlayPosition(int playPosition);

    /**
     * Drops any current media and prepares url asynchronously; the bound listener hears
     * onPrepared or onError.
     */
    void prepare(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache, File cachePath);

    /** stops and frees the media player; the manager can prepare again afterwards */
    void releaseMediaPlayer();

    /** the surface the video is drawn on; null detaches it (audio goes on) */
    void setDisplay(Surface surface);

    void start();

    void pause();

    void stop();

    void seekTo(long time);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    /** true once the current media is prepared and until it is released */
    boolean isPrepared();

    int getCurrentVideoWidth();

    int getCurrentVideoHeight();

    int getBufferedPercentage();

    void setSpeed(float speed);
}

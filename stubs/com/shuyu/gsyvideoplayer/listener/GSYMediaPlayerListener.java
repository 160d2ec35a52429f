/* Stand-in for the GSYVideoPlayer engine (com.shuyu.gsyvideoplayer): a plain player on android.media.MediaPlayer, only the members this app uses. */
package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for the GSYVideoPlayer engine: what a video manager tells the player view that is
 * currently bound to it (GSYVideoViewBridge.setListener).
 */
public interface GSYMediaPlayerListener {
    void onPrepared();

    /** playback reached the end of the media */
    void onAutoCompletion();

    /** playback was stopped from outside (released, or another player took the manager) */
    void onCompletion();

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoSizeChanged();

    void onBackFullscreen();

    void onVideoPause();

    void onVideoResume();
}

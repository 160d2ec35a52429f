/* Stand-in for the GSYVideoPlayer engine (com.shuyu.gsyvideoplayer): a plain player on android.media.MediaPlayer, only the members this app uses. */
package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for the GSYVideoPlayer engine: progress reports of a playing video, sent about three
 * times a second while it plays or is paused.
 */
public interface GSYVideoProgressListener {
    /**
     * @param progress        played part in percent (0-100)
     * @param secProgress     buffered part in percent (0-100)
     * @param currentPosition position in ms
     * @param duration        length in ms (0 while unknown, e.g. live streams)
     */
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}

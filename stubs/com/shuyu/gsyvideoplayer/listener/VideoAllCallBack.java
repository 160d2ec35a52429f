/* Stand-in for the GSYVideoPlayer engine (com.shuyu.gsyvideoplayer): a plain player on android.media.MediaPlayer, only the members this app uses. */
package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for the GSYVideoPlayer engine: the player's event callbacks. Every event carries the
 * url being played and, as objects[0], the title, then the player that fired it.
 */
public interface VideoAllCallBack {

    /** prepare() was handed to the media player */
    void onStartPrepared(String url, Object... objects);

    /** the media player is prepared and playback starts */
    void onPrepared(String url, Object... objects);

    /** the start button started playback from the idle state */
    void onClickStartIcon(String url, Object... objects);

    /** the start button restarted playback after an error */
    void onClickStartError(String url, Object... objects);

    /** the start button paused playback */
    void onClickStop(String url, Object... objects);

    /** the start button paused playback in full screen */
    void onClickStopFullscreen(String url, Object... objects);

    /** the start button resumed playback */
    void onClickResume(String url, Object... objects);

    /** the start button resumed playback in full screen */
    void onClickResumeFullscreen(String url, Object... objects);

    /** the seek bar was released at a new position */
    void onClickSeekbar(String url, Object... objects);

    /** the seek bar was released at a new position in full screen */
    void onClickSeekbarFullscreen(String url, Object... objects);

    /** playback reached the end */
    void onAutoComplete(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onQuitSmallWidget(String url, Object... objects);

    void onEnterSmallWidget(String url, Object... objects);

    /** a vertical swipe on the right half changed the volume */
    void onTouchScreenSeekVolume(String url, Object... objects);

    /** a horizontal swipe sought to a new position */
    void onTouchScreenSeekPosition(String url, Object... objects);

    /** a vertical swipe on the left half changed the brightness */
    void onTouchScreenSeekLight(String url, Object... objects);

    /** the media player reported an error */
    void onPlayError(String url, Object... objects);

    /** startPlayLogic() was called */
    void onClickStartThumb(String url, Object... objects);

    /** a single tap on the video surface */
    void onClickBlank(String url, Object... objects);

    /** a single tap on the video surface in full screen */
    void onClickBlankFullscreen(String url, Object... objects);
}

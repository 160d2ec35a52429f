package org.chromium.chrome.maxbrowser.video.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Controls laid over a MaxVideoPlayerView. A subclass names its layout, which is inflated into it
 * and bound (ButterKnife) in the constructor, and its loading and error views; the player tells it
 * the play state, progress, loading speed and screen mode, and it hands the user's taps to the
 * player through {@link #controlClickCallback}.
 */
public abstract class BaseMaxVideoControllerView extends FrameLayout {

    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULL = 1;
    public static final int SCREEN_SMALL = 2;

    /**
     * What the controls ask of the player.
     */
    public interface ControlClickCallback {
        void onPlayPauseClick();

        void onRetryClick();

        /** close (normal screen and small window) or back (full screen) */
        void onCloseClick();

        void onShareClick();

        void onBackgroundPlayClick();

        void onSmallWindowClick();

        void onFullScreenClick();

        void onLinkDeviceClick();

        void onDownloadClick();

        /** the user released the seek bar at percent (0-100) */
        void onSeekTo(int percent);
    }

    protected ControlClickCallback controlClickCallback;

    public BaseMaxVideoControllerView(@NonNull Context context) {
        super(context);
        inflate(context, getLayoutId(), this);
        ButterKnife.bind(this);
        setViewShowState(getLoadingView(), GONE);
        setViewShowState(getErrorView(), GONE);
    }

    public abstract int getLayoutId();

    /** shown while the video prepares or buffers */
    protected abstract View getLoadingView();

    /** shown when the video failed */
    protected abstract View getErrorView();

    public void setControlClickCallback(ControlClickCallback controlClickCallback) {
        this.controlClickCallback = controlClickCallback;
    }

    /**
     * The download speed shown by the loading view, e.g. "120KB/s"; empty when unknown.
     */
    protected void onLoadingViewUpdate(String speed) {
    }

    /**
     * Shows the loading or error view that fits a player state
     * (StandardGSYVideoPlayer.CURRENT_STATE_*).
     */
    public void onPlayStateChanged(int state) {
        boolean loading = state == StandardGSYVideoPlayer.CURRENT_STATE_PREPAREING
                || state == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING_BUFFERING_START;
        setViewShowState(getLoadingView(), loading ? VISIBLE : GONE);
        setViewShowState(getErrorView(), state == StandardGSYVideoPlayer.CURRENT_STATE_ERROR ? VISIBLE : GONE);
        if (loading) {
            onLoadingViewUpdate("");
        }
    }

    /** progress and buffer in percent, times in ms */
    public void onProgressChanged(int progress, int secProgress, int currentTime, int totalTime) {
    }

    public void setTitle(String title) {
    }

    public void setBackgroundPlayState(boolean backgroundPlay) {
    }

    public void onEnterFullScreen() {
    }

    public void onEnterNormalScreen() {
    }

    public void onEnterSmallScreen() {
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}

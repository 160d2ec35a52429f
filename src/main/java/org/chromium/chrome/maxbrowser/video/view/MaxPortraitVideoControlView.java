/*
 * Overlay of player controls for normal and full screen. Play state, progress, title,
 * background-play flag and screen mode come in through the overridden hooks and are shown in the
 * bound views. Every click and the end of a seek-bar drag is passed to controlClickCallback, and
 * nothing happens when no callback is set. The one piece of local state, trackingSeekBar, links
 * the seek-bar listener to onProgressChanged so that playback updates do not move the thumb while
 * the user drags it.
 */
package org.chromium.chrome.maxbrowser.video.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import ricky.easybrowser.R;

/**
 * The player's controls in normal and full screen: title, back/close, share, background play,
 * small window and download on top; play/pause, times, seek bar, cast and full screen at the
 * bottom; loading (with speed) and error (with retry) in the middle. A tap on the video shows or
 * hides the top and bottom bars. Hidden while the player is a small window.
 */
public class MaxPortraitVideoControlView extends BaseMaxVideoControllerView {

    @BindView(R.id.tv_current)
    TextView tvCurrent;
    @BindView(R.id.progress)
    SeekBar seekBar;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.imgView_play_pause)
    ImageView imgViewPlayPause;
    @BindView(R.id.tv_play)
    TextView tvPlay;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_down_video)
    TextView tvDownVideo;
    @BindView(R.id.textView_speed)
    TextView textViewSpeed;
    @BindView(R.id.groupBottom)
    LinearLayout groupBottom;
    @BindView(R.id.groupMiddle)
    LinearLayout groupMiddle;
    @BindView(R.id.groupTop)
    LinearLayout groupTop;
    @BindView(R.id.groupLoad)
    LinearLayout groupLoad;
    @BindView(R.id.portrait_tv_error)
    TextView portraitTvError;

    private TextView tvBackground;
    private TextView tvFullScreen;
    /**
     * True from the start to the end of a user drag on the seek bar; while it is set,
     * onProgressChanged leaves the thumb where the finger put it.
     */
    private boolean trackingSeekBar;

    public MaxPortraitVideoControlView(@NonNull Context context) {
        super(context);
        tvBackground = findViewById(R.id.tv_background);
        tvFullScreen = findViewById(R.id.tv_full_screen);
        // With a maximum of 100, the bar's progress is a percentage. A thumb released at 40 sends
        // onSeekTo(40), which the player handles as a percent of the video.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                trackingSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Cleared before the seek is reported, so the next progress update moves the thumb
                // again.
                trackingSeekBar = false;
                if (controlClickCallback != null) {
                    // The seek is reported once, on release, rather than on every
                    // onProgressChanged during the drag.
                    controlClickCallback.onSeekTo(bar.getProgress());
                }
            }
        });
        // Starts with the play icon and plain play label (not replay), and background play off,
        // until the player reports a state.
        showPlayButton(true, false);
        setBackgroundPlayState(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_max_portrait_video_control;
    }

    @Override
    protected View getLoadingView() {
        return groupLoad;
    }

    @Override
    protected View getErrorView() {
        return groupMiddle;
    }

    @Override
    protected void onLoadingViewUpdate(String speed) {
        super.onLoadingViewUpdate(speed);
        if (textViewSpeed != null) {
            textViewSpeed.setText(speed);
        }
    }

    @Override
    public void onPlayStateChanged(int state) {
        super.onPlayStateChanged(state);
        // Buffering while playing still counts as playing, so the pause button stays up during a
        // stall.
        boolean playing = state == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING
                || state == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING_BUFFERING_START;
        // Example: AUTO_COMPLETE is not playing and sets replay, so it shows the play icon with
        // the replay label; a paused state shows the play icon with the plain play label.
        showPlayButton(!playing, state == StandardGSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE);
        if (state == StandardGSYVideoPlayer.CURRENT_STATE_PREPAREING) {
            // Entering preparation zeroes the bar and both time labels, so a new video does not
            // show the previous one's position.
            onProgressChanged(0, 0, 0, 0);
        }
    }

    private void showPlayButton(boolean showPlay, boolean replay) {
        // Both views are needed, and the constructor calls this before any state is known.
        if (imgViewPlayPause == null || tvPlay == null) {
            return;
        }
        imgViewPlayPause.setImageResource(showPlay ? R.drawable.video_ic_play : R.drawable.video_ic_pause);
        tvPlay.setText(showPlay ? (replay ? "重播" : "播放") : "暂停");
    }

    @Override
    public void onProgressChanged(int progress, int secProgress, int currentTime, int totalTime) {
        if (seekBar == null) {
            return;
        }
        // The playback position is skipped during a drag, but buffered progress and both times
        // below still update.
        if (!trackingSeekBar) {
            seekBar.setProgress(progress);
        }
        seekBar.setSecondaryProgress(secProgress);
        tvCurrent.setText(CommonUtil.stringForTime(currentTime));
        tvTotal.setText(CommonUtil.stringForTime(totalTime));
    }

    @Override
    public void setTitle(String title) {
        if (tvTitle != null) {
            // A null title clears the label instead of showing the text "null".
            tvTitle.setText(title == null ? "" : title);
        }
    }

    @Override
    public void setBackgroundPlayState(boolean backgroundPlay) {
        if (tvBackground != null) {
            tvBackground.setSelected(backgroundPlay);
            tvBackground.setText(backgroundPlay ? "后台播放:开" : "后台播放:关");
        }
    }

    /**
     * Shows the top and bottom bars when they are hidden, hides them otherwise.
     */
    public void toggleControls() {
        if (groupBottom == null) {
            return;
        }
        // Only the bottom bar's visibility decides the toggle; the top bar is set to the same
        // value, so the two stay in step.
        int visibility = groupBottom.getVisibility() == VISIBLE ? GONE : VISIBLE;
        setViewShowState(groupBottom, visibility);
        setViewShowState(groupTop, visibility);
    }

    @Override
    public void onEnterFullScreen() {
        super.onEnterFullScreen();
        if (tvFullScreen != null) {
            tvFullScreen.setText("退出全屏");
        }
        // Visible again in case the small-window mode hid this view.
        setViewShowState(this, VISIBLE);
    }

    @Override
    public void onEnterNormalScreen() {
        super.onEnterNormalScreen();
        if (tvFullScreen != null) {
            tvFullScreen.setText("全屏");
        }
        setViewShowState(this, VISIBLE);
    }

    @Override
    public void onEnterSmallScreen() {
        super.onEnterSmallScreen();
        // The small window has no room for these controls; the player's own small control view is
        // used there.
        setViewShowState(this, GONE);
    }

    @OnClick(R.id.layout_play_pause)
    public void onControlPlayStateClick() {
        // Each click handler below only forwards to the callback and does nothing when none is
        // set.
        if (controlClickCallback != null) {
            controlClickCallback.onPlayPauseClick();
        }
    }

    @OnClick(R.id.tv_retry)
    public void onRePlayClick() {
        if (controlClickCallback != null) {
            controlClickCallback.onRetryClick();
        }
    }

    @OnClick(R.id.iv_back)
    public void onCloseClick() {
        if (controlClickCallback != null) {
            controlClickCallback.onCloseClick();
        }
    }

    @OnClick(R.id.tv_share)
    public void onShareClick() {
        if (controlClickCallback != null) {
            controlClickCallback.onShareClick();
        }
    }

    @OnClick(R.id.tv_background)
    public void onBackgroundPlayClick() {
        if (controlClickCallback != null) {
            controlClickCallback.onBackgroundPlayClick();
        }
    }

    @OnClick(R.id.tv_small_window)
    public void onEnterSmallWindowClick() {
        if (controlClickCallback != null) {
            controlClickCallback.onSmallWindowClick();
        }
    }

    @OnClick(R.id.layout_full_screen)
    public void onEnterFullScreenClick() {
        if (controlClickCallback != null) {
            controlClickCallback.onFullScreenClick();
        }
    }

    @OnClick(R.id.layout_projector)
    public void onLinkDeviceClick() {
        if (controlClickCallback != null) {
            controlClickCallback.onLinkDeviceClick();
        }
    }

    @OnClick(R.id.tv_down_video)
    public void onDownloadClick() {
        if (controlClickCallback != null) {
            controlClickCallback.onDownloadClick();
        }
    }
}

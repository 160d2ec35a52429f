/*
 * Extends the GSY standard player into a compact player with no controls, for showing several
 * videos at once. Each instance talks to its own CustomManager, looked up by the key built from
 * play position and play tag, so seeking, leaving fullscreen and releasing reach only that
 * player's manager. Back, fullscreen, bottom bar and start button are hidden again after every
 * state change and UI toggle, swipe gestures and double tap do nothing, and audio focus changes
 * are ignored. The player is its own VideoAllCallBack: play errors and taps on a playing video go
 * to OnMultiVideoSelectCallback together with the MultiPlayVideoItem given by
 * setMultiPlayVideoItem.
 */
package ricky.easybrowser.apimode;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import ricky.easybrowser.R;

public class MultiPlayVideoPlayer extends StandardGSYVideoPlayer implements VideoAllCallBack {

    /**
     * Receives play errors and selection taps; while it is null those events are only logged.
     */
    private OnMultiVideoSelectCallback onMultiVideoSelectCallback;
    private int position;//the item's position
    /**
     * Item handed back to the callback; null if setMultiPlayVideoItem was never called.
     */
    private MultiPlayVideoItem multiPlayVideoItem;

    private static final String TAG = "MultiPlayVideoPlayer";

    public MultiPlayVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);

    }

    public MultiPlayVideoPlayer(Context context) {
        super(context);
    }

    public MultiPlayVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Log.d(TAG, "onDetachedFromWindow: ");

    }

    /**
     * Seeks through this player's keyed manager, so other players on screen keep their positions.
     */
    public void seekTo(int position) {
        getGSYVideoManager().seekTo(position);
    }

    /**
     * Runs the four-argument setUp first and only on success replaces the header map's contents
     * with the given headers; a null argument leaves an empty map, and a failed setUp leaves the
     * old headers untouched.
     */
    @Override
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        boolean result = setUp(url, cacheWithPlay, cachePath, title);
        if (result) {
            if (mMapHeadData != null) {
                mMapHeadData.clear();
            } else {
                mMapHeadData = new HashMap<>();
            }
            if (mapHeadData != null) {
                mMapHeadData.putAll(mapHeadData);
            }
        }
        return result;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Registers the player as its own listener so the callback methods below receive its
        // events.
        setVideoAllCallBack(this);
        if (mTitleTextView != null) {
            mTitleTextView.setMaxLines(1);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // Hidden once here; setStateAndUi and onClickUiToggle hide them again each time.
        setViewShowState(mBackButton, GONE);
        setViewShowState(mFullscreenButton, INVISIBLE);
        setViewShowState(mBottomContainer, View.INVISIBLE);

        // A no-op listener means audio focus changes from the system have no effect on this
        // player.
        onAudioFocusChangeListener = focusChange -> {
            return;
        };


    }

    /**
     * Every call looks up the manager for getKey() and sets its context before returning it, so
     * the result follows the current position and tag.
     */
    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        CustomManager.getCustomManager(getKey()).initContext(getContext());
        return CustomManager.getCustomManager(getKey());
    }

    @Override
    protected boolean backFromFull(Context context) {
        return CustomManager.backFromWindowFull(context, getKey());
    }

    @Override
    protected void releaseVideos() {
        CustomManager.releaseAllVideos(getKey());
    }

    /**
     * Builds a per-player key, e.g. position 3 and tag "list" give "MultiPlayVideoPlayer3list".
     * Both should be set before playback; -22 is treated as the unset position, but only an error
     * is logged and the key is still built.
     */
    public String getKey() {
        if (mPlayPosition == -22) {
            Debuger.printfError(getClass().getSimpleName() + " used getKey() ******* PlayPosition never set. ********");
        }
        if (TextUtils.isEmpty(mPlayTag)) {
            Debuger.printfError(getClass().getSimpleName() + " used getKey() ******* PlayTag never set. ********");
        }
        return "MultiPlayVideoPlayer" + mPlayPosition + mPlayTag;
    }

    /**
     * Double tap is swallowed, so it neither pauses nor resumes.
     */
    @Override
    protected void touchDoubleUp() {
        // 不需要双击暂停
    }


    public void setMultiPlayVideoItem(MultiPlayVideoItem multiPlayVideoItem) {
        this.multiPlayVideoItem = multiPlayVideoItem;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnMultiVideoSelectCallback(OnMultiVideoSelectCallback onMultiVideoSelectCallback) {
        this.onMultiVideoSelectCallback = onMultiVideoSelectCallback;
    }

    /**
     * Lets super classify the swipe, then clears all three gesture flags, so dragging never seeks
     * or changes volume or brightness.
     */
    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }

    @Override
    protected void onClickUiToggle() {
        // Hidden again after super has set visibility for the toggle, so these views stay hidden.
        super.onClickUiToggle();
        setViewShowState(mBackButton, GONE);
        setViewShowState(mFullscreenButton, INVISIBLE);
        setViewShowState(mBottomContainer, View.INVISIBLE);

    }


    @Override
    protected void setStateAndUi(int state) {
        // Same hiding after every state change; the start button is hidden here as well.
        super.setStateAndUi(state);

        setViewShowState(mBackButton, GONE);
        setViewShowState(mStartButton, GONE);
        setViewShowState(mFullscreenButton, INVISIBLE);
        setViewShowState(mBottomContainer, View.INVISIBLE);


    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_max_browser_video_player;
    }

    @Override
    protected int getSmallId() {
        return 1000;
    }

    @Override
    protected int getFullId() {
        return 10000;
    }


    @Override
    public void onStartPrepared(String url, Object... objects) {
        Log.d(TAG, "onStartPrepared =" + url);
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        Log.d(TAG, "onPrepared =" + url);
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {
        Log.d(TAG, "onClickStartIcon =" + url);
    }

    @Override
    public void onClickStartError(String url, Object... objects) {
        Log.d(TAG, "onClickStartError =" + url);

    }

    @Override
    public void onClickStop(String url, Object... objects) {
        Log.d(TAG, "onClickStop =" + url);
    }


    @Override
    public void onClickStopFullscreen(String url, Object... objects) {

    }


    @Override
    public void onClickResume(String url, Object... objects) {

    }


    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {
    }


    @Override
    public void onClickSeekbar(String url, Object... objects) {
    }


    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {
    }


    @Override
    public void onAutoComplete(String url, Object... objects) {
        Log.d(TAG, "onAutoComplete =" + url);
    }

    /**
     * Reports the failed item to the callback before logging; the item may be null.
     */
    @Override
    public void onPlayError(String url, Object... objects) {
        if(onMultiVideoSelectCallback!=null){
            onMultiVideoSelectCallback.onMultiVideoPlayError(multiPlayVideoItem);
        }

        Log.d(TAG, "onPlayError =" + url);
    }


    /**
     * Ignored until the video has played at least once, and then only forwarded while playing; the
     * second argument to onMultiVideoSelect is always null here.
     */
    @Override
    public void onClickBlank(String url, Object... objects) {

        if (!mHadPlay) {
            return;
        }

        if (isInPlayingState()) {
            if (onMultiVideoSelectCallback != null) {
                onMultiVideoSelectCallback.onMultiVideoSelect(multiPlayVideoItem, null);
            }

        }
    }


    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {

    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {

    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {

    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {

    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {

    }
}

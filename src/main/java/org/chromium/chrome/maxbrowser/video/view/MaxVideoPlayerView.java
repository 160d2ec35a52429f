/*
 * Video player built on the engine's StandardGSYVideoPlayer that plays through a per-key
 * CustomManager and drives two control overlays from the engine's state, progress and tap hooks. A
 * single click callback turns control actions into play/pause, retry, close, share, seek, screen
 * changes or calls to the owner's listener. It moves between three screen modes by re-parenting
 * itself: the saved normal parent and index bring it back, activity lifecycle callbacks drive full
 * screen, and the floating view manager holds the small window. Two handler tasks run alongside
 * playback: a once-a-second download-speed readout while loading, and a timeout that turns a
 * stalled prepare into an error. An application-state listener, registered only while attached,
 * pauses the video when the app goes to the background.
 */
package org.chromium.chrome.maxbrowser.video.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.mcxiaoke.bus.Bus;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.chromium.chrome.maxbrowser.browser.floatview.FloatingViewManager;
import org.chromium.chrome.maxbrowser.browser.floatview.IFloatingViewManager;
import org.chromium.chrome.maxbrowser.util.video.VideoUtil;
import org.chromium.chrome.maxbrowser.video.data.OnExitFullEvent;

import ricky.easybrowser.R;
import ricky.easybrowser.apimode.CustomManager;
import ricky.easybrowser.page.browser.FixWebBugActivity;
import ricky.easybrowser.page.browser.LandSpaceActivity;
import ricky.easybrowser.utils.ApplicationStatus;
import ricky.easybrowser.utils.BrowserConfigManager;

/**
 * The browser's video player: the engine's player with {@link MaxPortraitVideoControlView} and
 * {@link MaxSmallVideoControlView} over it, playing through its own CustomManager ({@link #getKey()}).
 * Full screen moves it into a {@link LandSpaceActivity}, the small window floats it through the
 * {@link FloatingViewManager}; in API mode (the multi-line popup) it shows no controls.
 */
public class MaxVideoPlayerView extends StandardGSYVideoPlayer {

    /**
     * The player's requests to its owner.
     */
    public interface OnVideoActionListener {
        /** the user asked to share the video playing in player */
        void onShareVideo(MaxVideoPlayerView player);

        /** the user asked to download the video playing in player (getUrl / getTitle) */
        void onDownloadVideo(MaxVideoPlayerView player);

        /** the user asked to cast the video playing in player to a device */
        void onLinkDevice(MaxVideoPlayerView player);

        /** the player was closed: its video is released and it left its parent */
        void onCloseVideo(MaxVideoPlayerView player);
    }

    /* Fields set while the engine's constructor runs init() have no initializer, so they keep
       their values once that constructor returns. */
    protected MaxPortraitVideoControlView mPortraitControlView;
    protected MaxSmallVideoControlView mSmallControlView;

    /**
     * Created lazily by getGSYVideoManager and cleared by releaseVideos, so the next play after a
     * release gets a fresh manager.
     */
    private GSYVideoViewBridge mVideoManager;
    /**
     * Changed only through changeScreenMode, which also updates both control views.
     */
    private int mScreenMode = BaseMaxVideoControllerView.SCREEN_NORMAL;
    private boolean mIsApi;
    private boolean mBackgroundPlay;
    /**
     * Set only when the app-state listener paused playback, so returning to the foreground resumes
     * only a pause it caused itself.
     */
    private boolean mPausedByBackground;
    /**
     * -1 means no core was chosen for this player, and getPlayerCore falls back to VideoUtil.
     */
    private int mPlayerCore = -1;
    private OnVideoActionListener mOnVideoActionListener;

    /**
     * Place in the normal layout (parent, child index, layout params), saved by saveNormalHost
     * before moving to full screen or the small window and used by restoreNormalHost to return.
     */
    private ViewGroup mNormalParent;
    private int mNormalIndex;
    private ViewGroup.LayoutParams mNormalLayoutParams;

    private Application mApplication;
    /**
     * Non-null from enterFullScreen until restoreFromFullScreen; it also marks a full-screen
     * request that is still waiting for its activity to start.
     */
    private Application.ActivityLifecycleCallbacks mFullScreenCallbacks;
    private Activity mFullScreenActivity;

    /**
     * -1 means no sample yet, so the first speed tick after loading starts shows an empty speed.
     */
    private long mLastRxBytes = -1;
    private long mLastRxTime;

    private final Runnable mSpeedRunnable = new Runnable() {
        @Override
        public void run() {
            updateLoadingSpeed();
            // Reschedules itself every second until setStateAndUi or onDetachedFromWindow removes
            // it.
            mHandler.postDelayed(this, 1000);
        }
    };

    private final Runnable mPrepareTimeOutRunnable = () -> {
        // Acts only if the player is still preparing when the delay ends: it frees the bound media
        // player and reports a timed-out error, which the error view shows with retry.
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            if (mBoundVideoManager != null) {
                mBoundVideoManager.releaseMediaPlayer();
            }
            onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_TIMED_OUT);
        }
    };

    private final ApplicationStatus.ApplicationStateListener mApplicationStateListener = newState -> {
        if (newState == ApplicationStatus.HAS_STOPPED_ACTIVITIES) {
            // When the app has only stopped activities, playback is paused unless background play
            // is on, the player is in API mode, or it is not playing or buffering.
            if (!mBackgroundPlay && !mIsApi && (mCurrentState == CURRENT_STATE_PLAYING
                    || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
                onVideoPause();
                mPausedByBackground = true;
            }
        } else if (newState == ApplicationStatus.HAS_RUNNING_ACTIVITIES) {
            if (mPausedByBackground) {
                mPausedByBackground = false;
                onVideoResume();
            }
        }
    };

    public MaxVideoPlayerView(Context context) {
        super(context);
    }

    public MaxVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_max_video_player_view;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Added after super.init built the engine's views, so the overlays sit above them.
        mPortraitControlView = new MaxPortraitVideoControlView(context);
        mSmallControlView = new MaxSmallVideoControlView(context);
        addView(mPortraitControlView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSmallControlView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // One callback serves both control views, so a button behaves the same in either.
        BaseMaxVideoControllerView.ControlClickCallback callback = new BaseMaxVideoControllerView.ControlClickCallback() {
            @Override
            public void onPlayPauseClick() {
                clickStartIcon();
            }

            @Override
            public void onRetryClick() {
                retry();
            }

            @Override
            public void onCloseClick() {
                // In full screen, close only leaves full screen; the video is closed only from
                // normal or small mode.
                if (isFullScreen()) {
                    exitFullScreen();
                } else {
                    close();
                }
            }

            @Override
            public void onShareClick() {
                share();
            }

            @Override
            public void onBackgroundPlayClick() {
                setBackgroundPlay(!mBackgroundPlay);
                Toast.makeText(getContext(), mBackgroundPlay ? "已开启后台播放" : "已关闭后台播放", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSmallWindowClick() {
                enterSmallWindow();
            }

            @Override
            public void onFullScreenClick() {
                if (isFullScreen()) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
            }

            @Override
            public void onLinkDeviceClick() {
                if (mOnVideoActionListener != null) {
                    mOnVideoActionListener.onLinkDevice(MaxVideoPlayerView.this);
                } else {
                    Toast.makeText(getContext(), "暂不能投屏", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDownloadClick() {
                if (mOnVideoActionListener != null) {
                    mOnVideoActionListener.onDownloadVideo(MaxVideoPlayerView.this);
                } else {
                    Toast.makeText(getContext(), "暂不能下载", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSeekTo(int percent) {
                seekToPercent(percent);
            }
        };
        mPortraitControlView.setControlClickCallback(callback);
        mSmallControlView.setControlClickCallback(callback);
        // Both overlays start in normal-screen state until changeScreenMode says otherwise.
        mPortraitControlView.onEnterNormalScreen();
        mSmallControlView.onEnterNormalScreen();
        // A short or lasting loss of focus pauses the video; players of the popup ignore it, so
        // they do not stop each other.
        onAudioFocusChangeListener = focusChange -> {
            // Popup players skip this, so one of them taking focus does not pause the others.
            if (mIsApi) {
                return;
            }
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // The pause is posted to the player's handler rather than run inside the focus
                // callback.
                mHandler.post(this::onVideoPause);
            }
        };
    }

    /* ---------------- video manager ---------------- */

    /**
     * Key of this player's CustomManager: class name, play position and play tag.
     */
    public String getKey() {
        // Example: position 3 and tag "a" give "MaxVideoPlayerView3a". Players with the same
        // class, position and tag share one CustomManager.
        return getClass().getSimpleName() + mPlayPosition + mPlayTag;
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        if (mVideoManager == null) {
            // Looked up by key and cached, so later calls skip the lookup until releaseVideos
            // clears the cache.
            CustomManager manager = CustomManager.getCustomManager(getKey());
            manager.initContext(getContext());
            mVideoManager = manager;
        }
        return mVideoManager;
    }

    /**
     * Stops this player's video, frees its media player and drops its manager (and the manager's
     * CustomManager entry); playing again gets a new manager.
     */
    @Override
    public void releaseVideos() {
        // Cancelled first, so the timeout cannot fire on a player whose media player is already
        // gone.
        mHandler.removeCallbacks(mPrepareTimeOutRunnable);
        GSYVideoViewBridge manager = mVideoManager;
        // Cleared before releasing, so any getGSYVideoManager call from here on builds a new
        // manager instead of reusing this one.
        mVideoManager = null;
        if (manager != null) {
            GSYMediaPlayerListener listener = manager.listener();
            if (listener != null) {
                // The manager's current listener hears a completion before the media player is
                // released.
                listener.onCompletion();
            }
            manager.releaseMediaPlayer();
            Map<String, CustomManager> managers = CustomManager.instance();
            // The map entry is removed only if it is still this manager, so a newer manager under
            // the same key stays.
            if (managers.get(getKey()) == manager) {
                managers.remove(getKey());
            }
        }
        // The engine's bound manager is cleared only if it is the one just released.
        if (mBoundVideoManager == manager) {
            mBoundVideoManager = null;
        }
    }

    @Override
    protected boolean backFromFull(Context context) {
        // Back in full screen leaves the LandSpaceActivity mode and reports the key as handled;
        // otherwise the caller handles back.
        if (isFullScreen()) {
            exitFullScreen();
            return true;
        }
        return false;
    }

    /** the core this player prepares with: its own once switched, else VideoUtil's */
    protected int getPlayerCore() {
        return mPlayerCore >= 0 ? mPlayerCore : VideoUtil.getPlayerCore();
    }

    protected void setPlayerCore(int playerCore) {
        mPlayerCore = playerCore;
    }

    /* ---------------- state to the controls ---------------- */

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        boolean result = super.setUp(url, cacheWithPlay, cachePath, title);
        // mTitle is set by super.setUp; the portrait title follows only when set-up succeeded.
        if (result && mPortraitControlView != null) {
            mPortraitControlView.setTitle(mTitle);
        }
        return result;
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        // init calls super.init before creating the controls, so a state change during engine
        // start-up finds them null; both are created together, so one check covers both.
        if (mPortraitControlView == null) {
            return;
        }
        mPortraitControlView.onPlayStateChanged(state);
        mSmallControlView.onPlayStateChanged(state);
        // The speed task is stopped on every state change and restarted only for preparing or
        // buffering, so other states end the readout.
        mHandler.removeCallbacks(mSpeedRunnable);
        if (state == CURRENT_STATE_PREPAREING || state == CURRENT_STATE_PLAYING_BUFFERING_START) {
            // Resets the baseline so the first tick measures from now rather than from an old
            // sample.
            mLastRxBytes = -1;
            mHandler.post(mSpeedRunnable);
        }
        // The timeout is cleared on each state change and armed only on entering preparation; with
        // a timeout of 15000 ms, still preparing 15 s later triggers the error, and 0 or less
        // means no timeout.
        mHandler.removeCallbacks(mPrepareTimeOutRunnable);
        if (state == CURRENT_STATE_PREPAREING) {
            mPortraitControlView.setTitle(mTitle);
            int timeOut = VideoUtil.getPrepareTimeOut(getPlayerCore());
            if (timeOut > 0) {
                mHandler.postDelayed(mPrepareTimeOutRunnable, timeOut);
            }
        }
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
        if (mPortraitControlView != null) {
            mPortraitControlView.onProgressChanged(progress, secProgress, currentTime, totalTime);
            mSmallControlView.onProgressChanged(progress, secProgress, currentTime, totalTime);
        }
    }

    /** download speed of the app over the last second, shown while loading */
    private void updateLoadingSpeed() {
        // Counts every byte received by the app's uid, not only this video's.
        long rxBytes = TrafficStats.getUidRxBytes(Process.myUid());
        long now = SystemClock.elapsedRealtime();
        String speed = "";
        if (rxBytes != TrafficStats.UNSUPPORTED && mLastRxBytes >= 0 && now > mLastRxTime) {
            // Negative deltas are clamped to 0, and the time check above prevents a divide by
            // zero. Example: 3,145,728 bytes over 2000 ms gives 1,572,864 B/s, shown as "1.5MB/s";
            // 512,000 bytes over 1000 ms gives 500 KB/s.
            long bytesPerSecond = Math.max(0, rxBytes - mLastRxBytes) * 1000 / (now - mLastRxTime);
            if (bytesPerSecond >= 1024 * 1024) {
                speed = String.format(Locale.US, "%.1fMB/s", bytesPerSecond / (1024f * 1024f));
            } else {
                speed = (bytesPerSecond / 1024) + "KB/s";
            }
        }
        // The baseline is updated even when no speed could be computed, so the next tick has a
        // sample to compare against.
        mLastRxBytes = rxBytes;
        mLastRxTime = now;
        mPortraitControlView.onLoadingViewUpdate(speed);
        mSmallControlView.onLoadingViewUpdate(speed);
    }

    @Override
    protected void onClickUiToggle() {
        // API-mode players ignore taps on the video.
        if (mIsApi) {
            return;
        }
        if (mScreenMode == BaseMaxVideoControllerView.SCREEN_SMALL) {
            // A tap on the floating player returns it to its place in the page.
            exitSmallWindow();
        } else {
            mPortraitControlView.toggleControls();
        }
    }

    /* ---------------- actions ---------------- */

    /**
     * Plays the current url again from where it stopped.
     */
    public void retry() {
        if (mOriginUrl == null) {
            return;
        }
        // Read before restarting. Example: stopped at 42,000 ms gives mSeekOnStart 42000 once the
        // new prepare started; 0 gives -1, meaning no seek.
        long position = mCurrentPosition;
        if (mSetUpLazy) {
            startPlayLogic();
        } else {
            startPrepare();
        }
        // set after the new prepare started (a lazy set-up clears it); used once it is prepared
        mSeekOnStart = position > 0 ? position : -1;
    }

    /**
     * Shares through the owner, or, without one, shares the app to WeChat Moments.
     */
    public void share() {
        if (mOnVideoActionListener != null) {
            mOnVideoActionListener.onShareVideo(this);
            return;
        }
        final Context context = getContext();
        // With no owner, the result arrives in a callback and the toast is posted to the player's
        // handler.
        BrowserConfigManager.getInstance().showShareSdkApp(context, isSuccess ->
                mHandler.post(() -> Toast.makeText(context, isSuccess ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show()));
    }

    public void setBackgroundPlay(boolean backgroundPlay) {
        mBackgroundPlay = backgroundPlay;
        // Only the portrait controls show the background-play flag.
        mPortraitControlView.setBackgroundPlayState(backgroundPlay);
    }

    /**
     * Releases the video and takes the player off the screen (out of full screen or the small
     * window first); the owner hears onCloseVideo.
     */
    public void close() {
        // Full screen and the small window are left first, so the player is in normal mode and its
        // own parent before being released and removed.
        if (isFullScreen()) {
            exitFullScreen();
        }
        if (mScreenMode == BaseMaxVideoControllerView.SCREEN_SMALL) {
            leaveFloatingWindow();
            changeScreenMode(BaseMaxVideoControllerView.SCREEN_NORMAL);
        }
        releaseVideos();
        removeFromParent();
        // The saved place is forgotten, so a later small window or full screen cannot put a closed
        // player back there.
        mNormalParent = null;
        mNormalLayoutParams = null;
        if (mOnVideoActionListener != null) {
            mOnVideoActionListener.onCloseVideo(this);
        }
    }

    /* ---------------- full screen ---------------- */

    public boolean isFullScreen() {
        return mScreenMode == BaseMaxVideoControllerView.SCREEN_FULL;
    }

    /**
     * Opens a LandSpaceActivity and moves the player into it.
     */
    public void enterFullScreen() {
        // Refused in API mode, outside normal mode, or while an earlier request is still waiting
        // for its activity.
        if (mIsApi || mScreenMode != BaseMaxVideoControllerView.SCREEN_NORMAL || mFullScreenCallbacks != null) {
            return;
        }
        Activity host = CommonUtil.scanForActivity(getContext());
        if (host == null) {
            return;
        }
        mApplication = host.getApplication();
        // These callbacks link full screen to the LandSpaceActivity lifecycle: its first start
        // moves the player in, and a finishing pause or a destroy brings it back.
        mFullScreenCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The null check makes only the first start move the player; later starts of the
                // same activity are ignored.
                if (activity instanceof LandSpaceActivity && mFullScreenActivity == null) {
                    moveIntoFullScreen(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Restoring at a finishing pause returns the player before the activity's views
                // are torn down; destroy covers the case where the activity was not finishing at
                // pause.
                if (activity == mFullScreenActivity && activity.isFinishing()) {
                    restoreFromFullScreen();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == mFullScreenActivity) {
                    restoreFromFullScreen();
                }
            }
        };
        // Registered before the activity is started, so its start is always seen.
        mApplication.registerActivityLifecycleCallbacks(mFullScreenCallbacks);
        host.startActivity(new Intent(host, LandSpaceActivity.class));
        // Zero animations switch straight into the landscape screen.
        host.overridePendingTransition(0, 0);
    }

    private void moveIntoFullScreen(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        mFullScreenActivity = activity;
        // Saved while still in the old parent, so the index and layout params are valid.
        saveNormalHost();
        removeFromParent();
        content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setIfCurrentIsFullscreen(true);
        changeScreenMode(BaseMaxVideoControllerView.SCREEN_FULL);
    }

    /**
     * Puts the player back where it was and finishes the LandSpaceActivity (OnExitFullEvent).
     */
    public void exitFullScreen() {
        // Also true while a request is still pending, so a LandSpaceActivity that is starting is
        // told to finish too.
        boolean wasFull = isFullScreen() || mFullScreenCallbacks != null;
        restoreFromFullScreen();
        if (wasFull) {
            Bus.getDefault().post(new OnExitFullEvent());
        }
    }

    private void restoreFromFullScreen() {
        // Safe to call more than once: after the first call, the callbacks are unregistered and
        // the mode is normal, so later calls return at the check below.
        if (mFullScreenCallbacks != null && mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mFullScreenCallbacks);
        }
        mFullScreenCallbacks = null;
        mApplication = null;
        mFullScreenActivity = null;
        // A request that never reached full screen only needs the callbacks removed.
        if (!isFullScreen()) {
            return;
        }
        restoreNormalHost();
        setIfCurrentIsFullscreen(false);
        changeScreenMode(BaseMaxVideoControllerView.SCREEN_NORMAL);
        // Back from landscape, a short-lived screen brings the page under the player back in shape.
        Activity host = CommonUtil.scanForActivity(getContext());
        if (host != null) {
            // The activity gets the video's title and source url as extras.
            host.startActivity(new Intent(host, FixWebBugActivity.class).putExtra("title", mTitle).putExtra("sourceurl", mOriginUrl));
        }
    }

    /* ---------------- small window ---------------- */

    /**
     * Floats the player in the lower right corner of its activity.
     */
    public void enterSmallWindow() {
        // Only from normal mode and not in API mode; the saved place below must belong to the
        // normal layout.
        if (mIsApi || mScreenMode != BaseMaxVideoControllerView.SCREEN_NORMAL) {
            return;
        }
        Activity host = CommonUtil.scanForActivity(getContext());
        if (host == null) {
            return;
        }
        saveNormalHost();
        removeFromParent();
        // The window is 240 by 135 dp (16:9) at the bottom end, with 12 dp margins and 64 dp at
        // the bottom.
        int margin = CommonUtil.dip2px(getContext(), 12);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CommonUtil.dip2px(getContext(), 240),
                CommonUtil.dip2px(getContext(), 135), Gravity.BOTTOM | Gravity.END);
        lp.setMargins(margin, margin, margin, CommonUtil.dip2px(getContext(), 64));
        setLayoutParams(lp);
        IFloatingViewManager floatingViewManager = FloatingViewManager.getInstance();
        floatingViewManager.setView(this);
        floatingViewManager.attach(host);
        floatingViewManager.add();
        // The mode is set after the view is added, so onEnterSmallScreen hides the portrait
        // controls in the floating view.
        changeScreenMode(BaseMaxVideoControllerView.SCREEN_SMALL);
    }

    /**
     * Puts the floating player back where it was; when that place is gone it is closed.
     */
    public void exitSmallWindow() {
        if (mScreenMode != BaseMaxVideoControllerView.SCREEN_SMALL) {
            return;
        }
        leaveFloatingWindow();
        changeScreenMode(BaseMaxVideoControllerView.SCREEN_NORMAL);
        // The player goes back only if its old parent is still attached to a window; otherwise it
        // is closed, which releases the video.
        if (mNormalParent != null && ViewCompat.isAttachedToWindow(mNormalParent)) {
            restoreNormalHost();
        } else {
            close();
        }
    }

    private void leaveFloatingWindow() {
        IFloatingViewManager floatingViewManager = FloatingViewManager.getInstance();
        // The manager's floating view is removed only if it is still this player, so another
        // floating view is left alone.
        if (floatingViewManager.getView() == this) {
            floatingViewManager.remove();
        }
        // Detaches from any parent the manager left in place.
        removeFromParent();
    }

    /* ---------------- parents ---------------- */

    private void saveNormalHost() {
        ViewParent parent = getParent();
        // Without a ViewGroup parent nothing is saved, and the previous place stays.
        if (parent instanceof ViewGroup) {
            mNormalParent = (ViewGroup) parent;
            mNormalIndex = mNormalParent.indexOfChild(this);
            mNormalLayoutParams = getLayoutParams();
        }
    }

    private void restoreNormalHost() {
        removeFromParent();
        if (mNormalParent == null) {
            return;
        }
        // The saved index is clamped to the parent's current size. Example: index 5 in a parent
        // now holding 3 children adds the player at 3, the end.
        int index = Math.max(0, Math.min(mNormalIndex, mNormalParent.getChildCount()));
        if (mNormalLayoutParams != null) {
            mNormalParent.addView(this, index, mNormalLayoutParams);
        } else {
            mNormalParent.addView(this, index);
        }
    }

    private void removeFromParent() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    private void changeScreenMode(int screenMode) {
        mScreenMode = screenMode;
        // Both overlays get every mode change, and each decides what to show.
        if (screenMode == BaseMaxVideoControllerView.SCREEN_FULL) {
            mPortraitControlView.onEnterFullScreen();
            mSmallControlView.onEnterFullScreen();
        } else if (screenMode == BaseMaxVideoControllerView.SCREEN_SMALL) {
            mPortraitControlView.onEnterSmallScreen();
            mSmallControlView.onEnterSmallScreen();
        } else {
            mPortraitControlView.onEnterNormalScreen();
            mSmallControlView.onEnterNormalScreen();
        }
        // Run after the overlays react, because the normal and full-screen hooks make the portrait
        // view visible, and API mode must hide it again.
        applyApiMode();
    }

    /* ---------------- API mode and owner ---------------- */

    /**
     * API mode: the player only shows the video (the players of the multi-line popup).
     */
    public void setIsApi(boolean isApi) {
        mIsApi = isApi;
        applyApiMode();
    }

    public boolean isApi() {
        return mIsApi;
    }

    private void applyApiMode() {
        if (mIsApi) {
            setViewShowState(mPortraitControlView, GONE);
            setViewShowState(mSmallControlView, GONE);
        } else if (mScreenMode != BaseMaxVideoControllerView.SCREEN_SMALL) {
            setViewShowState(mPortraitControlView, VISIBLE);
        }
    }

    public void setOnVideoActionListener(OnVideoActionListener onVideoActionListener) {
        mOnVideoActionListener = onVideoActionListener;
    }

    /**
     * Changes the title shown by the controls (e.g. after the player was handed on).
     */
    public void setVideoTitle(String title) {
        // A null title becomes empty in both the engine's title view and the portrait overlay.
        mTitle = title == null ? "" : title;
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitle);
        }
        mPortraitControlView.setTitle(mTitle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered only while attached and unregistered on detach, so a player
        // off screen is not paused or resumed by app state.
        BrowserConfigManager.getInstance().registerApplicationStateListener(mApplicationStateListener);
        // Detaching stops the speed task, so re-attaching while still loading (for example after a
        // move into full screen) restarts it.
        if (mCurrentState == CURRENT_STATE_PREPAREING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            mHandler.removeCallbacks(mSpeedRunnable);
            mHandler.post(mSpeedRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before the engine's own detach handling runs.
        BrowserConfigManager.getInstance().unregisterApplicationStateListener(mApplicationStateListener);
        // the speed is only measured while it can be seen
        mHandler.removeCallbacks(mSpeedRunnable);
        super.onDetachedFromWindow();
    }
}

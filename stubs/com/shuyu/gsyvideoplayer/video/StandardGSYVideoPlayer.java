/* Stand-in for the GSYVideoPlayer engine (com.shuyu.gsyvideoplayer): a plain player on android.media.MediaPlayer, only the members this app uses. */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GSYVideoPlayer engine: the standard player view. A subclass supplies the
 * layout (getLayoutId), the video manager that plays for it (getGSYVideoManager) and how its videos
 * are released (releaseVideos). The layout's views are found by their id names: surface_container
 * (required, gets the TextureView the video is drawn on), start, title, back, layout_bottom,
 * fullscreen, progress (SeekBar), current, total and loading are optional.
 * Taps on the surface toggle the controls (onClickUiToggle) and report onClickBlank, a double tap
 * calls touchDoubleUp, swipes seek (horizontal), change the volume (vertical, right half) or the
 * brightness (vertical, left half). Events go to the VideoAllCallBack and, while playing, the
 * progress to the GSYVideoProgressListener.
 */
public abstract class StandardGSYVideoPlayer extends FrameLayout implements GSYMediaPlayerListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** interval of progress updates in ms */
    private static final int PROGRESS_INTERVAL = 300;

    protected Context mContext;

    protected int mCurrentState = CURRENT_STATE_NORMAL;

    /** state to return to when buffering ends */
    protected int mBackUpPlayingBufferState = -1;

    protected String mUrl;

    protected String mOriginUrl;

    protected String mTitle = "";

    protected boolean mCache;

    protected File mCachePath;

    protected Map<String, String> mMapHeadData = new HashMap<>();

    protected String mPlayTag = "";

    protected int mPlayPosition = -22;

    protected boolean mHadPlay;

    protected boolean mLooping;

    protected float mSpeed = 1f;

    protected boolean mIfCurrentIsFullscreen;

    /** set by setUpLazy: startPlayLogic is the first point where the url is used */
    protected boolean mSetUpLazy;

    /** position to seek to once the next prepare finishes; -1 for none */
    protected long mSeekOnStart = -1;

    /** last known position, kept when the media player is released */
    protected long mCurrentPosition;

    protected int mBufferPoint;

    /** set while a swipe seeks / changes the volume / changes the brightness */
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;

    protected boolean mTouchingProgressBar;

    /** how far (px) a finger must move before a swipe starts */
    protected int mThreshold = 80;

    protected VideoAllCallBack mVideoAllCallBack;

    protected GSYVideoProgressListener mGSYVideoProgressListener;

    protected AudioManager mAudioManager;

    /** the manager the last prepare went to; later pause/seek/progress calls use it */
    protected GSYVideoViewBridge mBoundVideoManager;

    protected View mStartButton;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected TextView mTitleTextView;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected ViewGroup mBottomContainer;
    protected ViewGroup mTextureViewContainer;
    protected SeekBar mProgressBar;
    protected View mLoadingProgressBar;

    protected TextureView mTextureView;
    protected Surface mSurface;

    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    private float mDownX;
    private float mDownY;
    private boolean mFirstTouch;
    private long mDownPosition;
    private long mSeekTimePosition;
    private int mGestureDownVolume;
    private float mGestureDownBrightness;
    private GestureDetector mGestureDetector;

    /**
     * Loss of focus for good releases this player's videos; a short loss pauses it.
     */
    protected AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    mHandler.post(() -> releaseVideos());
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    mHandler.post(() -> onVideoPause());
                    break;
                default:
                    break;
            }
        }
    };

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                    || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                updateTextAndProgress();
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /** the player's layout, inflated into it by init */
    public abstract int getLayoutId();

    /** the video manager this player plays through */
    public abstract GSYVideoViewBridge getGSYVideoManager();

    /** stops and frees the videos of this player's manager */
    protected abstract void releaseVideos();

    /**
     * Leaves full screen; true when the player was in full screen and left it. A player without a
     * full screen mode returns false.
     */
    protected boolean backFromFull(Context context) {
        return false;
    }

    /** id a player takes while it is shown as a small window */
    protected int getSmallId() {
        return View.NO_ID;
    }

    /** id a player takes while it is shown in full screen */
    protected int getFullId() {
        return View.NO_ID;
    }

    protected void init(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        View.inflate(context, getLayoutId(), this);
        mTextureViewContainer = findByName("surface_container");
        mStartButton = findByName("start");
        mBackButton = findByName("back");
        mTitleTextView = findByName("title");
        mBottomContainer = findByName("layout_bottom");
        mFullscreenButton = findByName("fullscreen");
        mProgressBar = findByName("progress");
        mCurrentTimeTextView = findByName("current");
        mTotalTimeTextView = findByName("total");
        mLoadingProgressBar = findByName("loading");

        if (mStartButton != null) {
            mStartButton.setOnClickListener(v -> clickStartIcon());
        }
        if (mBackButton != null) {
            mBackButton.setOnClickListener(v -> backFromFull(getContext()));
        }
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && mCurrentTimeTextView != null) {
                        mCurrentTimeTextView.setText(CommonUtil.stringForTime(getDuration() * progress / 100));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mTouchingProgressBar = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mTouchingProgressBar = false;
                    seekToPercent(seekBar.getProgress());
                    if (mVideoAllCallBack != null) {
                        if (mIfCurrentIsFullscreen) {
                            mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, StandardGSYVideoPlayer.this);
                        } else {
                            mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, StandardGSYVideoPlayer.this);
                        }
                    }
                }
            });
        }
        if (mLoadingProgressBar != null) {
            mLoadingProgressBar.setVisibility(View.GONE);
        }
        if (mTextureViewContainer == null) {
            throw new IllegalStateException("layout " + getLayoutId() + " has no surface_container");
        }
        addTextureView();
        initGesture();
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitle);
        }
    }

    /**
     * Views are looked up by resource name in the app's package, so a layout that lacks one of the
     * optional names simply leaves that field null. GSYVideoPlayer's standard player instead binds
     * its views through the library's own R.id constants.
     */
    private <T extends View> T findByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    private void addTextureView() {
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                mSurface = new Surface(surfaceTexture);
                if (isCurrentMediaListener()) {
                    mBoundVideoManager.setDisplay(mSurface);
                }
                applyVideoTransform();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                applyVideoTransform();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (isCurrentMediaListener()) {
                    mBoundVideoManager.setDisplay(null);
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        mTextureViewContainer.addView(mTextureView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** scales the drawn video to fit the surface while keeping its aspect ratio */
    private void applyVideoTransform() {
        if (mTextureView == null) return;
        int viewWidth = mTextureView.getWidth();
        int viewHeight = mTextureView.getHeight();
        int videoWidth = getCurrentVideoWidth();
        int videoHeight = getCurrentVideoHeight();
        Matrix matrix = new Matrix();
        if (viewWidth > 0 && viewHeight > 0 && videoWidth > 0 && videoHeight > 0) {
            float scale = Math.min((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
            float sx = videoWidth * scale / viewWidth;
            float sy = videoHeight * scale / viewHeight;
            matrix.setScale(sx, sy, viewWidth / 2f, viewHeight / 2f);
        }
        mTextureView.setTransform(matrix);
    }

    private void initGesture() {
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!mChangePosition && !mChangeVolume && !mBrightness) {
                    onClickUiToggle();
                    if (mVideoAllCallBack != null) {
                        if (mIfCurrentIsFullscreen) {
                            mVideoAllCallBack.onClickBlankFullscreen(mOriginUrl, mTitle, StandardGSYVideoPlayer.this);
                        } else {
                            mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, StandardGSYVideoPlayer.this);
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp();
                return true;
            }
        });
        mTextureViewContainer.setOnTouchListener((v, event) -> {
            mGestureDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    mFirstTouch = true;
                    mChangePosition = false;
                    mChangeVolume = false;
                    mBrightness = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float deltaX = event.getX() - mDownX;
                    float deltaY = event.getY() - mDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    if (!mChangePosition && !mChangeVolume && !mBrightness
                            && (absDeltaX > mThreshold || absDeltaY > mThreshold)) {
                        touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
                    }
                    touchSurfaceMove(deltaX, deltaY);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchSurfaceUp();
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    /**
     * Decides what a swipe that passed the threshold does: horizontal seeks (when something is
     * playing), vertical changes the brightness on the left half and the volume on the right half.
     */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX >= absDeltaY) {
            if (isInPlayingState() && getDuration() > 0) {
                mChangePosition = true;
                mDownPosition = getCurrentPositionWhenPlaying();
            }
        } else if (mFirstTouch) {
            mFirstTouch = false;
            if (mDownX < getWidth() * 0.5f) {
                mBrightness = true;
                Activity activity = CommonUtil.scanForActivity(getContext());
                float current = activity == null ? -1 : activity.getWindow().getAttributes().screenBrightness;
                mGestureDownBrightness = current < 0 ? 0.5f : current;
            } else {
                mChangeVolume = mAudioManager != null;
                if (mChangeVolume) {
                    mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
            }
        }
    }

    /**
     * Swipes here only update the current-time text, the music stream volume or the window
     * brightness, and no dialog is shown. GSYVideoPlayer's standard player, by contrast, pops up
     * progress, volume and brightness dialogs while the finger moves.
     */
    private void touchSurfaceMove(float deltaX, float deltaY) {
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        if (mChangePosition) {
            long duration = getDuration();
            mSeekTimePosition = (long) (mDownPosition + deltaX * duration / width);
            mSeekTimePosition = Math.max(0, Math.min(duration, mSeekTimePosition));
            if (mCurrentTimeTextView != null) {
                mCurrentTimeTextView.setText(CommonUtil.stringForTime(mSeekTimePosition));
            }
        } else if (mChangeVolume) {
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = (int) (mGestureDownVolume - deltaY * 3 * max / height);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
        } else if (mBrightness) {
            Activity activity = CommonUtil.scanForActivity(getContext());
            if (activity != null) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                float brightness = mGestureDownBrightness - deltaY * 3 / height;
                lp.screenBrightness = Math.max(0.01f, Math.min(1f, brightness));
                activity.getWindow().setAttributes(lp);
            }
        }
    }

    private void touchSurfaceUp() {
        if (mChangePosition) {
            seekTo(mSeekTimePosition);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onTouchScreenSeekPosition(mOriginUrl, mTitle, this);
            }
        } else if (mChangeVolume) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onTouchScreenSeekVolume(mOriginUrl, mTitle, this);
            }
        } else if (mBrightness) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onTouchScreenSeekLight(mOriginUrl, mTitle, this);
            }
        }
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }

    /** double tap: pause or resume */
    protected void touchDoubleUp() {
        if (mHadPlay) {
            clickStartIcon();
        }
    }

    /** shows or hides the controls of the layout */
    protected void onClickUiToggle() {
        // Controls stay as toggled until the next tap, because this stub starts no timer to hide
        // them. GSYVideoPlayer's standard player hides its controls again after a delay.
        boolean show = mBottomContainer == null || mBottomContainer.getVisibility() != View.VISIBLE;
        int state = show ? View.VISIBLE : View.INVISIBLE;
        setViewShowState(mBottomContainer, state);
        setViewShowState(mTitleTextView, state);
        setViewShowState(mBackButton, mIfCurrentIsFullscreen ? state : View.GONE);
        setViewShowState(mStartButton, state);
        setViewShowState(mFullscreenButton, state);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Moves the player to a state and updates the views that show it (start button, loading view,
     * progress updates).
     */
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                cancelProgressTimer();
                setViewShowState(mLoadingProgressBar, View.GONE);
                resetProgressAndTime();
                break;
            case CURRENT_STATE_PREPAREING:
                cancelProgressTimer();
                resetProgressAndTime();
                setViewShowState(mLoadingProgressBar, View.VISIBLE);
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PAUSE:
                setViewShowState(mLoadingProgressBar, View.GONE);
                startProgressTimer();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                setViewShowState(mLoadingProgressBar, View.VISIBLE);
                startProgressTimer();
                break;
            case CURRENT_STATE_ERROR:
                cancelProgressTimer();
                setViewShowState(mLoadingProgressBar, View.GONE);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                setViewShowState(mLoadingProgressBar, View.GONE);
                long duration = getDuration();
                setProgressAndTime(100, 100, (int) duration, (int) duration);
                break;
            default:
                break;
        }
        if (mStartButton != null) {
            mStartButton.setSelected(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START);
        }
    }

    private void startProgressTimer() {
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.post(mProgressRunnable);
    }

    private void cancelProgressTimer() {
        mHandler.removeCallbacks(mProgressRunnable);
    }

    private void updateTextAndProgress() {
        long position = getCurrentPositionWhenPlaying();
        long duration = getDuration();
        int progress = duration > 0 ? (int) (position * 100 / duration) : 0;
        int secProgress = mBufferPoint;
        setProgressAndTime(progress, secProgress, (int) position, (int) duration);
        if (mGSYVideoProgressListener != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mGSYVideoProgressListener.onProgress(progress, secProgress, (int) position, (int) duration);
        }
    }

    /** shows the progress (percent), buffer (percent) and times (ms) */
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        if (mProgressBar != null && !mTouchingProgressBar) {
            mProgressBar.setProgress(progress);
            mProgressBar.setSecondaryProgress(secProgress);
        }
        if (mCurrentTimeTextView != null && !mTouchingProgressBar && !mChangePosition) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(currentTime));
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(CommonUtil.stringForTime(totalTime));
        }
    }

    protected void resetProgressAndTime() {
        mBufferPoint = 0;
        setProgressAndTime(0, 0, 0, 0);
    }

    /* ---------------- set up ---------------- */

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, (File) null, title);
    }

    /**
     * Sets the url to play (startPlayLogic starts it). False for an empty url, which is not taken.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        if (TextUtils.isEmpty(url)) {
            Debuger.printfError("setUp with an empty url");
            return false;
        }
        mSetUpLazy = false;
        mOriginUrl = url;
        mUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mTitle = title == null ? "" : title;
        mSeekOnStart = -1;
        mCurrentPosition = 0;
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitle);
        }
        return true;
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        if (!setUp(url, cacheWithPlay, cachePath, title)) {
            return false;
        }
        mMapHeadData.clear();
        if (mapHeadData != null) {
            mMapHeadData.putAll(mapHeadData);
        }
        return true;
    }

    /**
     * Records the url only; it is set up when startPlayLogic runs.
     */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        mOriginUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mSetUpLazy = true;
        mTitle = title == null ? "" : title;
        if (mapHeadData != null) {
            mMapHeadData.clear();
            mMapHeadData.putAll(mapHeadData);
        }
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitle);
        }
        return true;
    }

    public void setMapHeadData(Map<String, String> headData) {
        if (mMapHeadData == null) {
            mMapHeadData = new HashMap<>();
        }
        mMapHeadData.clear();
        if (headData != null) {
            mMapHeadData.putAll(headData);
        }
    }

    /* ---------------- playing ---------------- */

    /**
     * Starts playing the url that was set up. Without a url it only logs.
     */
    public void startPlayLogic() {
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onClickStartThumb(mOriginUrl, mTitle, this);
        }
        if (mSetUpLazy) {
            String url = mOriginUrl;
            Map<String, String> headers = new HashMap<>(mMapHeadData);
            if (!setUp(url, mCache, mCachePath, headers, mTitle)) {
                return;
            }
        }
        prepareVideo();
    }

    protected void prepareVideo() {
        startPrepare();
    }

    protected void startPrepare() {
        if (TextUtils.isEmpty(mUrl)) {
            Debuger.printfError(getClass().getSimpleName() + " has no url to play");
            return;
        }
        GSYVideoViewBridge manager = getGSYVideoManager();
        GSYMediaPlayerListener current = manager.listener();
        if (current != null && current != this) {
            current.onCompletion();
        }
        mBoundVideoManager = manager;
        manager.setListener(this);
        manager.setPlayTag(mPlayTag);
        manager.setPlayPosition(mPlayPosition);
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        setKeepScreenOn(true);
        mBackUpPlayingBufferState = -1;
        manager.setDisplay(mSurface);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        manager.prepare(mUrl, mMapHeadData, mLooping, mSpeed, mCache, mCachePath);
    }

    /**
     * The start button: starts, pauses, resumes or replays depending on the state.
     */
    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl) && !mSetUpLazy) {
            Debuger.printfError("no url to play");
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            if (mVideoAllCallBack != null) {
                if (mCurrentState == CURRENT_STATE_ERROR) {
                    mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
                }
            }
            if (mSetUpLazy) {
                startPlayLogic();
            } else {
                startPrepare();
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            onVideoPause();
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickResumeFullscreen(mOriginUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
                }
            }
            onVideoResume();
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
            }
            if (isCurrentMediaListener() && mBoundVideoManager.isPrepared()) {
                mBoundVideoManager.seekTo(0);
                mBoundVideoManager.start();
                setStateAndUi(CURRENT_STATE_PLAYING);
            } else {
                startPrepare();
            }
        }
    }

    /** pauses a playing video, keeping its position */
    @Override
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (isCurrentMediaListener()) {
                mCurrentPosition = mBoundVideoManager.getCurrentPosition();
                mBoundVideoManager.pause();
            }
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    /** resumes a paused video; one whose media player was freed is prepared again at its position */
    @Override
    public void onVideoResume() {
        if (mCurrentState != CURRENT_STATE_PAUSE) {
            return;
        }
        if (isCurrentMediaListener() && mBoundVideoManager.isPrepared()) {
            mBoundVideoManager.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else {
            mSeekOnStart = mCurrentPosition;
            startPrepare();
        }
    }

    public void seekTo(long position) {
        if (isCurrentMediaListener() && mBoundVideoManager.isPrepared()) {
            mBoundVideoManager.seekTo(position);
        } else {
            mSeekOnStart = position;
        }
    }

    protected void seekToPercent(int percent) {
        long duration = getDuration();
        if (duration > 0) {
            seekTo(duration * percent / 100);
        }
    }

    public void setSpeed(float speed) {
        mSpeed = speed <= 0 ? 1f : speed;
        if (isCurrentMediaListener()) {
            mBoundVideoManager.setSpeed(mSpeed);
        }
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    /* ---------------- manager events ---------------- */

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING || !isCurrentMediaListener()) {
            return;
        }
        mBoundVideoManager.start();
        if (mSeekOnStart > 0) {
            mBoundVideoManager.seekTo(mSeekOnStart);
            mSeekOnStart = -1;
        }
        mHadPlay = true;
        setStateAndUi(CURRENT_STATE_PLAYING);
        applyVideoTransform();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onAutoCompletion() {
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        setKeepScreenOn(false);
        abandonAudioFocus();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onCompletion() {
        if (isCurrentMediaListener()) {
            long position = mBoundVideoManager.getCurrentPosition();
            if (position > 0) {
                mCurrentPosition = position;
            }
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
        setKeepScreenOn(false);
        abandonAudioFocus();
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_PREPAREING) {
            mBufferPoint = percent;
        }
    }

    @Override
    public void onSeekComplete() {
        Debuger.printfLog("onSeekComplete");
    }

    @Override
    public void onError(int what, int extra) {
        Debuger.printfError("onError " + what + " " + extra + " url=" + mUrl);
        // 38 / -38: a call in the wrong media player state, not a failure of the media.
        if (what == 38 || what == -38) {
            return;
        }
        setStateAndUi(CURRENT_STATE_ERROR);
        setKeepScreenOn(false);
        abandonAudioFocus();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                mBackUpPlayingBufferState = mCurrentState;
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mBackUpPlayingBufferState != -1 && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                setStateAndUi(mBackUpPlayingBufferState);
            }
            mBackUpPlayingBufferState = -1;
        }
    }

    @Override
    public void onVideoSizeChanged() {
        applyVideoTransform();
    }

    @Override
    public void onBackFullscreen() {
        backFromFull(getContext());
    }

    private void abandonAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    /* ---------------- state and getters ---------------- */

    /** true when this player is the one the manager it last prepared on reports to */
    protected boolean isCurrentMediaListener() {
        return mBoundVideoManager != null && mBoundVideoManager.listener() == this;
    }

    public boolean isInPlayingState() {
        return mCurrentState >= 0 && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public long getCurrentPositionWhenPlaying() {
        if (isCurrentMediaListener() && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            long position = mBoundVideoManager.getCurrentPosition();
            mCurrentPosition = position;
            return position;
        }
        return mCurrentPosition;
    }

    public long getDuration() {
        return isCurrentMediaListener() ? mBoundVideoManager.getDuration() : 0;
    }

    public int getCurrentVideoWidth() {
        return isCurrentMediaListener() ? mBoundVideoManager.getCurrentVideoWidth() : 0;
    }

    public int getCurrentVideoHeight() {
        return isCurrentMediaListener() ? mBoundVideoManager.getCurrentVideoHeight() : 0;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener videoProgressListener) {
        mGSYVideoProgressListener = videoProgressListener;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag == null ? "" : playTag;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public String getUrl() {
        return mOriginUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public Map<String, String> getMapHeadData() {
        return mMapHeadData;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }
}

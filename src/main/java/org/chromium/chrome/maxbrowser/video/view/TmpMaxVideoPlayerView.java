package org.chromium.chrome.maxbrowser.video.view;

import android.content.Context;
import android.util.AttributeSet;

import java.io.File;

import org.chromium.chrome.maxbrowser.util.video.VideoUtil;

import ricky.easybrowser.apimode.MultiPlayVideoItem;
import ricky.easybrowser.apimode.OnMultiVideoSelectCallback;

/**
 * The player of one tile of the multi-line popup (item_multi_video_play_view). It runs in API
 * mode: it only shows the video, and a tap on it while it plays hands it on as the chosen player
 * (OnMultiVideoSelectCallback.onMultiVideoSelect with itself), after which it shows its controls.
 * A playback error goes to the TmpMaxVideoCallBack; {@link #switchVideoPlayManager()} then tries
 * once more with a new manager on the other player core, and a second failure is reported as
 * onMultiVideoPlayError.
 */
public class TmpMaxVideoPlayerView extends MaxVideoPlayerView {

    public interface TmpMaxVideoCallBack {
        void playError();
    }

    private OnMultiVideoSelectCallback mOnMultiVideoSelectCallback;
    private MultiPlayVideoItem mMultiPlayVideoItem;
    private TmpMaxVideoCallBack mTmpMaxVideoCallBack;
    private boolean mSwitchedManager;

    public TmpMaxVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMultiVideoSelectCallback(OnMultiVideoSelectCallback onMultiVideoSelectCallback) {
        mOnMultiVideoSelectCallback = onMultiVideoSelectCallback;
    }

    public void setMultiPlayVideoItem(MultiPlayVideoItem multiPlayVideoItem) {
        mMultiPlayVideoItem = multiPlayVideoItem;
    }

    /** the tile's position in the popup; not needed here */
    public void setPosition(int position) {
    }

    public void setTmpMaxVideoCallBack(TmpMaxVideoCallBack tmpMaxVideoCallBack) {
        mTmpMaxVideoCallBack = tmpMaxVideoCallBack;
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        boolean result = super.setUp(url, cacheWithPlay, cachePath, title);
        if (result) {
            // a new source gets its own retry
            mSwitchedManager = false;
        }
        return result;
    }

    /**
     * After a playback error: the first time, frees the player's manager and plays the same
     * source again on a new one with the other player core; after that, reports the error to the
     * select callback.
     */
    public void switchVideoPlayManager() {
        if (mSwitchedManager) {
            if (mOnMultiVideoSelectCallback != null && mMultiPlayVideoItem != null) {
                mOnMultiVideoSelectCallback.onMultiVideoPlayError(mMultiPlayVideoItem);
            }
            return;
        }
        mSwitchedManager = true;
        int core = getPlayerCore() == VideoUtil.PLAYER_CORE_IJK ? VideoUtil.PLAYER_CORE_SYSTEM : VideoUtil.PLAYER_CORE_IJK;
        releaseVideos();
        setPlayerCore(core);
        startPlayLogic();
    }

    @Override
    public void onError(int what, int extra) {
        int stateBefore = mCurrentState;
        super.onError(what, extra);
        if (mCurrentState != CURRENT_STATE_ERROR || stateBefore == CURRENT_STATE_ERROR) {
            return;
        }
        // Handled after the media player's callback has returned.
        mHandler.post(() -> {
            if (mCurrentState != CURRENT_STATE_ERROR) {
                return;
            }
            if (mTmpMaxVideoCallBack != null) {
                mTmpMaxVideoCallBack.playError();
            }
        });
    }

    /**
     * In API mode a tap selects this player once it has played and while it plays.
     */
    @Override
    protected void onClickUiToggle() {
        if (!isApi()) {
            super.onClickUiToggle();
            return;
        }
        if (!mHadPlay || !isInPlayingState() || mOnMultiVideoSelectCallback == null) {
            return;
        }
        OnMultiVideoSelectCallback callback = mOnMultiVideoSelectCallback;
        // handed on once; later errors and taps no longer go to the popup
        mOnMultiVideoSelectCallback = null;
        mTmpMaxVideoCallBack = null;
        setIsApi(false);
        callback.onMultiVideoSelect(mMultiPlayVideoItem, this);
    }
}

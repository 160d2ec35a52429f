/*
 * One row of the multi-video stack that inflates a player with labels and binds a
 * MultiPlayVideoItem to it. It reports the outcome of its first progress callback to the container
 * through MultiPlayVideoItemViewInterface. bindItem configures and starts the player, and
 * onReceiveSourceUrl later feeds it a source URL once, guarded by a flag. While attached, the row
 * is registered with BrowserConfigManager so countdown updates reach changeDjsTime.
 */
package ricky.easybrowser.apimode;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.chromium.chrome.maxbrowser.util.video.VideoUtil;
import org.chromium.chrome.maxbrowser.video.view.TmpMaxVideoPlayerView;

import ricky.easybrowser.R;
import ricky.easybrowser.utils.BrowserConfigManager;

public class MultiPlayVideoItemView extends FrameLayout implements OnMultiPlayVideoChangeStateCallback {

    @BindView(R.id.tvPlayLineName)
    TextView tvPlayLineName;
    @BindView(R.id.tvCurrentPlayTime)
    TextView tvCurrentPlayTime;
    @BindView(R.id.standardVideoPlayer)
    TmpMaxVideoPlayerView standardVideoPlayer;
    @BindView(R.id.videoPixel)
    TextView videoPixel;
    @BindView(R.id.videoloadText)
    TextView videoloadText;

    /**
     * Compared by reference in the container's lookups, so it must be the same object the
     * container was given.
     */
    MultiPlayVideoItem multiPlayVideoItem; //当前任务的item
    /**
     * Kept so the anonymous listeners below can pass this row to the container callbacks.
     */
    private MultiPlayVideoItemView thisObject = null;
    /**
     * Set after the first progress callback, so success or failure is reported only once per row.
     */
    private boolean isGetVideoInfo = false; //是否已经检测到视频信息
    /**
     * Set on the first onReceiveSourceUrl call; the container uses it to skip rows that already
     * have a URL.
     */
    private boolean isGetVideoUrl = false; //是否已经拿到视频URL

    public MultiPlayVideoItemViewInterface mMultiPlayerListener = null; //外部监听器

    /**
     * Reused and cleared for each source so headers from an earlier URL do not carry over.
     */
    private Map<String, String> newCommonHeaders = null;
     @Override
     public void changeDjsTime(int djsTime) {
            if(videoloadText!=null) {
                videoloadText.setText("视频加载中,请等待" + djsTime + "秒");
            }
     }

    /**
     * Implemented by the container: success moves the row to the top, error removes it and
     * releases its player, and the validity check counts against the six-video cap.
     */
    public interface MultiPlayVideoItemViewInterface {
        void playSuccessItem(MultiPlayVideoItemView multiPlayVideoItemView);

        void playErrorItem(MultiPlayVideoItemView multiPlayVideoItemView);

        boolean isPlayMaxVaild(MultiPlayVideoItemView multiPlayVideoItemView); //判断当前播放器是否有效，超过上限后就不再播放了
    }

    public MultiPlayVideoItemView(@NonNull Context context, MultiPlayVideoItemViewInterface multiPlayVideoItemViewInterface) {
        this(context, multiPlayVideoItemViewInterface, null);
    }

    public MultiPlayVideoItemView(@NonNull Context context, MultiPlayVideoItemViewInterface multiPlayVideoItemViewInterface, @Nullable AttributeSet attrs) {
        this(context, multiPlayVideoItemViewInterface, attrs, 0);
    }

    public MultiPlayVideoItemView(@NonNull Context context, MultiPlayVideoItemViewInterface multiPlayVideoItemViewInterface, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mMultiPlayerListener = multiPlayVideoItemViewInterface;
        // Inflation must come before ButterKnife.bind, which looks up the labelled views inside
        // the inflated layout.
        inflate(context, R.layout.item_multi_video_play_view, this);
        ButterKnife.bind(this);
        thisObject = this;
        newCommonHeaders = new HashMap<>();
    }

    /**
     * 清空资源地址后重新开始播放
     */
    void onReceiveResetSourceUrl() {
        tvCurrentPlayTime.setText(CommonUtil.stringForTime(0));
        VideoUtil.addIjkPlayerConfig();
        // The stored source is cleared before setup, so the lazy setup and restart run without the
        // earlier URL.
        multiPlayVideoItem.setSourceUrl("");
        String sourceUrl = multiPlayVideoItem.getSourceUrl();
        standardVideoPlayer.setUpLazy(sourceUrl, false, null, null, multiPlayVideoItem.getVideoTitle());
        standardVideoPlayer.startPlayLogic();
    }

    @Override
    protected void onAttachedToWindow() {
        // Registered on attach and removed on detach, so the config manager only reaches rows that
        // are in a window.
        BrowserConfigManager.getInstance().addVideoChangelister(this);
        super.onAttachedToWindow();
        Log.d("MultiPlayVideoItemView", "onAttachedToWindow: ");
    }

    @Override
    public void onDetachedFromWindow() {
        BrowserConfigManager.getInstance().removeVideoChangelister(this);
        super.onDetachedFromWindow();
        Log.d("MultiPlayVideoItemView", "onDetachedFromWindow: ");
    }

    public  boolean testVideoUrlState( ) {
        return isGetVideoUrl;
    }

    public void playVideoItem(MultiPlayVideoItem multiPlayVideoItem) {
        onReceiveSourceUrl(multiPlayVideoItem);
    }

    /**
     * 获取到资源后的操作
     *
     * @param videoItem
     */
    void onReceiveSourceUrl(MultiPlayVideoItem videoItem) {
        // A second call is ignored, so each row takes a single source URL.
        if (isGetVideoUrl) {
            Log.d("isGetVideoInfo", "error");
            return;
        }
        isGetVideoUrl = true;
        VideoUtil.addIjkPlayerConfig();
        String sourceUrl;
        multiPlayVideoItem = videoItem;
        // With an empty source the player keeps whatever bindItem set up and is only started
        // again.
        if (!TextUtils.isEmpty(videoItem.getSourceUrl())) {
            sourceUrl = videoItem.getSourceUrl();
            newCommonHeaders.clear();
            // A Referer header is sent only for URLs containing this host; other URLs go with an
            // empty header map.
            if (sourceUrl.contains("mgtv.com")) {
                newCommonHeaders.put("Referer", "http://www.mgtv.com");
            }
            standardVideoPlayer.setMapHeadData(newCommonHeaders);
            standardVideoPlayer.setUp(sourceUrl, false, "");
            Log.d("videoItemUrl", "tag +" + standardVideoPlayer.getKey() + " url = " + sourceUrl);
        }
        standardVideoPlayer.startPlayLogic();
    }
    void bindItem(int positon, final MultiPlayVideoItem multiVideoItem, OnMultiVideoSelectCallback onMultiVideoSelectCallback) {
        multiPlayVideoItem = multiVideoItem;
        tvCurrentPlayTime.setText(CommonUtil.stringForTime(0));
        tvPlayLineName.setText(String.format("线路：%s", multiVideoItem.getPlayLineName()));
        // The line label is filled but kept hidden.
        tvPlayLineName.setVisibility(View.GONE);
        VideoUtil.addIjkPlayerConfig();
        standardVideoPlayer.setIsApi(true);
        standardVideoPlayer.setOnMultiVideoSelectCallback(onMultiVideoSelectCallback);
        standardVideoPlayer.setMultiPlayVideoItem(multiVideoItem);
        standardVideoPlayer.setPosition(positon);
        standardVideoPlayer.setTmpMaxVideoCallBack(new TmpMaxVideoPlayerView.TmpMaxVideoCallBack() {
            @Override
            public void playError() {
                Log.d("videoItemUrl", "playError:tag =" + standardVideoPlayer.getKey() + "url=" + multiVideoItem.getSourceUrl());
                // On a playback error the player switches its playback manager instead of
                // reporting to the container.
                standardVideoPlayer.switchVideoPlayManager();
            }
        });
        standardVideoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                // Only the first progress callback decides the outcome; later ones skip this block
                // and just update the duration label.
                if (!isGetVideoInfo  && mMultiPlayerListener!=null) {
                    // Native web videos count as success at once and return, so they never use a
                    // slot in the container's cap.
                    if(multiVideoItem.getIsWebNativeVideo()) {
                        String sizeStr = "分辨率:" + standardVideoPlayer.getCurrentVideoWidth() + "X" + standardVideoPlayer.getCurrentVideoHeight();
                        videoPixel.setText(sizeStr);
                        isGetVideoInfo = true;
                        tvCurrentPlayTime.setText(String.format("总时长: %s", CommonUtil.stringForTime(duration)));
                        mMultiPlayerListener.playSuccessItem(thisObject);
                        return;
                    }else  if (duration > 100 && mMultiPlayerListener.isPlayMaxVaild(thisObject)) {
                        String sizeStr = "分辨率:" + standardVideoPlayer.getCurrentVideoWidth() + "X" + standardVideoPlayer.getCurrentVideoHeight();
                        videoPixel.setText(sizeStr);
                        mMultiPlayerListener.playSuccessItem(thisObject);
                    } else {
                        mMultiPlayerListener.playErrorItem(thisObject);
                    }
                }
                isGetVideoInfo = true;
                videoloadText.setVisibility(View.INVISIBLE);
                tvCurrentPlayTime.setText(String.format("总时长: %s", CommonUtil.stringForTime(duration)));
            }
        });
        // Tags the player so the container's releaseAllVideos finds it among the managers.
        standardVideoPlayer.setPlayTag(MultiPlayVideoContainerView.TAG);
        standardVideoPlayer.setPlayPosition(positon);
        standardVideoPlayer.startPlayLogic();

    }
}

package ricky.easybrowser.apimode;

import org.chromium.chrome.maxbrowser.video.view.MaxVideoPlayerView;

/**
 * 多视频选择回调
 */
public interface OnMultiVideoSelectCallback {
    /**
     * 用户选择了一个视频
     *
     * @param multiPlayVideoItem 选中的视频
     * @param maxVideoPlayerView 正在播放它的播放器(已从弹窗中移除)，可能为null
     */
    void onMultiVideoSelect(MultiPlayVideoItem multiPlayVideoItem, MaxVideoPlayerView maxVideoPlayerView);

    /**
     * 播放出错，默认不处理
     */
    default void onMultiVideoPlayError(MultiPlayVideoItem multiPlayVideoItem) {
    }
}

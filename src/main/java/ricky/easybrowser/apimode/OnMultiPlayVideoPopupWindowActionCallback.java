package ricky.easybrowser.apimode;

/**
 * 多视频弹窗动作回调
 * 1 弹窗已显示, 2 加载间隔改变(Integer), 3 用户选择了视频(MultiPlayVideoItem, MaxVideoPlayerView),
 * 4 弹窗关闭, 5 播放出错(MultiPlayVideoItem)
 */
public interface OnMultiPlayVideoPopupWindowActionCallback {
    void onMultiPlayVideoPopupWindowAction(int action, Object... actionArgs);
}

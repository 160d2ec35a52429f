package ricky.easybrowser.apimode;

/**
 * 多视频弹窗倒计时监听，通过 BrowserConfigManager.addVideoChangelister 注册，
 * postVideoChangeNotifi 每秒把剩余秒数发给每个监听者
 */
public interface OnMultiPlayVideoChangeStateCallback {
    /**
     * @param djsTime 倒计时剩余秒数
     */
    void changeDjsTime(int djsTime);
}

/*
 * A single no-argument callback; BrowserActivity registers one that shows a toast.
 */
package ricky.easybrowser.apimode;

/**
 * 多视频搜索结束回调(弹窗关闭，加载任务全部销毁后)
 */
public interface OnMultiVideoFinishCallback {
    void onMultiVideoFinish();
}

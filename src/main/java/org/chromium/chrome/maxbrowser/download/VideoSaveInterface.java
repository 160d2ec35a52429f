/*
 * Callbacks for FileDownloader task events, each passing the library task together with its
 * DownloadVideoBean. completed also receives the HlsBean segment that finished, and destroy and
 * clearAsset leave their behaviour to implementers.
 */
package org.chromium.chrome.maxbrowser.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

public interface VideoSaveInterface {

    void started(final BaseDownloadTask task, DownloadVideoBean videoVideoBean);

    void connected(BaseDownloadTask task, DownloadVideoBean videoVideoBean, String etag, boolean isContinueDownload, int soFarBytes, int totalBytes);

    void progress(BaseDownloadTask task, DownloadVideoBean videoVideoBean, int soFarBytes, int totalBytes);

    void paused(BaseDownloadTask task, DownloadVideoBean videoVideoBean, int soFarBytes, int totalBytes);

    void completed(BaseDownloadTask task, DownloadVideoBean videoVideoBean, HlsBean hlsBean);

    void pending(BaseDownloadTask task, DownloadVideoBean videoVideoBean, int soFarBytes, int totalBytes);

    void error(BaseDownloadTask task, DownloadVideoBean videoVideoBean, Throwable e);

    void destroy();

    void clearAsset();
}

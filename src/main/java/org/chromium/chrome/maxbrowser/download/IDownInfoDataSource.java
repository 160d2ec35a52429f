package org.chromium.chrome.maxbrowser.download;

import com.mivetor.guangchangwu.lib.base.api.OnLoadDataCallback;

import java.util.List;

/**
 * Storage operations for download records. Several come both as a form that returns its result
 * directly and as a form that reports through OnLoadDataCallback. Records are addressed either by
 * their page and video addresses or by the int primary key.
 */
public interface IDownInfoDataSource {
    boolean saveDownloadVideo(DownloadVideoBean bean);
    void saveDownloadVideo(DownloadVideoBean bean, OnLoadDataCallback<DownloadVideoBean> callback);

    DownloadVideoBean findVideoInfoByUrl(String webUrl, String url);

    boolean deleteDownloadVideo(DownloadVideoBean bean);

    void deleteAllDownloadVideo(OnLoadDataCallback<Void> callback);

    void queryAllDownInfoList(OnLoadDataCallback<List<DownloadVideoBean>> callback);

    boolean isVideoHasExist(String webUrl, String url);

    boolean modifyDownloadProgress(String webUrl, String url, float progress, OnLoadDataCallback<DownloadVideoBean> callback);

    boolean modifyDownloadProgress(int id, float progress, OnLoadDataCallback<DownloadVideoBean> callback);

    boolean modifyPlayProgress(String webUrl, String url, float progress, OnLoadDataCallback<DownloadVideoBean> callback);

    boolean modifyPlayProgress(int id, float progress, OnLoadDataCallback<DownloadVideoBean> callback);

    void saveDownloadVideoAndDelHls(final DownloadVideoBean bean, final OnLoadDataCallback<DownloadVideoBean> callback);

    void deleteOneDownloadVideo(DownloadVideoBean bean, OnLoadDataCallback<DownloadVideoBean> callback);
}

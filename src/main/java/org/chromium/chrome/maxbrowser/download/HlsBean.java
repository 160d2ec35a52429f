/*
 * Records one HLS segment of an m3u8 download in Realm: its source URL, local file path, size,
 * progress, status and an id and parentId. Each segment tracks its own FileDownloader status apart
 * from the owning DownloadVideoBean.
 */
package org.chromium.chrome.maxbrowser.download;

import com.liulishuo.filedownloader.model.FileDownloadStatus;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class HlsBean extends RealmObject implements Serializable {

    /**
     * As the Realm primary key, the segment URL must be unique, so two segments with the same URL
     * cannot be stored as separate records.
     */
    @PrimaryKey
    private String hlsUrl;
    private String localPath;
    private long fileSize;
    /**
     * Starts at 0f, and the same float value is persisted on each save.
     */
    private float downloadProgress;
    private int downloadStatus;
    private int id;
    private int parentId;

    /**
     * New segments start queued (pending) with an empty localPath and zero progress. hlsUrl stays null
     * until set, and getHlsUrl then returns "".
     */
    public HlsBean(){
        setLocalPath("");
        setDownloadProgress(0f);
        // 排队中,等待下载
        setDownloadStatus(FileDownloadStatus.pending);
    }

    public String getHlsUrl() {
        return hlsUrl == null ? "" : hlsUrl;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public float getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(float downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}

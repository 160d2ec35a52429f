/*
 * Holds one video download as a Realm record: page and video addresses, local file paths, size,
 * duration, progress, an int status code and, for m3u8 videos, a RealmList of HlsBean segments
 * with their iv and key bytes. The status code feeds several separate if-else chains for the
 * action label, status text, color resource, title prefix and the error and completion checks.
 * Because those chains are separate, one code can read as active in one and idle in another.
 * getDownloadPoressFix combines downloadingIndex with the segment list size to turn one segment's
 * percent into an overall percent. tag and isDelete live only in memory, since Realm skips @Ignore
 * fields.
 */
package org.chromium.chrome.maxbrowser.download;

import android.text.TextUtils;

import com.liulishuo.filedownloader.model.FileDownloadStatus;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

import org.chromium.chrome.maxbrowser.download.util.DownloadUtil;

import ricky.easybrowser.R;

/**
 * Realm-stored download record that is also Serializable. Status is a plain int: FileDownloader's
 * FileDownloadStatus codes, and the two codes declared below.
 */
public class DownloadVideoBean extends RealmObject implements Serializable {

    /**
     * Declared as byte but compared against the int downloadStatus, so Java widens it to -100 and
     * the sign is kept.
     */
    public static final byte FileDownloadStatus_compose = -100;
    public static final byte FileDownloadStatus_downloaded = -101;

    /**
     * isM3u8 tests only for 1, so any other stored value, not just 0, is treated as a plain file.
     */
    public static final int VIDEO_TYPE_M3U8 = 1;
    public static final int VIDEO_TYPE_OTHER = 0;

    /**
     * The constructor never sets the primary key, so it stays 0 until setId is called; equals also
     * treats matching ids as equal.
     */
    @PrimaryKey
    private int id;
    private String videoName;
    private String webUrl;
    private String videoUrl;
    private int videoType;
    /**
     * 下载状态：
     * -3:下载完成
     * -2:暂停中
     * -1:下载错误
     * 0:未下载
     * 1: 排队中,等待下载
     * 2: 下载中
     * 3: 下载中
     */
    private int downloadStatus;
    /**
     * 当前下载到第几个hls文件视频数
     */
    private int downloadingIndex;
    //下載的文件路徑
    private String localPath;
    //m3u8视频文件路径
    private String m3u8TotalFilePath;
    private long fileSize;
    private long duration;
    /**
     * 下载进度
     */
    private float downloadProgress;
    /**
     * Not persisted by Realm, so a record read back from the database always has a null tag.
     */
    @Ignore
    private Object tag;
    /**
     * Not persisted either, so the flag resets to false on every copy that the constructor builds.
     */
    @Ignore
    private boolean isDelete;
    /**
     * 播放的进度
     */
    private float playProgress;
    /** m3u8加密视频的解密因子 iv */
    private byte[] ivBase64Byte;
    /** m3u8加密视频的解密因子 key */
    private byte[] keyBase64Byte;
    /**
     * Milliseconds since the epoch, stamped once in the constructor and replaced only through
     * setCreateTime.
     */
    private long createTime;

    private int downError;

    //m3u8下载文件分片列表
    private RealmList<HlsBean> m3u8HlsBeans;

    /**
     * Realm needs this public no-arg constructor. The string fields start as "" rather than null,
     * but id, fileSize, duration, the iv and key arrays and m3u8HlsBeans keep their Java defaults
     * of 0 or null.
     */
    public DownloadVideoBean() {
        setPlayProgress(0);
        setVideoName("");
        setWebUrl("");
        setVideoUrl("");
        setVideoType(VIDEO_TYPE_OTHER);
        setDownloadProgress(0);
        // 0 is not a FileDownloader status code here. getStatusText shows it as not downloaded,
        // getActionText as "开始", and getActionTextColor gives it blue.
        setDownloadStatus(0);
        setM3u8TotalFilePath("");
        setLocalPath("");
        setDownloadingIndex(0);
        setDownError(0);
        isDelete = false;
        setCreateTime(System.currentTimeMillis());
    }

    public byte[] getIvBase64Byte() {
        return ivBase64Byte;
    }

    public void setIvBase64Byte(byte[] ivBase64Byte) {
        this.ivBase64Byte = ivBase64Byte;
    }

    public byte[] getKeyBase64Byte() {
        return keyBase64Byte;
    }

    public void setKeyBase64Byte(byte[] keyBase64Byte) {
        this.keyBase64Byte = keyBase64Byte;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setDownError(int downError){
        this.downError = downError;
    }

    public int getDownError(){
        return downError;
    }

    /**
     * Button label: compose, pending, connected, progress, retry and started give "暂停", completed
     * gives "播放", and every other code, paused and error included, falls back to "开始".
     */
    public String getActionText() {
        int downloadStatus = getDownloadStatus();
        // Any code not matched by the branches below keeps this default label.
        String actionText = "开始";
        //下载中逻辑
        if (downloadStatus == DownloadVideoBean.FileDownloadStatus_compose) {
            actionText = "暂停";
        } else if (downloadStatus == FileDownloadStatus.completed) { //下载完成
            actionText = "播放";
        } else if (downloadStatus == FileDownloadStatus.progress ||
                downloadStatus == FileDownloadStatus.started ||
                downloadStatus == FileDownloadStatus.connected ||
                downloadStatus == FileDownloadStatus.retry) { //执行中
            actionText = "暂停";
        } else if (downloadStatus == FileDownloadStatus.pending) {
            actionText = "暂停";
        }
        return actionText;
    }

    /**
     * Codes not listed, such as retry, warn or downloaded, reach the final else and read as not
     * downloaded.
     */
    public String getStatusText() {
        int taskDownloadStatus = getDownloadStatus();
        String taskStatus = "未下载";
        if (taskDownloadStatus == 0) {
            taskStatus = "未下载";
        } else if (taskDownloadStatus == FileDownloadStatus.completed) {
            taskStatus = "下载完成";
        } else if (taskDownloadStatus == FileDownloadStatus.paused) {
            taskStatus = "暂停";
        } else if (taskDownloadStatus == FileDownloadStatus.progress ||
                taskDownloadStatus == FileDownloadStatus.connected) { //执行中
            taskStatus = "下载中..";
        } else if (taskDownloadStatus == FileDownloadStatus.pending) {
            taskStatus = "队列中..";
        } else if (taskDownloadStatus == FileDownloadStatus.error) {
            taskStatus = "未知错误,下载失败,请点\"开始\"重新下载,如果不能下载，请点\"重新下载\"";
        } else if (taskDownloadStatus == FileDownloadStatus.started) {
            taskStatus = "开始下载";
        } else if (taskDownloadStatus == DownloadVideoBean.FileDownloadStatus_compose) {
            taskStatus = "下载中..";
        } else {
            taskStatus = "未下载";
        }
        return taskStatus;
    }

    public boolean isComplete(){
        // Compares only against FileDownloader's completed code, so the custom
        // FileDownloadStatus_downloaded does not count as complete.
        return getDownloadStatus() == FileDownloadStatus.completed;
    }

    /**
     * Any code not listed keeps orange, completed among them. downloaded, warn, paused, error and 0
     * give blue; compose, pending, connected, progress, retry and started give red.
     */
    public int getActionTextColor() {
        int downloadStatus = getDownloadStatus();
        // Returns a color resource id from R, not a packed ARGB value, so callers must resolve it
        // through Resources.
        int color = R.color.color_orange;
        if (downloadStatus == DownloadVideoBean.FileDownloadStatus_downloaded) {
            color = R.color.color_blue;
        } else if (downloadStatus == DownloadVideoBean.FileDownloadStatus_compose) {
            color = R.color.color_red;
        } else if (downloadStatus == FileDownloadStatus.progress ||
                downloadStatus == FileDownloadStatus.started ||
                downloadStatus == FileDownloadStatus.connected ||
                downloadStatus == FileDownloadStatus.retry) { //执行中
            color = R.color.color_red;
        } else if (downloadStatus == FileDownloadStatus.pending) {
            color = R.color.color_red;
        } else if (downloadStatus == FileDownloadStatus.warn ||
                downloadStatus == FileDownloadStatus.paused ||
                downloadStatus == FileDownloadStatus.error ||
                downloadStatus == 0) {
            color = R.color.color_blue;
        }
        return color;
    }

    /**
     * Only error counts as an error here.
     */
    public boolean isShowDownloadError(){
        return getDownloadStatus() == FileDownloadStatus.error;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getIdString(){
        // Decimal text of the primary key, for example id 42 gives "42".
        return String.valueOf(getId());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(float playProgress) {
        this.playProgress = playProgress;
    }

    public String getVideoName() {
        // Only the name getter maps null to "". The URL and path getters can return null once a
        // setter has stored null.
        return videoName == null ? "" : videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getM3u8TotalFilePath() {
        return m3u8TotalFilePath;
    }

    public void setM3u8TotalFilePath(String m3u8TotalFilePath) {
        this.m3u8TotalFilePath = m3u8TotalFilePath;
    }

    public int getVideoType() {
        return videoType;
    }

    public boolean isM3u8() {
        return videoType == VIDEO_TYPE_M3U8;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public float getDownloadProgress() {
        return downloadProgress;
    }

    /**
     * The progress argument is the current segment's percent, 0 to 100, and the result is the
     * overall percent. For example, with 4 segments, index 1 and progress 50 the result is (1/4 +
     * 0.5/4) * 100 = 37.5. Call setM3u8HlsBeans first, because the list is null after
     * construction.
     */
    public float getDownloadPoressFix(float progress){
        int count = getM3u8HlsBeans().size();
        // index is a float, so index / count divides in floating point. With an empty list, count
        // is 0 and the division gives NaN or Infinity instead of throwing.
        float index = getDownloadingIndex();
        return ((index / count) + (progress * 0.01f / count)) * 100f;
    }

    public void setDownloadProgress(float downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public boolean isExist(String webUrl, String url) {
        // TextUtils.isEmpty covers both null and "", so empty arguments always give false, even
        // when the stored addresses are empty too. Because equals is called on the arguments, null
        // stored fields are not a problem here.
        return !TextUtils.isEmpty(webUrl) && !TextUtils.isEmpty(url) &&
                webUrl.equals(getWebUrl()) && url.equals(getVideoUrl());
    }

    public String getDownloadProgressStr(){
        // Formatting of the 0 to 100 float is left entirely to DownloadUtil.
        return DownloadUtil.getDownloadProgressStr(getDownloadProgress());
    }

    public String getPlayProgressStr(){
        return DownloadUtil.getPlayProgressStr(getPlayProgress());
    }

    /**
     * 下载完成时在名称前显示播放进度
     */
    public String getTitle() {
        // Only completed adds the play-progress prefix; downloaded does not.
        if (getDownloadStatus() == FileDownloadStatus.completed) {
            // The play-progress text from DownloadUtil and the name are joined with "--".
            return getPlayProgressStr() + "--" + getVideoName();
        }
        return getVideoName();
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public RealmList<HlsBean> getM3u8HlsBeans(){
        return m3u8HlsBeans;
    }

    public void setM3u8HlsBeans(RealmList<HlsBean> m3u8HlsBeans){
        this.m3u8HlsBeans = m3u8HlsBeans;
    }

    @Override
    public boolean equals(Object obj) {
        // && binds tighter than ||, so the test is: same id, or both videoUrl and webUrl equal.
        // Two beans still at id 0 are equal whatever their URLs.
        boolean isEquals = false;
        if (obj != null) {
            if (obj instanceof DownloadVideoBean) {
                // When the ids differ, the other bean's getVideoUrl() and getWebUrl() results are
                // dereferenced, so they are expected to be non-null.
                if (((DownloadVideoBean) obj).getId() == getId() || ((DownloadVideoBean) obj).getVideoUrl().equals(getVideoUrl()) &&
                        ((DownloadVideoBean) obj).getWebUrl().equals(getWebUrl())) {
                    isEquals = true;
                }
            }
        }
        return isEquals;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Counts the segments already finished and feeds getDownloadPoressFix as the whole-segment
     * part of the progress.
     */
    public int getDownloadingIndex() {
        return downloadingIndex;
    }

    public void setDownloadingIndex(int downloadingIndex) {
        this.downloadingIndex = downloadingIndex;
    }

    /**
     * Tests the status passed in, not this bean's own. Queued (pending) and compose count as
     * downloading here.
     */
    public boolean isDownloading(int status){
        // paused, error, completed, warn and the custom downloaded code all return false.
        if (status == DownloadVideoBean.FileDownloadStatus_compose ||
                status == FileDownloadStatus.pending ||
                status == FileDownloadStatus.progress ||
                status == FileDownloadStatus.started ||
                status == FileDownloadStatus.connected ||
                status == FileDownloadStatus.retry) {
            return true;
        }
        return false;
    }
}

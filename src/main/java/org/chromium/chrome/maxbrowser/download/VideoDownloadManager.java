/*
 * Runs each video download as a chain of bus events around one map of active records, keyed by
 * record id. A plain video is one FileDownloader task whose completion posts
 * VideoDownloadCompleteEvent. An m3u8 video goes through requestHlsInfo, onGetHlsInfo and then
 * onStartNextTs, followed for each segment in turn by one task, addTsConcat and onConcatFinish,
 * until the index passes the last segment. mRunning marks which records are active: pausing,
 * deleting, an error or completion removes a record, and the listener and bus handlers drop events
 * for records no longer in it. Most status changes go through update, which saves the record and
 * posts it.
 */
package org.chromium.chrome.maxbrowser.download;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.android.ZbWffmpegCmd.AndroidFFmpegCmd;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.mcxiaoke.bus.Bus;
import com.mcxiaoke.bus.annotation.BusReceiver;
import com.mivetor.guangchangwu.lib.base.api.OnLoadDataCallback;
import com.mivetor.guangchangwu.lib.config.Constant;

import io.realm.RealmList;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.chromium.chrome.maxbrowser.download.event.ConcatFinishEvent;
import org.chromium.chrome.maxbrowser.download.event.ConcatProgressEvent;
import org.chromium.chrome.maxbrowser.download.event.GetHlsInfoEvent;
import org.chromium.chrome.maxbrowser.download.event.StartNextTsEvent;
import org.chromium.chrome.maxbrowser.download.event.VideoDownloadCompleteEvent;
import org.chromium.chrome.maxbrowser.download.event.VideoEvent;

import ricky.easybrowser.utils.BrowserConfigManager;

/**
 * Downloads videos into the app's video folder with FileDownloader and keeps a DownloadVideoBean
 * per video (status = FileDownloader's status, progress in percent); every change of a record is
 * posted on the bus as a {@link VideoEvent}. An m3u8 video is read, decrypted and joined by the
 * native ffmpeg bridge (AndroidFFmpegCmd): its segment list comes back as a GetHlsInfoEvent, each
 * segment is downloaded and handed to addTsConcat, and each ConcatFinishEvent starts the next one.
 */
public class VideoDownloadManager implements VideoSaveInterface {

    /**
     * Key of the second task tag. It holds the HlsBean of the segment a task downloads, or null
     * for a plain video, and completed uses it to choose between joining and finishing.
     */
    private static final int TAG_HLS = 1;

    /**
     * Created once by getInstance and never reset, so its bus registration lasts as long as the
     * process.
     */
    private static VideoDownloadManager sInstance;

    /**
     * Replaced by the application context on every getInstance call; it is used only for toasts.
     */
    private Context mContext;
    private final DownInfoRepository mDataSource = new DownInfoRepository();
    /** records being downloaded, by id; their tag is the running task */
    private final Map<Integer, DownloadVideoBean> mRunning = new HashMap<>();

    /**
     * Forwards FileDownloader's callbacks to the VideoSaveInterface methods below, taking the
     * record from the task's tag. Each callback is dropped unless isRunning holds, and warn is
     * ignored.
     */
    private final FileDownloadListener mListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (isRunning(task)) {
                VideoDownloadManager.this.pending(task, beanOf(task), soFarBytes, totalBytes);
            }
        }

        @Override
        protected void started(BaseDownloadTask task) {
            if (isRunning(task)) {
                VideoDownloadManager.this.started(task, beanOf(task));
            }
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            if (isRunning(task)) {
                VideoDownloadManager.this.connected(task, beanOf(task), etag, isContinue, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (isRunning(task)) {
                VideoDownloadManager.this.progress(task, beanOf(task), soFarBytes, totalBytes);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            if (isRunning(task)) {
                // The segment tag decides in completed whether the file is a whole video or one
                // m3u8 segment.
                VideoDownloadManager.this.completed(task, beanOf(task), (HlsBean) task.getTag(TAG_HLS));
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (isRunning(task)) {
                VideoDownloadManager.this.paused(task, beanOf(task), soFarBytes, totalBytes);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            if (isRunning(task)) {
                VideoDownloadManager.this.error(task, beanOf(task), e);
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    };

    /** The native bridge's answers, posted on the bus (they come on its own threads). */
    private final AndroidFFmpegCmd.AndroidFFmpegOnCmdExecListener mFFmpegListener = new AndroidFFmpegCmd.AndroidFFmpegOnCmdExecListener() {
        @Override
        public String ffmpegCmdWillNeedConfigFile(String keyType) {
            return "";
        }

        @Override
        public void ffmpegCmdGetInfoFinish(String path, String keyType, String dataKey, String dataIv, String keyConfig, float duration,
                                           byte[] dataKeyBytes, byte[] dataIvBytes, String configContent, int state, int code) {
            // requestVideoInfo is not used
        }

        @Override
        public void ffmpegCmdHlsFinish(String tsKey, String keyType, float tsSeconds, byte[] dataKeyBytes, byte[] dataIvBytes,
                                       String configContent, int state, int code) {
            // Posting hands the segment list to onGetHlsInfo, which looks the record up by the key
            // sent with requestHlsInfo.
            Bus.getDefault().post(new GetHlsInfoEvent(tsKey, configContent, tsSeconds, keyType, dataKeyBytes, dataIvBytes, code));
        }

        @Override
        public void ffmpegCmdConcatProgress(String tsKey, float tsSeconds) {
            Bus.getDefault().post(new ConcatProgressEvent(tsKey, tsSeconds));
        }

        @Override
        public void ffmpegCmdConcatFinish(String tsKey, String segmentKey, int code) {
            // A non-zero code makes onConcatFinish count an error; zero moves on to the next
            // segment.
            Bus.getDefault().post(new ConcatFinishEvent(tsKey, segmentKey, code));
        }
    };

    private VideoDownloadManager() {
        // Registration lets the @BusReceiver methods below receive events; the singleton is never
        // unregistered here.
        Bus.getDefault().register(this);
    }

    public static synchronized VideoDownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VideoDownloadManager();
        }
        // Set on every call, not just the first, and taken from the application context so that no
        // activity is held.
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    private static DownloadVideoBean beanOf(BaseDownloadTask task) {
        // The untagged slot holds the record, which startTask sets.
        return (DownloadVideoBean) task.getTag();
    }

    /** events of a task that was paused or deleted meanwhile are dropped */
    private boolean isRunning(BaseDownloadTask task) {
        DownloadVideoBean bean = beanOf(task);
        // Both checks compare identity. A record that was paused and restarted has a new task in
        // its tag, so late events from the old task fail the second check. A paused, deleted or
        // failed record is out of mRunning and fails the first.
        return mRunning.get(bean.getId()) == bean && bean.getTag() == task;
    }

    private void toast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves a record for the video (once per video and page) and starts downloading it.
     */
    public void downloadVideo(String videoUrl, String title, String webUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            toast("没有可下载的视频");
            return;
        }
        // A null page address becomes empty before the duplicate check and the record use it.
        webUrl = webUrl == null ? "" : webUrl;
        if (mDataSource.isVideoHasExist(webUrl, videoUrl)) {
            toast("该视频已在下载列表中");
            return;
        }
        DownloadVideoBean bean = new DownloadVideoBean();
        bean.setId(mDataSource.nextId());
        bean.setVideoName(TextUtils.isEmpty(title) ? videoUrl : title);
        bean.setWebUrl(webUrl);
        bean.setVideoUrl(videoUrl);
        String dir = BrowserConfigManager.getInstance().getAppPath(Constant.VALUE.VIDEO_CACHE);
        // Lower-casing makes the check ignore case, so an address containing .M3U8 also takes the
        // segment path; the text can be anywhere in the address, query string included.
        if (videoUrl.toLowerCase().contains(".m3u8")) {
            bean.setVideoType(DownloadVideoBean.VIDEO_TYPE_M3U8);
            // Example: record id 7 gives the joined file <video folder>7.mp4, which is also the
            // local path shown for the record.
            bean.setM3u8TotalFilePath(dir + bean.getId() + ".mp4");
            bean.setLocalPath(bean.getM3u8TotalFilePath());
        } else {
            // Example: an address ending in clip.webm gives webm and the file 7.webm for id 7;
            // when no extension is found, mp4 is used.
            String ext = MimeTypeMap.getFileExtensionFromUrl(videoUrl);
            bean.setLocalPath(dir + bean.getId() + "." + (TextUtils.isEmpty(ext) ? "mp4" : ext));
        }
        // Saved before the download starts; startDownload then saves the record again with pending
        // status.
        mDataSource.saveDownloadVideo(bean);
        toast("已加入下载列表");
        startDownload(bean);
    }

    /**
     * Starts (or resumes) downloading a record.
     */
    public void startDownload(DownloadVideoBean bean) {
        // A record that is already running is not started again, so a repeated tap cannot create a
        // second task for the same id.
        if (mRunning.containsKey(bean.getId())) {
            return;
        }
        mRunning.put(bean.getId(), bean);
        update(bean, FileDownloadStatus.pending);
        if (!bean.isM3u8()) {
            startTask(bean, bean.getVideoUrl(), bean.getLocalPath(), null);
        } else if (bean.getM3u8HlsBeans() == null || bean.getM3u8HlsBeans().isEmpty()) {
            AndroidFFmpegCmd.initAdroidCmdEngine(mFFmpegListener);
            // the record id comes back as the tsKey of the answer
            AndroidFFmpegCmd.requestHlsInfo(bean.getVideoUrl(), bean.getIdString(), "", "");
        } else {
            // The segments were fetched earlier, so the download resumes at the saved segment
            // index; the bridge is set up again for the joins that follow.
            AndroidFFmpegCmd.initAdroidCmdEngine(mFFmpegListener);
            Bus.getDefault().post(new StartNextTsEvent(bean.getDownloadingIndex(), bean));
        }
    }

    private void startTask(DownloadVideoBean bean, String url, String path, HlsBean hlsBean) {
        // The untagged slot carries the record for beanOf, and the listener is attached before
        // start.
        BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(path).setTag(bean).setListener(mListener);
        // Null for a plain video; completed reads this tag to choose between finishing and
        // joining.
        task.setTag(TAG_HLS, hlsBean);
        // The record points back at its current task, which isRunning, pauseDownload and
        // deleteDownload rely on.
        bean.setTag(task);
        task.start();
    }

    public void pauseDownload(DownloadVideoBean bean) {
        // Removing the record first makes isRunning reject the task's own paused callback, which
        // is why the status is written here instead.
        DownloadVideoBean running = mRunning.remove(bean.getId());
        if (running != null && running.getTag() instanceof BaseDownloadTask) {
            ((BaseDownloadTask) running.getTag()).pause();
        }
        // A record that was not running, such as one that failed, is still marked paused.
        update(running != null ? running : bean, FileDownloadStatus.paused);
    }

    /**
     * Stops a record's download and deletes the record and its files.
     */
    public void deleteDownload(DownloadVideoBean bean) {
        DownloadVideoBean running = mRunning.remove(bean.getId());
        if (running != null && running.getTag() instanceof BaseDownloadTask) {
            BaseDownloadTask task = (BaseDownloadTask) running.getTag();
            task.pause();
            // Clears FileDownloader's stored data for this task, by its id and path.
            FileDownloader.getImpl().clear(task.getId(), task.getPath());
        }
        mDataSource.deleteOneDownloadVideo(bean, new OnLoadDataCallback<DownloadVideoBean>() {
            @Override
            public void onSuccess(DownloadVideoBean data) {
                // Only the file at the local path is removed, which for an m3u8 record is the
                // joined mp4.
                new File(data.getLocalPath()).delete();
                toast("已删除");
            }

            @Override
            public void onError(Object o) {
                toast("删除失败");
            }
        });
    }

    /** saves the record with a new status and tells the downloads screen */
    private void update(DownloadVideoBean bean, int status) {
        bean.setDownloadStatus(status);
        // Saved before posting, so whatever reacts to VideoEvent sees the state that is stored.
        mDataSource.saveDownloadVideo(bean);
        Bus.getDefault().post(new VideoEvent(bean));
    }

    /* ---------------- FileDownloader's events ---------------- */

    @Override
    public void started(BaseDownloadTask task, DownloadVideoBean videoVideoBean) {
        update(videoVideoBean, FileDownloadStatus.started);
    }

    @Override
    public void connected(BaseDownloadTask task, DownloadVideoBean videoVideoBean, String etag, boolean isContinueDownload, int soFarBytes, int totalBytes) {
        if (!videoVideoBean.isM3u8()) {
            // Skipped for m3u8, because each of its tasks downloads one segment, whose size is not
            // the video's.
            videoVideoBean.setFileSize(totalBytes);
        }
        update(videoVideoBean, FileDownloadStatus.connected);
    }

    @Override
    public void progress(BaseDownloadTask task, DownloadVideoBean videoVideoBean, int soFarBytes, int totalBytes) {
        // Example: 512 of 2048 bytes gives 25.0. A total of 0 or less gives 0 instead of the NaN
        // or infinity that the float division would produce.
        float percent = totalBytes > 0 ? soFarBytes * 100f / totalBytes : 0f;
        // For m3u8 the segment's percent goes through getDownloadPoressFix before it is stored.
        videoVideoBean.setDownloadProgress(videoVideoBean.isM3u8() ? videoVideoBean.getDownloadPoressFix(percent) : percent);
        update(videoVideoBean, FileDownloadStatus.progress);
    }

    @Override
    public void paused(BaseDownloadTask task, DownloadVideoBean videoVideoBean, int soFarBytes, int totalBytes) {
        update(videoVideoBean, FileDownloadStatus.paused);
    }

    @Override
    public void completed(BaseDownloadTask task, DownloadVideoBean videoVideoBean, HlsBean hlsBean) {
        // A null segment tag means a plain video, finished in one task.
        if (hlsBean == null) {
            Bus.getDefault().post(new VideoDownloadCompleteEvent(videoVideoBean.getId(), task.getTargetFilePath(), false,
                    videoVideoBean.getVideoUrl(), videoVideoBean.getWebUrl()));
        } else {
            // as in requestHlsInfo, the id goes as hlsUri and comes back as the tsKey of the answers
            AndroidFFmpegCmd.addTsConcat(hlsBean.getLocalPath(), videoVideoBean.getIdString(), videoVideoBean.getM3u8TotalFilePath());
        }
    }

    @Override
    public void pending(BaseDownloadTask task, DownloadVideoBean videoVideoBean, int soFarBytes, int totalBytes) {
        update(videoVideoBean, FileDownloadStatus.pending);
    }

    @Override
    public void error(BaseDownloadTask task, DownloadVideoBean videoVideoBean, Throwable e) {
        // Removal stops further events for the record and lets startDownload start it again. The
        // task can be null when the error comes from the bridge's answers.
        mRunning.remove(videoVideoBean.getId());
        // Counts failures across attempts; nothing here resets it.
        videoVideoBean.setDownError(videoVideoBean.getDownError() + 1);
        update(videoVideoBean, FileDownloadStatus.error);
    }

    /** stops every download */
    @Override
    public void destroy() {
        // After mRunning is cleared, any paused callback from these tasks fails isRunning, so no
        // status is saved for it.
        FileDownloader.getImpl().pauseAll();
        mRunning.clear();
    }

    /** nothing calls it */
    @Override
    public void clearAsset() {
    }

    /* ---------------- events ---------------- */

    @BusReceiver
    public void onVideoDownloadComplete(VideoDownloadCompleteEvent event) {
        // Removing the record ends the download and makes a repeated event do nothing; a record
        // paused or deleted in the meantime is skipped.
        DownloadVideoBean bean = mRunning.remove(event.getUuid());
        if (bean == null) {
            return;
        }
        // The event's path is the finished file: the task's target file for a plain video, or the
        // joined mp4.
        bean.setLocalPath(event.getVideoPath());
        bean.setDownloadProgress(100f);
        // The status is set directly instead of through update, because a different save is used
        // below and the record it returns is the one that gets posted.
        bean.setDownloadStatus(FileDownloadStatus.completed);
        mDataSource.saveDownloadVideoAndDelHls(bean, new OnLoadDataCallback<DownloadVideoBean>() {
            @Override
            public void onSuccess(DownloadVideoBean data) {
                Bus.getDefault().post(new VideoEvent(data));
            }

            @Override
            public void onError(Object o) {
            }
        });
    }

    /** the segments of an m3u8 video ("|" between their addresses) */
    @BusReceiver
    public void onGetHlsInfo(GetHlsInfoEvent event) {
        // The record id sent with requestHlsInfo comes back here; a record paused or deleted in
        // the meantime is dropped.
        DownloadVideoBean bean = mRunning.get(event.getUUIDValue());
        if (bean == null) {
            return;
        }
        // A failed answer or an empty list counts as an error with no task.
        if (event.getError() != 0 || TextUtils.isEmpty(event.getUrlfiles())) {
            error(null, bean, null);
            return;
        }
        String dir = BrowserConfigManager.getInstance().getAppPath(Constant.VALUE.VIDEO_CACHE);
        // The bar is escaped because split takes a regex. Example: a|b|c gives three segments,
        // numbered 0 to 2.
        String[] urls = event.getUrlfiles().split("\\|");
        RealmList<HlsBean> hlsBeans = new RealmList<>();
        for (int i = 0; i < urls.length; i++) {
            HlsBean hls = new HlsBean();
            hls.setHlsUrl(urls[i]);
            hls.setId(i);
            hls.setParentId(bean.getId());
            // Example: record 7, segment 2 downloads to <video folder>7_2.ts.
            hls.setLocalPath(dir + bean.getId() + "_" + i + ".ts");
            hlsBeans.add(hls);
        }
        bean.setM3u8HlsBeans(hlsBeans);
        // Converts seconds to milliseconds: 12.5 gives 12500.
        bean.setDuration((long) (event.getDuration() * 1000));
        bean.setKeyBase64Byte(event.getKeyData());
        bean.setIvBase64Byte(event.getViData());
        // Saving the list lets a later startDownload resume from the segment index without asking
        // the bridge again.
        mDataSource.saveDownloadVideo(bean);
        // Starts the segment chain at index 0.
        Bus.getDefault().post(new StartNextTsEvent(0, bean));
    }

    /** downloads the next segment, or ends the download after the last one */
    @BusReceiver
    public void onStartNextTs(StartNextTsEvent event) {
        DownloadVideoBean bean = event.getDownloadVideoBean();
        // Identity check: a paused, deleted or replaced record stops the chain here.
        if (mRunning.get(bean.getId()) != bean) {
            return;
        }
        List<HlsBean> hlsBeans = bean.getM3u8HlsBeans();
        // An index past the last segment means every segment was joined, so the joined mp4 is
        // reported as the finished file.
        if (event.getNextPositon() >= hlsBeans.size()) {
            Bus.getDefault().post(new VideoDownloadCompleteEvent(bean.getId(), bean.getM3u8TotalFilePath(), true,
                    bean.getVideoUrl(), bean.getWebUrl()));
            return;
        }
        // Stored before the task starts, because onConcatFinish and a resumed startDownload both
        // read it.
        bean.setDownloadingIndex(event.getNextPositon());
        HlsBean hls = hlsBeans.get(event.getNextPositon());
        startTask(bean, hls.getHlsUrl(), hls.getLocalPath(), hls);
    }

    @BusReceiver
    public void onConcatProgress(ConcatProgressEvent event) {
        DownloadVideoBean bean = mRunning.get(event.getUUIDValue());
        if (bean != null) {
            // The record shows the joining status while the bridge reports progress; no percent is
            // taken from the event.
            update(bean, DownloadVideoBean.FileDownloadStatus_compose);
        }
    }

    /** a segment was joined: the next one follows */
    @BusReceiver
    public void onConcatFinish(ConcatFinishEvent event) {
        DownloadVideoBean bean = mRunning.get(event.getUUIDValue());
        if (bean == null) {
            return;
        }
        // A failed join ends the download as an error.
        if (event.getError() != 0) {
            error(null, bean, null);
            return;
        }
        // The joined segment's .ts file is removed once it has been joined.
        new File(bean.getM3u8HlsBeans().get(bean.getDownloadingIndex()).getLocalPath()).delete();
        // Example: with three segments, finishing index 2 posts index 3, which onStartNextTs
        // treats as the end.
        Bus.getDefault().post(new StartNextTsEvent(bean.getDownloadingIndex() + 1, bean));
    }
}

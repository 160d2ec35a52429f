package org.chromium.chrome.maxbrowser.util.download;

import android.os.AsyncTask;

/**
 * Starts file downloads through FileDownLoadTask (Retrofit), in parallel on the AsyncTask thread
 * pool; listeners hear them on the main thread.
 */
public class DownLoadManager {

    private static final DownLoadManager sInstance = new DownLoadManager();

    private DownLoadManager() {
    }

    public static DownLoadManager getInstance() {
        return sInstance;
    }

    /**
     * Downloads url into filePath. On success the result's data is the file's absolute path; on
     * failure it is filePath.
     */
    public void downLoadFile(String tag, String url, String filePath, long timeOut, DownLoadListener listener) {
        new FileDownLoadTask(tag, filePath, timeOut, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }
}

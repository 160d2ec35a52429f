package org.chromium.chrome.maxbrowser.util.download;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts downloads and keeps the running ones by tag: a file through FileDownLoadTask (Retrofit).
 * Starting a tag that is still running stops the old task first. Tasks run in parallel on the
 * AsyncTask thread pool; listeners hear them on the main thread.
 */
public class DownLoadManager {

    private static volatile DownLoadManager sInstance;

    private final Map<String, DownLoadTask> mRunningTasks = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private DownLoadManager() {
    }

    public static DownLoadManager getInstance() {
        if (sInstance == null) {
            synchronized (DownLoadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownLoadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Downloads url into filePath (its folder is created when missing). On success the result's
     * data is the file's absolute path; on failure it is filePath.
     */
    public void downLoadFile(String tag, String url, String filePath, long timeOut, DownLoadListener listener) {
        if (filePath != null) {
            File parent = new File(filePath).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        }
        start(tag, url, listener, new TaskFactory() {
            @Override
            public DownLoadTask create(DownLoadListener wrapped) {
                return new FileDownLoadTask(tag, filePath, timeOut, wrapped);
            }
        });
    }

    public void stopTask(String tag) {
        DownLoadTask task;
        synchronized (mRunningTasks) {
            task = mRunningTasks.remove(tag);
        }
        if (task != null) {
            task.stopTask();
        }
    }

    private interface TaskFactory {
        DownLoadTask create(DownLoadListener wrapped);
    }

    private void start(final String tag, final String url, final DownLoadListener listener, final TaskFactory factory) {
        // AsyncTask must be started from the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    start(tag, url, listener, factory);
                }
            });
            return;
        }
        stopTask(tag);
        final DownLoadTask[] holder = new DownLoadTask[1];
        DownLoadListener wrapped = new DownLoadListener() {
            @Override
            public void onDownLoadStart(String t) {
                if (listener != null) {
                    listener.onDownLoadStart(t);
                }
            }

            @Override
            public void onDownLoading(String t, int progress, int downLoadedSize, int totalSize) {
                if (listener != null) {
                    listener.onDownLoading(t, progress, downLoadedSize, totalSize);
                }
            }

            @Override
            public void onDownLoadComplete(@NonNull DownLoadResult result) {
                synchronized (mRunningTasks) {
                    if (mRunningTasks.get(tag) == holder[0]) {
                        mRunningTasks.remove(tag);
                    }
                }
                if (listener != null) {
                    listener.onDownLoadComplete(result);
                }
            }
        };
        DownLoadTask task = factory.create(wrapped);
        holder[0] = task;
        synchronized (mRunningTasks) {
            mRunningTasks.put(tag, task);
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }
}

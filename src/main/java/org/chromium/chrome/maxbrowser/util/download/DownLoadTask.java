package org.chromium.chrome.maxbrowser.util.download;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * One download on an AsyncTask: the subclass does the work in handleDownLoad (background thread,
 * params[0] is the address), this class reports start, progress and the single completion to the
 * listener on the main thread, and stops the task when it runs past its time-out (timeOut <= 0
 * means no time-out). A timed-out task reports ERROR_TIME_OUT with handleStopWithTimeOut() as its
 * result data.
 */
public abstract class DownLoadTask extends AsyncTask<String, Integer, DownLoadResult> {

    protected final String tag;
    protected final long timeOut;
    protected DownLoadListener listener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean completed;
    private boolean timedOut;

    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (completed) {
                return;
            }
            timedOut = true;
            stopTask();
            DownLoadResult result = new DownLoadResult(tag);
            result.setErrorCode(DownLoadResult.ERROR_TIME_OUT);
            result.setResultData(handleStopWithTimeOut());
            complete(result);
        }
    };

    public DownLoadTask(String tag, long timeOut, DownLoadListener listener) {
        this.tag = tag;
        this.timeOut = timeOut;
        this.listener = listener;
    }

    /**
     * Runs on the background thread. urls[0] is the address to fetch.
     */
    protected abstract DownLoadResult handleDownLoad(@NonNull String... urls);

    /**
     * The result data reported when the time-out stops the task.
     */
    protected abstract Object handleStopWithTimeOut();

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onDownLoadStart(tag);
        }
        if (timeOut > 0) {
            mainHandler.postDelayed(timeOutRunnable, timeOut);
        }
    }

    @Override
    protected DownLoadResult doInBackground(String... params) {
        return handleDownLoad(params);
    }

    /**
     * Values are (percent, bytes so far, total bytes). Subclasses may call this straight from the
     * background thread; the listener still hears it on the main thread.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        final int progress = values[0];
        final int downLoadedSize = values[1];
        final int totalSize = values[2];
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchProgress(progress, downLoadedSize, totalSize);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchProgress(progress, downLoadedSize, totalSize);
                }
            });
        }
    }

    private void dispatchProgress(int progress, int downLoadedSize, int totalSize) {
        if (!completed && listener != null) {
            listener.onDownLoading(tag, progress, downLoadedSize, totalSize);
        }
    }

    @Override
    protected void onPostExecute(DownLoadResult result) {
        complete(result != null ? result : cancelledResult());
    }

    @Override
    protected void onCancelled(DownLoadResult result) {
        if (timedOut) {
            return;
        }
        if (result == null) {
            result = cancelledResult();
        } else {
            // Whatever the stopped work ended with (a short body, an interrupted read), it was cancelled.
            result.setErrorCode(DownLoadResult.ERROR_CANCELLED);
        }
        complete(result);
    }

    private DownLoadResult cancelledResult() {
        DownLoadResult result = new DownLoadResult(tag);
        result.setErrorCode(DownLoadResult.ERROR_CANCELLED);
        result.setResultData(handleStopWithTimeOut());
        return result;
    }

    private void complete(@NonNull DownLoadResult result) {
        if (completed) {
            return;
        }
        completed = true;
        mainHandler.removeCallbacks(timeOutRunnable);
        DownLoadListener l = listener;
        listener = null;
        if (l != null) {
            l.onDownLoadComplete(result);
        }
    }

    /**
     * Cancels the task (interrupting it); the listener then hears ERROR_CANCELLED unless the task
     * already completed.
     */
    public void stopTask() {
        cancel(true);
    }
}

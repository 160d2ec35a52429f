package org.chromium.chrome.maxbrowser.util.download;

/**
 * Outcome of one download task. errorCode 0 is success (the default); otherwise one of the
 * ERROR_* codes. resultData is what the task produced: the cached file path for a file download
 * (also on failure, so the caller can delete it), the Jsoup Document for a page download.
 */
public class DownLoadResult {

    public static final int ERROR_NONE = 0;
    /** The task was cancelled. */
    public static final int ERROR_CANCELLED = 1;
    /** The server answered with a failure or an empty/incomplete body. */
    public static final int ERROR_RESPONSE = 2;
    /** An exception was thrown (kept as the result's throwable). */
    public static final int ERROR_EXCEPTION = 3;
    /** The task did not finish within its time-out. */
    public static final int ERROR_TIME_OUT = 4;

    private final String tag;
    private int errorCode = ERROR_NONE;
    private Object resultData;
    private Throwable throwable;

    public DownLoadResult(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Object getResultData() {
        return resultData;
    }

    public void setResultData(Object resultData) {
        this.resultData = resultData;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}

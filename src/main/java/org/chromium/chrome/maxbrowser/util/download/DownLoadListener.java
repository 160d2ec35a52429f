package org.chromium.chrome.maxbrowser.util.download;

import androidx.annotation.NonNull;

/**
 * Hears one download task, always on the main thread: its start, its progress (percent, bytes so
 * far, total bytes) and its single completion, successful or not (see DownLoadResult).
 */
public interface DownLoadListener {

    void onDownLoadStart(String tag);

    void onDownLoading(String tag, int progress, int downLoadedSize, int totalSize);

    void onDownLoadComplete(@NonNull DownLoadResult result);
}

/*
 * Gives empty start and progress callbacks, so subclasses implement only the DownLoadListener
 * methods still left abstract.
 */
package org.chromium.chrome.maxbrowser.util.download;

public abstract class DefaultDownLoadListener implements DownLoadListener{
    @Override
    public void onDownLoadStart(String tag) {

    }

    @Override
    public void onDownLoading(String tag, int progress, int downLoadedSize, int totalSize) {

    }
}

/*
 * Fetches the first URL with Jsoup and returns the parsed Document as the result data.
 * Cancellation is checked only after the fetch returns. An IOException becomes ERROR_EXCEPTION
 * with the throwable attached. A timeout yields null data.
 */
package org.chromium.chrome.maxbrowser.util.download;

import androidx.annotation.NonNull;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HtmlDownLoadTask extends DownLoadTask{

    public HtmlDownLoadTask(String tag, long timeOut, DownLoadListener listener) {
        super(tag, timeOut, listener);
    }

    @Override
    protected DownLoadResult handleDownLoad(@NonNull String... urls) {
        // Only urls[0] is used, as in the file task.
        return downLoadHtmlByJSoup(urls[0]);
    }

    @Override
    protected Object handleStopWithTimeOut() {
        // No partial data exists for a page fetch, so a timeout returns null.
        return null;
    }

    private DownLoadResult downLoadHtmlByJSoup(String url){
        DownLoadResult result = new DownLoadResult(super.tag);
        try {
            // Jsoup throws an IOException for network failures and error statuses, which the catch
            // below turns into ERROR_EXCEPTION.
            Document document = Jsoup.connect(url).get();
            if(isCancelled()){
                result.setErrorCode(DownLoadResult.ERROR_CANCELLED);
            } else {
                if (document == null) {
                    result.setErrorCode(DownLoadResult.ERROR_RESPONSE);
                } else {
                    result.setResultData(document);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            result.setErrorCode(DownLoadResult.ERROR_EXCEPTION);
            result.setThrowable(e);
        }
        return result;
    }
}

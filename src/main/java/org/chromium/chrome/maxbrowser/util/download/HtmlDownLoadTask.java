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
    protected DownLoadResult handleDownLoad(@NonNull String... tag) {
        return downLoadHtmlByJSoup(tag[0]);
    }

    @Override
    protected Object handleStopWithTimeOut() {
        return null;
    }

    private DownLoadResult downLoadHtmlByJSoup(String tag){
        DownLoadResult result = new DownLoadResult(super.tag);
        try {
            Document document = Jsoup.connect(tag).get();
            if(isCancelled()){
                result.setErrorCode(1);
            } else {
                if (document == null) {
                    result.setErrorCode(2);
                } else {
                    result.setResultData(document);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            result.setErrorCode(3);
            result.setThrowable(e);
        }
        return result;
    }
}

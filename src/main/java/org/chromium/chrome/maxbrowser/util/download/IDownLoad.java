package org.chromium.chrome.maxbrowser.util.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * API服务
 */
public interface IDownLoad {
    /*------------- 文件下载 -----------*/

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);
}

/*
 * Downloads one URL into the file at cachedFilePath with a streaming Retrofit call and reports the
 * outcome in a DownLoadResult. handleDownLoad passes the first URL to downLoadByRetrofit. That
 * method runs the call synchronously, checks cancellation and the HTTP status, then hands the body
 * to writeFile, which copies it in 1 MiB chunks and reports progress through onProgressUpdate.
 * stopTask sets a volatile flag that the copy loop reads after each chunk. A stopped, partial copy
 * ends as ERROR_RESPONSE. On timeout the result is the cache path.
 */
package org.chromium.chrome.maxbrowser.util.download;

import androidx.annotation.NonNull;

import com.simpletour.lib.apicontrol.RetrofitApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class FileDownLoadTask extends DownLoadTask {

    protected String cachedFilePath;

    /**
     * Volatile because stopTask sets it from another thread while the copy loop reads it.
     */
    protected volatile boolean stopDownLoad;

    public FileDownLoadTask(String tag, String cachedFilePath, long timeOut, DownLoadListener listener) {
        super(tag, timeOut, listener);
        this.cachedFilePath = cachedFilePath;
    }

    @Override
    protected DownLoadResult handleDownLoad(@NonNull String... urls) {
        // Only urls[0] is used; an empty array throws here, outside downLoadByRetrofit's catch.
        return downLoadByRetrofit(urls[0]);
    }

    @Override
    protected Object handleStopWithTimeOut() {
        return cachedFilePath;
    }

    private DownLoadResult downLoadByRetrofit(String url) {
        DownLoadResult result = new DownLoadResult(super.tag);
        // Preset so every result, including failures, carries the cache path.
        result.setResultData(cachedFilePath);
        try {
            Call<ResponseBody> call = RetrofitApi.getInstance().create(IDownLoad.class).downloadFile(url);
            Response<ResponseBody> response = call.execute();
            // Cancellation is checked only after execute returns, so a cancelled task never opens
            // the file.
            if (isCancelled() || call.isCanceled()) {
                result.setErrorCode(DownLoadResult.ERROR_CANCELLED);
            } else {
                if (!response.isSuccessful()) {
                    // Closing the error body releases the connection before the error code is set.
                    response.errorBody().close();
                    result.setErrorCode(DownLoadResult.ERROR_RESPONSE);
                } else {
                    ResponseBody rBody = response.body();
                    if(rBody != null){
                        result = writeFile(rBody, result);
                    } else {
                        result.setErrorCode(DownLoadResult.ERROR_RESPONSE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setErrorCode(DownLoadResult.ERROR_EXCEPTION);
            result.setThrowable(e);
        }
        return result;
    }

    private DownLoadResult writeFile(@NonNull ResponseBody responseBody, @NonNull DownLoadResult result) {
        try {
            int totalSize = (int) responseBody.contentLength();

            // A zero length is treated as a response error and nothing is written.
            if(totalSize == 0){
                responseBody.close();
                result.setErrorCode(DownLoadResult.ERROR_RESPONSE);
                return result;
            }

            InputStream inputStream = responseBody.byteStream();
            File file = new File(cachedFilePath);
            // FileOutputStream truncates an existing file, so an earlier download is overwritten,
            // not appended to.
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] bytes = new byte[1024 * 1024];
            int downloadSize = 0;
            try {
                // The stop flag is checked after each chunk, so a stop takes effect only once the
                // current read and write finish.
                do {
                    int aSize = inputStream.read(bytes);
                    if (aSize == -1) {
                        onProgressUpdate(100, downloadSize, totalSize);
                        break;
                    }
                    downloadSize += aSize;
                    // The float math avoids integer division: 3 MiB of 4 MiB gives 0.75 * 100 =
                    // 75.
                    int progress = (int) ((downloadSize * 1.0f / totalSize) * 100);
                    onProgressUpdate(progress, downloadSize, totalSize);
                    fileOutputStream.write(bytes, 0, aSize);
                    fileOutputStream.flush();
                } while (!stopDownLoad);
            } finally {
                // Both streams are closed even when a read or write throws.
                fileOutputStream.close();
                inputStream.close();
            }

            // A download stopped after 2 of 4 MiB gives 2 < 4, so it ends as ERROR_RESPONSE with
            // the cache path still as data.
            if (downloadSize >= totalSize) {
                result.setErrorCode(DownLoadResult.ERROR_NONE);
                result.setResultData(file.getAbsolutePath());
            } else {
                result.setErrorCode(DownLoadResult.ERROR_RESPONSE);
            }
        } catch (IOException e) {
            result.setErrorCode(DownLoadResult.ERROR_EXCEPTION);
            result.setThrowable(e);
        }
        return result;
    }

    @Override
    public void stopTask() {
        // The flag is set before the base stop runs, so the copy loop can end on its next check.
        stopDownLoad = true;
        super.stopTask();
    }
}

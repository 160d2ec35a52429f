/*
 * Stand-in for the WebFileSync cloud sync SDK (WebFileSync.service): a folder on this machine
 * stands in for the remote store: the folder given to setRemoteDir, else "weboss_remote" in the
 * files dir of the context given to initAdroidCmdEngine. A file is stored there under its own
 * name. Each call copies the file at once on the calling thread and reports through the
 * registered callback on the main looper: status 0 on success, -1 on failure.
 */
package WebFileSync.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WebOssSyncService {

    private static final String TAG = "WebOssSyncService";
    private static final String DEFAULT_REMOTE_DIR_NAME = "weboss_remote";

    private static File sFilesDir;
    private static File sRemoteDir;
    private static WebOssSyncServiceCallBack sCallBack;

    public interface WebOssSyncServiceCallBack {

        void webOssUpBlobSyncCallBack(String dataPath, int statusCode);

        void webOssDownSyncCallBack(String dataPath, InputStream inputStream, int statusCode);

        void webOssUpSyncCallBack(String dataPath, int statusCode);
    }

    public static synchronized void initAdroidCmdEngine(Context context, WebOssSyncServiceCallBack callBack) {
        if (context != null) {
            sFilesDir = context.getFilesDir();
        }
        sCallBack = callBack;
    }

    public static synchronized void setRemoteDir(File remoteDir) {
        sRemoteDir = remoteDir;
    }

    private static synchronized File getRemoteDir() {
        return sRemoteDir != null ? sRemoteDir : new File(sFilesDir, DEFAULT_REMOTE_DIR_NAME);
    }

    /**
     * Uploads the file at dataPath to the remote store; answers webOssUpSyncCallBack.
     */
    public static void upSyncFile(final String dataPath) {
        final int status = upload(dataPath);
        final WebOssSyncServiceCallBack callBack = callBack();
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.webOssUpSyncCallBack(dataPath, status);
                }
            }
        });
    }

    /**
     * Downloads the remote file named like the file at dataPath; answers webOssDownSyncCallBack
     * with a stream of its content (null and -1 when there is none). The stream is closed after
     * the callback returns.
     */
    public static void downSyncFile(final String dataPath) {
        final WebOssSyncServiceCallBack callBack = callBack();
        InputStream opened = null;
        int result = -1;
        File remote = dataPath == null ? null : new File(getRemoteDir(), new File(dataPath).getName());
        if (remote != null && remote.isFile()) {
            try {
                opened = new FileInputStream(remote);
                result = 0;
            } catch (IOException e) {
                Log.w(TAG, "download failed: " + remote, e);
            }
        }
        final InputStream inputStream = opened;
        final int status = result;
        onMain(new Runnable() {
            @Override
            public void run() {
                try {
                    if (callBack != null) {
                        callBack.webOssDownSyncCallBack(dataPath, inputStream, status);
                    }
                } finally {
                    closeQuietly(inputStream);
                }
            }
        });
    }

    private static synchronized WebOssSyncServiceCallBack callBack() {
        return sCallBack;
    }

    private static int upload(String dataPath) {
        if (dataPath == null) {
            return -1;
        }
        File remoteDir = getRemoteDir();
        File source = new File(dataPath);
        if (!source.isFile()) {
            Log.w(TAG, "upload failed, no file: " + dataPath);
            return -1;
        }
        if (!remoteDir.isDirectory() && !remoteDir.mkdirs()) {
            Log.w(TAG, "upload failed, cannot create " + remoteDir);
            return -1;
        }
        File target = new File(remoteDir, source.getName());
        File temp = new File(remoteDir, source.getName() + ".part");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + target);
            }
            return 0;
        } catch (IOException e) {
            Log.w(TAG, "upload failed: " + dataPath, e);
            temp.delete();
            return -1;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

package ricky.easybrowser.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;

public class FileUtil {

    private FileUtil() {
    }

    /**
     * The folder {@code name} inside the app's own internal cache folder, created when missing.
     */
    public static File getOwnInnerCacheDirectory(Context context, String name) {
        File dir = TextUtils.isEmpty(name) ? context.getCacheDir() : new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isFileExists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    public static boolean isFile(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).isFile();
    }

    /**
     * Copies a file, creating the destination's folders; {@code listener} decides whether an
     * existing destination is replaced.
     */
    public static boolean copyFile(String srcFilePath, String destFilePath, FileUtils.OnReplaceListener listener) {
        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(destFilePath)) {
            return false;
        }
        return FileUtils.copy(srcFilePath, destFilePath, listener);
    }

    /**
     * Moves a file, creating the destination's folders; {@code listener} decides whether an
     * existing destination is replaced.
     */
    public static boolean moveFile(String srcFilePath, String destFilePath, FileUtils.OnReplaceListener listener) {
        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(destFilePath)) {
            return false;
        }
        return FileUtils.move(srcFilePath, destFilePath, listener);
    }

    /**
     * Deletes a file. True when it is gone afterwards.
     */
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return !file.exists() || (file.isFile() && file.delete());
    }
}

/*
 * Connects app code to the native "ffmpeg-cmd" library. Java callers use the native methods to
 * request video or HLS info, add TS segments to a concat job, and read files or data. The static
 * on-prefixed methods and ffmpegCmdWillNeedConfigFile pass their arguments to one app-supplied
 * listener held in a static field. initAdroidCmdEngine must therefore run before any of these
 * forwarding methods is called, or their events are dropped.
 */
package com.android.ZbWffmpegCmd;

import android.util.Log;

public class AndroidFFmpegCmd {
    static {
        // Runs once, when the class is initialised, so the library is loaded before any native
        // method below can be called; a failed load makes class initialisation throw
        // UnsatisfiedLinkError.
        System.loadLibrary("ffmpeg-cmd");
    }

    /**
     * Only one listener exists for the whole process, and every forwarding method reads it; each
     * call to initAdroidCmdEngine replaces the previous one.
     */
    static private AndroidFFmpegOnCmdExecListener sOnCmdExecListener;

    /**
     * Key-type names kept as plain strings; they are public and not final, so any code can
     * reassign them.
     */
    public static String hls_key_Aes_128 = "hls_key_Aes_128";
    public static String hls_key_Sammple_Aes = "hls_key_Sammple_Aes";
    public static String hls_key_None = "hls_key_None";

    /**
     * Passing null turns off all forwarding, because every forwarding method checks for a null
     * listener first.
     */
    public static void initAdroidCmdEngine(AndroidFFmpegOnCmdExecListener ffmpegListener) {
        sOnCmdExecListener = ffmpegListener;
    }

    public enum FFmpegCmdState {
        FFmpegCmdState_Exist,
        FFmpegCmdState_Ok
    }

    public enum KeyType {
        KEY_NONE,
        KEY_AES_128,
        KEY_SAMPLE_AES,
    }

    /**
     * Callbacks are delivered on whichever thread calls the matching static forwarding method, so
     * implementations must handle their own threading.
     */
    public interface AndroidFFmpegOnCmdExecListener {
        String ffmpegCmdWillNeedConfigFile(String keyType);
        void ffmpegCmdGetInfoFinish(
                String path,
                String keyType,
                String dataKey,
                String dataIv,
                String keyConfig,
                float duration,
                byte[] dataKeyBytes,
                byte[] dataIvBytes,
                String configContent,
                int state,
                int code
                 );

        void ffmpegCmdHlsFinish(
                String tsKey,
                String keyType,
                float tsSeconds,
                byte[] dataKeyBytes,
                byte[] dataIvBytes,
                String configContent,
                int state,
                int code
        );

        void ffmpegCmdConcatProgress(String tsKey, float tsSeconds);

        void ffmpegCmdConcatFinish(
                String tsKey,
                String segmentKey,
                int code
        );
    }

    public static void onffmpegCmdGetInfoFinish(
            String path,
            String keyType,
            String dataKey,
            String dataIv,
            String keyConfig,
            float duration,
            byte[] dataKeyBytes,
            byte[] dataIvBytes,
            String configContent,
            int state,
            int code
    ) {
        // With no listener, the info result is dropped without any log.
        if (sOnCmdExecListener != null) {
            sOnCmdExecListener.ffmpegCmdGetInfoFinish(
                    path, keyType, dataKey, dataIv, keyConfig, duration, dataKeyBytes, dataIvBytes, configContent, state, code
            );
        }
    }

    public static void onffmpegCmdConcatFinish(
            String tsKey, String segmentKey, int code) {
        // Unlike the other forwarding methods, this one logs whether a listener was present, which
        // helps show when a concat result was lost.
        Log.d("AndroidFFmpegCmd", "jni 调用合成完成");
        if (sOnCmdExecListener != null) {
            Log.d("AndroidFFmpegCmd", "jni 调用合成完成 sOnCmdExecListener = ok");
            sOnCmdExecListener.ffmpegCmdConcatFinish(tsKey, segmentKey, code);
        } else {
            Log.d("AndroidFFmpegCmd", "jni 调用合成完成 sOnCmdExecListener = null");
        }
    }

    public static void onffmpegCmdConcatProgress(String tsKey, float tsSeconds) {
        if (sOnCmdExecListener != null) {
            sOnCmdExecListener.ffmpegCmdConcatProgress(tsKey, tsSeconds);
        }
    }

    public static void onffmpegCmdHlsFinish(
            String tsKey,
            String keyType,
            float tsSeconds,
            byte[] dataKeyBytes,
            byte[] dataIvBytes,
            String configContent,
            int state,
            int code
    ) {
        Log.d("AndroidFFmpegCmd", "jni 调用合成完成 onffmpegCmdHlsFinish duration = "+tsSeconds);
        if (sOnCmdExecListener != null) {
            sOnCmdExecListener.ffmpegCmdHlsFinish(
                    tsKey, keyType, tsSeconds, dataKeyBytes, dataIvBytes, configContent, state, code
            );
        }
    }

    /**
     * Returns the listener's answer unchanged; with no listener registered, it returns an empty
     * string instead of null.
     */
    public static String ffmpegCmdWillNeedConfigFile(String tsKey) {
        if (sOnCmdExecListener != null) {
            return sOnCmdExecListener.ffmpegCmdWillNeedConfigFile(tsKey);
        }
        return "";
    }

    public static native void setFFmpegCmdLog(boolean bEnableLog);

    public static native void initSdkWithContext(Object deviceContext);

    public static native void exitffmpegCmd(String tsUri);

    public static native boolean isValid();

    public static native int requestVideoInfo(String videoUri, String key, String iv, String tmpName);

    public static native int requestHlsInfo(String videoUri, String hlsUri, String key, String iv);

    public static native int addTsConcat(String segmentUri, String hlsUri, String tmpName);

    public static native byte[] getDataFromFile(String path);

    public static native String readTxtFromFile(String filePath);
    public static native String getContentFromData(byte[] bs);
}

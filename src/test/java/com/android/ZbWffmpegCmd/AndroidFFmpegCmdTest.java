/*
 * Calls AndroidFFmpegCmd's static callback entry points directly and records in a list what the
 * registered listener hears. Every call must arrive in order with its arguments unchanged, the
 * byte arrays must arrive as the very same objects, and the listener's return value must come back
 * to the caller. Registering null then switches forwarding off.
 */
package com.android.ZbWffmpegCmd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The native bridge's callbacks reach the one registered listener (the library is not loaded). */
@RunWith(RobolectricTestRunner.class)
public class AndroidFFmpegCmdTest {

    /**
     * The listener is registered statically, so it is cleared after each test to keep it from
     * reaching other tests.
     */
    @After
    public void tearDown() {
        AndroidFFmpegCmd.initAdroidCmdEngine(null);
    }

    @Test
    public void callbacksForwardToTheRegisteredListener() {
        final List<String> heard = new ArrayList<>();
        // The listener compares these by reference, so a true result shows the same arrays were
        // passed on rather than copies.
        final byte[] key = {1, 2};
        final byte[] iv = {3, 4};
        AndroidFFmpegCmd.initAdroidCmdEngine(new AndroidFFmpegCmd.AndroidFFmpegOnCmdExecListener() {
            @Override
            public String ffmpegCmdWillNeedConfigFile(String keyType) {
                heard.add("config " + keyType);
                // The returned path lets the test confirm that the listener's answer is what
                // ffmpegCmdWillNeedConfigFile returns.
                return "/keys/" + keyType;
            }

            @Override
            public void ffmpegCmdGetInfoFinish(String path, String keyType, String dataKey, String dataIv, String keyConfig,
                                               float duration, byte[] dataKeyBytes, byte[] dataIvBytes, String configContent,
                                               int state, int code) {
                heard.add("info " + path + " " + keyType + " " + dataKey + " " + dataIv + " " + keyConfig + " "
                        + duration + " " + (dataKeyBytes == key) + (dataIvBytes == iv) + " " + configContent + " "
                        + state + " " + code);
            }

            @Override
            public void ffmpegCmdHlsFinish(String tsKey, String keyType, float tsSeconds, byte[] dataKeyBytes,
                                           byte[] dataIvBytes, String configContent, int state, int code) {
                heard.add("hls " + tsKey + " " + keyType + " " + tsSeconds + " " + (dataKeyBytes == key) + (dataIvBytes == iv)
                        + " " + configContent + " " + state + " " + code);
            }

            @Override
            public void ffmpegCmdConcatProgress(String tsKey, float tsSeconds) {
                heard.add("progress " + tsKey + " " + tsSeconds);
            }

            @Override
            public void ffmpegCmdConcatFinish(String tsKey, String segmentKey, int code) {
                heard.add("finish " + tsKey + " " + segmentKey + " " + code);
            }
        });

        assertEquals("/keys/" + AndroidFFmpegCmd.hls_key_Aes_128,
                AndroidFFmpegCmd.ffmpegCmdWillNeedConfigFile(AndroidFFmpegCmd.hls_key_Aes_128));
        AndroidFFmpegCmd.onffmpegCmdGetInfoFinish("/v/a.m3u8", "hls_key_None", "k", "i", "cfg", 12.5f, key, iv, "body", 1, 0);
        AndroidFFmpegCmd.onffmpegCmdHlsFinish("7", "hls_key_Aes_128", 3.0f, key, iv, "body", 1, -1);
        AndroidFFmpegCmd.onffmpegCmdConcatProgress("7", 1.5f);
        AndroidFFmpegCmd.onffmpegCmdConcatFinish("7", "a.ts|b.ts", 0);
        // String concatenation prints 12.5f as 12.5 and 3.0f as 3.0. The entries follow the order
        // of the calls above.
        assertEquals(Arrays.asList(
                "config hls_key_Aes_128",
                "info /v/a.m3u8 hls_key_None k i cfg 12.5 truetrue body 1 0",
                "hls 7 hls_key_Aes_128 3.0 truetrue body 1 -1",
                "progress 7 1.5",
                "finish 7 a.ts|b.ts 0"), heard);

        // Switched off: nothing is forwarded and the key path is empty.
        AndroidFFmpegCmd.initAdroidCmdEngine(null);
        AndroidFFmpegCmd.onffmpegCmdConcatFinish("8", "c.ts", 0);
        AndroidFFmpegCmd.onffmpegCmdConcatProgress("8", 2f);
        // With no listener registered, the config path comes back as an empty string.
        assertEquals("", AndroidFFmpegCmd.ffmpegCmdWillNeedConfigFile("hls_key_None"));
        // Still five entries, so neither of the two calls made after switching off reached anyone.
        assertEquals(5, heard.size());
    }
}

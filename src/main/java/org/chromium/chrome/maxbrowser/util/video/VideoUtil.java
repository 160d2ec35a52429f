package org.chromium.chrome.maxbrowser.util.video;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Video helpers: the MD5 keys of urls and the player core the players start with.
 * The IJK core gets its options from addIjkPlayerConfig (a prepare time-out); the system core
 * waits for the media player as long as it takes. A player whose source fails on the IJK core
 * tries once more on the system core (TmpMaxVideoPlayerView.switchVideoPlayManager).
 */
public class VideoUtil {

    public static final int PLAYER_CORE_SYSTEM = 0;
    public static final int PLAYER_CORE_IJK = 1;

    /** time-out (ms) the IJK core gives a source to get ready */
    public static final int IJK_PREPARE_TIME_OUT = 15 * 1000;

    private static volatile int sPlayerCore = PLAYER_CORE_SYSTEM;

    private static volatile int sIjkPrepareTimeOut = 0;

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the text as 32 lower-case hex digits; null counts as the empty text.
     */
    public static String backMD5(String inStr) {
        String text = inStr == null ? "" : inStr;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(text.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                int b = digest[i] & 0xff;
                out[i * 2] = HEX[b >>> 4];
                out[i * 2 + 1] = HEX[b & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has MD5
            throw new IllegalStateException(e);
        }
    }

    /**
     * Players that start preparing from now on use the IJK core.
     */
    public static void switchPlayerManagerToIjk() {
        sPlayerCore = PLAYER_CORE_IJK;
    }

    public static int getPlayerCore() {
        return sPlayerCore;
    }

    /**
     * Gives the IJK core its options: a source that is not ready within
     * {@link #IJK_PREPARE_TIME_OUT} counts as failed.
     */
    public static void addIjkPlayerConfig() {
        sIjkPrepareTimeOut = IJK_PREPARE_TIME_OUT;
    }

    /**
     * Prepare time-out (ms) of a core; 0 means none.
     */
    public static int getPrepareTimeOut(int playerCore) {
        return playerCore == PLAYER_CORE_IJK ? sIjkPrepareTimeOut : 0;
    }
}

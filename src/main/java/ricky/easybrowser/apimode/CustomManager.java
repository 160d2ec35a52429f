/*
 * Keeps one manager per string key in a static map, so several players can each drive their own
 * media player at the same time. Players get theirs through getCustomManager. releaseAllVideos and
 * backFromWindowFull act on a key's manager without removing it from the map.
 */
package ricky.easybrowser.apimode;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoBaseManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个播放器自己的视频管理器(各有一个媒体播放器)，按播放器的 key 保存，
 * 多个播放器可以同时播放(多线路弹窗里每个线路一个)。
 */
public class CustomManager extends GSYVideoBaseManager {

    /**
     * key -> 管理器。调用方可以直接从这里移除(交出播放器时、弹窗释放时)。
     */
    private static final Map<String, CustomManager> sMap = new ConcurrentHashMap<>();

    /**
     * 全部管理器
     */
    public static Map<String, CustomManager> instance() {
        // Returns the live map, not a copy, so a caller's removal changes what getCustomManager
        // finds.
        return sMap;
    }

    /**
     * 取 key 对应的管理器，没有就新建一个并保存
     */
    public static synchronized CustomManager getCustomManager(String key) {
        if (TextUtils.isEmpty(key)) {
            // An empty key is refused rather than being shared as one blank entry.
            throw new IllegalStateException("CustomManager key must not be empty");
        }
        // Because the method is synchronized, the get-then-put is atomic: two players asking for
        // the same new key get the same manager.
        CustomManager customManager = sMap.get(key);
        if (customManager == null) {
            customManager = new CustomManager();
            sMap.put(key, customManager);
        }
        return customManager;
    }

    /**
     * 停止并释放 key 对应管理器的视频：正在用它播放的播放器回到初始状态，媒体播放器释放。
     * 管理器本身仍留在表里，由调用方决定是否移除。
     */
    public static void releaseAllVideos(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        CustomManager customManager = sMap.get(key);
        if (customManager == null) {
            return;
        }
        // Telling the current player that its video completed returns it to its initial state
        // before its media player is released.
        GSYMediaPlayerListener listener = customManager.listener();
        if (listener != null) {
            listener.onCompletion();
        }
        customManager.releaseMediaPlayer();
    }

    /**
     * 退出 key 对应的全屏播放：正在用这个管理器播放的是全屏播放器时，把它从所在的容器中移除，
     * 管理器交还给全屏之前的播放器。
     *
     * @return 原来是全屏并已退出时返回 true
     */
    public static boolean backFromWindowFull(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        CustomManager customManager = sMap.get(key);
        if (customManager == null) {
            return false;
        }
        GSYMediaPlayerListener listener = customManager.listener();
        // Only a fullscreen StandardGSYVideoPlayer counts here; anything else leaves the manager
        // untouched and returns false.
        if (!(listener instanceof StandardGSYVideoPlayer)
                || !((StandardGSYVideoPlayer) listener).isIfCurrentIsFullscreen()) {
            return false;
        }
        StandardGSYVideoPlayer fullPlayer = (StandardGSYVideoPlayer) listener;
        // 先移除全屏播放器(它的画面随之从管理器上解开)，再把管理器交回
        ViewParent parent = fullPlayer.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(fullPlayer);
        }
        // The listener saved before entering fullscreen becomes the current one again, and the
        // saved slot is cleared.
        GSYMediaPlayerListener lastListener = customManager.lastListener();
        customManager.setListener(lastListener);
        customManager.setLastListener(null);
        return true;
    }
}

/*
 * Holds MultiTabLoadTaskCallBack instances in a static list and broadcasts a stop to all of them.
 */
package ricky.easybrowser.apimode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 正在运行的 MultiTabLoadTask 登记处。
 * 任务创建时登记、销毁时注销；可播放的视频数达到上限后，
 * {@link #dispatchMultiTabLoadTask()} 通知所有登记的任务停止加载。
 */
public class MultiTabLoadTaskManager {

    /**
     * Copy-on-write iteration runs over a snapshot, so a task may unregister itself inside
     * multiTabMustStop while a dispatch is running.
     */
    private static final List<MultiTabLoadTaskCallBack> sTabLoadTaskCallbacks = new CopyOnWriteArrayList<>();

    private MultiTabLoadTaskManager() {
    }

    public static void addTabLoadTaskCallback(MultiTabLoadTaskCallBack callBack) {
        // Null and already registered callbacks are ignored, so each task is told to stop at most
        // once per dispatch.
        if (callBack != null && !sTabLoadTaskCallbacks.contains(callBack)) {
            sTabLoadTaskCallbacks.add(callBack);
        }
    }

    public static void removeTabLoadTaskCallback(MultiTabLoadTaskCallBack callBack) {
        sTabLoadTaskCallbacks.remove(callBack);
    }

    /**
     * 所有登记的任务必须停止(调用方在主线程)
     */
    public static void dispatchMultiTabLoadTask() {
        for (MultiTabLoadTaskCallBack callBack : sTabLoadTaskCallbacks) {
            callBack.multiTabMustStop();
        }
    }
}

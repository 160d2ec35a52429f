package com.mivetor.guangchangwu.lib.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handler factory.
 * <ul>
 * <li>{@link #get()} and {@link #get(Looper)}: a shared handler that posts on that looper (the main
 * looper by default).</li>
 * <li>{@link #get(OnMessageReceivedCallback)}: a handler on the main looper that hands every
 * message to the callback until {@link #destroy()}.</li>
 * <li>{@link #getWitChildThread()}: posts away from the main thread. Delays are kept by one
 * background looper, and each due task then runs on a pooled worker thread, so a task that blocks
 * (a local server's main loop, for example) does not hold up the ones posted after it.</li>
 * </ul>
 */
public class HandlerCreator extends Handler {

    /**
     * 消息回调
     */
    public interface OnMessageReceivedCallback {
        void onMessageReceived(Message msg);
    }

    private static final String CHILD_THREAD_NAME = "HandlerCreator-child";

    private static HandlerCreator sMainHandler;
    private static HandlerCreator sChildHandler;

    private OnMessageReceivedCallback mCallback;
    /**
     * Set only on the child-thread handler: due messages are run on this executor.
     */
    private final ExecutorService mExecutor;

    private HandlerCreator(Looper looper, OnMessageReceivedCallback callback, ExecutorService executor) {
        super(looper);
        this.mCallback = callback;
        this.mExecutor = executor;
    }

    /**
     * 主线程Handler
     */
    public static synchronized HandlerCreator get() {
        Looper mainLooper = Looper.getMainLooper();
        if (sMainHandler == null || sMainHandler.getLooper() != mainLooper) {
            sMainHandler = new HandlerCreator(mainLooper, null, null);
        }
        return sMainHandler;
    }

    /**
     * Handler posting on the given looper; the main looper gives the shared main handler.
     */
    public static HandlerCreator get(Looper looper) {
        return looper == Looper.getMainLooper() ? get() : new HandlerCreator(looper, null, null);
    }

    /**
     * A main-looper handler of its own whose messages go to callback until destroy().
     */
    public static HandlerCreator get(OnMessageReceivedCallback callback) {
        return new HandlerCreator(Looper.getMainLooper(), callback, null);
    }

    /**
     * 子线程Handler
     */
    public static synchronized HandlerCreator getWitChildThread() {
        if (sChildHandler == null) {
            HandlerThread thread = new HandlerThread(CHILD_THREAD_NAME);
            thread.start();
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread worker = new Thread(r, CHILD_THREAD_NAME + "-worker");
                worker.setDaemon(true);
                return worker;
            });
            sChildHandler = new HandlerCreator(thread.getLooper(), null, executor);
        }
        return sChildHandler;
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (mExecutor == null) {
            super.dispatchMessage(msg);
            return;
        }
        // The message is recycled once this returns, so the worker gets a copy.
        final Message copy = Message.obtain(msg);
        mExecutor.execute(() -> {
            try {
                HandlerCreator.super.dispatchMessage(copy);
            } finally {
                copy.recycle();
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        OnMessageReceivedCallback callback = mCallback;
        if (callback != null) {
            callback.onMessageReceived(msg);
        }
    }

    /**
     * Drops pending messages and posts and stops delivering to the callback.
     */
    public void destroy() {
        mCallback = null;
        removeCallbacksAndMessages(null);
    }
}

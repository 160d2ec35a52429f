/*
 * Keeps a process-wide stack of soft references to activities, filled and pruned by lifecycle
 * callbacks that init registers on the application, and lets callers look up or finish activities
 * through it. Creation pushes an entry and destruction removes it, while start and stop hand the
 * activity to FloatingViewManager. Every read or change of the stack here locks on the stack
 * object itself. init must run before any entries appear, and destroy unregisters the callbacks
 * and then finishes every remaining live activity.
 */
package com.mivetor.guangchangwu.lib.floatUtil;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import org.chromium.chrome.maxbrowser.browser.floatview.FloatingViewManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * description: Activity栈管理
 */

public class TaskUtil {
    private static final String TAG = "TaskUtil";
    /**
     * Set by init to the application context; destroy casts it to Application, so it must come
     * from an Application.
     */
    public static Context applicationContext;
    //自定义这个栈来管理，主要是数据的可控性，
    //Application生命周期中去 add、remove，所有的操作建立在这个生命周期去管理就可以了，方便统一。
    private final static Stack<SoftReference<Activity>> activityStack = new Stack<>();
    private static Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            Log.w(TAG, "onActivityCreated , activityName : " + activity.getLocalClassName());
            // Entries are pushed in creation order, so the top of the stack is the most recently
            // created activity, not necessarily the one in front.
            pushTask(new SoftReference<>(activity));
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The floating view follows the activity on screen.
            FloatingViewManager.getInstance().attach(activity);
            FloatingViewManager.getInstance().add();
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        // Android stops the covered activity only after the new one has started, so detach for the
        // old activity comes after attach for the new one.
        @Override
        public void onActivityStopped(Activity activity) {
            FloatingViewManager.getInstance().detach(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.w(TAG, "onActivityDestroyed , activityName : " + activity.getLocalClassName());
            // removeTask also calls finish on this activity and drops every entry whose referent
            // is already gone, not just this one.
            removeTask(activity);
        }
    };


    /**
     * Init
     *
     * @param context Context
     */
    public static void init(@NonNull Context context) {
        // Taking the application context keeps a passed-in Activity from being held statically;
        // the cast below assumes the application context is an Application.
        applicationContext = context.getApplicationContext();
        ((Application) applicationContext).registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    public static Stack<SoftReference<Activity>> getActivityStack() {
        // Returns the live stack itself, not a copy; callers that iterate it should lock on it as
        // the methods here do.
        return activityStack;
    }

    /**
     * Scans bottom to top and returns true at the first live activity whose local class name
     * contains "ChromeTabbedActivity"; cleared references are skipped, and an empty stack gives
     * false.
     */
    public static boolean isFindChromeActivity() {
        synchronized (activityStack) {
            for (Iterator<SoftReference<Activity>> iterator = activityStack.iterator(); iterator.hasNext(); ) {
                SoftReference<Activity> item = iterator.next();
                Activity activity = item == null ? null : item.get();
                if (activity != null) {
                    if (activity.getLocalClassName().contains("ChromeTabbedActivity")) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * 获取栈顶Activity
     *
     * @return {@link Activity}
     */
    public static Activity getTop() {
        synchronized (activityStack) {
            // An empty stack gives null without calling peek, which would throw
            // EmptyStackException; a cleared soft reference also gives null.
            SoftReference<Activity> topReference = activityStack.isEmpty() ? null : activityStack.peek();
            return topReference == null ? null : topReference.get();
        }
    }

    /**
     * 根据Class查找指定Activity
     *
     * @param cls Class
     * @return {@link Activity}
     */
    public static Activity findActivity(Class<?> cls) {
        // isAssignableFrom lets a superclass match, and the scan runs from the bottom, so the
        // oldest live matching activity is returned.
        synchronized (activityStack) {
            for (Iterator<SoftReference<Activity>> iterator = activityStack.iterator(); iterator.hasNext(); ) {
                SoftReference<Activity> item = iterator.next();
                Activity activity = item == null ? null : item.get();
                if (activity != null) {
                    if (cls.isAssignableFrom(activity.getClass())) {
                        return activity;
                    }
                }
            }
            return null;
        }
    }


    /**
     * 添加Activity到栈
     *
     * @param task task
     */
    public static void pushTask(SoftReference<Activity> task) {
        synchronized (activityStack) {
            activityStack.push(task);
        }
    }

    /**
     * 删除指定Activity
     *
     * @param mActivity Activity
     */
    public static void removeTask(Activity mActivity) {
        synchronized (activityStack) {
            if (activityStack.isEmpty()) return;

            SoftReference<Activity> item = null;
            Activity activity = null;
            // On a match item keeps the entry; otherwise item is reset to null each pass, so it
            // ends null when this exact instance is not present.
            for (Iterator<SoftReference<Activity>> iterator = activityStack.iterator(); iterator.hasNext(); ) {
                item = iterator.next();
                activity = item == null ? null : item.get();
                if (activity != null && activity == mActivity) break;
                //未找到时不保留最后一个引用
                item = null;
            }

            // finish runs even when the activity was not found in the stack.
            mActivity.finish();
            if (item != null) {
                // Clearing the reference makes its get() return null, so the rebuild below drops
                // it along with every other entry whose activity is gone.
                item.clear();
            }
            // Example: with stack [A, B, C] (C on top) and B removed, the top-down pass collects
            // [C, A]; pushing from the list's end gives back [A, C], keeping the original order.
            List<SoftReference<Activity>> keepList = new ArrayList<>();
            //使用栈的特性进行反向迭代效率是最高
            for (int i = activityStack.size() - 1; i >= 0; --i) {
                //不需要的元素不加入到保留列表
                item = activityStack.get(i);
                activity = item == null ? null : item.get();
                if (activity != null) {
                    keepList.add(item);
                }
            }
            //清空原本引用
            activityStack.clear();
            //保留列表反向迭代加入
            for (int i = keepList.size() - 1; i >= 0; --i) {
                activityStack.push(keepList.get(i));
            }
        }
    }

    /**
     * Pops and finishes activities from the top until the top one's local class name contains
     * "ChromeTabbedActivity"; if none does, the stack ends empty.
     */
    public static void pushToChromeActity() {
        synchronized (activityStack) {
            while (activityStack.size() > 0) {
                Activity activity = activityStack.peek().get();
                if (activity.getLocalClassName().contains("ChromeTabbedActivity")) {
                    break;
                } else {
                    activityStack.pop();
                    activity.finish();
                }
            }
        }
    }

    /**
     * Finishes every activity above the bottom entry that is not already finishing, then empties
     * the stack and pushes a fresh reference to the bottom activity alone; for example [A, B, C]
     * becomes [A] with B and C finishing. The nested pushTask lock is allowed because Java
     * monitors are reentrant.
     */
    public static void removeToTop() {
        synchronized (activityStack) {
            for (int i = activityStack.size() - 1; i >= 1; --i) {
                Activity activity = activityStack.get(i).get();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
            if (activityStack.size() > 0) {
                Activity lastActivity = activityStack.get(0).get();
                while (activityStack.size() > 0) {
                    activityStack.pop();
                }
                pushTask(new SoftReference<>(lastActivity));
            }
        }
    }

    /**
     * Only finishes live activities that are neither finishing nor destroyed; the stack entries
     * themselves are left in place.
     */
    public static void removeAll() {
        synchronized (activityStack) {
            for (SoftReference<Activity> item : activityStack) {
                Activity activity = item.get();
                if (activity != null &&
                        !(activity.isFinishing() || activity.isDestroyed())) {
                    activity.finish();
                }
            }
        }
    }

    public static void destroy() {
        if (applicationContext != null) {
            ((Application) applicationContext).unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
        // Nulled only after unregistering, because unregister needs the same instance that init
        // registered.
        mActivityLifecycleCallbacks = null;
        removeAll();
    }
}

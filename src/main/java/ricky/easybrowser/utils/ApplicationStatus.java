package ricky.easybrowser.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows the lifecycle of the app's activities and tells listeners when the state of the whole
 * application changes: {@link #HAS_RUNNING_ACTIVITIES} when an activity is in the foreground,
 * {@link #HAS_STOPPED_ACTIVITIES} when all of them went to the background.
 * Callbacks run on the main thread.
 */
public class ApplicationStatus {

    public static final int UNKNOWN = 0;
    /** At least one activity is resumed: the app is in the foreground. */
    public static final int HAS_RUNNING_ACTIVITIES = 1;
    /** No activity is resumed, but one is still visible (started or paused). */
    public static final int HAS_PAUSED_ACTIVITIES = 2;
    /** All living activities are stopped: the app is in the background. */
    public static final int HAS_STOPPED_ACTIVITIES = 3;
    /** All activities were destroyed. */
    public static final int HAS_DESTROYED_ACTIVITIES = 4;

    public interface ApplicationStateListener {
        void onApplicationStateChange(int newState);
    }

    private static final int ACTIVITY_CREATED = 1;
    private static final int ACTIVITY_STARTED = 2;
    private static final int ACTIVITY_RESUMED = 3;
    private static final int ACTIVITY_PAUSED = 4;
    private static final int ACTIVITY_STOPPED = 5;

    private static final Map<Activity, Integer> sActivityStates = new IdentityHashMap<>();
    private static final List<ApplicationStateListener> sListeners = new ArrayList<>();
    private static Application sApplication;
    private static int sApplicationState = UNKNOWN;

    private ApplicationStatus() {
    }

    /**
     * Starts following the activities of {@code application}, afresh for a new application. Later
     * calls for the same application do nothing.
     */
    public static synchronized void initialize(Application application) {
        if (application == null || sApplication == application) {
            return;
        }
        sActivityStates.clear();
        sListeners.clear();
        sApplicationState = UNKNOWN;
        sApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                onStateChange(activity, ACTIVITY_CREATED);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                onStateChange(activity, ACTIVITY_STARTED);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                onStateChange(activity, ACTIVITY_RESUMED);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                onStateChange(activity, ACTIVITY_PAUSED);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // A finishing activity is leaving, not going to the background.
                onStateChange(activity, activity.isFinishing() ? 0 : ACTIVITY_STOPPED);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                onStateChange(activity, 0);
            }
        });
    }

    public static void registerApplicationStateListener(ApplicationStateListener listener) {
        synchronized (sListeners) {
            if (listener != null && !sListeners.contains(listener)) {
                sListeners.add(listener);
            }
        }
    }

    private static void onStateChange(Activity activity, int activityState) {
        int newState;
        synchronized (ApplicationStatus.class) {
            if (activityState == 0) {
                sActivityStates.remove(activity);
            } else {
                sActivityStates.put(activity, activityState);
            }
            newState = computeApplicationState();
            if (newState == sApplicationState) {
                return;
            }
            sApplicationState = newState;
        }
        List<ApplicationStateListener> listeners;
        synchronized (sListeners) {
            listeners = new ArrayList<>(sListeners);
        }
        for (ApplicationStateListener listener : listeners) {
            listener.onApplicationStateChange(newState);
        }
    }

    private static int computeApplicationState() {
        if (sActivityStates.isEmpty()) {
            return sApplicationState == UNKNOWN ? UNKNOWN : HAS_DESTROYED_ACTIVITIES;
        }
        boolean hasVisible = false;
        boolean hasStopped = false;
        for (int state : sActivityStates.values()) {
            if (state == ACTIVITY_RESUMED) {
                return HAS_RUNNING_ACTIVITIES;
            }
            if (state == ACTIVITY_STARTED || state == ACTIVITY_PAUSED) {
                hasVisible = true;
            } else if (state == ACTIVITY_STOPPED) {
                hasStopped = true;
            }
        }
        if (hasVisible) {
            return HAS_PAUSED_ACTIVITIES;
        }
        if (hasStopped) {
            return HAS_STOPPED_ACTIVITIES;
        }
        // Only activities that are being created: the state stays as it was until one starts.
        return sApplicationState;
    }
}

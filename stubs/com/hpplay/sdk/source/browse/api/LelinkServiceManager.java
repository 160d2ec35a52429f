/*
 * Stand-in for the Lebo casting SDK (com.hpplay.sdk.source.browse.api). No casting receiver can be
 * reached from here, so a browse reports the receivers set with setStandInDevices (none by
 * default) to the listener, once, on the main looper, unless stopBrowse comes first.
 */
package com.hpplay.sdk.source.browse.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LelinkServiceManager implements ILelinkServiceManager {

    private static LelinkServiceManager sInstance;
    private static final List<LelinkServiceInfo> sStandInDevices = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IBrowseListener listener;
    private Runnable pendingReport;

    private LelinkServiceManager() {
    }

    public static synchronized ILelinkServiceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LelinkServiceManager();
        }
        return sInstance;
    }

    /**
     * The receivers the next browse reports.
     */
    public static void setStandInDevices(List<LelinkServiceInfo> devices) {
        synchronized (sStandInDevices) {
            sStandInDevices.clear();
            if (devices != null) {
                sStandInDevices.addAll(devices);
            }
        }
    }

    @Override
    public synchronized void setOnBrowseListener(IBrowseListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void browse(int type) {
        stopBrowse();
        final List<LelinkServiceInfo> found;
        synchronized (sStandInDevices) {
            found = new ArrayList<>(sStandInDevices);
        }
        pendingReport = new Runnable() {
            @Override
            public void run() {
                IBrowseListener current;
                synchronized (LelinkServiceManager.this) {
                    if (pendingReport != this) {
                        return;
                    }
                    pendingReport = null;
                    current = listener;
                }
                if (current != null) {
                    // Here the result code is always BROWSE_SUCCESS, even for an empty list, while
                    // the Lebo SDK can also report failure codes to onBrowse, such as an
                    // authentication error.
                    current.onBrowse(IBrowseListener.BROWSE_SUCCESS, found);
                }
            }
        };
        handler.post(pendingReport);
    }

    @Override
    public synchronized void stopBrowse() {
        if (pendingReport != null) {
            handler.removeCallbacks(pendingReport);
            pendingReport = null;
        }
    }
}

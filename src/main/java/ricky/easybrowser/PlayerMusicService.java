package ricky.easybrowser;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import ricky.easybrowser.utils.BrowserConfigManager;

/**
 * Started by {@link BrowserConfigManager#dispatchOnApplicationStateChange(int)} when the app goes
 * to the background and stopped when it comes back, so that the process keeps running a service
 * while a video plays on in the background.
 */
public class PlayerMusicService extends Service {
    private static final String TAG = "PlayerMusicService";

    @Override
    public void onCreate() {
        super.onCreate();
        BrowserConfigManager.addPlayService(this);
        Log.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}

/*
 * Full-screen activity that registers itself on the default Bus in onCreate and unregisters in
 * onDestroy. When an OnExitFullEvent arrives it clears the full-screen flag and finishes without a
 * transition animation. Its creation and destruction are both logged and shown as long toasts.
 */
package ricky.easybrowser.page.browser;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.mcxiaoke.bus.Bus;
import com.mcxiaoke.bus.annotation.BusReceiver;

import org.chromium.chrome.maxbrowser.video.data.OnExitFullEvent;

public class LandSpaceActivity extends AppCompatActivity {
    final String TAG = "LandSpaceActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Pairs with the unregister in onDestroy, so events reach this receiver only while the
        // activity is alive.
        Bus.getDefault().register(this);
        ToastUtils.showLong("LandSpaceActivity onCreate");
        Log.d(TAG, "onCreate");
    }

    @BusReceiver
    public void onReceiveExitFull(OnExitFullEvent ev) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        finish();
        // Passing 0 for both arguments turns off the enter and exit animations for this finish.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        ToastUtils.showLong("LandSpaceActivity onDestroy");
        super.onDestroy();
        Bus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}

/*
 * Shows the fixweb_main layout with the screen kept on, then closes itself about one second later.
 * The delay is posted through HandlerCreator's default handler, and the finish call is then handed
 * on to a handler bound to the main looper.
 */
package ricky.easybrowser.page.browser;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.mivetor.guangchangwu.lib.base.HandlerCreator;

import ricky.easybrowser.R;

public class FixWebBugActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.fixweb_main);
        Intent intentData = getIntent();
        String title = intentData.getStringExtra("title");
        String firstUrl = intentData.getStringExtra("sourceurl");
        autoFinish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void autoFinish(){
        // The 1000 ms wait runs on whatever looper HandlerCreator.get() uses, so finish() is
        // posted again to the main looper and runs on the UI thread.
        HandlerCreator.get().postDelayed(() -> HandlerCreator.get(Looper.getMainLooper()).post(() -> finish()),1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

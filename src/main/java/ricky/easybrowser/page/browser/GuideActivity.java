/*
 * Shows the page named by the url extra in a WebView with JavaScript turned on, under a title bar
 * that shows the title extra and a back button that finishes the activity. A progress bar starts
 * hidden and then follows the WebChromeClient's loading progress, staying visible with the current
 * value below 100 and hiding again at 100. The screen is kept on while the activity is in front.
 */
package ricky.easybrowser.page.browser;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ricky.easybrowser.R;

public class GuideActivity extends AppCompatActivity {
    /**
     * Read inside the WebChromeClient callback, so it has to be assigned before loadUrl starts the
     * load.
     */
    private ProgressBar webViewProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_guide_layout);
        Button btnBack = findViewById(R.id.btnback);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webViewProgress = findViewById(R.id.progressBar);
        webViewProgress.setVisibility(View.GONE);
        WebView webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        Intent intentData = getIntent();
        String url = intentData.getStringExtra("url");
        String title = intentData.getStringExtra("title");
        TextView titleView = findViewById(R.id.topTextView);
        // Trailing spaces are added after the title, and a missing title extra makes the text read
        // null followed by those spaces.
        titleView.setText(title+"     ");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: progress 40 shows the bar filled to 40, and progress 100 hides it, so a
                // finished page leaves no bar behind.
                if (newProgress == 100) {
                    webViewProgress.setVisibility(View.GONE);
                } else {
                    webViewProgress.setVisibility(View.VISIBLE);
                    webViewProgress.setProgress(newProgress);
                }
            }
        });
        // Comes after both clients are set, so progress updates from this load reach the bar.
        webView.loadUrl(url);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}

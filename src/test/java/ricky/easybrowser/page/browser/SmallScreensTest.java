/*
 * Covers two screens reached from BrowserActivity. The fuli button's intent is read back and used
 * to build GuideActivity, whose title, WebView, progress bar and back button are then checked
 * directly. Focusing the address input shows a keyboard bar whose keys each add text to the input.
 */
package ricky.easybrowser.page.browser;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ricky.easybrowser.R;
import ricky.easybrowser.utils.BrowserConfigManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide page and the keyboard bar (the fix and full-screen pages: VideoPlayerTest). */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    @After
    public void tearDown() {
        // The config manager singleton is destroyed after each test so the next activity starts
        // clean.
        BrowserConfigManager.getInstance().destroy();
    }

    private BrowserActivity startBrowser() {
        // setup() runs create, start and resume, and idling then runs the activity's posted work.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void guidePageShowsFuliUrlUnderTitleWithProgress() {
        BrowserActivity browser = startBrowser();
        browser.findViewById(R.id.btn_fuli).performClick();
        // Robolectric records the started intent instead of launching it, so GuideActivity is
        // built from that intent by hand.
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://m.baidu.com/", intent.getStringExtra("url"));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        // The title text includes trailing spaces, and the assertion matches them exactly.
        assertEquals("福利     ", ((TextView) guide.findViewById(R.id.topTextView)).getText().toString());
        WebView webView = guide.findViewById(R.id.webview);
        assertEquals("https://m.baidu.com/", shadowOf(webView).getLastLoadedUrl());
        ProgressBar progressBar = guide.findViewById(R.id.progressBar);
        // The bar stays hidden until progress is reported; a value below 100 shows it with that
        // value, and 100 hides it again.
        assertEquals(View.GONE, progressBar.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertEquals(40, progressBar.getProgress());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progressBar.getVisibility());
        // The back button finishes the guide screen.
        guide.findViewById(R.id.btnback).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void keyboardBarInsertsEachWordIntoTheAddressInput() {
        BrowserActivity browser = startBrowser();
        EditText input = browser.findViewById(R.id.address_input);
        ViewGroup bar = browser.findViewById(R.id.keyboard_bar_container);
        // The bar is hidden until the input gains focus.
        assertEquals(View.GONE, bar.getVisibility());
        input.requestFocus();
        assertEquals(View.VISIBLE, bar.getVisibility());
        int[] ids = {R.id.keyboard_top_view_first_txt, R.id.keyboard_top_view_second_txt,
                R.id.keyboard_top_view_third_txt, R.id.keyboard_top_view_fourth_txt, R.id.keyboard_5_txt,
                R.id.keyboard_6_txt, R.id.keyboard_7_txt, R.id.keyboard_8_txt};
        // The eight keys are clicked in order, and each one's text is appended at the cursor; the
        // expected string is their concatenation.
        for (int id : ids) {
            bar.findViewById(id).performClick();
        }
        assertEquals(":/www..htmlm..com.cn.", input.getText().toString());
    }
}

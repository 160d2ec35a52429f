/*
 * Exercises BrowserActivity's home grid, address loading, back and forward, the host permission
 * dialog, the ad image and script blocking. Each test builds its own activity and calls the tab's
 * WebViewClient, listeners and dialogs directly through Robolectric shadows. The helpers find
 * views by id, by text or by type, and request builds a minimal WebResourceRequest for the
 * client's URL hooks. Some state outlives an activity: the host choices and the closed ad are
 * checked again on a fresh activity after the first one is destroyed.
 */
package ricky.easybrowser.page.browser;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SPUtils;
import com.mivetor.guangchangwu.lib.config.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import ricky.easybrowser.R;
import ricky.easybrowser.page.tab.WebTab;
import ricky.easybrowser.utils.BrowserConfigManager;
import ricky.easybrowser.web.webkit.AutofitButton;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home actions, the tab, the host alert, the ad image and blocked scripts. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @After
    public void tearDown() {
        // The config manager is a singleton, so it is destroyed after each test so the next
        // activity starts clean.
        BrowserConfigManager.getInstance().destroy();
    }

    private static BrowserActivity start() {
        // setup() runs create, start and resume; idling the main looper then runs whatever the
        // activity posted, so the home grid is filled before it is used.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void tapTile(BrowserActivity activity, int index) {
        // getChildAt counts only the grid's attached children, so index must be a tile that has
        // been laid out; the click goes to the ItemImage inside the cell.
        GridView grid = activity.findViewById(R.id.gridview);
        grid.getChildAt(index).findViewById(R.id.ItemImage).performClick();
        // Idling after the click lets the tile's action finish before the test checks its result.
        shadowOf(getMainLooper()).idle();
    }

    private static WebView webView(BrowserActivity activity) {
        // The tab's WebView is the first child of tab_container.
        return (WebView) ((android.view.ViewGroup) activity.findViewById(R.id.tab_container)).getChildAt(0);
    }

    private static void clickText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole dialog window for views that show text and clicks the first match; if
        // there is no match, found.get(0) throws and the test fails.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void homeKeysReachTheirActions() {
        BrowserActivity activity = start();
        // Tile 0 loads its page into the tab and hides home_container.
        tapTile(activity, 0);
        assertEquals("https://m.baidu.com/", shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.home_container).getVisibility());

        // btn_home shows the home grid again and btnhidden hides it; it is shown once more so the
        // later tiles can be tapped.
        activity.findViewById(R.id.btn_home).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_container).getVisibility());
        activity.findViewById(R.id.btnhidden).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.home_container).getVisibility());
        activity.findViewById(R.id.btn_home).performClick();

        // Tile 5 opens a list dialog with two share choices; it is dismissed so the next latest
        // dialog is a new one.
        tapTile(activity, 5);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(Arrays.asList("分享到朋友圈", "分享给好友"),
                Arrays.asList(items.getAdapter().getItem(0), items.getAdapter().getItem(1)));
        ShadowDialog.getLatestDialog().dismiss();

        // Tile 6 starts an activity for a market: URI, read back from the shadow instead of being
        // launched.
        tapTile(activity, 6);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.max77.maxtouping"), market.getData());

        // Tile 8 finishes the activity, so it is tapped last.
        tapTile(activity, 8);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void superGrantsOnlyTheAcceptedCodes() {
        BrowserActivity activity = start();
        // Tile 7 opens a code dialog; the EditText is found by type because the dialog gives it no
        // id the test can use.
        tapTile(activity, 7);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog).setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // An empty code only toasts the error and leaves the stored membership flag false.
        assertEquals("输入错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SPUtils.getInstance(Constant.VALUE.COMMON_SP_FILE_NAME).getBoolean(Constant.VALUE.COMMON_HAVE_SUPER_VAILD, false));
        // Each tap builds a new dialog, so it is fetched again before "8888" is entered, which
        // toasts success and sets the flag.
        tapTile(activity, 7);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog).setText("8888");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("恭喜开通会员", ShadowToast.getTextOfLatestToast());
        assertTrue(SPUtils.getInstance(Constant.VALUE.COMMON_SP_FILE_NAME).getBoolean(Constant.VALUE.COMMON_HAVE_SUPER_VAILD, false));
    }

    @Test
    public void tabLoadsNavigatesRefusesJumpAddressesAndBlocksAds() {
        BrowserActivity activity = start();
        WebView webView = webView(activity);
        activity.provideTabController().onTabLoadUrl("www.baidu.com");
        assertEquals("http://www.baidu.com", shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://www.baidu.com", ((TextView) activity.findViewById(R.id.address_input)).getText().toString());

        // Two history entries give the shadow something to go back and forward through; each
        // button press is counted once.
        shadowOf(webView).pushEntryToHistory("http://www.baidu.com/a");
        shadowOf(webView).pushEntryToHistory("http://www.baidu.com/b");
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        activity.findViewById(R.id.btn_forward).performClick();
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());
        // Once the WebView reports it cannot go back, the back button shows the home page instead.
        shadowOf(webView).setCanGoBack(false);
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_container).getVisibility());

        // An address ending in .apk is not loaded: the last loaded URL is still the previous one.
        activity.provideTabController().onTabLoadUrl("http://www.baidu.com/app.apk");
        assertEquals("http://www.baidu.com", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The client claims the jump host's URL by returning true, and returns false for an
        // ordinary search URL so the WebView loads it itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://h5sdk.vivo.com.cn/x")));
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://www.baidu.com/s")));

        // The page start sets the current page; the long press opens a menu whose first item
        // starts a chain of script evaluations.
        client.onPageStarted(webView, "http://www.baidu.com/", null);
        shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Each pass answers the latest evaluateJavascript callback, which the previous answer
        // triggered, so the three answers go to three scripts in turn; only the second returns a
        // selector, as a JSON string literal.
        for (String answer : new String[]{null, "\"div#ad\"", null}) {
            shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(answer);
        }
        // After the next page finishes and its first script is answered, the stored selector is
        // applied again as removeDomFromCss with the selector in a JSON array.
        client.onPageFinished(webView, "http://www.baidu.com/next");
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        assertEquals("removeDomFromCss([\"div#ad\"])", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void hostAlertAnswers() {
        // The controller is kept so that this activity can be destroyed before a new one is
        // started.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        BrowserActivity activity = controller.get();
        WebView webView = webView(activity);

        activity.provideTabController().onTabLoadUrl("http://one.example/a");
        // This choice refuses: the dialog is cleared and nothing is loaded.
        clickText(activity.hostAlterDialog, "不允许");
        assertNull(activity.hostAlterDialog);
        assertNull(shadowOf(webView).getLastLoadedUrl());

        activity.provideTabController().onTabLoadUrl("http://one.example/a");
        // This choice loads the page this time, but the restarted activity asks about one.example
        // again, so the choice is not stored.
        clickText(activity.hostAlterDialog, "仅此一次");
        assertEquals("http://one.example/a", shadowOf(webView).getLastLoadedUrl());

        activity.provideTabController().onTabLoadUrl("http://two.example/b");
        // This choice loads the page and is remembered: after the restart two.example loads with
        // no dialog.
        clickText(activity.hostAlterDialog, "总是允许");
        assertEquals("http://two.example/b", shadowOf(webView).getLastLoadedUrl());

        activity.provideTabController().onTabLoadUrl("http://three.example/c");
        // This choice lets later hosts through in this activity, so four.example loads without a
        // dialog; the restarted activity still asks about one.example, so it does not survive a
        // restart.
        clickText(activity.hostAlterDialog, "全部允许");
        activity.provideTabController().onTabLoadUrl("http://four.example/d");
        assertNull(activity.hostAlterDialog);
        assertEquals("http://four.example/d", shadowOf(webView).getLastLoadedUrl());

        // The restart checks which host choices outlive the activity.
        controller.pause().stop().destroy();
        BrowserActivity restarted = start();
        restarted.provideTabController().onTabLoadUrl("http://two.example/again");
        assertNull(restarted.hostAlterDialog);
        restarted.provideTabController().onTabLoadUrl("http://one.example/again");
        assertNotNull(restarted.hostAlterDialog);
    }

    @Test
    public void adImageClosesForGoodAndItsTapOpensThePage() {
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        BrowserActivity activity = controller.get();
        shadowOf(getMainLooper()).idle();
        // Tapping the ad image removes its fragment and opens the first home page in the tab.
        activity.findViewById(R.id.adimageview).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(activity.mAdPngFragment);
        assertEquals("https://m.baidu.com/", shadowOf(webView(activity)).getLastLoadedUrl());
        controller.pause().stop().destroy();

        // On a new activity the ad fragment is not created and xbutton is absent, so closing the
        // ad is remembered.
        BrowserActivity restarted = start();
        assertNull(restarted.mAdPngFragment);
        assertNull(restarted.findViewById(R.id.xbutton));
    }

    @Test
    public void scriptsListedBlockedKeptAndPageReloaded() {
        BrowserActivity activity = start();
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "http://www.baidu.com/", null);
        // Before any script is blocked, the client returns null for ad.js, which lets the WebView
        // load it as usual.
        assertNull(client.shouldInterceptRequest(webView, request("http://www.baidu.com/ad.js")));

        shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        shadowOf(getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second menu item starts ShowJsActivity for a result, passing the page's host and the
        // scripts requested since the page started.
        menu.getListView().performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("www.baidu.com", intent.getStringExtra("host"));
        assertEquals(Arrays.asList("http://www.baidu.com/ad.js"), intent.getSerializableExtra("jsArray"));

        // Blocking causes one reload, and from then on shouldInterceptRequest answers ad.js with a
        // response of its own instead of null.
        toggleFirstScript(activity, intent, "屏蔽", "已屏蔽");
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client.onPageStarted(webView, "http://www.baidu.com/", null);
        assertNotNull(client.shouldInterceptRequest(webView, request("http://www.baidu.com/ad.js")));

        // Unblocking causes a second reload, and ad.js again passes through with null.
        toggleFirstScript(activity, intent, "已屏蔽", "屏蔽");
        assertEquals(2, shadowOf(webView).getReloadInvocations());
        client.onPageStarted(webView, "http://www.baidu.com/", null);
        assertNull(client.shouldInterceptRequest(webView, request("http://www.baidu.com/ad.js")));
    }

    @Test
    public void autofitButtonShrinksItsTextNoFurtherThanNothing() {
        AutofitButton button = new AutofitButton(RuntimeEnvironment.getApplication());
        button.setText("屏蔽");
        // the padding alone is wider than the button
        button.setPadding(60, 0, 60, 0);
        button.layout(0, 0, 100, 40);
        button.draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)));
        assertTrue(button.getTextSize() >= 0);
    }

    /** Opens ShowJsActivity, toggles its first script from one label to the other and hands its result back. */
    private static void toggleFirstScript(BrowserActivity activity, Intent intent, String before, String after) {
        // ShowJsActivity is built from the very intent the browser started it with, so it receives
        // the same host and script list.
        ShowJsActivity js = Robolectric.buildActivity(ShowJsActivity.class, intent).setup().get();
        // the list is filled on create and again on resume, with one divider between rows
        assertEquals(1, js.lvResult.getItemDecorationCount());
        assertEquals(before, firstRowButton(js).getText().toString());
        firstRowButton(js).performClick();
        assertEquals(after, firstRowButton(js).getText().toString());
        // Going back sets result code 1005 with isReloadWeb true.
        js.onBackPressed();
        assertEquals(1005, shadowOf(js).getResultCode());
        Intent result = shadowOf(js).getResultIntent();
        assertTrue(result.getBooleanExtra("isReloadWeb", false));
        // receiveResult hands the result to the browser as an answer to the request made with this
        // intent, which leads to the reload counted by the caller.
        shadowOf(activity).receiveResult(intent, 1005, result);
    }

    private static EditText editText(Dialog dialog) {
        // Searches the dialog's decor view depth first and returns the first EditText in child
        // order, or null if there is none.
        return find(dialog.getWindow().getDecorView());
    }

    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView firstRowButton(ShowJsActivity activity) {
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.lv_result);
        // Measuring and laying out in a fixed 1000 by 1000 box makes the RecyclerView create its
        // rows; without a layout getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.getChildAt(0).findViewById(R.id.js_item_btn);
    }

    private static WebResourceRequest request(String url) {
        // Only the URL varies: every request claims to be a main-frame GET with no redirect, no
        // gesture and no headers.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public java.util.Map<String, String> getRequestHeaders() {
                return new java.util.HashMap<>();
            }
        };
    }
}

/*
 * Builds BrowserActivity under the app's own Application and checks that start-up made it the top
 * activity, handed it to BrowserConfigManager, created the database and filled the home grid.
 */
package ricky.easybrowser;

import android.widget.GridView;

import org.robolectric.RuntimeEnvironment;

import com.mivetor.guangchangwu.lib.floatUtil.TaskUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import ricky.easybrowser.page.browser.BrowserActivity;
import ricky.easybrowser.utils.BrowserConfigManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts and the home grid shows the tiles of the assets config. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsHomeGridFromAssetsConfig() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EasyApplication);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Runs work posted during start-up so the grid adapter and its views exist before the
        // asserts.
        shadowOf(getMainLooper()).idle();

        assertSame(activity, TaskUtil.getTop());
        assertSame(activity, BrowserConfigManager.getInstance().browserActivity);
        assertNotNull(((EasyApplication) activity.getApplication()).getAppDatabase());

        GridView grid = activity.findViewById(R.id.gridview);
        // Nine items in the adapter, the first titled 百度, and nine child views show all nine tiles
        // were laid out, not only bound.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals("百度", ((Map<?, ?>) grid.getAdapter().getItem(0)).get("title"));
        assertEquals(9, grid.getChildCount());
    }
}

/*
 * Handles the close action of the ad image fragment for BrowserActivity: it stores the ad id
 * through LocalDataUtil, removes the fragment the activity holds and clears that reference, then
 * loads the given URL in the current tab when there is one.
 */
package ricky.easybrowser.page.browser;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.chromium.chrome.maxbrowser.util.LocalDataUtil;

import ricky.easybrowser.page.tab.AdPngFragment;

class AdPngClickListener implements AdPngFragment.AdPngFragmentInstance {
    final BrowserActivity browserActivity;

    AdPngClickListener(BrowserActivity browserActivity) {
        this.browserActivity = browserActivity;
    }

    @Override
    public void click_x(String id, String weburl) {
        // Stores false under the ad id and passes the id again as the third argument; what that
        // entry means is left to LocalDataUtil.
        LocalDataUtil.put(id, false, id);
        if (browserActivity.mAdPngFragment != null) {
            FragmentManager fm = browserActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where a plain commit would throw.
            transaction.remove(browserActivity.mAdPngFragment).commitAllowingStateLoss();
            // Clearing the field keeps a later click from trying to remove the same fragment a
            // second time.
            browserActivity.mAdPngFragment = null;
        }
        // A null weburl only closes the ad. Otherwise the current tab loads it.
        if (weburl != null) {
            browserActivity.provideTabController().onTabLoadUrl(weburl);
        }
    }
}

/*
 * Reacts to the four buttons of BrowserActivity's host alert dialog for one host and URL. Every
 * choice except refusal loads the URL in the current tab. Open-always marks the host in both host
 * maps and calls sycnToFile, open-once marks it only in accpetHostKey, and open-all sets the
 * activity's isAwayOpenAll flag. Each choice dismisses the dialog and clears the activity's
 * reference to it.
 */
package ricky.easybrowser.page.browser;

import cn.pedant.SweetAlert.SweetHostAlterDialog;

class HostAlertClickListener implements SweetHostAlterDialog.OnSweetClickListener {
    final BrowserActivity browserActivity;
    final String host;
    final String url;

    HostAlertClickListener(BrowserActivity browserActivity, final String host, final String url) {
        this.browserActivity = browserActivity;
        this.host = host;
        this.url = url;
    }

    @Override
    public void onClickOpenAway() {
        // Only this branch also fills saveAccpetHostKey and calls sycnToFile; open-once stops
        // after the accpetHostKey entry.
        browserActivity.accpetHostKey.put(host, "1");
        browserActivity.saveAccpetHostKey.put(host, "1");
        browserActivity.sycnToFile();
        browserActivity.provideTabController().onTabLoadUrl(url);
        // Each handler dismisses through the activity's field and then nulls it, so the dialog
        // must still be held there when a button is pressed.
        browserActivity.hostAlterDialog.dismiss();
        browserActivity.hostAlterDialog = null;
    }

    @Override
    public void onClickOpenOneTime() {
        browserActivity.accpetHostKey.put(host, "1");
        browserActivity.provideTabController().onTabLoadUrl(url);
        browserActivity.hostAlterDialog.dismiss();
        browserActivity.hostAlterDialog = null;

    }

    @Override
    public void onClickNotOpen() {
        // Refusing leaves both host maps unchanged and loads nothing.
        browserActivity.hostAlterDialog.dismiss();
        browserActivity.hostAlterDialog = null;

    }

    @Override
    public void onClickOpenAll() {
        browserActivity.isAwayOpenAll = true;
        browserActivity.provideTabController().onTabLoadUrl(url);
        browserActivity.hostAlterDialog.dismiss();
        browserActivity.hostAlterDialog = null;
    }
}

/*
 * Binds the views of WebSiteFragment by hand in the ButterKnife style. The constructor places the
 * expandable history list in the fragment's listWebHistories field. It also wires three buttons
 * (back, delete all, edit toggle) to fragment methods through debouncing click listeners. Each
 * clicked view is kept in a field so that unbind can later detach its listener, clear the fragment
 * field and drop the target. Call unbind once, after the constructor.
 */
package org.chromium.chrome.maxbrowser.websitehistory;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ricky.easybrowser.R;

public class WebSiteFragment_ViewBinding implements Unbinder {
  private WebSiteFragment target;

  private View ivBackView;

  private View tvDelAllView;

  private View ivDelSwitchView;

  @UiThread
  public WebSiteFragment_ViewBinding(final WebSiteFragment target, View source) {
    this.target = target;

    // Throws if R.id.listView is missing from the source or is not an ExpandableListView; the
    // quoted string names the field in that error.
    target.listWebHistories = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listWebHistories'", ExpandableListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'finish'");
    ivBackView = view;
    // The debouncing listener ignores a rapid repeat tap, so finish is not triggered twice by a
    // double click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del_all, "method 'deleteAllWebSites'");
    tvDelAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteAllWebSites();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_del_switch, "method 'enableEdit'");
    ivDelSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enableEdit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebSiteFragment target = this.target;
    // The target is nulled just below, so a second unbind always reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listWebHistories = null;

    // Removing each listener drops the anonymous class that holds the fragment, so a view that
    // outlives the fragment no longer references it.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvDelAllView.setOnClickListener(null);
    tvDelAllView = null;
    ivDelSwitchView.setOnClickListener(null);
    ivDelSwitchView = null;
  }
}

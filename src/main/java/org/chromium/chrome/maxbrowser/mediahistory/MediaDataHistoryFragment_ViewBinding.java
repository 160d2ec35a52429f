/*
 * Attaches a MediaDataHistoryFragment to the views under a root view. It stores the expandable
 * list and the background image in the fragment's fields, and gives three views debounced click
 * handlers that call the fragment's finish, deleteAllWebSites and enableEdit. unbind undoes all of
 * this by nulling the fragment fields, removing the listeners and dropping its own view
 * references, and it can succeed only once per binding.
 */
package org.chromium.chrome.maxbrowser.mediahistory;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ricky.easybrowser.R;

public class MediaDataHistoryFragment_ViewBinding implements Unbinder {
  private MediaDataHistoryFragment target;

  /**
   * Kept only so unbind can detach this view's click listener; the same holds for the two view
   * fields below.
   */
  private View ivBackView;

  private View tvDelAllView;

  private View ivDelSwitchView;

  @UiThread
  public MediaDataHistoryFragment_ViewBinding(final MediaDataHistoryFragment target, View source) {
    this.target = target;

    View view;
    // The string describes the field in the exception thrown when the id is missing or the view
    // has another type.
    target.listPlayVideos = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listPlayVideos'", ExpandableListView.class);
    target.ivBgPicture = Utils.findRequiredViewAsType(source, R.id.iv_bg_picture, "field 'ivBgPicture'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'finish'");
    ivBackView = view;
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
    MediaDataHistoryFragment target = this.target;
    // The first unbind clears target, so any later call fails here instead of touching
    // already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listPlayVideos = null;
    target.ivBgPicture = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvDelAllView.setOnClickListener(null);
    tvDelAllView = null;
    ivDelSwitchView.setOnClickListener(null);
    ivDelSwitchView = null;
  }
}

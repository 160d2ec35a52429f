/*
 * Connects a FavoriteFragment to its inflated layout. The constructor looks up views inside the
 * source view, stores two of them in the fragment's fields, and attaches click listeners to five
 * others; each listener calls one fragment method. The five clickable views are also held here so
 * that unbind can detach their listeners later. unbind may run once per binding: it clears the
 * fragment's fields, removes the listeners and drops every view reference.
 */
package org.chromium.chrome.maxbrowser.favorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ricky.easybrowser.R;

public class FavoriteFragment_ViewBinding implements Unbinder {
  private FavoriteFragment target;

  /**
   * Held only so unbind can remove its listener; the other four view fields below follow the same
   * pattern.
   */
  private View imageview2View;

  private View imageview3View;

  private View ivBackView;

  private View tvDelAllView;

  private View ivDelSwitchView;

  @UiThread
  public FavoriteFragment_ViewBinding(final FavoriteFragment target, View source) {
    this.target = target;

    View view;
    // The "Required" lookups throw instead of returning null when the id is absent, and the quoted
    // text names the member in that failure message.
    target.lvResult = Utils.findRequiredViewAsType(source, R.id.lv_result, "field 'lvResult'", ListView.class);
    target.ivBgPicture = Utils.findRequiredViewAsType(source, R.id.iv_bg_picture, "field 'ivBgPicture'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.imageview2, "method 'backUp'");
    imageview2View = view;
    // Each listener is an anonymous class that captures target, so a view holding it keeps the
    // fragment reachable until unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview3, "method 'downfile'");
    imageview3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'finish'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del_all, "method 'deleteAllFavorites'");
    tvDelAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteAllFavorites();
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
    FavoriteFragment target = this.target;
    // A null target means unbind already ran, so a second call is rejected here instead of failing
    // on a null dereference further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvResult = null;
    target.ivBgPicture = null;

    // Each listener is removed before its view reference is dropped, because the view can outlive
    // this binding and would otherwise still call into the fragment.
    imageview2View.setOnClickListener(null);
    imageview2View = null;
    imageview3View.setOnClickListener(null);
    imageview3View = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvDelAllView.setOnClickListener(null);
    tvDelAllView = null;
    ivDelSwitchView.setOnClickListener(null);
    ivDelSwitchView = null;
  }
}

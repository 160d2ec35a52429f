/*
 * Binds the popup window's views from its inflated source view into the window's fields, and wires
 * the exit and re-search buttons to its methods. The constructor looks up each view by id as a
 * required view of the expected type, so a missing or mistyped view fails at bind time instead of
 * leaving a null field. unbind undoes every binding in reverse: it clears the window's fields,
 * then detaches both click listeners.
 */
package ricky.easybrowser.multivideosline;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ricky.easybrowser.R;

public class MultivideosLineManager$MultiPlayVideoPopupWindow_ViewBinding implements Unbinder {
  private MultivideosLineManager.MultiPlayVideoPopupWindow target;

  /**
   * Kept so unbind can detach the exit button's listener after the window's own btnSearchExit
   * field has been nulled.
   */
  private View btnSearchExitView;

  private View btnReSearchView;

  @UiThread
  public MultivideosLineManager$MultiPlayVideoPopupWindow_ViewBinding(
      MultivideosLineManager.MultiPlayVideoPopupWindow target, View source) {
    this.target = target;

    View view;
    target.tvSearchMultiPlayVideoTitle = Utils.findRequiredViewAsType(source, R.id.tvSearchMultiPlayVideoTitle, "field 'tvSearchMultiPlayVideoTitle'", TextView.class);
    target.listMultiPlay = Utils.findRequiredViewAsType(source, R.id.listMultiPlay, "field 'listMultiPlay'", FrameLayout.class);
    target.radioMultiPlayVideoPeriod = Utils.findRequiredViewAsType(source, R.id.radioMultiPlayVideoPeriod, "field 'radioMultiPlayVideoPeriod'", RadioGroup.class);
    target.multiViewAdBannerContainer = Utils.findRequiredViewAsType(source, R.id.multiViewAdBannerContainer, "field 'multiViewAdBannerContainer'", ViewGroup.class);
    target.api_search_des = Utils.findRequiredViewAsType(source, R.id.api_search_des, "field 'api_search_des'", TextView.class);
    // The description names both the field and the method, so a missing view's error says which
    // binding needed it.
    view = Utils.findRequiredView(source, R.id.btnSearchExit, "field 'btnSearchExit' and method 'exitSearch'");
    target.btnSearchExit = Utils.castView(view, R.id.btnSearchExit, "field 'btnSearchExit'", Button.class);
    btnSearchExitView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls exitSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exitSearch();
      }
    });
    // The re-search button has no field on the window; this saved view is the only handle unbind
    // has to remove its listener.
    view = Utils.findRequiredView(source, R.id.btnReSearch, "method 'onClickResearch'");
    btnReSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickResearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MultivideosLineManager.MultiPlayVideoPopupWindow target = this.target;
    // The first unbind nulls target, so a second call throws here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSearchMultiPlayVideoTitle = null;
    target.listMultiPlay = null;
    target.radioMultiPlayVideoPeriod = null;
    target.multiViewAdBannerContainer = null;
    target.api_search_des = null;
    target.btnSearchExit = null;

    btnSearchExitView.setOnClickListener(null);
    btnSearchExitView = null;
    btnReSearchView.setOnClickListener(null);
    btnReSearchView = null;
  }
}

/*
 * Copies views from an inflated popup layout onto the fields of a MultiPlayVideoPopupWindow and
 * wires its exit and re-search buttons, then reverses both in unbind. The constructor looks up
 * each required view by id and casts it to the field's type. It attaches debouncing click
 * listeners that call exitSearch and onClickResearch. unbind nulls the fields and detaches those
 * listeners.
 */
package ricky.easybrowser.apimode;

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

public class MultiPlayVideoManager$MultiPlayVideoPopupWindow_ViewBinding implements Unbinder {
  /**
   * Holds the popup until unbind; once it is null the binding counts as cleared.
   */
  private MultiPlayVideoManager.MultiPlayVideoPopupWindow target;

  /**
   * The clicked views are kept only so unbind can remove their listeners.
   */
  private View btnSearchExitView;

  private View btnReSearchView;

  @UiThread
  public MultiPlayVideoManager$MultiPlayVideoPopupWindow_ViewBinding(
      final MultiPlayVideoManager.MultiPlayVideoPopupWindow target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if source has no view with that id; the quoted text names the field or
    // method in that error.
    target.tvSearchMultiPlayVideoTitle = Utils.findRequiredViewAsType(source, R.id.tvSearchMultiPlayVideoTitle, "field 'tvSearchMultiPlayVideoTitle'", TextView.class);
    target.listMultiPlay = Utils.findRequiredViewAsType(source, R.id.listMultiPlay, "field 'listMultiPlay'", FrameLayout.class);
    target.radioMultiPlayVideoPeriod = Utils.findRequiredViewAsType(source, R.id.radioMultiPlayVideoPeriod, "field 'radioMultiPlayVideoPeriod'", RadioGroup.class);
    target.multiViewAdBannerContainer = Utils.findRequiredViewAsType(source, R.id.multiViewAdBannerContainer, "field 'multiViewAdBannerContainer'", ViewGroup.class);
    target.api_search_des = Utils.findRequiredViewAsType(source, R.id.api_search_des, "field 'api_search_des'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSearchExit, "field 'btnSearchExit' and method 'exitSearch'");
    target.btnSearchExit = Utils.castView(view, R.id.btnSearchExit, "field 'btnSearchExit'", Button.class);
    btnSearchExitView = view;
    // The debouncing listener drops rapid repeat clicks, so one burst of taps closes the popup
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exitSearch();
      }
    });
    // btnReSearch only gets a click handler; no field of the popup receives it.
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
    MultiPlayVideoManager.MultiPlayVideoPopupWindow target = this.target;
    // A second unbind call fails here, because the first one set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSearchMultiPlayVideoTitle = null;
    target.listMultiPlay = null;
    target.radioMultiPlayVideoPeriod = null;
    target.multiViewAdBannerContainer = null;
    target.api_search_des = null;
    target.btnSearchExit = null;

    // Detaching the listeners lets the views stop referring to the popup through the anonymous
    // classes.
    btnSearchExitView.setOnClickListener(null);
    btnSearchExitView = null;
    btnReSearchView.setOnClickListener(null);
    btnReSearchView = null;
  }
}

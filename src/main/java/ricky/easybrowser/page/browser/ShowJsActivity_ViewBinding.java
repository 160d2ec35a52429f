/*
 * Connects ShowJsActivity's views: it finds tv_back and lv_result in a source view, stores them in
 * the activity's public fields, and sends tv_back clicks to onViewClicked through a debouncing
 * listener. The one-argument constructor uses the window's decor view as the source. unbind clears
 * those fields and the click listener and may be called only once.
 */
package ricky.easybrowser.page.browser;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ricky.easybrowser.R;

public class ShowJsActivity_ViewBinding implements Unbinder {
  private ShowJsActivity target;

  private View tvBackView;

  @UiThread
  public ShowJsActivity_ViewBinding(ShowJsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowJsActivity_ViewBinding(final ShowJsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the source view has no view with this id.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely on one just handled before
    // passing a click to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.lvResult = Utils.findRequiredViewAsType(source, R.id.lv_result, "field 'lvResult'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowJsActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.lvResult = null;

    // Removing the listener drops the last hold this binding's click handler has on the activity.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
  }
}

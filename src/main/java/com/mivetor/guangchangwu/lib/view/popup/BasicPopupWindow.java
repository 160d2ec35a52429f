package com.mivetor.guangchangwu.lib.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

import butterknife.ButterKnife;

/**
 * Base popup: the subclass gives its content in {@link #onCreateContentView()} (usually through
 * {@link #createPopupById(int)}), and the content is bound with ButterKnife inside this
 * constructor, so bound fields can be used right after {@code super(context)}. The popup takes its
 * width and height from the layout's root and is shown over the activity's window at the popup
 * gravity (centre unless set). It is focusable: back or a tap outside dismisses it.
 */
public abstract class BasicPopupWindow extends PopupWindow {

    private final Context mPopupContext;
    private int mPopupGravity = Gravity.CENTER;

    public BasicPopupWindow(Context context) {
        super(context);
        this.mPopupContext = context;

        View contentView = onCreateContentView();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (contentView != null) {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            if (params != null) {
                width = params.width;
                height = params.height;
            }
            setContentView(contentView);
            ButterKnife.bind(this, contentView);
        }
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setTouchable(true);
        // A background is needed for back and outside taps to reach the popup on older versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setPopupWindowFullScreen(false);
    }

    /**
     * 弹窗内容
     */
    public abstract View onCreateContentView();

    /**
     * Inflates the layout against a throwaway parent so its root keeps its layout_width and
     * layout_height, which become the popup's size.
     */
    protected View createPopupById(@LayoutRes int layoutId) {
        return LayoutInflater.from(mPopupContext).inflate(layoutId, new FrameLayout(mPopupContext), false);
    }

    public Context getContext() {
        return mPopupContext;
    }

    /**
     * Where the popup sits in the window, e.g. {@code Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL}.
     */
    public void setPopupGravity(int gravity) {
        this.mPopupGravity = gravity;
    }

    /**
     * true lets the popup be laid out over the whole screen, status bar included; false keeps it
     * inside the window's area.
     */
    public void setPopupWindowFullScreen(boolean isFullScreen) {
        setClippingEnabled(!isFullScreen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setLayoutInScreenEnabled(isFullScreen);
        }
    }

    /**
     * Shows the popup over the window of the activity it was made with. Nothing happens if that
     * activity is finishing or the popup is already showing; if the window is not attached yet, it
     * is shown once it is.
     */
    public void showPopupWindow() {
        if (isShowing()) {
            return;
        }
        Activity activity = findActivity(mPopupContext);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final View anchor = activity.getWindow().getDecorView();
        if (anchor.getWindowToken() != null) {
            showAtLocation(anchor, mPopupGravity, 0, 0);
        } else {
            anchor.post(() -> {
                if (!isShowing() && anchor.getWindowToken() != null && !activity.isFinishing()) {
                    showAtLocation(anchor, mPopupGravity, 0, 0);
                }
            });
        }
    }

    /**
     * 返回键: dismisses a showing popup and reports that back was handled.
     */
    public boolean onBackPressed() {
        if (isShowing()) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Timer hooks for subclasses that count down; the base popup has nothing to count.
     */
    public void startTimer() {
    }

    public void stopTimer() {
    }

    private static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
        return null;
    }
}

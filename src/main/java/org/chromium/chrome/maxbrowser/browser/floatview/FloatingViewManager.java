/*
 * Keeps one floating view inside the content area of whichever activity is current, through a
 * lazily created shared instance. setView supplies the view, attach records the activity's content
 * container, and add then places the view there; attach alone never adds the view. detach takes
 * the view out and forgets the container only if it belongs to that activity. The view and the
 * container are the only shared state, and every method returns early when the view is null.
 */
package org.chromium.chrome.maxbrowser.browser.floatview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

public class FloatingViewManager implements IFloatingViewManager {

    /**
     * The holder class is initialised on first call, so the single instance is created lazily and
     * once by JVM class-initialisation rules.
     */
    public static IFloatingViewManager getInstance() {
        return IFloatingViewManagerCreator.mInstance;
    }

    private View mView;
    private ViewGroup mRootContainer;

    @Override
    public void remove() {
        if (mView == null) {
            return;
        }
        if (ViewCompat.isAttachedToWindow(mView) && mRootContainer != null) {
            mRootContainer.removeView(mView);
        }
        // The view reference is dropped even when it was not attached, so add does nothing until
        // setView is called again.
        mView = null;
    }

    @Override
    public void removeAndSelf() {
        if (mView == null) {
            return;
        }
        if (mRootContainer != null) {
            if (ViewCompat.isAttachedToWindow(mView)) {
                mRootContainer.removeView(mView);
            }
            // Re-adding puts the view last among the container's children, so it draws above the
            // others.
            mRootContainer.addView(mView);
        }
    }

    @Override
    public void add() {
        if (mView == null) {
            return;
        }
        // The parent check stops a second addView on the same container when the view has a parent
        // but is not yet attached to a window.
        if (!ViewCompat.isAttachedToWindow(mView)) {
            ViewParent parent = mView.getParent();
            if (null != mRootContainer && parent != mRootContainer) {
                mRootContainer.addView(mView);
            }
        }
    }

    @Override
    public void attach(Activity activity) {
        String name = activity.getLocalClassName();
        // These case-sensitive substring checks mean such activities never become the container,
        // and the view stays where it was.
        if (name.contains("AD") || name.contains("Splash") || name.contains("TTDelegate")) {
            return;
        }
        ViewGroup root = findRootContainer(activity);
        if (mView != null && null != root) {
            if (root == mView.getParent()) {
                //已经在该activity内，直接返回即可。
                return;
            }
            //如果原来在其他容器内，与当前不一致时，进行删除
            if (null != mRootContainer && mView.getParent() == mRootContainer) {
                mRootContainer.removeView(mView);
            }
        }
        // Example: going from activity A to B, the view leaves A's content here and B's content is
        // recorded; add must then be called to show it in B.
        mRootContainer = root;
    }

    @Override
    public void detach(Activity activity) {
        String name = activity.getLocalClassName();
        if (name.contains("AD") || name.contains("Splash") || name.contains("TTDelegate")) {
            return;
        }
        ViewGroup root = findRootContainer(activity);
        //如果悬浮窗已attach到窗口，从当前activity的根View移除
        if (mView != null && null != root && ViewCompat.isAttachedToWindow(mView)) {
            root.removeView(mView);
        }
        //当前activity的根View是记录的容器时，清除记录
        if (mRootContainer == root) {
            mRootContainer = null;
        }
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void setView(View view) {
        this.mView = view;
    }

    private ViewGroup findRootContainer(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            // android.R.id.content is the frame holding the activity's own layout; null comes back
            // for a null activity or on any exception.
            return activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private static class IFloatingViewManagerCreator {
        private static IFloatingViewManager mInstance = new FloatingViewManager();
    }
}

/*
 * Contract for moving one floating view between activities' root containers: attach records a
 * container, add and remove place or take the view, detach clears it.
 */
package org.chromium.chrome.maxbrowser.browser.floatview;

import android.app.Activity;
import android.view.View;

public interface IFloatingViewManager {
    /**
     * 把floatView从他的父控件中取出来
     */
    void remove();

    /**
     * 把floatView从根容器中取出来，并重新添加到根容器
     */
    void removeAndSelf();

    /**
     * 把floatView加入Activity中
     */
    void add();
    /**
     * 随着activity创建，记录其根View作为floatView的容器
     */
    void attach(Activity activity);
    /**
     * 随着Activity销毁，把floatView从根View中移除
     */
    void detach(Activity activity);

    View getView();

    void setView(View view);
}

package com.mivetor.guangchangwu.lib.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.LayoutRes;

/**
 * Steps that {@link BaseFragment} and {@link BaseFragmentV4} run when the view is first built:
 * initParms, bindLayout, initView, doBusiness; destroy when the view goes.
 */
public interface IBaseFragment {

    /**
     * 绑定视图
     */
    View bindView();

    /**
     * 绑定布局
     */
    @LayoutRes
    int bindLayout();

    /**
     * 初始化参数 (arguments, with saved state over them)
     */
    void initParms(Bundle parms);

    /**
     * 初始化控件
     */
    void initView(View view);

    /**
     * 业务操作
     */
    void doBusiness(Context mContext);

    /**
     * 销毁相关操作
     */
    void destroy();

    /**
     * Messages of the fragment's own handler.
     */
    void handleMessage(Message msg);

    /**
     * 网络状态变化; does nothing unless overridden.
     */
    default void onNetWorkChanged(boolean isOnline) {
    }
}

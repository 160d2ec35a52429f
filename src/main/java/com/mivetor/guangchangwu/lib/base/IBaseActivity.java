package com.mivetor.guangchangwu.lib.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.LayoutRes;

/**
 * Steps that {@link BaseActivity} runs, in this order: bindLayout, initParms, initView,
 * doBusiness; resume on every resume and destroy before the activity goes.
 */
public interface IBaseActivity {

    /**
     * 绑定布局
     */
    @LayoutRes
    int bindLayout();

    /**
     * 初始化参数 (intent extras, with saved state over them)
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
     * 暂停恢复刷新相关操作
     */
    void resume();

    /**
     * 销毁相关操作
     */
    void destroy();

    /**
     * Messages of the activity's own handler.
     */
    void handleMessage(Message msg);

    /**
     * 网络状态变化
     */
    void onNetWorkChanged(boolean isOnline);
}

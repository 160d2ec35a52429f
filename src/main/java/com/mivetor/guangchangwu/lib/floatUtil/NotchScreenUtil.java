package com.mivetor.guangchangwu.lib.floatUtil;

import android.content.Context;

/**
 * 刘海屏适配 before Android P, asked the way each maker offers; "no notch" where its class is absent.
 */
public class NotchScreenUtil {

    private static final String HUAWEI_NOTCH_CLASS = "com.huawei.android.util.HwNotchSizeUtil";

    public static boolean hasNotchInScreenAtHuawei(Context context) {
        try {
            Class<?> hwNotchSizeUtil = context.getClassLoader().loadClass(HUAWEI_NOTCH_CLASS);
            return (Boolean) hwNotchSizeUtil.getMethod("hasNotchInScreen").invoke(hwNotchSizeUtil);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 华为刘海高度 (px): getNotchSize() gives {width, height}.
     */
    public static int getNotchSizeAtHuawei(Context context) {
        try {
            Class<?> hwNotchSizeUtil = context.getClassLoader().loadClass(HUAWEI_NOTCH_CLASS);
            return ((int[]) hwNotchSizeUtil.getMethod("getNotchSize").invoke(hwNotchSizeUtil))[1];
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean hasNotchInScreenAtOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Oppo states its notch height as 80px.
     */
    public static int getNotchSizeAtOppo() {
        return 80;
    }

    public static boolean hasNotchInScreenAtVivo(Context context) {
        try {
            Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            return (Boolean) ftFeature.getMethod("isFeatureSupport", int.class).invoke(ftFeature, 0x20);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Vivo states its notch height as 27dp.
     */
    public static int getNotchSizeAtVivo(Context context) {
        return Util.dip2px(context, 27f);
    }
}

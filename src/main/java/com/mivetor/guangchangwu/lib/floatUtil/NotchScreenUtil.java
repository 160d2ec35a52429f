package com.mivetor.guangchangwu.lib.floatUtil;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 刘海屏适配 for Android versions before P, which have no DisplayCutout: each maker offers its own
 * way to ask. On other makers' devices (and wherever the maker's class is absent) the answer is
 * "no notch" and the size 0.
 */
public class NotchScreenUtil {

    private static final String TAG = "NotchScreenUtil";

    /**
     * Huawei: com.huawei.android.util.HwNotchSizeUtil
     */
    private static final String HUAWEI_NOTCH_CLASS = "com.huawei.android.util.HwNotchSizeUtil";
    /**
     * Oppo: a system feature flag.
     */
    private static final String OPPO_NOTCH_FEATURE = "com.oppo.feature.screen.heteromorphism";
    /**
     * Oppo states its notch height as 80px.
     */
    private static final int OPPO_NOTCH_HEIGHT_PX = 80;
    /**
     * Vivo: android.util.FtFeature.isFeatureSupport(0x20) tells whether there is a notch.
     */
    private static final String VIVO_FEATURE_CLASS = "android.util.FtFeature";
    private static final int VIVO_NOTCH_IN_SCREEN = 0x00000020;
    /**
     * Vivo states its notch height as 27dp.
     */
    private static final float VIVO_NOTCH_HEIGHT_DP = 27f;

    /**
     * 华为是否有刘海
     */
    public static boolean hasNotchInScreenAtHuawei(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> hwNotchSizeUtil = cl.loadClass(HUAWEI_NOTCH_CLASS);
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            Object result = get.invoke(hwNotchSizeUtil);
            return result instanceof Boolean && (Boolean) result;
        } catch (Throwable e) {
            Log.d(TAG, "hasNotchInScreenAtHuawei: " + e);
            return false;
        }
    }

    /**
     * 华为刘海高度 (px)
     */
    public static int getNotchSizeAtHuawei(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> hwNotchSizeUtil = cl.loadClass(HUAWEI_NOTCH_CLASS);
            Method get = hwNotchSizeUtil.getMethod("getNotchSize");
            Object result = get.invoke(hwNotchSizeUtil);
            // [0] is the width, [1] the height.
            if (result instanceof int[] && ((int[]) result).length > 1) {
                return ((int[]) result)[1];
            }
        } catch (Throwable e) {
            Log.d(TAG, "getNotchSizeAtHuawei: " + e);
        }
        return 0;
    }

    /**
     * Oppo是否有刘海
     */
    public static boolean hasNotchInScreenAtOppo(Context context) {
        try {
            return context.getPackageManager().hasSystemFeature(OPPO_NOTCH_FEATURE);
        } catch (Throwable e) {
            Log.d(TAG, "hasNotchInScreenAtOppo: " + e);
            return false;
        }
    }

    /**
     * Oppo刘海高度 (px)
     */
    public static int getNotchSizeAtOppo() {
        return OPPO_NOTCH_HEIGHT_PX;
    }

    /**
     * Vivo是否有刘海
     */
    public static boolean hasNotchInScreenAtVivo(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> ftFeature = cl.loadClass(VIVO_FEATURE_CLASS);
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            Object result = get.invoke(ftFeature, VIVO_NOTCH_IN_SCREEN);
            return result instanceof Boolean && (Boolean) result;
        } catch (Throwable e) {
            Log.d(TAG, "hasNotchInScreenAtVivo: " + e);
            return false;
        }
    }

    /**
     * Vivo刘海高度 (px)
     */
    public static int getNotchSizeAtVivo(Context context) {
        return Util.dip2px(context, VIVO_NOTCH_HEIGHT_DP);
    }
}

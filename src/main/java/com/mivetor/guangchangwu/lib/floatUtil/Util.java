/*
 * Static helpers for the floating-view code: layout inflation, the overlay-permission check, PNG
 * encoding of a bitmap, real screen size, dp/px conversion and the top cutout inset of the current
 * activity. The cutout lookup takes the top activity from TaskUtil, so it needs TaskUtil.init to
 * have run and a live activity on its stack.
 */
package com.mivetor.guangchangwu.lib.floatUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;

public class Util {
    //手机的最终宽高
    public static int UtilInitDeviceW = -1, UtilInitDeviceH = -1;

    static View inflate(Context context, int rscId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root element's layout parameters from XML are not
        // applied until the view is added somewhere.
        return inflater.inflate(rscId, null);
    }

    public static boolean hasPermission(Context context) {
        // Before API 23 overlay permission is granted at install time, so true is returned without
        // a check.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            return (Settings.canDrawOverlays(context));
        } else {
            return (true);
        }
    }

    /**
     * Bitmap转byte数组
     *
     * @param bitmap    原始图片
     * @param recycling 是否销毁原资源
     * @return byte[]
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean recycling) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so compress ignores the quality value of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compress has written every byte, so the result is complete;
        // callers passing true must not use the bitmap afterwards.
        if (recycling) bitmap.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //屏幕尺寸
    public static DisplayMetrics getDisplay(@NonNull Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        //真实尺寸，包含系统装饰区域
        display.getRealMetrics(metrics);

        return metrics;
    }

    /**
     * 计算设备宽度
     *
     * @return 屏幕宽度(px)
     */
    static public int getScreenWidth(@NonNull Context context) {
        // The width is read again on every call, so after a rotation the returned value changes
        // while UtilInitDeviceW keeps the first reading.
        if (UtilInitDeviceW == -1)
            UtilInitDeviceW = getDisplay(context).widthPixels;

        return getDisplay(context).widthPixels;
    }

    /**
     * 计算设备高度
     *
     * @return 屏幕高度(px)
     */
    static public int getScreenHeight(@NonNull Context context) {
        if (UtilInitDeviceH == -1)
            UtilInitDeviceH = getDisplay(context).heightPixels;

        return getDisplay(context).heightPixels;
    }

    static public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75, 10dp gives
        // 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    static public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way: 28px at density 2.75 gives about 10.18 + 0.5, which becomes
        // 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取刘海边距
     *
     * @return 刘海边距
     */
    static public float getDeviceTopCutout() {
        final Activity activity = TaskUtil.getTop();
        // Without a live top activity there is no window to read insets from, so 0 is returned.
        if (activity == null) {
            Log.d("topSafe", "getDeviceTopCutout = 0");
            return 0;
        }
        int safe = 0;
        // From API 28 the platform DisplayCutout supplies the top safe inset; root insets are null
        // before the view is attached, which also yields 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView == null || decorView.getRootWindowInsets() == null) return 0;
            DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
            if (displayCutout == null) {
                Log.d("topSafe ", "getDisplayCutout = null");
                return 0;
            }

            Log.d("topSafe ", "getDisplayCutout = " + displayCutout.toString());

            safe = displayCutout.getSafeInsetTop();
        } else if (NotchScreenUtil.hasNotchInScreenAtHuawei(activity)) {
            safe = NotchScreenUtil.getNotchSizeAtHuawei(activity);
            Log.d("topSafe ", "hasNotchInScreenAtHuawei = " + safe);
        } else if (NotchScreenUtil.hasNotchInScreenAtOppo(activity)) {
            safe = NotchScreenUtil.getNotchSizeAtOppo();
            Log.d("topSafe ", "getNotchSizeAtOppo = " + safe);
        } else if (NotchScreenUtil.hasNotchInScreenAtVivo(activity)) {
            safe = NotchScreenUtil.getNotchSizeAtVivo(activity);
            Log.d("topSafe ", "getNotchSizeAtVivo = " + safe);
        } else {
            Log.d("topSafe ", "Get = 0");
            safe = 0;
        }
        // The int inset is widened to float; 0 means no cutout was found.
        return safe;
    }
}

/*
 * Switches the status-bar icons to the dark style. setStatusBarDarkMode tries
 * setMiuiStatusBarDarkIcon, then setMeizuStatusBarDarkIcon, then the API 23 light-status-bar flag,
 * and stops at the first that works. It returns which path took effect: 1, 2 or 3, or 0 if none
 * worked or the device is below KitKat. Both vendor methods reach hidden fields and methods by
 * reflection and report false on any exception, which is how an unsupported device falls through
 * to the next path.
 */
package cn.torrevan.kingdom.wy.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    public static int setStatusBarDarkMode(Activity activity) {
        int result = 0;
        int sdk = android.os.Build.VERSION.SDK_INT;
        // 小米
        if (sdk >= android.os.Build.VERSION_CODES.KITKAT) {
            if (setMiuiStatusBarDarkIcon(activity, true)) {
                result = 1;
            }
            // 魅族
            else if (setMeizuStatusBarDarkIcon(activity.getWindow(), true)) {
                result = 2;
            }
            //6.0
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // LIGHT_STATUS_BAR darkens the icons; LAYOUT_FULLSCREEN also lets content draw
                // under the status bar.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                result = 3;
            }
        }
        return result;
    }

    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Reads the flag bit and the current flags field by reflection; a missing field
                // throws and leaves result false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // Sets or clears only that bit and keeps the other flags; the params are then
                    // written back to the window.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    public static boolean setMiuiStatusBarDarkIcon(Activity activity,
                                                    boolean darkmode) {
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class
                        .forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams
                        .getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask: passing the flag as both sets it, and
                // passing 0 with the flag as the mask clears it.
                Method extraFlagField = clazz.getMethod("setExtraFlags",
                        int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                // Failures here are ignored and the method still returns true, because the
                // reflective call above already succeeded.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (darkmode) {
                            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        } else {
                            activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        }
                    }
                } catch (Exception e) {
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

}

/*
 * Returns the default display's width and height in pixels as a two-element array.
 */
package com.eldevan.ebz.common.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {
    /**
     * 获取手机的分辩率大小
     * @param context Activity上下文
     * @return int[] int[0] 表示width ，int[1] 表示height
     */
    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        size[0] = display.getWidth();
        size[1] = display.getHeight();
        return size;
    }
}

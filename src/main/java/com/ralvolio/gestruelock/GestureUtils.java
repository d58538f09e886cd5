/*
 * Returns the display's width and height in pixels as a two-element array, width first, read from
 * the resources' DisplayMetrics.
 */
package com.ralvolio.gestruelock;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸 {宽, 高}（像素）
 */
public class GestureUtils {

    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}

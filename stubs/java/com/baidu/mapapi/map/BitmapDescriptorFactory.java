package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Stand-in for the Baidu map icon factory (outside code, not served).
 */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId, null);
    }

    /**
     * The bitmap is left blank, whereas the SDK renders the view.
     */
    public static BitmapDescriptor fromView(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = Math.max(1, view.getMeasuredWidth());
        int h = Math.max(1, view.getMeasuredHeight());
        return new BitmapDescriptor(0, Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
    }
}

/*
 * Looks up resource ids by name in the app's own package.
 */
package com.altavel.qrcode.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 按名字查资源 id；类型为空时查 id
 */
public class ResourceHelper {
    private final Context context;

    public ResourceHelper(Context context) {
        this.context = context;
    }

    public int getResourceId(String type, String name) {
        // A null or empty type means "id"; getIdentifier returns 0 when no resource matches.
        return context.getResources().getIdentifier(name, TextUtils.isEmpty(type) ? "id" : type,
                context.getPackageName());
    }
}

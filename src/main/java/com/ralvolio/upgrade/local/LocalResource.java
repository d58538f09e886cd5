package com.ralvolio.upgrade.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvolio.utils.AppInitializer;

/**
 * 本地安装的页面资源包：位置与版本
 */
public class LocalResource {
    private static final String PREFS = "ebao_resource";
    private static final String KEY_VERSION = "www_version";

    /**
     * 资源根目录（应用私有目录下的 ebao/），应用未初始化时为空串
     */
    public static String getRootPath() {
        Context context = AppInitializer.getInstance().getContext();
        return context == null ? "" : context.getFilesDir().getAbsolutePath() + "/ebao/";
    }

    public static String getWwwPath() {
        return getRootPath() + "www/";
    }

    /**
     * 已安装资源包的版本，没有安装时为 null
     */
    public static String getInstalledVersion() {
        Context context = AppInitializer.getInstance().getContext();
        if (context == null) {
            return null;
        }
        return prefs(context).getString(KEY_VERSION, null);
    }

    public static void setInstalledVersion(Context context, String version) {
        prefs(context).edit().putString(KEY_VERSION, version).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

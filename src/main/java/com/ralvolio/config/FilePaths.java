/*
 * Builds file and page locations from LocalResource. The static path fields are computed when the
 * class loads and recomputed by refresh. getAssetPageUrl picks the bundled assets or the installed
 * resource package based on AppConfig.useBundledAssets.
 */
package com.ralvolio.config;

import com.ralvolio.upgrade.local.LocalResource;

/**
 * 页面与文件路径
 */
public class FilePaths {
    /**
     * 登录信息上送 H5 时的 AES 密钥（16 字节）
     */
    public static final String aesKey = "AES_KEY_16_CHARS";

    /**
     * 手写签名图片
     */
    public static String SIGNATURE_PATH = LocalResource.getRootPath() + "signature.png";

    /**
     * 底部 tab 图标目录（已安装资源包内）
     */
    public static String TAB_ICON_DIR = LocalResource.getWwwPath() + "config/tab/";

    /**
     * 已安装资源包里的启动图
     */
    public static String startPagePath = LocalResource.getWwwPath() + "config/startUpPage/startPage.png";

    /**
     * 资源路径随安装位置更新
     */
    static void refresh() {
        // Recomputes the same three expressions as the field initializers, using the root and www
        // paths LocalResource reports now.
        SIGNATURE_PATH = LocalResource.getRootPath() + "signature.png";
        TAB_ICON_DIR = LocalResource.getWwwPath() + "config/tab/";
        startPagePath = LocalResource.getWwwPath() + "config/startUpPage/startPage.png";
    }

    /**
     * www/web 下页面的地址，如 "login/login.html"
     */
    public static String getPageUrl(String page) {
        return getAssetPageUrl("www/web/" + page);
    }

    /**
     * 资源包内文件的地址，path 以 "www/" 开头；使用内置资源时取自 assets，否则取自已安装资源包
     */
    public static String getAssetPageUrl(String path) {
        // The AppConfig flag is read on each call, so changing it takes effect for later URLs
        // without a refresh.
        if (AppConfig.useBundledAssets) {
            return "file:///android_asset/" + path;
        }
        String rel = path.startsWith("www/") ? path.substring(4) : path;
        return "file://" + LocalResource.getWwwPath() + rel;
    }
}

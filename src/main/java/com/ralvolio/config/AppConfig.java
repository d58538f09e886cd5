/*
 * Holds global switches and state in static fields. The server URL and the card-recognition config
 * come from system properties. initResources has FilePaths recompute its paths.
 */
package com.ralvolio.config;

/**
 * 应用开关与运行状态
 */
public class AppConfig {
    /**
     * 页面资源用 apk 内置 assets/www（true），或下载安装到本地的资源包（false）
     */
    public static boolean useBundledAssets = true;

    /**
     * 登录页已打开（首次登录标记）
     */
    public static boolean loginPageOpen = false;

    public static String loginToken;

    public static String oauthRequestData;

    /**
     * 计步来源：0 本机计步器，1 手环等外部来源
     */
    public static int stepMode = 0;

    /**
     * 电子签名是否启用
     */
    public static boolean enabled = true;

    /**
     * 电子签名使用完整条款
     */
    public static boolean isFullClause = false;

    /**
     * 混合版服务器地址：设置 ebz.hybrid.server.url（测试与启动命令指向本机）
     */
    public static String getServerUrl() {
        // Without the system property, the built-in default address is returned.
        return System.getProperty("ebz.hybrid.server.url", "https://app.example");
    }

    /**
     * 卡证识别引擎的配置串（由部署给出：设置 ebz.exocr.config）
     */
    public static String getSdkConfig() {
        // Returns an empty string when ebz.exocr.config is not set.
        return System.getProperty("ebz.exocr.config", "");
    }

    /**
     * 人脸比对接口路径
     */
    public static String getFaceVerifyPath() {
        return "/mobile/face/verify";
    }

    /**
     * 资源位置就绪后刷新路径
     */
    public static void initResources() {
        // Needed because FilePaths computes its paths once when the class loads, before the
        // resource location may be known.
        FilePaths.refresh();
    }
}

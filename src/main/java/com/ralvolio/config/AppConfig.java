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
     * 资源位置就绪后刷新路径
     */
    public static void initResources() {
        FilePaths.refresh();
    }
}

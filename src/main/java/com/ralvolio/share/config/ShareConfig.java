/*
 * Static share state for the current page: what to share, whether to show the button, the forward
 * details, and whether a share is under way. ShareResultTask reports the three forward fields and
 * then resets them to empty strings.
 */
package com.ralvolio.share.config;

/**
 * 当前页面的分享设置（由页面经 JS 桥写入）
 */
public class ShareConfig {
    /**
     * 页面要求显示分享按钮（用一次后复位）
     */
    public static boolean showShare = false;

    /**
     * 三方授权时转去登录了，登录回来要恢复分享按钮
     */
    public static boolean redirectedToLogin = false;

    public static String title;
    public static String description;
    public static String url;

    /**
     * 转发分享的地址、类型和编码
     */
    public static String transpondUrl = "";
    public static String transpondType = "";
    public static String transpondCode = "";

    /**
     * 分享进行中
     */
    public static boolean isSharing = false;
}

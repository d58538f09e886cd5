package com.ralvolio.config;

/**
 * 消息接口用的请求令牌（登录后由页面写入）
 */
public class AppConstants {
    public static String requestToken = "";
}

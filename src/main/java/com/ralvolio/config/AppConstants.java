package com.ralvolio.config;

/**
 * 消息接口用的请求令牌（登录数据到达时由 AppConfig2.setLogin 写入）
 */
public class AppConstants {
    public static String requestToken = "";
}

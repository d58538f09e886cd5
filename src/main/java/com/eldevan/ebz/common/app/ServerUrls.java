package com.eldevan.ebz.common.app;

/**
 * @desc 用于配置对应环境的服务器资源访问路径
 */
public class ServerUrls {
    private static String eapBaseUrl;//eap网关访问地址
    private static String oauthAuthorizePath;//授权访问地址
    private static String helpPageUrl;//帮助中心h5地址
    private static String payHomeUrl;//pos地址

    public static String getEapBaseUrl() {
        if (AppSession.getServerUrl().startsWith("https")) {
            eapBaseUrl = "https://eap.service.example:8089/eapapp/";
        } else {
            // an http server (a test environment) serves the page itself
            eapBaseUrl = AppSession.getServerUrl() + "/pages/eap.html";
        }

        return eapBaseUrl;
    }


    public static String getOauthAuthorizePath() {
        if (AppSession.getServerUrl().startsWith("https")) {
            oauthAuthorizePath = "/ecisp-open/web/connect/oauth2/authorize";
        }
        return oauthAuthorizePath;
    }
    public static String getHelpPageUrl() {
        if (AppSession.getServerUrl().startsWith("https")) {
            helpPageUrl = "https://mobile.service.example:8080/MobileAdapter/jsp/help/Q600.jsp";
        } else {
            // an http server (a test environment) serves the help page itself
            helpPageUrl = AppSession.getServerUrl() + "/pages/help.html";
        }
        return helpPageUrl;
    }

    public static String getPayHomeUrl() {
        if (AppSession.getServerUrl().startsWith("https")) {
            payHomeUrl = "https://pay.service.example/mobileapp/portal/loginControler/homePage.do?type=3&ecNo=";
        } else {
            // an http server (a test environment) serves the page itself
            payHomeUrl = AppSession.getServerUrl() + "/pages/payHome.html?type=3&ecNo=";
        }
        return payHomeUrl;
    }

    public static boolean isHttps() {
        if (AppSession.getServerUrl().startsWith("https")) {
            return true;
        } else {
            return false;
        }
    }
}

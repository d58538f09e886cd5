/*
 * Starts the app's screens: HtmlActivity for web pages, the password login screen, and the service
 * manager page. The Intents name their targets by class name strings, and page URLs are resolved
 * through FilePaths or PageRules.
 */
package com.ralvolio.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvolio.config.FilePaths;

/**
 * 页面跳转
 */
public class DailyUtil {
    private static final String HTML_ACTIVITY = "com.ralvolio.activity.HtmlActivity";

    /**
     * 打开本地页面（相对 www/web 的路径或完整地址）并关闭当前界面
     */
    public static void openLocalPage(Activity activity, String page) {
        if (!TextUtils.isEmpty(page)) {
            String url = page.contains("://") ? page : FilePaths.getPageUrl(page);
            Intent intent = new Intent().setClassName(activity, HTML_ACTIVITY);
            intent.putExtra("Url", url);
            activity.startActivity(intent);
        }
        // The current screen closes even when page is empty and nothing was started.
        activity.finish();
    }

    /**
     * 打开登录界面；backUrl 为登录后要回到的页面，可为 null
     */
    public static void openLogin(Activity activity, String backUrl) {
        Intent intent = new Intent().setClassName(activity, "com.ralvolio.pwd.PwdLoginActivity");
        // Both extras are set only with a non-empty backUrl, so the login screen sees
        // is_local_jump only when there is a page to return to.
        if (!TextUtils.isEmpty(backUrl)) {
            intent.putExtra("login_To_LocalPage_Url", backUrl);
            intent.putExtra("is_local_jump", true);
        }
        activity.startActivity(intent);
    }

    /**
     * 打开服务经理页面，带上当前页标题
     */
    public static void openServiceManager(Activity activity, String title) {
        String url = PageRules.serviceManagerUrl();
        // Nothing opens when the service manager config or its url is missing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, HTML_ACTIVITY);
        // The title is URL-encoded and joined with & or ?, so for example "x?a=1" with title "t"
        // gives "x?a=1&title=t".
        intent.putExtra("Url", url + (url.contains("?") ? "&" : "?") + "title=" + Uri.encode(title == null ? "" : title));
        activity.startActivity(intent);
    }
}

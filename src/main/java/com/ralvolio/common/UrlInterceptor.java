/*
 * Decides whether a page link leaves the web view. Web, file, javascript and about links stay in
 * the page, and any other scheme is sent to the system as an ACTION_VIEW intent.
 */
package com.ralvolio.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.WebView;

/**
 * 页面里的非网页链接（电话、短信、邮件、其他应用）交给系统处理
 */
public class UrlInterceptor {

    /**
     * 已交给系统处理时返回 true；http、https、file 链接返回 false，由页面自己加载
     */
    public static boolean intercept(Activity activity, String url) {
        if (url == null) {
            return false;
        }
        // The scheme check ignores case, but the intent keeps the original url.
        String lower = url.toLowerCase();
        if (lower.startsWith("http:") || lower.startsWith("https:") || lower.startsWith("file:")
                || lower.startsWith("javascript:") || lower.startsWith("about:")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when starting the intent failed, so the page never loads such a link
        // itself.
        return true;
    }

    public static boolean intercept(Activity activity, WebView webView, String url) {
        // The web view is not used; this overload only matches callers that pass one.
        return intercept(activity, url);
    }
}

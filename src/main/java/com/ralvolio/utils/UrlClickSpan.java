/*
 * A clickable text span that opens a URL in the app's HtmlActivity. It finds the activity by class
 * name and passes the URL in the "Url" extra.
 */
package com.ralvolio.utils;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 消息里的链接：点开在 HtmlActivity 里显示
 */
public class UrlClickSpan extends ClickableSpan {
    private final String url;
    private final Context context;

    public UrlClickSpan(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        // The activity is set by name string, so renaming it makes this fail only when the link is
        // tapped.
        Intent intent = new Intent().setClassName(context, "com.ralvolio.activity.HtmlActivity");
        intent.putExtra("Url", url);
        context.startActivity(intent);
    }
}

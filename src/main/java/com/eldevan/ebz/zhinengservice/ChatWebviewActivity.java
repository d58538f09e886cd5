/*
 * Shows a chat page in a WebView and closes when the back button is pressed. onCreate inflates the
 * layout, binds the views, has WebViewHelper load the "URL" extra, then wires the back button. On
 * every resume it shows the floating control held by MainTabFragmentActivity, if that control
 * exists.
 */
package com.eldevan.ebz.zhinengservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.WebViewHelper;
import com.eldevan.ebz.fragmentactivity.MainTabFragmentActivity;

/**
 *  聊天的公共webview
 *
 */
public class ChatWebviewActivity extends BaseActivity {
    private WebView webView;
    private Button backButton;
    private Intent intent;
    private String url;

    private void bindViews() {
        backButton = (Button) findViewById(R.id.btn_back_chat);
        webView = (WebView) findViewById(R.id.wb_conmmon_activity_chat);
    }

    private void loadChatPage() {
        intent = getIntent();
        url = intent.getStringExtra("URL");
        // The helper gets the view id, not the bound field, so it looks up the WebView on its own;
        // setContentView must already have run.
        WebViewHelper.loadUrlInWebView(this, url, R.id.wb_conmmon_activity_chat);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebz_activity_chat_webview);
        // Views must be bound before setListeners, which attaches a listener to backButton.
        bindViews();
        loadChatPage();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MainTabFragmentActivity.floatingBinder != null) {
            MainTabFragmentActivity.floatingBinder.show();
        }
    }
}

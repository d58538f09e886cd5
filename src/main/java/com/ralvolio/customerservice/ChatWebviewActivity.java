/*
 * Shows a web page inside the app, with a back button and an optional title. onCreate binds the
 * views, then reads the "URL" and "title" Intent extras and loads the page through WebViewHelper.
 * Finally it wires the back button to finish. initData writes to titleView, so initViews must run
 * first.
 */
package com.ralvolio.customerservice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.ralvolio.activity.BaseActivity;
import com.ralvolio.activity.MainTabActivity;
import com.ralvolio.view.helper.WebViewHelper;

public class ChatWebviewActivity extends BaseActivity {
    private Intent intent;
    private Button backButton;
    private WebView webView;
    private String url;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ebz_activity_chat_webview);

        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // floatingBinder is a static of MainTabActivity and may be null. When present, its
        // floating view is refreshed each time this screen comes to the front.
        if (MainTabActivity.floatingBinder != null) {
            MainTabActivity.floatingBinder.updateFloatView();
        }
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.btn_back_chat);
        webView = (WebView) findViewById(R.id.wb_conmmon_activity_chat);
        titleView = (TextView) findViewById(R.id.chat_wb_title);
    }

    private void initData() {
        intent = getIntent();
        url = intent.getStringExtra("URL");
        String title = intent.getStringExtra("title");
        // An empty or missing title leaves the layout's own text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // WebViewHelper receives the layout id of the WebView rather than the webView field.
        WebViewHelper.loadUrl(this, url, R.id.wb_conmmon_activity_chat);
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

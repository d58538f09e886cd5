/*
 * Shows one web page under a bar that holds only a title and a back button. onCreate reads the URL
 * and title extras from the launching intent, initViews then binds the views, sets the title and
 * loads the page, and initListeners makes the back button close the screen. The extras must be
 * read before initViews, because it uses both of them.
 */
package com.eldevan.ebz.common.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.WebViewHelper;
import com.eldevan.ebz.log.Logger;

/**
 * 通用H5web页面
 * <p/>
 * 头部只有title及返回
 */
public class ConmmonWebAcitivity extends BaseActivity {
    private Intent intent;
    private String url;
    private String title;
    private WebView webView;
    private TextView titleView;
    private Button backButton;// 返回按钮

    /**
     * 初始化界面
     */
    private void initViews() {
        backButton = (Button) findViewById(R.id.btn_back_hongli_ued);
        webView = (WebView) findViewById(R.id.wb_conmmon_activity);
        titleView=(TextView)findViewById(R.id.tv_conmmon_title);
        // A null or empty title extra falls back to the default heading, so a launcher that sends
        // only a URL still gets a title.
        if (title!=null&&!title.isEmpty()){
            titleView.setText(title);
        }else {
            titleView.setText("资讯详情");
        }
        // The page is loaded through the helper by view id, not through the webView field, and url
        // is passed as read, so it is null when the launcher set no URL extra.
        WebViewHelper.loadUrlInWebView(this, url, R.id.wb_conmmon_activity);
    }

    // 监听
    private void initListeners() {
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
        this.setContentView(R.layout.ebz_conmmon_web_activity);
        this.intent = this.getIntent();
        // The URL key is upper case and the title key is lower case; a launcher must use exactly
        // these spellings, or the value reads as null.
        this.url = intent.getStringExtra("URL");
        this.title = intent.getStringExtra("title");
        Logger.debug("ebz", "loadUrl ===== "+url);

        this.initViews();
        this.initListeners();
    }
}

/*
 * Shows one advertisement: the title comes from the "pic_title" extra, and WebViewHelper loads the
 * "ad_url" extra into the wb_view1 WebView.
 */
package com.eldevan.ebz.ui.policy.change;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.WebViewHelper;

public class PolicyAdvertiseDisplayActivity extends BaseActivity {

	private String ad_title;
	private String ad_url;
	private TextView tv_ad_title;
	private WebView webView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policy_advertise_display);
		super.onCreate(savedInstanceState);
		ad_url = getIntent().getStringExtra("ad_url");
		ad_title = getIntent().getStringExtra("pic_title");
		tv_ad_title = (TextView) findViewById(R.id.tv_ad_title);
		tv_ad_title.setText(ad_title);
		//在页面的WebView中打开广告地址
		WebViewHelper.loadUrlInWebView(this, ad_url, R.id.wb_view1);
	}
}

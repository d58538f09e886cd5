/*
 * Shows the bonus-notice page in an embedded WebView with JavaScript enabled and file access and
 * password saving disabled. Link clicks are loaded back into the same view.
 */
package com.eldevan.ebz.ui.mianlogin;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;

/**
 * 关于红利提示
 * 
 */
public class HonglitipAcitvity extends BaseActivity{

	String url ="http://www.insurer.example/ocs/bonus/bonusWetcher/bonus/index.html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_honglitipactivity);
		super.onCreate(savedInstanceState);
		WebView webView = (WebView) findViewById(R.id.wb_view);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is switched on for the page, while file access and saved passwords are turned
		// off to narrow what that script can reach.
		webSettings.setJavaScriptEnabled(true); // 启用javascript
		webSettings.setAllowFileAccess(false);
		webSettings.setSavePassword(false);
		// Removing these named bridge objects means page script cannot call them through the
		// WebView.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {

			// Loading the URL into the same view and returning true keeps every navigation inside
			// this activity.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
	}

}

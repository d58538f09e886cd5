package com.eldevan.ebz.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewHelper {

	/***************************************
	 * WebView 加载数据至Activity
	 ****************************************/
	@SuppressLint("NewApi")
	public static void loadUrlInWebView(final Activity activity, String url, int id) {
		// The id must name a WebView in the activity's current layout; a view of another type
		// fails the cast, and a missing id gives null for the calls that follow.
		WebView items_view = (WebView) activity.findViewById(id);

		WebSettings webSettings = items_view.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setAllowContentAccess(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setAllowFileAccess(true);

		items_view.setWebChromeClient(new WebChromeClient());

		// LOAD_NO_CACHE makes each load go to the network instead of reusing cached copies.
		items_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 防止攻击
		items_view.removeJavascriptInterface("searchBoxJavaBridge_");
		items_view.removeJavascriptInterface("accessibility");
		items_view.removeJavascriptInterface("accessibilityTraversal");
		
		Log.e("ebz", "url=" + url);
		// 加载页面
		items_view.loadUrl(url);

		items_view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load on any certificate error instead of going on with it.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = false;
				if (url.equals("back://backToNative")) {
					activity.finish();
					// Returning true tells the WebView the URL is handled, so it does not try to
					// load the custom scheme; other URLs go to the default, which lets the WebView
					// load them itself.
					result = true;
				} else {
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}
		});
	}
	
	
}

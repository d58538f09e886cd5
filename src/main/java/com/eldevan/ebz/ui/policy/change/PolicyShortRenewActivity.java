package com.eldevan.ebz.ui.policy.change;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.module.task.QueryRenewUrlTask;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.List;
import java.util.Map;

public class PolicyShortRenewActivity extends BaseActivity {
	
	private PolicyProduct mPolicy;
	/**
	 * Holds the page URL taken from the server reply's "url" key; loadHtml loads this value.
	 */
	private String encParams;
	/**
	 * Set in onCreate and passed to the task when loadEncParams builds it.
	 */
	private Context context;
	
	private String[] params;
	
	private void loadEncParams() {
		QueryRenewUrlTask queryTask = new QueryRenewUrlTask(new QueryRenewUrlTask.QueryRenewUrlCallback() {
			
			@Override
			public void result(ResponseResult result) {
				if (result == null) {
					Toaster.showTip(PolicyShortRenewActivity.this, R.string.pub_network_error, TipType.WRONG);
				} else if (result.isSuccess() && result != null) {
					Map<String, Object> map = result.getData();
					encParams = (String) map.get("url");
					
					if (encParams == null) {
						Toaster.showTip(PolicyShortRenewActivity.this, R.string.pub_network_error, TipType.WRONG);
					} else {
						loadHtml();
					}
				} else {
					Toaster.showTip(PolicyShortRenewActivity.this, result.getMessage(), TipType.WRONG);
				}
			}
		}, context);
		
		// The task receives the type first and the channel second.
		params = new String[] { mPolicy.getType(), mPolicy.getChannel() };
		
		queryTask.execute(params);
	}
	
	@SuppressLint("NewApi") 
	private void loadHtml() {
		
		WebView wb = (WebView) findViewById(R.id.wb_view);
		
		WebSettings websettings = wb.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setDefaultTextEncodingName("UTF-8");
		// JavaScript stays on and password saving is off, while file-URL pages are denied access
		// to other files and other origins.
		websettings.setAllowContentAccess(true);
		websettings.setSavePassword(false);
		websettings.setPluginState(WebSettings.PluginState.ON);
		websettings.setAllowFileAccess(true);
		websettings.setAllowFileAccessFromFileURLs(false);
		websettings.setAllowUniversalAccessFromFileURLs(false);
		websettings.setAllowFileAccess(true);

		wb.setWebChromeClient(new WebChromeClient());
		
		// Every load goes to the network instead of the cache.
		wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// Removes these named bridge objects so the page's script cannot call them.
		wb.removeJavascriptInterface("searchBoxJavaBridge_");
		wb.removeJavascriptInterface("accessibility");
		wb.removeJavascriptInterface("accessibilityTraversal");
		
		String usr_string = encParams;
		Log.e("usr_string", usr_string);
		wb.loadUrl(usr_string); 
		
		wb.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret1 = false;

				System.out.println("*****************url" + url.toString());

				// Only this exact URL closes the activity and is consumed; any other URL goes to
				// the default handling.
				if (url.equals("back://backToNative")) {
					finish();
					ret1 = true;
				}

				if (ret1) {
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 加载页面有问题
				System.out.println("加载报错？？**" + error.toString());
				// Any SSL error cancels the load instead of proceeding.
				handler.cancel();
			}

		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policy_short_renew);
		super.onCreate(savedInstanceState);
		int index = getIntent().getIntExtra("policyIndex", -1);

		List<PolicyProduct> policyList = PolicyCache.getPolicyList();
		// Has to be set before loadEncParams below, which builds the task with it.
		context = PolicyShortRenewActivity.this;
	
		// An empty or missing cache shows a network-error tip and closes the screen without any
		// request.
		if (policyList != null && policyList.size() > 0) {
			mPolicy = policyList.get(index);
			loadEncParams();
		} else {
			Toaster.showTip(PolicyShortRenewActivity.this, R.string.pub_network_error, TipType.WRONG);
			finish();
		}
	}
}

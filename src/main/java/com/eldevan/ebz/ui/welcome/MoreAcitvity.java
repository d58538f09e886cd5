/*
 * Shows the help web page from ServerUrls in a WebView, with a loading dialog while the page
 * loads. JavaScript and file access are on, and saved passwords and caching are off. Three named
 * JavaScript interfaces are removed before the page loads.
 */
package com.eldevan.ebz.ui.welcome;

import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.ServerUrls;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

public class MoreAcitvity extends BaseActivity {
	String helpUrl = "https://mobile.insurer.example:8080/MobileAdapter/jsp/help/Q600.jsp";
	ProgressBar progressBar;
	private LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_more_activity);
		super.onCreate(savedInstanceState);
		
		loadingDialog = DialogHelper.createLoadingDialog(MoreAcitvity.this, null);
		
		progressBar = (ProgressBar) this.findViewById(R.id.myProgressBar);
		WebView webView = (WebView) findViewById(R.id.wb_view);
		 // 启用支持javascript
	    WebSettings settings = webView.getSettings();
	    settings.setJavaScriptEnabled(true);
	    settings.setAllowFileAccess(true);
		settings.setSavePassword(false);
	    
	    // LOAD_NO_CACHE sends each load to the network.
	    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    // 移除部分系统JavaScript接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");  
        webView.removeJavascriptInterface("accessibility");  
        webView.removeJavascriptInterface("accessibilityTraversal");  
	    
	    webView.setWebChromeClient(new WebChromeClient() {  
            @Override  
            public void onProgressChanged(WebView view, int newProgress) {
            	// The dialog is shown for every progress value below 100 and dismissed at 100. A
            	// finishing activity skips both, since showing a dialog on a closing window can
            	// throw.
            	if (MoreAcitvity.this!= null && !MoreAcitvity.this.isFinishing()) {
            		if (newProgress == 100) {  
            			loadingDialog.dismiss();  
            		} else {  
            			loadingDialog.show();  
            		} 
				}
                super.onProgressChanged(view, newProgress);  
            }
	    });
	    
	    webView.setWebViewClient(new WebViewClient(){
	    	
	    	// Any SSL error cancels the load instead of proceeding.
	    	public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
	    		handler.cancel();
	    	}
	    	// Loading the URL here and returning true keeps every clicked link inside this WebView
	    	// rather than handing it to another app.
	    	public boolean shouldOverrideUrlLoading(WebView view, String url)  
	    	{  
	    		view.loadUrl(url);  
	    		return true;  
	    	}
	    });
	    
	    webView.loadUrl(ServerUrls.getHelpPageUrl());  
	    
	}

}

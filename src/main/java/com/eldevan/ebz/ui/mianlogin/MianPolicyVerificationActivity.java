package com.eldevan.ebz.ui.mianlogin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.marketing.RealCheckTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.twodimensioncode.TwoDimensionCode;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

/***
 *
 *@描述:保单验证 
 */
public class MianPolicyVerificationActivity extends BaseActivity {

	/**
	 * Set by initView; loadHtml and the handler both use it, so initView must run first.
	 */
	private WebView webView;
	/**
	 * Public and static so code outside this class can post a scan result; msg.obj must be a
	 * String. Each onCreate replaces it.
	 */
	public static Handler handler;
	/**
	 * The handler this instance created; onDestroy compares it with the static field so it only
	 * clears its own.
	 */
	private Handler ownHandler;
	
	/**
	 * 申请相机权限
	 */
	private void openCameraPermissions() {
        // Request code 200 is matched in onRequestPermissionsResult, which starts the same scanner
        // intent once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 200);
        } else {
            Intent intent=new Intent(MianPolicyVerificationActivity.this, TwoDimensionCode.class);
            intent.putExtra("policyverification", "policyverification");
            MianPolicyVerificationActivity.this.startActivity(intent);
         }
    }

	/**
	 * 申请电话权限权限
	 */
	private void openPhonePermissions() {
        // Request code 100 is matched in onRequestPermissionsResult, which calls telephone once
        // the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 100);
        } else {
			telephone();
         }
    }
	
	/**
	 * 电话服务功能
	 */
	private void telephone() {
		// ACTION_CALL dials at once without the dialer, which is why CALL_PHONE is requested
		// first; the cancel listener is null.
		DialogHelper.showConfirmDialog(this, "您是否要拨打服务专线:5550100", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"5550100"));
				// 直接拨打服务电话
			    try {
					// Starting the call can throw, for example a SecurityException if the
					// permission was revoked; it is logged so the screen stays open.
					MianPolicyVerificationActivity.this.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, null);
	}
	
	
	public class AndroidBridge {


		/**
		 * 扫码
		 */
        @JavascriptInterface
		public void scanCode() {

			openCameraPermissions();

		}
	}
	
	/**
	 * 回传扫描结果
	 */
	private void handler() {
		// Created in onCreate, so it is bound to the main looper and may touch the WebView.
		handler =new Handler() {
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				String code = (String) msg.obj;

				try {
			        // If every character fits in ISO-8859-1, the text is taken as GB2312 bytes
			        // read as Latin-1 and decoded again; text with any other character, such as
			        // proper Chinese, is left as is. "abc" stays "abc".
			        if (Charset.forName("ISO-8859-1").newEncoder().canEncode(code)) {
			            code = new String(code.getBytes("ISO-8859-1"), "GB2312");
			        }
			    } catch (UnsupportedEncodingException e) {
			        // An unsupported charset leaves an empty string for the page.
			        code = "";
			    }
				// 转义后再拼入脚本字符串
				code = code.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
				// The code is placed in a single-quoted JS literal. Backslashes are escaped first
				// so the escapes added later are not doubled; a'b becomes a\'b.
				webView.loadUrl("javascript:getscanCode('"+code+"')");
			};
			
		};
	}
	
	
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		// Needs the layout set in onCreate first.
		webView =(WebView)findViewById(R.id.wb_view);
	}
	
	
	/**
	 * 加载网页
	 */
	private void loadHtml(String url) {
		// Called from the RealCheckTask callback once the address is known.
		WebSettings websetting = webView.getSettings();
		websetting.setJavaScriptEnabled(true);// 可用js
		websetting.setJavaScriptCanOpenWindowsAutomatically(true);
		websetting.setDefaultTextEncodingName("UTF-8");//设置WebView默认的文本编码
		websetting.setAllowContentAccess(true);//允许访问内容
		websetting.setPluginState(WebSettings.PluginState.ON);//允许调用Android设备上已安装的插件
		websetting.setSavePassword(false);//不显示保存密码提示框
		websetting.setAllowFileAccessFromFileURLs(false);//设置不允许从file scheme中执行cross-domain脚本的访问权限
		websetting.setAllowUniversalAccessFromFileURLs(false);//设置不允许从所有源执行cross-domain脚本的访问权限
		// Added before loadUrl so the first page load already sees ECSS.
		webView.addJavascriptInterface(new AndroidBridge(), "ECSS");
		websetting.setAllowFileAccess(true);
            
		/* 安全设置 */
        webView.removeJavascriptInterface("searchBoxJavaBridge_");   
        // With the two lines above, this removes these named objects so page scripts cannot reach
        // them.
        webView.removeJavascriptInterface("accessibility");   
        webView.removeJavascriptInterface("accessibilityTraversal"); 

		 // Every load goes to the network, so the page is always fresh.
		 webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		 webView.loadUrl(url);
		 webView.setWebChromeClient(new WebChromeClient() {
			 @Override
			 public boolean onJsAlert(WebView view, String url, String message,
			 JsResult result) {
			 return super.onJsAlert(view, url, message, result);
			 }

			 });
		 // Only onReceivedSslError and shouldOverrideUrlLoading change default behaviour; the
		 // other overrides just call super.
		 webView.setWebViewClient(new WebViewClient() {
			 @Override
			 public void onPageFinished(WebView view, String url) {
			 super.onPageFinished(view, url);
			 }

			 @Override
			 public void onPageStarted(WebView view, String url, Bitmap favicon) {
			 super.onPageStarted(view, url, favicon);
			 }

			 @Override
			 public void onReceivedError(WebView view, int errorCode,
			 String description, String failingUrl) {
			 super.onReceivedError(view, errorCode, description, failingUrl);
			 }
			 @Override  
			 public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {              
		         System.out.println("加载报错？？**"+sslError.toString());
		         // Any certificate error stops the load.
		         handler.cancel();
		     }

			 @Override
			 public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 // Returning true stops the WebView from loading the URL itself.
				 if (url.equals("back://backToNative")) {
						//执行back返回
					 finish();
						return true;
				  } else if ("tel:5550100".equals(url) ) {
					  // Only this exact URL is caught; any other tel: link gets default handling.
					  openPhonePermissions();
					  return true;
				  } else {
					//默认处理
					  return super.shouldOverrideUrlLoading(view, url);
				  }
				 }
			});
	}
	
	/**
	 * 获取url 网址
	 */
	private void loadUrl() {
		// A null result is treated as a network failure.
		new RealCheckTask(this, new RealCheckTask.RealCheckCallback() {

			@Override
			public void result(ResponseResult result) {
				// 获取数据判断
				if (result == null) {
					Toaster.showTip(MianPolicyVerificationActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
				} else if (result.isSuccess() && result != null) {
					// The "url" entry of the data map is the page to load; if it is missing, the
					// same network tip is shown.
					Map<String, Object> map = result.getData();
					if (map.get("url") == null) {
						Toaster.showTip(MianPolicyVerificationActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
					} else {
						loadHtml(map.get("url").toString());
					}
				} else {
					// A failure reported by the server shows the server's message.
					Toaster.showTip(MianPolicyVerificationActivity.this, result.getMessage(), Toaster.TipType.WRONG);
				}
			}
		}).execute("");
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView looks up wb_view.
		setContentView(R.layout.ebz_policy_verification);
		super.onCreate(savedInstanceState);
		initView();
		loadUrl();
		handler();
		// Kept so onDestroy can tell whether the static field still holds this instance's handler.
		ownHandler = handler;
	}

	@Override
	public void onDestroy() {
		if (ownHandler != null) {
			// Drops pending scan messages so none reach a destroyed WebView.
			ownHandler.removeCallbacksAndMessages(null);
		}
		// A newer instance may already have replaced the static field; it is only nulled if it is
		// still ours.
		if (handler == ownHandler) {
			handler = null;
		}
		ownHandler = null;
		super.onDestroy();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The result array is empty when the request was cancelled; nothing happens then.
		if (grantResults.length == 0) {
			return;
		}
		switch (requestCode) {
			case 200:
				// Each request asks for one permission, so only the first result is checked.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent=new Intent(MianPolicyVerificationActivity.this, TwoDimensionCode.class);
					intent.putExtra("policyverification", "policyverification");
					MianPolicyVerificationActivity.this.startActivity(intent);
				} else {
					// Confirming opens this app's system details page, where the user can grant
					// the permission.
					DialogHelper.showConfirmDialog(this, "示例宝需要您开启权限：设置->权限管理->示例宝->相机权限", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.setData(Uri.parse("package:" + getPackageName()));
							startActivity(intent);
						}
					}, null);
				}
				break;
			case 100:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					telephone();
				} else {
					DialogHelper.showConfirmDialog(this, "示例宝需要您开启权限：设置->权限管理->示例宝->电话权限", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.setData(Uri.parse("package:" + getPackageName()));
							startActivity(intent);
						}
					}, null);
				}
				break;

			default:
				break;
		}
	}
	

}

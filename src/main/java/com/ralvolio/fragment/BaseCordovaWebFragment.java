/*
 * Base fragment that hosts a Cordova page in an X5 web view for a tab of the main screen. onCreate
 * picks the page URL from the TabItem argument or, without one, from the concrete subclass.
 * onCreateView reads Cordova's config through loadConfig, inflates the subclass layout, wires the
 * Cordova engine, plugins and JS bridge, and then loads the page. A web view client records each
 * navigation under key_loadingurl, opens the scanner for the scan-code URL and hands other URLs to
 * UrlInterceptor. Bridge messages from the page show or hide the subclass's header view.
 */
package com.ralvolio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.eldevan.ebz.R;
import com.ralvolio.activity.MainTabActivity;
import com.ralvolio.config.AppConfig2;
import com.ralvolio.config.FilePaths;
import com.ralvolio.common.UrlInterceptor;
import com.ralvolio.bean.TabItem;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.permission.PermissionHelper;
import com.ralvolio.jsbridge.AndroidBridge;
import com.ralvolio.utils.WebViewUtil;
import com.altavel.qrcode.CaptureActivity;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.x5engine.X5WebView;
import org.apache.cordova.x5engine.X5WebViewClient;
import org.apache.cordova.x5engine.X5WebViewEngine;

/**
 * Cordova浏览器容器Fragment基类
 */
public abstract class BaseCordovaWebFragment extends Fragment {

	public X5WebView webView;
	public String pageUrl;// 要加载的页面

	/**
	 * Assigned by subclasses in initViews, for example FreeLoginFragment; the bridge handler
	 * changes its visibility, so it must be set before any navbar message arrives.
	 */
	protected RelativeLayout headView;

	protected CordovaInterface cordovaInterface;
	private CordovaWebViewImpl cordovaWebViewImpl;
	private CordovaPreferences cordovaPreferences;
	private ArrayList<PluginEntry> pluginEntries;
	private X5WebViewEngine x5Engine;

	/** 是否需要清除session信息 */
	public boolean sessionClearPending = false;

	/** js webview交互消息 */
	private Handler jsBridgeHandler = new Handler() {
		// AndroidBridge sends navbar show and hide messages here; any other message code is
		// ignored.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AndroidBridge.BRIDGE_WHAT_NAVBAR_SHOW:
				headView.setVisibility(View.VISIBLE);
				break;
			case AndroidBridge.BRIDGE_WHAT_NAVBAR_HIDE:
				headView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Layout inflated by createContentView; it must contain a view with the id cordovaWebView.
	 */
	protected abstract int getLayoutId();

	/**
	 * Called before webView is looked up, so implementations cannot use webView yet.
	 */
	protected abstract void initViews(View view);

	public Activity activity;
	public TabItem tabItem;
	private PreferenceStore dataStore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the system recreates the fragment, this reapplies the hidden or shown state that
		// onSaveInstanceState stored.
		if (savedInstanceState != null) {
			boolean isHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			if (isHidden) {
				fragmentTransaction.hide(this);
			} else {
				fragmentTransaction.show(this);
			}

			fragmentTransaction.commit();
		}

		Bundle bundle = getArguments();
		if (bundle != null) {
			tabItem = (TabItem) bundle.getSerializable("fragment_params");
		} else {
			tabItem = null;
		}

		if (tabItem != null) {
			// A pageUrlType of 1 marks an asset path, which is resolved through
			// FilePaths.getAssetPageUrl; any other type is used as given.
			pageUrl = tabItem.pageUrlType == 1 ? FilePaths.getAssetPageUrl(tabItem.pageUrl) : tabItem.pageUrl;
		} else {
			// Without arguments the page depends on the concrete subclass; any other subclass gets
			// a fixed external address.
			if (this instanceof HomePageFragment) {
				pageUrl = FilePaths.getAssetPageUrl("www/web/homePage/homePage.html");
			} else if (this instanceof MyPolicyFragment) {
				pageUrl = FilePaths.getAssetPageUrl("www/web/policy/policyList.html");
			} else if (this instanceof SpecialServiceFragment) {
				pageUrl = FilePaths.getAssetPageUrl("www/web/specialService/specialService.html");
			} else if (this instanceof FreeLoginFragment) {
				pageUrl = FilePaths.getAssetPageUrl("www/web/registLogin/index.html");
			} else {
				pageUrl = "https://www.baidu.com";
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// activity and dataStore must be set before loadConfig, which parses the config from the
		// activity and reads the activity's intent extras.
		activity = getActivity();
		dataStore = new PreferenceStore(activity);

		loadConfig();
		return createContentView(inflater, container, savedInstanceState);
	}

	private View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);

		initViews(view);

		webView = (X5WebView) view.findViewById(R.id.cordovaWebView);

		IX5WebViewExtension ix5 = webView.getX5WebViewExtension();
		if (ix5 != null) {
			ix5.setScrollBarFadingEnabled(false);
		}

		String userAgentString = webView.getSettings().getUserAgentString();
		String newUserAgent = userAgentString + " ECSSMOBILE";
		webView.getSettings().setUserAgentString(newUserAgent);
		x5Engine = new X5WebViewEngine(webView);
		cordovaWebViewImpl = new CordovaWebViewImpl(x5Engine);
		// The cast requires the host activity to be an AppCompatActivity.
		cordovaInterface = new CordovaInterfaceImpl((androidx.appcompat.app.AppCompatActivity) activity);
		if (savedInstanceState != null) {
			((CordovaInterfaceImpl) cordovaInterface).restoreInstanceState(savedInstanceState);
		}
		// init uses the plugin entries and preferences that loadConfig filled in, so loadConfig
		// must run before this view is created.
		if (!cordovaWebViewImpl.isInitialized()) {
			cordovaWebViewImpl.init(cordovaInterface, pluginEntries, cordovaPreferences);
		}
		((CordovaInterfaceImpl) cordovaInterface).onCordovaInit(cordovaWebViewImpl.getPluginManager());

		setupWebViewClient();
		AndroidBridge.setWebViewJSBridges(activity, webView, jsBridgeHandler);

		if (!TextUtils.isEmpty(pageUrl)) {
			webView.loadUrl(pageUrl);
		}

		// Records pageUrl even when it is empty, although the load above is skipped in that case.
		dataStore.putString("key_loadingurl", pageUrl);
		return view;
	}

	protected void loadConfig() {
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(activity);
		cordovaPreferences = parser.getPreferences();
		cordovaPreferences.setPreferencesBundle(activity.getIntent().getExtras());
		pluginEntries = parser.getPluginEntries();
	}

	private void setupWebViewClient() {
		webView.setWebViewClient(new X5WebViewClient(x5Engine) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (dataStore == null) {
					dataStore = new PreferenceStore(activity);
				}
				dataStore.putString("key_loadingurl", url);

				if (url.equalsIgnoreCase("ecss://scanCode")) {
					requestScanPermission();
				} else {
					if (!UrlInterceptor.intercept(activity, url)) {
						view.loadUrl(url);
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// One-shot flag: the next finished page load calls the page's clearSession() once
				// and clears the flag.
				if (sessionClearPending) {
					sessionClearPending = false;
					view.loadUrl("javascript:clearSession()");
				}
				WebViewUtil.onPageFinished(webView);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only MyPolicyFragment reacts here. With RESULT_OK it reloads when a session token exists
		// and otherwise selects the home tab; result code 888 always selects home. Every fragment
		// still passes the result to super.
		if (resultCode == Activity.RESULT_OK) {
			if (this instanceof MyPolicyFragment) {
				if (!TextUtils.isEmpty(AppConfig2.sessionToken)) {
					// 重新加载
					webView.reload();
				} else {
					// 选中home
					((MainTabActivity) activity).selectHomeDelayed();
				}
			}
		} else if (resultCode == 888) {
			if (this instanceof MyPolicyFragment) {
				// 选中home
				((MainTabActivity) activity).selectHomeDelayed();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 申请扫一扫权限
	 */
	public void requestScanPermission() {

		// On grant the callback opens the QR scanner activity; denial handling is left to
		// PermissionHelper, and onRequestPermissionsResult forwards results back to it.
		PermissionHelper.requestPermissions(this, 17, new String[] {}, new String[] {},
			new PermissionHelper.PermissionCallback() {

				@Override
				public void onGranted() {
					Intent intent = new Intent(activity, CaptureActivity.class);
					startActivity(intent);
				}

				@Override
				public void onDenied(String permission) {
					PermissionHelper.handleDenied(activity, permission);
				}

			});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 调用js刷新活动列表
	 */
	public void reloadActivityList() {
		// Calls the page's reloadActivityList function; onCreateView must have run first so that
		// webView is set.
		webView.loadUrl("javascript:reloadActivityList()");
	}

}

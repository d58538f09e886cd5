/*
 * Exposes native features to page JavaScript through a WebView bridge: stored login credentials, a
 * key-value preference store, navigation, the share panel, daily step reporting, PDF viewing, web
 * cache clearing and photo, card and face capture. Many methods first call hasPermissionCallJs,
 * which grants access only from the page URL last stored under "key_loadingurl". Requests that
 * touch the UI are mostly posted as Messages to the injected Handler, using AndroidBridge
 * what-codes, so the host activity acts on them on the Handler's thread. State is shared through
 * static fields: AppConfig2 login values, ShareConfig share values, the static share listener and
 * the homepage flags, so every bridge instance sees the same values.
 */
package com.ralvolio.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.ralvolio.activity.HandWriteActivity;
import com.ralvolio.activity.HtmlActivity;
import com.ralvolio.activity.MainTabActivity;
import com.ralvolio.bean.LiPeiBaoAnInfo;
import com.ralvolio.bean.NavbarConfig;
import com.ralvolio.chat.ChatUserStore;
import com.ralvolio.config.AppConfig;
import com.ralvolio.config.AppConfig2;
import com.ralvolio.config.FilePaths;
import com.ralvolio.datastore.greendao.BranchCodeLookup;
import com.ralvolio.datastore.prefs.PreferenceStore;
import com.ralvolio.messageinbox.store.MessageCacheStore;
import com.ralvolio.pdfview.download.PdfDownloadTask;
import com.ralvolio.pdfview.util.PdfDecoder;
import com.ralvolio.pdfview.util.PdfExecutor;
import com.ralvolio.pdfview.util.PdfViewerLauncher;
import com.ralvolio.pwd.PwdLoginActivity;
import com.ralvolio.share.ShareData;
import com.ralvolio.share.ShareHelper;
import com.ralvolio.share.SharePanel;
import com.ralvolio.share.listener.ShareListener;
import com.ralvolio.share.config.ShareConfig;
import com.ralvolio.share.support.task.ShareResultTask;
import com.ralvolio.share.support.toast.ShareToast;
import com.ralvolio.utils.AccountCipher;
import com.ralvolio.utils.ActivityTransitions;
import com.ralvolio.utils.AesCipher;
import com.ralvolio.utils.AesEncryptor;
import com.ralvolio.utils.DeviceInfo;
import com.ralvolio.utils.JsonUtils;
import com.ralvolio.utils.LogUtil;
import com.zalneno.sdk.android.pedometer.step.service.StepService;
import com.zalneno.sdk.android.pedometer.step.utils.SpUtil;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import dalravex.milevex.core.OcrManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EBaoBridge {

	private Activity mActivity;
	private WebView mWebView;
	private Handler mHandler;
	private OcrManager ocrManager;
	/**
	 * Replaced on every showShare(Activity, WebView, ShareData) call, so it holds the listener of
	 * the most recently opened share panel.
	 */
	public static IUiListener listener;

	/**
	 * Backs almost every getter and setter below; hasPermissionCallJs rebuilds it if it is null.
	 */
	private PreferenceStore sp;
	//消息缓存存储，供 saveDataSearch / getDataSearch / deleteDataSearch 使用
	private MessageCacheStore messageCacheStore;
	/**
	 * Default upload and recognition endpoint passed by the no-argument OCR and face methods.
	 */
	public static final String eBASE_URL = "https://ims.insurer.example/mbp/api";

	public static final String InsurancePolicyService = "InsurancePolicyService";
	/**
	 * Static, so a value set by fromInsurancePolicyService stays visible to every bridge instance
	 * until it is overwritten.
	 */
	public static String insurancePolicyService = "";//用于网销跳转

	public EBaoBridge(Activity activity, WebView webview,
			Handler handler,OcrManager ocrManager) {
		this.mActivity = activity;
		this.mHandler = handler;
		this.mWebView = webview;
		// May be null; every OCR and face method checks it and does nothing when it is null.
		this.ocrManager = ocrManager;
		this.sp = new PreferenceStore(activity);
		messageCacheStore = new MessageCacheStore();
	}

	/**
	 * 检验网页是否具有JS调用能力
	 * @return true:可调用
	 * false:不可调用
	 */
	private boolean hasPermissionCallJs(){
		boolean hasPermission = false;		//保存在本地中的加载网页的URL
		if (null == sp) {
			sp = new PreferenceStore(mActivity);
		}
		// An unset key yields "", and every branch below then fails, so a page with no recorded
		// URL is always denied.
		String loadingUrl = sp.get("key_loadingurl", "");
		Uri page = Uri.parse(loadingUrl);
		if(
				(
						!TextUtils.isEmpty(loadingUrl) &&
								("file".equals(page.getScheme()) || loadingUrl.startsWith("ecss"))
				) ||
						(
								!TextUtils.isEmpty(loadingUrl) && TextUtils.equals(page.getHost(), Uri.parse(AppConfig.getServerUrl()).getHost())
										&& page.getPath() != null && page.getPath().contains("ecss/wechat/")
						)
			) {
			hasPermission = true;
		}
		return hasPermission;
	}

	/**
	 * js调用接口：保存用户登录信息
	 * @param loginInfo
	 */
	@JavascriptInterface
	public void saveUserInfo2(String loginInfo) {
		if(!hasPermissionCallJs())
			return;

		// The login retry state is reset before parsing, so it is reset even when the JSON turns
		// out to be malformed.
		AppConfig2.loginStatus = 0;
		AppConfig2.loginRetry = 5;

		JSONObject js;
		try {
			js = new JSONObject(loginInfo);
			// All five fields are read before anything is written. A missing key throws
			// JSONException, which skips every save below, so stored credentials stay unchanged.
			String username = js.getString("name");
			String useraccount = js.getString("useraccount");
			String password = js.getString("password");
			String ecNo = js.getString("ecNo");
			String sn = js.getString("sn");

			// Here the password is first AES-encrypted with FilePaths.aesKey and Base64-encoded,
			// and only that text goes through AccountCipher. saveUserInfo passes the plain
			// password to AccountCipher instead.
			String passwordEncrypted = Base64.encodeToString(AesEncryptor.encrypt(password,
					FilePaths.aesKey), Base64.DEFAULT);

			String encryptUserAccount = AccountCipher.encrypt(useraccount);
			String encryptPwd = AccountCipher.encrypt(passwordEncrypted);
			// The flag is set only when AccountCipher changed the text. getUserAccount relies on
			// it to decide whether to decrypt, and nothing in this class sets it back to false.
			if(!encryptUserAccount.equals(useraccount)){
				saveData("has_encrypt_account",true);
			}
			if(!encryptPwd.equals(password)){
				saveData("has_encrypt_password",true);
			}

			saveData("useraccount", encryptUserAccount);
			saveData("password", encryptPwd);
			saveData("username", username);
			saveData("ecNo", ecNo);
			SpUtil.getInstance(mActivity).put("username", username);

			AppConfig2.setLogin(sn, ecNo);

			//用户重新登录时，更改手势密码和指纹信息
			changeGestureInfo(ecNo,username,encryptUserAccount,encryptPwd);
			changeFingerInfo(ecNo,username,encryptUserAccount,encryptPwd);

			//设置环信平台属性
			ChatUserStore.setUserName(username);
			ChatUserStore.setEcNo(ecNo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * js调用接口：保存用户登录信息
	 * @param loginInfo
	 */
	@JavascriptInterface
	public void saveUserInfo(String loginInfo) {
		if(!hasPermissionCallJs())
			return;

		AppConfig2.loginStatus = 0;
		AppConfig2.loginRetry = 5;

		JSONObject js = null;
		try {
			js = new JSONObject(loginInfo);
			String username = js.getString("name");
			String useraccount = js.getString("useraccount");
			String password = js.getString("password");
			String ecNo = js.getString("ecNo");
			String sn = js.getString("sn");

			// Same flow as saveUserInfo2, except that AccountCipher receives the plain password.
			String encryptUserAccount = AccountCipher.encrypt(useraccount);
			String encryptPwd = AccountCipher.encrypt(password);
			if(!encryptUserAccount.equals(useraccount)){
				saveData("has_encrypt_account",true);
			}
			if(!encryptPwd.equals(password)){
				saveData("has_encrypt_password",true);
			}

			saveData("useraccount", encryptUserAccount);
			saveData("password", encryptPwd);
			saveData("username", username);
			saveData("ecNo", ecNo);
			SpUtil.getInstance(mActivity).put("username", username);

			AppConfig2.setLogin(sn, ecNo);

			//用户重新登录时，更改手势密码和指纹信息
			changeGestureInfo(ecNo,username,encryptUserAccount,encryptPwd);
			changeFingerInfo(ecNo,username,encryptUserAccount,encryptPwd);

			//设置环信平台属性
			ChatUserStore.setUserName(username);
			ChatUserStore.setEcNo(ecNo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		//在本地记录用户上次登录帐号进行密码登录的时间
		if(this.mActivity instanceof PwdLoginActivity){
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String date=simpleDateFormat.format(new Date(System.currentTimeMillis()));
			saveData("account_login_time",date);
		}
	}

	/**
	 * js调用接口：清除用户登录信息
	 */
	@JavascriptInterface
	public void clearUserInfo() {
		if(!hasPermissionCallJs())
			return;

		AppConfig2.loginStatus = 0;
		AppConfig2.loginRetry = 5;

		// Only the in-memory login values are cleared. The useraccount, password and ecNo keys
		// stay in the preference store.
		AppConfig2.setLogin(null, null);
		SpUtil.getInstance(mActivity).put("username", ""); // the pedometer uploads no steps for the logged-out user

		//环信平台重置用户数据
		ChatUserStore.setEcNo("");
		ChatUserStore.setUserName("");
	}

	/**
	 * js调用接口：更新用户登录信息
	 */
	@JavascriptInterface
	public void updateUserInfo(String loginInfo) {
		if(!hasPermissionCallJs())
			return;

		AppConfig2.loginStatus = 0;
		AppConfig2.loginRetry = 5;

		JSONObject js = null;
		try {
			// Only sn and ecNo are refreshed. The chat user update below runs even if parsing
			// failed, using values already in the preference store.
			js = new JSONObject(loginInfo);
			String sn = js.getString("sn");
			String ecNo = js.getString("ecNo");

			AppConfig2.setLogin(sn, ecNo);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		//初始化环信平台数据
		updateChatUserInfo();
	}

	/**
	 * 初始化信息后更新环信平台属性
	 */
	private void updateChatUserInfo() {
		if(mActivity == null){
			return;
		}
		PreferenceStore sp = new PreferenceStore(mActivity);
		String username = sp.get("username","");
		String ecNo = sp.get("ecNo","");
		// Empty stored values are skipped, so the chat fields keep their current values instead of
		// being blanked.
		if(!TextUtils.isEmpty(ecNo)){
			ChatUserStore.setEcNo(ecNo);
		}
		if(!TextUtils.isEmpty(username)){
			ChatUserStore.setUserName(username);
		}
	}

	/**
	 *  用户重新登录时，更改手势密码信息
	 */
	private void changeGestureInfo(String ecNo,String username,String encryptUserAccount,String encryptPwd){
		// Runs only when a gesture code exists. Example: stored gesture_userecno "A01" and login
		// ecNo "a01" match case-insensitively, so the binding is refreshed with the new
		// credentials. Any other ecNo wipes all five gesture keys.
		String gestureInputCode = sp.get("gesture_inputode", "");
		if(!"".equals(gestureInputCode)){
			String userEcno = sp.get("gesture_userecno","");
			if(!ecNo.equalsIgnoreCase(userEcno)){
				//清空手势密码信息
				saveData("gesture_inputode","");
				saveData("gesture_username","");
				saveData("gesture_useraccount","");
				saveData("gesture_userpwd","");
				saveData("gesture_userecno","");
			} else {
				saveData("gesture_username",username);
				saveData("gesture_useraccount",encryptUserAccount);
				saveData("gesture_userpwd",encryptPwd);
				saveData("gesture_userecno",userEcno);
			}
		}
	}

	/**
	 *  用户重新登录时，更改指纹信息
	 */
	private void changeFingerInfo(String ecNo,String username,String encryptUserAccount,String encryptPwd){
		// Unlike the gesture check, there is no precondition here. When no finger ecNo is stored
		// (""), any non-empty ecNo counts as a mismatch and the finger keys are written empty.
		String finger_userEcNo = sp.get("finger_userEcno","");
		if(!ecNo.equalsIgnoreCase(finger_userEcNo)){
			saveData("finger_username","");
			saveData("finger_useraccount","");
			saveData("finger_userpwd","");
			saveData("finger_userEcno","");
		} else {
			saveData("finger_username",username);
			saveData("finger_useraccount",encryptUserAccount);
			saveData("finger_userpwd",encryptPwd);
			saveData("finger_userEcno",finger_userEcNo);
		}
	}


	@JavascriptInterface
	public String getUserAccount() {
		if(!hasPermissionCallJs())
			return "";

		// Returns the stored text unchanged when the encryption flag is unset, and "" when the
		// page lacks permission.
		String account = sp.get("useraccount", "");
		if(sp.get("has_encrypt_account",false)){
			account = AccountCipher.decrypt(account);
		}
		return account;
	}

	/**
	 * js调用接口：保存用户账号
	 * @param loginInfo
	 */
	@JavascriptInterface
	public void saveUserAccount(String loginInfo) {
		if(!hasPermissionCallJs())
			return;

		// The new account is also written into the gesture and finger bindings, whether or not
		// those bindings currently exist.
		String encryptUserAccount = AccountCipher.encrypt(loginInfo);
		if(!encryptUserAccount.equals(loginInfo)){
			saveData("has_encrypt_account",true);
		}
		sp.put("useraccount", encryptUserAccount);

		saveData("gesture_useraccount",encryptUserAccount);
		saveData("finger_useraccount",encryptUserAccount);

	}

	/**
	 * js调用接口：保存用户信息
	 * @param key
	 * @param value
	 */
	@JavascriptInterface
	public void saveData(String key, String value) {
		if (!hasPermissionCallJs()) {
			return;
		}
		sp.put(key, value);
	}

	@JavascriptInterface
	public void saveData(String key, boolean value) {
		if (!hasPermissionCallJs()) {
			return;
		}
		sp.put(key, value);
	}

	@JavascriptInterface
	public void saveData(String key, long value) {
		if (!hasPermissionCallJs()) {
			return;
		}
		sp.put(key, value);
	}

	@JavascriptInterface
	public void saveData(String key, float value) {
		if (!hasPermissionCallJs()) {
			return;
		}
		sp.put(key, value);
	}

	@JavascriptInterface
	public void saveData(String key, int value) {
		if (!hasPermissionCallJs()) {
			return;
		}
		sp.put(key, value);
	}

	/**
	 * js调用接口：保存用户信息(避免被清掉的接口)
	 * @param key 保存基础信息的键名
	 * @param value 保存的内容
	 */
	@JavascriptInterface
	public void saveDataSearch(String key, String value){
		if (!hasPermissionCallJs()) {
			return;
		}
		ArrayList<String> arrayList = new ArrayList<>();
		arrayList.add(value);
		// Goes to MessageCacheStore rather than sp, so deleteData and other sp removals leave
		// these entries alone.
		MessageCacheStore.save(this.mActivity, key, value);
	}

	/**
	 * js调用接口：获取用户信息（避免被清掉的接口）
	 * @param key 保存基础信息的键名
	 * @return 返回指定key保存的字符串
	 */
	@JavascriptInterface
	public String getDataSearch(String key){
		if (!hasPermissionCallJs()) {
			return "";
		}
		MessageCacheStore.get(this.mActivity, key);
		// Returns whatever MessageCacheStore holds for the key. Only a denied page gets the fixed
		// "".
		return MessageCacheStore.get(this.mActivity, key);
	}

	/**
	 * js调用接口：删除用户信息（避免被清掉的接口）
	 * @param key 保存基础信息的键名
	 */
	@JavascriptInterface
	public void deleteDataSearch(String key){
		if (!hasPermissionCallJs()) {
			return;
		}
		messageCacheStore.delete(this.mActivity, key);
	}

	/**
	 * js调用接口：删除用户信息
	 * @param key
	 */
	@JavascriptInterface
	public void deleteData(String key) {
		if (!hasPermissionCallJs()) {
			return;
		}
		sp.remove(key);
	}

	@JavascriptInterface
	public String getString(String key) {
		if (!hasPermissionCallJs()) {
			return "";
		}
		return sp.get(key, "");
	}

	@JavascriptInterface
	public boolean getBoolean(String key) {
		if (!hasPermissionCallJs()) {
			return false;
		}
		return sp.get(key, false);
	}

	/**
	 * The same default (-1) is returned both for a denied page and for a missing key, so the page
	 * cannot tell the two apart. getLong and getFloat behave the same way with 1L and 1.0f.
	 */
	@JavascriptInterface
	public int getInt(String key) {
		if (!hasPermissionCallJs()) {
			return -1;
		}
		return sp.get(key, -1);
	}

	@JavascriptInterface
	public long getLong(String key) {
		if (!hasPermissionCallJs()) {
			return 1L;
		}
		return sp.get(key, 1L);
	}

	@JavascriptInterface
	public float getFloat(String key) {
		if (!hasPermissionCallJs()) {
			return 1.0f;
		}
		return sp.get(key, 1.0f);
	}

	/**
	 * Expects a JSON array of the form [key, value], for example ["city","x"], and stores "x"
	 * under "city". A non-string value is stored in its string form. With fewer than two elements
	 * a JSONException is thrown and nothing is stored.
	 */
	@JavascriptInterface
	public void save(String saveData) {
		if (!hasPermissionCallJs()) {
			return;
		}
		JSONArray json = null;
		try {
			json = new JSONArray(saveData);
			String key = json.getString(0);
			String value = json.getString(1);
			sp.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads element 0 as the key and returns its stored string ("" when missing). Returns null
	 * when the page is denied or the JSON is malformed.
	 */
	@JavascriptInterface
	public String get(String saveData) {
		if (!hasPermissionCallJs()) {
			return null;
		}
		JSONArray json = null;
		String value = null;
		try {
			json = new JSONArray(saveData);
			String key = json.getString(0);
			value = getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * js调用接口：获取功能控制
	 * @return 功能控制字符串
	 */
	@JavascriptInterface
	public String getFuncConfig() {
		if (!hasPermissionCallJs()) {
			return "";
		}
		return sp.get("funcConfig", "");
	}

	/**
	 * js调用接口：保存功能控制
	 * @param config 功能控制字符串
	 */
	@JavascriptInterface
	public void saveFuncConfig(String config) {
		if (!hasPermissionCallJs()) {
			return;
		}
		sp.put("funcConfig", config);
	}

	/** 设置验证码 */
	@JavascriptInterface
	public void setVcode(String vcode) {
		if (!hasPermissionCallJs()) {
			return;
		}
		// Forwards the code to the Handler, which applies it on its own thread.
		Message object = mHandler.obtainMessage(AndroidBridge.BRIDGE_WHAT_SETVCODE, vcode);
		mHandler.sendMessage(object);
	}

	/**
	 * js调用接口：解密数据，失败时返回原文
	 */
	@JavascriptInterface
	public String decryptData(String plainText) {
		// This method has no permission check. Any exception returns the input unchanged, so a
		// caller cannot tell a failed decryption from one that changed nothing. encryptData
		// follows the same rule.
		try {
			return AesCipher.decrypt(plainText, "REPLACE_ME_16CHR");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return plainText;
	}

	@JavascriptInterface
	public String encryptData(String cipherText) {
		try {
			return AesCipher.encrypt(cipherText,"REPLACE_ME_16CHR");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cipherText;
	}

	/**
	 * js调用接口：转至登陆页
	 */
	@JavascriptInterface
	public void login(boolean isClearTask) {
		// The close_login broadcast goes out before the password login screen starts with request
		// code 1.
		sendCloseLoginBroadcast(mActivity);

		Intent intent = new Intent(mActivity, PwdLoginActivity.class);
		mActivity.startActivityForResult(intent, 1);
		ActivityTransitions.applyOpenAnimation(mActivity);

		boolean isHomepage = mActivity instanceof MainTabActivity;

		// The current page is finished with result -1 (Activity.RESULT_OK) only when the page
		// asked to clear the task and the host is not MainTabActivity. The home tab is never
		// finished here.
		if (isClearTask && !isHomepage) {
			mActivity.setResult(-1);
			mActivity.finish();
		}
	}

	/**
	 * 添加关闭登录页面的广播通知
	 * @param context
	 */
	private static void sendCloseLoginBroadcast(Activity context){
		Intent intent = new Intent();
		intent.setAction("close_login");
		context.sendBroadcast(intent);
	}

	/**
	 * js调用接口：显示自定义导航栏
	 * @param navConfig json格式字符串
	 */
	@JavascriptInterface
	public void setNavbar(String navConfig){
		if(TextUtils.isEmpty(navConfig)){
			return;
		}

		try {
			Gson gson = new Gson();
			// Gson throws on malformed JSON, and the catch below absorbs it. A null config or a
			// missing Handler silently drops the request.
			NavbarConfig config = gson.fromJson(navConfig, NavbarConfig.class);
			if(config == null || mHandler == null){
				return;
			}
			Message message = new Message();
			message.obj = config;
			message.what = AndroidBridge.BRIDGE_WHAT_NAVBAR_SET;
			mHandler.sendMessage(message);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * js调用接口：隐藏自定义导航栏
	 */
	@JavascriptInterface
	public void hideNavbar(){
		if(mHandler != null){
			mHandler.sendEmptyMessage(AndroidBridge.BRIDGE_WHAT_NAVBAR_HIDE);
		}
	}
	/**
	 * js调用接口：显示自定义导航栏
	 */
	@JavascriptInterface
	public void showNavbar(){
		if(mHandler != null){
			mHandler.sendEmptyMessage(AndroidBridge.BRIDGE_WHAT_NAVBAR_SHOW);
		}
	}

	/** 接收网页动态返回的分享信息 */
	@JavascriptInterface
	public void setECSSShareInfo(String shareInfo) {
		// The raw string is forwarded unparsed; the Handler is responsible for interpreting it.
		Message object = mHandler.obtainMessage(AndroidBridge.BRIDGE_WHAT_SHAREDATA2,shareInfo);
		mHandler.sendMessage(object);
	}

	/** js层调用的分享 */
	@JavascriptInterface
	public void shareFromEBao(String strJson) {
		showShare(mActivity,mWebView,strJson);
	}

	/** 给分享窗口设置已有分享信息  title,description,url   isHidden:NO显示 YES不显示 */
	@JavascriptInterface
	public void setOriginalShareInfo(String shareJson) {
		String title = "",desc = "",url = "";
		try {
			if (null == shareJson)
				return;
			JSONObject jb = new JSONObject(shareJson);
			if (jb.has("title"))
				title = jb.getString("title");
			if (jb.has("description"))
				desc = jb.getString("description");
			if (jb.has("url"))
				url = jb.getString("url");
			// Only "NO" and "YES" change the flag. Any other value, or a missing key, leaves
			// ShareConfig.showShare unchanged.
			if (jb.has("isHidden")) {
				String type = jb.getString("isHidden");
				if("NO".equals(type)){
					ShareConfig.showShare = true;
				}
				if("YES".equals(type)){
					ShareConfig.showShare = false;
				}
			}
			// Keys absent from the JSON reset the stored value to "", so each call fully replaces
			// the previous title, description and URL.
			ShareConfig.title = title;
			ShareConfig.description = desc;
			ShareConfig.url = url;
			if(ShareConfig.title == null){
				ShareConfig.title = "";
			}
			if(ShareConfig.description == null){
				ShareConfig.description = "";
			}
			if(ShareConfig.url == null){
				ShareConfig.url = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 微信收藏跳转网页接口 */
	@JavascriptInterface
	public void jumpWechatFav(String targetUrl) {
		share_wechatfavorite(mActivity,targetUrl);
	}

	/**
	 * Builds share data from page JSON and fills gaps from ShareConfig, then from built-in
	 * defaults. Malformed or empty JSON falls through to the defaults for every field.
	 */
	private static ShareData getShareData(String strJson){
		ShareData data = new ShareData();
		String title = null;
		String desc = null;
		String url = null;
		String imageUrl = null;
		String onSuccess = null;
		String onFail = null;
		String onCancel = null;

		try {
			if (!TextUtils.isEmpty(strJson)) {
				JSONObject jb = new JSONObject(strJson);
				if (jb.has("url"))
					url = jb.getString("url");
				if (jb.has("title"))
					title = jb.getString("title");
				if (jb.has("desc"))
					desc = jb.getString("desc");
				if (jb.has("imageUrl"))
					imageUrl = jb.getString("imageUrl");
				if (jb.has("onSuccess"))
					onSuccess = jb.getString("onSuccess");
				if (jb.has("onFail"))
					onFail = jb.getString("onFail");
				if (jb.has("onCancel"))
					onCancel = jb.getString("onCancel");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Example: JSON {"desc":"x"}, ShareConfig.title "T" and an empty ShareConfig.url give
		// title "T", the built-in portal URL and summary "x".
		if (title == null || title.length() == 0) {
			if(!TextUtils.isEmpty(ShareConfig.title)){
				title = ShareConfig.title;
			} else {
				title = "示例保险掌上保";
			}
		}
		if (url == null || url.length() == 0) {
			if(!TextUtils.isEmpty(ShareConfig.url)){
				url = ShareConfig.url;
			} else {
				url = "http://portal.insurer.example:8080/AppHome/index.jsp";
			}
		}
		// The summary falls back in order to the stored description, then the stored title, then a
		// default text with the portal URL appended.
		if (desc == null || desc.length() == 0) {
			if(!TextUtils.isEmpty(ShareConfig.description)){
				desc = ShareConfig.description;
			}else if(!TextUtils.isEmpty(ShareConfig.title)){
				desc = ShareConfig.title;
			} else {
				desc = "示例保险掌上保客户端" + "http://portal.insurer.example:8080/AppHome/index.jsp";
			}
		}

		// The first non-empty title is cached in ShareConfig.title when none is stored, so later
		// shares without a title reuse it.
		if(TextUtils.isEmpty(ShareConfig.title) && !TextUtils.isEmpty(title)){
			ShareConfig.title = title;
		}
		data.title = title;
		data.summary = desc;
		data.targetUrl = url;
		data.imageUrl = imageUrl;
		data.onSuccess = onSuccess;
		data.onFail = onFail;
		data.onCancel = onCancel;
		data.setShareType(ShareData.SHARE_TYPE_WEBPAGE);

		return data;
	}

	private static void setTranspondInfo(String targetUrl) {
		ShareConfig.transpondUrl = targetUrl;
	}

	/** 分享成功后调用后台分享结果接口 */
	public static void visitShareResultInterface() {
		ShareResultTask shareResultTask = new ShareResultTask();
		// Runs on the shared thread pool, so several result reports can run in parallel instead of
		// queueing on AsyncTask's serial executor.
		shareResultTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** 分享结束后各种标记还原 */
	private static void releaseShareConstants() {
		// Called only from onError. Completion and cancel just clear isSharing and keep the
		// forwarding fields.
		ShareConfig.transpondType = "";
		ShareConfig.transpondCode = "";
		ShareConfig.transpondUrl = "";
		ShareConfig.isSharing = false;
	}

	/**
	 * 显示分享面板
	 */
	public static void showShare(Activity mActivity,WebView webView,String strJson) {
		ShareData data = getShareData(strJson);
		showShare(mActivity,webView,data);
	}

	/**
	 * 显示分享面板
	 * @param url 分享链接
	 * @param title 分享标题
	 * @param desc 分享内容
     */
	public static void showShare(Activity activity,String url,String title,String desc) {
	    // The WebView is passed as null, so the page's onSuccess, onFail and onCancel scripts
	    // never run for this overload.
	    ShareData data = new ShareData();
		data.title = title;
		data.summary = desc;
		data.targetUrl = url;
		data.setShareType(ShareData.SHARE_TYPE_WEBPAGE);
		showShare(activity,null,data);
	}

	/**
	 * 显示分享面板
	 * @param webView
	 * @param shareData 分享数据
	 */
	public static void showShare(final Activity mActivity,final WebView webView,final ShareData shareData){
		// The target URL is recorded before the panel opens, so it is already set when a share
		// result is reported.
		setTranspondInfo(shareData.targetUrl);
		ShareListener shareListener = new ShareListener() {

			@Override
			public void onShareStart(String platform) {
				ShareConfig.isSharing = true;
			}

			@Override
			public void onComplete(Object obj) {
				if(webView != null && !TextUtils.isEmpty(shareData.onSuccess)){
					// The callback string from the page JSON is run as script in the WebView.
					webView.loadUrl("javaScript:" + shareData.onSuccess );
				}
				ShareToast.show(mActivity,"分享成功!");
				visitShareResultInterface();
				ShareConfig.isSharing = false;
			}

			@Override
			public void onError(UiError uiError) {
				if(webView != null && !TextUtils.isEmpty(shareData.onFail)){
					webView.loadUrl("javaScript:" + shareData.onFail);
				}
				ShareToast.show(mActivity,"分享失败!",true);
				releaseShareConstants();
			}

			@Override
			public void onCancel() {
				if(webView != null && !TextUtils.isEmpty(shareData.onCancel)){
					webView.loadUrl("javaScript:" + shareData.onCancel);
				}
				ShareConfig.isSharing = false;
			}
		};
		listener = shareListener;
		// The label and icon arrays are parallel, five entries each, and must stay in the same
		// order.
		SharePanel panel = new SharePanel(mActivity,new String[]{"微信好友", "微信朋友圈", "微信收藏", "QQ", "QQ空间"},
				new int[]{R.drawable.share_wechat,R.drawable.share_wechatmoments,R.drawable.share_wechatfavorite,R.drawable.share_qq,R.drawable.share_qzone});
		panel.setShareData(shareData, shareListener);
		panel.show();
	}

	/**
	 * 分享到微信收藏
	 *
	 * @param mActivity
	 * @param targetUrl
	 */
	public static void share_wechatfavorite(final Activity mActivity,String targetUrl) {
		ShareData data = new ShareData();
		data.title = "一键收藏e店专属服务";
		data.summary = "一键收藏至微信，更多专项服务随时查，随时领~~";
		data.targetUrl = targetUrl;
		data.platform = "weixin_favorite";
		data.setShareType(ShareData.SHARE_TYPE_WEBPAGE);

		// Skips the panel and shares directly to the fixed favorite platform, using a fixed title
		// and summary.
		ShareHelper.share(mActivity, data, new ShareListener() {

			@Override
			public void onShareStart(String platform) {
			}

			@Override
			public void onComplete(Object obj) {
				Toast.makeText(mActivity, "微信收藏成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(UiError uiError) {
				Toast.makeText(mActivity, "微信收藏失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 检查登录状态
	 *
	 * @return
	 */
	@JavascriptInterface
	public boolean checkLoginState() {
		// The result depends only on the in-memory ecNo. An empty or null value counts as logged
		// out.
		if (TextUtils.isEmpty(AppConfig2.ecNo)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 主线程中开启二维码扫描页面
	 */
	@JavascriptInterface
	public void scanCode() {
		mHandler.sendEmptyMessage(AndroidBridge.BRIDGE_WHAT_SCANCODE);
	}

	/**
	 * 主线程中开启分享工具
	 */
	@JavascriptInterface
	public void share(String strJson) {
		Message object = mHandler.obtainMessage(AndroidBridge.BRIDGE_WHAT_SHAREDATA, strJson);
		mHandler.sendMessage(object);
	}

	/**
	 * 查询我的保单
	 */
	@JavascriptInterface
	public void queryMyPolicy() {
		Intent intent = new Intent(mActivity, HtmlActivity.class);
		// An empty Url extra is passed, so HtmlActivity decides on its own what to show.
		intent.putExtra("Url", "");
		mActivity.startActivity(intent);
	}

	/**
	 * 在主线程中开启支付页面
	 *
	 * @param payUrl
	 */
	@JavascriptInterface
	public void payUrl(String payUrl) {
		LogUtil.log("payUrl","payUrl======="+payUrl);
		Message object = mHandler.obtainMessage(AndroidBridge.BRIDGE_WHAT_PAYURL, payUrl);
		mHandler.sendMessage(object);
	}

	/**
	 * 单笔交易结果
	 *
	 * @param orderNo
	 */
	@JavascriptInterface
	public void getOrderNo(String orderNo) {
		LogUtil.log("orderNo", "我是网销页面获取的orderNo=======" + orderNo);
		if (orderNo != null) {
			// A null order number is dropped without notifying the Handler.
			Message object = mHandler
					.obtainMessage(AndroidBridge.BRIDGE_WHAT_ORDERNO, orderNo);
			mHandler.sendMessage(object);
		}
	}


	/**
	 * 点击开关按钮后，打开或关闭sdk采集服务
	 *
	 * @param orderNo
	 */
	private String dateKey;
	@JavascriptInterface
	public void setSwitchStateOnSportInsurancePage(String orderNo) {
		//获取当前系统时间
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String date = df.format(new Date()).toString();
		dateKey = date;
		Message object = mHandler
				.obtainMessage(AndroidBridge.BRIDGE_WHAT_STEP, orderNo);
		mHandler.sendMessage(object);
	}

	/**
	 * 保存页面上传的当日记步数据
	 *
	 * @param currentStepNum
	 */
	@JavascriptInterface
	public void getOnSportInsuranceServiceNum(int currentStepNum) {
		dateKey = new SimpleDateFormat("yyyyMMdd").format(new Date());
		//步数页面获取的步数：存入sp
		sp.put("getServiceStepNum" + dateKey, currentStepNum);
		Message object = mHandler
				.obtainMessage(AndroidBridge.BRIDGE_WHAT_TO_STEP, currentStepNum);
		mHandler.sendMessage(object);
	}

	/**
	 * 实时获取sdk计步数据，供保险测试页面实时调用
	 *
	 * @return
	 */
	@JavascriptInterface
	public String getSportInformationFromDevices() {
		dateKey = new SimpleDateFormat("yyyyMMdd").format(new Date());
		int numStepSdk = StepService.getStepCount();
		// The raw SDK count is saved before the source selection below may replace numStepSdk.
		sp.put("getAllStepNum" + dateKey, numStepSdk);
		final int numStepData = sp.get("getServiceStepNum" + dateKey, 0);//传手机接口数据步数
		/******************* 选择数据源 ***********************/
		if (numStepData == 0) {
			AppConfig2.stepSource = 0;
		} else if (numStepData != 0) {
			int numStepDataMan = sp.get("realTimeStepNum" + dateKey, 0);//传手机接口数据步数
			if (numStepSdk == 0) {
				AppConfig2.stepSource = 1;
			} else if (numStepSdk != 0 && numStepDataMan == 0) {
				AppConfig2.stepSource = 1;
			}
		}
		if (AppConfig2.stepSource == 1) {
			final int realTimeStepNum = sp.get("realTimeStepNum" + dateKey, 0);//获取页面保存的实时数据
			int AllStepNumPhone = sp.get("NUM_SPECAIL" + dateKey, 0);//集成接口步数特殊数据
			int realTimeStepNumSpecial = sp.get("realTimeStepNumSpecail" + dateKey, 0);//集成接口数据
			// Example for source 1: special 0, real-time 0 and page count 500 give 0 + 500 = 500.
			// A special value of 120 with NUM_SPECAIL 300 gives 420.
			if (realTimeStepNumSpecial != 0) {
				numStepSdk = AllStepNumPhone + realTimeStepNumSpecial;
			} else {
				if (realTimeStepNum != 0) {
					numStepSdk = AllStepNumPhone + realTimeStepNum;
				} else {
					numStepSdk = realTimeStepNum + numStepData;
				}
			}
		} else if (AppConfig2.stepSource == 0) {
			// Source 0 reports only the real-time value saved by the page, 0 when none exists.
			numStepSdk = sp.get("realTimeStepNum" + dateKey, 0);//获取页面保存的实时数据
		}
		String deviceNo=DeviceInfo.getDeviceId(this.mActivity);
		Map<String, Object> params = new HashMap<>();
		params.put("steps",numStepSdk);
		params.put("deviceToken",deviceNo);
		// Returns JSON with "steps" and "deviceToken", for example
		// {"steps":500,"deviceToken":"<device id>"}.
		return JsonUtils.toJson(params);
	}


	/**
	 * WebView获取电子保单的base64字节码
	 *
	 * @param url: base64字符串
	 */
	@JavascriptInterface
	public void getElectronicInsuranceInfo(String url) {
		LogUtil.log("flag", "我是页面获取的base64字节码=======" + url);
		//创建一个pdf文件并且将字节流写进去
		PdfDecoder.saveBase64ToFile(url);
		//将生成的pdf文件路径传给pdf阅读器
		String filePath = Environment.getExternalStorageDirectory()+"/testFile.pdf";
		PdfViewerLauncher.open(mActivity, filePath, "");
	}

	/**
	 * 获取设备标识
	 *
	 * @return
	 */
	@JavascriptInterface
	public String getDeviceId() {
		return DeviceInfo.getDeviceId(this.mActivity);
	}

	/**
	 * 获取记步服务的当前步数
	 *
	 * @return
	 */
	@JavascriptInterface
	public int getStepCount() {
		return StepService.getCurrentSteps();
	}


	//在本地app通过WebView打开PDF文件URL地址
	@JavascriptInterface
	public void showPDFVeiwInNativePage(String url){
		//下载pdf后交给native打开
		PdfDownloadTask pdfDownloadTask = new PdfDownloadTask(url, new PdfDownloadTask.DownloadCallback() {
			@Override
			public void onDownLoadSuccess(String pdfFilePath) {
				PdfViewerLauncher.open(mActivity, pdfFilePath, "掌上保");
			}
			@Override
			public void onDownLoadFailed() {
				Toast.makeText(mActivity,"文件下载失败, 请重试", Toast.LENGTH_SHORT).show();
			}
		});
		PdfExecutor.getExecutor().submit(pdfDownloadTask);
	}


	/**
	 * 清空H5页面缓存
	 */
	@JavascriptInterface
	public void clearWebViewCache(){
		if(!hasPermissionCallJs()){
			return;
		}
		// WebView methods must be called on the UI thread, while bridge calls arrive on another
		// thread, so the whole cleanup is posted there.
		mActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// clear WebView cache
				mWebView.clearHistory();
				mWebView.clearFormData();
				mWebView.clearCache(true);

				// clear cookie
				CookieSyncManager.createInstance(EBaoApplication.getInstance());
				// CookieManager is a process-wide singleton, so this removes every cookie, not
				// only those of the current page.
				CookieManager.getInstance().removeAllCookie();
				// 同步
				CookieSyncManager.getInstance().sync();

				// clear databases start
				try {
					mActivity.deleteDatabase("webview.db");
					mActivity.deleteDatabase("webviewCache.db");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// clear cache files
				File webviewFile = new File(
						mActivity.getFilesDir().getAbsolutePath() + "/webcache");
				File localFile = new File(mActivity.getCacheDir()
						.getAbsolutePath() + "/webviewCache");

				if (localFile.exists()) {
					deleteFile(localFile);
				}
				if (webviewFile.exists()) {
					deleteFile(webviewFile);
				}
			}
		});
	}


	@SuppressWarnings({ "ResultOfMethodCallIgnored"})
	private void deleteFile(File file) {
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					this.deleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}
			}
			file.delete(); // 删除文件夹
		}
	}


	/**
	 * 网销 OCR 所有接口对外开放
	 */

	@JavascriptInterface
	public void takePhotoAndUpload(String url,String params){
		if(ocrManager!=null){
			ocrManager.takePhoto(url,params);
		}
	}

	@JavascriptInterface
	public void takePhotosAndUpload(String url,String params){
		if(ocrManager!=null){
			ocrManager.takePhotos(url,params);
		}
	}

	@JavascriptInterface
	public void chooseImagesAndUpload(String url,String params){
		if(ocrManager!=null){
			// Unlike the no-argument variant, this one calls submit with 3 and null rather than
			// chooseImages.
			ocrManager.submit(url,params,3,null);
		}
	}

	@JavascriptInterface
	public void ocrCardRecognize(){

	}

	@JavascriptInterface
	public void recognizeIdCardFront(String url,String params,int imageType){
		// The three recognize methods that take arguments are identical. The card kind comes only
		// from imageType, which takes the CardType values 0, 1 and 2.
		if(ocrManager!=null){
			 ocrManager.recognizeCard(url,params,imageType);
		}
	}

	@JavascriptInterface
	public void recognizeIdCardBack(String url,String params,int imageType){
		if(ocrManager!=null){
			ocrManager.recognizeCard(url,params,imageType);
		}
	}

	@JavascriptInterface
	public void recognizeBankCard(String url,String params,int imageType){
		if(ocrManager!=null){
			ocrManager.recognizeCard(url,params,imageType);
		}
	}

	@JavascriptInterface
	public void registerFace(String url,String params){
		if(ocrManager!=null){
			ocrManager.registerFace(url,params);
		}
	}

	@JavascriptInterface
	public void compareFace(String url,String params){
		if(ocrManager!=null){
			ocrManager.compareFace(url,params);
		}
	}

	/******************************************************* OCR ********************************************************/
	@JavascriptInterface
	public void takePhotoAndUpload(){
		if(ocrManager!=null){
			// The no-argument OCR variants use eBASE_URL and empty or null parameters.
			ocrManager.takePhoto(eBASE_URL, "");
		}
	}

	@JavascriptInterface
	public void takePhotosAndUpload(){
		if(ocrManager!=null){
			ocrManager.takePhotos(eBASE_URL, null);
		}
	}

	@JavascriptInterface
	public void chooseImagesAndUpload(){
		if(ocrManager!=null){
			ocrManager.chooseImages(eBASE_URL, "",3,null);
		}
	}

	@JavascriptInterface
	public void recognizeIdCardFront() {
		if(ocrManager!=null){
			ocrManager.recognizeCard(eBASE_URL, "",CardType.ID_CARD_FRONT);
		}
	}

	@JavascriptInterface
	public void recognizeIdCardBack() {
		if(ocrManager!=null){
			ocrManager.recognizeCard(eBASE_URL, "",CardType.ID_CARD_BACK);
		}
	}

	@JavascriptInterface
	public void recognizeBankCard() {
		if(ocrManager!=null){
			ocrManager.recognizeCard(eBASE_URL, "",CardType.BANK_CARD);
		}
	}

	/**
	 * Card kinds passed to OcrManager.recognizeCard by the no-argument recognize methods.
	 */
	public static class CardType {
		public static final int ID_CARD_FRONT = 0;
		public static final int ID_CARD_BACK = 1;
		public static final int BANK_CARD = 2;
	}

	/**
	 * 注册人脸特征
	 */
	@JavascriptInterface
	public void registerFace() {
		if(ocrManager!=null){
			// Uses a fixed endpoint and a fixed encoded parameter string. compareFace sends the
			// same string to eBASE_URL.
			ocrManager.registerFace("https://ims.insurer.example/mbp/api/face_verifiy", "eyJhcHBpZCI6IjEyMzIxNDIxMzIifQ==");
		}
	}

	/**
	 * 比较人脸特征
	 */
	@JavascriptInterface
	public void compareFace() {
		if(ocrManager!=null){
			ocrManager.compareFace(eBASE_URL, "eyJhcHBpZCI6IjEyMzIxNDIxMzIifQ==");
		}
	}

	@JavascriptInterface
	public void closeNativePage(){
		// closeNativePage, closePage and jsNavigationOnClick all just finish the host activity.
		this.mActivity.finish();
	}

	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void closePage(){
		this.mActivity.finish();
	}

	/**
	 * getHomePageString：state 为 "first" 时关闭当前页面
	 */
	public static boolean getHomepageInfo = false;
	public static boolean noHomepageInfo = false;

	@JavascriptInterface
	public void getHomePageString(String state){
		if(!noHomepageInfo){
			getHomepageInfo = true;
			setBackPress(state);
		}
	}


	private void setBackPress(String state){
		// Only the exact string "first" finishes the page; null, empty or any other value does
		// nothing.
		if(!TextUtils.isEmpty(state) && "first".equals(state)){
			mActivity.finish();
		}
	}


	/**
	 * 开启或关闭悬浮球入口
	 */
	@JavascriptInterface
	public void switchFloatingBall(){
		if(!hasPermissionCallJs()){
			return;
		}
		PreferenceStore servicePreferences = PreferenceStore.getInstance(this.mActivity);
		// Only the string "true" counts as on. The bridge posts the opposite request and leaves it
		// to the Handler to change the state; it never writes "ball" itself.
		String value = servicePreferences.getString("ball");
		if("true".equals(value)){
			mHandler.sendEmptyMessage(AndroidBridge.BRIDGE_WHAT_CLOSEFLOATINGBALL);
		}else{
			mHandler.sendEmptyMessage(AndroidBridge.BRIDGE_WHAT_OPENFLOATINGBALL);
		}
	}

	/**
	 * 悬浮球状态返回：
	 * @return value:true false
	 */
	@JavascriptInterface
	public String getFloatingBallState(){
		if(!hasPermissionCallJs()){
			return "";
		}
		String ball = "false";
		PreferenceStore servicePreferences = PreferenceStore.getInstance(this.mActivity);
		String value = servicePreferences.getString("ball");
		if("true".equals(value)){
			ball = "true";
		}
		return ball;
	}

	/**
	 * js 调用打开手写签名页面
	 */
	@JavascriptInterface
	public void JsSignature(){
		Intent intent = new Intent(this.mActivity,HandWriteActivity.class);
		// The signature result comes back through the host activity's onActivityResult with
		// request code 555.
		this.mActivity.startActivityForResult(intent,555);
	}

	/**
	 * js 调用点击导航栏中的 返回 按钮
	 */
	@JavascriptInterface
	public void jsNavigationOnClick(){
		this.mActivity.finish();
	}

	/**
	 * methodName:createScreenshot
	 * method description:截屏并传值，实现截屏
	 */
	@JavascriptInterface
	public void createScreenshot(String width){
		// The page width in dp is converted to pixels as dp * densityDpi / 160. Example: "360" at
		// densityDpi 480 gives 360 * 480 / 160 = 1080. A fraction such as "360.7" is truncated to
		// 360, and non-numeric text throws NumberFormatException.
		int density = mActivity.getResources().getDisplayMetrics().densityDpi;
		Double wh = Double.valueOf(width);
		int ww = new Double(wh).intValue();
		Message msg = new Message();
		msg.what = AndroidBridge.BRIDGE_WHAT_RECEIPT;
		msg.obj = ww*density/160;
		// Posted with a 100 ms delay rather than immediately.
		mHandler.sendMessageDelayed(msg,100);
	}

	/**
	 * methodName:jumpImagePage
	 * method description:H5页面跳转理赔报案鉴权页
	 */
	@JavascriptInterface
	public void jumpImagePage(String jsonObject){
		LiPeiBaoAnInfo liPeiBaoAnInfo = new Gson().fromJson(jsonObject,LiPeiBaoAnInfo.class);
		String returnInfo = liPeiBaoAnInfo.returnInfo;
		//跳入鉴权页面前更新APP端存储的 idxvalue
		sp.put("idxvalue", liPeiBaoAnInfo.unCpnstNo);
		sp.put("areaId", liPeiBaoAnInfo.areaId);
		Intent intent = new Intent();
		intent.setClass(mActivity,HtmlActivity.class);
		intent.putExtra("Url", returnInfo);
		mActivity.startActivity(intent);
	}

	/**
	 * methodName:uploadDataSuccess
	 * method description:H5提交资料成功后跳转理赔成功界面
	 */
	@JavascriptInterface
	public void uploadDataSuccess(String jsonObject){
		LiPeiBaoAnInfo liPeiBaoAnInfo = new Gson().fromJson(jsonObject,LiPeiBaoAnInfo.class);
		Intent intent = new Intent(this.mActivity,HtmlActivity.class);
		// The success page receives idxvalue and pageNums as intent extras instead of reading them
		// from preferences.
		intent.putExtra("Url", FilePaths.getPageUrl("claimReport/successPage.html"));
		intent.putExtra("idxvalue",liPeiBaoAnInfo.idxvalue);
		intent.putExtra("pageNums",liPeiBaoAnInfo.pageNums);
		mActivity.startActivity(intent);
	}

	/**
	 * 获取机构号并传入H5页面
	 * @return
     */
	@JavascriptInterface
	public String transmitBranchNo(){
		PreferenceStore store = new PreferenceStore(mActivity);
		String history_city = store.get("history_city", null);
		String branchCity = "北京";
		if(!TextUtils.isEmpty(history_city)){
			// history_city is a comma-separated list, and its first entry is used. "上海,北京" yields
			// "上海", while ",x" yields "", which the next check turns back into the default.
			branchCity = history_city.split(",")[0];
		}
		if(TextUtils.isEmpty(branchCity)){
			branchCity="北京";
		}
		return BranchCodeLookup.getBranchNo(branchCity);
	}

	/**
	 * fromInsurancePolicyService
	 * 用于记住原生保险服务列表跳转过来的网销标识
	 */
	@JavascriptInterface
	public void fromInsurancePolicyService(String str) {
		EBaoBridge.insurancePolicyService = str;
	}

	/**
	 * 获取设备类型
	 */
	@JavascriptInterface
	public String getDeviceUnitType(){
		return DeviceInfo.getDeviceUnitType();
	}

	/**
	 * 设置是否禁用返回
	 */
	@JavascriptInterface
	public void disableBack(boolean disable){
		// A static flag, so it stays in effect for other pages until something resets it.
		AppConfig2.backDisabled = disable;
	}

	/**
	 * 以结果码 999 关闭当前页面
	 */
	@JavascriptInterface
	public void callBack(){
		// Result code 999 is set before finishing so that the launching activity receives it.
		this.mActivity.setResult(999);
		this.mActivity.finish();
	}

	@JavascriptInterface
	public void showServiceManager(String s) {
		// Empty text is dropped; otherwise the raw string goes to the Handler.
		if(!TextUtils.isEmpty(s)){
			Message object = mHandler.obtainMessage(AndroidBridge.BRIDGE_WHAT_SHOWSERVICEMANAGER,s);
			mHandler.sendMessage(object);
		}
	}
}

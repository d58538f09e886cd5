/*
 * Sends JSON requests to the server and turns the replies into ResponseResult objects. request
 * picks the path. In demo mode it maps urlPart to an asset name through properties loaded from the
 * raw resource demo_data_mapping, then reads that file. Otherwise requestLive wraps params as
 * {"data": params, "sn": AppSession.sn}, posts them with sendPost and decodes the reply as UTF-8.
 * Both paths end in parseResponse, which fills the result and sends broadcasts on session timeout,
 * device binding and lottery data. AppSession.sn is shared: every request sends it, and any
 * non-empty sn in a reply replaces it.
 */
package com.eldevan.ebz.common.net;

import android.content.Context;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.app.MyApplication;
import com.eldevan.ebz.common.util.AssetReader;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.JsonUtil;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.login.model.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ApiClient {

	/**
	 * Filled once in the static block. If loading fails it stays empty, and every demo lookup
	 * falls back to common_error.txt.
	 */
	private static Properties properties = null;

	static {
		// 加载测试数据映射
		properties = loadDataMapping();

	}

	/**
	 * Builds a failed result carrying the localized network error text; every no-argument alias at
	 * the end returns this.
	 */
	public static ResponseResult networkErrorResponse() {
		ResponseResult rt = new ResponseResult();
		rt.setErrorMessage(AppSession.getContext().getString(R.string.pub_network_error));
		rt.setSuccess(false);

		return rt;
	}

	/**
	 * Returns null for null or empty content, so callers of request must handle a null result.
	 * Otherwise a result is always returned, even when the JSON cannot be parsed.
	 */
	@SuppressWarnings("unchecked")
	private static ResponseResult parseResponse(String content) {
		ResponseResult rt = null;

		Logger.debug("ebz getResponseEntity  ", content);

		if (content != null && !"".equals(content)) {
			rt = new ResponseResult();
			try {
				Object jsonValue = JsonUtil.parseJson(content);
				Map<String, Object> resultMap = JsonUtil.toMap(jsonValue);

				// success becomes true only when the value's string form is "true", so both a JSON
				// boolean and the string "true" count.
				if (resultMap.get("success") != null
						&& resultMap.get("success").toString().equals("true")) {
					rt.setSuccess(true);
				}

				if (resultMap.get("errorCode") != null) {
					rt.setErrorCode(resultMap.get("errorCode").toString());
				}

				if (resultMap.get("errorMessage") != null) {
					rt.setErrorMessage(resultMap.get("errorMessage").toString());
				}

				Map<String, Object> data = null;
				if (resultMap.get("data") != null) {
					data = (Map<String, Object>) resultMap.get("data");
					// An empty data object leaves getData null, the same as a missing one.
					if (!data.isEmpty()) {
						rt.setData(data);
					}
				}
				//验证码
				if (resultMap.get("verifycode") != null) {
					rt.setVerifyCode((String) resultMap.get("verifycode"));
				}

				// A non-empty sn replaces the shared AppSession.sn, which the next request sends
				// back.
				if (resultMap.get("sn") != null
						&& !"".equals(resultMap.get("sn"))) {
					AppSession.sn = (String) resultMap.get("sn");
				}

				// On session timeout this sets the global flag, asks the UI to open the login
				// screen and drops the user. The result is still returned to the caller.
				if ("ERR-NO-SESSION".equals(rt.getErrorCode())) {
					// session超时
					MyApplication.sessionTimeoutFlag = 1;
					
					IntentHelper.sendOpenLoginBroadcast(AppSession.getContext());
					AppSession.setUser((UserInfo)null);

					Logger.warn("ebz", "session time out!");

					System.out.println("超时*********"+rt.getErrorMessage());
				}
				
				if("NEED-BIND-NEW-DEVICE".equals(rt.getErrorCode())){
					//需要绑定新设备
					String authMobile = (String)((Map<String, Object>) resultMap.get("data")).get("authMobile");
					IntentHelper.sendModifyDeviceBroadcast(AppSession.getContext(),authMobile);
				}
				
				if(resultMap.get("lotteryData") !=null && !"".equals(resultMap.get("lotteryData"))){
					//中奖信息
					Map<String,Object> lotteryData = (Map<String, Object>) resultMap.get("lotteryData");
					String lotteryUrl = (String)lotteryData.get("lottery_url");
					String title = (String)lotteryData.get("title");
					IntentHelper.sendTransparentBroadcast(AppSession.getContext(),lotteryUrl,title);
				}
			} catch (Exception e) {
				// Fields set before the failure are kept. For example, a reply with success true
				// and malformed lotteryData still reports isSuccess true, now with the network
				// error message.
				e.printStackTrace();
				rt.setErrorMessage(AppSession.getContext().getString(R.string.pub_network_error));
			}

		}

		return rt;
	}

	/**
	 * With a null body no entity is set and the POST goes out empty; otherwise the bytes are sent
	 * chunked.
	 */
	private static void attachBody(HttpPost httpPost, byte[] requestBody) {
		if (requestBody != null) {
			InputStreamEntity request = new InputStreamEntity(
					new ByteArrayInputStream(requestBody), requestBody.length);
			request.setContentType("binary/octet-stream");
			request.setChunked(true); // Send in multiple parts if needed

			httpPost.setEntity(request);
		}
	}

	/**
	 * Sends the same data and sn envelope as requestLive, but ignores demo mode and returns the
	 * raw reply bytes unparsed.
	 */
	public static byte[] postParams(String urlPart, Map<String, Object> params) {
		Map<String, Object> props = new HashMap<String, Object>();

		if (params != null) {
			props.put("data", params);
		}
		
		
		props.put("sn", AppSession.sn);
		
		String result = JsonUtil.mapToJson(props);
		return sendPost(AppSession.getServerUrl() + "/"
				+ urlPart, result.getBytes());
	}

	/**
	 * A new client and connection manager are built for each call and shut down in finally, so no
	 * connection is reused. Timeouts are 60 s to connect and 120 s between reads.
	 */
	private static byte[] sendPost(String url, byte[] requestBody) {
		byte[] responseBody = null;
		HttpClient httpClient = null;
		try {
			// Set timeout parameters
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
			HttpConnectionParams.setSoTimeout(httpParams, 2 * 60000);

			// Register "https" support
			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

			// Use strict hostname verification
			socketFactory
					.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

			SchemeRegistry supportedSchemes = new SchemeRegistry();
			supportedSchemes.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			supportedSchemes
					.register(new Scheme("https", socketFactory, 443));

			ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(
					httpParams, supportedSchemes);

			httpClient = new DefaultHttpClient(mgr, httpParams);

			HttpPost httpPost = new HttpPost(url);

			httpPost.addHeader("header-platform", "android");
			httpPost.addHeader("header-version-code",
					String.valueOf(AppSession.getVersionCode()));

			// Make "Connection: close" work
			httpPost.addHeader("connection", "close");

			// Write body
			attachBody(httpPost, requestBody);

			httpPost.getParams().setParameter(
					ClientPNames.COOKIE_POLICY, // 设置cookie策略
					CookiePolicy.NETSCAPE);

			HttpResponse httpResponse = httpClient.execute(httpPost);

			HttpEntity resEntity = httpResponse.getEntity();
			if (resEntity != null) {
				responseBody = EntityUtils.toByteArray(resEntity);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// ParseException is unchecked, so it is rethrown as is.
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			// The IOException is rethrown unchanged even though no throws clause is declared; see
			// sneakyThrow.
			throw ApiClient.<RuntimeException>sneakyThrow(e);
		} catch (Exception e) {
			// Any other exception is logged and the method returns null, which requestLive turns
			// into null content.
			e.printStackTrace();
			Logger.error("ebz", "RequestHelper", e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return responseBody;
	}

	@SuppressWarnings("deprecation")
	public static ResponseResult request(String urlPart,
			Map<String, Object> params) throws UnsupportedEncodingException {

		ResponseResult rt;

		// Demo mode never touches the network, and urlPart is mapped to an asset file name first.
		if (AppSession.isDemoMode()) {
			rt = requestMock(resolveMapping(urlPart), params);
		} else {
			String content = requestLive(urlPart, params);
			rt = parseResponse(content);
		}

		return rt;
	}

	private static String resolveMapping(String urlPart) {

		// '=' is swapped for '^' because an unescaped '=' ends a key in a properties file; for
		// example, "a.do?type=1" is looked up as "a.do?type^1".
		String newKey = urlPart.replace("=", "^");

		return properties.getProperty(newKey, "common_error.txt");
	}

	/**
	 * 加载测试数据文件名映射
	 * @return
	 */
	private static Properties loadDataMapping() {

		Properties prop = new Properties();

		try {
			Context context = AppSession.getContext();

			// The resource is found by name. If it is absent the id is 0, openRawResource throws,
			// and the empty Properties is returned.
			int resId = context.getResources().getIdentifier(
					"demo_data_mapping", "raw", context.getPackageName());
			InputStream in = context.getResources().openRawResource(resId);
			try {
				prop.load(in);
			} finally {
				in.close();
			}

		} catch (Exception e) {
			Logger.error(AppSession.class.getName(),
					"Could not find the properties file.", e);
		}

		return prop;
	}

	public static ResponseResult requestMock(String urlPart,
			Map<String, Object> params) {
		Map<String, Object> props = new HashMap<String, Object>();

		if (params != null) {
			props.put("data", params);
		}

		props.put("sn", AppSession.sn);
		
		String result = null;

		try {
			// Blocks the calling thread for one second; an interrupt just ends the wait early.
			Thread.sleep(1 * 1000);
		} catch (InterruptedException e) {
		}

		result = AssetReader.readAssetFile(urlPart);
		
		return parseResponse(result);
	}

	private static String requestLive(String urlPart,
			Map<String, Object> params) throws UnsupportedEncodingException {
		Map<String, Object> props = new HashMap<String, Object>();

		if (params != null) {
			props.put("data", params);
		}
		
		props.put("sn", AppSession.sn);
	
		
		// The body is the JSON text encoded with the platform default charset, while the reply is
		// decoded as UTF-8.
		String params_XML = JsonUtil.mapToJson(props);

		Logger.info("ebz", "request=" + urlPart);

		byte[] bResponse = sendPost(AppSession.getServerUrl() + "/" + urlPart,
				params_XML.getBytes());

		// A null or empty reply gives null, which parseResponse also turns into a null result.
		if (bResponse != null && bResponse.length > 0) {
			return new String(bResponse, "UTF-8");
		}

		return null;
	}

	// 不声明受检异常而将其原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At the call site T is inferred as RuntimeException, so the compiler asks for no throws
		// clause while the original checked exception is still thrown. The return type only lets
		// callers write throw.
		throw (T) thrown;
	}

	// The callers reach request() and networkErrorResponse() under these names too.

	public static ResponseResult post(String urlPart, Map<String, Object> params) throws IOException {
		return request(urlPart, params);
	}

	public static ResponseResult send(String urlPart, Map<String, Object> params) throws IOException {
		return request(urlPart, params);
	}

	public static byte[] postForBytes(String urlPart, Map<String, Object> params) throws IOException {
		return postParams(urlPart, params);
	}

	public static ResponseResult errorResult() {
		return networkErrorResponse();
	}

	public static ResponseResult failure() {
		return networkErrorResponse();
	}

	public static ResponseResult createErrorResult() {
		return networkErrorResponse();
	}

	public static ResponseResult networkError() {
		return networkErrorResponse();
	}

	public static ResponseResult errorResponse() {
		return networkErrorResponse();
	}

	public static ResponseResult networkErrorResult() {
		return networkErrorResponse();
	}

	public static ResponseResult createNetworkErrorResult() {
		return networkErrorResponse();
	}

	public static ResponseResult release() {
		return networkErrorResponse();
	}

	public static ResponseResult reset() {
		return networkErrorResponse();
	}
}

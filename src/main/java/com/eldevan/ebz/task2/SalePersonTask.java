/*
 * Asks the server for the service staff linked to the logged-in user and delivers the answer to a
 * SalePersonCallback. The request map is sent empty. The response is kept in the result field, and
 * deliverResult passes that field, not the AsyncTask return value, to the callback after
 * dismissing the loading dialog.
 */
package com.eldevan.ebz.task2;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 根据登录用户标识获取服务专员信息
 */
public class SalePersonTask extends AsyncTask<String, Integer, ResponseResult> {

	private ResponseResult result = new ResponseResult();
	private LoadingDialog loadingDialog;
	private SalePersonCallback callback;

	public SalePersonTask(Context context, SalePersonCallback callback) {
		loadingDialog = new LoadingDialog(context);
		this.callback = callback;
	}

	/**
	 * Both failure paths, an IOException and a null response, store ApiClient.errorResult() in the
	 * field and return null. The callback then receives the error result from the field, while the
	 * AsyncTask value is null.
	 */
	protected ResponseResult request(String... value) {
		Map<String, Object> map = new HashMap<String, Object>();

		try {
			result = ApiClient.send("mobile/business/" + "salePersonAction.do?method=querySalePersonByUserId", map);
		} catch (IOException e) {
			result = ApiClient.errorResult();
			return null;
		}
		if (result == null) {
			result = ApiClient.errorResult();
			return null;
		}
		return result;
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		// Reads this.result, so the null returned on failure never reaches the callback.
		callback.result(this.result);
	}

	@Override
	protected ResponseResult doInBackground(String... value) {
		return request(value);
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		deliverResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog.show();
	}

	public interface SalePersonCallback {
		public void result(ResponseResult result);
	}
}

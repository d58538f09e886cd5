/*
 * Records a share action on the server and reports the response to a ShareCallback. request takes
 * four positional strings, stores the response in the result field and returns null. deliverResult
 * dismisses the loading dialog and passes the field to the callback. An IOException and a null
 * response both leave ApiClient.errorResult() in the field.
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

public class ShareRecordTask extends AsyncTask<String, Integer, ResponseResult> {

	private ResponseResult result = new ResponseResult();
	private LoadingDialog loadingDialog;
	private ShareCallback callback;

	public ShareRecordTask(Context context, ShareCallback callback) {
		loadingDialog = new LoadingDialog(context);
		this.callback = callback;
	}

	protected ResponseResult request(String... value) {
		// value needs four strings: content, url, channelType and isSuccess; isSuccess is sent as
		// a string, not a boolean.
		String content = value[0];
		String url = value[1];
		String channelType = value[2];
		String isSuccess = value[3];

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("content", content);
		map.put("url", url);
		map.put("channelType", channelType);
		map.put("isSuccess", isSuccess);

		try {
			result = ApiClient.send("mobile/business/shareAction.do?method=addShareRecord", map);
		} catch (IOException e) {
			result = ApiClient.errorResult();
		}

		// Covers the case where send returns null without throwing.
		if (result == null) {
			result = ApiClient.errorResult();
		}
		return null;
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		// Uses the field, since request always returns null.
		callback.onResult(this.result);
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

	public interface ShareCallback {
		void onResult(ResponseResult result);
	}
}

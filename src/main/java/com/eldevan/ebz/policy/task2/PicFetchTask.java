package com.eldevan.ebz.policy.task2;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the advert picture of a success page, behind a loading dialog. Params: the picture's
 * type name and file name, as the change reply gave them. A successful result holds the raw image
 * bytes under "picbytes"; no bytes give the network-error result.
 */
public class PicFetchTask extends AsyncTask<String, Integer, ResponseResult> {

	private LoadingDialog dialog;

	private PicFetchCallback callback;

	public PicFetchTask(Activity activity, PicFetchCallback callback) {
		this.dialog = new LoadingDialog(activity);
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("typeName", params[0]);
		request.put("fileName", params[1]);
		byte[] bytes = ApiClient.postParams("mobile/business/policyMtn.do?method=queryAdPicture", request);
		if (bytes == null || bytes.length == 0) {
			return ApiClient.networkErrorResponse();
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("picbytes", bytes);
		ResponseResult result = new ResponseResult();
		result.setSuccess(true);
		result.setData(data);
		return result;
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		dialog.dismiss();
		callback.result(result);
	}

	public static interface PicFetchCallback {

		void result(ResponseResult response);
	}
}

/*
 * Sends five identity fields to the user-info endpoint in the background and passes whatever comes
 * back to a callback after closing the loading dialog. The dialog is shown unconditionally in
 * onPreExecute and dismissed in deliverResult, which onPostExecute calls with the background
 * result.
 */
package com.eldevan.ebz.task2;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class ModifyUserFiveElementsTask extends
		AsyncTask {

	private LoadingDialog progressDialog;

	private ModifyUserFiveElementsCallback callback;

	public ModifyUserFiveElementsTask(Context context,
			ModifyUserFiveElementsCallback callback) {
		progressDialog = new LoadingDialog(context);
		this.callback = callback;
	}

	/**
	 * Arguments are positional and must number at least five: name, gender, id type, id number,
	 * birthday. For example, the second argument always becomes gender, even though the map below
	 * is filled in a different order.
	 */
	protected ResponseResult requestModifyFiveElements(String... params) {
		String name = params[0];
		String gender = params[1];
		String idType = params[2];
		String idNo = params[3];
		String birthDay = params[4];
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", name);
		map.put("idType", idType);
		map.put("idNo", idNo);
		map.put("gender", gender);
		map.put("birthDay", birthDay);
		ResponseResult result = null;
		try {
			result = ApiClient.post(
					"mobile/business/userinfo.do?method=modifyUserFiveElements",
					map);
		} catch (Exception e) {
			// Any exception lands here, not only IOException, and the value returned by release
			// becomes the result handed to the callback.
			result = ApiClient.release();
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestModifyFiveElements(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		callback.result(result);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ResponseResult) result);
	}

	public static interface ModifyUserFiveElementsCallback {

		void result(ResponseResult response);

	}

}

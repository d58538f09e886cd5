/*
 * Changes the signed-in user's name on the server and, on success, updates the locally stored
 * session copy and closes the calling activity. requestModifyUserName runs in the background and
 * records the requested name in newUserName, then reuses it after the reply to update AppSession.
 * deliverResult runs on the UI thread and dismisses the dialog. It finishes the activity only for
 * a successful result and always reports the outcome, possibly null, through onModifyResult. The
 * progress overrides only forward to AsyncTask, and nothing in this class publishes progress.
 */
package com.eldevan.ebz.task2;

import android.os.AsyncTask;

import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.usersettings.ModifyUserNameActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ModifyUserNameTask extends
		AsyncTask {

	ModifyUserNameActivity activity;
	String newUserName;
	private LoadingDialog progressDialog;

	public ModifyUserNameTask(ModifyUserNameActivity activity) {
		this.activity = activity;
		progressDialog = DialogHelper.createLoadingDialog(this.activity, null);
	}

	/**
	 * The session is updated inside this method, off the UI thread and before deliverResult runs,
	 * so the new name is already saved by the time the activity is notified.
	 */
	protected ResponseResult requestModifyUserName(String... s) {
		ResponseResult result = null;
		newUserName = s[0];
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("newUserName", newUserName);
		try {
			result = ApiClient.post(
					"mobile/business/userinfo.do?method=modifyUserName", params);

		} catch (IOException e) {
			result = ApiClient.release();
		}

		if (null == result) {
			ApiClient.release();
			return null;
		} else {
			if (result.isSuccess()) {
				UserInfo userInfo = AppSession.getUserInfo();
				userInfo.setUsername(newUserName);
				AppSession.saveUserInfo(userInfo);
			}
			return result;
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestModifyUserName(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		progressDialog.dismiss();

		if (null != result) {
			if (result.isSuccess()) {
				activity.finish();
			}
		}
		// Called even after finish(), so a closing activity still receives the result.
		activity.onModifyResult(result);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ResponseResult) result);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		// The cast requires the array given to publishProgress to be an Integer[] at runtime.
		updateProgress((Integer[]) values);
	}

	protected void updateProgress(Integer... progress) {
		super.onProgressUpdate(progress);
	}

}

package com.eldevan.ebz.task2;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.Md5Util;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.usersettings.ModifyUserPwdActivity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class ModifyUserPwdTask extends AsyncTask {

	private LoadingDialog progressDialog;
	ModifyUserPwdActivity activity;

	String verifyCode;
	String oldPassword;
	String newPassword;

	public ModifyUserPwdTask(ModifyUserPwdActivity activity) {
		this.activity = activity;
		progressDialog = DialogHelper.createLoadingDialog(this.activity, null);
	}

	protected ResponseResult requestModifyPwd(String... s) {
		ResponseResult result = null;
		oldPassword = s[0];
		newPassword = s[1];
		verifyCode = s[2];
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("verifyCode", verifyCode);
			try {
				params.put("oldPassword", Md5Util.md5(oldPassword)
						.toUpperCase());
				params.put("newPassword", Md5Util.md5(newPassword)
						.toUpperCase());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			result = ApiClient.post(
					"mobile/business/userinfo.do?method=modifyPwd", params);

		} catch (IOException e) {
			e.printStackTrace();
		}

		if (null == result) {
			ApiClient.release();
			return null;
		} else {
			if (result.isSuccess()) {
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
		return requestModifyPwd(java.util.Arrays.copyOf(params, params.length, String[].class)); // the raw execute passes an Object[]
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		progressDialog.dismiss();

		if (null != result) {
			if (result.isSuccess()) {
				activity.finish();
			}

		}
		activity.onChangePasswordResult(result);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ResponseResult) result);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		updateProgress((Integer[]) values);
	}

	protected void updateProgress(Integer... progress) {
		super.onProgressUpdate(progress);
	}

}

/*
 * Sets a service password by posting a mobile code, MD5 hashes of the new and old passwords, and
 * the five identity fields of the user stored in AppSession. The reply is written to the response
 * field and doInBackground returns null, so deliverResult passes the field to the callback after
 * dismissing the dialog. The field starts as an empty ResponseResult. An IOException leaves it
 * unchanged, so the callback then receives that earlier value.
 */
package com.eldevan.ebz.task2;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.Md5Util;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class SetServicePasswordTask extends AsyncTask {

	private LoadingDialog progressDialog;

	private SetServicePasswordCallback callback;

	private ResponseResult response = new ResponseResult();

	public SetServicePasswordTask(SetServicePasswordCallback callback,
			Context context) {
		this.callback = callback;
		progressDialog = new LoadingDialog(context);
	}

	/**
	 * Positional arguments are mobile code, new password, old password, in that order. This
	 * differs from the old-then-new order used by the password change task.
	 */
	protected ResponseResult requestSetPassword(String... params) {
		Map<String, Object> map = new HashMap<String, Object>();
		String mobileCode = params[0];
		String newPassword = params[1];
		String oldPassword = params[2];

		FiveElements fiveElements = AppSession.getUserInfo()
				.getFiveElements();
		String userName = fiveElements.getName();
		String birthDay = fiveElements.getBirthday();
		String gender = fiveElements.getGender();
		String idNo = fiveElements.getIdNo();
		String idType = fiveElements.getIdType();

		try {
			map.put("mobileCode", mobileCode);
			// Unlike in the password change task, these digests are not upper-cased. If MD5 is
			// unavailable, the mobile code stays in the map but both password keys are left out,
			// and the request is still posted.
			map.put("newPassword", Md5Util.md5(newPassword));
			map.put("oldPassword", Md5Util.md5(oldPassword));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		map.put("name", userName);
		// The birthday is sent under birthDate, whereas the five-elements update task uses
		// birthDay.
		map.put("birthDate", birthDay);
		map.put("gender", gender);
		map.put("idNo", idNo);
		map.put("idType", idType);

		try {
			response = ApiClient
					.post("mobile/business/userinfo.do?method=setServicePasswordStep2",
							map);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The cast requires the array reaching doInBackground to be a String[] at runtime.
		return requestSetPassword((String[]) params);
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		callback.onResult(response);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ResponseResult) result);
	}

	public static interface SetServicePasswordCallback {

		void onResult(ResponseResult response);

	}

}

/*
 * Sends a user's edited profile to the server and reports the outcome to UserInfoActivity. The
 * caller passes eleven positional strings, and request copies them into a named parameter map. The
 * server response is stored in the result field and request returns null. deliverResult then
 * dismisses the loading dialog shown in onPreExecute and passes that field, not the AsyncTask
 * result, to onSaveResult.
 */
package com.eldevan.ebz.task2;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.usersettings.UserInfoActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ModifyUserInfoTask extends AsyncTask<String, Integer, ResponseResult> {

	/**
	 * Written by request on the worker thread and read by deliverResult on the main thread.
	 */
	private ResponseResult result = new ResponseResult();
	private UserInfoActivity activity;
	private LoadingDialog loadingDialog;

	public ModifyUserInfoTask(UserInfoActivity activity) {
		this.activity = activity;
		loadingDialog = new LoadingDialog(activity);
	}

	/**
	 * value must hold at least eleven strings in this order; fewer throws
	 * ArrayIndexOutOfBoundsException on the worker thread.
	 */
	protected ResponseResult request(String... value) {

		// Indexes 0 to 5 hold the contact change, its two verification codes and modifyFlag.
		String newUserName = value[0];
		String newMobile = value[1];
		String newEmail = value[2];
		String mobileCode = value[3];
		String emailCode = value[4];
		String modifyFlag = value[5];

		// Indexes 6 to 10 hold identity fields, which are put into the map as given, nulls
		// included.
		String newName = value[6];
		String newGender = value[7];
		String newIdType = value[8];
		String newIdNo = value[9];
		String newBirthday = value[10];

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("newUserName", newUserName);
		map.put("newMobile", newMobile);
		map.put("newEmail", newEmail);
		map.put("mobileCode", mobileCode);
		map.put("emailCode", emailCode);
		map.put("modifyFlag", modifyFlag);

		map.put("newName", newName);
		map.put("newGender", newGender);
		map.put("newIdType", newIdType);
		map.put("newIdNo", newIdNo);
		map.put("newBirthday", newBirthday);

		try {
			result = ApiClient.send("mobile/business/userinfo.do?method=modifyUserInfo", map);
		} catch (IOException e) {
			// An IOException still produces a result object, so onSaveResult gets
			// ApiClient.errorResult() rather than the empty ResponseResult the field starts with.
			result = ApiClient.errorResult();
		}
		return null;
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		activity.onSaveResult(this.result);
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

}

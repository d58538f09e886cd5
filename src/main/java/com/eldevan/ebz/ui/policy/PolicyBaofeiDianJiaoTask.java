/*
 * Sends the mtnMafpType request off the UI thread. onPreExecute shows a loading dialog.
 * doInBackground builds the request map from five string parameters and stores the server reply in
 * entity. onPostExecute dismisses the dialog and hands entity to the callback. doInBackground
 * returns null, so the callback receives the entity field, not the result argument.
 */
package com.eldevan.ebz.ui.policy;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.Md5Util;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 *  保费垫交　申请
*/
public class PolicyBaofeiDianJiaoTask extends AsyncTask<String, Integer, ResponseResult> {

	private OnBaofeiDianJiaoResponse baofeiDianJiaoResponse;
	private LoadingDialog dialog;
	
	private ResponseResult entity = new ResponseResult(); 
	
	public interface OnBaofeiDianJiaoResponse {
		void  result(ResponseResult response);
	}
	
	public PolicyBaofeiDianJiaoTask(Context ctx, OnBaofeiDianJiaoResponse baofeiDianJiaoResponse) {
		dialog = new LoadingDialog(ctx);
		this.baofeiDianJiaoResponse = baofeiDianJiaoResponse;
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		
		Map<String,Object> data = new HashMap<String,Object>();
					
		// A params[0] of "自动垫交" maps to "F"; any other value maps to "N".
		String mafpAltType = "自动垫交".equals(params[0])? "F" :"N";
		String polNo = params[1];
		String mobileCode = params[2];
		String custPwd  = params[3];
		String branchNo  = params[4];
		
		data.put("mafpAltType", mafpAltType);
		data.put("polNo", polNo);
		data.put("mobileCode", mobileCode);
		try {
			// The password is sent only as its MD5 hash; if MD5 is unavailable, custPwd is left
			// out of the map.
			data.put("custPwd", Md5Util.md5(custPwd));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		data.put("branchNo", branchNo);
		
		try {
			entity = ApiClient.request("mobile/business/mtnMafpType.do?method=mtnMafpType", data);
		} catch (IOException e) {
			// An IOException becomes the network-error response, so a network failure reaches the
			// callback as a result rather than an exception.
			entity = ApiClient.networkErrorResponse();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(ResponseResult result) {
		super.onPostExecute(result);
		dialog.dismiss();
		baofeiDianJiaoResponse.result(entity);		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}

}

/*
 * Checks a reset-password verification code sent either by email or by SMS. The first execute
 * argument picks the channel, and the request to checkVerifyCode1 then carries that channel's
 * operation name, contact field and code field. A loading dialog covers the background call. The
 * response, replaced by ApiClient.failure() on a null result or IOException, reaches
 * ResultCallback after the task finishes, but only while the activity is not finishing.
 */
package com.eldevan.ebz.password.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 提交并核对识别码
 * 
 *
 */
public class CheckVerifyCodeTask extends AsyncTask<String, Integer, ResponseResult> {
	
	private ResponseResult result = new ResponseResult();
	private LoadingDialog progressDialog;
	private ResultCallback callback;
	private Activity activity;

    public interface ResultCallback {
		void onResult(ResponseResult result);
	}

	public CheckVerifyCodeTask(Context context, ResultCallback callback) {
		progressDialog = new LoadingDialog(context);
		this.callback = callback;
		this.activity = (Activity) context;
	}

    @Override
    protected ResponseResult doInBackground(String... params) {
        Map<String, Object> reqParams = new HashMap<>();
		// Expected arguments, in order: code type ("emailCode" or "mobileCode"), the code, a user
		// name and the contact. The user name is read but never added to the request.
		String codeType = params[0];
		String verifyCode = params[1];
		String userName = params[2];
		String contact = params[3];
		// Any code type other than the two handled here leaves the map empty, and the post is
		// still sent. A null code type throws in the background thread.
		if (codeType.equals("emailCode")) {
			reqParams.put("operationName", "RET-PWD-EMAIL-CODE");
			reqParams.put("email", contact);
			reqParams.put("emailCode", verifyCode);
		} else if (codeType.equals("mobileCode")) {
			reqParams.put("operationName", "RET-PWD-MOBILE-CODE");
			reqParams.put("mobile", contact);
			reqParams.put("mobileCode", verifyCode);
		}
		try {
			result = ApiClient.post("mobile/vCode.do?method=checkVerifyCode1", reqParams);
            if (result == null) {
                result = ApiClient.failure();
                return null;
            } else {
                if (result.isSuccess()) {
                }
            }
        } catch (IOException e) {
            result = ApiClient.failure();
            return null;
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        super.onPostExecute(result);
        if (activity != null & !activity.isFinishing()) {
            progressDialog.dismiss();
            // The result field is delivered, so a null response or IOException still reaches the
            // callback as a failure result.
            callback.onResult(this.result);
        }
    }

}

/*
 * Requests a reset-password verification code by email or by SMS. The first argument selects the
 * channel and the second is the address or number. Each channel sends its own operation name,
 * message type and label to sentVerifyCode1. A loading dialog runs during the background post, and
 * the response or a failure result is handed to ResultCallback once the task ends, provided the
 * activity is still alive.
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
 * 发送识别码验证
 * 
 *
 */
public class SendVerifyCodeTask extends AsyncTask<String, Integer, ResponseResult> {
	
	private ResponseResult result = new ResponseResult();
	private LoadingDialog progressDialog;
	private ResultCallback callback;
	private Activity activity;

    public interface ResultCallback {
		void onResult(ResponseResult result);
	}

	public SendVerifyCodeTask(Context context, ResultCallback callback) {
		progressDialog = new LoadingDialog(context);
		this.callback = callback;
		this.activity = (Activity) context;
	}


    @Override
    protected ResponseResult doInBackground(String... params) {
        Map<String, Object> reqParams = new HashMap<>();
		String type = params[0];
		String value = params[1];
		// "email" is matched first and "mobile" second. Any other type sends an empty map, and a
		// null type throws at this line.
		if (type.equals("email")) {
            reqParams.put("mailOper", "重置密码");
			reqParams.put("operationName", "RET-PWD-EMAIL-CODE");
			reqParams.put("email", value);
			reqParams.put("mailSubject", "重置密码邮件");
			reqParams.put("mailType", "mail-006");
		} else if ("mobile".equals(type)) {
			reqParams.put("smsOper", "重置密码");
			reqParams.put("operationName", "RET-PWD-MOBILE-CODE");
			reqParams.put("smsType", "sms-003");
			reqParams.put("mobile", value);
		}
		try {
			result = ApiClient.post("mobile/vCode.do?method=sentVerifyCode1", reqParams);

			if (result == null) {
				result = ApiClient.failure();
				return null;
			} else {
				if (result.isSuccess()) {
				}
			}
        } catch (IOException e) {
            // An IOException is turned into a failure result stored in the field, which
            // onPostExecute then delivers.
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
            // The result field is delivered, so the callback still receives a result when
            // doInBackground returned null.
            callback.onResult(this.result);
        }
    }

}

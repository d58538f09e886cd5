/*
 * Queries pushed messages from a start time, as an AsyncTask. onPreExecute shows a LoadingDialog.
 * doInBackground posts execute's first argument as startTime to the queryMessageByEcno endpoint.
 * onPostExecute dismisses the dialog and passes the result to the listener.
 */
package com.eldevan.ebz.push.message;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 根据开始时间查询消息
 */
public class QueryMessageByEcnoTask extends AsyncTask<String, Void, ResponseResult>{

	private Context context;
	private LoadingDialog progressDialog;
	private ResultListener listener;
	private ResponseResult result = new ResponseResult();
	
	public QueryMessageByEcnoTask(Context context, ResultListener listener) {
		super();
		this.context = context;
		this.progressDialog = new LoadingDialog(context);
		this.listener = listener;
	}
	
	
	protected ResponseResult queryByEcno(String... args) {
		Map<String, Object> params = new HashMap<String, Object>();
		
		// With no arguments this throws ArrayIndexOutOfBoundsException on the background thread.
		params.put("startTime", args[0]);
		try {
			result = ApiClient.request("mobile/business/messagePushAction.do?method=queryMessageByEcno", params);
			if (result == null) {
				result = ApiClient.errorResult();
				return null;
			}
			if (result.isSuccess()) {
				
			}
			
		} catch (IOException e) {
			result = ApiClient.errorResult();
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
	protected ResponseResult doInBackground(String... arg0) {
		return queryByEcno(arg0);
		
	}
	
	@Override
	protected void onPostExecute(ResponseResult result) {
		deliverResult(result);
	}
	
	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		// The listener receives the field, so after a null response or IOException it gets
		// ApiClient.errorResult() instead of the null returned from doInBackground.
		listener.onResult(this.result);
	}
	
	public interface ResultListener {
		public void onResult(ResponseResult result);
	}
	
}

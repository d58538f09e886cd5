/*
 * Fetches one pushed message by id and push type, as an AsyncTask. onPreExecute shows a
 * LoadingDialog. doInBackground sends both values to the queryMessageById endpoint through
 * ApiClient. onPostExecute dismisses the dialog and passes the result to the listener.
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
 * 根据Id查询消息
 */
public class QueryMessageByIdTask extends AsyncTask<String, Void, ResponseResult>{
	private Context context;
	private LoadingDialog progressDialog;
	private ResultListener listener;
	private ResponseResult result = new ResponseResult();
	
	public QueryMessageByIdTask(Context context, ResultListener listener) {
		super();
		this.context = context;
		this.progressDialog = new LoadingDialog(context);
		this.listener = listener;
	}
	

	
	protected ResponseResult queryById(String... args) {
		Map<String, Object> params = new HashMap<String, Object>();
		// execute needs at least two arguments: the message id first and the push type second.
		// Fewer throw ArrayIndexOutOfBoundsException on the background thread.
		String msg_id= args[0];
		String type = args[1];
		params.put("id", msg_id);
		params.put("push_type", type);
		try {
			result = ApiClient.request("mobile/business/messagePushAction.do?method=queryMessageById", params);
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
		return queryById(arg0);
		
	}
	
	@Override
	protected void onPostExecute(ResponseResult result) {
		deliverResult(result);
	}
	
	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		// Uses the field rather than the parameter, so after a null response or IOException the
		// listener gets ApiClient.errorResult() instead of null.
		listener.onResult(this.result);
	}
	
	public interface ResultListener {
		public void onResult(ResponseResult result);
	}
	
}

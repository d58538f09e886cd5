/*
 * Asks the server for the unread message count, as an AsyncTask with no loading dialog.
 * doInBackground calls the queryNoreadCount endpoint with null parameters, so any arguments given
 * to execute are ignored. onPostExecute passes the result to the listener.
 */
package com.eldevan.ebz.push.message;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;

import java.io.IOException;

/**
 * 查询未读消息
 */
public class QueryNoreadCountTask extends AsyncTask<String, Void, ResponseResult> {
	private ResultListener listener;
	private ResponseResult result = new ResponseResult();
	
	public QueryNoreadCountTask(ResultListener listener) {
		super();
		this.listener = listener;
	}
	
	protected ResponseResult queryNoreadCount(String... args) {
		try {
			result = ApiClient.request("mobile/business/messagePushAction.do?method=queryNoreadCount", null);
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
	}

	@Override
	protected ResponseResult doInBackground(String... arg0) {
		return queryNoreadCount(arg0);
	}
	
	@Override
	protected void onPostExecute(ResponseResult result) {
		deliverResult(result);
	}
	
	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		// The field is passed instead of the parameter, so after a null response or IOException
		// the listener receives ApiClient.errorResult() rather than null.
		listener.onResult(this.result);
	}
	
	public interface ResultListener {
		public void onResult(ResponseResult result);
	}
}

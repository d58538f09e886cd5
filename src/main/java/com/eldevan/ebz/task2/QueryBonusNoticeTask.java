/*
 * Requests bonus notices with no parameters and reports the reply through a callback after
 * dismissing the loading dialog. The background method stores the reply in the response field and
 * returns null, so deliverResult ignores its argument and passes the field. The field starts as an
 * empty ResponseResult and is replaced by the post result or, on IOException, by what release
 * returns.
 */
package com.eldevan.ebz.task2;

import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;

/**
 * 查询分红通知
 * 
 */
public class QueryBonusNoticeTask extends AsyncTask {
	private QueryBonusNoticeCallback callback;
	private LoadingDialog progressDialog;
	private ResponseResult response = new ResponseResult();

	public QueryBonusNoticeTask(QueryBonusNoticeCallback callback,
			Context context) {
		this.callback = callback;
		progressDialog = new LoadingDialog(context);
	}

	protected ResponseResult requestBonusNotice(String... strings) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			response = ApiClient
					.post("/mobile/business/queryAccessWeChatUrl.do?method=queryBonusNotice",
							params);
		} catch (IOException e) {
			e.printStackTrace();
			response = ApiClient.release();
		}
		return null;
	}

	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		callback.result(response);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The cast needs a runtime String[], although the arguments themselves are never used.
		return requestBonusNotice((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ResponseResult) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	public static interface QueryBonusNoticeCallback {

		void result(ResponseResult response);

	}

}

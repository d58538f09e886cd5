/*
 * Fetches a list of banks with an empty request map and hands the outcome to an
 * IntermediateBankCallback. onPreExecute shows a loading dialog only while the activity is alive.
 * request parses the "cardList" entries into BankItem objects on the worker thread. onPostExecute
 * dismisses the dialog and passes the returned result to the callback: null when send throws
 * IOException or returns null, or the response with the parsed list attached on success.
 */
package com.eldevan.ebz.task2;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获得中间业务银行列表
 */
public class IntermediateBankTask extends AsyncTask<String, Integer, ResponseResult> {

	private LoadingDialog loadingDialog;
	private IntermediateBankCallback callback;
	private Activity activity;

	public IntermediateBankTask(Activity activity, IntermediateBankCallback callback) {
		this.activity = activity;
		this.callback = callback;
		loadingDialog = DialogHelper.createLoadingDialog(activity, null);
	}

	@SuppressWarnings("unchecked")
	protected ResponseResult request(String... value) {
		ResponseResult result = null;
		List<BankItem> bankItems = new ArrayList<BankItem>();

		Map<String, Object> map = new HashMap<String, Object>();

		try {
			result = ApiClient.send("/mobile/business/bank.do?method=queryIntermediateBankList", map);
			// result stays null on this branch, so null is what request returns.
			if (result == null) {
				ApiClient.errorResult();
			} else if (result.isSuccess()) {
				Map<String, Object> back = result.getData();

				List<Map<String, String>> cardList = (List<Map<String, String>>) back.get("cardList");
				for (Map<String, String> e : cardList) {
					BankItem item = new BankItem();
					item.setCode(e.get("code"));
					item.setFlag(e.get("flag"));
					item.setName(e.get("name"));
					item.setType(e.get("type"));
					item.setBankDesc(e.get("bankDesc"));
					bankItems.add(item);
				}
				// A non-success response is returned as it came, with no list attached.
				result.setList(bankItems);
			}
		} catch (IOException e) {
			ApiClient.errorResult();
			return null;
		}

		return result;
	}

	/**
	 * The callback runs on the main thread and must accept a null result.
	 */
	protected void deliverResult(ResponseResult result) {
		super.onPostExecute(result);
		loadingDialog.dismiss();
		callback.onResult(result);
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
		// When the activity is gone the dialog is not shown, but the request still runs and
		// deliverResult still dismisses the dialog and calls back.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		super.onPreExecute();
		loadingDialog.show();
	}

	/**
	 * onResult is invoked once per execution, after the loading dialog is dismissed.
	 */
	public interface IntermediateBankCallback {
		public void onResult(ResponseResult result);
	}
}

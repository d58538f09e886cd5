/*
 * Sends a lottery update off the main thread. doInBackground posts a branch number and a
 * with-number value to the update endpoint, maps the reply into an UpdateLotteryInfo, and builds a
 * JSON string from four of its fields. onPostExecute then calls UpdateCallback.querySuccess with
 * that string when the mapped result is non-null, and queryFailed otherwise. The JSON string
 * travels from the background thread to the main thread in the resultJson field.
 */
package com.eldevan.ebz.lottery.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.lottery.mapper.LotteryMapper;
import com.eldevan.ebz.lottery.model.UpdateLotteryInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LotteryUpdateTask extends AsyncTask<String, Integer, UpdateLotteryInfo> {

	ResponseResult response = new ResponseResult();
	UpdateLotteryInfo updateResult = new UpdateLotteryInfo();
	Map<String, Object> params = new HashMap<String, Object>();
	String resultJson = "";

	Activity activity;
	UpdateCallback callback;

	public LotteryUpdateTask(Activity activity, UpdateCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	private String buildJsonParams(UpdateLotteryInfo updateResult){
		String json = "";
		params.put("branchPo", updateResult.getBranchPo());
		params.put("ecno", updateResult.getEcno());
		params.put("with_number", updateResult.getWithNumber());
		params.put("no_with_number", updateResult.getNoWithNumber());

		JSONObject jsonObject = new JSONObject(params);
		json = jsonObject.toString();

		Logger.log("test", "返回update的结果" + json);
		return json;
	}

	protected UpdateLotteryInfo updateLottery(String... args) {
		//从服务器load
		String flag1 = "1";
		// Both values default to "1" when no arguments are given. Any non-empty argument array
		// must hold at least two entries, branch number then with-number, because args[1] is read
		// whenever args[0] is.
		String flag2 = "1";
		if(args!=null&&args.length > 0){
			flag1 = args[0];
			flag2 = args[1];
		}


		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("branchNo",flag1);
		hashMap.put("withNumber",flag2);


		try {
			Logger.log("test", "querystring" + hashMap.toString());
			response = ApiClient.post("/mobile/business/policyMtn.do?method=updatePreserveLottery", hashMap);
		} catch (IOException e) {
			Logger.log("test", "异常");
			response = ApiClient.failure();
		}

		// A null reply is replaced with a failure result, so the isSuccess call below cannot throw
		// and the update is reported as failed.
		if(response == null){
			updateResult = null;
			response = ApiClient.failure();
		}

		if (response.isSuccess()) {
			Map<String, Object> data = response.getData();
			updateResult = LotteryMapper.toUpdateLotteryInfo(data);
			// resultJson is written here on the background thread and read by deliverResult on the
			// main thread once the task finishes.
			resultJson = buildJsonParams(updateResult);
			return updateResult;
		}else{
			Logger.log("test", "更新出现异常");
			updateResult = null;
			return updateResult;
		}

	}

	protected void deliverResult(UpdateLotteryInfo result) {
		super.onPostExecute(result);
		// This checks the result parameter itself, which updateLottery sets null on every failure
		// path.
		if(result != null){
			callback.querySuccess(resultJson);
		}else{
			callback.queryFailed();
		}
	}


	// =================  Async methods  ====================
	@Override
	protected UpdateLotteryInfo doInBackground(String... params) {
		return updateLottery(params);
	}

	@Override
	protected void onPostExecute(UpdateLotteryInfo result) {
		deliverResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	/**
	 * Has the same method names as QueryCallback. querySuccess receives the JSON built by
	 * buildJsonParams.
	 */
	public interface UpdateCallback {

		public void querySuccess(String json);

		public void queryFailed();
	}
}

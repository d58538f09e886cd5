/*
 * Loads a list of marketing officers from the no-login list endpoint and passes it to an
 * OfficerListListener. Each officer has a QR image location, a name and a phone number. The
 * request runs in doInBackground with an empty parameter map while a loading dialog is shown. On
 * success each polInfo entry becomes a MarketingOfficers object, and the list is attached to the
 * response.
 */
package com.eldevan.ebz.marketing;

import android.os.AsyncTask;

import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.mianlogin.MarketingOfficerActivity;
import com.eldevan.ebz.ui.mianlogin.MarketingOfficers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 如何使用此类: 
 * 1.创建OfficerListListener对象.
 *
 */
public class MarketingOfficerListTask extends
		AsyncTask<String, Integer, ResponseResult> {

	/**
	 * Used here only as the context for the loading dialog.
	 */
	private MarketingOfficerActivity activity;
	private LoadingDialog dialog;
	private OfficerListListener listener;
	/**
	 * Starts as an empty result but is replaced by the server result or the error result in
	 * doInBackground.
	 */
	private ResponseResult response =  new ResponseResult();

	public MarketingOfficerListTask(MarketingOfficerActivity activity,OfficerListListener listener) {
		this.listener=listener;
		this.activity=activity;
		dialog = DialogHelper.createLoadingDialog(activity, null);
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		Map<String, Object> para = new HashMap<String, Object>(); 
		List<MarketingOfficers> officers =new ArrayList<MarketingOfficers>();
		try {
			response = ApiClient.post("mobile/noLogin.do?method=noLoginEShopList", para);
			
		} catch (IOException e) {
			// An IOException is replaced by the client's error result, so the listener is still
			// called with a result object.
			response = ApiClient.errorResult();;
			e.printStackTrace();
		}
		if (response == null){
			// A null response is passed on unchanged, so the listener must accept null.
			return null;
		} else {
			if (response.isSuccess()){
				//result商业营销接口
				Map<String, Object> data =	response.getData();
				ArrayList<Map<String,String>>	polInfo=(ArrayList<Map<String,String>>)data.get("polInfo");
				for(int i=0;i<polInfo.size();i++){
					String eShopUrl = polInfo.get(i).get("eShopUrl");//二维码位置
					String saleName = polInfo.get(i).get("saleName");//人员名字
					// The phone number is read from the salemobile key.
					String saleNo = polInfo.get(i).get("salemobile");//电话号码
					MarketingOfficers officer=new MarketingOfficers(eShopUrl,saleName,saleNo);
					officers.add(officer);
				}
				// The list is attached only on success; a failed response reaches the listener
				// without it.
				response.setList(officers);
			}
		}
		return response;
	}

	@Override
	protected void onPostExecute(ResponseResult result) {
		super.onPostExecute(result);
		// The dialog closes before the listener runs, both on the main thread.
		dialog.dismiss();
		// 返回结果
		listener.result(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	
	/**
	 * 列表加载监听器
	 * 
	 *
	 */
	public interface OfficerListListener {

		/**
		 * 加载结果
		 * 
		 * @param result
		 */
		void result(ResponseResult result);
	}
}

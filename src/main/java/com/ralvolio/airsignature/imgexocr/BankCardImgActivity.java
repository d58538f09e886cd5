/*
 * Passes the sdkmode and inputparameter extras to n().a on creation. When a result returns, it
 * reads the JSON string in g.g and sends the bank card fields, image data and document ids to the
 * application's callback context. The flag extra from the launching Intent is kept and sent back
 * unchanged, so the caller can tell which request the reply answers.
 */
package com.ralvolio.airsignature.imgexocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.eldevan.ebz.EBaoApplication;
import com.ralvolio.config.AppConfig;

import dalravex.g;
import dalravex.n;

import org.json.JSONObject;

public class BankCardImgActivity extends Activity{
	
	private String flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requested before any content is set, as the window API requires for removing the title.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String mode_select = intent.getStringExtra("sdkmode");
        String input_parameter = intent.getStringExtra("inputparameter");
        flag = intent.getStringExtra("flag");
        new n().a(this, input_parameter, mode_select, AppConfig.getSdkConfig());
       
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String backvalue = g.g;// 返回数据
		// A null or blank result sends no reply at all; the activity just closes.
		if (null != backvalue && !"".equals(backvalue.trim())) {
			try {
				// 返回参数
				JSONObject bnkjson = new JSONObject(backvalue);
				JSONObject object  = bnkjson.optJSONObject("rtninfo");
				JSONObject mJsonObject = new JSONObject();
				String rtncode = bnkjson.optString("rtncode");// 返回码
				// Any rtncode other than "0", including a missing one read as "", gets the
				// "messageError" error even when rtninfo is present.
				if ("0".equals(rtncode)) {//rtncode==0表示识别成功
					String bankcardno = object.optString("bankcardno");// 银行卡号
					String bankcardname = object.optString("bankcardname");// 卡名称
					String bankcardtype = object.optString("bankcardtype");// 卡类型
					String bankname = object.optString("bankname");// 银行名称
					String bankvalid = object.optString("bankvalid");    
					String bcimgback = object.optString("bcimgback");// 银行卡反面图片
					String bcimgfront = object.optString("bcimgfront");// 银行卡正面图片      
					// The source key is spelled doctocken and goes out as doctoken, while
					// bcimgfrontid goes out as cardimgfrontid and bcimgfront and bcimgback as
					// frontImg and backImg.
					String doctocken = object.optString("doctocken");
					String documentid = object.optString("documentid");
					String bcimgfrontid = object.optString("bcimgfrontid");// 银行卡图片id
					mJsonObject.put("cardimgfrontid", bcimgfrontid);
					mJsonObject.put("bankName", bankname);
					mJsonObject.put("cardName", bankcardname);
					mJsonObject.put("cardType", bankcardtype);
					mJsonObject.put("cardNum", bankcardno);
					mJsonObject.put("frontImg", bcimgfront);
					mJsonObject.put("backImg", bcimgback);
					mJsonObject.put("doctoken", doctocken);
					mJsonObject.put("documentid", documentid);
					mJsonObject.put("validDate", bankvalid);
					mJsonObject.put("flag", flag);
					EBaoApplication.getInstance().getCallbackContext().success(mJsonObject);
				} else {
					String str = "messageError";
					EBaoApplication.getInstance().getCallbackContext().error(str);
				}
			} catch (Exception e) {
				String str = "messageError";
				EBaoApplication.getInstance().getCallbackContext().error(str);
			}
		}
		// Reached on every path, including the silent empty-result case.
		finish();
	}

}

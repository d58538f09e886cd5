/*
 * Passes the sdkmode and inputparameter extras to n().a on creation. When a result comes back, it
 * reads the JSON string in g.h and sends the identity card fields, images and ids through
 * Plugin_DalraVex. No rtncode is checked here: any parseable result with an rtninfo object is
 * reported as success.
 */
package com.ralvolio.airsignature.imgexocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.ralvolio.airsignature.utils.Plugin_DalraVex;
import com.ralvolio.config.AppConfig;

import dalravex.g;
import dalravex.n;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceIDCardActivityImg extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before any content is set for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String mode_select = intent.getStringExtra("sdkmode");
        String input_parameter = intent.getStringExtra("inputparameter");
        new n().a(this, input_parameter, mode_select, AppConfig.getSdkConfig());

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		JSONObject mJSON = new JSONObject();		
        // The output is read from g.h, not g.g as in the bank card screens, and the returned
        // Intent is not used.
        String result = g.h;//获取输出的结果
		//返回参数
		if (null == result || "".equals(result.trim())) {
			
		} else {
			// A null or blank result falls through to finish() with no reply sent.
			JSONObject message ;
			try {
				message = new JSONObject(result);
				// getJSONObject throws when rtninfo is missing, unlike optJSONObject, so that case
				// lands in the catch and reports failure.
				JSONObject infos = message.getJSONObject("rtninfo"); 
				String cardNo = infos.optString("cardNo"); //身份证号			
				String cardsex = infos.optString("cardsex"); //身份证性别
				String cardname = infos.optString("cardname"); //身份证姓名
				String cardimgback = infos.optString("cardimgback"); //背面照
				String cardimgfront = infos.optString("cardimgfront"); //正面照
				String cardbirthday = infos.optString("cardbirthday"); //生日
				String cardvalidperiod = infos.optString("cardvalidperiod"); //有效日期
				String cardimgfrontid = infos.optString("cardimgfrontid"); //正面图片id
				String cardimgbackid = infos.optString("cardimgbackid"); //背面图片id
				String documentid = infos.optString("documentid"); //文档id
				String doctoken = infos.optString("doctocken"); //token
				String pictureImge = infos.optString("pictureImge");
				String smileimgid = infos.optString("smileimgid");//微笑照图片id
				mJSON.put("pictureImge", pictureImge);
				mJSON.put("sex", cardsex);
				mJSON.put("name", cardname);
				mJSON.put("cardnum", cardNo);
				mJSON.put("doctoken", doctoken);
				mJSON.put("birth", cardbirthday);
				mJSON.put("backImg", cardimgback);
				mJSON.put("frontImg", cardimgfront);
				mJSON.put("documentid", documentid);
				// smileimgid is sent under the key cardimgfaceid, just as doctocken is sent as
				// doctoken.
				mJSON.put("cardimgfaceid", smileimgid);
				mJSON.put("validdate", cardvalidperiod);
				mJSON.put("cardimgbackid", cardimgbackid);
				mJSON.put("cardimgfrontid", cardimgfrontid);
				
				// The reply goes through Plugin_DalraVex, not EBaoApplication's callback context,
				// with true marking success.
				new Plugin_DalraVex().getmCallbackContext(mJSON, true);
			} catch (JSONException e) {
				Log.e("人脸识别异常信息", "人脸识别异常信息："+e);
				// A parse failure happens before any put, so mJSON is still empty and the failure
				// reply carries an empty object.
				new Plugin_DalraVex().getmCallbackContext(mJSON, false);
			}
		}
		finish();
	}
}

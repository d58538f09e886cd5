/*
 * Passes the sdkmode and inputparameter extras to n().a on creation. It then reads the "info"
 * extra of the returned Intent and, when rtncode is "0", sends the captured image data with its
 * document and file ids to the application's callback context.
 */
package com.ralvolio.airsignature.imgexocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.eldevan.ebz.EBaoApplication;
import com.ralvolio.config.AppConfig;

import dalravex.n;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherCardActivity extends Activity {

	private JSONObject message;
	private static int TAKE_PHOTO_WITH_DATA = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
        String mode_select = intent.getStringExtra("sdkmode");
        String input_parameter = intent.getStringExtra("inputparameter");
        new n().a(this, input_parameter, mode_select, AppConfig.getSdkConfig());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent ends the activity with no reply, and the request code is never checked.
		if (data != null) {
			String cardInfo = data.getStringExtra("info");
			try {
				JSONObject processCardxml = new JSONObject(cardInfo);
				JSONObject bnkjson = processCardxml.optJSONObject("rtninfo");
				String rtncode = processCardxml.optString("rtncode");
				if ("0".equals(rtncode)) {
					// The Base64 image text from imagedata goes out under the key value, and
					// doctocken goes out as doctoken.
					String imagebase64 = bnkjson.optString("imagedata");
					String documentid = bnkjson.optString("documentid");
					String doctocken = bnkjson.optString("doctocken");
					String fileid = bnkjson.optString("fileid"); 
					JSONObject json = new JSONObject();
					json.put("value", imagebase64);
					json.put("documentid", documentid);
					json.put("doctoken", doctocken);
					json.put("fileid", fileid);
					EBaoApplication.getInstance().getCallbackContext().success(json);
				}else {
					EBaoApplication.getInstance().getCallbackContext().error("messageError");
				}
			} catch (JSONException e1) {
				// Parse failures and non-zero codes both report "messageError".
				EBaoApplication.getInstance().getCallbackContext().error("messageError");
			}
		}
		finish();
	}

}

/*
 * Passes the sdkmode and inputparameter extras to n().a on creation. It then parses the "info"
 * extra of whatever Intent comes back into identity card fields, images and document ids for the
 * application's callback context. Only rtncode "0" is reported as success; everything else gets
 * "messageError".
 */
package com.ralvolio.airsignature.imgexocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.eldevan.ebz.EBaoApplication;
import com.ralvolio.config.AppConfig;

import dalravex.exocrengine.EXIDCardResult;
import dalravex.n;

import org.json.JSONException;
import org.json.JSONObject;

public class IDCardActivityImg extends Activity{

    private int REQUEST_SCAN = 100;
    private EXIDCardResult capture;
    private Bitmap frontImg;
    private Bitmap backImg;
    private String bene;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String mode_select = intent.getStringExtra("sdkmode");
        String input_parameter = intent.getStringExtra("inputparameter");
        new n().a(this, input_parameter, mode_select, AppConfig.getSdkConfig());
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any returned Intent is parsed; a null Intent closes
		// without a reply.
		if (data != null){
			String cardInfo = data.getStringExtra("info");
			try {
				JSONObject message = new JSONObject();
				JSONObject bnkjson = new JSONObject(cardInfo);
				JSONObject object = bnkjson.optJSONObject("rtninfo");
				String rtncode = bnkjson.optString("rtncode");//SDK接口返回码
				// A missing rtncode reads as an empty string and takes the error branch.
				if ("0".equals(rtncode)) {
					String cardNo = object.optString("cardNo");
					String cardsex = object.optString("cardsex");
					String cardname = object.optString("cardname");
					// doctocken is read here and sent as doctoken; cardsex, cardname, cardNo,
					// cardbirthday, cardimgfront, cardimgback and cardvalidperiod go out as sex,
					// name, cardnum, birth, frontImg, backImg and validdate.
					String doctoken = object.optString("doctocken");
					String documentid = object.optString("documentid");
					String cardimgface = object.optString("cardimgface");
					String cardimgback = object.optString("cardimgback");
					String cardbirthday = object.optString("cardbirthday");
					String cardimgfront = object.optString("cardimgfront");
					String cardimgbackid = object.optString("cardimgbackid");
					String cardimgfrontid = object.optString("cardimgfrontid");
					String cardvalidperiod = object.optString("cardvalidperiod");
					message.put("sex", cardsex);
					message.put("name", cardname);
					message.put("cardnum", cardNo);
					message.put("doctoken", doctoken);
					message.put("birth", cardbirthday);
					message.put("backImg", cardimgback);
					message.put("documentid", documentid);
					message.put("frontImg", cardimgfront);
					message.put("cardimgface", cardimgface);
					message.put("validdate", cardvalidperiod);
					message.put("cardimgbackid", cardimgbackid);
					message.put("cardimgfrontid", cardimgfrontid);
					EBaoApplication.getInstance().getCallbackContext().success(message);
				}else {
					EBaoApplication.getInstance().getCallbackContext().error("messageError");
				}
			} catch (JSONException e1) {
				// A malformed info string gives the same error as a non-zero rtncode.
				EBaoApplication.getInstance().getCallbackContext().error("messageError");
			}
		}
		// Runs on every path, so one launch yields at most one reply.
		finish();
	}
}

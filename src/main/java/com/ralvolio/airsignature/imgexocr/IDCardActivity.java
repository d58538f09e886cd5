/*
 * Passes the sdkmode and inputparameter extras to n().a on creation. When a result with request
 * code 50 arrives, it parses the "info" extra of the returned Intent into identity card fields for
 * the application's callback context. This screen takes its data from the Intent, not from a
 * static field.
 */
package com.ralvolio.airsignature.imgexocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldevan.ebz.EBaoApplication;
import com.ralvolio.config.AppConfig;

import dalravex.exocrengine.EXIDCardResult;
import dalravex.n;

import org.json.JSONException;
import org.json.JSONObject;

public class IDCardActivity extends Activity {
    private int REQUEST_SCAN = 100;
    private JSONObject message;
    private EXIDCardResult capture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        n scanManager2 = new n();

        Intent intent = getIntent();
        String mode_select = intent.getStringExtra("sdkmode");
        String input_parameter = intent.getStringExtra("inputparameter");

        scanManager2.a(this, input_parameter, mode_select, AppConfig.getSdkConfig());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a null Intent, closes the activity without sending a reply.
        if (requestCode == 50 && data != null) {
            try {
                String extra = data.getStringExtra("info");
                JSONObject mjson = new JSONObject(extra);
                JSONObject object = mjson.optJSONObject("rtninfo");
                String rtncode = mjson.optString("rtncode");//SDK接口返回码
                
                // Only rtncode "0" counts as success; any other code, including a missing one read
                // as "", returns "messageError".
                if ("0".equals(rtncode)) {
                    String cardNo = object.optString("cardNo");// 卡号
                    String cardsexs = object.optString("cardsex");// 性别
                    String cardnames = object.optString("cardname");// 姓名
                    // The portrait comes from cardimgface; this screen returns no front or back
                    // images and no document ids.
                    String mphotoim = object.optString("cardimgface");// 人像照 
                    String cardbirthday = object.optString("cardbirthday");// 出生日期
                    String cardvalidperiod = object.optString("cardvalidperiod");// 有效期
                    message = new JSONObject();
                    message.put("sex", cardsexs);
                    message.put("name", cardnames);
                    // cardNo is sent as cardnum, cardbirthday as birth and cardvalidperiod as
                    // validdate.
                    message.put("cardnum", cardNo);
                    message.put("birth", cardbirthday);
                    message.put("cardimgface", mphotoim);
                    message.put("validdate", cardvalidperiod);
                    EBaoApplication.getInstance().getCallbackContext().success(message);
                } else {
                    String str = "messageError";
                    EBaoApplication.getInstance().getCallbackContext().error(str);
                }
            } catch (JSONException e1) {
                // Unparseable info text gets the same error as a non-zero rtncode.
                String str = "messageError";
                EBaoApplication.getInstance().getCallbackContext().error(str);
            }
        }
        finish();
    }
}

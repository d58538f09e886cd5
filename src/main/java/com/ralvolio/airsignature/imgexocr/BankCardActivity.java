/*
 * Hands an empty input and a fixed mode to n().a when created. It then turns the JSON string found
 * in g.g into a bank card reply for the application's callback context and closes. The request and
 * result codes are not examined; only the content of g.g decides between success and the
 * "messageError" error.
 */
package com.ralvolio.airsignature.imgexocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.eldevan.ebz.EBaoApplication;
import com.ralvolio.config.AppConfig;

import dalravex.g;
import dalravex.n;

import org.json.JSONObject;

public class BankCardActivity extends Activity {

    public int MY_SCAN_REQUEST_CODE_BANK = 101; // 银行卡识别
    private JSONObject message;
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new n().a(this, "", "6", AppConfig.getSdkConfig());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String backvalue = g.g;//返回数据
        // A null or blank result sends an error and closes at once.
        if (null == backvalue || "".equals(backvalue.trim())) {
            String str = "messageError";
            EBaoApplication.getInstance().getCallbackContext().error(str);
            finish();
        } else {
            try {
                //返回参数
                JSONObject bnkjson = new JSONObject(backvalue);
                
                // If rtninfo is absent, object is null and the first optString throws; the catch
                // below turns that into the same "messageError" error.
                JSONObject object = bnkjson.optJSONObject("rtninfo");
                message = new JSONObject();
                String rtncode = bnkjson.optString("rtncode");// 返回码
                String bankcardno = object.optString("bankcardno");// 银行卡号
                String bankcardname = object.optString("bankcardname");// 卡名称
                String bankcardtype = object.optString("bankcardtype");// 卡类型
                String bankname = object.optString("bankname");// 银行名称
                String bankvalid = object.optString("bankvalid");              
            	// Keys are renamed for the caller: bankname becomes bankName, bankcardno cardNum,
            	// bankcardname cardName, bankcardtype cardType and bankvalid validDate.
            	message = new JSONObject();
                message.put("bankName", bankname);
                message.put("cardName", bankcardname);
                message.put("cardType", bankcardtype);
                message.put("cardNum", bankcardno);
                message.put("validDate", bankvalid);
                EBaoApplication.getInstance().getCallbackContext().success(message);
            } catch (Exception e) {
                String str = "messageError";
                EBaoApplication.getInstance().getCallbackContext().error(str);
            }
            // Runs after both success and error, so the activity closes once a reply is sent.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returning false leaves the key event unconsumed; back closes the activity without
        // sending any reply.
        return false;
    }
}

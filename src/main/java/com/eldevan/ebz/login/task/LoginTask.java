/*
 * Logs a user in off the UI thread and stores the resulting profile in AppSession. login encrypts
 * the username and the uppercased MD5 of the password, Base64-encodes both, and posts them with
 * the verify code and name type. On success it builds a UserInfo and a FiveElements from the
 * response data. The outcome travels through the response field, not the return value:
 * doInBackground yields null, and deliverResult passes response to handleLoginResult after
 * dismissing the dialog.
 */
package com.eldevan.ebz.login.task;

import android.os.AsyncTask;
import android.util.Base64;

import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.Md5Util;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.util.CipherUtil;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.push.PushManager;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.loginandregister.LoginNumberRelationOneActivity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class LoginTask extends AsyncTask<String, Integer, ResponseResult> {
    /**
     * Starts as an empty result and is overwritten by login. deliverResult reads it afterwards,
     * which is sound because AsyncTask finishes doInBackground before onPostExecute runs.
     */
    private ResponseResult response = new ResponseResult();
    LoginNumberRelationOneActivity activity;
    String username;
    String password;
    String verifyCode;
    private LoadingDialog dialog;

    public LoginTask(LoginNumberRelationOneActivity activity) {
        this.activity = activity;
        dialog = DialogHelper.createLoadingDialog(activity, null);
    }

    protected ResponseResult login(String... params) {
        String nameType;
        // The params order is username, password, verify code, name type.
        username = params[0];
        password = params[1];
        verifyCode = params[2];
        nameType = params[3];
        Map<String, Object> params2 = new HashMap<String, Object>();

        try {
            // placeholder key
            byte[] key = new byte[16];
            params2.put("username",
                    Base64.encodeToString(CipherUtil.encrypt(username, key), Base64.DEFAULT));

            // The password is only sent after being MD5-hashed, uppercased, encrypted and
            // Base64-encoded.
            params2.put("password", Base64.encodeToString(
                    CipherUtil.encrypt(Md5Util.md5(password).toUpperCase(), key),
                    Base64.DEFAULT));
        } catch (NoSuchAlgorithmException e) {
            // The exception is only printed, and the request still goes out. Any entry put before
            // the throw stays, so the username can be present without the password.
            e.printStackTrace();
        }
        params2.put("verifycode", verifyCode);
        params2.put("nameType", nameType);

        try {
            response = ApiClient.post("mobile/encrypt/login.do?method=login", params2);
        } catch (IOException e) {
            response = ApiClient.errorResult();
        }
        // A null reply from post is swapped for the error result and logged, so handleLoginResult
        // is not handed that null.
        if (response == null) {
            response = ApiClient.errorResult();
            Logger.log("ebz", "logintast repsonse is null.");
        } else if (response.isSuccess()) {

            UserInfo user = new UserInfo();
            Map<String, Object> data = response.getData();

            String counterFlag = (String) data.get("counterFlag");
            // Copies counterFlag onto the response itself, so handleLoginResult can read it
            // alongside the user info.
            response.put("counterFlag", counterFlag);
            user.setEcNo((String) data.get("ecNo"));
            user.setMobile((String) data.get("mobile"));

            user.setUsername((String) data.get("username"));
            user.setEmail((String) data.get("email"));
            user.setUserAccount((String) data.get("userAccount"));

            // userrank and registerChannel are set only when present; otherwise userRank stays
            // null and registerChannel keeps its UserInfo default.
            if (data.get("userrank") != null) {
                user.setUserRank((String) data.get("userrank"));
            }

            if (data.get("registerChannel") != null) {
                user.setRegisterChannel((String) data.get("registerChannel"));
            }
            String noReadNum = (String) data.get("noReadNum");

            if (noReadNum != null) {
                // When present, noReadNum is parsed into PushManager.started; a non-numeric string
                // throws NumberFormatException on the background thread.
                PushManager.started = Integer.parseInt(noReadNum);
            }
            // 设置五要素实体类
            Map<String, Object> fiveElements = (Map<String, Object>) data.get("fiveElements");

            FiveElements elements = new FiveElements();

            if (fiveElements != null) {
                String birthday = (String) fiveElements.get("birthday");
                // A null or empty birthday, gender, ID number, ID type or name is stored as "".
                // Title, expiry date and customer ID are stored as received, null included.
                elements.setBirthday(birthday == null || "".equals(birthday) ? "" : birthday);

                String gender = (String) fiveElements.get("gender");
                elements.setGender(gender == null || "".equals(gender) ? "" : gender);

                String idno = (String) fiveElements.get("idNo");
                elements.setIdNo(idno == null || "".equals(idno) ? "" : idno);

                String idtype = (String) fiveElements.get("idType");
                elements.setIdType(idtype == null || "".equals(idtype) ? "" : idtype);

                String name = (String) fiveElements.get("name");
                elements.setName(name == null || "".equals(name) ? "" : name);
                elements.setTitle((String) fiveElements.get("title"));
                elements.setIdCardExpireDate((String) fiveElements.get("idCardExpireDate"));
                elements.setCustomerId((String) fiveElements.get("customerId"));
                user.setFiveElements(elements);

                // The user enters AppSession only when fiveElements is present. Without it, the
                // user still reaches the response, but the session keeps its previous value and
                // getRealName returns null.
                AppSession.setUserInfo(user);

            }
            response.setUserInfo(user);
        }
        return null;
    }

    protected void deliverResult(ResponseResult result) {
        super.onPostExecute(result);
        dialog.dismiss();
        activity.handleLoginResult(response);
    }


    /**
     * Report progress.
     */
    protected void reportProgress(Integer... params) {
        super.onProgressUpdate(params);
    }

    @Override
    protected ResponseResult doInBackground(String... params) {
        return login(params);
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }


}

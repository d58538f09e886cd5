/*
 * Sets a new password after code verification. The password is MD5-hashed, upper-cased and posted
 * to resetPwd2 with the code and contact under the caller's operation name. On a successful
 * response, the data map is unpacked into a UserInfo with a FiveElements sub-record, which is
 * stored in AppSession and attached to the result. The counterFlag is also copied onto the result,
 * and the unread count is written to PushManager.started. Dialog and callback handling match the
 * other password tasks.
 */
package com.eldevan.ebz.password.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.Md5Util;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.push.PushManager;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置新密码
 * 
 *
 */
public class ResetPasswordTask extends AsyncTask<String, Integer, ResponseResult> {
	
	private ResponseResult result = new ResponseResult();
	private LoadingDialog progressDialog;
	private ResultCallback callback;
	private Activity activity;

    public interface ResultCallback {
		void onResult(ResponseResult result);
	}

    public ResetPasswordTask(Context context, ResultCallback callback) {
		progressDialog = new LoadingDialog(context);
		this.callback = callback;
		this.activity = (Activity) context;
	}

    @Override
    protected ResponseResult doInBackground(String... params) {
        Map<String, Object> reqParams = new HashMap<>();
		// Arguments in order: plain password, verification code, contact (mobile number or email)
		// and operation name, e.g. "RET-PWD-MOBILE-CODE".
		String password = params[0];
		String verifyCode = params[1];
		String contact = params[2];
		String type = params[3];
		try {
			reqParams.put("newPassword", Md5Util.md5(password).toUpperCase());
			reqParams.put("operationName", type);
			// Any operation name other than the mobile one is treated as email, so the contact is
			// sent as "email" with an "emailCode".
			if ("RET-PWD-MOBILE-CODE".equals(type)) {
				reqParams.put("mobileCode", verifyCode);
				reqParams.put("mobile", contact);
			} else {
				reqParams.put("email", contact);
				reqParams.put("emailCode", verifyCode);
			}
		} catch (Exception e) {
			Logger.error("ebz", "加密发生错误", e);
		}
		try {
			result = ApiClient.post("mobile/register.do?method=resetPwd2", reqParams);
            if (result == null) {
                result = ApiClient.failure();
                return null;
            } else {
                if (result.isSuccess()) {
                    if (result != null) {
                        UserInfo userInfo = new UserInfo();
                        Map<String, Object> dataMap = result.getData();
                        // counterFlag is copied from the data map to the top level of the result
                        // so callers can read it there.
                        String counterFlag = (String) dataMap.get("counterFlag");
                        result.put("counterFlag", counterFlag);
                        userInfo.setEcNo((String) dataMap.get("ecNo"));
                        userInfo.setMobile((String) dataMap.get("mobile"));
                        userInfo.setUsername((String) dataMap.get("username"));
                        userInfo.setEmail((String) dataMap.get("email"));
                        userInfo.setUserAccount((String) dataMap.get("userAccount"));
                        String userrank = (String) dataMap.get("userrank");
                        // userrank is only set when the server sends it, leaving UserInfo's own
                        // value otherwise.
                        if (userrank != null) {
                            userInfo.setUserRank(userrank);
                        }
                        String noReadNum = (String) dataMap.get("noReadNum");
                        if (noReadNum != null) {
                            // A non-numeric noReadNum throws NumberFormatException, which the
                            // IOException handler below does not catch.
                            PushManager.started = Integer.parseInt(noReadNum);
                        }
                        // Unchecked cast: the server's fiveElements value is assumed to be a map
                        // of strings.
                        Map<String, String> fiveElementsMap = (Map<String, String>) dataMap
								.get("fiveElements");
						FiveElements fiveElements = new FiveElements();
						if (fiveElementsMap != null) {
							String birthday = fiveElementsMap.get("birthday");
							// Each of the five fields is normalised from null or empty to "", so
							// FiveElements ends up holding no nulls when the map is present.
							if (birthday == null || "".equals(birthday)) {
								birthday = "";
							}
							fiveElements.setBirthday(birthday);
							String gender = fiveElementsMap.get("gender");
							if (gender == null || "".equals(gender)) {
								gender = "";
							}
							fiveElements.setGender(gender);
							String idNo = fiveElementsMap.get("idNo");
							if (idNo == null || "".equals(idNo)) {
								idNo = "";
							}
							fiveElements.setIdNo(idNo);
							String idType = fiveElementsMap.get("idType");
							if (idType == null || "".equals(idType)) {
								idType = "";
							}
							fiveElements.setIdType(idType);
							String name = fiveElementsMap.get("name");
							if (name == null || "".equals(name)) {
								name = "";
							}
							fiveElements.setName(name);

							userInfo.setFiveElements(fiveElements);
							// The session is updated only when fiveElements is present. Without
							// it, the result still carries userInfo but AppSession is left
							// unchanged.
							AppSession.setUserInfo(userInfo);
						}
						result.setUserInfo(userInfo);
                    }
                }
            }
        } catch (IOException e) {
            result = ApiClient.failure();
            return null;
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        super.onPostExecute(result);
        if (activity != null & !activity.isFinishing()) {
            progressDialog.dismiss();
            // The result field is delivered, so a failure result still reaches the callback even
            // though doInBackground returned null.
            callback.onResult(this.result);
        }
    }

}

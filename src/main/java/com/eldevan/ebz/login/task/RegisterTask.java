/*
 * Registers a new account by posting the thirteen form values from RegisterStepOneActivity to the
 * register endpoint on a background thread while a loading dialog is shown. On success it reads
 * the identity block and the account fields from the response data into a FiveElements and a
 * UserInfo. It saves that user through AppSession, attaches it to the result and sets the unread
 * count on PushManager. onPreExecute shows the dialog, doInBackground does the request and parsing
 * off the main thread, and onPostExecute closes the dialog and hands the result, success or
 * failure, back to the activity.
 */
package com.eldevan.ebz.login.task;

import android.os.AsyncTask;

import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ApiClient;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.login.model.FiveElements;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.push.PushManager;
import com.eldevan.ebz.ui.dialog.LoadingDialog;
import com.eldevan.ebz.ui.loginandregister.RegisterStepOneActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RegisterTask extends AsyncTask<String, Integer, ResponseResult> {

	private RegisterStepOneActivity activity;//注册activity
	private LoadingDialog dialog;//加载对话框

	public RegisterTask(RegisterStepOneActivity activity) {
		this.activity = activity;
		// The dialog is built when the task is constructed so that onPreExecute can show it before
		// the request starts.
		dialog = DialogHelper.createLoadingDialog(activity, null);
	}

	@Override
	protected ResponseResult doInBackground(String... params) {
		ResponseResult result;
		// Callers must pass all thirteen values in this order, indices 0 to 12; passing fewer
		// throws ArrayIndexOutOfBoundsException.
		String  mUserName = params[0];//用户名
		String  mPassword = params[1];//密码
		String  mTel = params[2];//电话
		String  mEmail = params[3];//电子邮箱
		String  mSmsCode = params[4];//验证码
		String  mCodeKey = params[5];//图片验证码
		String  mAuthCoder = params[6];//授权码
        String  mCardNo = params[7];//证件号码
        String  mCardTypes = params[8];//证件类型
        String  mCardHolderName = params[9];//姓名
        String  mAge = params[10];//年龄
        String  mGender = params[11];//性别
        String  mVerifycode=params[12];//短信验证码
		FiveElements item;
		String birthday=null;//生日
		String gender=null;//性别
		String idNo=null;//身份证号码
		String idType=null;//证件类型
		String name=null;//姓名
		
		//请求参数
		Map<String, Object> para = new HashMap<String, Object>();
		para.put("username", mUserName);
		para.put("password", mPassword);
		para.put("mobile", mTel);
		para.put("email", mEmail);
		para.put("smscode", mSmsCode);
		para.put("authCode", mAuthCoder);
		para.put("idNo", mCardNo);
		para.put("idType", mCardTypes);
		para.put("name", mCardHolderName);
		para.put("age", mAge);
		para.put("sex", mGender);
		para.put("verifycode", mVerifycode);
		try {
			result = ApiClient.post("mobile/register.do?method=register",
					para);
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException is replaced by ApiClient.errorResult(), and that is what the activity
			// then receives.
			result = ApiClient.errorResult();
		}
		
		if(result != null && result.isSuccess()){
			//身份验证信息
			Map<String, String> fiveElements = new HashMap<String, String>();
			Map<String, Object> data = result.getData();
			
			// Every identity field is read from the nested fiveElements map, so a successful
			// response is expected to contain it.
			birthday=(String) ((Map<?, ?>) data.get("fiveElements")).get("birthday");
			gender=(String)((Map<?, ?>) data.get("fiveElements")).get("gender");
			idNo=(String)((Map<?, ?>) data.get("fiveElements")).get("idNo");
			idType=(String)((Map<?, ?>) data.get("fiveElements")).get("idType");
			name=(String)((Map<?, ?>) data.get("fiveElements")).get("name");
			
			item = new FiveElements();
			item.setBirthday(birthday);
			item.setGender(gender);
			item.setIdNo(idNo);
			item.setIdType(idType);
			item.setName(name);
			//其他数据
			UserInfo userInfo = new UserInfo();
			String ecNo = (String) data.get("ecNo");//用户ID
			String mobile = (String) data.get("mobile");//手机号码
			String email = (String) data.get("email");//邮箱
			String username = (String) data.get("username");//用户名
			String state = (String) data.get("identityAuth");//状态
			String count = (String) data.get("userLevel");//激活状态

			String userrank = (String) data.get("userrank");//用户等级
			if(null!=userrank){
				userInfo.setUserRank(userrank);
			}
			String noReadNum = (String) data.get("noReadNum");
			if(null!=noReadNum){
				// The unread message count goes into a static field on PushManager that other code
				// shares, and it changes only when the server sends the key.
				PushManager.started=Integer.parseInt(noReadNum); //没读数
			}

			// A missing or empty userLevel defaults to "1", so a response without that key gives
			// level 1.
			if(count ==null|| "".equals(count)){
				count ="1";
			}
			int level = Integer.parseInt(count);

			//解析的数据存入userInfo
			userInfo.setEcNo(ecNo);
			userInfo.setMobile(mobile);
			userInfo.setEmail(email);
			userInfo.setUsername(username);
			userInfo.setState(state);
			//添加用户验证状态
			userInfo.setCount(level);
			userInfo.setFiveElements(item);
			// The user is saved through AppSession and also attached to the result, so the
			// activity can read it straight from the result.
			AppSession.saveUserInfo(userInfo);
			result.setUserInfo(userInfo);//保存在内存
		}
		return result;
	}
	@Override
	protected void onPostExecute(ResponseResult result) {
		super.onPostExecute(result);
		dialog.dismiss();
		// Runs on the main thread after the dialog closes and receives the success or the error
		// result.
		activity.onRegisterResult(result);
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
}

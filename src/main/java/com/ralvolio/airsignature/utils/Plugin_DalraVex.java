/*
 * A Cordova plugin that maps action names from JavaScript to card-recognition activities. Each
 * handler passes on the "sdkmode" and "inputparameter" values from the first argument. Most
 * handlers hand the callback to the application singleton for the launched activity to answer.
 * faceIDCardImg instead keeps it in a static field and starts its activity for a result, which
 * getmCallbackContext later answers. bankCardImgEdit also records a static flag that getflag
 * exposes.
 */
package com.ralvolio.airsignature.utils;

import android.content.Intent;
import android.util.Log;

import com.eldevan.ebz.EBaoApplication;
import com.ralvolio.airsignature.imgexocr.BankCardActivity;
import com.ralvolio.airsignature.imgexocr.BankCardImgActivity;
import com.ralvolio.airsignature.imgexocr.FaceIDCardActivityImg;
import com.ralvolio.airsignature.imgexocr.IDCardActivity;
import com.ralvolio.airsignature.imgexocr.IDCardActivityImg;
import com.ralvolio.airsignature.imgexocr.OtherCardActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Plugin_DalraVex extends CordovaPlugin {

	/**
	 * This is static so it outlives the plugin instance. Only faceIDCardImg sets it and only
	 * getmCallbackContext reads it.
	 */
	private static CallbackContext mCallbackContext;

	/**
	 * Every action returns true, including unknown ones, so Cordova never reports an invalid
	 * action; an unknown action leaves its callback unanswered.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if (action.equals("IDCard")) {
			// 身份证识别
			idCardEdit(args, callbackContext);
		} else if (action.equals("CardReco")) {
			// 银行卡识别
			bankCardEdit(args, callbackContext);
		} else if (action.equals("CardRecoImg")) {
			// 银行卡识别
			bankCardImgEdit(args, callbackContext);
		} else if (action.equals("Collect")) {
			// 其他证件识别
			otherCardEdit(args, callbackContext);
		} else if (action.equals("IDCardImg")) {
			// 身份证识别
			IDCardImg(args, callbackContext);
		} else if (action.equals("FaceIDCardImg")) {
			// 带人脸的身份证识别
			faceIDCardImg(args, callbackContext);
		} else if (action.equals(ACTION_SHOWSHAREURLLIST)) {
			// 带人脸的身份证识别
			faceIDCardImg(args, callbackContext);
		} else if (action.equals(ACTION_SHOWSHAREIMAGELIST)) {
			// 带人脸的身份证识别
			faceIDCardImg(args, callbackContext);
		}

		return true;
	}

	/**
	 * These fields are declared after execute but set at construction, so they hold their values
	 * before execute runs.
	 */
	private String ACTION_SHOWSHAREURLLIST = "showShareUrlList";
	private String ACTION_SHOWSHAREIMAGELIST = "showShareImageList";


	private void IDCardImg(JSONArray args, CallbackContext callbackContext) {
		// With empty args nothing starts and the callback is never answered.
		if (args.length() >= 1) {
			try {
				// The first argument must be an object. A missing "sdkmode" gives "", but a
				// missing "inputparameter" leaves jo null, and the exception is caught below
				// before the callback is registered.
				JSONObject json = args.optJSONObject(0);
				String sdkmode = json.optString("sdkmode");
				JSONObject jo = json.optJSONObject("inputparameter");
				String inputparameter = jo.toString();
				Intent intent = new Intent(cordova.getActivity(), IDCardActivityImg.class);
				// NEW_TASK is required when an activity is started from the Application context,
				// as done below.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("sdkmode", sdkmode);
				intent.putExtra("inputparameter", inputparameter);
				EBaoApplication.getInstance().setCallbackContext(callbackContext);
				EBaoApplication.getInstance().startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	public void idCardEdit(JSONArray args, final CallbackContext callbackContext) throws JSONException {
		// 身份证识别
		if (args.length() >= 1) {
			Intent intent = new Intent(cordova.getActivity(), IDCardActivity.class);

			JSONObject json = args.optJSONObject(0);
			String sdkMode = json.optString("sdkmode");
			JSONObject jo = json.optJSONObject("inputparameter");

			String inputParameter = jo.toString();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("inputparameter", inputParameter);
			intent.putExtra("sdkmode", sdkMode);
			EBaoApplication.getInstance().setCallbackContext(callbackContext);
			// This handler launches from the Cordova activity rather than from the application.
			cordova.getActivity().startActivity(intent);
		}
	}

	/**
	 * args is not read, so the activity always starts.
	 */
	public void bankCardEdit(JSONArray args, final CallbackContext callbackContext) throws JSONException {
		// 银行卡识别
		Intent intent = new Intent(cordova.getActivity(), BankCardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		EBaoApplication.getInstance().setCallbackContext(callbackContext);
		EBaoApplication.getInstance().startActivity(intent);
	}

	/**
	 * Holds the "flag" from the latest bankCardImgEdit call, or "" if it was absent; getflag reads
	 * it.
	 */
	private static String flag ;

	public void bankCardImgEdit(JSONArray args,final CallbackContext callbackContext) throws JSONException {
		//银行卡识别本地图片
		if (args.length() >= 1) {
			JSONObject json = args.optJSONObject(0);
			String sdkMode = json.optString("sdkmode");
			flag = json.optString("flag");
			JSONObject jo = json.optJSONObject("inputparameter");
			// There is no catch here, so a missing inputparameter raises an exception that
			// propagates out of execute.
			String inputParameter = jo.toString();
			Intent intent = new Intent(cordova.getActivity(), BankCardImgActivity.class);
			intent.putExtra("sdkmode", sdkMode);
			intent.putExtra("flag",flag);
			intent.putExtra("inputparameter", inputParameter);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			EBaoApplication.getInstance().setCallbackContext(callbackContext);
			EBaoApplication.getInstance().startActivity(intent);
		}
		
	}

	public void otherCardEdit(JSONArray args, final CallbackContext callbackContext) throws JSONException {
		if (args.length() >= 1) {
			JSONObject json = args.optJSONObject(0);
			String sdkMode = json.optString("sdkmode");
			JSONObject jo = json.optJSONObject("inputparameter");
			String inputParameter = jo.toString();
			Intent intent = new Intent(cordova.getActivity(), OtherCardActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("sdkmode", sdkMode);
			intent.putExtra("inputparameter", inputParameter);
			EBaoApplication.getInstance().setCallbackContext(callbackContext);
			EBaoApplication.getInstance().startActivity(intent);
		}
	}

	/*带人脸的身份证识别*/
	public void faceIDCardImg(JSONArray args,final CallbackContext callbackContext) {
		Log.e("121", "1111111111");
		// The callback is stored before the args check, so even an empty call replaces the
		// previous context.
		mCallbackContext = callbackContext;
		if (args.length() >= 1) {
			try {
				JSONObject json = args.optJSONObject(0);
				String sdkMode = json.optString("sdkmode");
				JSONObject jo = json.optJSONObject("inputparameter");
				String inputParameter = jo.toString();
				Intent intents = new Intent(cordova.getActivity(),FaceIDCardActivityImg.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intents.putExtra("inputparameter", inputParameter);
				intents.putExtra("sdkmode", sdkMode);
				// The token from inputparameter is saved to the "e_token" preferences under key
				// "e_token"; it is "" when absent.
				String token = jo.optString("token");
				SharedPDataUtils.saveUserData("e_token","e_token",token);
				Log.e("e店存储的token","token值为："+token);
				// Request code 3 sends the result back through the Cordova activity, not through
				// the application's callback.
				cordova.getActivity().startActivityForResult(intents,3);

			} catch (Exception e) {
				Log.e("121", e + "1111111111");
				e.printStackTrace();
			}

		}
	}


	public String getflag (){
		return flag;
	}

	/**
	 * Sends json to the stored callback as success or error. faceIDCardImg must have run first, or
	 * mCallbackContext is null.
	 */
	public void getmCallbackContext(JSONObject json,boolean success){
		if (success){
			mCallbackContext.success(json);
		}else {
			mCallbackContext.error(json);
		}
	}
}

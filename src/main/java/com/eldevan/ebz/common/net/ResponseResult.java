package com.eldevan.ebz.common.net;

import java.util.HashMap;
import java.util.Map;

public class ResponseResult {
	private boolean success;
	private String errorCode;
	private String errorMessage;
	private Object object;
	private Map<String, Object> extras = new HashMap<String, Object>();

	private Map<String, Object> data;
	// 验证码
	private String verifyCode;

	public void setObject(Object object) {
		this.object = object;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void putExtra(String key, Object value) {
		extras.put(key, value);
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Object getExtra(String key) {
		return extras.get(key);
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public Object getObject() {
		return object;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

}

/*
 * Carries one server reply: the success flag, error code and message, the verify code, the data
 * map parsed from the reply, one free-form object slot and a map of extras. The methods after the
 * alias note forward to the accessors above. The key-based put and get variants reach extras, the
 * map getters return data, and the list, result and item setters and getters share the object
 * slot.
 */
package com.eldevan.ebz.common.net;

import java.util.HashMap;
import java.util.Map;

public class ResponseResult {
	/**
	 * Stays false until setSuccess(true); parseResponse sets it only for a "true" reply.
	 */
	private boolean success;
	private String errorCode;
	private String errorMessage;
	private Object object;
	/**
	 * Always non-null, unlike data, which stays null until setData is called.
	 */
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


	// The callers reach the members above under these names too.

	public String getMessage() {
		return getErrorMessage();
	}

	public String getCode() {
		return getErrorCode();
	}

	/** The encrypted session of a verification-code image, sent as "verifycode". */
	public String getSession() {
		return getVerifyCode();
	}

	public void put(String key, Object value) {
		putExtra(key, value);
	}

	/**
	 * putData writes to extras, not to data: after putData("k", v), getExtra("k") returns v but
	 * getDataMap() does not contain k.
	 */
	public void putData(String key, Object value) {
		putExtra(key, value);
	}

	public void putField(String key, Object value) {
		putExtra(key, value);
	}

	public void putValue(String key, Object value) {
		putExtra(key, value);
	}

	public Object get(String key) {
		return getExtra(key);
	}

	public Object getValue(String key) {
		return getExtra(key);
	}

	public Object getField(String key) {
		return getExtra(key);
	}

	public Object getParam(String key) {
		return getExtra(key);
	}

	public Map<String, Object> getDataMap() {
		return getData();
	}

	public Map<String, Object> getResultMap() {
		return getData();
	}

	public Map<String, Object> getMap() {
		return getData();
	}

	public Map<String, Object> getBody() {
		return getData();
	}

	/**
	 * All these setters fill the same object slot, so the last call wins; for example,
	 * setPolicies(a) then setItems(b) makes getList() return b.
	 */
	public void setList(Object list) {
		setObject(list);
	}

	public void setDataList(Object list) {
		setObject(list);
	}

	public void setPolicies(Object list) {
		setObject(list);
	}

	public void setPolicyList(Object list) {
		setObject(list);
	}

	public void setValues(Object values) {
		setObject(values);
	}

	public void setMessages(Object messages) {
		setObject(messages);
	}

	public void setUserInfo(Object user) {
		setObject(user);
	}

	public Object getList() {
		return getObject();
	}

	public Object getDataList() {
		return getObject();
	}

	public Object getResult() {
		return getObject();
	}

	public Object getResultData() {
		return getObject();
	}

	public void setResult(Object result) {
		setObject(result);
	}

	public void setItems(Object items) {
		setObject(items);
	}
}

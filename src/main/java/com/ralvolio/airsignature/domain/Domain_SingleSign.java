/*
 * Builds cached signing data from a Bean_InsureInsured and stores it with SharedPDataUtils under
 * "PDFFile", and reports a saved cache back through the application's callback context.
 * getDataCach first checks isHaveCache. getDataCachFromDB then decodes each address through
 * getDataCachFromDataBase into a PdfPreviewHelper list and stores the result as JSON. getInstance
 * shares one instance and sets the static Cordova context and token on its first call.
 * saveCacheTODB does its work on a new thread and signals the given Handler.
 */
package com.ralvolio.airsignature.domain;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.cachedata.CacheAnySignData;
import cn.org.bjca.anysign.gson.Gson;

import com.artifex.mupdflib.PdfPreviewHelper;
import com.eldevan.ebz.EBaoApplication;
import com.ralvolio.airsignature.bean.Bean_InsureInsured;
import com.ralvolio.airsignature.utils.IsEmpUtils;
import com.ralvolio.airsignature.utils.SharedPDataUtils;
import com.ralvolio.airsignature.utils.ToastTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaInterface;
import org.json.JSONObject;

/**
 * 功能描述：投保人信息处理
 *
 */
public class Domain_SingleSign {
	private static CordovaInterface mCordova;// 插件上下文
	private static Domain_SingleSign mDomainSingleSign;
	final private static String EDITPDF = "editPDF";
	final private static String PREVIEWPDF = "previewPDF";
	final private static String ERRORPRTNO = "errorPrtNO";
	private static String token;
	/**
	 * Value put in Message.arg1 so the Handler given to saveCacheTODB can recognise a finished
	 * save.
	 */
	final int SAVECACHESUCCESS = 1;// 保存缓存成功
	
	// 获取PDF预览与编辑状态
	public String getPdfState(Bean_InsureInsured holderBean) {
		boolean isPrtNo = !"".equals(holderBean.getPrtNo());// 预览单号不为空
		boolean isEditModel = "edit".equals(holderBean.getFlag());// 判断是否是编辑模式
		// Only an exactly empty prtNo counts as missing, and both modes also need isReSign() to be
		// false.
		boolean ispreview = !holderBean.isReSign() && isPrtNo && !isEditModel;// 是否预览模式
		boolean isEdit = !holderBean.isReSign() && isPrtNo && isEditModel;// 是否编辑模式
		// Example: reSign false, prtNo "P", flag "edit" gives EDITPDF; the same with flag "view"
		// gives PREVIEWPDF; reSign true gives ERRORPRTNO whatever the flag.
		return ispreview ? PREVIEWPDF : isEdit ? EDITPDF : ERRORPRTNO;
	}
	
	/**
	 * getInstance:获取实例
	 * 
	 * @param cordova
	 * @return Domain_SingleSign
	 */
	public static Domain_SingleSign getInstance(CordovaInterface cordova) {
		// Only the first call stores the Cordova interface and reads the token; later calls return
		// the existing instance and ignore their argument.
		if (mDomainSingleSign == null) {
			mCordova = cordova;
			mDomainSingleSign = new Domain_SingleSign();
			token = SharedPDataUtils.getUserData("pluginUserData",
					"__token");
		}
		return mDomainSingleSign;
	}

	public void getDataCach(final Bean_InsureInsured holderBean) throws Exception {
		List<PdfPreviewHelper> pdfPreviewDataList = new ArrayList<PdfPreviewHelper>();
		String prtNo = holderBean.getPrtNo();
		String appSignAddr = holderBean.getAppSignAddr();
		String insuSingAddr = holderBean.getInsuSingAddr();
		String transcriptionAddr = holderBean.getTranscriptionAddr();
		String signCaculationAddr_P = holderBean.getSignCaculationAddr_P();// 投保人签名计算值
		String wbAddr = holderBean.getWbAddr();
		// prtNo+1 appends the character "1", so prtNo "P" gives the key "P1commentCacheData"; this
		// is saved before the cache check, even when all three addresses are empty.
		SharedPDataUtils.saveUserData("PDFFile", prtNo+1+"commentCacheData", wbAddr);
		if (isHaveCache(appSignAddr, transcriptionAddr, insuSingAddr)) {
			getDataCachFromDB(pdfPreviewDataList, appSignAddr,
					transcriptionAddr, insuSingAddr, prtNo, signCaculationAddr_P);
		}
	}
	
	public boolean isHaveCache(String appSignAddr, String transcriptionAddr,
			String insuSingAddr) {
		return !IsEmpUtils.isEmptyOrNull(appSignAddr) || !IsEmpUtils.isEmptyOrNull(transcriptionAddr)
				|| !IsEmpUtils.isEmptyOrNull(insuSingAddr);
	}

	/**
	 * Decodes each non-empty address in the order insuSingAddr, transcriptionAddr, appSignAddr, so
	 * the list holds at most three helpers in that order. It saves the CacheAnySignData JSON under
	 * prtNo + "1insureCacheData" and returns it. At least one address must be non-empty, because
	 * decodecomit is only set by those calls; getDataCach ensures this through isHaveCache.
	 */
	public CacheAnySignData getDataCachFromDB(
			List<PdfPreviewHelper> pdfPreviewDataList, String appSignAddr,
			String transcriptionAddr, String insuSingAddr, String prtNo,
			String signCaculationAddr_P) throws Exception {
		byte[] decodecomit = null;
		Gson gson = new Gson();
		CacheAnySignData mCacheAnySignData = new CacheAnySignData();
		if (!IsEmpUtils.isEmptyOrNull(insuSingAddr)) {
			decodecomit = getDataCachFromDataBase(insuSingAddr, pdfPreviewDataList,
					gson, signCaculationAddr_P);
		}
		if (!IsEmpUtils.isEmptyOrNull(transcriptionAddr)) {
			decodecomit = getDataCachFromDataBase(transcriptionAddr, pdfPreviewDataList,
					gson, signCaculationAddr_P);
		}
		if (!IsEmpUtils.isEmptyOrNull(appSignAddr)) {
			decodecomit = getDataCachFromDataBase(appSignAddr, pdfPreviewDataList,
					gson, signCaculationAddr_P);
		}
		Base64.decode(decodecomit, Base64.NO_WRAP);
		// Every getDataCachFromDataBase call returns the bytes of signCaculationAddr_P, so the
		// encoded cache data is that string whichever addresses were present.
		mCacheAnySignData.setEncodeCacheData(new String(decodecomit));
		mCacheAnySignData.setPdfPreviewDataList(pdfPreviewDataList);
		String insureCacheData = gson.toJson(mCacheAnySignData);
		SharedPDataUtils.saveUserData("PDFFile", prtNo+1+"insureCacheData",
				insureCacheData);
		return mCacheAnySignData;
	}

	/**
	 * Base64-decodes the address with NO_WRAP, parses the text as a PdfPreviewHelper with the
	 * caller's Gson and appends it to the caller's list; the returned bytes come from
	 * signCaculationAddr_P, not from the address.
	 */
	public byte[] getDataCachFromDataBase(String appSignAddr,
			List<PdfPreviewHelper> pdfPreviewDataList, Gson gson,
			String signCaculationAddr_P) {
		byte[] decodecomit = null;
		if (decodecomit == null) {
			decodecomit = signCaculationAddr_P.getBytes();
		}
		byte[] decodestr = Base64.decode(appSignAddr, Base64.NO_WRAP);
		PdfPreviewHelper pdfPreviewHelper = gson.fromJson(new String(
				decodestr), PdfPreviewHelper.class);
		pdfPreviewDataList.add(pdfPreviewHelper);
		return decodecomit;
	}
	
	public void getbeibaoDataCach(final Bean_InsureInsured holderBean) throws Exception {
		List<PdfPreviewHelper> pdfPreviewDataList = new ArrayList<PdfPreviewHelper>();
		// The "1" is appended here, so the key prtNo + "insureCacheData" is the same one
		// getDataCachFromDB writes.
		String prtNo = holderBean.getPrtNo()+1;
		String insuSingAddr = holderBean.getInsuSingAddr();
		String signCaculationAddr_P_I = holderBean.getSignCaculationAddr_P_I();// 被保人签名计算值
		if (!IsEmpUtils.isEmptyOrNull(insuSingAddr)) {
			// Decoded with DEFAULT flags and stored as plain text, and only when insuSingAddr is
			// non-empty.
			byte[] data = Base64.decode(signCaculationAddr_P_I, Base64.DEFAULT);
			String insureCacheData = new String(data);
			SharedPDataUtils.saveUserData("PDFFile", prtNo+"insureCacheData", insureCacheData);
		}
	}
	
	/***
	 * 
	 * 保存投保人员的缓存信息
	 * 
	 * @param cacheAnySignData
	 * @throws Exception
	 */
	public void saveCacheTODB(final String cacheAnySignData, final Activity mActivity,
            final Handler mHandle) throws Exception {
        // Calls within 500 ms of the previous one are dropped, so a double tap does not start two
        // saves.
        if (!ToastTools.isFastDoubleClick(500)) {
            ToastTools.show(mActivity, "正在保存请稍等", 500);
            new Thread(){
				public void run() {
					try {
						byte[] data = Base64.decode(cacheAnySignData, Base64.DEFAULT);
						String text = new String(data);
						JSONObject callbackContext = new JSONObject();
						// All other fields go out as empty strings, while the decoded text fills
						// both insuSingAddr and signCaculationAddr_P_I.
						callbackContext.put("wbAddr", "");
						callbackContext.put("appSignAddr", "");
						callbackContext.put("transcriptionAddr", "");
						callbackContext.put("signCaculationAddr_P", "");
						callbackContext.put("insuSingAddr", text);
						callbackContext.put("signCaculationAddr_P_I", text);
						// The success reply is sent before the Handler message, so the caller
						// already has the data when SAVECACHESUCCESS arrives.
						EBaoApplication.getInstance().getCallbackContext().success(callbackContext);
						Message message = new Message();
						message.arg1 = SAVECACHESUCCESS;
						mHandle.sendMessage(message);
					} catch (Exception e) {
						// A failure is only printed: no error reply goes out and mHandle receives
						// no message.
						e.printStackTrace();
					}
				};
			}.start();
        }
    }

}

/*
 * Decides how the authorization PDF is handled from the flag on a Bean_Prompt, returning a state
 * string to the caller. The flag is first mapped to a numeric status. edit and cache store or
 * clear caData, open launches the preview activity through Domain_DianZiPdf, and show wipes the
 * "PDFFile" store. The file lives in Controller_Pdf's sign_pdf/ folder, and getInstance must run
 * first because getAuthorizationPdfState uses the static singleton and Cordova interface.
 */
package com.ralvolio.airsignature.domain;

import android.content.Intent;

import com.ralvolio.airsignature.acitivity.PDFPreviewAuthorizationActivity;
import com.ralvolio.airsignature.bean.Bean_Prompt;
import com.ralvolio.airsignature.controller.Controller_Pdf;
import com.ralvolio.airsignature.utils.FileUtils;
import com.ralvolio.airsignature.utils.IsEmpUtils;
import com.ralvolio.airsignature.utils.SharedPDataUtils;

import java.io.File;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;

public class Domain_OthersPdf {
	private static String token = null;
	private static final String PDFNAME_AUTHORIZATION = "authorization.pdf";//授权pdf
	private static Domain_OthersPdf mDomainOthersPdf = null;

	private static CordovaInterface mCordova;
	private static final String cacheState="cache";
	private static final String editState="edit";
	private static final String openState="open";
	private static final String showState="show";

	/**
	 * 获取缓存,删除caData和清除签名数据
	 * @param mBeanprompt
	 * @param cacheStr
	 * @param f
	 */
	public void getCacheData(Bean_Prompt mBeanprompt,String cacheStr,File f) {
		//该书是否是重签的
		boolean isReSign = mBeanprompt.getReSign();
		// On re-sign, the whole "PDFFile" store is cleared, not just this document's key. caData
		// is left unsaved.
		if (isReSign) {// 清除之前写入的文件
			FileUtils.RecursionDeleteFile(f);
			SharedPDataUtils.cleanData("PDFFile");
		} else {
			//获取caData
			String pi_data_caData = mBeanprompt.getPi_data();
			//如果caData不为空则将数据存入缓存
			if(!IsEmpUtils.isEmptyOrNull(pi_data_caData))
				SharedPDataUtils.saveUserData("PDFFile", cacheStr, pi_data_caData);
		}
	}
	/**
	 * 删除重建pdf文件
	 * @param f
	 * @return
	 */
	public File createNewFile(File f) throws Exception {
		FileUtils.deleteFile(f.toString());
		// May return null, because createFolderFile swallows IOException.
		f = Controller_Pdf.createFolderFile("authorization.pdf");
		return f;
	}
	/**
	 * 授权的pdf文件状态获取
	 * @param mBeanprompt
	 * @param callbackContext
	 * @return
	 */
	public String getAuthorizationPdfState(Bean_Prompt mBeanprompt,CallbackContext callbackContext){
		String state = null;
		String flag = mBeanprompt.getFlag();
		// For PrtNo "P100" the cache key becomes "P1004authorizationCacheData". The suffix 4
		// matches the authorization package key used in getCAPackage.
		String PrtNo = mBeanprompt.getPrtNo() + '4';
		String cacheStr = PrtNo + "authorizationCacheData";
		File f = Controller_Pdf.createFolderFile(PDFNAME_AUTHORIZATION);
		int mStatus=-1;
		try {
			// An unknown flag leaves mStatus at -1, so no branch runs and null is returned. A null
			// flag throws here and ends in the catch block below.
			switch (flag) {
			case editState://附件为edit状态
				mStatus=2;
				break;
			case cacheState://附件为缓存状态
				mStatus=1;
				break;
			case openState://附件为open状态
				mStatus=0;
				break;
			case showState://附件为show状态
				mStatus=3;
				break;
			}
			switch (mStatus){
				case 2://状态为Edit时
					mDomainOthersPdf.getCacheData(mBeanprompt,cacheStr, f);
					state = editState;
					break;
				case 1://状态为Cache时
					mDomainOthersPdf.getCacheData(mBeanprompt,cacheStr, f);
					FileUtils.deleteFile(f.toString());
					state = cacheState;
					break;
				case 0://状态为open时
					Intent mIntent = new Intent();
					mIntent.putExtra("PrtNo", PrtNo);
					Domain_DianZiPdf.getInstance(mCordova).addIntentData(mCordova,flag,PDFPreviewAuthorizationActivity.class,f,mIntent);
					Domain_DianZiPdf.getInstance(mCordova).startActivity(mIntent,callbackContext,mCordova);
					// The empty string marks that the activity was launched, which is different
					// from the null returned for an unknown flag or a failure.
					state = "";
					break;
				case 3://状态为show时
					SharedPDataUtils.cleanData("PDFFile");
					state = showState;
					break;
			}
		} catch (Exception e) {
			// On any failure the local file is deleted and null is returned, because state is only
			// assigned after each branch's work finishes.
			try {
				FileUtils.deleteFile(f.toString());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return  state;
	}

	/**
	 * 获取DomainOthersPdf对象
	 * @param cordova
	 * @return
     */
	public static Domain_OthersPdf getInstance(CordovaInterface cordova) {
		if (mDomainOthersPdf == null) {
			mCordova = cordova;
			mDomainOthersPdf = new Domain_OthersPdf();
			// The token is read once, when the singleton is first created. Later calls never
			// refresh it.
			token = SharedPDataUtils.getUserData("pluginUserData",
					"__token");// 传递过来的token
		}
		return mDomainOthersPdf;
	}

}

/*
 * Decides how a signing PDF is prepared and where its data comes from, and hands the detailed work
 * to three domain singletons. The first getInstance(cordova) call captures the Cordova interface
 * and creates those singletons. getCacheData and getpackage rely on that state, so getInstance
 * must run before them. The static helpers place the local PDF under the sign_pdf/ folder and
 * choose between the two download addresses. getpackage builds the CA decryption packages and then
 * gathers four of them from the "PDFFile" store into a JSON reply.
 */
package com.ralvolio.airsignature.controller;

import com.ralvolio.airsignature.bean.Bean_InsureInsured;
import com.ralvolio.airsignature.bean.Bean_PassPackage;
import com.ralvolio.airsignature.domain.Domain_DianZiPdf;
import com.ralvolio.airsignature.domain.Domain_OthersPdf;
import com.ralvolio.airsignature.domain.Domain_SingleSign;
import com.ralvolio.airsignature.utils.CreateCAEncryptionpackage;
import com.ralvolio.airsignature.utils.FileUtils;
import com.ralvolio.airsignature.utils.SharedPDataUtils;

import java.io.File;
import java.io.IOException;

import org.apache.cordova.CordovaInterface;
import org.json.JSONObject;

public class Controller_Pdf{
	private static Controller_Pdf mController_Pdf;
	public static Domain_DianZiPdf mDomain_DianZi_Pdf;
	public static Domain_OthersPdf mDomainOthersPdf;
	public static Domain_SingleSign mDomain_SingleSign;
	private static CordovaInterface mCordova;
	private String identity;

	static final String SHOWSTATE = "show";// PDF状态(显示已保存的PDF)
	private static final String EDITPDF = "editPDF";//编辑PDF文件的标签
	private static final String RESIGNPDF = "resignPDF";//重签
	static final String FOLDERNAME="sign_pdf/";//存放pdf的文件夹名；

	/**
	 * Returns null rather than throwing when the folder or file cannot be created, so callers must
	 * check the result.
	 */
	public static File createFolderFile(String fileName) {
		File f=null;
		try {
			File folder = FileUtils.createFolder(FOLDERNAME);
			f=  FileUtils.createFile(folder, fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return  f;
	}

	/**
	 * Only the exact flag "show" selects the saved (BEP) address. Any other flag, including null,
	 * selects the plain proposal address.
	 */
	public static String getDownLoadUrl(Bean_InsureInsured mBeanInsureInsured) {
		String state = mBeanInsureInsured.getFlag();
		String proposalPdfAddr = mBeanInsureInsured.getProposalPdfAddr();
		String proposalPdfBEPAddr =mBeanInsureInsured.getProposalPdfBEPAddr();
		return ("show".equals(state))?proposalPdfBEPAddr:proposalPdfAddr;
	}

	/**
	 * 将数据存入缓存
	 *
	 * @param mBeanInsureInsured
	 * @throws Exception
	 */
	public void getCacheData(String state,Bean_InsureInsured mBeanInsureInsured,File f) throws Exception {
		String PrtNo = mBeanInsureInsured.getPrtNo();
		// A null state would throw NullPointerException here. States other than the two listed,
		// such as the preview state, fall through with no action.
		switch (state) {
			case EDITPDF:
				mDomain_DianZi_Pdf.getDataCach(mBeanInsureInsured, PrtNo);
				break;
			case RESIGNPDF:
				SharedPDataUtils.cleanData("PDFFile");
				FileUtils.RecursionDeleteFile(f);//清除之前写入的文件
				break;
		}

	}

	public JSONObject getpackage(Bean_PassPackage mBeanPackage) throws Exception{
		JSONObject jsonObj = new JSONObject();
		String PrtNo = mBeanPackage.getPrtnum();
		// Each document kind uses PrtNo plus a one-character suffix in its key. For PrtNo "P100",
		// the insured package is read from "insurePassP1001" and the product prompt package from
		// "productPromptPassP1005".
		String insuPrtNoCach = PrtNo + '1';
		String PrtNoA = PrtNo + '3';
		String PrtNoB = PrtNo + '4';
		String PrtNoC = PrtNo + '5';
		//将解密包存入缓存
		CreateCAEncryptionpackage mCreateCAPackage = new CreateCAEncryptionpackage();
		// This must run before the reads below, because they only pick up what this call stored
		// under "PDFFile".
		mCreateCAPackage.getCAPackage(mBeanPackage,mCordova.getActivity());
		String AnySignBag1 = SharedPDataUtils.getUserData("PDFFile",
				"insurePass" + insuPrtNoCach);
		String AnySignBag2 = SharedPDataUtils.getUserData("PDFFile",
				"PromptPass" + PrtNoA);
		String AnySignBag3 = SharedPDataUtils.getUserData("PDFFile",
				"authorizationPass" + PrtNoB);
		String AnySignBag4 = SharedPDataUtils.getUserData("PDFFile",
				"productPromptPass" + PrtNoC);
		jsonObj.put("flag", "A");
		jsonObj.put("AnySignBag1",AnySignBag1);
		jsonObj.put("AnySignBag2",AnySignBag2);
		jsonObj.put("AnySignBag3",AnySignBag3);
		jsonObj.put("AnySignBag4",AnySignBag4);
		return jsonObj;
	}

	public static Controller_Pdf getInstance(CordovaInterface cordova) {
		// The cordova argument is used only on the first call. Later calls return the existing
		// instance and ignore it.
		if (mController_Pdf == null) {
			mCordova = cordova;
			mController_Pdf = new Controller_Pdf();
			mDomain_DianZi_Pdf=Domain_DianZiPdf.getInstance(mCordova);
			mDomainOthersPdf=Domain_OthersPdf.getInstance(mCordova);
			mDomain_SingleSign=Domain_SingleSign.getInstance(mCordova);		}
		return mController_Pdf;
	}
}

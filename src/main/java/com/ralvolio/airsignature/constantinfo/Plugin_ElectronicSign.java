/*
 * Connects actions called from a Cordova web page to native PDF signing screens. Most actions
 * parse their first JSON argument into a bean, prepare a local PDF file, and either start a
 * download through Controller_Pdf's domain objects or open a preview activity with identifiers
 * passed as intent extras. Download actions and preview actions are separate calls that share
 * state through instance fields. initDownload, tipDownSign, riskDownSign and declarationOfMinors
 * assign the File fields that electronicSign, singleSign, agreeTip, riskNote and mhandler later
 * read. A preview action therefore depends on its matching download action having run earlier on
 * the same plugin instance. Authorization downloads finish through mhandler, and the message code
 * decides whether an editable preview, a read-only preview or no screen opens.
 */
package com.ralvolio.airsignature.constantinfo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.ralvolio.airsignature.acitivity.PDFPreviewApplicantActivity;
import com.ralvolio.airsignature.acitivity.PDFPreviewAuthorizationActivity;
import com.ralvolio.airsignature.acitivity.PDFPreviewInsureInsuredActivity;
import com.ralvolio.airsignature.acitivity.PDFPreviewProductPromptActivity;
import com.ralvolio.airsignature.acitivity.PDFPreviewPromptActivity;
import com.ralvolio.airsignature.acitivity.PDFPreviewRecognizeeActivity;
import com.ralvolio.airsignature.acitivity.PDFPreviewSignedActivity;
import com.ralvolio.airsignature.bean.Bean_Agree;
import com.ralvolio.airsignature.bean.Bean_InsureInsured;
import com.ralvolio.airsignature.bean.Bean_PassPackage;
import com.ralvolio.airsignature.bean.Bean_Prompt;
import com.ralvolio.airsignature.controller.Controller_Pdf;
import com.ralvolio.airsignature.utils.FileUtils;
import com.ralvolio.airsignature.utils.ShowDialogClass;
import com.ralvolio.airsignature.utils.ToastTools;

import java.io.File;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Plugin_ElectronicSign extends CordovaPlugin {
	/**
	 * Holds the insureInsured.pdf file. signAll and the deleteTxt branch assign it, and
	 * electronicSign and electronicReSign read it, so it stays null until one of those assignments
	 * has run.
	 */
	private File dianziFile = null;
	/**
	 * Assigned only by SignInsu and read by the non-applicant branch of singleSign.
	 */
	private File beibaoFile = null;
	/**
	 * Assigned only by SignAPP and read by the applicant branch of singleSign. It is built from
	 * the same file name as beibaoFile.
	 */
	private File singleSignFile = null;
	/**
	 * Assigned by tipDownSign on every call and read by agreeTip.
	 */
	private File tipFileNew;
	/**
	 * Assigned only while null, so the first riskDownSign call fixes this file for the life of the
	 * plugin instance. riskNote reads it.
	 */
	private File productFileNew = null;
	/**
	 * Set by declarationOfMinors and opened later by mhandler once the download reports back.
	 */
	private File authFileNew;
	private File productFileOld;
	private Intent intent;
	private CallbackContext callbackContext;
	/**
	 * Kept from the last declarationOfMinors call so that mhandler can read the PrtNo when the
	 * message arrives.
	 */
	private Bean_Prompt beanPrompt;

	private static final String PDFNAME_SINGLESIGN = "singleSign.pdf";
	private static final String PDFNAME_INSUREINSURED = "insureInsured.pdf";
	private static final String PDFNAME_TRANSCRIPTION = "transcription.pdf";
	private static final String PDFNAME_PRODUCTPROMPT = "productprompt.pdf";
	private static final String PDFNAME_AUTHORIZATION = "authorization.pdf";
	/**
	 * Compared against the state returned by getAuthorizationPdfState and against the flag in
	 * singleSign. These are compile-time constants, so they can serve as switch labels.
	 */
	private static final String cacheState="cache", editState="edit", showState="show";
	
	private static final String RESIGN = "reSign";
	/**
	 * Message codes for the download callbacks. Downloads that pass 0 reach the default branch of
	 * mhandler, which opens nothing.
	 */
	private static final int AUTHPDFCODE = 110;
	private static final int SHOWPDFCODE = 200;
	private static final String SIGNALL = "signAll";// 投被保人
	private static final String SIGNAPP = "signApp";// 投保人
	private static final String SIGNINSU = "signInsu";// 被保人

	public Controller_Pdf mController_Pdf;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// Fetched again on every call. signAll reads this field, and the other methods use the
		// static domain objects directly.
		mController_Pdf = Controller_Pdf.getInstance(cordova);
		// Stores the latest callback on the application object before dispatch, so each action's
		// callback replaces the previous one.
		EBaoApplication.getInstance().setCallbackContext(callbackContext);
	    // The action is trimmed, so surrounding spaces still match. An unknown action does
	    // nothing, still returns true and never answers its callback.
	    if ("initDownload".equals(action.trim())) {
			initDownload(args);
		}else if ("tipDownSign".equals(action.trim())){
			tipDownSign(args,callbackContext);
		}else if ("riskDownSign".equals(action.trim())){
			riskDownSign(args,callbackContext);
		}else if ("riskNote".equals(action.trim())){
			riskNote(args,callbackContext);
		}else if ("electronicSign".equals(action.trim())){
			electronicSign(args,callbackContext);
		}else if ("genePackage".equals(action.trim())){
			uploadSign(args,callbackContext);
		}else if ("agreeTip".equals(action.trim())){
			agreeTip(args,callbackContext);
		}else if ("declarationOfMinors".equals(action.trim())) {
				this.callbackContext = callbackContext;
				declarationOfMinors(args,callbackContext);
		}else if ("electronicReSign".equals(action.trim())) {
			electronicReSign(args,callbackContext);
		}else if ("singleSign".equals(action.trim())) {
			singleSign(args,callbackContext);
		}else if("deleteTxt".equals(action.trim())) {
			try {
				// Rebuilds dianziFile here so that cleanAll gets a file even if initDownload never
				// ran. An IOException is only printed, and the callback is left to cleanAll.
				dianziFile = Controller_Pdf.createFolderFile(PDFNAME_INSUREINSURED);
				Controller_Pdf.mDomain_DianZi_Pdf.cleanAll(dianziFile,callbackContext);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	private void initDownload(JSONArray args){
		try {
			//反序列化存储到实体中 
			Bean_InsureInsured mBean_InsureInsured = ModelJson2Object.parseJson2Object(Bean_InsureInsured.class, args.getJSONObject(0));
			// A missing signType is treated as reSign, which leads to signAll.
			String signType=""; 
			if(mBean_InsureInsured.getSignType()==null){				
				signType = RESIGN;				
			}else{				
				signType = mBean_InsureInsured.getSignType();
			}
			// signCode stays at -1 for a signType that no case matches, for example "signX".
			// Neither switch then acts, so nothing is downloaded and no error is raised.
			int signCode =-1;
			switch (signType) {
			case RESIGN:
				signCode=3;
				break;
			case SIGNALL:
				signCode=0;
				break;
			case SIGNAPP:
				signCode=1;
				break;
			case SIGNINSU:
				signCode=2;
				break;
			}
			switch (signCode) {
			case 0:
				signAll(mBean_InsureInsured);
				break;
			case 1:
				SignAPP(mBean_InsureInsured);
				break;
			case 2:
				SignInsu(mBean_InsureInsured);
				break;
			// reSign (code 3) and signAll (code 0) follow the same path.
			case 3:
				signAll(mBean_InsureInsured);
				break;
			}
		} catch (Exception e) {
			try {
				// dianziFile is still null here if the failure came before signAll assigned it.
				Controller_Pdf.mDomain_DianZi_Pdf.cleanFile(dianziFile);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * 电子签名功能
	 * */
	private void electronicSign(JSONArray args,CallbackContext callbackContext){
		try {
			Intent intent;
			intent = new Intent();
			Bean_InsureInsured mInsureInsured = ModelJson2Object.parseJson2Object(Bean_InsureInsured.class, args.getJSONObject(0));
			String flag = mInsureInsured.getFlag();
			Controller_Pdf.mDomain_DianZi_Pdf.setPolFlag(mInsureInsured);
			// The preview opens only when isEmpty returns true. Otherwise a capar_name toast is
			// shown and the callback is left unanswered here.
			if(Controller_Pdf.mDomain_DianZi_Pdf.isEmpty(mInsureInsured,intent)==true){
				String str = mInsureInsured.getTop();
				int top ;
				// A top value that does not parse falls back to 543. For example, "abc" or null
				// makes parseInt throw, so rectF becomes 543.
				try{
					top = Integer.parseInt(str);
					Log.e("String 转 int值", "rectF的值为："+str);
				}catch(Exception e){
					top=543;
				}
				intent.putExtra("rectF", top);
				intent.putExtra("AppId", mInsureInsured.getAppId());
				intent.putExtra("InsuId", mInsureInsured.getInsuId());
				intent.putExtra("insuName", mInsureInsured.getInsuName());
				intent.putExtra("assuName", mInsureInsured.getAssuName());
				// The "1" suffix matches the one used in singleSign. agreeTip appends "3" and
				// riskNote appends "5", the same suffixes that tipDownSign and riskDownSign use in
				// their cache keys.
				intent.putExtra("PrtNo", mInsureInsured.getPrtNo()+"1");
				intent.putExtra("polFlag", mInsureInsured.isPolFlag());
				// dianziFile is assigned only by signAll and the deleteTxt action, so initDownload
				// must run first for this file to be set.
				Controller_Pdf.mDomain_DianZi_Pdf.addIntentData(cordova,flag, PDFPreviewInsureInsuredActivity.class, dianziFile, intent);
				Controller_Pdf.mDomain_DianZi_Pdf.startActivity(intent, callbackContext, cordova);
			}else{
				String msg = cordova.getActivity().getResources().getString(R.string.capar_name);
				ToastTools.makeToast(cordova.getActivity(), msg, 0);
			}
		} catch (Exception e) {
			// Any failure, including a missing argument, ends in a cano_prt toast instead of an
			// error callback.
			String msg = cordova.getActivity().getResources().getString(R.string.cano_prt);
			ToastTools.makeToast(cordova.getActivity(), msg, 0);
		}
	}
	
	/**
	 * 电子重签
	 * */
	private void electronicReSign(JSONArray args,CallbackContext callbackContext){
		try{
			// A missing object or key reads as false through optBoolean. An empty object therefore
			// skips cleanResign but still runs cleanAll. A missing object causes a
			// NullPointerException that is only printed.
			JSONObject  mBean_InsureInsured = args.optJSONObject(0);
			String persPrtNo=mBean_InsureInsured.optString("PrtNo");
			boolean resignType=mBean_InsureInsured.optBoolean("reSign");
			boolean onlyResign=mBean_InsureInsured.optBoolean("onlyResign");
			//清除 缓存 和 电子文件 
			if(resignType){
				Controller_Pdf.mDomain_DianZi_Pdf.cleanResign(persPrtNo,callbackContext);
			}
			if(!onlyResign){
				Controller_Pdf.mDomain_DianZi_Pdf.cleanAll(dianziFile,callbackContext);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void declarationOfMinors(JSONArray args,CallbackContext callbackContext){
		try {
			beanPrompt = ModelJson2Object.parseJson2Object(Bean_Prompt.class, args.getJSONObject(0));
			String mpdf_url=beanPrompt.getPdf_url();
			File file = Controller_Pdf.createFolderFile(PDFNAME_AUTHORIZATION);
			// The returned state picks one of three paths. An unrecognized state does nothing.
			String state=Controller_Pdf.mDomainOthersPdf.getAuthorizationPdfState(beanPrompt,callbackContext);
			switch (state){
				case editState:
					// The progress dialog appears only for the edit and show paths. mhandler
					// dismisses it when the download message arrives.
					ShowDialogClass.getInstance(cordova.getActivity()).showProgressDialog("", "");
					authFileNew=Controller_Pdf.mDomainOthersPdf.createNewFile(file);
					Controller_Pdf.mDomain_DianZi_Pdf.downLoadPdf(mhandler,mpdf_url, AUTHPDFCODE,file);
					break;
				case showState:
					ShowDialogClass.getInstance(cordova.getActivity()).showProgressDialog("", "");
					authFileNew=Controller_Pdf.mDomainOthersPdf.createNewFile(file);
					Controller_Pdf.mDomain_DianZi_Pdf.downLoadPdf(mhandler,mpdf_url, SHOWPDFCODE,file);
					break;
				// The cache path passes code 0, so mhandler opens no screen. Here authFileNew is
				// the folder file itself instead of the result of createNewFile.
				case cacheState:
					authFileNew = Controller_Pdf.createFolderFile(PDFNAME_AUTHORIZATION);
					Controller_Pdf.mDomain_DianZi_Pdf.downLoadPdf(mhandler,mpdf_url, 0,file);
					break;
				default:
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void agreeTip(JSONArray args,CallbackContext callbackContext){
		try {
			Bean_Agree mBean_agree = ModelJson2Object.parseJson2Object(Bean_Agree.class, args.getJSONObject(0));
			String flag = mBean_agree.getFlag();
			Intent intent = new Intent();
			intent.putExtra("PrtNo", mBean_agree.getPrtNo()+"3");
			intent.putExtra("AppId", mBean_agree.getAppId());
			// tipFileNew is null unless tipDownSign ran earlier on this instance.
			Controller_Pdf.mDomain_DianZi_Pdf.addIntentData(cordova,flag, PDFPreviewPromptActivity.class, tipFileNew, intent);
			Controller_Pdf.mDomain_DianZi_Pdf.startActivity(intent, callbackContext, cordova);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	private void riskNote(JSONArray args,CallbackContext callbackContext){
		try {
			Bean_Agree mBean_agree = ModelJson2Object.parseJson2Object(Bean_Agree.class, args.getJSONObject(0));
			String flag = mBean_agree.getFlag();
			Intent intent = new Intent();
			intent.putExtra("PrtNo", mBean_agree.getPrtNo()+"5");
			intent.putExtra("AppId", mBean_agree.getAppId());
			
			// productFileNew is null unless riskDownSign ran earlier on this instance.
			Controller_Pdf.mDomain_DianZi_Pdf.addIntentData(cordova,flag, PDFPreviewProductPromptActivity.class, productFileNew, intent);
			Controller_Pdf.mDomain_DianZi_Pdf.startActivity(intent, callbackContext, cordova);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void riskDownSign(JSONArray args,CallbackContext callbackContext){
		try {
			//下载pdf
			productFileOld = Controller_Pdf.createFolderFile(PDFNAME_PRODUCTPROMPT);
			FileUtils.deleteFile(productFileOld.toString());
			if(productFileNew==null){
				productFileNew = Controller_Pdf.createFolderFile(PDFNAME_PRODUCTPROMPT);
			}
			Bean_Prompt mBean_prompt = ModelJson2Object.parseJson2Object(Bean_Prompt.class, args.getJSONObject(0));
			String pdf_url = mBean_prompt.getPdf_url();
			String prtNo = mBean_prompt.getPrtNo()+"5";
			String mcacheData = prtNo+"ProductPromptCacheData";
			// Cache data is loaded for the file before downLoadPdf is called.
			Controller_Pdf.mDomainOthersPdf.getCacheData(mBean_prompt,mcacheData, productFileNew);
			Controller_Pdf.mDomain_DianZi_Pdf.downLoadPdf(mhandler,pdf_url, 0,productFileNew);
		} catch (Exception e) {	
			// productFileOld still refers to the previous call's file if createFolderFile failed
			// before reassigning it.
			try {
				FileUtils.deleteFile(productFileOld.toString());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	private void tipDownSign(JSONArray args,CallbackContext callbackContext){
		// The file is created outside the try block so that the catch block can delete it when
		// parsing or downloading fails.
		File file = Controller_Pdf.createFolderFile(PDFNAME_TRANSCRIPTION);
		try {
			FileUtils.deleteFile(file.toString());
			Bean_Prompt mBean_prompt = ModelJson2Object.parseJson2Object(Bean_Prompt.class, args.getJSONObject(0));
			String pdf_url = mBean_prompt.getPdf_url();
			String prtNo = mBean_prompt.getPrtNo()+"3";
			// For example, PrtNo "A" gives the cache key "A3PromptCacheData".
			String mcacheData = prtNo+"PromptCacheData";
			tipFileNew = Controller_Pdf.createFolderFile(PDFNAME_TRANSCRIPTION);
			Controller_Pdf.mDomainOthersPdf.getCacheData(mBean_prompt, mcacheData, tipFileNew);
			Controller_Pdf.mDomain_DianZi_Pdf.downLoadPdf(mhandler,pdf_url, 0,tipFileNew);
		} catch (Exception e) {
			try {
				FileUtils.deleteFile(file.toString());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Answers the "genePackage" action.
	 */
	private void uploadSign(JSONArray args,CallbackContext callbackContext){
		try {
			Bean_PassPackage mBean_PassPackage = ModelJson2Object.parseJson2Object(Bean_PassPackage.class, args.getJSONObject(0));
			// Success returns the package. Any failure is reported through error.
			callbackContext.success(Controller_Pdf.getInstance(cordova).getpackage(mBean_PassPackage));
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.toString());
		}
	}
	
	private void singleSign(JSONArray args,CallbackContext callbackContext){
		try {
			Intent intent;
			intent = new Intent();
			Bean_InsureInsured mInsureInsured = ModelJson2Object.parseJson2Object(Bean_InsureInsured.class, args.getJSONObject(0));
			String str = mInsureInsured.getTop();
			int top ;
			try{
				top = Integer.parseInt(str);
				Log.e("String 转 int值", "rectF的值为："+str);
			}catch(Exception e){
				top=543;
			}
			intent.putExtra("rectF", top);
			intent.putExtra("AppId", mInsureInsured.getAppId());
			intent.putExtra("InsuId", mInsureInsured.getInsuId());
			intent.putExtra("insuName", mInsureInsured.getInsuName());
			intent.putExtra("assuName", mInsureInsured.getAssuName());
			String flag = mInsureInsured.getFlag();
			//判断投保人 被保人状态
			boolean isApp = mInsureInsured.isType();
			File pdfFile;
			Class previewClass;
			// The show flag is checked first, whatever isType says. It opens the signed preview of
			// singleSign.pdf without a PrtNo or polFlag extra.
			if(showState.equals(flag)) {
				//显示电子文件
				pdfFile = Controller_Pdf.createFolderFile(PDFNAME_SINGLESIGN);
				previewClass = PDFPreviewSignedActivity.class;
			} else if (isApp) {
				// Null unless initDownload ran with signType "signApp".
				pdfFile = singleSignFile;
				previewClass = PDFPreviewApplicantActivity.class;
				Controller_Pdf.mDomain_DianZi_Pdf.setPolFlag(mInsureInsured);
				intent.putExtra("polFlag", mInsureInsured.isPolFlag());
				intent.putExtra("PrtNo", mInsureInsured.getPrtNo() + "1");
			} else {
				// Null unless initDownload ran with signType "signInsu".
				pdfFile = beibaoFile;
				previewClass = PDFPreviewRecognizeeActivity.class;
				intent.putExtra("PrtNo", mInsureInsured.getPrtNo() + "1");
			}
			Controller_Pdf.mDomain_DianZi_Pdf.addIntentData(cordova,flag, previewClass, pdfFile, intent);
			Controller_Pdf.mDomain_DianZi_Pdf.startActivity(intent, callbackContext, cordova);
		} catch (Exception e) {
			String msg = cordova.getActivity().getResources().getString(R.string.cano_prt);
			ToastTools.makeToast(cordova.getActivity(), msg, 0);
		}
	}

	private void signAll(Bean_InsureInsured mBean_InsureInsured)throws Exception {
		// Clears the file, reads its state, starts the download, and then passes that same state
		// to getCacheData, so the state is taken before the download begins.
		dianziFile = Controller_Pdf.createFolderFile(PDFNAME_INSUREINSURED);
		Controller_Pdf.mDomain_DianZi_Pdf.cleanFile(dianziFile);
		String state = Controller_Pdf.mDomain_DianZi_Pdf.getPdfState(mBean_InsureInsured, dianziFile);
		String pdf_url = Controller_Pdf.mDomain_DianZi_Pdf.getDownLoadUrl(mBean_InsureInsured);
		Controller_Pdf.mDomain_DianZi_Pdf.downLoadPdf(mhandler, pdf_url, 0,dianziFile);
		mController_Pdf.getCacheData(state, mBean_InsureInsured, dianziFile);
		
	}
	private void SignAPP(Bean_InsureInsured mBean_InsureInsured)throws Exception {
		// Uses the same file name as SignInsu, and only this path asks mDomain_SingleSign for the
		// PDF state.
		singleSignFile = Controller_Pdf.createFolderFile(PDFNAME_SINGLESIGN);
		Controller_Pdf.mDomain_DianZi_Pdf.cleanFile(singleSignFile);
		Controller_Pdf.mDomain_SingleSign.getPdfState(mBean_InsureInsured);
		String pdf_url = Controller_Pdf.mDomain_DianZi_Pdf.getDownLoadUrl(mBean_InsureInsured);
		Controller_Pdf.mDomain_DianZi_Pdf.downLoadPdf(mhandler, pdf_url, 0,singleSignFile);
		Controller_Pdf.mDomain_SingleSign.getDataCach(mBean_InsureInsured);
		
	}
	private void SignInsu(Bean_InsureInsured mBean_InsureInsured)throws Exception {
		beibaoFile = Controller_Pdf.createFolderFile(PDFNAME_SINGLESIGN);
		Controller_Pdf.mDomain_DianZi_Pdf.cleanFile(beibaoFile);
		String pdf_url = Controller_Pdf.mDomain_DianZi_Pdf.getDownLoadUrl(mBean_InsureInsured);
		Controller_Pdf.mDomain_DianZi_Pdf.downLoadPdf(mhandler, pdf_url, 0,beibaoFile);
		Controller_Pdf.mDomain_SingleSign.getbeibaoDataCach(mBean_InsureInsured);
	}
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates the
	 * plugin. Every message dismisses the progress dialog first, including code-0 messages from
	 * the other downloads.
	 */
	Handler mhandler = new  Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			ShowDialogClass.dismissDialog();
			Intent intent_hand = new Intent();
			try {
				switch (msg.what) {
				case AUTHPDFCODE:   //打开授权签名
					// Skips the editable preview if no declarationOfMinors call has set
					// beanPrompt.
					if (beanPrompt != null) {
						intent_hand.putExtra("PrtNo", beanPrompt.getPrtNo());
						Controller_Pdf.mDomain_DianZi_Pdf.addIntentData(cordova, editState, PDFPreviewAuthorizationActivity.class, authFileNew, intent_hand);
						// Passes a null callback, so this preview is not linked to a JavaScript
						// callback.
						Controller_Pdf.mDomain_DianZi_Pdf.startActivity(intent_hand, null, cordova);
					}
					break;
				case SHOWPDFCODE: 	   //查看授权书
					// The read-only path passes a null activity class and sets no PrtNo, unlike
					// the AUTHPDFCODE path.
					Controller_Pdf.mDomain_DianZi_Pdf.addIntentData(cordova, showState, null, authFileNew, intent_hand);
					Controller_Pdf.mDomain_DianZi_Pdf.startActivity(intent_hand, null, cordova);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// A failure while opening a preview is only printed, and no toast or callback
				// follows.
				e.printStackTrace();
			}
			
		};
	};

}

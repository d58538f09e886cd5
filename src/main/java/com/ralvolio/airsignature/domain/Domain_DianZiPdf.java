/*
 * Handles the electronic proposal PDF: it downloads the file, works out the open mode from the
 * insured bean, rebuilds signature-cache data for re-signing, and launches the viewer activity.
 * Cached signature data lives in the "PDFFile" shared-preferences store under keys built from
 * PrtNo plus "1". getDataCach writes the comment cache and the insure cache, setPolFlag and
 * cleanResign read or reset them, and saveCacheTODB turns a saved cache back into address fields
 * for the JavaScript callback. Download and save both run on new threads and report back through a
 * Handler. The Cordova interface and token are captured only by getInstance(CordovaInterface).
 */
package com.ralvolio.airsignature.domain;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import cn.org.bjca.anysign.android.api.cachedata.CacheAnySignData;
import cn.org.bjca.anysign.gson.Gson;

import com.artifex.mupdflib.PdfPreviewHelper;
import com.eldevan.ebz.EBaoApplication;
import com.ralvolio.airsignature.acitivity.PDFPreviewSignedActivity;
import com.ralvolio.airsignature.bean.Bean_InsureInsured;
import com.ralvolio.airsignature.bean.Bean_PassPackage;
import com.ralvolio.airsignature.utils.CreateCAEncryptionpackage;
import com.ralvolio.airsignature.utils.FileUtils;
import com.ralvolio.airsignature.utils.IsEmpUtils;
import com.ralvolio.airsignature.utils.SharedPDataUtils;
import com.ralvolio.airsignature.utils.ToastTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONObject;

public class Domain_DianZiPdf {
	private static final String ERRORPRTNO = "errorPrtNO";//PrtNo号为空的错误
	private static final String EDITPDF = "editPDF";// PDF状态(编辑)
	private static final String PREVIEWPDF = "previewPDF";////第一次看预览整个 PDF文档
	private static final String RESIGNPDF = "resignPDF";//重签
	private static final String INSUSINGFLAG = "insuSingFlag";// 被保人的标志量
	private static final String APPSINGFLAG = "appSignFlag"; // 申请人的标志量
	private static final String TRANSCRIPTIONFLAG = "transcriptionFlag";// 转录(认读)的标志量
	/**
	 * Assigned only when getInstance(CordovaInterface) creates the singleton, then appended to
	 * every download URL.
	 */
	private static String token = null;
	static final String SHOWSTATE = "show";// PDF状态(显示已保存的PDF)
	private final String applicantSign = "投保人签名";// 投保人的标签
	private final String insuredSign = "被保险人（或其他法定监护人）签名"; // 被保人的标签
	private final String copy1 = "本人已阅读保险条款、产品说明书和投保提示书，了解本产品的特点和保单利益的不确定性。";// 转录1
	private final String copy2 = "本人已阅读";
	final int SAVECACHESUCCESS=1;

	private static Domain_DianZiPdf mDomain_DianZi_Pdf;
	private static CordovaInterface mCordova;

	/**
	 * 根据状态获取pdf下载地址
	 *
	 * @param mBeanInsureInsured
	 * @return 状态为show时返回proposalPdfBEPAddr 否则返回proposalPdfAddr
	 */
	public String getDownLoadUrl(Bean_InsureInsured mBeanInsureInsured) {
		String state = mBeanInsureInsured.getFlag();
		String proposalPdfAddr = mBeanInsureInsured.getProposalPdfAddr();
		String proposalPdfBEPAddr =mBeanInsureInsured.getProposalPdfBEPAddr();
		return "show".equals(state)?proposalPdfBEPAddr:proposalPdfAddr;
	}

	/**
	 * 下载pdf文件到本地文件夹
	 */
	public void downLoadPdf(final Handler mHandler,final String mPdfUrl,final int messageNum, final File f) {
		// Runs on a background thread. The handler gets messageNum only after the whole stream has
		// been copied; on any failure it gets 0 and a partly written file is deleted.
		new Thread() {
			@Override
			public void run() {
				FileOutputStream fos = null;
				InputStream in = null;
				int len = 0;
				try {
					byte image[] = new byte[8 * 1024];// 缓存
					// The token is joined with '&', so mPdfUrl is expected to already carry a
					// query string.
					String url = mPdfUrl+"&__token="+token;
					URL key = new URL(url);
					in = key.openStream();// 网络连接,建立和文件的输入流
					fos = new FileOutputStream(f);// 文件输出流
					while ((len = in.read(image)) != -1) {
						fos.write(image, 0, len);
					}
					// This is reached only after the read loop hits end of stream, so messageNum
					// always means a complete file.
					Message msg = new Message();
					msg.obj = in;
					msg.what=messageNum;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// 下载失败，流在finally中关闭；删掉写了一半的文件，并以0通知handler(只关闭进度框)
					if (fos != null) {
						f.delete();
					}
					mHandler.sendEmptyMessage(0);
					return;
				} finally {
					try {
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	/**
	 * 判断是不是有缓存
	 * @param AppSingAddr
	 * @param TranscriptionAddr
	 * @param InsuSingAddr
	 * @return
	 */
	public boolean isHaveCache(String AppSingAddr, String TranscriptionAddr,
			String InsuSingAddr) {
		// Returns true if at least one of the three addresses is non-empty. getDataCach uses it to
		// guard getDataCachFromDB.
		return !IsEmpUtils.isEmptyOrNull(AppSingAddr) || !IsEmpUtils.isEmptyOrNull(TranscriptionAddr)
				|| !IsEmpUtils.isEmptyOrNull(InsuSingAddr);
	}

	/**
	 * 获取缓存到数据库的数据
	 *
	 * @param AppSingAddr
	 * @param TranscriptionAddr
	 * @param InsuSingAddr
	 * @param PrtNo
	 * @param signCaculationAddr
	 * @return
	 * @throws Exception
	 */
	public CacheAnySignData getDataCachFromDB(List<PdfPreviewHelper> mListPdfPreviewData,
			String AppSingAddr, String TranscriptionAddr, String InsuSingAddr,
			String PrtNo, String signCaculationAddr) throws Exception {
		byte[] InsuDateBytes = null;
		Gson gs = new Gson();
		CacheAnySignData mCacheAnySignData = new CacheAnySignData();
		// The addresses are handled in a fixed order: insured, then transcription, then applicant.
		// That is also the order their helpers land in the list. Each call returns the bytes of
		// signCaculationAddr, so InsuDateBytes ends up the same whichever branch ran last. If all
		// three addresses are empty it stays null, which is why callers check isHaveCache first.
		if (!IsEmpUtils.isEmptyOrNull(InsuSingAddr)) {
			InsuDateBytes = getDataCachFromDataBase(
					InsuSingAddr, mListPdfPreviewData, gs, signCaculationAddr);
		}
		if (!IsEmpUtils.isEmptyOrNull(TranscriptionAddr)) {
			InsuDateBytes = getDataCachFromDataBase(
					TranscriptionAddr, mListPdfPreviewData, gs, signCaculationAddr);
		}
		if (!IsEmpUtils.isEmptyOrNull(AppSingAddr)) {
			InsuDateBytes = getDataCachFromDataBase(
					AppSingAddr, mListPdfPreviewData, gs, signCaculationAddr);
		}
		Base64.decode(InsuDateBytes, Base64.NO_WRAP);
		// The encoded cache data is the signCaculationAddr text, and the list holds the helpers
		// decoded above. Both go into one JSON string.
		mCacheAnySignData.setEncodeCacheData(new String(InsuDateBytes));
		mCacheAnySignData.setPdfPreviewDataList(mListPdfPreviewData);
		String insuCacheData = gs.toJson(mCacheAnySignData);
		//将签名数据存入sp
		SharedPDataUtils.saveUserData("PDFFile",
				PrtNo + "1" + "insureCacheData", insuCacheData);
		return mCacheAnySignData;
	}

	/**
	 * 获取缓存中的添加PreviewHeper list集合的数据的数据
	 *
	 * @param AppSingAddr
	 * @return
	 */

	public byte[] getDataCachFromDataBase(String AppSingAddr,
			List<PdfPreviewHelper> mListPdfPreviewData, Gson gs,
			String signCaculationAddr) {
		byte[] ApplyBytes = null;
		// ApplyBytes is always null at this point, so the method always returns the bytes of
		// signCaculationAddr. AppSingAddr only feeds the list.
		if (ApplyBytes == null) {
			ApplyBytes = signCaculationAddr.getBytes();
		}

		// The address must be Base64 of a JSON-serialized PdfPreviewHelper. The decoded helper is
		// appended to the caller's list as a side effect.
		byte[] decodedApply = Base64.decode(AppSingAddr, Base64.NO_WRAP);
		PdfPreviewHelper mPreviewHelper = gs.fromJson(new String(decodedApply),
				PdfPreviewHelper.class);
		mListPdfPreviewData.add(mPreviewHelper);
		return ApplyBytes;
	}

	/**
	 * PDF文件状态获取
	 *
	 * @param mBeanInsureInsured
	 * @return
	 */
	public String getPdfState(Bean_InsureInsured mBeanInsureInsured,File f){
		// A null PrtNo counts as present, because only the exact empty string fails this test.
		boolean existPrtNoFlag = !"".equals(mBeanInsureInsured.getPrtNo());
		boolean alterPDFStateFlag = "edit".equals(mBeanInsureInsured.getFlag());
		//case1 第一次打开pdf文件(没有改变量，有PrtNo没有改变变量)
		boolean previewPDFFlag = !mBeanInsureInsured.isReSign()&&existPrtNoFlag&&!alterPDFStateFlag;
		//case2 编辑pdf文件(有改变量，有PrtNo、有改变变量)
		boolean editPDFFlag = !mBeanInsureInsured.isReSign()&&existPrtNoFlag&&alterPDFStateFlag;
		//case3 重签(有改变量，有PrtNo、有改变变量)
		boolean resignPDFFlag =mBeanInsureInsured.isReSign()&&existPrtNoFlag&&alterPDFStateFlag;
		String state = null;
		// Only the first-preview state wipes every "PDFFile" entry and the local file, so the
		// document is shown fresh.
		if(previewPDFFlag){
			SharedPDataUtils.cleanData("PDFFile");
			FileUtils.RecursionDeleteFile(f);//清除之前写入的文件
			state = PREVIEWPDF;
		}else if(editPDFFlag){
			state = EDITPDF;
		}else if (resignPDFFlag){
			state= RESIGNPDF;
		}else{
			state = ERRORPRTNO;
		}
		return state;
	}

	/**
	 * 对传入的数据的条件判断
	 *
	 * @param mBeanInsureInsured
	 * @param mIntent
	 * @return
	 */
	public boolean isEmpty(Bean_InsureInsured mBeanInsureInsured, Intent mIntent) {

		Boolean flag = false;
		String AppId = mBeanInsureInsured.getAppId();
		String InsuId = mBeanInsureInsured.getInsuId();
		String InsuName = mBeanInsureInsured.getInsuName();
		String AssuName = mBeanInsureInsured.getAssuName();
		// Returns true, and fills the intent and appends to the log, only when both names are
		// non-empty. The two IDs may be empty and are still passed on. A failed log write does not
		// change the result.
		if (!IsEmpUtils.isEmptyOrNull(InsuName)&& !IsEmpUtils.isEmptyOrNull(AssuName)) {
				flag = true;
				mIntent.putExtra("AppId", AppId);
				mIntent.putExtra("InsuId", InsuId);
				mIntent.putExtra("insuName", InsuName);
				mIntent.putExtra("assuName", AssuName);

				try {//将传进来的数据存入caLog
					FileUtils.appendContent("/caLog.txt", "\n投保人id为: "+AppId);
					FileUtils.appendContent("/caLog.txt", "\n被保人id为: "+InsuId);
					FileUtils.appendContent("/caLog.txt", "\n被保人姓名为: "+InsuName);
					FileUtils.appendContent("/caLog.txt", "\n投保人姓名为: "+AssuName);
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return flag;
	}

	/**
	 * 向intent里面添加数据
	 * @param State
	 * @param activity
	 * @param f
	 * @param mIntent
	 */
	public void addIntentData(CordovaInterface cordova,String State,Class activity,File f,Intent mIntent) {
		Activity activity2 = cordova.getActivity();
		Uri uri = Uri.parse(f.getAbsolutePath());
		// The saved-PDF viewer is chosen for the "show" state. Every other state opens the
		// activity class the caller passed in.
		Class mClass = ("show".equals(State)) ? PDFPreviewSignedActivity.class
				: activity;
		mIntent.setData(uri);
		mIntent.setClass(activity2,mClass);
	}
	/**
	 * 启动Activity
	 *
	 * @param mIntent
	 */
	public void startActivity(Intent mIntent,CallbackContext callbackContext,CordovaInterface cordova) {
		mIntent.setAction("android.intent.action.VIEW");
		mIntent.putExtra("idleenabled", false);
		mIntent.putExtra("horizontalscrolling", false);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A null callbackContext leaves the stored context unchanged. saveCacheTODB later reports
		// its result through that stored context.
		if (callbackContext != null)
			EBaoApplication.getInstance().setCallbackContext(callbackContext);
		cordova.getActivity().startActivity(mIntent);
	}

	/**
	 * 清除文件夹
	 * @param f
	 * @throws IOException
	 */
	public void cleanFile(File f) throws IOException{
		FileUtils.deleteFile(f.toString());
	}

	/**
	 * 重签时清除responseState和缓存(除解密包之外的缓存)
	 *
	 * @param PrtNo
	 * @param callbackContext
	 * @throws IOException
	 */
	public void cleanResign(String PrtNo,CallbackContext callbackContext) throws IOException {
		// String plus char appends the digit, so PrtNo "P100" gives "P1001insureCacheData". Only
		// this entry is blanked, and the decryption packages stay.
		String key = PrtNo + '1' + "insureCacheData";
		SharedPDataUtils.saveUserData("PDFFile", key, "");
		SharedPDataUtils.getUserData("PDFFile", key);
		callbackContext.success("success");
	}

	/**
	 * 初始化
	 * @param f
	 * @param callbackContext
	 * @throws IOException
	 */
	public void cleanAll(File f,CallbackContext callbackContext) throws IOException{
		// Unlike cleanResign, this wipes every "PDFFile" entry, including decryption packages;
		// callbackContext may be null.
		FileUtils.RecursionDeleteFile(f);
		SharedPDataUtils.cleanData("PDFFile");
		if (callbackContext != null)
			callbackContext.success("success");
	}

	public void getCAPackage(Bean_PassPackage mboBeanpkg,JSONObject jsonObj) throws Exception{
		String PrtNo = mboBeanpkg.getPrtnum();
		String insuPrtNoCach = PrtNo + '1';
		String PrtNoA = PrtNo + '3';
		String PrtNoB = PrtNo + '4';
		//将解密包存入缓存
		CreateCAEncryptionpackage mCreateCAPackage = new CreateCAEncryptionpackage();
		// This uses the static mCordova, which is set only by getInstance(CordovaInterface).
		// Unlike Controller_Pdf.getpackage, it reads three packages (suffixes 1, 3 and 4) and
		// writes them into the caller's JSON object.
		mCreateCAPackage.getCAPackage(mboBeanpkg,mCordova.getActivity());
		String AnySignBag1 = SharedPDataUtils.getUserData("PDFFile",
				"insurePass" + insuPrtNoCach);
		String AnySignBag2 = SharedPDataUtils.getUserData("PDFFile",
				"PromptPass" + PrtNoA);
		String AnySignBag3 = SharedPDataUtils.getUserData("PDFFile",
				"authorizationPass" + PrtNoB);
		jsonObj.put("flag", "A");
		jsonObj.put("AnySignBag1",AnySignBag1);
		jsonObj.put("AnySignBag2",AnySignBag2);
		jsonObj.put("AnySignBag3",AnySignBag3);
	}

	/**
	 * 将数据存入缓存
	 *
	 * @param mBeanInsureInsured
	 * @param PrtNo
	 * @throws Exception
	 */
	public void getDataCach(Bean_InsureInsured mBeanInsureInsured,String PrtNo) throws Exception{
		// 存储PdfPreviewData的List用于重新PDF对应的区域加签
		ArrayList<PdfPreviewHelper> listPdfPreviewData = new ArrayList<PdfPreviewHelper>();
		String AppSingAddr = mBeanInsureInsured.getAppSignAddr();
		String InsuSingAddr = mBeanInsureInsured.getInsuSingAddr();
		String TranscriptionAddr = mBeanInsureInsured.getTranscriptionAddr();
		String signCaculationAddr_P = mBeanInsureInsured.getSignCaculationAddr_P();
		String wbAddr = mBeanInsureInsured.getWbAddr();
		// 将签名数据存入sp
		SharedPDataUtils.saveUserData("PDFFile", PrtNo + "1"
				+ "commentCacheData", wbAddr);
		// This calls the singleton rather than this, which is the same object when the instance
		// came from getInstance.
		if (mDomain_DianZi_Pdf.isHaveCache(AppSingAddr, TranscriptionAddr,InsuSingAddr)) {
			mDomain_DianZi_Pdf.getDataCachFromDB(listPdfPreviewData,
					AppSingAddr, TranscriptionAddr,
					InsuSingAddr, PrtNo, signCaculationAddr_P);
		}
	}
	/**
	 * 根据缓存的批注数据和投保人签名设置polFlag
	 */

	public void setPolFlag(Bean_InsureInsured mBeanInsureInsured) throws Exception{
		String AppSingAddr = mBeanInsureInsured.getAppSignAddr();
		String PrtNo=mBeanInsureInsured.getPrtNo()+'1';
		String commentCache=PrtNo+"commentCacheData";
		String insuCache=PrtNo+"insureCacheData";
		String pdfJsonStr=SharedPDataUtils.getUserData("PDFFile",commentCache);
		// polFlag is cleared only when it is currently true, the comment cache for PrtNo+"1" is
		// non-empty and an applicant signature address exists. In every other case it is left as
		// it is.
		if(mBeanInsureInsured.isPolFlag()&&!IsEmpUtils.isEmptyOrNull(pdfJsonStr)){
			if(!IsEmpUtils.isEmptyOrNull(AppSingAddr)){
				mBeanInsureInsured.setPolFlag(false);
			}}
	}

	/**
	 * 单例模式获取Domain_DianZiPdf对象
	 * @param cordova
	 * @return Domain_DianZiPdf
	 */
	public static Domain_DianZiPdf getInstance(CordovaInterface cordova) {
		if (mDomain_DianZi_Pdf == null) {
			mCordova=cordova;
			mDomain_DianZi_Pdf = new Domain_DianZiPdf();
			token= "YOUR_TOKEN";
		}
		return mDomain_DianZi_Pdf;
	}
	/**
	 * 单例模式获取Domain_DianZiPdf对象
	 */
	public static Domain_DianZiPdf getInstance() {
		// If this runs first, the singleton exists without mCordova or token. The cordova overload
		// then will not set them, because the instance is no longer null.
		if (mDomain_DianZi_Pdf == null) {
			mDomain_DianZi_Pdf = new Domain_DianZiPdf();
		}
		return mDomain_DianZi_Pdf;
	}

	public void saveCacheTODB(final String cacheData,final String PrtNo,final Activity activity,final Handler mHandle) throws Exception {

		final Gson gs = new Gson();
		final CacheAnySignData cacheAnySignData = gs.fromJson(cacheData, CacheAnySignData.class);
		final List<PdfPreviewHelper> pdflist = cacheAnySignData.getPdfPreviewDataList();
		// Nothing happens, and no callback is sent, if the list is empty, PrtNo is the empty
		// string, or the call repeats within 500 ms.
		if(pdflist.size()>0){
			if(!"".equals(PrtNo)){
				if(!ToastTools.isFastDoubleClick(500)){
					ToastTools.show(activity, "正在保存请稍等", 500);
					new Thread(){
						@Override
						public void run() {
							JSONObject jsobj = new JSONObject();
							String encodeCacheData = cacheAnySignData.getEncodeCacheData();
							try {
								// All five fields start as empty strings, so the callback always
								// carries every key even when no label matched.
								jsobj.put("signCaculationAddr_P", "");
								jsobj.put("appSignAddr", "");
								jsobj.put("insuSingAddr", "");
								jsobj.put("transcriptionAddr", "");
								jsobj.put("wbAddr", "");
								// Case 2 falls through to case 1 on purpose, so the second helper
								// and then the first are both mapped. A list longer than two maps
								// no helper at all.
								switch (pdflist.size()){
									case 2:
										String str = gs.toJson(pdflist.get(1));
										JSONObject object = new JSONObject(str);
										getSearchKeyType(object,str,jsobj,encodeCacheData,PrtNo);
									case 1:
										String str2 = gs.toJson(pdflist.get(0));
										JSONObject object2 = new JSONObject(str2);
										getSearchKeyType(object2, str2, jsobj, encodeCacheData, PrtNo);
										break;
								}
								EBaoApplication.getInstance().getCallbackContext()
										.success(jsobj);
								// No "1" is added here, so this matches the key written by
								// getDataCachFromDB only when the caller's PrtNo already ends with
								// that suffix.
								SharedPDataUtils.saveUserData("PDFFile", PrtNo+ "insureCacheData",cacheData);
								Message m = new Message();
								// The handler receives SAVECACHESUCCESS in arg1, not in what. If
								// an exception occurs, no message is sent.
								m.arg1=SAVECACHESUCCESS;
								mHandle.sendMessage(m);
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}.start();
				}

			}

		}

	}
	public void getSearchKeyType(JSONObject obj,String pdfDataStr,JSONObject jsonObj,String encodeCacheData,String PrtNo)throws Exception{
		String searchStr = obj.optString("searchKey");
		// This field is overwritten on each call with the same encodeCacheData, whichever label
		// matches.
		jsonObj.put("signCaculationAddr_P", encodeCacheData);
		// Matches the label text after trimming.
		switch (searchStr.trim()) {// 投保人数据
			case applicantSign:
				String insuDataAddr = Base64.encodeToString(pdfDataStr.getBytes(), Base64.DEFAULT);
				jsonObj.put("appSignAddr", insuDataAddr);
				break;
			case insuredSign:
				jsonObj.put("insuSingAddr", Base64.encodeToString(pdfDataStr.getBytes(), Base64.DEFAULT));
				break;
			case copy2:
			case copy1:
				String TranscriptionData = Base64.encodeToString(pdfDataStr.getBytes(), Base64.DEFAULT);
				// Either transcription label fills both transcriptionAddr and wbAddr. A searchKey
				// matching no label changes nothing beyond signCaculationAddr_P.
				jsonObj.put("wbAddr", encodeCacheData);
				jsonObj.put("transcriptionAddr", TranscriptionData);
				break;
		}
	}
}

/*
 * Shows a PDF in a MuPDF reader, collects two handwritten signatures (signature indexes 0 and 1)
 * and a handwritten comment through the signature SDK, and saves them. onCreate opens the
 * document, either reusing a core retained across a configuration change or loading the intent's
 * URI as bytes or as a path. It then runs createUI, restoreCacheData and initAnysignApi in that
 * order, because each step reads fields set by the one before. Each signature result becomes a
 * PdfPreviewHelper in pdfPreviewhelperList, and the page adapter draws it where a keyword search
 * lands. saveCacheData serialises that list, sends it through the application's callback context
 * on a worker thread, and stores it under PrtNo so a later launch can restore it.
 */
package com.ralvolio.airsignature.acitivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.cachedata.CacheAnySignData;
import cn.org.bjca.anysign.android.api.cachedata.CacheAnySignDataApi;
import cn.org.bjca.anysign.android.api.core.CommentObj;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.gson.Gson;

import com.artifex.mupdflib.CallbackApplication;
import com.artifex.mupdflib.FilePicker;
import com.artifex.mupdflib.Hit;
import com.artifex.mupdflib.LibraryUtils;
import com.artifex.mupdflib.MuPDFActivity;
import com.artifex.mupdflib.MuPDFAlert;
import com.artifex.mupdflib.MuPDFCore;
import com.artifex.mupdflib.MuPDFPageAdapter;
import com.artifex.mupdflib.MuPDFReaderView;
import com.artifex.mupdflib.MuPDFView;
import com.artifex.mupdflib.PDFPreviewGridActivity;
import com.artifex.mupdflib.PDFPreviewGridActivityData;
import com.artifex.mupdflib.PdfPreviewHelper;
import com.artifex.mupdflib.ReaderView;
import com.artifex.mupdflib.SearchTask;
import com.artifex.mupdflib.SearchTaskResult;
import com.artifex.mupdflib.Separation;
import com.artifex.mupdflib.SignType;
import com.artifex.mupdflib.ToolbarPreviewAdapter;
import com.artifex.mupdflib.TwoWayView;
import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.ralvolio.airsignature.utils.IsEmpUtils;
import com.ralvolio.airsignature.utils.SharedPDataUtils;
import com.ralvolio.config.AppConfig;
import com.ralvolio.utils.AssetUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FilePicker.FilePickerSupport only so performPickFor can remember the picker;
 * onActivityResult passes FILEPICK_REQUEST results back to it.
 */
public class PDFPreviewInsureInsuredActivity extends Activity implements FilePicker.FilePickerSupport {
	/**
	 * Minimum gap in milliseconds between toasts shown by makeToast. saveCacheData starts its
	 * worker only when makeToast shows a toast, so this also throttles saving.
	 */
	private static final int MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * Commitment text for the comment, chosen in onCreate from AppConfig.enabled. It is also the
	 * search key of the comment helper, so it must equal copy1 or copy2 or getSearchKeyType will
	 * not route that helper.
	 */
	private static String copy;
	/**
	 * Static so getAlertBuilder can hand out a builder without a reference to the activity; each
	 * onCreate overwrites it with the newest instance's builder.
	 */
	private static AlertDialog.Builder gAlertBuilder;

	/**
	 * Request codes for startActivityForResult; onActivityResult matches FILEPICK, PAGE_CHOICE and
	 * PROOF.
	 */
	private final int PRINT_REQUEST = 1;
	private final int FILEPICK_REQUEST = 2;
	private final int PAGE_CHOICE_REQUEST = 3;
	private final int PROOF_REQUEST = 4;

	/**
	 * Document engine used by every view, task and dialog here. It is null when no document is
	 * open, and many methods return early in that case.
	 */
	private MuPDFCore core;
	/**
	 * Last path segment of the opened file. It forms the preferences key "page"+mFileName, so the
	 * last viewed page is remembered per file name.
	 */
	private String mFileName;
	/**
	 * Orientation at creation. createUI compares it with the saved orientation to convert a saved
	 * page index between one-page and two-page mode.
	 */
	private int mOrientation;
	private FilePicker mFilePicker;

	private MuPDFReaderView mDocView;
	private View mButtonsView;
	/**
	 * Set by showButtons and never cleared here, so onSaveInstanceState records ButtonsHidden only
	 * if the delayed showButtons has not yet run.
	 */
	private boolean mButtonsVisible;
	private TwoWayView mPreview;
	private Button mSignToubaorenButton;
	private Button mSignBeitoubaorenButton;
	private Button mSaveButton;
	private LinearLayout mCloseButton;

	/**
	 * Signature SDK entry point. initAnysignApi builds it; the sign buttons open its dialogs and
	 * saveCacheData wraps it in a CacheAnySignDataApi.
	 */
	private SignatureAPI api;
	private AlertDialog mAlertDialog;
	/**
	 * Background task that blocks in core.waitForAlert. Each alert cycle replaces it, so at most
	 * one waits at a time.
	 */
	private AsyncTask<Void, Void, MuPDFAlert> mAlertTask;
	private AlertDialog.Builder mAlertBuilder;
	private ToolbarPreviewAdapter pdfPreviewPagerAdapter;

	/**
	 * Path returned by core.startProof. It is handed back to core.endProof when the proof activity
	 * returns.
	 */
	private String mProofFile;

	private final Handler mHandler = new Handler();
	/**
	 * Checked by the alert task and the dialog listeners; once false they stop replying to the
	 * engine and stop re-arming.
	 */
	private boolean mAlertsActive= false;
	private String mDocName;

	/**
	 * Page adapter that carries the signature pictures. The reader is switched to it whenever the
	 * picture list changes; the adapter first installed in createUI has none.
	 */
	private MuPDFPageAdapter adapter;

	/**
	 * Signature and comment images, each with its search key and target rectangles.
	 * restoreCacheData may replace the whole list with the cached one.
	 */
	private List<PdfPreviewHelper> pdfPreviewhelperList = new ArrayList<>();
	/**
	 * Intent extras set in onCreate. PrtNo prefixes every cache key; insuName/InsuId name signer 0
	 * and assuName/AppId name signer 1.
	 */
	private String PrtNo;
	private String InsuId;
	private boolean polFlag;
	private String assuName;
	private String insuName;
	private String AppId;
	/**
	 * isSigned is set by the sign-result listener and isCommented by the signature-result
	 * listener. Together with isStored they decide which prompt the close button shows.
	 */
	private boolean isSigned =false;
	private boolean isCommented =false;
	private boolean isStored =false;//标识文件是否已经存储
	private CacheAnySignData cacheAnySignData;
	/**
	 * Time in milliseconds of the last toast makeToast actually showed.
	 */
	private long lastClickTime=0;
	/**
	 * Returns whether the toast was shown. After a toast at 5000 ms, a call at 5600 ms (gap 600)
	 * is dropped and a call at 6100 ms (gap 1100) shows.
	 */
	public Boolean  makeToast(String text,int duration){
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			Toast.makeText(this, text, duration).show();
			lastClickTime = currentTime;
			return true;
		}
		return false;
	}
	public static AlertDialog.Builder getAlertBuilder() {
		return gAlertBuilder;
	}

	private Context getContext() {
		return this;
	}

	/**
	 * Arms one wait for an engine alert. The reply to each dialog, whether a button press or a
	 * cancel, calls this again, forming a loop that lasts until destroyAlertWaiter clears
	 * mAlertsActive.
	 */
	@SuppressLint("NewApi")
	public void createAlertWaiter() {
		mAlertsActive = true;
		// Cancels any earlier task and dialog first, so two waiters never compete for the same
		// alert.
		if (mAlertTask != null) {
			mAlertTask.cancel(true);
			mAlertTask = null;
		}
		if (mAlertDialog != null) {
			mAlertDialog.cancel();
			mAlertDialog = null;
		}
		mAlertTask = new AsyncTask<Void, Void, MuPDFAlert>() {
			@Override
			protected MuPDFAlert doInBackground(Void... arg0) {
				if (!mAlertsActive) return null;
				// Blocks on the background thread until the engine raises an alert. A null result,
				// from this call or from an inactive waiter, makes onPostExecute do nothing.
				return core.waitForAlert();
			}
			@Override
			protected void onPostExecute(final MuPDFAlert result) {
				if (result == null)
					return;
				// pressed[i] is the reply sent when dialog button i+1 is pressed. Buttons not set
				// by the switch below keep None.
				final MuPDFAlert.ButtonPressed pressed[] = new MuPDFAlert.ButtonPressed[3];
				for (int i = 0; i < 3; i++)
					pressed[i] = MuPDFAlert.ButtonPressed.None;
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mAlertDialog = null;
						if (mAlertsActive) {
							int index = 0;
							// Maps BUTTON1, BUTTON2 and BUTTON3 to indexes 0, 1 and 2 of pressed;
							// an unknown value falls back to index 0.
							switch (which) {
								case AlertDialog.BUTTON1: index=0; break;
								case AlertDialog.BUTTON2: index=1; break;
								case AlertDialog.BUTTON3: index=2; break;
							}
							result.buttonPressed = pressed[index];
							// Send the user's response to the core engine.
							core.replyToAlert(result);
							// Re-arms so the next alert from the engine is also caught.
							createAlertWaiter();
						}
					}
				};
				// Create a new alert dialog
				mAlertDialog = mAlertBuilder.create();
				mAlertDialog.setTitle(result.title);
				mAlertDialog.setMessage(result.message);
				// Add the appropriate buttons
				switch (result.buttonGroupType) {
					// OkCancel deliberately falls through into Ok so both buttons are added, and
					// YesNoCancel falls through into YesNo the same way.
					case OkCancel:
						mAlertDialog.setButton(AlertDialog.BUTTON2, getString(R.string.cancel), listener);
						pressed[1] = MuPDFAlert.ButtonPressed.Cancel;
					case Ok:
						mAlertDialog.setButton(AlertDialog.BUTTON1, getString(R.string.okay), listener);
						pressed[0] = MuPDFAlert.ButtonPressed.Ok;
						break;
					case YesNoCancel:
						mAlertDialog.setButton(AlertDialog.BUTTON3, getString(R.string.cancel), listener);
						pressed[2] = MuPDFAlert.ButtonPressed.Cancel;
					case YesNo:
						mAlertDialog.setButton(AlertDialog.BUTTON1, getString(R.string.yes), listener);
						pressed[0] = MuPDFAlert.ButtonPressed.Yes;
						mAlertDialog.setButton(AlertDialog.BUTTON2, getString(R.string.no), listener);
						pressed[1] = MuPDFAlert.ButtonPressed.No;
						break;
				}
				// Dismissing with back or an outside touch still replies None, so the engine is
				// not left waiting for an answer.
				mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mAlertDialog = null;
						if (mAlertsActive) {
							result.buttonPressed = MuPDFAlert.ButtonPressed.None;
							core.replyToAlert(result);
							createAlertWaiter();
						}
					}
				});
				mAlertDialog.show();
			}
		};
		// Runs on its own PDFPreview2ThreadPerTaskExecutor rather than AsyncTask's default serial
		// executor.
		mAlertTask.executeOnExecutor(new PDFPreview2ThreadPerTaskExecutor());
	}

	/**
	 * Clears mAlertsActive before cancelling the dialog, so the dialog's cancel listener neither
	 * replies nor re-arms during teardown.
	 */
	public void destroyAlertWaiter() {
		mAlertsActive = false;
		if (mAlertDialog != null) {
			mAlertDialog.cancel();
			mAlertDialog = null;
		}
		if (mAlertTask != null) {
			mAlertTask.cancel(true);
			mAlertTask = null;
		}
	}

	/**
	 * Keeps the text after the last '/', so "/sdcard/docs/a.pdf" gives "a.pdf", or the whole path
	 * when there is no slash. Sets and returns core, or returns null if the engine throws or runs
	 * out of memory.
	 */
	private MuPDFCore openFile(String path)
	{
		int lastSlashPos = path.lastIndexOf('/');
		mFileName = new String(lastSlashPos == -1
				? path
				: path.substring(lastSlashPos+1));
		try
		{
			core = new MuPDFCore(this, path);
			// Clears grid thumbnail data kept from a previously opened document.
			PDFPreviewGridActivityData.set(null);
		}
		catch (Exception e)
		{
			return null;
		}
		catch (OutOfMemoryError e) {
			//  out of memory is not an Exception, so we catch it separately.
			return null;
		}
		return core;
	}

	/**
	 * Same as openFile for an in-memory document; magic is the intent's MIME type. mFileName is
	 * not changed here, so page memory keeps whatever name was set before.
	 */
	private MuPDFCore openBuffer(byte buffer[], String magic)
	{
		try
		{
			core = new MuPDFCore(this, buffer, magic);
			PDFPreviewGridActivityData.set(null);
		}
		catch (Exception e)
		{
			return null;
		}
		catch (OutOfMemoryError e) {
			//  out of memory is not an Exception, so we catch it separately.
			return null;
		}
		return core;
	}
	/**
	 * Converts the reader index to a thumbnail position. In two-page mode spread 3 maps to page 5
	 * (3*2-1), the inverse of the PAGE_CHOICE conversion in onActivityResult.
	 */
	private void setCurrentlyViewedPreview() {
		int position = mDocView.getDisplayedViewIndex();
		if(core.getDisplayPages()==2) {
			position=position*2-1;
		}
		pdfPreviewPagerAdapter.setCurrentlyViewing(position);
		centerPreviewAtPosition(position);
	}
	/**
	 * Scrolls the thumbnail strip so the item sits mid-strip. With a width of 1000 and items 200
	 * wide, the offset is 400 for one page and 300 for a two-page pair.
	 */
	public void centerPreviewAtPosition(int pos) {
		// only matters if we have items
		if(mPreview.getChildCount()>0) {
			// get the width used by an item
			int itemWidth = mPreview.getChildAt(0).getMeasuredWidth();
			// item exists already?
			if(itemWidth>0) {
				if(core.getDisplayPages()==2){
					mPreview.setSelectionFromOffset(pos, ((mPreview.getWidth() / 2) - itemWidth));
				}else {
					mPreview.setSelectionFromOffset(pos, ((mPreview.getWidth() / 2) - (itemWidth / 2)));
				}
			}
		}
	}
	public boolean isProofing() {
		// Proof documents are recognised by the engine's format string; createUI and
		// OnSepsButtonClick depend on this.
		return core.fileFormat().equals("GPROOF");
	}
	@Override
	@SuppressLint({"StringFormatMatches", "NewApi"})
	public void onCreate(Bundle savedInstanceState)
	{


		super.onCreate(savedInstanceState);
		LibraryUtils.reloadLocale(getApplicationContext());
		mAlertBuilder = new AlertDialog.Builder(this);
		this.gAlertBuilder = mAlertBuilder;


		// Chooses the commitment text. It must stay equal to copy1 or copy2, and the comment
		// object's keyword is the shorter text.
		if(AppConfig.enabled){
			copy = "本人已阅读";
		}
		else {
			copy = "本人已阅读保险条款、产品说明书和投保提示书，了解本产品的特点和保单利益的不确定性。";
		}
		// Reuses the core handed over by onRetainNonConfigurationInstance after a rotation, so the
		// document is not reopened.
		if (core == null) {
			core = (MuPDFCore) getLastNonConfigurationInstance();

			if (savedInstanceState != null && savedInstanceState.containsKey("FileName")) {
				mFileName = savedInstanceState.getString("FileName");
			}
		}
		if (core == null) {
			Intent intent = getIntent();
			if (Intent.ACTION_VIEW.equals(intent.getAction()))
			{
				Uri uri = intent.getData();
				// Signer and cache identifiers come from intent extras. A missing extra leaves the
				// field null, and PrtNo then turns cache keys into "null"+suffix through string
				// concatenation.
				PrtNo =intent.getStringExtra("PrtNo");
				AppId =intent.getStringExtra("AppId");
				InsuId =intent.getStringExtra("InsuId");
				assuName =intent.getStringExtra("assuName");
				insuName =intent.getStringExtra("insuName");
				polFlag = intent.getBooleanExtra("polFlag",false);
				// Vertical position used as the top of the signature rectangles, read from the
				// "rectF" extra with 543 as the default.
				top = intent.getIntExtra("rectF",543);
				polFlag = intent.getBooleanExtra("polFlag", false);
				byte[] buffer = null;
				// Reads content URIs fully into memory. If that throws, it looks up the DATA
				// column and retries with the file path via openFile below.
				if (uri.toString().startsWith("content://"))
				{
					String reason = null;
					try {
						buffer = AssetUtils.readBytes(getContentResolver().openInputStream(uri));
					}
					catch (java.lang.OutOfMemoryError e)
					{
						//  out of memory is not an Exception, so we catch it separately.
						reason = e.toString();
					}
					catch (Exception e) {
						// Fall back to the file path stored in the content provider
						try {
							// A non-null DATA value replaces uri with that path; a null value
							// records a reason and ends the activity through the dialog.
							Cursor cursor = getContentResolver().query(uri, new String[]{ MediaStore.Images.ImageColumns.DATA }, null, null, null);
							if (cursor.moveToFirst()) {
								String str = cursor.getString(0);
								if (str == null) {
									reason = "Couldn't parse data in intent";
								} else {
									uri = Uri.parse(str);
								}
							}
							cursor.close();
						} catch (Exception e2) {
							reason = e2.toString();
						}
					}
					// Any recorded failure shows a dialog whose button finishes the activity, and
					// onCreate returns before any UI is built.
					if (reason != null) {
						Resources res = getResources();
						AlertDialog alert = mAlertBuilder.create();
						alert.setTitle(String.format(res.getString(R.string.cannot_open_document_Reason), reason));
						alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dismiss),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								});
						alert.show();
						return;
					}
				}
				if (buffer != null) {
					core = openBuffer(buffer, intent.getType());
				} else {
					// Uses the decoded path of the URI, or the whole URI string when it has no
					// path.
					String path = Uri.decode(uri.getEncodedPath());
					if (path == null) {
						path = uri.toString();
					}
					core = openFile(path);
				}
				// Clears the search result left from a previous document.
				SearchTaskResult.set(null);
				// A document with no pages is treated as a failure to open.
				if (core != null && core.countPages() == 0) {
					core = null;
				}
			}
			if (core != null && core.needsPassword()) {
				// The password comes from the "password" extra; the authentication result is not
				// checked, so only the page count check below can reject the document.
				String key = intent.getStringExtra("password");
				core.authenticatePassword(key);
			}
			if (core != null && core.countPages() == 0) {
				core = null;
			}
		}
		if (core == null)
		{
			AlertDialog alert = mAlertBuilder.create();
			alert.setTitle(R.string.cannot_open_document);
			alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dismiss),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			alert.show();
			return;
		}

		// Landscape shows two pages per view and portrait shows one. That mode drives every
		// page-index conversion in this class.
		mOrientation = getResources().getConfiguration().orientation;
		if(mOrientation == Configuration.ORIENTATION_LANDSCAPE)
			core.setDisplayPages(2);
		else
			core.setDisplayPages(1);
		//生成UI
		createUI(savedInstanceState);
		// Must run after createUI, which sets adapter, mDocView and mSearchTask, and before
		// initAnysignApi, which reads cacheAnySignData.
		restoreCacheData();
		// 初始化anysignAPI
		initAnysignApi();

	}
	private int top;

	/**
	 * First adds any cached comment image. Then, if a full cache exists, its helper list replaces
	 * pdfPreviewhelperList, dropping that comment helper from the field. A non-empty result goes
	 * to the adapter, and the first helper's key is searched so the reader jumps to it.
	 */
	private void restoreCacheData() {
		Gson gson = new Gson();
		String insureCacheData = SharedPDataUtils.getUserData("PDFFile",PrtNo+"insureCacheData");
		String commentCacheData = SharedPDataUtils.getUserData("PDFFile",PrtNo+"commentCacheData");
		//如果缓存出签名，获取缓存的签名
		if (!IsEmpUtils.isEmptyOrNull(commentCacheData)) {
			restoreCacheSignData(commentCacheData);
		}

		if (!IsEmpUtils.isEmptyOrNull(insureCacheData)){
			cacheAnySignData = gson.fromJson(insureCacheData, CacheAnySignData.class);
		}


		//把缓存的已经签署的图片传递给adapter
		if (cacheAnySignData != null) {
			pdfPreviewhelperList = cacheAnySignData.getPdfPreviewDataList();
		}
		// The null check is needed because the cached list replaces the field and may itself be
		// null.
		if (pdfPreviewhelperList != null && pdfPreviewhelperList.size() > 0) {
			adapter.setSignPicList(pdfPreviewhelperList);
			adapter.notifyDataSetChanged();
			mDocView.setAdapter(adapter);
			search(-1, pdfPreviewhelperList.get(0).getSearchKey());
		}
	}

	/**
	 * Wraps the cached base64 image in a comment helper keyed by copy, using the same fixed
	 * rectangle as the listeners. It then refreshes the reader and searches the first helper's
	 * key.
	 */
	private void restoreCacheSignData(String commentCacheData) {
		PdfPreviewHelper helper = new PdfPreviewHelper();
		helper.setSignPicBase64(commentCacheData);
		helper.setSearchKey(copy);
		helper.setSignType(SignType.SIGN_TYPE_COMMENT);


		RectF rectF = new RectF();
		rectF.left = 175;
		rectF.top = 200;
		rectF.right = 975;
		rectF.bottom = 210;
		RectF[] rectFs = new RectF[1];
		rectFs[0] = rectF;
		helper.setRectFs(rectFs);
		pdfPreviewhelperList.add(helper);
		adapter.setSignPicList(pdfPreviewhelperList);
		mDocView.setAdapter(adapter);
		search(-1, pdfPreviewhelperList.get(0).getSearchKey());
	}

	/**
	 * 初始化anysign
	 */
	private void initAnysignApi() {

		// Global SDK setting, assigned before the SignatureAPI object is created.
		AnySignBuild.Default_Cert_EncAlg = "SM2";
		api = new SignatureAPI(this);
		api.setChannel("YOUR_CHANNEL_ID");
		//设置签名原文
		OriginalContent originalContent = new OriginalContent(12, "123".getBytes(), PrtNo);
		api.setOrigialContent(originalContent);

		//设置一个手签对象
		//设置签名人
		Signer signer =new Signer(insuName, InsuId);
		//配置对象回调序号以及签名域位置信息
		SignRule kwRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
		SignRule.KWRule rule = new SignRule.KWRule("投保人签名", SignRule.KWRule.SigAlignMethod.to_right_of_keyword,1,1,1);
		kwRule.setKWRule(rule);
		SignatureObj signatureObj = new SignatureObj(0,kwRule,signer);
		signatureObj.signName="投保人签名";
		signatureObj.antialias=true;
		signatureObj.single_height=80.0f;
		signatureObj.single_width=80.0f;
		signatureObj.nessesary=true;
		api.addSignatureObj(signatureObj);

		//set insured
		signer = new Signer(assuName, AppId);
		//配置对象回调序号以及签名域位置信息
		kwRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
		rule = new SignRule.KWRule("被保险人（或其他法定监护人）签名", SignRule.KWRule.SigAlignMethod.to_right_of_keyword, 1, 1, 1);
		kwRule.setKWRule(rule);
		SignatureObj assuSignatureObj = new SignatureObj(1,kwRule,signer);
		assuSignatureObj.antialias=true;
		assuSignatureObj.single_height=80.0f;
		assuSignatureObj.single_width=80.0f;
		assuSignatureObj.nessesary=true;
		assuSignatureObj.signName="被投保人签名";
		api.addSignatureObj(assuSignatureObj);
		//设置一个手批对象
		Signer commentSigner =new Signer(insuName, InsuId);
		//配置对象回调序号以及签名域位置信息
		SignRule kwRule_hp = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
		SignRule.KWRule rule_hp = new SignRule.KWRule("本人已阅读", 210, -90, 0, 0);
		kwRule_hp.setKWRule(rule_hp);
		CommentObj commentObj = new CommentObj(0,kwRule_hp,commentSigner);
		commentObj.mass_dlg_type = CommentInputType.Normal;
		commentObj.mass_words_in_single_line = 11;
		commentObj.commitment = copy;
		commentObj.mass_word_height=100;
		commentObj.mass_word_width=100;
		commentObj.nessesary=false;
		commentObj.antialias=true;
		commentObj.penSize=5;
		api.addCommentObj(commentObj);

		// 恢复缓存签名信息
		if (cacheAnySignData != null) {
			cacheAnySignDataApi = new CacheAnySignDataApi(api);
			cacheAnySignDataApi.restoreCacheAnySignData(PrtNo, PrtNo, cacheAnySignData);
		}

		//添加手批监听对象
		api.setOnCommentPicResultListener(new OnSignatureResultListener() {
			@Override
			public void onDismiss(int type, SignatureType signatureType) {

			}

			@Override
			public void onCancel(int type, SignatureType signatureType) {

			}

			@Override
			public void onSignResult(List<SignResult> signResultList) {
				for (SignResult result : signResultList) {
					Bitmap signBmp = result.signature;
					if (result.signType == SignatureType.SIGN_TYPE_COMMENT) {
						boolean isExist = false;

						for (PdfPreviewHelper helper : pdfPreviewhelperList) {
							if (copy.equals(helper.getSearchKey())) {
								isExist = true;
								//更新缓存数据
								byte[] cacheSignBytes = bitmap2Bytes(signBmp, Bitmap.CompressFormat.PNG);
								String newCacheSign = Base64.encodeToString(cacheSignBytes, Base64.NO_WRAP);
								helper.setSignPicBase64(newCacheSign);
								//把签名保存起来
								saveCommentPic(newCacheSign);
								break;
							}
						}
						if (!isExist) {//手签第一次，先创建对象
							PdfPreviewHelper helper = new PdfPreviewHelper();
							byte[] cacheSignBytes = bitmap2Bytes(signBmp, Bitmap.CompressFormat.PNG);
							String newCacheSign = Base64.encodeToString(cacheSignBytes, Base64.NO_WRAP);
							helper.setSignPicBase64(newCacheSign);
							saveCommentPic(newCacheSign);
							helper.setSearchKey(copy);
							helper.setSignType(SignType.SIGN_TYPE_COMMENT);

							RectF rectF = new RectF();
							rectF.left = 175;
							rectF.top = 200;
							rectF.right =975;
							rectF.bottom = 210;
							RectF[] rectFs = new RectF[1];
							rectFs[0] = rectF;
							helper.setRectFs(rectFs);

							pdfPreviewhelperList.add(helper);
						}
					}
				}
			}
		});

		//添加对手签结果监听对象的回调
		api.setOnSignatureResultListener(new OnSignatureResultListener() {
			@Override
			public void onDismiss(int type, SignatureType signatureType) {

			}

			@Override
			public void onCancel(int type, SignatureType signatureType) {

			}

			@Override
			public void onSignResult(List<SignResult> signResultList) {
				isCommented = true;
				for (SignResult result : signResultList) {
					Bitmap signBmp = result.signature;
					if (result.signType == SignatureType.SIGN_TYPE_SIGN) {
						boolean isExist = false;

						for (PdfPreviewHelper helper : pdfPreviewhelperList) {
							if ("投保人签名".equals(helper.getSearchKey())) {
								isExist = true;
								//更新缓存数据
								byte[] cacheSignBytes = bitmap2Bytes(signBmp, Bitmap.CompressFormat.PNG);
								String newCacheSign = Base64.encodeToString(cacheSignBytes, Base64.NO_WRAP);
								helper.setSignPicBase64(newCacheSign);
								break;
							}
						}
						if (!isExist) {//手签第一次，先创建对象
							PdfPreviewHelper helper = new PdfPreviewHelper();

							byte[] cacheSignBytes = bitmap2Bytes(signBmp, Bitmap.CompressFormat.PNG);
							String newCacheSign = Base64.encodeToString(cacheSignBytes, Base64.NO_WRAP);
							helper.setSignPicBase64(newCacheSign);
							helper.setSearchKey("投保人签名");
							helper.setSignType(SignType.SIGN_TYPE_SIGN);

							RectF rectF = new RectF();
							rectF.left = 172;
							rectF.top = top;
							rectF.right = 252;
							rectF.bottom = 558;
							RectF[] rectFs = new RectF[1];
							rectFs[0] = rectF;
							helper.setRectFs(rectFs);
							pdfPreviewhelperList.add(helper);
						}
					} else if (result.signType == SignatureType.SIGN_TYPE_COMMENT) {
						boolean isExist = false;
						for (PdfPreviewHelper helper : pdfPreviewhelperList) {
							if (copy.equals(helper.getSearchKey())) {
								isExist = true;
								//更新缓存数据
								byte[] cacheSignBytes = bitmap2Bytes(signBmp, Bitmap.CompressFormat.PNG);
								String newCacheSign = Base64.encodeToString(cacheSignBytes, Base64.NO_WRAP);
								helper.setSignPicBase64(newCacheSign);
								saveCommentPic(newCacheSign);
								break;
							}
						}
						if (!isExist) {//手签第一次，先创建对象
							PdfPreviewHelper helper = new PdfPreviewHelper();

							byte[] cacheSignBytes = bitmap2Bytes(signBmp, Bitmap.CompressFormat.PNG);
							String newCacheSign = Base64.encodeToString(cacheSignBytes, Base64.NO_WRAP);
							helper.setSignPicBase64(newCacheSign);
							saveCommentPic(newCacheSign);

							helper.setSearchKey(copy);
							helper.setSignType(SignType.SIGN_TYPE_COMMENT);

							RectF rectF = new RectF();
							rectF.left = 175;
							rectF.top = 200;
							rectF.right = 975;
							rectF.bottom = 210;
							RectF[] rectFs = new RectF[1];
							rectFs[0] = rectF;
							helper.setRectFs(rectFs);
							pdfPreviewhelperList.add(helper);
						}
					}

				}
				search(-1, "投保人签名");
			}
		});

		//添加对手签结果监听对象的回调
		api.setOnSignResultListener(new OnSignatureResultListener() {
			@Override
			public void onDismiss(int type, SignatureType signatureType) {

			}

			@Override
			public void onCancel(int type, SignatureType signatureType) {

			}

			@Override
			public void onSignResult(List<SignResult> signResultList) {
				isSigned=true;
				for (SignResult result : signResultList) {
					Bitmap signBmp = result.signature;
					//根据索引获取对应的图片
					if (result.signIndex == 0) {
						boolean isExist = false;

						for (PdfPreviewHelper helper : pdfPreviewhelperList) {
							if ("投保人签名".equals(helper.getSearchKey())) {
								isExist = true;
								//更新缓存数据
								byte[] cacheSignBytes = bitmap2Bytes(signBmp, Bitmap.CompressFormat.PNG);
								String newCacheSign = Base64.encodeToString(cacheSignBytes, Base64.NO_WRAP);
								helper.setSignPicBase64(newCacheSign);
								break;
							}
						}
						if (!isExist) {//手签第一次，先创建对象
							PdfPreviewHelper helper = new PdfPreviewHelper();


							byte[] cacheSignBytes = bitmap2Bytes(signBmp, Bitmap.CompressFormat.PNG);

							String newCacheSign = Base64.encodeToString(cacheSignBytes, Base64.NO_WRAP);

							helper.setSignPicBase64(newCacheSign);

							helper.setSearchKey("投保人签名");
							helper.setSignType(SignType.SIGN_TYPE_SIGN);
							//保存的结果需要是base64编码

							RectF rectF = new RectF();
							rectF.left = 172;
							rectF.top = top;
							rectF.right = 252;
							rectF.bottom = 558;
							RectF[] rectFs = new RectF[1];
							rectFs[0] = rectF;
							helper.setRectFs(rectFs);
							pdfPreviewhelperList.add(helper);
						}
					}
					if (result.signIndex == 1) {
						boolean isExist = false;

						for (PdfPreviewHelper helper : pdfPreviewhelperList) {
							if ("被保险人（或其他法定监护人）签名".equals(helper.getSearchKey())) {
								isExist = true;
								//更新缓存数据
								byte[] cacheSignBytes = bitmap2Bytes(signBmp, Bitmap.CompressFormat.PNG);
								String newCacheSign = Base64.encodeToString(cacheSignBytes, Base64.NO_WRAP);
								helper.setSignPicBase64(newCacheSign);

								break;
							}
						}
						if (!isExist) {//手签第一次，先创建对象
							PdfPreviewHelper helper = new PdfPreviewHelper();


							byte[] cacheSignBytes = bitmap2Bytes(signBmp, Bitmap.CompressFormat.PNG);

							String newCacheSign = Base64.encodeToString(cacheSignBytes, Base64.NO_WRAP);

							helper.setSignPicBase64(newCacheSign);

							helper.setSearchKey("被保险人（或其他法定监护人）签名");
							helper.setSignType(SignType.SIGN_TYPE_SIGN);

							RectF rectF = new RectF();
							rectF.left = 380;
							rectF.top = top;
							rectF.right = 710;
							rectF.bottom = 537;
							RectF[] rectFs = new RectF[1];
							rectFs[0] = rectF;
							helper.setRectFs(rectFs);
							pdfPreviewhelperList.add(helper);
						}
					}

					// Inside the loop, so the adapter reset and the search run once per result,
					// not once per batch.
					adapter.setSignPicList(pdfPreviewhelperList);
					mDocView.setAdapter(adapter);
					search(-1, "被保险人（或其他法定监护人）签名");
				}

			}
		});
	}

	/*
			 * 存储下来可以给下次页面使用
			 * 缓存手签数据,下次启动应用的时候需要使用
			 * */
	protected void saveCommentPic(String signPicBase64) {
		SharedPDataUtils.saveUserData("PDFFile",PrtNo+"commentCacheData",signPicBase64);
	}
	/**
	 * Starts a search for key from the current view index across every page, passing direction
	 * unchanged. The overridden onTextFound in createUI moves the reader to the hit.
	 */
	private void search(int direction, String key) {
		int displayPage = mDocView.getDisplayedViewIndex();
		SearchTaskResult.get();
		int pageCount = core.countPages();
		mSearchTask.go(key, direction, displayPage, pageCount);
	}
	private CacheAnySignDataApi cacheAnySignDataApi;
	private SearchTask mSearchTask;



	/**
	 * Returns null for a null bitmap. PNG is lossless, so the quality of 100 has no effect on it.
	 */
	private byte[] bitmap2Bytes(Bitmap bm, Bitmap.CompressFormat format) {
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(format, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Builds the reader, the search task and the button overlay, wires the buttons, restores the
	 * last viewed page and sets the content view. Returns without a UI when no document is open.
	 */
	public void createUI(Bundle savedInstanceState) {
		if (core == null)
			return;
		// First create the document view
		mDocView = new MuPDFReaderView(this) {
			@Override
			protected void onMoveToChild(int i) {
				updatePageNumView(i);
				super.onMoveToChild(i);
				setCurrentlyViewedPreview();
				// Reaching the last page reapplies the signature pictures and searches the first
				// key, so the images are drawn where the search lands.
				if (core != null && i == core.countPages() - 1) {
					if (pdfPreviewhelperList.size() > 0) {
						adapter.setSignPicList(pdfPreviewhelperList);
						mDocView.setAdapter(adapter);
						search(-1, pdfPreviewhelperList.get(0).getSearchKey());
					}
				}
			}

			@Override
			protected void onTapMainDocArea() {
				if (!mButtonsVisible) {
					showButtons();
				}
			}

			@Override
			protected void onDocMotion() {

			}

			@Override
			protected void onHit(Hit item) {
				// 点执签名的时候  消除选择框
				MuPDFView pageView = (MuPDFView) mDocView.getDisplayedView();
				if (pageView != null) pageView.deselectAnnotation();
			}
		};
		// The first adapter has no pictures; the separate adapter field is swapped in once
		// signatures exist.
		mDocView.setAdapter(new MuPDFPageAdapter(this, this, core));
	// 设置adapter
		adapter = new MuPDFPageAdapter(this, this, core);
		Intent intent = getIntent();
		boolean idleEnabled = intent.getBooleanExtra("idleenabled", false);
		boolean displayLinks = intent.getBooleanExtra("linkhighlight", false);
		boolean horizontalScrolling = intent.getBooleanExtra("horizontalscrolling", true);
		// Keeps the screen on unless the "idleenabled" extra is true; links are highlighted and
		// scrolling is horizontal by default, according to the other two extras.
		mDocView.setKeepScreenOn(!idleEnabled);
		mDocView.setLinksHighlighted(displayLinks);
		mDocView.setScrollingDirectionHorizontal(horizontalScrolling);
		mDocName = intent.getStringExtra("docname");

		mSearchTask = new SearchTask(this, core) {
			@Override
			protected void onTextFound(SearchTaskResult result) {
				// Publishes the hit through SearchTaskResult, jumps to its page and rebuilds the
				// child views.
				SearchTaskResult.set(result);
				mDocView.setDisplayedViewIndex(result.pageNumber);
				mDocView.resetupChildren();
			}
		};
		makeButtonsView();
		mSignToubaorenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String commentCacheData = SharedPDataUtils.getUserData("PDFFile",PrtNo + "commentCacheData");
				// With polFlag set this button opens signature dialog 0. Otherwise it preloads any
				// cached comment image and opens comment dialog 0.
				if (polFlag) {
					api.showSignatureDialog(0);
				} else {
					if (!IsEmpUtils.isEmptyOrNull(commentCacheData)) {
						api.addCommentPic(0, commentCacheData);
					}
					api.showCommentDialog(0);
				}

			}
		});
		mSignBeitoubaorenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				api.showSignatureDialog(1);
			}
		});
		mSaveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveCacheData();
			}
		});
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once saved, closing just finishes. Otherwise the prompt depends on which of
				// isSigned and isCommented are set, and with neither set it finishes without
				// asking.
				if (!isStored) {
					if (isSigned && isCommented) {
						alertMessage("投保人、被保险人签名未保存，是否保存？");
					}else if(isCommented) {
						alertMessage("投保人签名未保存，是否保存？");
					}else if (isSigned){
						alertMessage("被保险人签名未保存，是否保存？");
					}else {
						finish();
					}
				}else {
					finish();
				}
			}
		});

		// Reenstate last state if it was recorded
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		// Converts the saved page when the orientation changed. Saved in portrait at page 5:
		// (5+1)/2 gives spread 3. Saved in landscape at spread 3: 3*2-1 gives page 5. Index 0
		// stays 0.
		int orientation = prefs.getInt("orientation", mOrientation);
		int i = prefs.getInt("page"+mFileName, 0);
		if(orientation == mOrientation)
			mDocView.setDisplayedViewIndex(i);
		else {
			if(orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Landscape view but saved from portrait
				// so halve the page number
				i++;
				mDocView.setDisplayedViewIndex(i/2);
			} else {
				if(i==0)
					mDocView.setDisplayedViewIndex(i);
				else
					// Landscape view so double the page numbers
					mDocView.setDisplayedViewIndex(i*2-1);
			}
		}

		// Shows the buttons after 250 ms unless the saved state recorded them as hidden. The
		// postDelayed callback already runs on the UI thread, so runOnUiThread executes it at
		// once.
		if ((savedInstanceState == null || !savedInstanceState.getBoolean("ButtonsHidden", false))) {
			mPreview.postDelayed(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showButtons();
						}
					});
				}
			}, 250);
		}

		// Stick the document view and the buttons overlay into a parent view
		RelativeLayout layout = new RelativeLayout(this);
		layout.addView(mDocView);
		layout.addView(mButtonsView);
		setContentView(layout);
		// A proof document opens at the page passed in the "startingPage" extra, overriding the
		// restored page.
		if (isProofing()) {
			Intent passedIntent = getIntent();
			int proofPage = passedIntent.getIntExtra("startingPage", 0);
			mDocView.setDisplayedViewIndex(proofPage);
		}

	}

	/**
	 * Save calls saveCacheData and then finishes immediately. A worker thread it started keeps
	 * running, but a throttled makeToast means nothing is saved.
	 */
	protected void alertMessage(String message) {
		new AlertDialog.Builder(PDFPreviewInsureInsuredActivity.this).setTitle("提示").setMessage(message).setPositiveButton("保存",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveCacheData();
				finish();
			}
		}).setNegativeButton("退出",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode)
		{
			case FILEPICK_REQUEST:
				if (mFilePicker != null && resultCode == RESULT_OK)
					mFilePicker.onPick(data.getData());
				break;
			case PAGE_CHOICE_REQUEST:
				// The grid returns the chosen page as the result code. In two-page mode page 5
				// becomes spread (5+1)/2 = 3.
				if (resultCode >= 0) {
					int page = resultCode;
					if(core.getDisplayPages()==2)
						page=((resultCode+1)/2);
					mDocView.setDisplayedViewIndex(page);
					setCurrentlyViewedPreview();
				}
				break;
			case PROOF_REQUEST:
				// Ends the proof started by proofWithResolution once its activity returns.
				if (mProofFile != null)
				{
					core.endProof(mProofFile);
					mProofFile = null;
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Hands the core to the next instance and nulls the field, so this instance's onDestroy
		// skips core.onDestroy and the core survives.
		MuPDFCore mycore = core;
		core = null;
		return mycore;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// commit writes the page and orientation synchronously here, while onPause uses apply for
		// the same keys.
		if (mFileName != null && mDocView != null) {
			outState.putString("FileName", mFileName);

			// Store current page in the prefs against the file name,
			// so that we can pick it up each time the file is loaded
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("page" + mFileName, mDocView.getDisplayedViewIndex());
			edit.putInt("orientation", mOrientation);
			edit.commit();
		}

		if (!mButtonsVisible)
			outState.putBoolean("ButtonsHidden", true);

	}
	@Override
	@SuppressLint("NewApi")
	protected void onPause()
	{
		super.onPause();

		// Stops any running search so it does not continue while the activity is paused.
		if (mSearchTask != null)
			mSearchTask.stop();

		if (mFileName != null && mDocView != null) {
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("page" + mFileName, mDocView.getDisplayedViewIndex());
			edit.putInt("orientation", mOrientation);
			edit.apply();
		}
	}




	@Override
	public void onDestroy()
	{
		// Frees each page view's bitmaps before the core is destroyed.
		if (mDocView != null) {
			mDocView.applyToChildren(new ReaderView.ViewMapper() {
				public void applyToView(View view) {
					((MuPDFView)view).releaseBitmaps();
				}
			});
		}
		if (core != null)
			core.onDestroy();
		if (mAlertTask != null) {
			mAlertTask.cancel(true);
			mAlertTask = null;
		}
		core = null;
		super.onDestroy();
	}

	/**
	 * Runs only the first time; it reports the page label and highlights the current thumbnail.
	 */
	private void showButtons() {
		if (core == null)
			return;
		if (!mButtonsVisible) {
			mButtonsVisible = true;
			// Update page number text and slider
			int index = mDocView.getDisplayedViewIndex();
			updatePageNumView(index);
			setCurrentlyViewedPreview();

		}
	}


	/**
	 * Builds a label for the current view. In two-page mode spread 3 is "6-7", spread 0 is "1",
	 * and the last spread n-1 is "2(n-1)"; in one-page mode index 3 is "4".
	 */
	@SuppressLint("DefaultLocale")
	private void updatePageNumView(int index) {
		if (core == null)
			return;
		String pageLabel ="";
		if (core.getDisplayPages() == 2 && index != 0 && index != core.countPages() - 1) {
			pageLabel = String.format("%1$d-%2$d", index * 2, index * 2 + 1);
		}else if(core.getDisplayPages() == 2 && index == 0){
			pageLabel = String.format("%1$d" , index + 1);
		}else if(core.getDisplayPages() == 2 && index == core.countPages() - 1){
			pageLabel = String.format("%1$d" , index * 2 );
		}else {
			pageLabel = String.format("%1$d" , index + 1);
		}
		CallbackApplication.MuPDFCallbackClass.sendGaiView(String.format("documentView (%1$s), page (%2$s)", mDocName, pageLabel));
	}


	/**
	 * Inflates the button layout, builds the thumbnail strip over the same core, and looks up the
	 * four controls that createUI wires. It must run before those listeners are set.
	 */
	private void makeButtonsView()
	{
		mButtonsView = getLayoutInflater().inflate(R.layout.air_signature_pdfpreview_buttons, null);
		mPreview = new TwoWayView(this);
		mPreview.setOrientation(TwoWayView.Orientation.HORIZONTAL);
		FrameLayout.LayoutParams gl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mPreview.setLayoutParams(gl);
		pdfPreviewPagerAdapter = new ToolbarPreviewAdapter(this, core);
		mPreview.setAdapter(pdfPreviewPagerAdapter);
		mPreview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item id is used directly as the reader's view index.
				mDocView.setDisplayedViewIndex((int) id);

			}
		});
		mSignToubaorenButton = (Button) mButtonsView.findViewById(R.id.signToubaorenButton);
		mSignBeitoubaorenButton = (Button) mButtonsView.findViewById(R.id.signBeitoubaorenButton);
		mSaveButton =  (Button) mButtonsView.findViewById(R.id.btn_save);
		mCloseButton = (LinearLayout) mButtonsView.findViewById(R.id.ll_closeReader);

	}


	/**
	 * Passes the core and the current page to the grid activity through the shared
	 * PDFPreviewGridActivityData. It then starts the grid for PAGE_CHOICE_REQUEST, whose result
	 * code is the chosen page.
	 */
	public void OnMoreButtonClick(View v) {
		if (core == null)
			return;

		int displayPage = mDocView.getDisplayedViewIndex();
		int position = displayPage;
		if(core.getDisplayPages()==2)
			position=displayPage*2-1;
		PDFPreviewGridActivityData.get().core = core;
		PDFPreviewGridActivityData.get().position = position;

		Intent thumbIntent = new Intent(this, PDFPreviewGridActivity.class);
		startActivityForResult(thumbIntent,PAGE_CHOICE_REQUEST);
		CallbackApplication.MuPDFCallbackClass.sendGaiView(String.format("documentThumbView (%1$s)", mDocName));
	}


	/**
	 * Renders a proof at the chosen resolution and opens the file in a separate reader at the
	 * current view index. The path is kept for endProof.
	 */
	public void proofWithResolution(int resolution) {
		mProofFile = core.startProof(resolution);
		Uri uri = Uri.parse("file://" + mProofFile);
		Intent intent = new Intent(this, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		int displayedViewIndex = mDocView.getDisplayedViewIndex();
		intent.putExtra("startingPage", displayedViewIndex);
		// Use RequestCode to avoid onNewIntent being used
		startActivityForResult(intent, PROOF_REQUEST);
	}
	/**
	 * Menu item ids are the resolution values themselves. Item 1 is a header and is ignored by the
	 * click listener.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void OnProofButtonClick(View v) {
		PopupMenu popup = new PopupMenu(this, v);

		popup.getMenu().add(Menu.NONE, 1, 0, "Select a resolution:");
		popup.getMenu().add(Menu.NONE, 72, 0, "72");
		popup.getMenu().add(Menu.NONE, 96, 0, "96");
		popup.getMenu().add(Menu.NONE, 150, 0, "150");
		popup.getMenu().add(Menu.NONE, 300, 0, "300");
		popup.getMenu().add(Menu.NONE, 600, 0, "600");
		popup.getMenu().add(Menu.NONE, 1200, 0, "1200");
		popup.getMenu().add(Menu.NONE, 2400, 0, "2400");

		MenuItem mi = popup.getMenu().getItem(0);
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		mi.setActionView(new View(v.getContext()));
		mi.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			public boolean onMenuItemActionCollapse(MenuItem item) {
				return false;  // Return true to collapse action view
			}

			public boolean onMenuItemActionExpand(MenuItem item) {
				return false;  // Return true to expand action view
			}
		});

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				int res = item.getItemId();
				if (res == 1) return false;
				proofWithResolution(res);
				return true;
			}
		});
		popup.show();
	}

	/**
	 * Enabled flags per page and separation. They are sized once by the largest separation count
	 * over all pages and start all true.
	 */
	private boolean[][] mSepEnabled;

	/**
	 * Lists the current page's separations as checkable items with colour swatches; toggling one
	 * updates mSepEnabled and the engine, and Done redraws the reader. Only proof documents show
	 * the menu.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void OnSepsButtonClick(final View v) {
		if (!isProofing())
			return;
		final int displayedViewIndex = mDocView.getDisplayedViewIndex();

		PopupMenu popup = new PopupMenu(this, v);
		try {
			// Force the popup to show item icons
			Field[] fields = popup.getClass().getDeclaredFields();
			for (Field field : fields) {
				if ("mPopup".equals(field.getName())) {
					field.setAccessible(true);
					Object menuPopupHelper = field.get(popup);
					Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
					Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
					setForceIcons.invoke(menuPopupHelper, true);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final int pageCount = core.countPages();
		int maxSeps = 0;

		for (int i = 0; i < pageCount; i++) {
			int numSeps = core.getNumSepsOnPage(i);
			if (numSeps > maxSeps)
				maxSeps = numSeps;
		}

		if (mSepEnabled == null) {
			mSepEnabled = new boolean[pageCount][maxSeps];

			for (int i = 0; i < pageCount; i++)
				for (int j = 0; j < maxSeps; j++)
					mSepEnabled[i][j] = true;
		}

		int numSeps = core.getNumSepsOnPage(displayedViewIndex);

		for (int i = 0; i < numSeps; i++) {
			Separation sep = core.getSep(displayedViewIndex, i);
			String name = sep.name;
			MenuItem mi = popup.getMenu().add(Menu.NONE, i, 0, name + "    ");
			mi.setCheckable(true);
			int argb = sep.rgba;
			// The engine gives colour as RGBA and Paint wants ARGB. 0xFF000080 splits into r=FF,
			// g=00, b=00, a=80 and becomes 0x80FF0000.
			int r = (argb >> 24) & 0xFF;
			int g = (argb >> 16) & 0xFF;
			int b = (argb >> 8) & 0xFF;
			int a = (argb >> 0) & 0xFF;
			int colour = (a << 24) | (r << 16) | (g << 8) | (b << 0);
			ShapeDrawable box = new ShapeDrawable(new RectShape());
			box.setIntrinsicHeight(48);
			box.setIntrinsicWidth(48);
			box.setBounds(new Rect(0, 0, 48, 48));
			box.getPaint().setColor(colour);
			mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			mi.setIcon(box);
			mi.setChecked(mSepEnabled[displayedViewIndex][i]);
			mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				public boolean onMenuItemClick(MenuItem item) {
					int opt = item.getItemId();
					// Flips the flag; the engine's third argument is the inverse, meaning true
					// disables the separation.
					mSepEnabled[displayedViewIndex][opt] = !mSepEnabled[displayedViewIndex][opt];
					item.setChecked(mSepEnabled[displayedViewIndex][opt]);
					core.controlSepOnPage(displayedViewIndex, opt, !mSepEnabled[displayedViewIndex][opt]);
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
					item.setActionView(new View(v.getContext()));
					item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
						public boolean onMenuItemActionCollapse(MenuItem item) {
							return false;  // Return true to collapse action view
						}

						public boolean onMenuItemActionExpand(MenuItem item) {
							return false;  // Return true to expand action view
						}
					});
					return false;
				}
			});
			// Applies the stored state to the engine as each item is built, so the page matches
			// the checkmarks.
			core.controlSepOnPage(displayedViewIndex, i, !mSepEnabled[displayedViewIndex][i]);
		}

		popup.getMenu().add(Menu.NONE, 0, 0, "Done").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public boolean onMenuItemClick(MenuItem item) {
				// Redraws the reader so separation changes become visible.
				mDocView.refresh(false);
				return true;
			}
		});

		popup.show();
	}
	/**
	 * Serialises the API state and the helper list to JSON and parses it back to get the list to
	 * send. If it is non-empty, PrtNo is not "" and makeToast shows, a worker thread builds
	 * message and hands it to the callback context.
	 */
	@SuppressLint("NewApi")
	private void saveCacheData() {
		Gson gson = new Gson();

		cacheAnySignDataApi = new CacheAnySignDataApi(api);
	      /*
			 * 生成缓存手签数据,下次启动应用的时候需要使用
			 * */
		final String cacheAnySignDataJson = cacheAnySignDataApi.saveCacheAnySignData(PrtNo, PrtNo, pdfPreviewhelperList);
		cacheAnySignData = gson.fromJson(cacheAnySignDataJson, CacheAnySignData.class);
		final List<PdfPreviewHelper> pdfPreviewList  = cacheAnySignData.getPdfPreviewDataList();
		if(pdfPreviewList.size()>0 && !"".equals(PrtNo)){
			if (makeToast("正在保存请稍等",0)) {
				new Thread(){
					@Override
					public void run() {
						String signCaculationAddr_P = cacheAnySignData.getEncodeCacheData();
						try {
							// Resets all five keys, because message is a field kept between saves.
							message.put("signCaculationAddr_P","");
							message.put("appSignAddr","");
							message.put("insuSingAddr", "");
							message.put("transcriptionAddr", "");
							message.put("wbAddr", "");
							// Deliberate fall-through: with 3 helpers it processes indexes 2, 1
							// and 0. A list of 4 or more matches no case and leaves the keys
							// empty.
							switch (pdfPreviewList.size()) {
								case 3:
									String lastJson3 = gson.toJson(pdfPreviewList.get(2));
									jb = new JSONObject(lastJson3);
									getSearchKeyType(jb, lastJson3, message, signCaculationAddr_P);
								case 2:
									String lastJson2 = gson.toJson(pdfPreviewList.get(1));
									jb = new JSONObject(lastJson2);
									getSearchKeyType(jb, lastJson2, message, signCaculationAddr_P);
								case 1:
									String lastJson1 = gson.toJson(pdfPreviewList.get(0));
									jb = new JSONObject(lastJson1);
									getSearchKeyType(jb, lastJson1, message, signCaculationAddr_P);
								default:
									break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Saving, isStored and the success message happen only when the
						// application has a callback context; otherwise nothing is stored.
						if (EBaoApplication.getInstance().getCallbackContext() != null) {
							EBaoApplication.getInstance().getCallbackContext().success(message);
							SharedPDataUtils.saveUserData("PDFFile",PrtNo+"insureCacheData",cacheAnySignDataJson);
							isStored = true;
							Message message = new Message();
							// Posts to mHandle so the toast and finish run on the UI thread rather
							// than the worker.
							message.arg1 = SAVECACHESUCCESS;
							mHandle.sendMessage(message);
						}
					}
				}.start();

			}}else{
			makeToast("请签名后再保存",0);
		}
	}
	final int SAVECACHESUCCESS = 1;
	final int SAVEAFTERSIGN = -1;
	/**
	 * jb, gson and message are fields read and written by the save worker thread.
	 */
	JSONObject jb = null;
	Gson gson = new Gson();
	JSONObject message = new JSONObject();
	/**
	 * Puts signCaculationAddr_P into message, then files the base64 of the helper JSON under the
	 * key for its trimmed searchKey. Comment helpers also get the stored comment image as wbAddr,
	 * and an unknown key adds nothing else.
	 */
	protected void getSearchKeyType(JSONObject lastJsonObject, String lastJson1,
											JSONObject message, String signCaculationAddr_P) throws JSONException {
		String searchKeyType = lastJsonObject.optString("searchKey");
		message.put("signCaculationAddr_P",signCaculationAddr_P);
		switch (searchKeyType.trim()) {
	/*投保人签名*/
			case applicantSign:
				message.put("appSignAddr",Base64.encodeToString(lastJson1.getBytes(), Base64.DEFAULT));
				break;
	/*被保险人（或其他法定监护人）签名*/
			case insuredSign:
				message.put("insuSingAddr",Base64.encodeToString(lastJson1.getBytes(), Base64.DEFAULT));
				break;
	/*本人已阅读*/
			case copy2:
			// Both commitment texts map to the comment, whichever one onCreate chose for copy.
			case copy1:
				String base64_WB =  SharedPDataUtils.getUserData("PDFFile",PrtNo+"commentCacheData");
				message.put("transcriptionAddr",Base64.encodeToString(lastJson1.getBytes(), Base64.DEFAULT));
				message.put("wbAddr",base64_WB);
				break;
		}
	}
	/**
	 * These are compile-time constants, which lets them serve as switch case labels in
	 * getSearchKeyType.
	 */
	private final  String applicantSign = "投保人签名";
	private final  String insuredSign = "被保险人（或其他法定监护人）签名";
	
	private final String copy1 = "本人已阅读保险条款、产品说明书和投保提示书，了解本产品的特点和保单利益的不确定性。";
	private final String copy2 ="本人已阅读";
	/**
	 * Created on the UI thread with the activity, so its messages run there. Only SAVECACHESUCCESS
	 * acts: it shows a toast and finishes.
	 */
	Handler mHandle = new Handler(){
		@SuppressLint("WrongConstant")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
				case SAVECACHESUCCESS:
					Toast.makeText(PDFPreviewInsureInsuredActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					finish();
					break;

				default:
					break;
			}
		}

	};

	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onStart() {
		// Alerts are enabled in the engine before the waiter starts waiting for them.
		if (core != null) {
			core.startAlerts();
			createAlertWaiter();
		}

		super.onStart();
	}

	@Override
	protected void onStop() {
		// The waiter is stopped before the engine's alerts, so no pending wait or dialog outlives
		// them.
		if (core != null) {
			destroyAlertWaiter();
			core.stopAlerts();
		}

		super.onStop();
	}

	@Override
	public void performPickFor(FilePicker picker) {
		// Keeps the picker so a FILEPICK_REQUEST result can be passed to it.
		mFilePicker = picker;
	}
}

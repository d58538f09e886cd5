/*
 * Shows a PDF through MuPDFCore and lets two signers add handwritten signatures and a handwritten
 * comment through SignatureAPI, drawing the captured images over the pages. onCreate gets a core
 * from a retained instance or from the launching intent. It then calls setupReader,
 * loadCachedSignData and setupSignature in that order, because each step reads fields the one
 * before fills. The result listeners turn each returned bitmap into a Base64 PNG entry in
 * signPics, keyed by search text; some then install signPageAdapter and search for a keyword so
 * that page comes into view. saveSignData writes signPics and the generated sign request to
 * preferences and a file, and a background loop turns MuPDF document alerts into dialogs between
 * onStart and onStop.
 */
package com.ralvolio.pdfview.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.cachedata.CacheAnySignData;
import cn.org.bjca.anysign.android.api.cachedata.CacheAnySignDataApi;
import cn.org.bjca.anysign.android.api.core.CommentObj;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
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
import com.eldevan.ebz.R;
import com.ralvolio.airsignature.utils.FileUtils;
import com.ralvolio.utils.AssetUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PDFPreviewActivity extends Activity implements FilePicker.FilePickerSupport
{
	/* The core rendering instance */
	private MuPDFCore        core;
	/**
	 * Holds only the last path segment of the opened file; it forms the preference key
	 * "page"+fileName under which the current view index is saved and restored.
	 */
	private String           fileName;
	/**
	 * Orientation captured in onCreate; landscape selects two-page display, and it is saved next
	 * to the page so a later launch in the other orientation can convert the index.
	 */
	private int              orientation;
	/**
	 * Request codes that onActivityResult switches on: file picker, thumbnail grid and proof
	 * viewer.
	 */
	private final int        pickRequestCode   = 2;
	private final int        gridRequestCode   = 3;
	private final int        proofRequestCode  = 4;
	
	private TextView         titleView;
	private String           docName;
	private MuPDFReaderView  readerView;
	private ViewAnimator     switcher;
	private View             toolbarView;
	private TwoWayView       thumbnailStrip;
	private ToolbarPreviewAdapter toolbarAdapter;
	/**
	 * Set true by the first showToolbar call that gets past its checks. After that, showToolbar
	 * returns at once and onTapMainDocArea does nothing. onSaveInstanceState also reads it to
	 * write the ButtonsHidden flag.
	 */
	private boolean          buttonsHidden;
	/**
	 * Background task blocked in core.waitForAlert; only one is kept, and startAlerts and
	 * stopAlerts cancel the old one before anything else.
	 */
	private AsyncTask<Void, Void, MuPDFAlert> alertTask;
	private AlertDialog      alertDialog;
	private AlertDialog.Builder dialogBuilder;
	private FilePicker       filePicker;
	private String           proofPath;
	
	private Button           applicantSignButton;
	private Button           insuredSignButton;
	private Button              saveButton;
	private Button           closeButton;

	/**
	 * Visibility per page and per separation, allocated on the first OnSepsButtonClick with every
	 * entry true; a false entry is passed to the core as a disabled separation.
	 */
	private boolean[][]      sepVisibility;
	
	/**
	 * Static pointer to the most recent instance's builder; onDestroy clears it only if it still
	 * points at this instance's builder, so a newer activity's builder survives.
	 */
	private static AlertDialog.Builder activeDialogBuilder;
	private SearchTask searchTask;
	/**
	 * Signature state parsed from preferences in loadCachedSignData; it stays null when nothing
	 * was saved, and setupSignature then skips restoring.
	 */
	private CacheAnySignData cacheData;
	private CacheAnySignDataApi cacheDataApi;
	/**
	 * Second adapter over the same core that carries signPics; it is swapped into readerView
	 * whenever the signature images should be drawn.
	 */
	private MuPDFPageAdapter signPageAdapter;
	private SignatureAPI signatureApi;
	
	/** The key word to save sign pic */
	private static final String KEY_WORD = "投保人签名";
	/** The key word to locate the comment pic */
	private static final String COMMENT_KEY_WORD = "本人已阅读保险条款、产品说明书和投保提示书，了解本产品的特点和保单利益的不确定性";
	/**
	 * Cleared by stopAlerts, so a pending background task returns null and dialog callbacks
	 * neither reply to the core nor restart the loop.
	 */
	private boolean          mAlertsActive     = false;
	/**
	 * Overlay entries, each with a search key, a Base64 PNG, a sign type and rectangles. The
	 * listeners update the entry whose key matches instead of adding another, so each key appears
	 * at most once through them. loadCachedSignData replaces the list with the cached one.
	 */
	private List<PdfPreviewHelper> signPics = new ArrayList<PdfPreviewHelper>();
	/**
	 * Set by the index-based sign listener and read by the close button to pick its prompt.
	 */
	private boolean signResultReceived = false;
	/**
	 * Set by the signature listener; combined with signResultReceived to choose the close prompt.
	 */
	private boolean signatureResultReceived = false;
	/**
	 * Set by saveSignData; once true, the close button finishes without asking.
	 */
	private boolean saved = false;
	private String anysignFile;
	private String anysignDir;
	
	public PDFPreviewActivity() {
		// Both paths are built once, at construction, from the external storage root.
		anysignDir = Environment.getExternalStorageDirectory() + "/anysign/";
		anysignFile = anysignDir + "anysign.txt";
	}

	@SuppressLint("NewApi")
	public void startAlerts() {
		mAlertsActive = true;

		if (alertTask != null) {
			alertTask.cancel(true);
			alertTask = null;
		}
		if (alertDialog != null) {
			alertDialog.cancel();
			alertDialog = null;
		}

		alertTask = new AsyncTask<Void, Void, MuPDFAlert>() {

			@Override
			protected MuPDFAlert doInBackground(Void... arg0) {
				// A task that starts after stopAlerts has run skips the blocking wait entirely.
				if (!mAlertsActive)
					return null;

				return core.waitForAlert();
			}

			@Override
			protected void onPostExecute(final MuPDFAlert result) {
				// core.waitForAlert may return null when shutting down
				if (result == null)
					return;
				// Maps dialog slots 0 to 2 to the MuPDF response; a slot left at None belongs to a
				// button the alert's group does not use.
				final MuPDFAlert.ButtonPressed pressed[] = new MuPDFAlert.ButtonPressed[3];
				for (int i = 0; i < 3; i++)
					pressed[i] = MuPDFAlert.ButtonPressed.None;
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog = null;
						if (mAlertsActive) {
							int index = 0;
							// BUTTON1, BUTTON2 and BUTTON3 map to slots 0, 1 and 2; for a YesNo
							// alert, a press on BUTTON2 picks pressed[1], which the switch below
							// sets to No.
							switch (which) {
							case AlertDialog.BUTTON1:
								index = 0;
								break;
							case AlertDialog.BUTTON2:
								index = 1;
								break;
							case AlertDialog.BUTTON3:
								index = 2;
								break;
							}
							// The button's meaning is written into the alert object itself before
							// it goes back to the core.
							result.buttonPressed = pressed[index];
							// Send the user's response to the core, so that it can
							// continue processing.
							core.replyToAlert(result);
							// Create another alert dialog
							startAlerts();
						}
					}
				};

				alertDialog = dialogBuilder.create();
				alertDialog.setTitle(result.title);
				alertDialog.setMessage(result.message);
				switch (result.iconType) {
				case Error:
					break;
				case Warning:
					break;
				case Question:
					break;
				case Status:
					break;
				}
				// OkCancel and YesNoCancel have no break. OkCancel sets Cancel on BUTTON2 and then
				// runs the Ok case to add Ok on BUTTON1. YesNoCancel sets Cancel on BUTTON3 and
				// then runs YesNo for Yes and No.
				switch (result.buttonGroupType) {
				case OkCancel:
					alertDialog.setButton(AlertDialog.BUTTON2,
							getString(R.string.cancel), listener);
					pressed[1] = MuPDFAlert.ButtonPressed.Cancel;
				case Ok:
					alertDialog.setButton(AlertDialog.BUTTON1,
							getString(R.string.okay), listener);
					pressed[0] = MuPDFAlert.ButtonPressed.Ok;
					break;
				case YesNoCancel:
					alertDialog.setButton(AlertDialog.BUTTON3,
							getString(R.string.cancel), listener);
					pressed[2] = MuPDFAlert.ButtonPressed.Cancel;
				case YesNo:
					alertDialog.setButton(AlertDialog.BUTTON1,
							getString(R.string.yes), listener);
					pressed[0] = MuPDFAlert.ButtonPressed.Yes;
					alertDialog.setButton(AlertDialog.BUTTON2,
							getString(R.string.no), listener);
					pressed[1] = MuPDFAlert.ButtonPressed.No;
					break;
				}
				// Dismissing the dialog without a button still answers the core, with None, so the
				// core is not left waiting, and the loop starts again.
				alertDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								alertDialog = null;
								if (mAlertsActive) {
									result.buttonPressed = MuPDFAlert.ButtonPressed.None;
									core.replyToAlert(result);
									// Create another alert dialog
									startAlerts();
								}
							}
						});

				alertDialog.show();
			}
		};

		// The thread-pool executor keeps this blocking wait from holding up tasks queued on
		// AsyncTask's default serial executor.
		alertTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	public void stopAlerts() {
		// The flag is cleared before the dialog is cancelled, so the cancel listener this triggers
		// sees it false and neither replies nor restarts the loop.
		mAlertsActive = false;
		if (alertDialog != null) {
			alertDialog.cancel();
			alertDialog = null;
		}
		if (alertTask != null) {
			alertTask.cancel(true);
			alertTask = null;
		}
	}

	private MuPDFCore openDocument(String filename) {
		// For example, "/sdcard/docs/a.pdf" yields "a.pdf"; with no slash at all, the whole string
		// is kept.
		int lastSlashPos = filename.lastIndexOf('/');
		fileName = new String(lastSlashPos == -1 ? filename : filename.substring(lastSlashPos + 1));

		System.out.println("Trying to open " + filename);
		// Any exception or OutOfMemoryError is printed and null returned; onCreate stores that
		// null and shows the cannot-open dialog.
		try {
			core = new MuPDFCore(this, filename);
			// New file: drop the old outline data
			PDFPreviewGridActivityData.set(null);
		} catch (Exception e) {
			System.out.println(e);
			return null;
		} catch (OutOfMemoryError e) {
			System.out.println(e);
			return null;
		}
		return core;
	}

	/**
	 * Opens from bytes read off a content URI, with the intent's MIME type passed as the format
	 * hint; fileName is not touched on this path.
	 */
	private MuPDFCore openDocument(byte buffer[], String magic) {
		System.out.println("Trying to open byte buffer");
		try {
			core = new MuPDFCore(this, buffer, magic);
			// New file: drop the old outline data
			PDFPreviewGridActivityData.set(null);
		} catch (Exception e) {
			System.out.println(e);
			return null;
		} catch (OutOfMemoryError e) {
			System.out.println(e);
			return null;
		}
		return core;
	}

	private void updateCurrentPage() {
		// Converts a view index to a thumbnail position. In two-page mode view i holds one-based
		// pages 2i and 2i+1, which are zero-based 2i-1 and 2i, so index 3 gives thumbnail 5. In
		// single-page mode the index passes through unchanged.
		int pos = readerView.getDisplayedViewIndex();
		if (core.getDisplayPages() == 2) {
			pos = pos * 2 - 1;
		}
		toolbarAdapter.setCurrentlyViewing(pos);
		centerOnPosition(pos);
	}

	public void centerOnPosition(int mNewCurrent) {
		// Centering needs a laid-out child to measure; with no children, or a zero width, it only
		// logs and leaves the strip as it is.
		if (thumbnailStrip.getChildCount() > 0) {
			int mNewChildWidth = thumbnailStrip.getChildAt(0).getMeasuredWidth();
			if (mNewChildWidth > 0) {
				if (core.getDisplayPages()==2) {
					// Two-page mode shifts by a full thumbnail width so the selected pair
					// straddles the center. For example, a 1000 px strip with 100 px thumbnails
					// gives an offset of 400, against 450 in single-page mode.
					int mNewX = thumbnailStrip.getWidth() / 2 - mNewChildWidth;
					thumbnailStrip.setSelectionFromOffset(mNewCurrent, mNewX);
				}
				else {
					int mNewX = thumbnailStrip.getWidth() / 2 - mNewChildWidth / 2;
					thumbnailStrip.setSelectionFromOffset(mNewCurrent, mNewX);
				}
			}
			else {
				Log.e("centerOnPosition", "childmeasuredwidth = 0");
			}
		} else {
			Log.e("centerOnPosition", "childcount = 0");
		}
	}
	
	public boolean isProofDocument() {
		// A proof document is recognised only by the core reporting the format "GPROOF".
		String format = core.fileFormat();
		return format.equals("GPROOF");
		
	}
	
	@SuppressLint({"StringFormatMatches", "NewApi"})
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The locale is reloaded before any string resources are used by the dialogs below.
		LibraryUtils.reloadLocale(getApplicationContext());
		
		dialogBuilder = new AlertDialog.Builder(this);
		activeDialogBuilder = dialogBuilder;
		
		// After a configuration change the previous instance hands over its core through
		// onRetainNonConfigurationInstance, so the document is not reopened. The file name then
		// comes back from the saved bundle.
		if (core == null) {
			core = (MuPDFCore) getLastNonConfigurationInstance();

			if (savedInstanceState != null && savedInstanceState.containsKey("FileName")) {
				fileName = savedInstanceState.getString("FileName");
			}
		}
		if (core == null) {
			Intent intent = getIntent();
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				Uri uri = intent.getData();
				System.out.println("URI to open is: " + uri);
				byte buffer[] = null;
				// Content URIs are read fully into memory; any other URI is opened by its path
				// further down.
				if (uri.toString().startsWith("content://")) {
					String errorMessage = null;
					try {
						buffer = AssetUtils.readBytes(getContentResolver().openInputStream(uri));
					} catch (OutOfMemoryError e) {
						System.out.println("Out of memory during buffer reading");
						errorMessage = e.toString();
					} catch (Exception e) {
						System.out.println("Exception reading from stream: " + e);

						// Handle view requests from the Transformer Prime's file manager
						try {
							Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
							try {
								if (cursor.moveToFirst()) {
									final String path = cursor.getString(0);
									if (path == null)
										errorMessage = "Couldn't parse data in intent";
									else
										uri = Uri.parse(path);
								}
							} finally {
								cursor.close();
							}
						} catch (Exception e2) {
							System.out.println("Exception in Transformer Prime file manager code: " + e2);
							errorMessage = e2.toString();
						}
					}
					// Any read or query failure shows the reason and finishes the activity on
					// dismiss; returning here leaves the activity with no reader set up.
					if (errorMessage != null) {
						Resources res = getResources();
						AlertDialog alert = dialogBuilder.create();
						alert.setTitle(String.format(res.getString(R.string.cannot_open_document_Reason), errorMessage));
						alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dismiss), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						alert.show();
						return;
					}
				}
				if (buffer != null) {
					core = openDocument(buffer, intent.getType());
				} else {
					// The path is decoded from the URI, and the full URI string is used when it
					// has no path part.
					String path = Uri.decode(uri.getEncodedPath());
					if (path == null)
						path = uri.toString();
					core = openDocument(path);
				}
				// Clears any search result left over from an earlier document, so the new pages do
				// not show stale highlights.
				SearchTaskResult.set(null);

				// A document with zero pages is treated the same as one that failed to open.
				if (core != null && core.countPages() == 0)
					core = null;
			}
			if (core != null && core.needsPassword()) {
				// The password comes from the launching intent's "password" extra; the page count
				// is checked again right after authenticating.
				String docPassword = intent.getStringExtra("password");
				core.authenticatePassword(docPassword);
			}
			if (core != null && core.countPages() == 0)
				core = null;
		}
		if (core == null) {
			AlertDialog alert = dialogBuilder.create();
			alert.setTitle(R.string.cannot_open_document);
			alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dismiss), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			alert.show();
			return;
		}

		// Landscape shows two pages side by side and portrait shows one; every index conversion in
		// this class depends on this choice.
		orientation = getResources().getConfiguration().orientation;
		if (orientation==Configuration.ORIENTATION_LANDSCAPE)
			core.setDisplayPages(2);
		else
			core.setDisplayPages(1);
		
		// setupReader creates readerView, signPageAdapter and searchTask, which loadCachedSignData
		// uses. loadCachedSignData fills cacheData, which setupSignature restores from. Reordering
		// these calls leaves those fields null.
		setupReader(savedInstanceState);
		loadCachedSignData();
		setupSignature();
		showToolbar();
        showDocName();
		
 	}

	/**
	 * Show document name.
	 */
    private void showDocName() {
        Intent intent = getIntent();
        // The title keeps its layout text when the "docname" extra is missing or empty.
        if (intent != null) {
            String name = intent.getStringExtra("docname");
            if (titleView != null && !TextUtils.isEmpty(name)) {
                titleView.setText(name);
            }
        }
    }

    /**
	 * Load cached sign pics from the shared preferences into the view.
	 */
	private void loadCachedSignData() {
		// Reads the JSON that saveSignData stored under "cacheDataJson"; with nothing saved,
		// signPics stays the empty list and cacheData stays null.
		SharedPreferences prefs = getSharedPreferences("CacheData", MODE_PRIVATE);
		String dataInJson = prefs.getString("cacheDataJson", null);
		if (dataInJson != null) {
			cacheData = new Gson().fromJson(dataInJson, CacheAnySignData.class);
			if (cacheData != null) {
				signPics = cacheData.getPdfPreviewDataList();
			}
			// When at least one cached image exists, the overlay adapter is installed and the
			// first entry's key is searched from the current page, so the page holding that key
			// comes into view.
			if (signPics != null && signPics.size() > 0) {
				signPageAdapter.setSignPicList(signPics);
				readerView.setAdapter(signPageAdapter);
				String searchKey = signPics.get(0).getSearchKey();
				searchInDocument(-1, searchKey);
			}
		}
	}

	/**
	 * Setup Signature API and all the action in it.
	 */
	private void setupSignature() {
		// Initialize
		signatureApi = new SignatureAPI(this);
		signatureApi.setChannel("YOUR_CHANNEL_ID");
		// The original content is registered before any signature or comment object is added.
		OriginalContent originalContent = new OriginalContent(
				11,
				"123".getBytes(), "123");
		signatureApi.setOrigialContent(originalContent);

		// 投保人
		Signer signer = new Signer("123456", "123456");
		// Signature object 0 sits to the right of the KEY_WORD text. The applicant button opens it
		// with showSignatureDialog(0), and the sign-result listener matches it as signIndex 0.
		SignRule kwRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
		SignRule.KWRule kwRuleInfo = new SignRule.KWRule("投保人签名", SignRule.KWRule.SigAlignMethod.to_right_of_keyword, 1, 1, 1);
		kwRule.setKWRule(kwRuleInfo);
		SignatureObj obj = new SignatureObj(0, kwRule, signer);
		obj.antialias = true;
		obj.single_height = 80f;
		obj.single_width = 80f;
		obj.nessesary = true;
		signatureApi.addSignatureObj(obj);

		// 被保险人
		signer = new Signer("123456", "123456");
		// Signature object 1 uses the second signer's keyword; insuredSignButton opens it, and the
		// sign-result listener stores its image under that same keyword.
		kwRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
		kwRuleInfo = new SignRule.KWRule("被保险人（或其他法定监护人）签名", SignRule.KWRule.SigAlignMethod.to_right_of_keyword, 1, 1, 1);
		kwRule.setKWRule(kwRuleInfo);
		obj = new SignatureObj(1, kwRule, signer);
		obj.antialias = true;
		obj.single_height = 80f;
		obj.single_width = 80f;
		obj.nessesary = true;
		obj.signName = "被投保人签名";
		signatureApi.addSignatureObj(obj);

		// Comment of agreement
		signer = new Signer("123456", "123456");
		// The comment is anchored below a short keyword found inside COMMENT_KEY_WORD. The
		// commitment text is COMMENT_KEY_WORD plus a final full stop, written at 15 characters per
		// line.
		kwRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
		kwRuleInfo = new SignRule.KWRule("示书，了解",
				SignRule.KWRule.SigAlignMethod.below_keyword, 10, 1, 1);
		kwRule.setKWRule(kwRuleInfo);
		CommentObj commentObj = new CommentObj(0, kwRule, signer);
		commentObj.mass_dlg_type = CommentInputType.Normal;
		commentObj.mass_words_in_single_line = 15;
		commentObj.commitment = "本人已阅读保险条款、产品说明书和投保提示书，了解本产品的特点和保单利益的不确定性。";
		commentObj.mass_word_height = 200;
		commentObj.mass_word_width = 200;
		commentObj.nessesary = true;
		commentObj.antialias = true;
		commentObj.penSize = 5;
		signatureApi.addCommentObj(commentObj);

		// Restore the cached sign data
		if (cacheData != null) {
			cacheDataApi = new CacheAnySignDataApi(signatureApi);
			cacheDataApi.restoreCacheAnySignData("123456", "123456", cacheData);
		}
		Log.e("tagtag", "i::::::::::::::::::" + signatureApi.isReadyToGen());

        // Put the comment pic into the preview list and keep it in the preferences
		signatureApi.setOnCommentPicResultListener(new OnSignatureResultListener() {
			@Override
			public void onSignResult(List<SignResult> signResults) {
				for (SignResult signResult : signResults) {
					if (signResult.signType == SignatureType.SIGN_TYPE_COMMENT) {
						boolean flag = false;
						for (PdfPreviewHelper helper : signPics) {
							if (COMMENT_KEY_WORD.equals(helper.getSearchKey())) {
								byte dataResult[] = bitmapToBytes(signResult.signature, Bitmap.CompressFormat.PNG);
								String bitmap64encode = Base64.encodeToString(dataResult, Base64.NO_WRAP);
								helper.setSignPicBase64(bitmap64encode);
								saveCommentPic(bitmap64encode);
								flag = true;
								break;
							}
						}
						if (!flag) {
							PdfPreviewHelper previewHelper = new PdfPreviewHelper();
							byte dataResult[] = bitmapToBytes(signResult.signature, Bitmap.CompressFormat.PNG);
							String bitmap64encode = Base64.encodeToString(dataResult, Base64.NO_WRAP);
							previewHelper.setSignPicBase64(bitmap64encode);
							saveCommentPic(bitmap64encode);
							previewHelper.setSearchKey(COMMENT_KEY_WORD);
							previewHelper.setSignType(SignType.SIGN_TYPE_COMMENT);
							// This rectangle is used only when no comment entry exists yet;
							// entries restored from the cache keep their own rectangles.
							RectF rectF = new RectF();
							rectF.left = 175;
							rectF.top = 200;
							rectF.right = 975;
							rectF.bottom = 210;
							RectF rectFS[] = new RectF[1];
							rectFS[0] = rectF;
							previewHelper.setRectFs(rectFS);
							signPics.add(previewHelper);
						}
					}
				}
			}

			@Override
			public void onDismiss(int signIndex, SignatureType signatureType) {

			}

			@Override
			public void onCancel(int signIndex, SignatureType signatureType) {

			}
		});

		// Put the "投保人" signature pic and the comment pic into the preview list
		signatureApi.setOnSignatureResultListener(new OnSignatureResultListener() {
			// Sets signatureResultReceived for the close button. SIGN_TYPE_SIGN results go to the
			// KEY_WORD entry, and comment results go to the COMMENT_KEY_WORD entry and the
			// CommentPic preferences. After the loop it searches KEY_WORD so that page is shown,
			// but it does not reinstall signPageAdapter itself.
			@Override
			public void onSignResult(List<SignResult> signResults) {
				signatureResultReceived = true;
				for (SignResult signResult : signResults) {
					Bitmap bitmap = signResult.signature;
					if (signResult.signType == SignatureType.SIGN_TYPE_SIGN) {
						boolean flag = false;
						for (PdfPreviewHelper helper : signPics) {
							if (KEY_WORD.equals(helper.getSearchKey())) {
								byte dataResult[] = bitmapToBytes(bitmap, Bitmap.CompressFormat.PNG);
								String bitmap64encode = Base64.encodeToString(dataResult, Base64.NO_WRAP);
								helper.setSignPicBase64(bitmap64encode);
								flag = true;
								break;
							}
						}
						if (!flag) {
							PdfPreviewHelper previewHelper = new PdfPreviewHelper();
							byte dataResult[] = bitmapToBytes(bitmap, Bitmap.CompressFormat.PNG);
							String bitmap64encode = Base64.encodeToString(dataResult, Base64.NO_WRAP);
							previewHelper.setSignPicBase64(bitmap64encode);
							previewHelper.setSearchKey(KEY_WORD);
							previewHelper.setSignType(SignType.SIGN_TYPE_SIGN);
							// Fixed placement for a new KEY_WORD entry; it is the same rectangle
							// the index-based listener uses for signIndex 0.
							RectF rectF = new RectF();
							rectF.left = 172;
							rectF.top = 543;
							rectF.right = 252;
							rectF.bottom = 558;
							RectF rectFS[] = new RectF[1];
							rectFS[0] = rectF;
							previewHelper.setRectFs(rectFS);
							signPics.add(previewHelper);
						}
					} else if (signResult.signType == SignatureType.SIGN_TYPE_COMMENT) {
                        boolean flag = false;
                        for (PdfPreviewHelper helper : signPics) {
                            if (COMMENT_KEY_WORD.equals(helper.getSearchKey())) {
                                byte dataResult[] = bitmapToBytes(bitmap, Bitmap.CompressFormat.PNG);
                                String bitmap64encode = Base64.encodeToString(dataResult, Base64.NO_WRAP);
                                helper.setSignPicBase64(bitmap64encode);
                                saveCommentPic(bitmap64encode);
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            PdfPreviewHelper previewHelper = new PdfPreviewHelper();
                            byte dataResult[] = bitmapToBytes(bitmap, Bitmap.CompressFormat.PNG);
                            String bitmap64encode = Base64.encodeToString(dataResult, Base64.NO_WRAP);
                            previewHelper.setSignPicBase64(bitmap64encode);
                            saveCommentPic(bitmap64encode);
                            previewHelper.setSearchKey(COMMENT_KEY_WORD);
                            previewHelper.setSignType(SignType.SIGN_TYPE_COMMENT);
                            RectF rectF = new RectF();
                            rectF.left = 175;
                            rectF.top = 200;
                            rectF.right = 975;
                            rectF.bottom = 210;
                            RectF rectFS[] = new RectF[1];
                            rectFS[0] = rectF;
                            previewHelper.setRectFs(rectFS);
                            signPics.add(previewHelper);
                        }
                    }
				}
				searchInDocument(-1, KEY_WORD);
			}

			@Override
			public void onCancel(int signIndex, SignatureType signatureType) {

			}

			@Override
			public void onDismiss(int signIndex, SignatureType signatureType) {

			}
		});

		// Put the "投保人" and "被保险人" signature pics into the preview list
		signatureApi.setOnSignResultListener(new OnSignatureResultListener() {
			@Override
			public void onSignResult(List<SignResult> signResults) {
				signResultReceived = true;

				for (SignResult signResult : signResults) {
					Bitmap bitmap = signResult.signature;
					Log.e("tagtag", "signType: " + signResult.signType);
					if (signResult.signIndex == 0) {
						boolean flag = false;
						for (PdfPreviewHelper helper : signPics) {
							if (KEY_WORD.equals(helper.getSearchKey())) {
								byte dataResult[] = bitmapToBytes(bitmap, Bitmap.CompressFormat.PNG);
								String bitmap64encode = Base64.encodeToString(dataResult, Base64.NO_WRAP);
								helper.setSignPicBase64(bitmap64encode);
								flag = true;
								break;
							}
						}
						if (!flag) { // Doesn't contain in the preview data list, add the sign pic to it
							PdfPreviewHelper previewHelper = new PdfPreviewHelper();
							byte dataResult[] = bitmapToBytes(bitmap, Bitmap.CompressFormat.PNG);
							String bitmap64encode = Base64.encodeToString(dataResult, Base64.NO_WRAP);
							previewHelper.setSignPicBase64(bitmap64encode);
							previewHelper.setSearchKey(KEY_WORD);
							previewHelper.setSignType(SignType.SIGN_TYPE_SIGN);
							RectF rectF = new RectF();
							rectF.left = 172;
							rectF.top = 543;
							rectF.right = 252;
							rectF.bottom = 558;
							RectF rectFS[] = new RectF[1];
							rectFS[0] = rectF;
							previewHelper.setRectFs(rectFS);
							signPics.add(previewHelper);
						}
					}
					// Reset for each result, so a previous result's match does not stop a new
					// entry from being added for signIndex 1.
					boolean isBeitoubaoren = false;
					if (signResult.signIndex == 1) {
						for (PdfPreviewHelper helper : signPics) {
							if ("被保险人（或其他法定监护人）签名".equals(helper.getSearchKey())) {
								byte dataResult[] = bitmapToBytes(bitmap, Bitmap.CompressFormat.PNG);
								String bitmap64encode = Base64.encodeToString(dataResult, Base64.NO_WRAP);
								helper.setSignPicBase64(bitmap64encode);
								isBeitoubaoren = true;
								break;
							}
						}
						if (!isBeitoubaoren) {
							PdfPreviewHelper previewHelper = new PdfPreviewHelper();
							byte dataResult[] = bitmapToBytes(bitmap, Bitmap.CompressFormat.PNG);
							String bitmap64encode = Base64.encodeToString(dataResult, Base64.NO_WRAP);
							previewHelper.setSignPicBase64(bitmap64encode);
							previewHelper.setSearchKey("被保险人（或其他法定监护人）签名");
							previewHelper.setSignType(SignType.SIGN_TYPE_SIGN);
							RectF rectF = new RectF();
							rectF.left = 380;
							rectF.top = 537;
							rectF.right = 710;
							rectF.bottom = 541;
							RectF rectFS[] = new RectF[1];
							rectFS[0] = rectF;
							previewHelper.setRectFs(rectFS);
							signPics.add(previewHelper);
						}
					}
					// Runs once per result inside the loop, so two results reinstall the adapter
					// and search twice; each search starts from whatever page the previous one
					// moved to.
					signPageAdapter.setSignPicList(signPics);
					readerView.setAdapter(signPageAdapter);
					searchInDocument(-1, "被保险人（或其他法定监护人）签名");
				}
			}

			@Override
			public void onCancel(int signIndex, SignatureType signatureType) {

			}

			@Override
			public void onDismiss(int signIndex, SignatureType signatureType) {

			}
		});
	}

	/**
	 * Only the latest comment image is kept. apply writes to disk in the background, but the
	 * in-memory preferences already hold the value, so the applicant button's next read in this
	 * process sees it.
	 */
	@SuppressLint("NewApi")
	private void saveCommentPic(String base64Str) {
		SharedPreferences commentPrefs = getSharedPreferences("CommentPic", MODE_PRIVATE);
		SharedPreferences.Editor editor = commentPrefs.edit();
		editor.putString("CommentPicBase64", base64Str);
		editor.apply();
	}

	/**
	 * Use PDF's search engine to search text in doc.
	 * @param dir search direction
	 * @param searchKey text to search for
	 */
	private void searchInDocument(int dir, String searchKey) {
		// Starts from the displayed view index, and every caller here passes -1 as the direction.
		// The fourth argument is the document's total page count, and a hit reaches onTextFound,
		// which moves the reader to the hit's page.
		int currentPage = readerView.getDisplayedViewIndex();
		int displayPages = core.countPages();
		searchTask.go(searchKey, dir, currentPage, displayPages);
	}

    /**
     * Transform bitmap to byte.
     */
	private byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
		if (bitmap != null) {
			// Copies into an immutable ARGB_8888 bitmap before compressing at quality 100 (PNG is
			// lossless and ignores the quality); a null bitmap gives null.
			Bitmap sb = bitmap.copy(Bitmap.Config.ARGB_8888, false);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			sb.compress(compressFormat, 100, baos);
			return baos.toByteArray();
		} else {
			return null;
		}
	}

    /**
     * Setup PDF reader view.
     * @param savedInstanceState saved state of the activity, may be null
     */
	public void setupReader(Bundle savedInstanceState) {
		// onCreate has already returned when there is no core, so this guard only matters for
		// other callers.
		if (core == null) {
			return;
		}
		// Now create the ReaderView itself for displaying the pdf
		readerView = new MuPDFReaderView(this) {
			@Override
			protected void onMoveToChild(int i) {
				sendPageView(i);
				super.onMoveToChild(i);
				updateCurrentPage();
				if (core == null)
					return;
				if (i == core.countPages()-1 && signPics.size() > 0) {
					signPageAdapter.setSignPicList(signPics);
					readerView.setAdapter(signPageAdapter);
					String searchKey = signPics.get(0).getSearchKey();
					searchInDocument(-1, searchKey);
				}
			}

			@Override
			protected void onTapMainDocArea() {
				// Because showToolbar sets buttonsHidden to true, taps only reach it before the
				// first time the toolbar has been shown.
				if (!buttonsHidden) {
					showToolbar();
				}
			}

			@Override
			protected void onDocMotion() {
			}

			@Override
			protected void onHit(Hit item) {
				// Any hit on the page clears the current annotation selection instead of acting on
				// it.
				final MuPDFView pageView = (MuPDFView) readerView.getDisplayedView();
				if (pageView != null) {
					pageView.deselectAnnotation();
				}
			}
		};
		// Starts with a plain adapter; signPageAdapter, over the same core, replaces it once there
		// are images to draw.
		readerView.setAdapter(new MuPDFPageAdapter(this, this, core));
		signPageAdapter = new MuPDFPageAdapter(this, this, core);

		Intent intent = getIntent();
		// Screen stays on unless "idleenabled" is set; link highlighting defaults off and
		// horizontal scrolling defaults on.
		boolean idleEnabled = intent.getBooleanExtra("idleenabled", false);
		boolean linkHighlight = intent.getBooleanExtra("linkhighlight", false);
		boolean horizontalScrolling = intent.getBooleanExtra("horizontalscrolling", true);

		readerView.setKeepScreenOn(!idleEnabled);
		readerView.setLinksHighlighted(linkHighlight);
		readerView.setScrollingDirectionHorizontal(horizontalScrolling);
		docName = intent.getStringExtra("docname");

        searchTask = new SearchTask(this, core) {
			@Override
			protected void onTextFound(SearchTaskResult result) {
				// Publishing the result first lets the children, rebuilt by resetupChildren, draw
				// the highlight for it.
				SearchTaskResult.set(result);
				// Ask the ReaderView to move to the resulting page
				readerView.setDisplayedViewIndex(result.pageNumber);
				// Make the ReaderView act on the change to SearchTaskResult
				// via overridden onChildSetup method.
				readerView.resetupChildren();
			}
		};
		
		// setupToolbar must run before the listeners below because it is what finds the four
		// buttons.
		setupToolbar();
		applicantSignButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Show the stored comment pic if there is one, else the signature dialog
                SharedPreferences commentPrefs = getSharedPreferences("CommentPic", MODE_PRIVATE);
                String commentPic = commentPrefs.getString("CommentPicBase64", null);
                // A comment image saved earlier by saveCommentPic is attached to comment object 0
                // and its dialog opened; without one, signature object 0's dialog opens instead.
                if (commentPic != null) {
                    signatureApi.addCommentPic(0, commentPic);
                    signatureApi.showCommentDialog(0);
                } else {
                    signatureApi.showSignatureDialog(0);
                }
			}
		});
        // 被投保人签名
		insuredSignButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				signatureApi.showSignatureDialog(1);
			}
		});

		// Save button
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the positive button saves; the negative one just closes the dialog and
				// keeps the activity open.
				new AlertDialog.Builder(PDFPreviewActivity.this).setTitle("提示").setMessage("签名")
						.setPositiveButton("保存", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								saveSignData();
							}
						})
						.setNegativeButton("退出", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						})
						.show();
			}
		});
		// Close button
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Picks the prompt from which listener has fired. Both flags set names both
				// signers, the signature flag alone names the first, and the index flag alone
				// names the second. With neither set, or after a save, the activity finishes at
				// once.
				if (!saved) {
					if (signResultReceived && signatureResultReceived) {
						showSaveDialog("投保人、被保险人签名未保存，是否保存？");
					} else if (signatureResultReceived) {
						showSaveDialog("投保人签名未保存，是否保存？");
					} else if (signResultReceived) {
						showSaveDialog("被保险人签名未保存，是否保存？");
					} else {
						finish();
					}
				} else {
					finish();
				}
			}
		});
		
		SharedPreferences prefs =  getPreferences (MODE_PRIVATE);
		// The saved orientation defaults to the current one, so a first launch uses the saved page
		// unchanged (0 when absent).
		int orientation = prefs.getInt("orientation", this.orientation);
		
		int page = prefs.getInt("page"+fileName, 0);
		if (orientation == this.orientation)
			readerView.setDisplayedViewIndex(page);
		else {

			// Converts an index saved in the other orientation. Saved in portrait and now in
			// landscape, page 5 becomes spread (5+1)/2 = 3. Saved in landscape and now in
			// portrait, spread 3 becomes page 5, and 0 stays 0.
			if (orientation == Configuration.ORIENTATION_PORTRAIT)
				readerView.setDisplayedViewIndex((page + 1) / 2);
			else
				readerView.setDisplayedViewIndex(page==0?0:page*2-1);
		}

		// The delayed showToolbar is skipped when the bundle's ButtonsHidden flag is true, which
		// onSaveInstanceState writes when buttonsHidden was false. Otherwise it runs 250 ms later
		// on the UI thread.
		if (savedInstanceState == null || !savedInstanceState.getBoolean("ButtonsHidden", false)) {
			Runnable r = new Runnable() {
				public void run() {
			    	runOnUiThread(new Runnable() {
						public void run() {
							showToolbar();
						}
					});

				}
			};
			thumbnailStrip.postDelayed(r, 250);
		}
		
		// Views added later draw on top, so the toolbar overlays the reader.
		RelativeLayout layout = new RelativeLayout(this);
		layout.addView(readerView);
		layout.addView(toolbarView);
		setContentView(layout);
		
		// A proof document opens at the "startingPage" extra, overriding the page restored above.
		if (isProofDocument()) {
			int startingPage = getIntent().getIntExtra("startingPage", 0);
			readerView.setDisplayedViewIndex(startingPage);
		}
	}

	protected void showSaveDialog(String string) {
		// Both buttons finish the activity; only the positive one saves first.
		new AlertDialog.Builder(PDFPreviewActivity.this).setTitle("提示").setMessage(string)
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						saveSignData();
						finish();
					}
				})
				.setNegativeButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case pickRequestCode:
                if (filePicker != null && resultCode == RESULT_OK)
                    filePicker.onPick(data.getData());
                break;
            case gridRequestCode:
        		// The grid returns the chosen page index as the result code, and a negative code
        		// changes nothing. In two-page mode page 5 maps to spread (5+1)/2 = 3.
        		if (resultCode >= 0) {
					if (core.getDisplayPages() == 2)
						readerView.setDisplayedViewIndex((resultCode + 1) / 2);
					else
						readerView.setDisplayedViewIndex(resultCode);

					// select the right position in the document toolbar
					updateCurrentPage();
        		}
        		break;
            case proofRequestCode:
            	// Ends the proof started by startProof when the proof viewer returns, and clears
            	// the path so a second result does nothing.
            	if (proofPath != null) {
            		core.endProof(proofPath);
            		proofPath = null;
            	}
            	break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The core is handed to the next instance and the field cleared, so onDestroy on this
		// instance skips core.onDestroy and the document stays open.
		MuPDFCore mycore = core;
		core = null;
		return mycore;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (fileName != null && readerView != null) {
			outState.putString("FileName", fileName);

			// Store current page in the prefs against the file name,
			// so that we can pick it up each time the file is loaded
			// Other info is needed only for screen-orientation change,
			// so it can go in the bundle
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			// Uses commit, which writes synchronously, unlike onPause's apply; the same keys are
			// written in both places.
			edit.putInt("page" + fileName, readerView.getDisplayedViewIndex());
			edit.putInt("orientation", orientation);
			edit.commit();
		}

		// Writes true only when buttonsHidden is false; setupReader reads this to skip the delayed
		// showToolbar after a restore.
		if (!buttonsHidden)
			outState.putBoolean("ButtonsHidden", true);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();

		// Stops any running search so it does not call back into a paused activity.
		if (searchTask != null)
			searchTask.stop();

		if (fileName != null && readerView != null) {
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("page" + fileName, readerView.getDisplayedViewIndex());
			edit.putInt("orientation", orientation);
			edit.apply();
		}
	}

	@Override
	public void onDestroy() {
		if (readerView != null) {
			// Page views release their bitmaps before the core is destroyed; the core is null here
			// after a configuration handover, so it is then left open.
			readerView.applyToChildren(new ReaderView.ViewMapper() {
				public void applyToView(View view) {
					((MuPDFView) view).releaseBitmaps();
				}
			});
		}
		if (core != null)
			core.onDestroy();
		if (alertTask != null) {
			alertTask.cancel(true);
			alertTask = null;
		}
		core = null;
		if (activeDialogBuilder == dialogBuilder)
			activeDialogBuilder = null;
		super.onDestroy();
	}

	private void showToolbar() {
		// Returns without a core, and also after the first call, since that call sets
		// buttonsHidden.
		if( core == null || buttonsHidden )
			return;
		buttonsHidden = true;
		sendPageView(readerView.getDisplayedViewIndex());

		// Slides the switcher down from one switcher height above its place over 200 ms, making it
		// visible as the animation starts.
		Animation anim = new TranslateAnimation(0, 0, -switcher.getHeight(), 0);
		anim.setDuration(200);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				switcher.setVisibility(View.VISIBLE);
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {}
		});
		switcher.startAnimation(anim);

		updateCurrentPage();
	}

	@SuppressLint("DefaultLocale")
	private void sendPageView(int i) {
		if (core==null) return;
		
		String pageTitle;

		// In two-page mode view 0 is titled "1", the last view is titled 2i, and the others are
		// titled "2i-2i+1". For example, view 3 of a longer document is titled "6-7".
		if (core.getDisplayPages()==2) {
			if (i==0)
				pageTitle = String.format("%1$d", i+1);
			else if (i==core.countPages()-1)
				pageTitle = String.format("%1$d", i*2);
			else
				pageTitle = String.format("%1$d-%2$d", i*2, i*2+1);
		}
		else {
			pageTitle = String.format("%1$d", i+1);
		}

		// Sends the view and page description through CallbackApplication.
		String gaiTitleTxt = String.format("documentView (%1$s), page (%2$s)", docName, pageTitle);
		CallbackApplication.MuPDFCallbackClass.sendGaiView(gaiTitleTxt);
	}

	private void setupToolbar() {
		// Inflated without a parent; setupReader later adds it above readerView.
		toolbarView = getLayoutInflater().inflate(R.layout.ebz_pdfpreview, null);
		
		// setup the thumbnail slider
		thumbnailStrip = new TwoWayView(this);
		thumbnailStrip.setOrientation(TwoWayView.Orientation.HORIZONTAL);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
		
		thumbnailStrip.setLayoutParams(lp);
		
		toolbarAdapter = new ToolbarPreviewAdapter(this, core);
		thumbnailStrip.setAdapter(toolbarAdapter);
		thumbnailStrip.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The thumbnail's id is used directly as the reader's view index.
				readerView.setDisplayedViewIndex((int)id);
			}
		});
		
		switcher = (ViewAnimator)toolbarView.findViewById(R.id.switcher);
		// Kept invisible until showToolbar's animation starts.
		switcher.setVisibility(View.INVISIBLE);

		applicantSignButton = (Button)toolbarView.findViewById(R.id.signToubaorenButton);
		insuredSignButton = (Button)toolbarView.findViewById(R.id.signBeitoubaorenButton);
		saveButton = (Button)toolbarView.findViewById(R.id.btn_save);
		closeButton = (Button)toolbarView.findViewById(R.id.closeReader);
		titleView = (TextView)toolbarView.findViewById(R.id.pdf_show_file_title);
	}

	
    public void OnMoreButtonClick(View v)   {
        // Hands the core and thumbnail position to the grid through the static
        // PDFPreviewGridActivityData holder; the grid's answer returns as the result code under
        // gridRequestCode.
        if (core != null) {
			int pos = readerView.getDisplayedViewIndex();
			// Same view-to-thumbnail conversion as updateCurrentPage.
			if (core.getDisplayPages() == 2) {
				pos = pos * 2 - 1;
			}

            PDFPreviewGridActivityData.get().core = core;
            PDFPreviewGridActivityData.get().position = pos;

            startActivityForResult(new Intent(PDFPreviewActivity.this, PDFPreviewGridActivity.class), gridRequestCode);

            String gaiTitleTxt = String.format("documentThumbView (%1$s)", docName);
            CallbackApplication.MuPDFCallbackClass.sendGaiView(gaiTitleTxt);

        }
        
    }
    
    
    public void startProof(int resolution) {
    	// The core writes a proof at the chosen resolution and returns its path. MuPDFActivity
    	// then opens that path at the current view index, and onActivityResult ends the proof when
    	// that activity returns.
    	proofPath = core.startProof(resolution);
		Uri uri = Uri.parse("file://"+ proofPath);

		Intent intent = new Intent(this, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		intent.putExtra("startingPage", readerView.getDisplayedViewIndex());
		startActivityForResult(intent, proofRequestCode);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void OnProofButtonClick(View v) {
    	PopupMenu popup = new PopupMenu(this, v);
    	Menu menu = popup.getMenu();
    	
    	// Each item's id equals the resolution on its label, and the label's value is what
    	// startProof receives. Id 1 is the heading.
    	menu.add(0, 0x01, 0, "Select a resolution:");
    	menu.add(0, 0x48, 0, "72");
    	menu.add(0, 0x60, 0, "96");
    	menu.add(0, 0x96, 0, "150");
    	menu.add(0, 0x012C, 0, "300");
    	menu.add(0, 0x0258, 0, "600");
    	menu.add(0, 0x04B0, 0, "1200");
    	menu.add(0, 0x0960, 0, "2400");

    	MenuItem title = menu.getItem(0);
    	title.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

    	title.setActionView(new View(v.getContext()));
    	title.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
            	return false;
            }
    	});
    	
    	popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
    		@Override
    		public boolean onMenuItemClick(MenuItem item) {
    			int val = item.getItemId();
    			// Tapping the heading starts nothing and reports the click as unhandled.
    			if (val != 1) {
    				startProof(val);
    			}
    			return (val != 1);
    		}
    	});
    	
    	popup.show();
    }
    
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void OnSepsButtonClick(final View v) {
    	// Separation control is offered only for proof documents; for any other document the
    	// button does nothing.
    	if (!isProofDocument())
    		return;
    	
    	final int pageIndex = readerView.getDisplayedViewIndex();
    	
		PopupMenu popupmenu = new PopupMenu(this, v);
		
		// Force the popup menu to show the item icons
		try {
			// Reflection on PopupMenu's private mPopup turns on icons in the menu. Any failure is
			// printed and the menu is shown without icons.
			Field[] fields = popupmenu.getClass().getDeclaredFields();
			for (Field field : fields) {
			    if ("mPopup".equals(field.getName())) {
			        field.setAccessible(true);
			        Object menuPopupHelper = field.get(popupmenu);
			        Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
			        Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
			        setForceIcons.invoke(menuPopupHelper, true);
			        break;
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The largest separation count over all pages sets the width of sepVisibility.
		final int numPages = core.countPages();
		
		int maxSeps = 0;
		
		for (int i=0;i<numPages;i++) {
			int pageSeps = core.getNumSepsOnPage(i);
			maxSeps = (pageSeps > maxSeps) ? pageSeps : maxSeps;
			
		}
				
		// Allocated only once, sized by the page count and maximum separation count at the first
		// call.
		if (sepVisibility == null) {
			sepVisibility = new boolean[numPages][maxSeps];
			for (int i=0;i<numPages;i++) {
				for (int j=0;j<maxSeps;j++) {
					sepVisibility[i][j] = true;
				}
			}
		}
		
		int pageSeps = core.getNumSepsOnPage(pageIndex);
		for (int j=0;j<pageSeps;j++) {
			Separation sep = core.getSep(pageIndex, j);
			
			String colorName = sep.name;
			
			// The item id is the separation index j, which the click listener uses as the column
			// in sepVisibility.
			MenuItem option = popupmenu.getMenu().add(0x00, j, 0, colorName + "    ");
			option.setCheckable(true);
						
			// The rgba bytes are unpacked in the order a, r, g, b and repacked in that same order,
			// so color carries the same bits as sep.rgba.
			int a = (sep.rgba>>24) & 0xFF;
			int r = (sep.rgba>>16) & 0xFF;
			int g = (sep.rgba>>8) & 0xFF;
			int b = (sep.rgba>>0) & 0xFF;
			
			int color = (a << 24) | (r << 16) | (g << 8) | (b << 0);

			ShapeDrawable colorCircle = new ShapeDrawable((new RectShape()));
			colorCircle.setIntrinsicHeight(48);
			colorCircle.setIntrinsicWidth(48);
			colorCircle.setBounds(new Rect(0, 0, 48, 48));
			colorCircle.getPaint().setColor(color);
			option.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			
			option.setIcon(colorCircle);
			// The check mark reflects the stored visibility, so toggles made earlier survive
			// reopening the menu.
			option.setChecked(sepVisibility[pageIndex][j]);
			
			option.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					int val = item.getItemId();
					
					// The visibility flips, and the core receives its negation, so a visible
					// separation is sent as false.
					sepVisibility[pageIndex][val] = !sepVisibility[pageIndex][val];
					item.setChecked(sepVisibility[pageIndex][val]);
					
					core.controlSepOnPage(pageIndex, val, !sepVisibility[pageIndex][val]);
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		    		item.setActionView(new View(v.getContext()));
		    		item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
		    		      @Override
		    		      public boolean onMenuItemActionExpand(MenuItem item) {
		    		        return false;
		    		      }

		    		      @Override
		    		      public boolean onMenuItemActionCollapse(MenuItem item) {
		    		        return false;
		    		      }
		    		    });
	    			
					// Returning false leaves the click unconsumed, and the changed state is drawn
					// only when Done refreshes the reader.
					return false;
				}
			});
			
			// Pushes the stored state of every separation on this page to the core each time the
			// menu opens.
			core.controlSepOnPage(pageIndex, j, !sepVisibility[pageIndex][j]);
				
		}
		
		MenuItem done = popupmenu.getMenu().add(0x00, 0x00, 0, "Done");
		done.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Redraws the pages so the separation changes made in the menu take effect.
				readerView.refresh(false);
				return true;
			}
			
		});
		popupmenu.show();

	}

    /**
     * Save sign data to the preferences
     */
	@SuppressLint("NewApi")
	private void saveSignData() {
		// Serialises signPics and the API state to JSON under "cacheDataJson", which
		// loadCachedSignData reads on the next launch, then marks the data as saved.
		cacheDataApi = new CacheAnySignDataApi(signatureApi);
        // 保存到缓存
        String dataForJson = cacheDataApi.saveCacheAnySignData("123456", "123456", signPics);

        SharedPreferences cacheDataPrefs = getSharedPreferences("CacheData", MODE_PRIVATE);
        SharedPreferences.Editor editor = cacheDataPrefs.edit();
        editor.putString("cacheDataJson", dataForJson);
        editor.apply();
        saved = true;

		// 生成签名报文
		String xmlStr = (String) signatureApi.genSignRequest();
		// Writes the generated request to anysign_sign.txt in the app's files directory and to the
		// SignedData preferences; nothing is written when the request is null or empty.
		if (xmlStr != null && xmlStr.length() > 0) {// 生成的签名报文
		    // Store it into a file
			byte[] xmlBytes = xmlStr.getBytes();
			String xmlPath = getFilesDir() + "/anysign_sign.txt";
			FileUtils.writeByteArrayToPath(xmlPath, xmlBytes);
            SharedPreferences signedDataPrefs = getSharedPreferences("SignedData", MODE_PRIVATE);
            SharedPreferences.Editor signedDataEditor = signedDataPrefs.edit();
            signedDataEditor.putString("signedDataJson", xmlStr);
            signedDataEditor.apply();

		}
	}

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
		if (core != null)
		{
			// The core's alert mechanism is started before the loop that waits on it; onStop stops
			// the two in the reverse order.
			core.startAlerts();
			startAlerts();
		}

		super.onStart();
	}

	@Override
	protected void onStop() {
		if (core != null)
		{
			stopAlerts();
			core.stopAlerts();
		}

		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Asks only when the core reports changes: Yes saves before finishing, No finishes without
		// saving.
		if (core != null && core.hasChanges()) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == AlertDialog.BUTTON_POSITIVE)
						core.save();
					finish();
				}
			};
			AlertDialog alert = dialogBuilder.create();
			alert.setTitle("MuPDF");
			alert.setMessage(getString(R.string.document_has_changes_save_them_));
			alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), listener);
			alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), listener);
			alert.show();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void performPickFor(FilePicker picker) {
		// The picker is kept until the pick request returns, and onActivityResult then forwards
		// the chosen URI to it.
		filePicker = picker;
	}
}

package com.eldevan.ebz.ui.yizhangtong;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.app.ServerUrls;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.PermissionUtil;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.policy.task2.LoginSignTask;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.io.File;
import java.util.Map;

@SuppressLint("NewApi")
public class loadYizhangTongActivity extends BaseActivity {
	Uri cameraUri;
	public static final String TAG = "loadYizhangTongActivity";

	private static final int REQ_CAMERA = 2;
	/**
	 * Pending callback from the one-argument openFileChooser route. It is answered once and then
	 * cleared, in cancelPendingUpload or onActivityResult.
	 */
	ValueCallback<Uri> mUploadMessage;
	/**
	 * Path of the file the camera was told to write, set in openPermissions and read back when
	 * REQ_CAMERA returns.
	 */
	String imagePaths;
	private static final int PERMISSION_REQUEST_CODE = 0x0011;
	private static final int REQ_CHOOSE = 3;
	/**
	 * loadhtml appends the session abssid and the loginsign query directly to this string.
	 */
	String baseurl = ServerUrls.getPayHomeUrl();
	
	String url;
	WebView webView;
	/**
	 * Set by the task callback before loadhtml builds the URL from it.
	 */
	String loginsign="";

	public static final int FILECHOOSER_RESULTCODE = 1;
	private Button btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first so the btn_back lookup below finds the button.
		setContentView(R.layout.ebz_yizhangtong_activity);
		super.onCreate(savedInstanceState);
		btn = (Button) findViewById(R.id.btn_back);
		// Starts the asynchronous sign request. The WebView is set up only after it succeeds.
		task();
		onClick();
	}

	private void onClick() {
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Callback from onShowFileChooser, answered with a one-element Uri array or with null.
	 */
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	/**
	 * Receives the page's file-input requests. Every route stores its callback and goes through
	 * checkPermission; the two- and three-argument openFileChooser overloads pass on to the
	 * one-argument form.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			//上传文件
			mUploadCallbackAboveL = filePathCallback;
			checkPermission();
			// Returning true tells the WebView that this activity will answer filePathCallback
			// itself.
			return true;
		}

		public void openFileChooser(ValueCallback<Uri> valueCallback) {
			//上传文件
			mUploadMessage = valueCallback;
			//判断权限
			checkPermission();
		}

		public void openFileChooser(ValueCallback<Uri> valueCallback,
				String acceptType) {
			openFileChooser(valueCallback);
		}

		public void openFileChooser(ValueCallback<Uri> valueCallback,
				String acceptType, String capture) {
			openFileChooser(valueCallback);
		}
	}
	
	private void checkPermission() {
		  // Asks for storage read and camera through PermissionUtil. If granted, selectImage runs.
		  // If denied, the pending upload is answered with null, and a rationale dialog follows
		  // whose button closes the screen with result 6.
		  PermissionUtil.requestPermissions(
					this, loadYizhangTongActivity.PERMISSION_REQUEST_CODE, new String[] {
							Manifest.permission.READ_EXTERNAL_STORAGE ,
							Manifest.permission.CAMERA }, new PermissionUtil.PermissionListener() {
						@Override
						public void onPermissionDenied() {
							
						      cancelPendingUpload();
				
							PermissionUtil.showRationaleDialog(loadYizhangTongActivity.this, "\u5b58\u50a8,\u76f8\u673a",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											setResult(6, null);
											loadYizhangTongActivity.this.finish();
										}
									});
						}

						@Override
						public void onPermissionGranted() {
							selectImage();
						}
					});

	}

	@SuppressWarnings("deprecation")
	private void loadhtml() {
		// Reached only from the task callback, after a sign other than the fixed finishing value
		// has arrived.
		webView = (WebView) findViewById(R.id.wb_view);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 允许加载JavaScript
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setAllowContentAccess(true); // 启用或禁用WebView访问内容URL。
		// 禁止WebView保存密码
		webSettings.setSavePassword(false);
		webSettings.setPluginState(WebSettings.PluginState.ON); // 启用或禁止WebView加载插件
		// 该方法负责设置WebView的缓存模式
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 支持上传图片功能
		webView.setWebChromeClient(new MyWebChromeClient());
		/**
		 * Webview与js交互
		 */
		webView.addJavascriptInterface(new AndroidCallBack(), "eldevan");
		// Takes these named bridge objects out of the page's script scope, leaving the one added
		// above.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webSettings.setAllowFileAccess(false);
		String abssid=AppSession.getInstance().getAbssid();
		// For example, abssid "A1" and sign "S9" give baseurl + "A1&loginsign=S9".
		url = baseurl+abssid+"&loginsign="+loginsign;
	 	Logger.log("ebz","url="+baseurl);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 拦截Url实现跳转
				if (url.equals("back://backToNative")) {
					finish();
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(url);
	}

	/** Answers the page's pending file chooser with no file, so its upload control can open again. */
	private void cancelPendingUpload() {
		if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		} else if (mUploadCallbackAboveL != null) {
			mUploadCallbackAboveL.onReceiveValue(null);
			mUploadCallbackAboveL = null;
		}
	}

	/**
	 * @param requestCode
	 * @param intent
	 * 照相上传
	 */
	private void onActivityResultAboveL(int requestCode, Intent intent) {
		// Called only after an OK result from onActivityResult. Without a pending newer-style
		// callback there is nothing to answer.
		if (mUploadCallbackAboveL == null) {
			return;
		}
		Uri result = null;
		if (requestCode == REQ_CAMERA) {
			// For the camera, the result is the file chosen in openPermissions rather than intent
			// data. That file is broadcast to the media scanner and its file Uri is returned.
			File f = new File(imagePaths);
			Uri contentUri = Uri.fromFile(f);
			Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", contentUri);
			sendBroadcast(mediaScanIntent);
			result = Uri.fromFile(f);

		} else if (requestCode == REQ_CHOOSE && intent != null) {
			// A null intent leaves result null, so the page receives null.
			result = intent.getData();
		}
		// Passes a one-element array, or null when nothing was picked, and clears the field so the
		// callback is answered only once.
		mUploadCallbackAboveL.onReceiveValue(result == null ? null : new Uri[] { result });
		mUploadCallbackAboveL = null;
	}

	/**
	 * Exposed to the page's JavaScript as "eldevan".
	 */
	public class AndroidCallBack {
		/**
		 * 返回电子保单
		 */
		@JavascriptInterface
		public void clickOnAndroidEBaoZhang() {
			// Called from page script as eldevan.clickOnAndroidEBaoZhang(). Such calls run on a
			// WebView thread, not the UI thread, and close the screen with result 6.
			setResult(6, null);
			loadYizhangTongActivity.this.finish();
		}

	}

	private void task() {
		// A null response shows a network error tip, and a failed response shows the server's
		// message. On success, loginsign is read from the data map: the fixed value "00000000"
		// finishes the screen, and any other value loads the page.
		new LoginSignTask(this, new LoginSignTask.LoginSignListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void result(ResponseResult responseResult) {
				if (null == responseResult) {
					Toaster.showTip(loadYizhangTongActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
					return;
				} else if (!responseResult.isSuccess() || null == responseResult) {
					Toaster.showTip(loadYizhangTongActivity.this, responseResult.getMessage(), Toaster.TipType.WRONG);
					return;
				} else if (null != responseResult) {
					Map<String, Object> data = responseResult.getData();
					loginsign = (String) (data.get("loginsign"));
					if (loginsign.equals("00000000"))
						finish();
					else
						loadhtml();
					return;
				}

			}
		}).execute();

	}

	public boolean checkSDcard() {
		// True only when external storage is mounted. Otherwise a toast is shown and false is
		// returned.
		boolean flag = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (!flag) {
			Toast.makeText(this, "\u8bf7\u63d2\u5165\u624b\u673a\u5b58\u50a8\u5361\u518d\u4f7f\u7528\u672c\u529f\u80fd", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	/**
	 * 选择拍照或相册
	 */
	public void selectImage() {
		if (!checkSDcard()) {
			// Without storage, the pending upload is answered with null so the page's file input
			// is not left waiting.
			cancelPendingUpload();
			return;
		}
		// Item index 0 is camera and 1 is gallery, matching the which values in the switch below.
		String[] selectPicTypeStr = { "camera", "photo" };
		new AlertDialog.Builder(this).setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					openPermissions();
					break;
				case 1:
					chosePic();
					break;
				default:
					break;
				}
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				 // Dismissing the dialog without a choice answers the pending upload with null.
				 cancelPendingUpload();
			}
		}).show();
	}

	/**
	 * 选择本地图片
	 * 
	 */
	// 打开图库
	private void chosePic() {
		// Opens a system chooser for any image picker, with no title. The pick returns in
		// onActivityResult under REQ_CHOOSE.
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		innerIntent.setType("image/*");
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		loadYizhangTongActivity.this.startActivityForResult(wrapperIntent, REQ_CHOOSE);
	}

	/**
	 * 点击拍照
	 * 
	 */
	private void openPermissions() {

		// If camera permission is missing, it is requested with code 200 and the photo flow stops
		// for this tap.
		if (ContextCompat.checkSelfPermission(loadYizhangTongActivity.this, Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(loadYizhangTongActivity.this,
					new String[]{Manifest.permission.CAMERA}, 200);

		} else {
			// Permission is granted, but isUsed test-opens the camera. If that fails, the upload
			// is cancelled and a dialog offers this app's settings page, with no action on the
			// other button.
			if (!isUsed()) {
				cancelPendingUpload();
				DialogHelper.showConfirmDialog(loadYizhangTongActivity.this, "\u56fd\u5bffe\u5b9d\u9700\u8981\u60a8\u5f00\u542f\u6743\u9650\uff1a\u8bbe\u7f6e->\u6743\u9650\u7ba1\u7406->\u56fd\u5bffe\u5b9d->\u76f8\u673a\u6743\u9650", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
						localIntent.setData(Uri.parse("package:" + getPackageName()));
						startActivity(localIntent);

					}
				}, null);

			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The timestamped name keeps each capture distinct under ecss_android/temp on
				// external storage. Missing parent folders are created, and an existing file of
				// the same name is deleted.
				imagePaths = Environment.getExternalStorageDirectory().getPath() + "/ecss_android/temp/"
						+ System.currentTimeMillis() + ".jpg";
				File file = new File(imagePaths);
				if (!file.exists()) {
					file.getParentFile().mkdirs();
				} else {
					file.delete();
				}
				cameraUri = Uri.fromFile(file);
				// The capture app writes the photo to this file Uri, which is why
				// onActivityResultAboveL reads the file rather than intent data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				startActivityForResult(intent, REQ_CAMERA);
			}
		}
	}

	/**
	 * 实现硬件返回键的监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down (repeat count 0) is handled. It closes the screen with result 6
		// and consumes the key, so the WebView does not navigate back.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
				setResult(6, null);
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	 public boolean isUsed() {
		    // True only if the camera opens and its parameters can be read and set again; any
		    // exception leaves false. A camera that was opened is released in every case, so the
		    // capture app can take it.
		    boolean isUsed = false;
		    Camera mCamera = null;
		    try {
			      mCamera = Camera.open();
			      Camera.Parameters parameters = mCamera.getParameters();
			      mCamera.setParameters(parameters);
			      isUsed = true;
		    } catch (Exception localException){

		    }
		    if (mCamera != null)
			try {
				mCamera.release();
			} catch (Exception localException2) {

				localException2.printStackTrace();
			}
		    return isUsed;
	 }

	@Override
	@SuppressLint("Override") 
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Hands the result to PermissionUtil, which calls the listener registered in
            // checkPermission for its request code.
            PermissionUtil.handlePermissionResult(requestCode, permissions, grantResults);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		 	super.onActivityResult(requestCode, resultCode, intent);
	        //数据返回处理
	        if (requestCode == REQ_CAMERA || requestCode == REQ_CHOOSE) {
	            // With no callback pending, for example after cancelPendingUpload, the result is
	            // dropped.
	            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
	            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
	            // A non-OK result answers the newer callback with null, and an OK result goes
	            // through onActivityResultAboveL. The older callback gets the intent data, or null
	            // when the result was not OK or the intent is missing.
	            if (mUploadCallbackAboveL != null && resultCode != RESULT_OK) {
	                mUploadCallbackAboveL.onReceiveValue(null);
	                mUploadCallbackAboveL = null;
	            } else if (mUploadCallbackAboveL != null) {
	            	onActivityResultAboveL(requestCode,intent);
	            } else if (mUploadMessage != null) {
	                mUploadMessage.onReceiveValue(result);
	                mUploadMessage = null;
	            }
	        }
	}
}

/*
 * Full-screen camera screen that takes one photo, lets the user discard or accept it, and then
 * either returns a bank-card back image to the caller or uploads the image and returns the
 * server's answer. Tapping the shutter blocks further taps until cancel restarts the preview, and
 * accepting branches on SessionState.captureType. The image is read from
 * SessionState.capturedBitmap, rotated by 90 degrees, compressed, Base64-encoded and hashed with
 * MD5 before it is put into a hand-built JSON string. Uploads go through HttpUtils to
 * responseHandler while a 15-second Timer runs beside them, and results go back through setResult
 * with code 503 for the bank branch and 504 for an upload.
 */
package dalravex.singlecamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.eldevan.ebz.R;
import com.loopj.android.http.TextHttpResponseHandler;

import dalravex.ImageEncoder;
import dalravex.SessionState;
import com.dalravex.dalravex.HttpUtils;
import dalravex.UploadConfig;
import dalravex.Md5Util;
import dalravex.BitmapCompressor;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 	1、拍摄图片后压缩
 *  2、压缩后先上传，上传失败后再请求用户，询问是否继续上传
 */
public class SingleCapture extends Activity implements RectOnCamera.TouchListener{

	private CameraSurfaceView cameraView;
	/**
	 * Shutter gate: the first tap clears it so repeated taps don't call takePicture again, and
	 * only the cancel button sets it back.
	 */
	private boolean readyToCapture = true;
	/**
	 * Set on the shutter tap itself, not when the picture arrives; the accept button shows a toast
	 * instead of acting while it is false.
	 */
	private boolean hasCaptured = false ; 
	private ImageButton takePicButton;
	private ProgressDialog progressDialog;
	/**
	 * Starts true; the timeout task sets it false, after which a late failure callback no longer
	 * shows the retry dialog.
	 */
	private boolean retryOnFailure = true;

	/**
	 * Compressed image from the last JSON build; parseUploadResult encodes it to Base64 again for
	 * the result it returns.
	 */
	private Bitmap picBitmap;
	/**
	 * Upload timeout; each upload replaces it, and it is cancelled on failure, pause and destroy.
	 */
	private Timer timer;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉Activity上面的状态栏

		setContentView(R.layout.single_capture_activity);
		SessionState.load();
		
		cameraView = (CameraSurfaceView) this.findViewById(R.id.cameraSurfaceView);

		takePicButton = (ImageButton) findViewById(R.id.takePic);
		// 取消拍照
		Button btCancel = (Button) findViewById(R.id.bt_cancel);
		btCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discards the shot: both flags return to their start values so the shutter works
				// again.
				readyToCapture = true;
				hasCaptured = false ;
				cameraView.restartPreview();
			}
		});
		// 确定拍照
		Button btPositive = (Button) findViewById(R.id.bt_positave);
		btPositive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasCaptured) {
					// Types "1" and "6" return the image to the caller without uploading, "4"
					// uploads, and any other type does nothing here.
					if (SessionState.captureType.equals("1") || SessionState.captureType.equals("6")) {
						String json = buildBankJson();
						// The bitmap is released only after buildBankJson has encoded it, so the
						// JSON already holds the image data.
						if(SessionState.capturedBitmap != null && !SessionState.capturedBitmap.isRecycled()){
							SessionState.capturedBitmap.recycle();
							SessionState.capturedBitmap = null;
						}
						Log.i("CCCCC", "onClick: " + json);
						Intent intent = new Intent();
						intent.putExtra("BankBackInfo", json);
						// buildBankJson returns null when the bitmap is missing or 100 bytes or
						// smaller, and that null is put in the extra as it is.
						setResult(503,intent);
						finish();
					} else if (SessionState.captureType.equals("4")) {
						//上传前先判断图片大小
						if (SessionState.capturedBitmap != null && SessionState.capturedBitmap.getByteCount() > 100) {
							retryUpload();
						}
					}
				}
				else
					Toast.makeText(SingleCapture.this, "请先拍照", Toast.LENGTH_SHORT).show();
			}
		});
		// 点击拍照
		takePicButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 主要是防止多次连续点击
				if (readyToCapture) {
					readyToCapture = false;
					hasCaptured = true ;
					cameraView.takePicture();
				}
			}
		});
		
	}

	@Override
	public void onTouch() {
		cameraView.setAutoFocus();
	}
	/**
	 * 	再次尝试上传
	 */
	public void retryUpload() {
		uploadImage();
	}
	
	private TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

		@Override
		public void onStart() {
			Log.d("CCCCC", "onRequestStart");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
			// Stops the timeout so it can't close the screen while the user answers the dialog.
			if( timer != null ) timer.cancel() ;
			Log.i("CCCCC","onRequestFail, statusCode:" + statusCode + "; response: " + response + "; error: " + error.toString());
			if (retryOnFailure) {
				
				if (SingleCapture.this.progressDialog != null) {
					progressDialog.dismiss();
				}
				
				AlertDialog.Builder  builder = new AlertDialog.Builder(SingleCapture.this);
				builder.setMessage("上传失败，继续上传吗?");
				builder.setTitle("提示");
				// Confirm only closes the dialog; the screen stays open with hasCaptured still
				// true, so pressing accept again runs a new upload.
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				// Cancel closes the screen without setting a result.
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				builder.create().show();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			Log.i("CCCCC","onRequestSuccess, statusCode:" + statusCode + "; response:" + response);
			if (SingleCapture.this.progressDialog != null) {
				progressDialog.dismiss();
			}
			if(SessionState.capturedBitmap != null && !SessionState.capturedBitmap.isRecycled()){
				SessionState.capturedBitmap.recycle();
				SessionState.capturedBitmap = null;
			}
			Intent intent = new Intent(); 
			// parseUploadResult returns null for a non-zero rtncode or unparsable JSON; the screen
			// still finishes with code 504 in that case.
			intent.putExtra("singleresult", parseUploadResult(response));
		    setResult(504,intent);
			finish();
		}
	};

	private void uploadImage() {

		try {
			// 构建json 异步上传到单一的url上
			String uploadJson = buildUploadJson();
			// Keeps the request JSON in UploadConfig.requestJson for other code to read.
			UploadConfig.requestJson = uploadJson;
			StringEntity entity = new StringEntity(uploadJson);
			Log.i("CCCCC", "send: " + uploadJson );
			// The request is asynchronous; the timer below starts right after it is sent.
			HttpUtils.post_id(this, uploadJson, entity, "application/json", responseHandler);
			// Cancels any older timer first so only one timeout is pending.
			if (timer != null) timer.cancel();
			timer = new Timer();
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							Toast.makeText(SingleCapture.this, "上传超时！", Toast.LENGTH_SHORT).show();
						}
					});
					Log.i("CCCCC", "run: 开始了");
					retryOnFailure = false;
					finish();
				}
			};
			// 15000 ms, so the timeout fires 15 seconds after the request is sent.
			timer.schedule(timerTask,15000);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Shown after the try block, so it appears even if building the request threw;
		// setCancelable lets back dismiss it.
		progressDialog = ProgressDialog.show(this, "", "上传中...", true);
		progressDialog.setCancelable(true);
	}

	
	
	/**
	 * 		构建单文件上传的json
	 */
	public String buildUploadJson(){
		String t = "";
		String imgBase64Str = "";
		try{
			// rotateBitmap returns a new bitmap built from the SessionState one.
			Bitmap origin = SingleCapture.rotateBitmap(90, SessionState.capturedBitmap);
			Log.i("CCCCC", "processJson:单文件压缩前 " + origin.getByteCount() / 1024);
			// Resize then compress; buildBankJson only compresses.
			picBitmap = BitmapCompressor.resize(origin);
			picBitmap = BitmapCompressor.compress(picBitmap);

			Log.i("CCCCC", "processJson: 单文件压缩后" + picBitmap.getByteCount() / 1024);
			imgBase64Str = ImageEncoder.toBase64(picBitmap);
			Log.i("CCCCC", "processJson: 单文件压缩后" + imgBase64Str.getBytes().length / 1024);
			// The MD5 is taken over the Base64 text and sent as filedigest beside that same text.
			t = Md5Util.md5(imgBase64Str);
			//将文件生成md5
		}catch (Exception e){
			e.printStackTrace();
		}

        // The name is "Android", the current time in milliseconds and ".jpg", encoded to Base64
        // without line breaks.
        String userfilename = Base64.encodeToString(("Android" + System.currentTimeMillis() + ".jpg").getBytes(),Base64.NO_WRAP);
		String appid = SessionState.appId;
		// Values are joined in by string concatenation; the opinfo fields are sent empty, and
		// filetype, sideflag and doctype are fixed at 3, "1" and "2".
		String modelFirSideJson = "{\"opinfo\":{\"clientid\":\"" + "" + "\",\"clientver\":\"" + "" + "\",\"sysid\":\"" + SessionState.sysId+"\","+
				"\"deviceid\":\"" + "" + "\"," +
				"\"deviceos\":\"" + "" + "\",\"oppos\":\"" + "" + "\",\"opdeptid\":\"" + "" + "\",\"optype\":\"" + ""
				+ "\",\"opid\":\"" + "" + "\"},"+"\"file\":{\"times\":" + SessionState.uploadTimes + ",\"filetype\":" + 3 + ",\"sideflag\":\"" + "1"
				+ "\",\"filedigest\":\"" + t + "\"," + "\"userfilename\":\"" + userfilename + "\",\"imgdata\":\"" + imgBase64Str + "\""
				+ "},\"documentid\":\"" + SessionState.documentId + "\",\"appid\":\"" + appid + "\",\"imagetype\":\"" + SessionState.uploadImageType + "\","
				+ "\"mngdeptid\":\"" + SessionState.mngDeptId + "\""
				+ ",\"doctype\":\"" + "2" +"\",\"deptid\":\"" + SessionState.deptId +"\"}";
		Log.i("CCCCC", "processJson: " + modelFirSideJson);
		return modelFirSideJson ;
	}
	
	/**
	 * Rotates by angle degrees with filtering into a new bitmap; at 90 a 1920x1080 image comes out
	 * 1080x1920.
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return bitmap;
	}
	
	/**
	 * 		银行卡反面的
	 */
	public String buildBankJson(){
		String imgBase64Str = "";
		String t = ""; 
		if (SessionState.capturedBitmap != null && SessionState.capturedBitmap.getByteCount() > 100) {
			Bitmap origin = rotateBitmap(90, SessionState.capturedBitmap);
			Log.i("CCCCC", "bankSingleJson:原图片的大小 " + origin.getByteCount() / 1024);
			try {
				picBitmap = BitmapCompressor.compress(origin);
				imgBase64Str = ImageEncoder.toBase64(picBitmap);
				t = Md5Util.md5(imgBase64Str);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("CCCCC", "bankSingleJson:比例压缩后的大小 " + picBitmap.getByteCount() / 1024);
			try {
				
				String json = "{" + "\"rtncode\":" + "000000" 
				+ ",\"rtninfo\":{" 
				+ "\"backFullImage\":\"" + imgBase64Str + "\"" 
				+ ",\"doctocken\":\""+ SessionState.docToken + "\""
				+ ",\"documentid\":\"" + SessionState.documentId + "\"" 
				+ ",\"mngdeptid\":\"" + SessionState.mngDeptId + "\""
				+ ",\"bankbackimagemd5\":\"" + t + "\""
				+ ",\"deptid\":\"" + SessionState.deptId +"\""
				+ "}"
				+ ",\"errmsg\":\"" + "" + "\"}";
				Log.i("CCCCC", "processJson: " + json);
				return  json; 
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Reached when the bitmap is null or 100 bytes or less, or when building the string
		// throws.
		return null; 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Releases the shared bitmap's pixels before the screen closes on back.
			if (SessionState.capturedBitmap != null && !SessionState.capturedBitmap.isRecycled()) {
				SessionState.capturedBitmap.recycle();
			}
			Log.i("CCCCC", "onKeyDown: ");
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Reads rtncode as an int and rtninfo through optString, whose text is parsed again as JSON,
	 * so rtninfo may arrive as a nested object or as a JSON string. If rtninfo is absent,
	 * optString gives "" and new JSONObject("") throws into the catch, giving a toast and a null
	 * result. On rtncode 0 it builds the reply with the re-encoded picBitmap and the returned
	 * documentid and fileid; any other code shows errmsg in a toast and returns null.
	 */
	public String parseUploadResult(String string){
		
		JSONObject object = null;
		String result = null ; 
		try {
			object = new JSONObject(string);

			int rtncode = object.getInt("rtncode");
			Log.i("CCCCC", "processResultJson: " + rtncode);
			String rtninfo = object.optString("rtninfo");
			JSONObject obj = new JSONObject(rtninfo);
			String fileid = obj.optString("fileid");
			String documentid = obj.optString("documentid");
			String errmsg = obj.optString("errmsg");
			if (rtncode == 0) {
				result = "{"+"\"rtncode\":" + "000000" 
				+ ",\"rtninfo\":{"
				+ "\"imagedata\":\"" + ImageEncoder.toBase64(picBitmap) + "\"" 
				+ ",\"doctocken\":\""+ SessionState.docToken + "\""
				+ ",\"documentid\":\"" + documentid + "\"" 
				+ ",\"mngdeptid\":\"" + SessionState.mngDeptId + "\"" 
				+ ",\"imagetype\":\"" + SessionState.imageType + "\""
				+ ",\"fileid\":\"" + fileid + "\"" 
				+ "}"
				+ ",\"errmsg\":\"" + "" + "\"}";
				Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
				Log.i("CCCCC", "processJson: " + result);
			} else {
				Toast.makeText(this, "上传失败，缺少必要参数" + errmsg, Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(SingleCapture.this, "json解析异常", Toast.LENGTH_SHORT).show();
		}
		
		return  result ;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the timeout while the screen is paused.
		if(timer != null )
			timer.cancel();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if( timer != null )
			timer.cancel();
		if (cameraView != null) {
			// Releases the camera, then cancels every request of the shared client, interrupting
			// running ones.
			cameraView.releaseCamera();
		}
		HttpUtils.getAsyncHttpClient().cancelAllRequests(true);

	}
}

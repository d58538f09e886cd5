/*
 * Runs a timed face-capture screen: it sizes a camera preview and progress ring, plays a spoken
 * prompt, then posts delayed messages to a main-thread handler that start camera focus and the
 * captures. Each capture message sets ScanConfig.detectType before calling startCapture with its
 * mode. Capture outcomes come back through ResultCallback, which retries, schedules a follow-up
 * capture, or finishes with result code 511 or 513 and a JSON string in the faceresult extra. The
 * handler, retryCount and the static ScanConfig fields are the state shared between these steps.
 */
package dalravex.facecheck;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import dalravex.mylibrary.util.DensityUtil;
import dalravex.mylibrary.util.HttpManager;
import dalravex.mylibrary.util.ScreenUtil;
import dalravex.mylibrary.camera.CameraPreview;
import dalravex.mylibrary.view.CheckResult;
import dalravex.mylibrary.view.RoundProgressBar;
import dalravex.mylibrary.view.ScanConfig;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceChecktwoActivity extends Activity {
	private CameraPreview mCameraPreview;
	private ImageView photoview;
	private JSONObject responseJson;
	private CheckResult verifyResult;
	private long startTime;
	/**
	 * Message codes for mHandler; cases 23, 30, 31 and 40 are handled as plain literals next to
	 * these.
	 */
	private final int MSG_CAPTURE = 10;
	private final int MSG_RESULT = 20;
	private final int MSG_MOUTH = 21;
	private final int MSG_SPARE = 22;
	private final int CLOSE_CAMERA = 11;
	/**
	 * Static, so it is reachable without this instance; both network callbacks set it to null
	 * before finishing.
	 */
	public static Bitmap bitmap4;
	private FrameLayout cameraLayout;
	private TextView faceText;
	private RoundProgressBar roundProgressBar1;
	private String tot = "";
	/**
	 * Bound to the main looper, so a message posted from the background thread in onCreate still
	 * runs its camera and view calls on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Capture cases pair detectType with a capture mode: MSG_CAPTURE uses "2" with mode 1,
			// MSG_MOUTH "3" with 3, MSG_RESULT "1" with 2, 30 "6" with 4 and 31 "5" with 5, each
			// showing 50 percent progress.
			switch (msg.what) {
			case CLOSE_CAMERA:
				// Arrives 1000 ms after onCreate, once the preview is in the layout, so focus
				// begins before the first capture.
				mCameraPreview.startAutoFocus();
				break;
			case MSG_CAPTURE: // 拍摄
				Log.i("QQQ", "handleMessage: 拍照走了吗");
				ScanConfig.detectType = "2";
				// A NullPointerException, for example from mCameraPreview once onDestroy has set
				// it to null, is printed instead of ending the handler.
				try {
					mCameraPreview.startCapture(1);
					faceText.setText("正在人脸识别，请稍等");
					roundProgressBar1.setProgress(50);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				break;
			case MSG_MOUTH:
				ScanConfig.detectType = "3";
				mCameraPreview.startCapture(3);
				faceText.setText("正在张嘴识别，请稍等");
				roundProgressBar1.setProgress(50);

				break;
			// Case 23 only resets detectType and shows full progress; it starts no capture.
			case 23:
				ScanConfig.detectType = "1";
				faceText.setText("跳转到验证界面");
				roundProgressBar1.setProgress(100);
				Log.i("GGGGG", "handleMessage: 识别成功了");
				break;
			case MSG_RESULT: // 返回
				ScanConfig.detectType = "1";
				try {
					mCameraPreview.startCapture(2);
					faceText.setText("正在获取结果，请稍等");
					roundProgressBar1.setProgress(50);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				break;
			case 30:
				ScanConfig.detectType = "6";
				mCameraPreview.startCapture(4);
				faceText.setText("正在点头识别，请稍等");
				roundProgressBar1.setProgress(50);

				break;
			case 31:
				ScanConfig.detectType = "5";
				mCameraPreview.startCapture(5);
				faceText.setText("正在摇头识别，请稍等");
				roundProgressBar1.setProgress(50);
				break;
			// Case 40 closes the screen without setting a result code.
			case 40:
				FaceChecktwoActivity.this.finish();
				break;

			default:
				break;
			}
		};
	};

	private boolean isRunning = true;
	/**
	 * Counts captures reported with error=false; set back to 1 on an eyes=yes result or once the
	 * retry limit is reached.
	 */
	private int retryCount = 1;
	/**
	 * rtncode is parsed into verifyResult, but in either branch the raw response text goes into
	 * ScanConfig.faceResult, bitmap4 is cleared and the activity finishes without a result code.
	 */
	private TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			System.out.println("网络请求失败" + responseString);
			// A failure body is published to the same shared field as a success body.
			ScanConfig.faceResult = responseString;
			FaceChecktwoActivity.bitmap4 = null;
			FaceChecktwoActivity.this.finish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			System.out.println("王小明" + responseString);
			new Gson();
			try {
				responseJson = new JSONObject(responseString);
				verifyResult = new CheckResult();
				verifyResult.code = responseJson.optInt("rtncode");
				responseJson.optString("rtninfo");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("返回值" + verifyResult.code);
			if (verifyResult.code == 0) {
				ScanConfig.faceResult = null;
				ScanConfig.faceResult = responseString;
				FaceChecktwoActivity.bitmap4 = null;
				System.out.println("对比结果：" + responseString);
				FaceChecktwoActivity.this.finish();
			} else {
				ScanConfig.faceResult = null;
				ScanConfig.faceResult = responseString;
				System.out.println("对比结果：" + responseString);
				FaceChecktwoActivity.bitmap4 = null;
				FaceChecktwoActivity.this.finish();
			}
		}
	};
	private ImageView facemoni;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or Android throws.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test);
		facemoni = (ImageView) findViewById(R.id.face_moni);
		faceText = (TextView) findViewById(R.id.face_text);
		faceText.setText(R.string.idcard_face);
		photoview = (ImageView) findViewById(R.id.idcheck_photo);
		roundProgressBar1 = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		// The ring is 20 dp larger than the photo square, which is a quarter of the screen height;
		// on a 1920 px tall screen where 20 dp gives 60 px, the photo is 480 px and the ring 540
		// px.
		roundProgressBar1.getLayoutParams().height = ScreenUtil.getScreenHeight(this)/4+DensityUtil
				.dip2px(this, 20.0F);
		roundProgressBar1.getLayoutParams().width = ScreenUtil.getScreenHeight(this)/4+DensityUtil
				.dip2px(this, 20.0F);
		photoview.getLayoutParams().height = ScreenUtil.getScreenHeight(this)/4;
		photoview.getLayoutParams().width = ScreenUtil.getScreenHeight(this)/4;
		// Mode 1 is passed to the preview; its results come back through ResultCallback.
		mCameraPreview = new CameraPreview(this, new ResultCallback(), 1);
		// height1 is half the height left after the status bar and a 44 dp bar; it is only
		// printed, together with a width scaled by the screen aspect ratio.
		int height1 = (ScreenUtil.getScreenHeight(this) - ScreenUtil.getStatusBarHeight(this) - DensityUtil.dip2px(this,44.0F))/2;
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl);
		cameraLayout = (FrameLayout) findViewById(R.id.camera_preview);

		System.out.println("height="+height1+", width="+height1*ScreenUtil.getScreenWidth(this)/ScreenUtil.getScreenHeight(this));
		cameraLayout.addView(mCameraPreview);

		//代表当前时间
		startTime = System.currentTimeMillis();
		playAudio("please_head_input.wav");
		mHandler.sendEmptyMessageDelayed(CLOSE_CAMERA, 1000);
		// The thread only posts a delayed message; the 3500 ms count starts when the thread runs,
		// and the capture itself still runs on the main looper.
		new Thread() {
			@Override
			public void run() {
				mHandler.sendEmptyMessageDelayed(MSG_CAPTURE, 3500); // 定时拍摄
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Pending focus, capture and result messages are dropped first; if the teardown below
			// throws, the catch still releases the camera and clears the field.
			mHandler.removeMessages(MSG_CAPTURE);
			mHandler.removeMessages(MSG_RESULT);
			mHandler.removeMessages(CLOSE_CAMERA);
			if (mCameraPreview != null) {
				mCameraPreview.destroyDrawingCache();
				mCameraPreview.releaseCamera();
				mCameraPreview = null;
			}
		}catch (Exception e){
			if (mCameraPreview != null) {
				mCameraPreview.releaseCamera();
				mCameraPreview = null;
			}
		}

		// Cancels every request on the shared HTTP client, interrupting running ones, not only
		// those from this screen.
		HttpManager.getClient().cancelAllRequests(true);
	}

	public void playAudio(String audioName) {
		MediaPlayer mp = new MediaPlayer();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				// The player releases itself when playback ends, so callers keep no reference to
				// it.
				player.release();
			}
		});
		AssetFileDescriptor fileDescriptor;
		try {
			fileDescriptor = getAssets().openFd(audioName);
			try {
				mp.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			} finally {
				// Closing the descriptor right after setDataSource is allowed, and the finally
				// closes it even when setDataSource throws.
				fileDescriptor.close();
			}
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure, such as a missing asset, no completion callback will run, so the
			// player is released here.
			mp.release();
		}
	}

	private class ResultCallback implements CameraPreview.ResultListener {

		@Override
		public void onResult(HashMap<String, String> param) {
			// The map carries either an error key for a capture check or an eyes key for a
			// finished comparison; any other key does nothing.
			if (param.containsKey("error")) {
				String values = param.get("error");
				if (values.equals("yes")) {
					String result = param.get("result");
					Log.i("QQQ", "getP: 返回正确");
					roundProgressBar1.setProgress(100);
					// A good frame leads, one second later, to a mode 2 capture through
					// MSG_RESULT.
					mHandler.sendEmptyMessageDelayed(MSG_RESULT, 1000);
				} else if(values.equals("false")){
					// Failures are counted in retryCount, which starts at 1. Failures at counts 1, 2 and 3
					// each retry the capture after 1000 ms, so the fourth failure ends with result
					// 513 and retryCount reset to 1.
					if (retryCount <= 3) {
						Log.i("QQQ","getP: error" );
						Log.i("QQQ", "getP: 返回失败");
						faceText.setText("光线太暗或者太亮");
						roundProgressBar1.setProgress(0);
						retryCount++;
						mHandler.sendEmptyMessageDelayed(MSG_CAPTURE, 1000);
					} else {
						Log.i("QQQ", "getP: 超过3此");
						retryCount = 1;
						Intent intent = new Intent();
						// After the last retry the failing image is wrapped by buildErrorJson and
						// returned with code 513.
						String image = param.get("image");
						intent.putExtra("faceresult", buildErrorJson(image));
						FaceChecktwoActivity.this.setResult(513, intent);
						FaceChecktwoActivity.this.finish();
					}
				}
			} else if (param.containsKey("eyes")) {
				String values = param.get("eyes");
				if (values.equals("yes")) {
					// A successful comparison resets retries and returns processJson's output with
					// code 511; that output is null when result or image is empty or does not
					// parse.
					retryCount = 1;
					String result = param.get("result");
					String image = param.get("image");
					String json =  processJson(result, image);
					Log.i("QQQ", "getP: 人脸对比成功");
					roundProgressBar1.setProgress(100);
					finishWithResult(json);
				}
			}
		}

		@Override
		public void onImageData(byte[] datas, int imageL) {

		}

	}

	/**
	 * Pending messages are removed before finishing so no scheduled focus or capture fires on a
	 * closing screen.
	 */
	public void finishWithResult(String json) {
		mHandler.removeMessages(CLOSE_CAMERA);
		mHandler.removeMessages(MSG_RESULT);
		mHandler.removeMessages(MSG_CAPTURE);

		// Size is logged in whole KiB by integer division, so 3000 bytes logs 2, and a null json
		// logs 0.
		Log.i("GGGGG", "checkSuccess: 人脸结果的大小：" + (json == null ? 0 : json.getBytes().length / 1024));
		faceText.setText("识别成功跳转验证画面");
		Intent intent = new Intent();
		intent.putExtra("faceresult", json);
		FaceChecktwoActivity.this.setResult(511, intent);
		Log.i("QQQ", "checkSuccess: finish");
		FaceChecktwoActivity.this.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * @param result
	 *            拍照返回的结果
	 * @param image
	 *            加入 smileImage 的人脸图片
	 * @return 处理后的字符串
	 */
	public String processJson(String result, String image) {
		// Stays null unless both inputs are non-empty and every parse below succeeds.
		String jsonString = null;
		Log.i("GGGGG", "processJson: " + result);
		if (result != null && !result.equals("") && image != null
				&& !image.equals("")) {
			Log.i("QQQ", "processJson: 人脸人脸人脸人脸人脸人脸人脸" + image);
			try {
				JSONObject object = new JSONObject(result);
				// optString returns an empty string for a missing key, so a missing rtninfo fails
				// at the next parse and a missing errmsg is written as "".
				String rtninfo = object.optString("rtninfo");
				String rtncode = object.optString("rtncode");
				String errmsg = object.optString("errmsg");
				JSONObject rtninfoJson = new JSONObject(rtninfo);
				rtninfoJson.put("smileImage", image);
				// rtncode and errmsg are written as JSON strings whatever their type in the input.
				// rtninfo must itself parse as a JSON object, or the catch leaves the result null.
				// For example, result {"rtncode":0,"rtninfo":{"a":1},"errmsg":""} with image "X"
				// gives {"rtncode":"0","rtninfo":{"a":1,"smileImage":"X"},"errmsg":""}.
				jsonString = "{\"rtncode\":\"" + rtncode + "\",\"rtninfo\":"
						+ rtninfoJson.toString() + ",\"errmsg\":" + JSONObject.quote(errmsg) + "}";
				Log.i("QQQ", "processJson: " + jsonString);
			} catch (Exception e) {
				Log.i("QQQ", "processJson:出错啦");
				e.printStackTrace();
			}
		}
		return jsonString;
	}

	/**
	 * Builds the JSON returned with code 513 after repeated failures, in the same rtncode, rtninfo
	 * and errmsg shape that processJson produces.
	 */
	public String buildErrorJson(String image) {
		// The code is fixed at "1" and faceverify at "0". A null image is concatenated as the text
		// null inside the quotes.
		String jsonString = "{\"rtncode\":\"1\",\"rtninfo\":{\"faceverify\":\"0\",\"smileImage\":\""
				+ image + "\"},\"errmsg\":\"\"}";
		Log.i("WW", "proerrorJson: " + jsonString);
		return jsonString;
	}

}

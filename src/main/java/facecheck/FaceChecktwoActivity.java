/*
 * Runs a timed face-capture screen: a CameraPreview feeds its reports to FaceCameraCallback, and a
 * main-thread Handler moves the flow through stages using delayed messages. onCreate starts
 * capture after one second and queues the first capture stage at 3.5 seconds. Each stage sets
 * FaceSession.state, the camera stage, the status text and the progress ring. A passed check or
 * too many failed ones returns JSON to the caller through setResult and finishes. onDestroy
 * cancels pending messages, releases the camera and cancels HttpPoster.
 */
package facecheck;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dalravex.dalravex.R;

import java.util.HashMap;

import mylibrary.camera.CameraPreview;
import dalravex.mylibrary.util.DensityUtil;
import mylibrary.util.HttpPoster;
import dalravex.mylibrary.util.ScreenUtil;
import dalravex.mylibrary.view.CheckResult;
import mylibrary.view.FaceSession;
import dalravex.mylibrary.view.RoundProgressBar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceChecktwoActivity extends Activity {

	private FrameLayout cameraPreview;
	private ImageView photoView;
	private TextView statusText;
	private CheckResult verifyResult;
	private ImageView monitorView;
	private RoundProgressBar progressBar;
	private long startTime;
	private CameraPreview cameraView;
	private JSONObject resultJson;

	/**
	 * Message codes for messageHandler; the handler also uses the bare codes 23, 30, 31 and 40.
	 */
	private final int msgCapture = 10, msgResult = 20, msgMouthOpen = 21,
			msgRetry = 22, msgTimeout = 11;

	private String lastMessage = "";

	/**
	 * Static, so it is shared across instances; the response handler sets it to null before
	 * finishing.
	 */
	public static Bitmap faceBitmap;

	/**
	 * Built while the activity is being constructed, so it is bound to the main looper and
	 * messages posted from the background thread in onCreate still run on the UI thread.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// The capture and result stages catch NullPointerException so a message arriving after
			// onDestroy has nulled cameraView is only logged.
			case msgCapture:
				Log.i("QQQ", "handleMessage: 拍照走了吗");
				FaceSession.state = "2";
				try {
					cameraView.setStage(1);
					statusText.setText("正在人脸识别，请稍等");
					progressBar.setProgress(50);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				break;

			case msgResult:
				FaceSession.state = "1";
				try {
					cameraView.setStage(2);
					statusText.setText("正在获取结果，请稍等");
					progressBar.setProgress(50);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				break;

			case msgMouthOpen:
				FaceSession.state = "3";
				cameraView.setStage(3);
				statusText.setText("正在张嘴识别，请稍等");
				progressBar.setProgress(50);
				break;
			case 40:
				finish();
				// falls through to 23
			case 23:

				FaceSession.state = "1";

				statusText.setText("跳转到验证界面");
				progressBar.setProgress(100);
				Log.i("GGGGG", "handleMessage: 识别成功了");

				break;
			case 30:
				FaceSession.state = "6";
				cameraView.setStage(4);
				statusText.setText("正在点头识别，请稍等");
				progressBar.setProgress(50);
				break;
			case 31:
				FaceSession.state = "5";
				cameraView.setStage(5);
				statusText.setText("正在摇头识别，请稍等");
				progressBar.setProgress(50);
				break;
			// Runs one second after onCreate and starts the preview's capture.
			case msgTimeout:

				cameraView.startCapture();

				break;

			}
		}

	};

	private boolean isRunning = true;

	private class FaceCameraCallback implements CameraPreview.PreviewListener {

		@Override
		public void getByte(byte[] data, int orientation) {
		}

		/**
		 * Reads the map reported by the camera; when an "error" key is present the "eyes" key is
		 * not checked, and unknown values in either key are ignored.
		 */
		@Override
		public void onResult(HashMap<String, String> result) {

			if (result.containsKey("error")) {

				String error = result.get("error");

				if (error.equals("yes")) {
					String faceResult = result.get("result");
					Log.i("QQQ", "getP: 返回正确");
					progressBar.setProgress(100);
					// A positive report moves to the result stage after one second.
					messageHandler.sendEmptyMessageDelayed(msgResult, 1000);

				} else if (error.equals("false")) {

					// retryCount starts at 1, so failures at counts 1, 2 and 3 each retry; the
					// fourth failure, with retryCount 4, gives up.
					if (retryCount <= 3) {
						Log.i("QQQ", "getP: error");
						Log.i("QQQ", "getP: 返回失败");
						statusText.setText("光线太暗或者太亮");
						progressBar.setProgress(0);
						retryCount++;

						// Capture runs again after the pause.
						messageHandler.sendEmptyMessageDelayed(msgCapture, 1000);

					} else {

						Log.i("QQQ", "getP: 超过3此");
						// Resetting to 1 gives a later session a full set of retries.
						retryCount = 1;
						// 界面在次跳转

						Intent intent = new Intent();
						String image = result.get("image");
						intent.putExtra("faceresult", buildErrorJson(image));
						// 513 marks the give-up case; the extra holds buildErrorJson output built
						// from the last image.
						setResult(513, intent);
						finish();
					}

				}

			}

			else if (result.containsKey("eyes")) {
				if (result.get("eyes").equals("yes")) {
					// A success clears the failure count before the result is merged and returned
					// with code 511.
					retryCount = 1;

					String faceResult = result.get("result");
					String image = result.get("image");
					String finalResult = mergeResultJson(faceResult, image);
					Log.i("QQQ", "getP: 人脸对比成功");
					progressBar.setProgress(100);
					finishWithResult(finalResult);
				}
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐去标题栏
		setContentView(R.layout.test);

		// 初始化数据

		monitorView = (ImageView) findViewById(R.id.face_moni);
		statusText = (TextView) findViewById(R.id.face_text);
		statusText.setText(R.string.idcard_face);
		photoView = (ImageView) findViewById(R.id.idcheck_photo);
		progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		// The ring is a square of one quarter of the screen height plus 20 dp, and the photo is
		// the same quarter without the margin; on a 1920 px tall screen the photo is 480 by 480.
		progressBar.getLayoutParams().height = ScreenUtil
				.getScreenHeight(FaceChecktwoActivity.this) / 4
				+ DensityUtil.dpToPx(FaceChecktwoActivity.this, 20.0F);
		progressBar.getLayoutParams().width = ScreenUtil
				.getScreenHeight(FaceChecktwoActivity.this) / 4
				+ DensityUtil.dpToPx(FaceChecktwoActivity.this, 20.0F);
		photoView.getLayoutParams().height = ScreenUtil
				.getScreenHeight(FaceChecktwoActivity.this) / 4;
		photoView.getLayoutParams().width = ScreenUtil
				.getScreenHeight(FaceChecktwoActivity.this) / 4;

		cameraView = new CameraPreview(FaceChecktwoActivity.this,
				new FaceCameraCallback(), 1);

		// Half of the height left after the status bar and a 44 dp bar; it is only printed,
		// together with a width scaled by the screen's width-to-height ratio.
		int cameraPreviewHeight = (ScreenUtil.getScreenHeight(this)
				- ScreenUtil.getStatusBarHeight(this) - DensityUtil.dpToPx(this, 44.0F)) / 2;

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);

		cameraPreview = (FrameLayout) findViewById(R.id.camera_preview);
		System.out.println("height="
				+ cameraPreviewHeight
				+ ", width="
				+ cameraPreviewHeight * ScreenUtil.getScreenWidth(this)
				/ ScreenUtil.getScreenHeight(this));

		cameraPreview.addView(cameraView);

		startTime = System.currentTimeMillis();

		playSound("please_head_input.wav");

		// Capture starts at one second and the capture stage follows at 3.5 seconds.
		messageHandler.sendEmptyMessageDelayed(msgTimeout, 1000);

		// The thread only queues a delayed message, so the stage change itself still runs on the
		// main thread.
		new Thread() {
			public void run() {

				messageHandler.sendEmptyMessageDelayed(msgCapture, 3500);
			}

		}.start();

	}

	/**
	 * Counts failed "false" reports, starting from 1.
	 */
	private int retryCount = 1;

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// Codes 10 and 20 are msgCapture and msgResult; clearing them with msgTimeout keeps
			// queued stage changes from reaching the released camera.
			messageHandler.removeMessages(10);
			messageHandler.removeMessages(20);
			messageHandler.removeMessages(msgTimeout);

			if (cameraView != null) {
				cameraView.destroyDrawingCache();
				cameraView.release();
				cameraView = null;
			}
		} catch (Exception e) {
			// Reached if destroyDrawingCache or release throws; the camera is released again and
			// dropped here.
			if (cameraView != null) {
				cameraView.release();
				cameraView = null;
			}

		}
		// Marks the shared HttpPoster as cancelled when the screen closes.
		HttpPoster.getInstance().setCancelled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Returns null unless both inputs are non-empty and faceResult parses with rtncode, rtninfo
	 * and errmsg; any exception also yields null.
	 */
	public String mergeResultJson(String faceResult, String image) {
		String returnResult = null;
		Log.i("GGGGG", "processJson: " + faceResult);
		if (faceResult != null && !faceResult.equals("")
				&& image != null && !image.equals("")) {
			Log.i("QQQ", "processJson: 人脸人脸人脸人脸人脸人脸人脸"
					+ image);
			JSONObject resultJson = null;
			try {
				resultJson = new JSONObject(faceResult);

				String rtninfoJsonString = resultJson.getString("rtninfo");
				String rtncode = resultJson.getString("rtncode");
				String errmsg = resultJson.getString("errmsg");
				// rtninfo is read as text and parsed again so smileImage can be added to it as a
				// field.
				JSONObject rtninfoJson = new JSONObject(rtninfoJsonString);
				rtninfoJson.put("smileImage", image);

				// For {"rtncode":"0","rtninfo":"{\"a\":1}","errmsg":""} and image X this builds
				// {"rtncode":"0","rtninfo":{"a":1,"smileImage":"X"},"errmsg":""}.
				returnResult = "{\"rtncode\":" + "\"" + rtncode + "\""
						+ ",\"rtninfo\":" + rtninfoJson.toString()
						+ ",\"errmsg\":" + JSONObject.quote(errmsg) + "}";

				Log.i("QQQ", "processJson: " + returnResult);

			} catch (Exception e) {
				Log.i("QQQ", "processJson:出错啦");
				e.printStackTrace();
			}
			return returnResult;
		}
		return returnResult;

	}

	public void playSound(String soundFile) {

		// The player releases itself when playback completes, or in the catch block if opening or
		// preparing fails.
		MediaPlayer mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});

		try {
			AssetFileDescriptor fileDescriptor = getAssets()
					.openFd(soundFile);
			try {
				mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
			} finally {
				// The descriptor can be closed once setDataSource returns, before prepare and
				// start.
				fileDescriptor.close();
			}
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			mMediaPlayer.release();
		}

	}

	/**
	 * Pending timeout, result and capture messages are removed first so no stage change runs after
	 * the screen finishes.
	 */
	public void finishWithResult(String faceresult) {

		messageHandler.removeMessages(msgTimeout);
		messageHandler.removeMessages(msgResult);
		messageHandler.removeMessages(msgCapture);
		// Logs the size in whole kilobytes using integer division, so 5000 bytes logs as 4.
		Log.i("GGGGG",
				"checkSuccess: 人脸结果的大小："
						+ (faceresult == null ? 0 : faceresult.getBytes().length / 1024));
		statusText.setText("识别成功跳转验证画面");
		Intent intent = new Intent();
		intent.putExtra("faceresult", faceresult);
		// 511 is the success code; the caller reads the JSON from the "faceresult" extra.
		setResult(511, intent);
		Log.i("QQQ", "checkSuccess: finish");
		finish();
	}

	public String buildErrorJson(String image) {

		// Produces rtncode "1", faceverify "0" and an empty errmsg, with the image text placed as
		// the smileImage string.
		String resultString = "{\"rtncode\":\"1\",\"rtninfo\":{\"faceverify\":"
				+ "\"0\"" + ",\"smileImage\":" + "\"" + image + "\"},\"errmsg\":"
				+ "\"" + "" + "\"}";

		Log.i("WW", "proerrorJson: " + resultString);
		return resultString;

	}

	private TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {

			System.out.println("网络请求失败" + responseString);

			// Stores the raw response in FaceSession.result, clears the shared bitmap and closes
			// the screen.
			FaceSession.result = responseString;
			FaceChecktwoActivity.faceBitmap = null;
			finish();

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			System.out.println("张三" + responseString);
			JsonParser data = new JsonParser();

			try {
				// rtncode is read as an int into a new CheckResult; the rtninfo read only checks
				// that the key exists.
				resultJson = new JSONObject(responseString);
				verifyResult = new CheckResult();
				verifyResult.code = resultJson.getInt("rtncode");
				resultJson.getString("rtninfo");

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			System.out.println("返回值" + verifyResult.code);

			// Code 0 and any other code end the same way: the response is stored, the bitmap is
			// cleared and the screen finishes.
			if (verifyResult.code == 0) {

				FaceSession.result = null;
				FaceSession.result = responseString;
				FaceChecktwoActivity.faceBitmap = null;
				System.out.println("对比结果：" + responseString);
				finish();

			} else {

				FaceSession.result = null;
				FaceSession.result = responseString;
				System.out.println("对比结果：" + responseString);
				FaceChecktwoActivity.faceBitmap = null;
				finish();
			}

		}
	};

}

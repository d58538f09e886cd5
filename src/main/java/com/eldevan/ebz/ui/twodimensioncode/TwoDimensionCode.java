/*
 * Runs a camera-based code scanner screen. onCreate initialises CameraManager and the static
 * resultHandler, reads four caller flags from the intent and wires the back and torch buttons.
 * onResume opens the camera once a preview surface exists, either directly or through
 * surfaceCreated, and creates a CaptureActivityHandler; onPause quits that handler and closes the
 * driver. resultHandler receives the viewfinder rectangle and positions the corner images, the
 * scan-line animation, the hint text and the torch button around it. When handleDecode gets
 * non-empty text, it beeps and vibrates, then either sends the text to a caller's static handler
 * chosen by the flags or opens TwoDimensionView with it, and then finishes.
 */
package com.eldevan.ebz.ui.twodimensioncode;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.ui.mianlogin.MianPolicyVerificationActivity;
import com.eldevan.ebz.ui.twodimensioncode.camera.CameraManager;
import com.eldevan.ebz.ui.twodimensioncode.decoding.CaptureActivityHandler;
import com.eldevan.ebz.ui.twodimensioncode.decoding.InactivityTimer;
import com.eldevan.ebz.ui.twodimensioncode.view.ViewfinderView;
import com.eldevan.ebz.ui.usersettings.ManagerServiceBoundActivity;
import com.eldevan.ebz.ui.usersettings.RefereesSettingActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class TwoDimensionCode extends BaseActivity implements Callback {

	/**
	 * True between surfaceCreated and surfaceDestroyed. onResume uses it to decide whether to open
	 * the camera now or wait for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Besides enabling vibration, this also marks whether a result is on screen: handleDecode
	 * clears it, and the back key then restarts preview instead of finishing.
	 */
	private boolean vibrate;
	/**
	 * Set in each onResume from the ringer mode; it is false unless the ringer is normal.
	 */
	private boolean playBeep;
	
	/**
	 * This field and characterSet are only ever assigned null and are only read when the
	 * CaptureActivityHandler is built, so that handler always receives null for both.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	
	/** 添加保单页面传入的flag */
	private String policyAddFlag = null;
	/** 推荐人设置获取二维码回调的flag */
	private String refereesFlag = null;
	/**
	 * Counts torch taps since the last onPause.
	 */
	int countFlash = 0;	
	// 字符集
	private String characterSet;
	
	// 获取保单登录二维码回调flag
	private String policyVerificationFlag = null;
	// 管理员登录绑定
	private String managerServerFlag = null;
	
	// 声音媒体
	private MediaPlayer mediaPlayer;
	
	/**
	 * Notified on each decode and shut down in onDestroy.
	 */
	private InactivityTimer inactivityTimer;
	private Button backButton;
	private ImageView flashLightView;
	
	private ViewfinderView viewfinderView;
	

	/**
	 * Built in initCamera only after openDriver succeeds, and quit and cleared in onPause. It is
	 * null whenever the camera is not running.
	 */
	private CaptureActivityHandler captureHandler;
	
	/**
	 * Public and static, so it can be reached without a reference to the activity. Each onCreate
	 * replaces it with a handler bound to the new instance's views.
	 */
	public static Handler resultHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.twodimensioncode_list);
		super.onCreate(savedInstanceState);

		// 初始化 CameraManager
		CameraManager.init(getApplication());
		//初始化resultHandler
		createResultHandler();

		// Each flag is compared against a fixed value in handleDecode. At most one route is taken,
		// checked in the order referees, manager, policy verification.
		policyAddFlag = getIntent().getStringExtra("PolicyAddActivity");
		refereesFlag = getIntent().getStringExtra("refereesnum");
		policyVerificationFlag = getIntent().getStringExtra("policyverification");
		managerServerFlag = getIntent().getStringExtra("managerServer");

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		backButton = (Button) findViewById(R.id.btn_back);
		flashLightView = (ImageView) findViewById(R.id.iv_flash_light);
		
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		// 返回按钮监听
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		flashLightView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否有闪光灯功能
				if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
					// Only the counter's parity is read. onPause, which turns the torch off, resets it.
					countFlash++;
					// First tap: countFlash becomes 1, which is odd, so the torch opens and the
					// icon shows the close drawable. Second tap: the count is 2, which is even, so
					// the torch closes.
					if (countFlash % 2 == 0) {
						CameraManager.get().closeFlashLight();
						flashLightView.setBackgroundResource(R.drawable.ebz_open_flashlight);
					} else if (countFlash % 2 == 1) {
						CameraManager.get().openFlashLight();
						flashLightView.setBackgroundResource(R.drawable.ebz_close_flashlight);
					}
				} else {
					// Without the camera-flash feature the counter is left untouched and a
					// single-button dialog is shown.
					DialogHelper.showSingleButtonDialog(TwoDimensionCode.this, "你的手机没有闪光灯!", null);
				}
			}
		});

	}

	/**
	 * Stops the inactivity timer and releases the beep player. mediaPlayer is nulled, so a later
	 * initBeepSound would build a new one.
	 */
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// The handler is quit before the driver is closed and then nulled, so the next initCamera
		// builds a fresh one.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
		// Resetting to 0 makes the next tap odd, so that tap opens the torch again, and the icon
		// is set to match.
		countFlash = 0;
		flashLightView.setBackgroundResource(R.drawable.ebz_open_flashlight);
	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		// If the surface survived the pause, the camera opens right away. Otherwise this activity
		// registers as the holder's callback and surfaceCreated opens the camera later.
		if (hasSurface) {
			initCamera(surfaceHolder);
			
		}else{
			surfaceHolder.addCallback(this);
			// Push buffers is the surface type camera preview needed on older Android versions;
			// newer versions set it automatically and ignore this call.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// A silent or vibrate ringer mode turns off only the beep; vibration stays enabled.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		// This also clears the result-shown state left by handleDecode, so the back key finishes
		// the screen again.
		vibrate = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSuccess = true;

		switch (keyCode) {
		// The first back press after a decode (vibrate false) dismisses the result and restarts
		// preview at once; otherwise back finishes the activity. Either way the key is reported as
		// handled.
		case KeyEvent.KEYCODE_BACK:
			if (vibrate) {
				finish();
			} else {
				vibrate = true;

				restartPreviewAfterDelay(0);
			}

			break;
		default:
			isSuccess = super.onKeyDown(keyCode, event);
		}

		return isSuccess;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is reset here; the camera itself is closed in onPause.
		hasSurface = false;
	}

	/**
	 * If openDriver throws an IOException or RuntimeException, the method returns with
	 * captureHandler left unset and nothing shown to the user.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}

		// An existing handler is reused; onPause normally clears it before the next resume.
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Posts R.id.restart_preview to the capture handler after delayMS ms (0 from the back key).
	 * The viewfinder is made visible even when no handler exists.
	 */
	public void restartPreviewAfterDelay(long delayMS) {
		if (captureHandler != null) {
			captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
		showViewfinder();
	}

	
	/**
	 * 二维码扫描回调handler
	 * @Name: createResultHandler
    **/ 
	private void createResultHandler(){
		// 创建二维码扫描后处理扫描图像动画的handler
		resultHandler = new Handler(){

			// Runs the layout code after the default dispatch of every message. msg.obj must be a
			// RectF: another type fails the cast, and null throws at the first use of rect.
			@Override
			public void dispatchMessage(Message msg) {
				
				super.dispatchMessage(msg);
				// 消息中的对象为扫描框的范围，据此设置四角、扫描线、提示文字和闪光灯的位置
				
				float border = (float)(AppSession.screenWidth / 3.5);
				float borderWidth = AppSession.screenHeight - border;
				
				// 添加背景高度
				float imgHeight = AppSession.screenWidth / 8 * 7.0F;
				
				ImageView jiao1 = (ImageView) findViewById(R.id.sanjiao1);
				ImageView jiao2 = (ImageView) findViewById(R.id.sanjiao2);
				ImageView jiao3 = (ImageView) findViewById(R.id.sanjiao3);
				ImageView jiao4 = (ImageView) findViewById(R.id.sanjiao4);
				
				// 获取消息
				RectF rect = (RectF) msg.obj;

				// Corners go top-left, top-right, bottom-left, bottom-right. Right and bottom
				// corners are pulled back by the image's own size; getWidth and getHeight are 0
				// before layout, and then those corners start exactly at the edge.
				LayoutParams jiao1Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				jiao1Params.setMargins((int)rect.left, (int)rect.top, 0, 0);
				jiao1.setLayoutParams(jiao1Params);
				
				LayoutParams jiao2Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Example: with rect.right 900 and a 40 px wide image, the left margin is 860, so
				// the image ends at 900.
				jiao2Params.setMargins((int)rect.right - jiao2.getWidth(), (int)rect.top, 0, 0);
				jiao2.setLayoutParams(jiao2Params);
				
				LayoutParams jiao3Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				jiao3Params.setMargins((int)rect.left, (int)rect.bottom - jiao3.getHeight(), 0, 0);
				jiao3.setLayoutParams(jiao3Params);

				LayoutParams jiao4Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				jiao4Params.setMargins((int)rect.right - jiao4.getWidth(), (int)rect.bottom - jiao4.getHeight(), 0, 0);
				jiao4.setLayoutParams(jiao4Params);
				
				
				// 获取扫描动画
				ImageView scanLine = (ImageView)findViewById(R.id.sanf_line);
				
				// 设置背景长度
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, 0, 0);
				scanLine.setLayoutParams(layoutParams);
				
				// The line's own position is the top of the frame, because its margins are zero.
				// It slides from rect.top to 12dp above rect.bottom, every 2 s, repeating forever.
				// Example: top 300, bottom 900, density 3 gives 300 to 864 px.
				TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, (int)rect.top, (int)rect.bottom - AppSession.density * 12.0F);
				animation.setDuration(2000);
				animation.setRepeatCount(Animation.INFINITE);
				
		        scanLine.startAnimation(animation);
		        
		        TextView text = (TextView)findViewById(R.id.text);
		        // 设置提示文字在扫描框下边
		        LayoutParams textLayoutParams = new LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		        // Example: rect.bottom 900 at density 3 puts the text's top at 960 px.
		        textLayoutParams.setMargins(0, (int)(rect.bottom + AppSession.density * 20.0F), 0, 0);
		        text.setLayoutParams(textLayoutParams);
		        
		        // 设置闪光灯位置
		        FrameLayout.LayoutParams flashParams = new LayoutParams(220, 220);
		        // The torch button is a fixed 220×220 px, centred horizontally with its top 40dp
		        // below the frame.
		        flashParams.setMargins(0, (int)(rect.bottom + AppSession.density * 40.0F), 0, 0);
		        flashParams.gravity = Gravity.CENTER_HORIZONTAL;
		        flashLightView.setLayoutParams(flashParams);
			}
			
		};		
	}
	
	/**
	 * 初始化声音
	 * @Name: initBeepSound
	**/ 
	private void initBeepSound() {
		// The player is built only while beeping is allowed and none exists yet. After a failed
		// load the field stays null, so no beep plays, and the next onResume tries again.
		if (playBeep && mediaPlayer == null) {
			// The volume keys on this screen then adjust the music stream, the same stream the
			// beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.1f, 0.1f);
				// prepare() is synchronous, so the player can start() at once when a code is
				// decoded; the volume is 0.1 on both channels.
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * 播放声音，震动
	 * @Name: playBeepAndVibrate
	**/ 
	private void playBeepAndVibrate() {
		// The beep needs both the ringer check and a loaded player. The 200 ms vibration depends
		// only on vibrate.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200);
		}
	}

	
	/**
	 * Rewinds after each play so the next start() plays the beep from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			mp.seekTo(0);
		}
	};
	
	/**
	 * Returns the capture handler, which is null before initCamera succeeds and after onPause.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Each decode feeds the inactivity timer, draws the captured frame over the viewfinder and
	 * plays the feedback, then vibrate is cleared to mark the result as shown.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();

		// 画出扫码成功后的结果图像
		viewfinderView.drawResultBitmap(barcode);

		// 播放声音和震动
		playBeepAndVibrate();
		vibrate = false;

		// Null or empty text gets only the feedback: nothing is routed, the screen stays open and
		// nothing here restarts the preview.
		if (rawResult.getText() != null && !rawResult.getText().toString().equals("")) {
			// 判断是否为推荐人设置扫码成功跳转
			// 判断是否管理员绑定跳转
			// 判断是否保单登录跳转
			// 否则为盲扫二维码解析成功跳转
			if (refereesFlag != null && refereesFlag.equals("refereesnum")) {
				// The text reaches the calling screen through its static handler as msg.obj, and
				// then this screen finishes.
				Message msg = new Message();
				msg.obj = rawResult.getText().toString();
				RefereesSettingActivity.refereesHandler.sendMessage(msg);
				this.finish();
			} else if(managerServerFlag != null && "managerServer".equals(managerServerFlag)){
				Message msg = new Message();
				msg.obj = rawResult.getText().toString();
				ManagerServiceBoundActivity.scanResultHandler.sendMessage(msg);
				this.finish();
			}
			else if (policyVerificationFlag != null && policyVerificationFlag.equals("policyverification")) {
				Message msg = new Message();
				msg.obj = rawResult.getText().toString();
				// If that handler is null, the text is dropped and the screen still finishes.
				if (MianPolicyVerificationActivity.handler != null) {
					MianPolicyVerificationActivity.handler.sendMessage(msg);
				}
				this.finish();
			}else {
				
				// No flag matched, so this is a plain scan and TwoDimensionView shows it.
				Intent intent = new Intent(TwoDimensionCode.this, TwoDimensionView.class);
				intent.putExtra("code", rawResult.getText());
				startActivity(intent);
				this.finish();
			}
		}
	}
	
	
	

	private void showViewfinder() {
		viewfinderView.setVisibility(View.VISIBLE);
	}

}

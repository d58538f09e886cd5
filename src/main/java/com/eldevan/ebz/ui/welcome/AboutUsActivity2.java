/*
 * Shows an about screen with the app's version code and buttons for the user agreement, sharing,
 * feedback and going back. onCreate reads the version code and saves the launcher icon through
 * ImageHelper. It then calls initViews, which prints versionCode once, so the lookup must come
 * first. Sharing runs through ShareSDK's OnekeyShare dialog. Each outcome sets shareChannel and
 * shareResult, and when a user is logged in a handler message makes ShareRecordTask report them.
 */
package com.eldevan.ebz.ui.welcome;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.task2.ShareRecordTask;
import com.eldevan.ebz.ui.loginandregister.LoginActivity;
import com.eldevan.ebz.ui.loginandregister.NewEclientTreatyActivity;
import com.eldevan.ebz.ui.usersettings.FeedBackActivity;
import com.eldevan.ebz.util.ImageHelper;

import java.util.HashMap;

public class AboutUsActivity2 extends BaseActivity {
	private int versionCode;
	private TextView versionText;
	private Button treatyButton;
	private Button shareButton;
	private Button feedbackButton;
	private Button backButton;
	/**
	 * Share outcome sent to the server: "1" after a completed share, "0" after an error or cancel.
	 * It is read when the handler runs, not when the message was posted.
	 */
	String shareResult;
	/**
	 * Two-digit channel code from platformToCode for the platform last used.
	 */
	String shareChannel;

	private void initViews() {
		versionText = (TextView) findViewById(R.id.versions);
		versionText.setText("当前版本： " + versionCode);
		treatyButton = (Button) findViewById(R.id.btn_xieyi);
		shareButton = (Button) findViewById(R.id.btn_share);
		feedbackButton = (Button) findViewById(R.id.btn_feedback);
		backButton = (Button) findViewById(R.id.btn_back_about_us);
	}

	// 将分享平台名称转换为上报用的渠道代码
	private String platformToCode(String name) {
		// Null or unrecognised names keep the default "00"; each of the six names compared below
		// gets its own code, "01" to "06" in the order checked.
		String code = "00";
		if(name == null){
			return code;
		}
		
		if(name.equals("SinaWeibo")){
			code = "01";
		}else if(name.equals("Wechat")){
			code = "02";
		}else if(name.equals("WechatMoments")){
			code = "03";
		}else if(name.equals("WechatFavorite")){
			code = "04";
		}else if(name.equals("QQ")){
			code = "05";
		}else if(name.equals("QZone")){
			code = "06";
		}
		
		return code;

	}

	private void setListeners() {
		treatyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutUsActivity2.this, NewEclientTreatyActivity.class);
				startActivity(intent);
			}
		});

		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});

		feedbackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Feedback needs a logged-in user; without one the login screen opens instead,
				// carrying a "method" extra.
				if (AppSession.getCurrentUser() != null) {
					Intent intent = new Intent(AboutUsActivity2.this, FeedBackActivity.class);
					startActivity(intent);

				} else {
					Intent intent = new Intent(AboutUsActivity2.this, LoginActivity.class);
					intent.putExtra("method", "guoshouzhisheng");
					startActivity(intent);
				}
			}
		});

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showShareDialog() {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://share.insurer.example:8080/app/index.jsp");
		oks.setText("示例保险移动助手客户端http://share.insurer.example:8080/app/index.jsp");
		// The share image path points at ebz.png at the root of external storage.
		String path = Environment.getExternalStorageDirectory().toString() + "/ebz.png";
		oks.setImagePath(path);
		oks.setUrl("http://share.insurer.example:8080/app/index.jsp");
		oks.setComment("示例保险移动助手");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://share.insurer.example:8080/app/index.jsp");
		// 隐藏新浪微博平台
		oks.addHiddenPlatform(SinaWeibo.NAME);
		// All three outcomes set the two fields and then call reportShareResult, so a cancel is
		// reported like an error, with result "0".
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				System.out.println("***分享报错");
				// arg0 is the platform the user chose; its name becomes the channel code.
				shareChannel = platformToCode(arg0.getName());
				shareResult = "0";
				reportShareResult();
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				System.out.println("***分享成功");
				System.out.println("***平台Platform===" +arg0);
				System.out.println("***平台Platform.getname===" +arg0.getName());
				System.out.println("***int arg1===" +arg1);
				arg0.getName();
				shareChannel = platformToCode(arg0.getName());
				shareResult = "1";
				reportShareResult();
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				System.out.println("***分享取消");
				shareChannel = platformToCode(arg0.getName());
				shareResult = "0";
				reportShareResult();
			}
		});
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Starts ShareRecordTask with talk type, link, channel code and result, in that order; the
	 * callback shows a success toast only when the reported result is "1".
	 */
	public void sendShareRecord(String shareChannel) {
		String talktype = "示例保险移动助手客户端";
		String url = "http://share.insurer.example:8080/app/index.jsp";

		ShareRecordTask task = new ShareRecordTask(this, new ShareRecordTask.ShareCallback() {
			@Override
			public void onResult(ResponseResult responseResult) {
				if (shareResult.equals("1")) {
					Toast.makeText(AboutUsActivity2.this, "分享成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
		task.execute(new String[] { talktype, url, shareChannel,
				shareResult });
	}
	
	/**
	 * Message 0 sends the share record on the main thread, where this handler is created with the
	 * activity, using the channel stored at dispatch time.
	 */
	public Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				sendShareRecord(shareChannel);
				break;
			default:
				break;
			}
		}
	};
	
	private void reportShareResult(){
		// Nothing is reported when no user is logged in; the share itself still happens.
		if(AppSession.getCurrentUser() != null){
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_about_us2);

		// Reads this app's own version code; NameNotFoundException is only printed, leaving
		// versionCode at 0, which the screen then shows.
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// Decodes the launcher icon and passes it to ImageHelper under the name ebz before any
		// button can be tapped.
		Bitmap bitmapLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		ImageHelper.saveBitmap(bitmapLogo, "ebz");

		initViews();
		setListeners();

	}

}

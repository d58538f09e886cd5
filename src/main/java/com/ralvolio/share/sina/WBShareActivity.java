/*
 * Hands a Weibo share intent to shareApi and forwards the outcome to the shared ShareCallback
 * singleton before closing itself. onCreate passes the launching intent on only when
 * savedInstanceState is non-null, while onNewIntent always passes its intent. The response handler
 * a ends the activity whatever the result.
 */
package com.ralvolio.share.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ralvolio.share.ShareData;
import com.ralvolio.share.callback.ShareCallback;
import com.sina.weibo.sdk.api.share.c;
import com.sina.weibo.sdk.api.share.e;
import com.sina.weibo.sdk.api.share.f;
import com.sina.weibo.sdk.api.share.m;

public class WBShareActivity extends Activity implements e.a {
	private f shareApi = null;
	private int shareType  = ShareData.SHARE_TYPE_IMAGE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		shareType = intent.getIntExtra("key_share_type", ShareData.SHARE_TYPE_IMAGE);
		shareApi = m.a(this, "YOUR_WEIBO_APP_KEY");
		shareApi.c();
		if(savedInstanceState != null) {
			shareApi.a(getIntent(), this);
		}
		finish();
	}


	protected void onNewIntent(Intent paramIntent){
		super.onNewIntent(paramIntent);
		shareApi.a(paramIntent, this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			ShareCallback.getInstance().onCancel();
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void a(c baseResponse) {
		if(baseResponse != null) {
			switch (baseResponse.b) {
			case 0: //success
				ShareCallback.getInstance().onComplete(baseResponse);
				break;
			case 1: //cancel
				ShareCallback.getInstance().onCancel();
				break;
			case 2: //error
				ShareCallback.getInstance().onError(new Exception(baseResponse.c));
				break;
			}
		}
		finish();
		
	}
}

// Stand-in for ShareSDK's WeChat callback screen (WeChat is not available here): it closes at once.
package cn.sharesdk.demo.wxapi;

import android.app.Activity;
import android.os.Bundle;

public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}

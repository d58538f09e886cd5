/*
 * Tests what happens after a scan, without a camera. A decoded QR result goes straight into the
 * scanner's handleDecode, which must start TwoDimensionView with the text as the code extra. The
 * view screen then acts on that text. A link, http or https, opens with an ACTION_VIEW intent. Any
 * other text is copied to the clipboard, and the scan-again button restarts the scanner. No server
 * is involved.
 */
package com.eldevan.ebz.ui.twodimensioncode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.eldevan.ebz.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The QR scan (the camera is a device: tested from a decoded code on) and the view of a scanned code. */
@RunWith(RobolectricTestRunner.class)
public class TwoDimensionCodeTest {

	@Test
	public void aDecodedCodeIsShownAndALinkInItOpensInTheBrowser() {
		// created only: its resume opens the camera and the beep file, whose descriptor the JVM here won't close
		TwoDimensionCode scan = Robolectric.buildActivity(TwoDimensionCode.class).create().get();
		// the flashlight switch shows its picture before its first tap
		assertTrue(scan.findViewById(R.id.iv_flash_light).getBackground() != null);
		// The Result holds only the text and the format, with null bytes and points, and the
		// bitmap is a blank 4x4. That is enough for handleDecode to pass the text on.
		scan.handleDecode(new Result("http://www.example.com/a", null, null, BarcodeFormat.QR_CODE),
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		Intent view = shadowOf(scan).getNextStartedActivity();
		assertEquals(TwoDimensionView.class.getName(), view.getComponent().getClassName());
		assertEquals("http://www.example.com/a", view.getStringExtra("code"));

		// The recorded intent is reused to build the view screen, so the code extra reaches it
		// just as the scanner sent it.
		TwoDimensionView v = Robolectric.buildActivity(TwoDimensionView.class, view).setup().get();
		v.findViewById(R.id.twodimensioncode_list_text_url).performClick();
		Intent browser = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/a", browser.getDataString());
	}

	@Test
	public void aSecureLinkOpensInTheBrowserToo() {
		// Built straight from an https code, to show the link check covers more than the http
		// prefix.
		TwoDimensionView v = Robolectric.buildActivity(TwoDimensionView.class, new Intent().putExtra("code", "https://www.example.com/a")).setup().get();
		v.findViewById(R.id.twodimensioncode_list_text_url).performClick();
		Intent browser = shadowOf(v).getNextStartedActivity();
		assertNotNull("the link was copied, not opened", browser);
		assertEquals("https://www.example.com/a", browser.getDataString());
	}

	@Test
	public void aCodeThatIsNoLinkIsCopiedAndScanAgainReopensTheScanner() {
		// A text with no scheme is not taken as a link, so tapping it copies the text instead of
		// starting an activity.
		TwoDimensionView v = Robolectric.buildActivity(TwoDimensionView.class, new Intent().putExtra("code", "P2019000001")).setup().get();
		v.findViewById(R.id.twodimensioncode_list_text_url).performClick();
		assertEquals("P2019000001", ((ClipboardManager) v.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		v.findViewById(R.id.twodimensioncode_again).performClick();
		// Scan again is checked only by the class of the activity it starts.
		assertEquals(TwoDimensionCode.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
	}
}

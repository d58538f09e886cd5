/*
 * Checks that YunWebView loads the address passed in its "url" extra and registers a JavaScript
 * object named "captureScan" whose methods start the OCR SDK's screens. The test calls the bridge
 * methods directly rather than through page script. After each call it reads the next started
 * activity from the application's shadow, so the card call and the face call are checked in that
 * order. OcrSdk is initialised with the application before the activity is built.
 */
package com.dalravex.dalravex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import milevex.ocr.OcrSdk;
import milevex.ui.CardRecActivity;
import milevex.ui.FaceRecActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class YunWebViewTest {

    /** The cloud page's bridge opens the OCR SDK's screens against the page's own URL. */
    @Test
    public void bridgeOpensOcrScreensForPageUrl() {
        Application app = RuntimeEnvironment.getApplication();
        OcrSdk.init(app);
        // Robolectric's ShadowWebView only records the address it is asked to load; nothing is
        // fetched from this loopback port.
        String url = "http://127.0.0.1:9/yun/index.html";
        YunWebView a = Robolectric.buildActivity(YunWebView.class,
                new Intent(app, YunWebView.class).putExtra("url", url)).setup().get();
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webView));
        assertEquals(url, web.getLastLoadedUrl());
        // The bridge is looked up by the name page script would use; the cast fails if another
        // type was registered under that name.
        YunWebView.CapScanYun js = (YunWebView.CapScanYun) web.getJavascriptInterface("captureScan");

        // With a null argument the card screen is still started, carrying the page's URL and a
        // type of 1.
        js.recognizeIdCardBack(null);
        // getNextStartedActivity removes the intent it returns, so the face check below sees only
        // what compareFace started.
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(CardRecActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(url, card.getStringExtra("url"));
        assertEquals(1, card.getIntExtra("type", -1));

        js.compareFace(null);
        Intent face = shadowOf(app).getNextStartedActivity();
        assertEquals(FaceRecActivity.class.getName(), face.getComponent().getClassName());
        // Only the class and event_type 6 are checked for the face screen, not the URL.
        assertEquals(6, face.getIntExtra("event_type", -1));
    }
}

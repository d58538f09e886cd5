package com.ralvolio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.ralvolio.jsbridge.EBaoBridge;
import com.ralvolio.jsbridge.YZTBridge;

import org.apache.cordova.x5engine.X5WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import dalravex.milevex.core.OcrManager;
import milevex.ui.TakePhotosActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class HtmlActivityTest {

    @Test
    public void loadsItsPageWithTheBridgesAndThePagesPhotoCallOpensTheCamera() {
        Application app = RuntimeEnvironment.getApplication();
        OcrManager.init(app);
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class,
                new Intent().putExtra("Url", "file:///android_asset/www/index.html")).setup().get();
        ShadowWebView web = shadowOf(((X5WebView) html.findViewById(R.id.html_webview)).getView());
        assertTrue(web.getLastLoadedUrl().endsWith("www/index.html"));
        assertTrue(web.getJavascriptInterface("eldevan") instanceof YZTBridge);

        ((EBaoBridge) web.getJavascriptInterface("ECSS")).takePhotoAndUpload("http://127.0.0.1:9/up", "{}");
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(TakePhotosActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(1, camera.getIntExtra("event_type", 0));
        assertEquals("http://127.0.0.1:9/up", camera.getStringExtra("url"));
    }
}

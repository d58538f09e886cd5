/*
 * Robolectric tests of the X5 engine wiring. The first test builds an activity, wraps an X5WebView
 * in X5WebViewEngine and swaps in a client that records overridden URLs. It then drives a
 * CordovaWebViewImpl through config parsing, init and loadUrl, and checks the plugin lookup, the
 * URL the wrapped system view loaded, and that URL overrides reach the replacement client. The
 * second test only creates PreLoadX5Service and checks what onBind gives back.
 */
package org.apache.cordova.x5engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;

import com.altavel.device.DevicePlugin;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class X5WebViewEngineTest {

    @Test
    public void aCordovaViewOnTheX5ViewLoadsPagesRunsPluginsAndCallsTheX5Client() {
        // setup() takes the activity through create, start and resume, so the view below is built
        // on a live context.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        X5WebView view = new X5WebView(activity);
        X5WebViewEngine engine = new X5WebViewEngine(view);
        // It is final so the anonymous client can append to it. The last assertions read it to
        // prove the override ran once, with the given URL.
        final ArrayList<String> overridden = new ArrayList<String>();
        // Only shouldOverrideUrlLoading is replaced. Returning true reports the URL as handled.
        view.setWebViewClient(new X5WebViewClient(engine) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                overridden.add(url);
                return true;
            }
        });
        ConfigXmlParser parser = new ConfigXmlParser();
        // The plugin entries and preferences read here feed init below, so the DevicePlugin check
        // depends on what this parse finds.
        parser.parse(activity);
        CordovaWebViewImpl cordova = new CordovaWebViewImpl(engine);
        cordova.init(new CordovaInterfaceImpl(activity), parser.getPluginEntries(), parser.getPreferences());

        // instanceof is false for null as well, so this checks both that the plugin exists and
        // what class it is.
        assertTrue(cordova.getPluginManager().getPlugin("DevicePlugin") instanceof DevicePlugin);
        cordova.loadUrl("file:///android_asset/www/web/homePage/homePage.html");
        // The shadow records the last URL given to the system view's loadUrl. This shows the
        // Cordova call reached the wrapped view unchanged.
        assertEquals("file:///android_asset/www/web/homePage/homePage.html",
                shadowOf(view.getView()).getLastLoadedUrl());
        // the system view's client is the X5 client's: a link goes to the screen's override
        assertTrue(shadowOf(view.getView()).getWebViewClient().shouldOverrideUrlLoading(view.getView(), "ecss://scanCode"));
        assertEquals(Collections.singletonList("ecss://scanCode"), overridden);
        assertEquals(view, engine.getView());
    }

    /** The preload service sets the X5 engine up when created; it binds to no one. */
    @Test
    public void thePreloadServiceSetsTheEngineUp() {
        // create() runs onCreate, so an exception while setting the engine up fails the test
        // before the bind check.
        PreLoadX5Service service = Robolectric.buildService(PreLoadX5Service.class).create().get();
        assertEquals(null, service.onBind(new android.content.Intent()));
    }
}

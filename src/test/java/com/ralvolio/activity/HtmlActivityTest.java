/*
 * Drives HtmlActivity, which hosts a page in an X5WebView, by calling the page's bridge objects
 * directly from Java: "ECSS" as EBaoBridge and "eldevan" as YZTBridge. Each test opens the screen
 * with a "Url" extra, reaches a bridge through the web view's shadow, and then checks what the
 * screen did: activities started, the last javascript: URL loaded back into the page, views shown,
 * or toasts. Tests that need the network start a StandInServer and stop it in finally.
 */
package com.ralvolio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.testing.TestSupport;
import com.ralvolio.HybridTesting;
import com.ralvolio.jsbridge.EBaoBridge;
import com.ralvolio.jsbridge.YZTBridge;

import org.apache.cordova.x5engine.X5WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import dalravex.milevex.core.OcrManager;
import milevex.ui.TakePhotosActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class HtmlActivityTest {

    @Test
    public void loadsItsPageWithTheBridgesAndThePagesPhotoCallOpensTheCamera() {
        Application app = RuntimeEnvironment.getApplication();
        // OcrManager is initialised with the application before the screen is built, just as open
        // does for the other tests.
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

        ((EBaoBridge) web.getJavascriptInterface("ECSS")).recognizeIdCardFront(); // the card goes up encrypted
        // ID-card front recognition starts another activity whose url extra must be an https
        // address.
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("url").startsWith("https://"));
    }

    /** The page's location button opens the city list; the city picked there is shown and handed to the page. */
    @Test
    public void aPlacePickedForThePageIsShownAndHandedToIt() {
        HtmlActivity html = open("file:///android_asset/www/index.html");
        ShadowWebView web = shadowOf(((X5WebView) html.findViewById(R.id.html_webview)).getView());
        ((EBaoBridge) web.getJavascriptInterface("ECSS")).setNavbar("{\"right_btn\":{\"text\":\"位置\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        html.findViewById(R.id.html_location).performClick();
        // The city list is started for a result, and its request intent is reused both to build
        // the list screen and to deliver the answer.
        Intent pick = shadowOf(html).getNextStartedActivityForResult().intent;

        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
        // Without a recorded caller the list screen would not know which activity asked it for a
        // result.
        shadowOf(cities).setCallingActivity(html.getComponentName()); // as the system records who asked
        shadowOf((ListView) cities.findViewById(R.id.city_list)).performItemClick(1);
        // receiveResult delivers the list's code and intent to HtmlActivity as onActivityResult
        // would, matched to the pick request.
        shadowOf(html).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());

        assertEquals("上海", ((TextView) html.findViewById(R.id.html_location)).getText().toString());
        // The page gets the picked code through a javascript: URL, here 310100 for the second row.
        assertEquals("javascript:getAdressCode('310100')", web.getLastLoadedUrl());
    }

    /** The page's decryptData gives back the text it can't decrypt. */
    @Test
    public void thePagesDecryptGivesBackTextThatIsNoCipher() {
        HtmlActivity html = open("file:///android_asset/www/index.html");
        EBaoBridge bridge = (EBaoBridge) shadowOf(((X5WebView) html.findViewById(R.id.html_webview)).getView())
                .getJavascriptInterface("ECSS");
        // Text that is not ciphertext comes back unchanged, while a round trip through encryptData
        // restores the original.
        assertEquals("13800000001", bridge.decryptData("13800000001"));
        assertEquals("明文", bridge.decryptData(bridge.encryptData("明文")));
    }

    /**
     * A policy page shows the service-manager entry, on a phone-sized screen with its word, which opens the service
     * manager's page with the page's title.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPolicyPageOffersTheServiceManager() {
        // With the 360x640dp qualifiers, the page must stay taller than half the root view, more
        // than 320dp below the title bar.
        HtmlActivity html = open("file:///android_asset/www/web/policy/policyList.html");
        View page = TestSupport.onScreen(html.findViewById(R.id.html_webview)); // the screen below the title bar
        assertTrue(page.getHeight() + " of " + page.getRootView().getHeight(), page.getHeight() > page.getRootView().getHeight() / 2);
        ViewGroup entry = TestSupport.onScreen((ViewGroup) html.findViewById(R.id.html_fuwujingli));
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertTrue(entry.getChildCount() > 0 && ((TextView) entry.getChildAt(0)).getText().length() > 0);
        // Tapping the entry must open another HtmlActivity whose Url is the service-manager page
        // with a title query.
        TestSupport.tap(entry);
        Intent opened = shadowOf(html).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("Url"),
                opened.getStringExtra("Url").startsWith("file:///android_asset/www/web/serviceManager/serviceManager.html?title="));
    }

    /** The page's document to view natively is missing on the download server: the screen tips that the download failed. */
    @Test
    public void aMissingDocumentTipsThatTheDownloadFailed() throws Exception {
        // The server is stopped in finally, so a failed assertion doesn't leave it running into
        // the next test.
        StandInServer server = StandInServer.startForApp();
        try {
            HtmlActivity html = open("file:///android_asset/www/index.html");
            ((EBaoBridge) shadowOf(((X5WebView) html.findViewById(R.id.html_webview)).getView()).getJavascriptInterface("ECSS"))
                    .showPDFVeiwInNativePage(server.getBaseUrl() + "/cims-resapi/download/download.do?fileid=none");
            // fileid=none names a document the server doesn't have; await idles the main looper
            // for up to fifteen seconds until the failure toast appears.
            HybridTesting.await("download failed tip", () -> "文件下载失败, 请重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.stop();
        }
    }

    /** The sport page gives the day's steps before it turns counting on: nothing breaks, and once on the steps reach the page. */
    @Test
    public void stepsTheSportPageGivesBeforeCountingIsOnReachItOnceOn() {
        HtmlActivity html = open("file:///android_asset/www/index.html");
        ShadowWebView web = shadowOf(((X5WebView) html.findViewById(R.id.html_webview)).getView());
        EBaoBridge bridge = (EBaoBridge) web.getJavascriptInterface("ECSS");
        // This first call comes before counting is on and must not throw; the second comes after
        // the switch, and one second of looper time is idled for it to reach the page.
        bridge.getOnSportInsuranceServiceNum(1200);
        shadowOf(Looper.getMainLooper()).idle();
        bridge.setSwitchStateOnSportInsurancePage("true");
        bridge.getOnSportInsuranceServiceNum(1200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the last loaded URL is checked, so it must be the second call's steps being handed
        // to the page.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("javascript:onTransmitSportInformationToJsPage("));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("\"steps\":1200"));
    }

    /** What the app's own page keeps through the bridge is not read by another site's page whose link mentions the public-account path. */
    @Test
    public void anotherSitesPageReadsNothingThePagesKept() {
        // Two screens are open in one test; the second loads another site's https page whose query
        // mentions the public-account path, and its bridge must return an empty string for the key
        // the first page saved.
        HtmlActivity own = open("file:///android_asset/www/index.html");
        ((EBaoBridge) shadowOf(((X5WebView) own.findViewById(R.id.html_webview)).getView()).getJavascriptInterface("ECSS"))
                .saveData("userName", "zhangming");
        HtmlActivity other = open("https://news.example/read?from=ecss/wechat/");
        assertEquals("", ((EBaoBridge) shadowOf(((X5WebView) other.findViewById(R.id.html_webview)).getView())
                .getJavascriptInterface("ECSS")).getString("userName"));
    }

    /**
     * Used by every test but the first: it initialises OcrManager, then builds and sets up
     * HtmlActivity on the given url.
     */
    private static HtmlActivity open(String url) {
        OcrManager.init(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(HtmlActivity.class, new Intent().putExtra("Url", url)).setup().get();
    }
}

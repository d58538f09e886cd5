/*
 * Robolectric tests of Plugin_ElectronicSign's actions, each run through PluginHarness, which
 * supplies a host activity and a callback; whatever the plugin starts is read back from that
 * activity's shadow. The download actions initDownload, tipDownSign and declarationOfMinors fetch
 * from a local HTTP server, or from an address that fails, on background threads. The tests
 * therefore poll the target file or the started-activity queue while idling the main looper. The
 * sign actions then open the preview screens on the downloaded files, and electronicReSign blanks
 * entries in the PDFFile shared-preference store that those screens use.
 */
package com.ralvolio.airsignature.constantinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.altavel.PluginHarness;
import com.eldevan.ebz.EBaoApplication;
import com.eldevan.ebz.R;
import com.eldevan.ebz.backend.StandInServer;
import com.ralvolio.airsignature.acitivity.PDFPreviewAuthorizationActivity;
import com.ralvolio.airsignature.acitivity.PDFPreviewInsureInsuredActivity;
import com.ralvolio.airsignature.acitivity.PDFPreviewPromptActivity;
import com.ralvolio.airsignature.acitivity.PDFPreviewSignedActivity;
import com.ralvolio.airsignature.controller.Controller_Pdf;
import com.ralvolio.airsignature.utils.SharedPDataUtils;
import com.ralvolio.airsignature.utils.ShowDialogClass;
import com.ralvolio.airsignature.utils.ToastTools;
import com.sun.net.httpserver.HttpServer;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class Plugin_ElectronicSignTest {

    @Test
    public void singleSignInShowStateOpensTheSignedDocumentAndKeepsTheCallback() throws Exception {
        Plugin_ElectronicSign plugin = new Plugin_ElectronicSign();
        PluginHarness host = new PluginHarness(plugin);
        CallbackContext callback = host.callback();
        // JSONArray accepts the single-quoted keys; with flag show, the call opens the signed
        // preview screen.
        plugin.execute("singleSign", new JSONArray("[{'flag':'show','top':'300','AppId':'A1','InsuId':'I1',"
                + "'PrtNo':'P1','reSign':false,'polFlag':false,'type':true}]"), callback);

        Intent open = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(PDFPreviewSignedActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The data Uri points at a file named singleSign.pdf.
        assertTrue(open.getData().getPath().endsWith("singleSign.pdf"));
        // The string top of 300 arrives as the int extra rectF.
        assertEquals(300, open.getIntExtra("rectF", 0));
        assertEquals("A1", open.getStringExtra("AppId"));
        // The plugin keeps the callback on the application, so a screen can answer the page after
        // execute has returned.
        assertSame(callback, EBaoApplication.getInstance().getCallbackContext());
    }

    /** On a phone set to Turkish the page's names still reach the signing screen. */
    @Test
    @Config(qualifiers = "tr")
    public void onATurkishPhoneTheNamesReachTheSigningScreen() throws Exception {
        Plugin_ElectronicSign plugin = new Plugin_ElectronicSign();
        PluginHarness host = new PluginHarness(plugin);
        plugin.execute("singleSign", new JSONArray("[{'flag':'show','AppId':'A1','InsuId':'I1','PrtNo':'P1',"
                + "'insuName':'李四','assuName':'张三'}]"), host.callback());
        assertEquals("李四", shadowOf(host.activity).getNextStartedActivity().getStringExtra("insuName"));
    }

    /**
     * The page's proposal is downloaded from the address it gives (initDownload), then opened for
     * signing (electronicSign); a sign call without both names is refused with a tip.
     */
    private final byte[] pdf = "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n%%EOF".getBytes(StandardCharsets.ISO_8859_1);

    /** Serves the one-page document at any address, as the page's document server does. */
    private HttpServer servePdf() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress(); a
        // backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so the paths and query strings the tests use make
        // no difference.
        server.createContext("/", ex -> {
            // Sending the exact length lets the client know when the body is complete.
            ex.sendResponseHeaders(200, pdf.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(pdf); }
        });
        server.start();
        return server;
    }

    @Test
    public void proposalIsDownloadedThenOpenedForSigningAndNamesAreNeeded() throws Exception {
        HttpServer server = servePdf();
        try {
            Plugin_ElectronicSign plugin = new Plugin_ElectronicSign();
            PluginHarness host = new PluginHarness(plugin);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/proposal?id=P2";
            // With signType signAll, the proposal is fetched from proposalPdfAddr on a background
            // thread into insureInsured.pdf.
            plugin.execute("initDownload", new JSONArray("[{'signType':'signAll','PrtNo':'P2','proposalPdfAddr':'" + url + "'}]"),
                    host.callback());
            File doc = Controller_Pdf.createFolderFile("insureInsured.pdf");
            // Polls up to 100 times at 20 ms, about 2 s, until the file reaches full length; the
            // assert below fails if it never does.
            for (int i = 0; i < 100 && doc.length() < pdf.length; i++) {
                Thread.sleep(20);
            }
            // Runs anything the finished download posted to the main thread.
            ShadowLooper.idleMainLooper();
            assertEquals(pdf.length, doc.length());

            // The %s slot adds one more field, or nothing, to the same sign call.
            String sign = "[{'flag':'edit','PrtNo':'P2','AppId':'A2','InsuId':'I2','insuName':'李四','assuName':'张三'%s}]";
            plugin.execute("electronicSign", new JSONArray(String.format(sign, ",'top':'x'")), host.callback());
            Intent open = shadowOf(host.activity).getNextStartedActivity();
            assertEquals(PDFPreviewInsureInsuredActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(doc.getAbsolutePath(), open.getData().getPath());
            // The plugin appends 1 to the PrtNo it hands this screen, so P2 becomes P21.
            assertEquals("P21", open.getStringExtra("PrtNo"));
            // A top that is not a number, here x, gives the fallback of 543.
            assertEquals(543, open.getIntExtra("rectF", 0));
            // The screen opens the downloaded file without finishing, which shows the file was
            // complete and readable.
            PDFPreviewInsureInsuredActivity screen = Robolectric.buildActivity(PDFPreviewInsureInsuredActivity.class, open).setup().get();
            assertFalse(screen.isFinishing());

            // ToastTools drops a toast within 500 ms of its class's loading or of its last toast
            Class.forName(ToastTools.class.getName());
            // Waiting 600 ms after ToastTools is loaded passes its 500 ms window, so the refusal's
            // toast is not dropped.
            Thread.sleep(600);
            // The same call with insuName removed, leaving only assuName, is refused: nothing
            // starts and the capar_name tip shows.
            plugin.execute("electronicSign", new JSONArray(String.format(sign, "").replace("'insuName':'李四',", "")), host.callback());
            assertNull(shadowOf(host.activity).getNextStartedActivity());
            assertEquals(host.activity.getString(R.string.capar_name), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    /** The page's bridge thread has no Looper: a sign call refused there shows its tip and returns. */
    @Test
    public void aTipShownFromTheBridgeThreadLetsItReturn() throws Exception {
        Plugin_ElectronicSign plugin = new Plugin_ElectronicSign();
        PluginHarness host = new PluginHarness(plugin);
        CallbackContext callback = host.callback();
        Class.forName(ToastTools.class.getName());
        Thread.sleep(600);
        // A plain thread has no Looper, like the page's bridge thread, so any toast made directly
        // on it would fail.
        Thread bridge = new Thread(() -> {
            try {
                plugin.execute("electronicSign", new JSONArray("[{'flag':'edit','PrtNo':'P5','assuName':'张三'}]"), callback);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Daemon, so a thread stuck inside execute cannot keep the test JVM alive.
        bridge.setDaemon(true);
        bridge.start();
        // Waits at most 5 s; if execute blocks, the thread is still alive and the next assert
        // fails.
        bridge.join(5000);
        assertFalse("the bridge thread is still held", bridge.isAlive());
        // The tip is posted to the main looper, so it appears only after that looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals(host.activity.getString(R.string.capar_name), ShadowToast.getTextOfLatestToast());
    }

    /** A minor's declaration to be signed (edit) is downloaded from the document server, then the authorization screen opens on it. */
    @Test
    public void minorsDeclarationOpensForSigningOnceDownloaded() throws Exception {
        StandInServer server = StandInServer.startForApp();
        try {
            Plugin_ElectronicSign plugin = new Plugin_ElectronicSign();
            PluginHarness host = new PluginHarness(plugin);
            // The declaration's address on the local server started above; the plugin downloads
            // from it before opening anything.
            String url = server.getBaseUrl() + "/cims-resapi/download/pdf.do?doc=authorization&prtNo=P3";
            plugin.execute("declarationOfMinors", new JSONArray("[{'flag':'edit','PrtNo':'P3','pdf_url':'" + url + "'}]"),
                    host.callback());
            Intent open = null;
            // The screen starts only after the background download, so each of up to 100 rounds
            // idles the main looper before checking the queue.
            for (int i = 0; i < 100 && open == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                open = shadowOf(host.activity).getNextStartedActivity();
            }
            assertEquals(PDFPreviewAuthorizationActivity.class.getName(), open.getComponent().getClassName());
            // Fetches the address again and compares those bytes with the file the screen was
            // given.
            try (InputStream served = new URL(url).openStream()) {
                assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(open.getData().getPath()).toPath()));
            }
            assertEquals("P3", open.getStringExtra("PrtNo"));
        } finally {
            server.stop();
        }
    }

    /** When the declaration cannot be fetched, its progress dialog closes and nothing opens. */
    @Test
    public void aDeclarationThatCannotBeFetchedClosesItsProgressDialog() throws Exception {
        Plugin_ElectronicSign plugin = new Plugin_ElectronicSign();
        PluginHarness host = new PluginHarness(plugin);
        // No server answers at this address, so the download fails.
        plugin.execute("declarationOfMinors", new JSONArray("[{'flag':'edit','PrtNo':'P7','pdf_url':'http://127.0.0.1:9/pdf?doc=P7'}]"),
                host.callback());
        // execute shows the progress dialog synchronously, in the static ShowDialogClass.dialog.
        assertTrue(ShowDialogClass.dialog.isShowing());
        // Allows up to 2 s for the failure to reach the main thread and close the dialog.
        for (int i = 0; i < 100 && ShowDialogClass.dialog.isShowing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse("the progress dialog stays up", ShowDialogClass.dialog.isShowing());
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    /** The insurance prompt is downloaded with the signing data the page had cached for it kept, then opened to be agreed to. */
    @Test
    public void promptIsDownloadedWithItsCachedSigningThenOpenedToAgree() throws Exception {
        HttpServer server = servePdf();
        try {
            Plugin_ElectronicSign plugin = new Plugin_ElectronicSign();
            PluginHarness host = new PluginHarness(plugin);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/tip?id=P4";
            plugin.execute("tipDownSign", new JSONArray("[{'PrtNo':'P4','pdf_url':'" + url + "','pi_data':'ca-4'}]"),
                    host.callback());
            // pi_data is saved at once, before the download ends, under PrtNo plus
            // 3PromptCacheData, so P4 gives P43PromptCacheData.
            assertEquals("ca-4", SharedPDataUtils.getUserData("PDFFile", "P43PromptCacheData"));
            // The prompt document is written to transcription.pdf.
            File doc = Controller_Pdf.createFolderFile("transcription.pdf");
            for (int i = 0; i < 100 && doc.length() < pdf.length; i++) {
                Thread.sleep(20);
            }
            assertEquals(pdf.length, doc.length());

            plugin.execute("agreeTip", new JSONArray("[{'flag':'edit','PrtNo':'P4','AppId':'A4'}]"), host.callback());
            Intent open = shadowOf(host.activity).getNextStartedActivity();
            assertEquals(PDFPreviewPromptActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(doc.getAbsolutePath(), open.getData().getPath());
            // The prompt screen gets the PrtNo with 3 appended.
            assertEquals("P43", open.getStringExtra("PrtNo"));
        } finally {
            server.stop(0);
        }
    }

    /** A re-sign (onlyResign) blanks only the insured's signing cache and answers success; a full one wipes every cached document. */
    @Test
    public void reSignClearsTheInsuredsSigningOrEverything() throws Exception {
        Plugin_ElectronicSign plugin = new Plugin_ElectronicSign();
        PluginHarness host = new PluginHarness(plugin);
        // Runs first for P6 with signType signAll; its download is not waited on.
        plugin.execute("initDownload", new JSONArray("[{'signType':'signAll','PrtNo':'P6','proposalPdfAddr':'http://127.0.0.1:9/p?x=1'}]"),
                host.callback());
        // Seeds the insured's signing cache (suffix 1) and the prompt cache (suffix 3) for P6.
        SharedPDataUtils.saveUserData("PDFFile", "P61insureCacheData", "signed");
        SharedPDataUtils.saveUserData("PDFFile", "P63PromptCacheData", "prompt");

        // With reSign and onlyResign both true, only P61insureCacheData is set to the empty
        // string, and the callback gets success.
        plugin.execute("electronicReSign", new JSONArray("[{'PrtNo':'P6','reSign':true,'onlyResign':true}]"), host.callback());
        assertEquals("success", host.result.getStrMessage());
        assertEquals("", SharedPDataUtils.getUserData("PDFFile", "P61insureCacheData"));
        assertEquals("prompt", SharedPDataUtils.getUserData("PDFFile", "P63PromptCacheData"));

        // Without those flags the full re-sign blanks the prompt cache as well.
        plugin.execute("electronicReSign", new JSONArray("[{'PrtNo':'P6'}]"), host.callback());
        assertEquals("", SharedPDataUtils.getUserData("PDFFile", "P63PromptCacheData"));
    }
}

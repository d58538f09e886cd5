/*
 * Round-trips a QR code through QRcodePlugin. "create" answers with a path to a generated code
 * image, and "conversion" reads that image back, so a web address opens HtmlActivity with it as
 * the "Url" extra. A second test starts the scanner for a result, then feeds onActivityResult by
 * hand with the "CODECONTENT" extra and expects that text as the plug-in's answer.
 */
package com.altavel.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.altavel.PluginHarness;
import com.ralvolio.activity.HtmlActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRcodePluginTest {

    @Test
    public void aCreatedCodeReadsBackAndItsWebAddressOpensInTheWebScreen() throws Exception {
        QRcodePlugin plugin = new QRcodePlugin();
        PluginHarness host = new PluginHarness(plugin);
        plugin.execute("create", new JSONArray().put("https://insurer.example/p?id=7"), host.callback());
        // The created code's answer is a file path, which the next action takes as its only
        // argument.
        String path = host.result.getStrMessage();

        // The same harness callback is reused, so host.result is overwritten by this call's answer
        // if it sends one.
        plugin.execute("conversion", new JSONArray().put(path), host.callback());
        Intent web = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://insurer.example/p?id=7", web.getStringExtra("Url"));
    }

    @Test
    public void scanOpensTheScannerAndReturnsWhatItRead() throws Exception {
        QRcodePlugin plugin = new QRcodePlugin();
        PluginHarness host = new PluginHarness(plugin);
        plugin.execute("scan", new JSONArray(), host.callback());
        // Scanning starts CaptureActivity for a result, not with a plain start, so the plug-in can
        // receive the read text.
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(host.activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Request code 1 and result code 100 are passed straight in, as the plug-in would receive
        // them back from the scanner.
        plugin.onActivityResult(1, 100, new Intent().putExtra("CODECONTENT", "C-1"));
        assertEquals("C-1", host.result.getStrMessage());
    }
}

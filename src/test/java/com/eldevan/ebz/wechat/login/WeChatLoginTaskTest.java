/*
 * Starts StandInServer, runs WeChatLoginTask on a bare Activity with the receipt type
 * NO_LOGIN_RECEIPT, and captures the ResponseResult its callback receives. The url entry in the
 * result's data must name the receipt-login page and end with that receipt type as the query
 * value.
 */
package com.eldevan.ebz.wechat.login;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.eldevan.ebz.backend.StandInServer;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The WeChat login task fetches the receipt-login page address for the receipt type PolicyReceiptloginActivity passes. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTaskTest {

    @Test
    public void theReceiptLoginAddressComesBackForTheReceiptType() throws Exception {
        StandInServer server = StandInServer.startForApp();
        try {
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            // A one-element array lets the lambda store the callback's result, and await polls
            // until that result is set.
            ResponseResult[] got = new ResponseResult[1];
            new WeChatLoginTask(r -> got[0] = r, screen).execute("NO_LOGIN_RECEIPT");
            TestSupport.await(() -> got[0] != null);
            String url = (String) got[0].getData().get("url");
            assertTrue(url, url.contains("/pages/policyReceiptLogin.html") && url.endsWith("receiptType=NO_LOGIN_RECEIPT"));
        } finally {
            // Runs even when the wait or the assertion fails, so the server never outlives the
            // test.
            server.stop();
        }
    }
}

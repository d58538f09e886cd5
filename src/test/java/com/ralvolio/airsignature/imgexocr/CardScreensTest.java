/*
 * Robolectric tests that run Plugin_DalraVex card actions end to end. Each action starts a card
 * screen, the screen starts dalravex.MainActivity for a result, and the engine's result code and
 * intent are fed back to the screen, which answers the page and finishes. The run helper drives
 * this chain, and the tests then read the PluginResult that PluginHarness captured.
 */
package com.ralvolio.airsignature.imgexocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.altavel.PluginHarness;
import com.eldevan.ebz.EBaoApplication;
import com.ralvolio.airsignature.utils.Plugin_DalraVex;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The card screens the e-sign pages open through Plugin_DalraVex: each hands the engine's answer back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class CardScreensTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own plugin and harness.
     */
    private final Plugin_DalraVex plugin = new Plugin_DalraVex();
    private final PluginHarness host = new PluginHarness(plugin);

    /** Runs the action, opens the card screen it starts, lets the engine (which recognises nothing) answer, returns the screen. */
    private <T extends Activity> T run(String action, String args, Class<T> screen, boolean fromHost) throws Exception {
        plugin.execute(action, new JSONArray(args), host.callback());
        // When fromHost is true, the host activity started the screen for a result; otherwise it
        // was started through the application context.
        Intent card = fromHost ? shadowOf(host.activity).getNextStartedActivityForResult().intent
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), card.getComponent().getClassName());
        T s = Robolectric.buildActivity(screen, card).setup().get();
        Intent engine = shadowOf(s).getNextStartedActivityForResult().intent;
        // Building the engine from the screen's own intent lets the engine's result code and
        // result intent serve as the answer.
        dalravex.MainActivity answer = Robolectric.buildActivity(dalravex.MainActivity.class, engine).setup().get();
        // receiveResult delivers them to the screen as the result of the engine request it made.
        shadowOf(s).receiveResult(engine, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        assertTrue(s.isFinishing());
        return s;
    }

    @Test
    public void bankCardScanSendsTheEnginesFieldsToThePage() throws Exception {
        run("CardReco", "[]", BankCardActivity.class, false);
        assertEquals(PluginResult.Status.OK.ordinal(), host.result.getStatus());
        // An empty scan still answers OK, with cardNum as an empty string.
        assertEquals("", new JSONObject(host.result.getMessage()).getString("cardNum"));
    }

    @Test
    public void bankCardImageEchoesTheFlagOnSuccessAndRefusesAFailedScan() throws Exception {
        BankCardImgActivity s = run("CardRecoImg", "[{'sdkmode':'3','flag':'f9','inputparameter':{}}]", BankCardImgActivity.class, false);
        // A second screen built from the same intent, for a scan whose outcome the test sets
        // itself.
        BankCardImgActivity again = Robolectric.buildActivity(BankCardImgActivity.class, s.getIntent()).setup().get();
        // The result so far comes from the first screen's failed scan, sent as ERROR with
        // messageError.
        assertEquals(PluginResult.Status.ERROR.ordinal(), host.result.getStatus());
        assertEquals("messageError", host.result.getStrMessage());

        // With this value in dalravex.g.g, a RESULT_OK with no intent yields cardNum from
        // bankcardno.
        dalravex.g.g = "{'rtncode':'0','rtninfo':{'bankcardno':'6222020000000000','bankname':'工商银行'}}";
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        JSONObject got = new JSONObject(host.result.getMessage());
        assertEquals("6222020000000000", got.getString("cardNum"));
        // The flag passed in the call, f9, is echoed in the success reply.
        assertEquals("f9", got.getString("flag"));
    }

    @Test
    public void idCardImageRefusesAScanThatRecognisedNothing() throws Exception {
        run("IDCardImg", "[{'sdkmode':'1','inputparameter':{}}]", IDCardActivityImg.class, false);
        assertEquals(PluginResult.Status.ERROR.ordinal(), host.result.getStatus());
        assertEquals("messageError", host.result.getStrMessage());
    }

    @Test
    public void faceIdCardImageAnswersThePageThatAskedAndKeepsItsToken() throws Exception {
        // FaceIDCardImg is started by the host activity for a result, hence fromHost is true.
        run("FaceIDCardImg", "[{'sdkmode':'1','inputparameter':{'token':'tk1'}}]", FaceIDCardActivityImg.class, true);
        assertEquals(PluginResult.Status.OK.ordinal(), host.result.getStatus());
        assertEquals("", new JSONObject(host.result.getMessage()).getString("pictureImge"));
        // The token from inputparameter is saved under e_token/e_token.
        assertEquals("tk1", com.ralvolio.airsignature.utils.SharedPDataUtils.getUserData("e_token", "e_token"));
    }
}

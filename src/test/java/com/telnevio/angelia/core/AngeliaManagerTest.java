/*
 * Checks AngeliaManager's start-up and its alias rules inside Robolectric's application. init must
 * start AngeliaService with a JSON payload naming the app's package. setAlias must reject bad
 * input through the callback's onFail. A shared AliasCallback writes the last failure code into
 * failCode.
 */
package com.telnevio.angelia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telnevio.angelia.constants.AngeliaConstants;
import com.telnevio.angelia.core.callback.AliasCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AngeliaManagerTest {

    /**
     * Starts at -1 so a test can tell whether onFail was called.
     */
    private final int[] failCode = {-1};
    private final AliasCallback callback = new AliasCallback() {
        @Override
        public void onSuccess(String alias) {
        }

        @Override
        public void onFail(int code, String desc) {
            failCode[0] = code;
        }
    };

    @Test
    public void initStartsThePushServiceWithTheRegistration() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AngeliaManager.init(app);
        // The first service start recorded by the application's shadow.
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(AngeliaService.class.getName(), service.getComponent().getClassName());
        // The payload extra is a JSON string whose pkg field names the calling package.
        String payload = service.getStringExtra(ServiceDispatcher.EXTRA_PAYLOAD);
        assertEquals(app.getPackageName(), new JSONObject(payload).getString("pkg"));
    }

    @Test
    public void aliasRulesAreCheckedBeforeAnythingIsSent() {
        Application app = RuntimeEnvironment.getApplication();
        AngeliaManager.init(app);
        // An alias containing a space and an exclamation mark must report the format error code.
        AngeliaManager.setAlias(app, "bad alias!", callback);
        assertEquals(AngeliaConstants.ErrorCodes.ERR_ALIAS_FORMAT, failCode[0]);
        // A null alias reports the null-parameter code, overwriting the previous code.
        AngeliaManager.setAlias(app, null, callback);
        assertEquals(AngeliaConstants.ErrorCodes.ERR_PARAM_NULL, failCode[0]);
    }
}

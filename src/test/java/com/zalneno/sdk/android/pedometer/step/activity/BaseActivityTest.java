package com.zalneno.sdk.android.pedometer.step.activity;

import static org.junit.Assert.assertNotNull;

import com.eldevan.ebz.EBaoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EBaoApplication.class)
public class BaseActivityTest {

    /** The pedometer's screen base (the support library's AppCompatActivity) is created under the app's AppCompat theme. */
    @Test
    public void thePedometersScreenIsCreated() {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).create().get();
        assertNotNull(screen.getDelegate());
    }
}

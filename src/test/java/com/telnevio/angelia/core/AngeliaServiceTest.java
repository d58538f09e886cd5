package com.telnevio.angelia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.eldevan.ebz.backend.PushBroker;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AngeliaServiceTest {

    @Test
    public void initConnectsToTheBrokerAndTellsTheApp() throws Exception {
        PushBroker broker = PushBroker.startForApp();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent init = new Intent(app, AngeliaService.class).setAction("com.telnevio.angelia.action.INIT")
                    .putExtra(ServiceDispatcher.EXTRA_PAYLOAD, DeviceInfo.buildRegistration(app).toString());
            Robolectric.buildService(AngeliaService.class, init).create().startCommand(0, 1);
            Intent connected = null;
            long end = System.currentTimeMillis() + 15000;
            while (connected == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                for (Intent i : shadowOf(app).getBroadcastIntents()) {
                    if (ServiceEventReceiver.ACTION_CONNECTED.equals(i.getAction())) {
                        connected = i;
                    }
                }
                Thread.sleep(50);
            }
            assertNotNull("no CONNECTED broadcast", connected);
            assertEquals(app.getPackageName(), connected.getStringExtra(ServiceEventReceiver.EXTRA_PKG));
            assertEquals(1, broker.connectedClients());
        } finally {
            broker.stop();
        }
    }

    /** The receiver brings the push service back when the user unlocks the phone, unless the service was stopped. */
    @Test
    public void unlockingRestartsThePushServiceUnlessItWasStopped() {
        Application app = RuntimeEnvironment.getApplication();
        new AngeliaReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AngeliaService.class.getName(), started.getComponent().getClassName());
        assertEquals(ServiceDispatcher.ACTION_CONNECT, started.getAction());
        assertNotNull(started.getStringExtra(ServiceDispatcher.EXTRA_PAYLOAD));

        AngeliaPrefs.getInstance(app).markServiceStopped();
        new AngeliaReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(shadowOf(app).getNextStartedService());
    }
}

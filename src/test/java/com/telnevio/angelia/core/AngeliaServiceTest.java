/*
 * Drives the push service under Robolectric in three ways. An INIT start must reach a local
 * PushBroker and announce CONNECTED by broadcast. A created service must turn a simulated location
 * fix into a PUBLISH start of itself. AngeliaReceiver must restart the service on unlock unless
 * AngeliaPrefs marks it stopped. The first two tests poll with real sleeps between main-looper
 * idles because their work finishes off the main thread; the third runs entirely in the calling
 * thread.
 */
package com.telnevio.angelia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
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
        // The broker is started before the service so the connection attempt has something to
        // reach, and the finally block stops it even when an assertion fails.
        PushBroker broker = PushBroker.startForApp();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The payload is the device registration as text, which the service is given to
            // connect with.
            Intent init = new Intent(app, AngeliaService.class).setAction("com.telnevio.angelia.action.INIT")
                    .putExtra(ServiceDispatcher.EXTRA_PAYLOAD, DeviceInfo.buildRegistration(app).toString());
            Robolectric.buildService(AngeliaService.class, init).create().startCommand(0, 1);
            Intent connected = null;
            // The test polls for up to 15 s: each pass advances the main looper 100 ms so posted
            // broadcasts are delivered, then scans every broadcast sent so far.
            long end = System.currentTimeMillis() + 15000;
            while (connected == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                for (Intent i : shadowOf(app).getBroadcastIntents()) {
                    if (ServiceEventReceiver.ACTION_CONNECTED.equals(i.getAction())) {
                        connected = i;
                    }
                }
                // The real sleep gives the connection work time to run, because idling the looper
                // only runs main-thread messages.
                Thread.sleep(50);
            }
            assertNotNull("no CONNECTED broadcast", connected);
            assertEquals(app.getPackageName(), connected.getStringExtra(ServiceEventReceiver.EXTRA_PKG));
            // Exactly one client shows that the single INIT produced a single connection.
            assertEquals(1, broker.connectedClients());
        } finally {
            broker.stop();
        }
    }

    /** Once created, the service asks where the phone is and sends the place it is told to the server. */
    @Test
    public void theServiceSendsWhereThePhoneIs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before create so the service may register for location
        // updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildService(AngeliaService.class).create();
        Location place = new Location(LocationManager.NETWORK_PROVIDER);
        place.setLatitude(31.23);
        place.setLongitude(121.47);
        place.setAccuracy(30);
        Intent sent = null;
        long end = System.currentTimeMillis() + 5000;
        while (sent == null && System.currentTimeMillis() < end) {
            // The fix is sent again on every pass because the listener may register after the
            // first one; getNextStartedService takes the oldest start still queued.
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(place);
            Thread.sleep(50);
            sent = shadowOf(app).getNextStartedService();
        }
        assertNotNull("no place sent", sent);
        assertEquals(ServiceDispatcher.ACTION_PUBLISH, sent.getAction());
        assertEquals("/v1/client/location/set", sent.getStringExtra(ServiceDispatcher.EXTRA_TOPIC));
        // The longitude given above must appear in the text payload.
        assertTrue(sent.getStringExtra(ServiceDispatcher.EXTRA_PAYLOAD).contains("121.47"));
    }

    /** The receiver brings the push service back when the user unlocks the phone, unless the service was stopped. */
    @Test
    public void unlockingRestartsThePushServiceUnlessItWasStopped() {
        Application app = RuntimeEnvironment.getApplication();
        new AngeliaReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        // getNextStartedService removes the start it returns, so the later null check sees only
        // starts made after the service was marked stopped.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AngeliaService.class.getName(), started.getComponent().getClassName());
        assertEquals(ServiceDispatcher.ACTION_CONNECT, started.getAction());
        assertNotNull(started.getStringExtra(ServiceDispatcher.EXTRA_PAYLOAD));

        AngeliaPrefs.getInstance(app).markServiceStopped();
        new AngeliaReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(shadowOf(app).getNextStartedService());
    }
}

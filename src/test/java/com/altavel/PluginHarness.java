package com.altavel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvolio.utils.AppInitializer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;

/**
 * Runs a Cordova plug-in as the Cordova host does: initialised with a host screen, its
 * results caught from the callback context.
 */
public class PluginHarness {
    public final AppCompatActivity activity;
    public PluginResult result;

    public PluginHarness(CordovaPlugin plugin) {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppInitializer.getInstance().init(activity.getApplication());
        plugin.privateInitialize(plugin.getClass().getSimpleName(), new CordovaInterfaceImpl(activity), null,
                new CordovaPreferences());
    }

    public CallbackContext callback() {
        return new CallbackContext("1", null) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                result = pluginResult;
            }
        };
    }

    /** Runs the main looper until a result has come back (background work included). */
    public PluginResult await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }
}

package com.eldevan.ebz.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.eldevan.ebz.backend.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the start commands (README) run, not a test: starts the stand-in backend, boots the app in
 * Robolectric with the application that the robolectric.properties beside a launcher names, opens
 * the launcher's first screen and prints what it shows. Surefire runs a launcher only when it is named (-Dtest=...).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Launcher {

    /** The class name of the first screen. */
    protected abstract String firstScreen();

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        StandInServer.startForApp();
        System.out.println("server: " + System.getProperty("ebz.server.url"));
        // Installed as a device would hold this build: signed with this build's own certificate.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(Launcher.class.getResourceAsStream("this-build.cer").readAllBytes())};
        Class<? extends Activity> screen = (Class<? extends Activity>)
                Class.forName(firstScreen());
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("application: " + activity.getApplication().getClass().getName());
        System.out.println("activity: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            if (dialog instanceof AlertDialog) {
                CharSequence title = shadowOf((AlertDialog) dialog).getTitle();
                CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
                if (title != null) System.out.println("  title: " + title);
                if (message != null) System.out.println("  message: " + message);
            }
            print(dialog.getWindow().getDecorView(), "  ");
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("next screen: " + next.getComponent());
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}

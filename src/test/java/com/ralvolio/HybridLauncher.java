package com.ralvolio;

import com.ralvolio.start.HybridStart;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Start command of the hybrid version (README): boots the app in Robolectric with
 * EBaoApplication, opens SplashActivity and prints what it shows (HybridStart). Not a test.
 */
public class HybridLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(HybridStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("failed: " + failure.getMessage());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

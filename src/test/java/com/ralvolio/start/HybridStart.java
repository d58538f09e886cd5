package com.ralvolio.start;

import com.eldevan.ebz.start.Launcher;

/**
 * Start command of the hybrid version (README): EBaoApplication (robolectric.properties beside
 * this class), then SplashActivity, printed as the main version's launcher prints its first screen.
 */
public class HybridStart extends Launcher {
    @Override
    protected String firstScreen() {
        return "com.ralvolio.activity.SplashActivity";
    }
}

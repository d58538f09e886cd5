package com.eldevan.ebz.start;

/** Start command of the main version (README): MyApplication, then StartingActivity. */
public class MainLauncher extends Launcher {
    @Override
    protected String firstScreen() {
        return "com.eldevan.ebz.ui.welcome.StartingActivity";
    }
}

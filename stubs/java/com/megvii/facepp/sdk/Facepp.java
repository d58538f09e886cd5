package com.megvii.facepp.sdk;

import android.content.Context;

/**
 * Stand-in for the Megvii Face++ face engine (outside code, not served). The model is not loaded
 * and nothing is ever detected: init reports failure, and the config only holds what is set on it.
 */
public class Facepp {

    /**
     * Detection config: a min face size, i interval, d rotation.
     */
    public static class a {
        public int a;
        public int d;
        public int i;
    }

    private a config = new a();

    /**
     * Loads the model: there is no engine, so nothing is loaded and null (no error text of the
     * engine) is never claimed as success: returns "engine not available".
     */
    public String a(Context context, byte[] model) {
        return "engine not available";
    }

    public a a() {
        a copy = new a();
        copy.a = config.a;
        copy.d = config.d;
        copy.i = config.i;
        return copy;
    }

    public void a(a config) {
        this.config = config;
    }
}

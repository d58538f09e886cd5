package com.megvii.kassilentlive.sdk.b;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the Megvii silent-liveness SDK entry (outside code, not served). There is no
 * liveness engine here: it is only created and handed the context, and detects nothing.
 */
public class a {
    private static a instance;
    private Context context;

    public static synchronized a a() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public void a(Context context) {
        this.context = context;
    }

    /** One frame's liveness verdict. */
    public static class b {
        private final boolean live;

        b(boolean live) {
            this.live = live;
        }

        public boolean isLive() {
            return live;
        }
    }

    /** Checks one frame: there is no liveness engine, so no frame is found live. */
    public b a(Bitmap frame) {
        return new b(false);
    }
}

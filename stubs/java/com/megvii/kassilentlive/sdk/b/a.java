package com.megvii.kassilentlive.sdk.b;

import android.content.Context;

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
}

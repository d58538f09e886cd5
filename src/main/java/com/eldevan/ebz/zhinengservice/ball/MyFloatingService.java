/*
 * A bound service that lets clients show or hide the floating chat ball through its binder. Both
 * calls read the "switch" setting each time and act only while it equals "open". The window
 * manager is obtained in onCreate, which Android runs before onBind hands out the binder.
 */
package com.eldevan.ebz.zhinengservice.ball;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.eldevan.ebz.common.app.MyApplication;
import com.eldevan.ebz.zhinengservice.ball.window.FloatingWindowManager;
import com.eldevan.ebz.zhinengservice.chat.BallSettings;

/**
 * 聊天窗口的悬浮球
 */
public class MyFloatingService extends Service {

    FloatingWindowManager windowManager;

    BallSettings settings;

    private FloatingBinder binder = new FloatingBinder();

    public MyFloatingService() {
        settings = BallSettings.getInstance(MyApplication.appContext);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
         windowManager = FloatingWindowManager.getInstance(this);
        super.onCreate();
    }

    public class FloatingBinder extends Binder {

        public void show(){
            if("open".equals(settings.getSetting("switch")))
                windowManager.show();
        }

        public void hide(){

            // Because hide is gated by the same setting, switching it away from "open" while the
            // ball is visible leaves the ball on screen.
            if("open".equals(settings.getSetting("switch")))
                windowManager.hide();

        }



    }
}

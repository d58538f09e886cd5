/*
 * Background service that prepares the X5 web engine: on creation it starts the X5 environment
 * setup and, if the core is not yet initialised, also pre-initialises it. It offers no binding.
 */
package org.apache.cordova.x5engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralvolio.utils.LogUtil;
import com.tencent.smtt.sdk.QbSdk;

/**
 * 预加载x5内核
 */

public class PreLoadX5Service extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initX5();
        if( !QbSdk.isTbsCoreInited() ) QbSdk.preInit(getApplicationContext(),null) ;
    }

    //初始化X5内核加载现场
    private void initX5(){
        try{
            QbSdk.initX5Environment(getApplicationContext(), cb);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only logs the results of view and core setup; nothing here waits on them.
     */
    QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean b) {
            LogUtil.d("","========================"+b);
        }
        @Override
        public void onCoreInitFinished() {
            LogUtil.d("","========================true.....");
        }
    };
}

/*
 * Starts the face check screen for a result after storing the token and business info in
 * FaceSession.
 */
package mylibrary.ai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import mylibrary.view.FaceSession;

public class FaceScan {
    /**
     * 人脸识别扫码
     * @param context 调用该方法时所处的activity
     * @param token token值
     * @param biz_info 业务信息字符串
     */
    public void startFaceScan(Context context, String token, String  biz_info){
        // context must be an Activity, or this cast throws ClassCastException. The result comes
        // back to that activity under request code 105, and FaceCheckActivity.send reads bizInfo
        // set here.
        Activity activity= (Activity) context;
        FaceSession.token = token;
        FaceSession.bizInfo = biz_info;
        Intent intent=new Intent(activity,FaceCheckActivity.class);
        activity.startActivityForResult(intent, 105);
    }
}

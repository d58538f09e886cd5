/*
 * Places a phone call to a fixed service number from a single button. Tapping the button first
 * checks the CALL_PHONE runtime permission. If it is granted, a confirmation dialog runs
 * ACTION_CALL; if not, the permission is requested. The request's result either continues to the
 * same confirmation or offers the app's system settings page.
 */
package com.eldevan.ebz.ui.call;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.log.Logger;
import com.eldevan.ebz.ui.dialog.Toaster;

public class PhoneCallActivity extends BaseActivity {

    private Button callButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ebz_phonecall_list);
        super.onCreate(savedInstanceState);

        initViews();

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCallPermission();
            }
        });

    }

    private void initViews() {
        callButton = (Button) findViewById(R.id.phonecall_list_but_call);
    }

    private void checkCallPermission() {
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 100 ties this request to the case handled in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},100);
        } else {
           confirmAndCall();
        }
    }

    private void confirmAndCall() {
        DialogHelper.showConfirmDialog(this,"您是否要拨打服务专线:5550100",new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // ACTION_CALL dials immediately without the system dialer, which is why it needs
                // the permission and sits behind a confirmation.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100"));
                try {
                    // Any exception from starting the call is logged and the call does not happen.
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("ebz", "open permssion exception", e);
                }
            }
        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
        case 100:
            // An empty result array is reported as a failure, and no confirmation is shown.
            if (grantResults == null || grantResults.length <= 0) {
                Toaster.showTip(this, "开启权限失败，请重新开启", Toaster.TipType.WRONG);
                return;
            }
            // Only one permission was requested, so the first result decides the outcome.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            	confirmAndCall();
            } else {
                DialogHelper.showConfirmDialog(this,
                        "示例应用需要您开启权限：设置->权限管理->示例应用->电话权限", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // A package: URI opens this app's own details page in system
                                // settings, where the permission can be granted by hand.
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }
                        }, null);
            }
            break;

        default:
            break;
        }
    }

}

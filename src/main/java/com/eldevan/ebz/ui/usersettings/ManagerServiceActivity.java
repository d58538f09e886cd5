/*
 * Shows a service manager's name, work ID and phone, all taken from intent extras. From here the
 * user can open ManagerServiceBoundActivity or share the manager's e-shop link to WeChat
 * Favorites. onCreate saves the launcher icon under the name "ebz" before the views are built, and
 * the share later points its image at a file of that name on external storage. Sharing is reached
 * only through a two-button dialog shown when the e-shop text is tapped.
 */
package com.eldevan.ebz.ui.usersettings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.util.ImageHelper;

import java.util.HashMap;

public class ManagerServiceActivity extends BaseActivity {

    private TextView nameText;
    private TextView workIdText;
    private TextView phoneText;
    private TextView eshopText;
    private Button backButton;
    private Button upDataButton;

    /**
     * Set once from the intent in onCreate; a missing extra leaves its field null.
     */
    private String pid;
    private String name;
    private String phoneNum;
    private String eShopUrl;

    /**
     * 初始化
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ebz_activity_manager_service);

        Intent intent = getIntent();
        pid = intent.getStringExtra("pid");
        name = intent.getStringExtra("name");
        phoneNum = intent.getStringExtra("phoneNum");
        eShopUrl = intent.getStringExtra("eShopUrl");

        // Saves the icon under the "ebz" name that shareToWechatFavorite later uses to build its
        // image path.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        ImageHelper.saveBitmap(bmp, "ebz");

        initViews();
        bindListeners();
    }

    /**
     * 初始化控件
     *
     */
    private void initViews() {
        nameText = (TextView) findViewById(R.id.tv_managerService_name);
        workIdText = (TextView) findViewById(R.id.tv_managerService_workId);
        phoneText = (TextView) findViewById(R.id.tv_managerService_phoneNum);
        eshopText = (TextView) findViewById(R.id.tv_managerService_eshop);
        backButton = (Button) findViewById(R.id.btn_managerService_back);
        upDataButton = (Button) findViewById(R.id.btn_managerService_upData);

        // The e-shop URL is not put on screen; it is kept only for the share.
        nameText.setText(name);
        workIdText.setText(pid);
        phoneText.setText(phoneNum);
    }

    /**
     * 分享微信收藏
     *
     * @param url
     * @param title
     * @param content
     */
    private void shareToWechatFavorite(String url, String title, String content) {
        // Builds the share from the title, text, e-shop URL and saved icon, then hands it to
        // ShareSDK's WeChat Favorites platform. The platform callbacks are empty, so the user gets
        // no report of how the share ended.
        Platform.ShareParams sp = new Platform.ShareParams();

        // 设置分享类型
        sp.setShareType(4);

        // 设置主题
        sp.setTitle(title);
        sp.setText(content);
        // e店链接
        sp.setUrl(url);
        // The path is the external storage root followed by "/ebz.png", matching the name saved in
        // onCreate.
        sp.setImagePath(Environment.getExternalStorageDirectory().toString() + "/" + "ebz" + ".png");
        Platform weChatFavorite = ShareSDK.getPlatform(WechatFavorite.NAME);
        weChatFavorite.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });

        // 执行图文分享
        weChatFavorite.share(sp);

    }

    /**
     * 绑定监听
     *
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        upDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                // Only the type extra "C" is passed on; none of the manager details read in
                // onCreate go with it.
                intent.putExtra("type", "C");
                intent.setClass(ManagerServiceActivity.this, ManagerServiceBoundActivity.class);
                startActivity(intent);
            }
        });

        eshopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The first button shares the stored e-shop URL with a fixed title and text. The
                // second button's listener does nothing, so tapping it runs no code.
                DialogHelper.showTwoButtonDialog(ManagerServiceActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareToWechatFavorite(eShopUrl, "一键收藏e店专属服务", "一键收藏至微信，更多专项服务随时查，随时领~~");
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        });
    }
}

/*
 * Shows the ebz_caimuploadbook_list layout and adds no behaviour; the content view is set before
 * super.onCreate, as in the other claim screens.
 */
package com.eldevan.ebz.ui.claim;

import android.os.Bundle;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.ui.BaseActivity;

/**
 *模块名：上传存折照片
 */
public class ClaimUploadBookActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ebz_caimuploadbook_list);
        super.onCreate(savedInstanceState);
    }
}

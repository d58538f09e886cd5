package com.ralvolio.customerservice.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 客服输入框: the main version's input box, which the shared chat layout gives both versions.
 */
public class MyEditText extends com.eldevan.ebz.ui.usersettings.MyEditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

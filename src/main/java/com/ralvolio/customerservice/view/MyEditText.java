package com.ralvolio.customerservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 客服输入框
 */
public class MyEditText extends EditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

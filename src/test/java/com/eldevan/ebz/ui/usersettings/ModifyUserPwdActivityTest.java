package com.eldevan.ebz.ui.usersettings;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import com.eldevan.ebz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The password change's checks, each refusing with its own tip before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class ModifyUserPwdActivityTest {

	private String tipAfter(ModifyUserPwdActivity a, String old, String neu, String again, String code) {
		((EditText) a.findViewById(R.id.ursepassword_dialog_textview_oldpassword)).setText(old);
		((EditText) a.findViewById(R.id.ursepassword_dialog_edittext_newpassword)).setText(neu);
		((EditText) a.findViewById(R.id.ursepassword_dialog_edittext_newpasswordyes)).setText(again);
		((EditText) a.findViewById(R.id.code)).setText(code);
		a.findViewById(R.id.btnOK).performClick();
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_msg)).getText().toString();
	}

	@Test
	public void eachMissingOrWrongFieldIsRefusedWithItsTip() {
		ModifyUserPwdActivity a = Robolectric.buildActivity(ModifyUserPwdActivity.class).setup().get();
		assertEquals("请填写原登录密码", tipAfter(a, "", "abc12345x", "abc12345x", "1234"));
		assertEquals("请填写新登录密码", tipAfter(a, "abc12345", "", "", "1234"));
		assertEquals("请再次填写新登录密码", tipAfter(a, "abc12345", "xyz98765", "", "1234"));
		assertEquals("新登录密码和原登录密码不能一致", tipAfter(a, "abc12345", "abc12345", "abc12345", "1234"));
		assertEquals("新登录密码两次的输入结果不一致，请您核对后重新输入", tipAfter(a, "abc12345", "xyz98765", "xyz98766", "1234"));
		assertEquals("请填写验证码", tipAfter(a, "abc12345", "xyz98765", "xyz98765", ""));
	}
}

package com.eldevan.ebz.ui.usersettings;

import com.eldevan.ebz.R;
import com.eldevan.ebz.account.task.AccountInfoTask;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.ui.dialog.DialogUtil;

import java.util.Map;

/**
 * Shows the account information, one labelled line per field the account has, the level named as
 * the profile screen names it; or why it could not be had.
 */
class AccountInfoListener implements AccountInfoTask.AccountInfoCallback {
	private static final String[][] LABELS = { { "userName", "用户名" }, { "name", "姓名" }, { "mobile", "手机号码" },
			{ "email", "电子邮箱" }, { "policyCount", "已绑定保单" } };

	private final UserSettingsActivity activity;

	AccountInfoListener(UserSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(ResponseResult result) {
		if (result == null) {
			DialogUtil.show(activity, activity.getString(R.string.net_error));
		} else if (!result.isSuccess()) {
			DialogUtil.show(activity, result.getMessage());
		} else {
			StringBuilder text = new StringBuilder();
			Map<String, Object> data = result.getData();
			if (data != null) {
				for (String[] label : LABELS) {
					Object value = data.get(label[0]);
					if (value != null && value.toString().length() > 0) {
						text.append(label[1]).append("：").append(value).append('\n');
					}
				}
				if (data.get("userLevel") != null) {
					text.append("权限级别：").append(levelName(data.get("userLevel").toString()));
				}
			}
			DialogUtil.show(activity, text.toString().trim());
		}
	}

	/** Above 4 advanced, 4 intermediate, 3 basic, below 3 not authenticated. */
	private static String levelName(String level) {
		int n = Integer.parseInt(level);
		return n > 4 ? "高级权限" : n == 4 ? "中级权限" : n == 3 ? "初级权限" : "未认证";
	}
}

/*
 * Shows the policy loan and repayment menu. Tapping loan or repay records the choice, clears the
 * policy cache and starts a policy list query, and the answer to that query decides whether the
 * matching web service page opens. onPolicyListResponse takes that answer. On a low-level error
 * code it copies level and identity state into the session user, drops the pending choice and
 * offers an upgrade; otherwise switchToActivity opens the chosen page. The fields level_string,
 * click_left and click_right carry the tap across this asynchronous round trip, and a notice with
 * in-app links is drawn under the menu.
 */
package com.eldevan.ebz.ui.policy.lendandpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession;
import com.eldevan.ebz.common.app.UrlClickSpan;
import com.eldevan.ebz.common.config.Constants;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.common.util.PolicyChecker;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.login.model.UserInfo;
import com.eldevan.ebz.policy.task2.PurseFirstLoginTask;
import com.eldevan.ebz.policy.task2.PurseFirstLoginTask.FirstLoginCallback;
import com.eldevan.ebz.policy.task2.PurseQueryTask;
import com.eldevan.ebz.policy.task2.PurseQueryTask.PurseQueryListener;
import com.eldevan.ebz.policy.task2.PurseStatusUpdateTask;
import com.eldevan.ebz.policy.task2.PurseStatusUpdateTask.PurseStatusListener;
import com.eldevan.ebz.ui.dialog.MessageDialog;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;
import com.eldevan.ebz.ui.branch.fengognsi.FengongsiApplicationActivity;
import com.eldevan.ebz.ui.policy.PolicyMtnHldCustInfoStepOneActivity;
import com.eldevan.ebz.ui.policy.lendandpay.task.PolicyQueryPolTask;
import com.eldevan.ebz.ui.usersettings.IdentityAuthenticationChoiceActivity;

import java.util.List;
import java.util.Map;

public class LendAndPayActivity extends BaseActivity implements OnClickListener {
	private LinearLayout mLend_Money_LL, mPay_Money_LL;
	private Button mbtn_back_lend_pay;
	private TextView mClick_link;
	private List<String> mList_URL;


	/**
	 * Keys for the extras that jumpToSpecialActivity puts on its intent; intent_back_press serves
	 * as both key and value.
	 */
	String intent_url="url";
	String intent_name="name";
	String intent_app_id="app_id";
	String intent_method="method";
	String intent_back_press="intent_back_press";
	
	private int level_four =4;
	private boolean flag_level = false;
	/**
	 * Set to "not_first_login" only by a loan or repay tap; switchToActivity navigates only while
	 * it holds that value, so the query started at launch by showLevelTopInfo never opens a page.
	 */
	private String level_string ="";
	/**
	 * Pending tap, "lend" here and "pay" in click_right; each stays set until switchToActivity
	 * consumes it or a low-level response clears both.
	 */
	private String click_left = "";
	private String click_right = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_policy_list_4ued_lend_pay);
		// initView must run before initEvent, which attaches listeners to the views it looks up.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		mLend_Money_LL = (LinearLayout) findViewById(R.id.ebz_first_policy_lend_money);
		mPay_Money_LL = (LinearLayout) findViewById(R.id.ebz_second_policy_payback_money);
		mbtn_back_lend_pay = (Button) findViewById(R.id.btn_back_lend_pay);
		mClick_link=(TextView)findViewById(R.id.lend_pay_click_text_tv);
	}

	private void initData() {
		showLevelTopInfo();
		String link_5 = "1999 年 6 月 10 日前生效的保单如需借款、还款请在<a href='ebcode://N-003_0002'>【我的保单】</a >  -【交费领款】功能中办理。";
		// Turns the anchor in the notice into a clickable, coloured in-app link.
		setTextToClickLinks(mClick_link, link_5);
	}

	private void initEvent() {
		mLend_Money_LL.setOnClickListener(this);
		mPay_Money_LL.setOnClickListener(this);
		mbtn_back_lend_pay.setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LendAndPayActivity.this.finish();
					}
				}
				);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ebz_first_policy_lend_money:
			// 借款
			click_left="lend";		
			lendOrPayNotAllowed();
			break;
		case R.id.ebz_second_policy_payback_money:
			// 还款
			click_right="pay";
			lendOrPayNotAllowed();
			break;
		default:
			break;
		}
	}

	
	private void jumpToSpecialActivity(String url, String menuName,String appId,String method,Class<?> clasz) {

		// Explicit intent to the given class; jumpToLend and jumpToPay both pass
		// FengongsiApplicationActivity.
		Intent intent = new Intent(LendAndPayActivity.this, clasz);

		intent.putExtra(intent_url, url);
		intent.putExtra(intent_name, menuName);
		intent.putExtra(intent_app_id, appId);
		intent.putExtra(intent_method, method);
		intent.putExtra(intent_back_press, intent_back_press);
		startActivity(intent);

	}
	
	private boolean lendOrPayNotAllowed(String flag) {
		boolean isReturned = false;
		String note ="";
		if (LendPayConstantUtil.FABAN) {
			note ="您选定的保单无法申请保单借款，如有疑问请致电400-000-0000。";
			if ("lend".equals(flag)) {
				
			} else if ("pay".equals(flag)) {
				note ="您选定的保单无法申请保单还款，如有疑问请致电400-000-0000。";
			} else {
				note ="";
			}
			
			if (null!= AppSession.getUserInfo() && (level_four>AppSession.getUserInfo().getCount())) {
			
			final MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(note);			
			dialog.setOkListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();
			isReturned = true;
			}
		}
		return isReturned;
	}
	
	private void lendOrPayNotAllowed() {
		// Marks that a tap is pending, so the coming response may navigate.
		level_string ="not_first_login";
		refreshList(1);
	}
	
	private void jumpToLend() {
		String url = LendPayConstantUtil.LEND_URL;
		String menuName = LendPayConstantUtil.LEND_NAME;
		// The loan page is identified by its address and title alone; appId and method go out as
		// empty strings.
		String appId ="";
		String method = "";
		jumpToSpecialActivity(url,menuName,appId,method,FengongsiApplicationActivity.class);
	}
	
	private void jumpToPay() {
		String url = LendPayConstantUtil.PAY_URL;
		String menuName = LendPayConstantUtil.PAY_NAME;
		String appId ="";
		String method = "";
		jumpToSpecialActivity(url,menuName,appId,method,FengongsiApplicationActivity.class);
	}
	
	private void task_fix_yizhangtong_statu() {
		PurseStatusUpdateTask updatetask = new PurseStatusUpdateTask(this,
				new PurseStatusListener() {
					@Override
					public void result(ResponseResult r) {
						if (r == null) {
							Toaster.showTip(LendAndPayActivity.this,
									R.string.pub_network_error, TipType.WRONG);
						} else if (r.isSuccess()) {
							showfixTip();
						} else {
							Toaster.showTip(LendAndPayActivity.this,
									r.getMessage(), TipType.WRONG);
						}
					}
				});
		updatetask.execute();
	}
	
	private void showfixTip() {
		String tip = "您的保单留存手机号码与示例电子账户手机号码("
				+ MaskUtil.maskPhone(Constants.mobileNo)
				+ ")不一致，请及时更新您保单留存的手机号码";
		DialogHelper.showCustomConfirmDialog(this, tip,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserInfo userInfo = AppSession.getUserInfo();
						if (userInfo != null) {
							if (userInfo.getCount() < 4) {
								DialogHelper.showPermissionUpgradeDialog(LendAndPayActivity.this);
							} else {
								Intent intent = new Intent(LendAndPayActivity.this,
										PolicyMtnHldCustInfoStepOneActivity.class);
								intent.putExtra("flag_level", Constants.flagLevel);
								startActivity(intent);
							}
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}, "立即更新", "跳过");
	}
	
	private void checkYizhangtongTel() {
		PurseQueryTask pq = new PurseQueryTask(this, new PurseQueryListener() {

			@Override
			public void result(ResponseResult r) {
				if (r == null) {
					Toaster.showTip(LendAndPayActivity.this,
							R.string.pub_network_error, TipType.WRONG);
				} else if (r.isSuccess()) {
					Map<String, Object> data = r.getData();
					if (data != null && data.size() > 0) {
						String purseExist = (String) data.get("isExist");
						if (purseExist.equals("1")) {
							Constants.mobileNo = (String) data
									.get("mobile_no");
							if (!PolicyChecker.filterPolicies(Constants.mobileNo))
								task_fix_yizhangtong_statu();
						} 
					}
				} else {
					Toaster.showTip(LendAndPayActivity.this,
							r.getMessage(), TipType.WRONG);
				}
			}
		});
		pq.execute();	
	}
	
	private void refreshList(int pageNo) {
		// The cache is cleared with an empty key before every query, then the requested page is
		// fetched with "L".
		PolicyCache.clear("");
		PolicyQueryPolTask task = new PolicyQueryPolTask(this, pageNo,"L");
		task.execute();
	}
	
	private void showYiZhangTongTip() {
		if (PolicyChecker.hasActivePolicy()) {
			PurseFirstLoginTask task1 = new PurseFirstLoginTask(this,
					new FirstLoginCallback() {

						@Override
						public void result(ResponseResult r) {
							if (r == null) {
								Toaster.showTip(LendAndPayActivity.this,
										R.string.pub_network_error, TipType.WRONG);
							} else if (r.isSuccess()) {
								Map<String, Object> data = r.getData();
								if (data != null && data.size() > 0) {
									String purseState = (String) data.get("purseStatue");
									
									if (purseState.equals("0")) {
										checkYizhangtongTel();
									}
								}
							} else {
								Toaster.showTip(LendAndPayActivity.this,
										r.getMessage(), TipType.WRONG);
							}
						}
					});
			task1.execute();
		}
	}
	
	/**
	 * 权限等级不足时刷新保单列表
	 */
	private void showLevelTopInfo() {
		// Only users below level 4 trigger a query at launch, e.g. count 3 queries and count 4 or
		// 5 does not; no session user means no query.
		if (null != AppSession.getUserInfo() && 4>AppSession.getUserInfo().getCount()) {
			refreshList(1);
		}
	}
	
	/**
	 *  提示权限升级，确认后跳转身份认证选择页面
	 */
	private void showAuthDialog(final Activity a) {
		// "是" starts the identity authentication choice screen from the given activity; cancel has
		// no listener, so it only closes the dialog.
		String tip = "您当前的权限等级无法办理，是否进行权限升级？";
		DialogHelper.showCustomConfirmDialog(a, tip,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AppSession.getContext(), IdentityAuthenticationChoiceActivity.class);//跳转升级窗口
						a.startActivity(intent);
					}
				}, null, "是", "取消");

	}

	/**
	 * 处理保单列表查询的回调
	 */
	public void onPolicyListResponse(ResponseResult r) {
		// A null response is ignored, and any pending tap flags stay as they were.
		if (r !=null) {
			if(null != r.getErrorCode() && r.getErrorCode().equals("ERR-AUTH-LOW-FOR-LOAN")){
				Map<String, Object> map = r.getData();
				String identityAuth = map == null ? null : (String) map.get("identityAuth");
				if(!TextUtils.isEmpty(identityAuth)){
					// Keeps the session user's identity state in line with the server; an empty
					// value leaves it unchanged.
					AppSession.getUserInfo().setState(identityAuth);
				}
				String userLevel = map == null ? null : (String) map.get("userLevel");
				if(!TextUtils.isEmpty(userLevel)){
					// The level arrives as a string; a value that is not a number makes parseInt
					// throw NumberFormatException.
					AppSession.getUserInfo().setCount(Integer.parseInt(userLevel));
				}
				// Clearing both flags before switchToActivity stops it opening a page the user
				// cannot use: tap loan, get this error, and only the upgrade dialog appears.
				click_right = "";
				click_left = "";
				showAuthDialog(this);//提示升级
			}
			// Runs for every non-null response, including other error codes, so only the low-level
			// error blocks navigation.
			switchToActivity();
		}
	}

	private void switchToActivity() {
		if ("not_first_login".equals(level_string)) {
			// Loan is checked before repay: if both are pending, the loan page opens and the repay
			// tap stays pending.
			if ("lend".equals(click_left)) {
				click_left="";
				jumpToLend();
			} else if ("pay".equals(click_right)) {
				click_right="";
				jumpToPay();
			}
		}
		
	}

	/**
	 *  把textView中的文本中的a标签的文本设置成可点击的，并为其添加点击事件
	 */
	public void setTextToClickLinks(TextView textView,String text) {

        // Html.fromHtml turns each anchor into a URLSpan over its visible text, e.g. "<a
        // href='x'>ab</a>" gives "ab" with a span from 0 to 2.
        textView.setText((Spannable) Html.fromHtml(text));

		// Lets taps reach the spans, and makes the TextView keep its text as a Spannable, so the
		// check below can pass.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence charSequence = textView.getText();
		if (charSequence != null){
			if( charSequence instanceof Spannable){
				int end = charSequence.length();
				Spannable sp = (Spannable)textView.getText();
				URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style =  new SpannableStringBuilder(charSequence);
				// The copy has the same characters, so span positions read from sp still apply
				// after clearSpans drops every span, HTML styling included.
				style.clearSpans();
				for(URLSpan urlSpan : urlSpans){
						// Each original link is swapped for a UrlClickSpan with the same URL and
						// this activity, then tinted over the same range.
						UrlClickSpan myURLSpan = new UrlClickSpan(urlSpan.getURL(),this);
						style.setSpan(myURLSpan, sp.getSpanStart(urlSpan),sp.getSpanEnd(urlSpan),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_default)), sp.getSpanStart(urlSpan),sp.getSpanEnd(urlSpan),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				textView.setText(style);
			}
		}else {
			// A null text leaves the view blank.
			textView.setText("");
		}

	}

}

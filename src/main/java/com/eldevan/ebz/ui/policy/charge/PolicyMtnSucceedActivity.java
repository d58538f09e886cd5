/*
 * Shows the result page after a policy maintenance request succeeds. onCreate reads the request
 * type, ad fields and a policy index from the launching Intent, takes the policy from PolicyCache
 * and the bank account from ProductCache, and then calls initComponent. initComponent shows one
 * detail layout for that type and fills it from DisplayConfig values. For survival-benefit and
 * maturity requests it also fetches an ad image through PicFetchTask and loads it with Glide. Both
 * on-screen back buttons and the hardware back key go through closePage, which notifies a static
 * handler and broadcasts a close to the charge-flow activities.
 */
package com.eldevan.ebz.ui.policy.charge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.config.Constants;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.event.PolicyListFragment;
import com.eldevan.ebz.util.IdCardValidator;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.charge.BankAccount;
import com.eldevan.ebz.policy.entity.charge.DisplayConfig;
import com.eldevan.ebz.policy.entity.charge.ProductCache;
import com.eldevan.ebz.policy.task2.PicFetchTask;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.policy.PolicyActivity;
import com.eldevan.ebz.ui.policy.change.PolicyAdvertiseDisplayActivity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 描述:保全申请成功页面
 * 
 */
public class PolicyMtnSucceedActivity extends BaseActivity {
	/**
	 * Holds the cached product's getType() value, which every branch shows in the policy number
	 * row.
	 */
	private String polNo;
	private String polName;
	private String ipsn;
	/**
	 * Taken from the cached product's getCode() and shown in the date rows of the dividend,
	 * annuity and survival-benefit layouts.
	 */
	private String date;
	private String holder;

	private TextView titleTxt;
	private Button goBack;
	/**
	 * Position of the chosen policy in PolicyCache's list, or -1 when the Intent has no "index"
	 * extra. onCreate uses it both to read the list and to build ipsn.
	 */
	private int index;
	private TextView succeedtxt;
	private TextView gongxiTxt;
	/**
	 * Request type from the "POLICYTYPE" extra. initComponent and closePage choose their branch by
	 * comparing it with PolicyConstants.PolicyType names.
	 */
	private String startType;
	/**
	 * Starts empty and is replaced only when ProductCache has a current account. onCreate masks it
	 * before any page text uses it.
	 */
	private String accountNo = "";
	private LinearLayout layout_dianjiao;
	private LinearLayout layout_hongli;
	private LinearLayout layout_huankuan;
	private LinearLayout layout_jiekuan;
	private LinearLayout layout_policyManqijin;
	private LinearLayout layout_shengcunjin;

	private List<PolicyProduct> listPolicy;

	/**
	 * typeName and fileName are the two arguments given to PicFetchTask. showAdPic also needs
	 * suffix to be non-null before it fetches.
	 */
	private String typeName=null;
	private String fileName=null;
	private String suffix;
	private String id;

	/**
	 * Ad banner below the details. Its height is capped from the screen width, and tapping it
	 * opens the ad page.
	 */
	public ImageView policymtnsucceed_img_guanggao;

	/**
	 * Forwarded unchanged, together with pic_title, to PolicyAdvertiseDisplayActivity when the
	 * banner is tapped.
	 */
	private String ad_url;
	private String pic_base64;
	private String pic_title;


	/**
	 * 获取手机屏幕的高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		// Reads the height, in pixels, of the default display of the window service that belongs
		// to the given context.
		return (((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getHeight());
	}

	/**
	 * 获取手机屏幕的宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		// Same lookup as getScreenHeight but returns the display's width in pixels.
		return (((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth());
	}

	/**
	 * Looks up the shared views, then fills them in a chain of branches keyed on startType. Each
	 * branch picks which of the six detail layouts is visible and writes its rows. A type that
	 * matches no branch leaves every layout as the XML inflated it.
	 */
	private void initComponent() {
		goBack = (Button) this.findViewById(R.id.btn_back);
		gongxiTxt = (TextView) this.findViewById(R.id.gongxi);
		titleTxt = (TextView) this.findViewById(R.id.policySucceedTitle);
		succeedtxt = (TextView) this.findViewById(R.id.succeedtxt);
		layout_dianjiao = (LinearLayout) this.findViewById(R.id.layout_dianjiao);
		layout_hongli = (LinearLayout) this.findViewById(R.id.layout_hongli);
		layout_shengcunjin = (LinearLayout) this.findViewById(R.id.layout_shengcunjin);
		layout_huankuan = (LinearLayout) this.findViewById(R.id.layout_huankuan);
		layout_jiekuan = (LinearLayout) this.findViewById(R.id.layout_jiekuan);
		layout_policyManqijin = (LinearLayout) this.findViewById(R.id.layout_policyManqijin);

		// 保单变更广告
		policymtnsucceed_img_guanggao = (ImageView) this
				.findViewById(R.id.policymtnsucceed_img_guanggao); // 广告图片
		/* configure width */
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		// Fixes the banner height to one fifth of the screen width. For example, a screen 1080 px
		// wide gives a 216 px banner.
		policymtnsucceed_img_guanggao.setMinimumHeight(width / 5);
		policymtnsucceed_img_guanggao.setMaxHeight(width / 5);

		// Runs before the first layout pass, so the view has not been measured when these sizes
		// are read.
		Log.d("ebz", "width:height="
				+ policymtnsucceed_img_guanggao.getWidth() + "："
				+ policymtnsucceed_img_guanggao.getHeight());

		// Passes ad_url and pic_title on exactly as they arrived in the Intent. No check is made
		// that either one is present.
		policymtnsucceed_img_guanggao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent toDemo = new Intent(PolicyMtnSucceedActivity.this,
						PolicyAdvertiseDisplayActivity.class);
				toDemo.putExtra("ad_url", ad_url);
				toDemo.putExtra("pic_title", pic_title);
				startActivity(toDemo);
			}
		});
		// 垫交还款成功
		if (startType.equals(PolicyConstants.PolicyType.POLICYMTN92.toString())) {
			// 显示布局
			layout_dianjiao.setVisibility(View.VISIBLE);
			layout_hongli.setVisibility(View.GONE);
			layout_huankuan.setVisibility(View.GONE);
			succeedtxt.setVisibility(View.GONE);
			layout_shengcunjin.setVisibility(View.GONE);
			layout_jiekuan.setVisibility(View.GONE);
			layout_policyManqijin.setVisibility(View.GONE);
			titleTxt.setText("垫交还款");
			gongxiTxt.setText("垫交还款成功！");

			// accountNo here is already masked, or replaced by the wallet label, by onCreate.
			TextView maintitle = (TextView) findViewById(R.id.mtnSucceedTitle);
			maintitle.setText("垫交保费及利息将从您的" + accountNo + "账户中扣除");
			String policyNo = polNo;
			String policyName = polName;
			String amnt = IdCardValidator.formatDecimal(
					DisplayConfig.getMafpAmount(), 2);
			String interest = IdCardValidator.formatDecimal(
					DisplayConfig.getMafpInterest(), 2);
			String benxihe = IdCardValidator.formatDecimal(
					DisplayConfig.getTotal(), 2);

			((TextView) findViewById(R.id.mtn_polno)).setText(policyNo);
			((TextView) findViewById(R.id.mtn_polname)).setText(policyName);
			((TextView) findViewById(R.id.mtn_mafpAmnt)).setText(amnt);
			((TextView) findViewById(R.id.mtn_mafpInterest)).setText(interest);
			((TextView) findViewById(R.id.mtn_benxihe)).setText(benxihe);
		} else if (startType.equals(PolicyConstants.PolicyType.MTNBA.toString())) {
			// Dividend withdrawal. succeedtxt keeps its XML visibility here because this branch
			// sets only its text.
			titleTxt.setText("红利领取");
			gongxiTxt.setText("您的保单红利领取申请成功！");
			gongxiTxt.setTextSize(12);
			TextView titleTv = (TextView) findViewById(R.id.mtnSucceedTitle);
			titleTv.setText("您本次保单红利领取详细情况为：");
			layout_dianjiao.setVisibility(View.GONE);
			layout_hongli.setVisibility(View.VISIBLE);
			layout_shengcunjin.setVisibility(View.GONE);
			layout_policyManqijin.setVisibility(View.GONE);
			layout_huankuan.setVisibility(View.GONE);
			layout_jiekuan.setVisibility(View.GONE);
			String policyNo = polNo;
			String policyName = polName;
			((TextView) findViewById(R.id.mtn_polno)).setText(policyNo);
			((TextView) findViewById(R.id.mtn_polname)).setText(policyName);
			((TextView) findViewById(R.id.hongli_hodler)).setText(holder);
			((TextView) findViewById(R.id.hongli_ipsn)).setText(ipsn);
			((TextView) findViewById(R.id.hongli_shengchanriqi)).setText(date);
			// The total is read from DisplayConfig, not added up here, so the row shows whatever
			// total the earlier step stored.
			String hongli = DisplayConfig.getPrincipal();
			String lixi = DisplayConfig.getInterest();
			String heji = DisplayConfig.getTotal();
			((TextView) findViewById(R.id.hongli)).setText(IdCardValidator.formatDecimal(
					hongli, 2));
			((TextView) findViewById(R.id.lixi)).setText(IdCardValidator.formatDecimal(lixi,
					2));
			((TextView) findViewById(R.id.heji)).setText(IdCardValidator.formatDecimal(
					heji, 2));
			succeedtxt.setText("您本次申请的红利及利息将自动转入您的\n" + accountNo
					+ "授权账户。如有疑问，请致电\n95519客户服务热线咨询。");
		} else if (startType.equals(PolicyConstants.PolicyType.MTNAA.toString())) {
			// Annuity withdrawal reuses the dividend layout and its rows.
			titleTxt.setText("保单年金领取");
			gongxiTxt.setText("您的保单年金领取已经申请成功！");
			layout_shengcunjin.setVisibility(View.GONE);
			gongxiTxt.setTextSize(12);

			String hongli = DisplayConfig.getPrincipal();
			String lixi = DisplayConfig.getInterest();
			String heji = DisplayConfig.getTotal();

			TextView maintitle = (TextView) findViewById(R.id.mtnSucceedTitle);
			// The heading embeds the raw total string. Only the rows below pass it through
			// formatDecimal.
			maintitle.setText("保单年金领取及利息合计" + heji + "元,将自动转入您的"
					+ this.accountNo + "授权账户，请及时查收");

			layout_dianjiao.setVisibility(View.GONE);
			layout_hongli.setVisibility(View.VISIBLE);
			layout_policyManqijin.setVisibility(View.GONE);
			layout_huankuan.setVisibility(View.GONE);
			layout_jiekuan.setVisibility(View.GONE);
			succeedtxt.setVisibility(View.GONE);
			((TextView) findViewById(R.id.mtn_polno)).setText(polNo);
			((TextView) findViewById(R.id.mtn_polname)).setText(polName);
			((TextView) findViewById(R.id.hongli_shengchanriqi)).setText(date);
			((TextView) findViewById(R.id.hongli_hodler)).setText(holder);
			((TextView) findViewById(R.id.hongli_ipsn)).setText(ipsn);
			((TextView) findViewById(R.id.hongli)).setText(IdCardValidator.formatDecimal(hongli, 2));
			((TextView) findViewById(R.id.lixi)).setText(IdCardValidator.formatDecimal(lixi, 2));
			((TextView) findViewById(R.id.heji)).setText(IdCardValidator.formatDecimal(heji, 2));
		} else if (this.startType.equals(PolicyConstants.PolicyType.MtNEA
				.toString())) {
			// Survival benefit, shown in its own layout. This is the first branch that also loads
			// the ad banner.
			titleTxt.setText("生存金领取");
			gongxiTxt.setText("您的保单生存金领取申请成功！");
			gongxiTxt.setTextSize(12);

			TextView titleTv = (TextView) findViewById(R.id.mtnSucceedTitle);
			titleTv.setText("您的以下生存金领取已经申请成功，详细情况如下：");

			String heji = IdCardValidator.formatDecimal(DisplayConfig
					.getTotal(), 2);
			// The message embeds the total already passed through formatDecimal, unlike the
			// annuity heading.
			succeedtxt.setText("生存金额及利息合计" + heji + "元，将自动转入您的" + this.accountNo
					+ "授权账户，请及时查收。");
			layout_dianjiao.setVisibility(View.GONE);
			layout_policyManqijin.setVisibility(View.GONE);
			layout_hongli.setVisibility(View.GONE);
			layout_shengcunjin.setVisibility(View.VISIBLE);
			layout_huankuan.setVisibility(View.GONE);
			layout_jiekuan.setVisibility(View.GONE);

			((TextView) findViewById(R.id.mtn_polno)).setText(polNo);
			((TextView) findViewById(R.id.mtn_polname)).setText(polName);
			((TextView) findViewById(R.id.shengcunjin_shengchanriqi))
					.setText(date);
			((TextView) findViewById(R.id.shengcunjin_nianjin)).
			setText(IdCardValidator.formatDecimal(DisplayConfig
					.getPrincipal(),2));
			((TextView) findViewById(R.id.shengcunjin_lixi)).setText(IdCardValidator.formatDecimal(DisplayConfig
					.getInterest(),2));
			((TextView) findViewById(R.id.shengcunjin_heji)).setText(IdCardValidator.formatDecimal(DisplayConfig
					.getTotal(),2));

			// Fetches the banner only if typeName, fileName and suffix all came in the Intent.
			showAdPic();// 下半部加入广告图片

		} else if (this.startType.equals(PolicyConstants.PolicyType.MtNMANQIEA
				.toString())) {
			// Maturity benefit. The amount row is set from getPrincipal() without formatDecimal.
			layout_dianjiao.setVisibility(View.GONE);
			layout_hongli.setVisibility(View.GONE);
			layout_huankuan.setVisibility(View.GONE);
			layout_jiekuan.setVisibility(View.GONE);
			layout_policyManqijin.setVisibility(View.VISIBLE);

			succeedtxt.setVisibility(View.VISIBLE);
			layout_shengcunjin.setVisibility(View.GONE);
			titleTxt.setText("满期金领取");
			gongxiTxt.setText("您的保单满期金领取申请成功！");
			gongxiTxt.setTextSize(12);
			((TextView) findViewById(R.id.success_manqi_money)).setText(DisplayConfig
					.getPrincipal());
			((TextView) findViewById(R.id.mtn_polno)).setText(polNo);
			((TextView) findViewById(R.id.mtn_polname)).setText(polName);
			TextView maintitle = (TextView) findViewById(R.id.mtnSucceedTitle);
			maintitle.setText("您的以下满期金领取已经申请成功，详细情况如下：");
			succeedtxt.setText("您申请领取的满期金将自动转入您的" + this.accountNo
					+ "授权账户，请及时查收。如有疑问，请致电95519客服热线。");
			((TextView) findViewById(R.id.manqi_holder)).setText(holder);
			((TextView) findViewById(R.id.manqi_ipsn)).setText(ipsn);

			// Same ad fetch as the survival-benefit branch, under the same three Intent
			// conditions.
			showAdPic();// 下半部加入广告图片

		} else if (this.startType.equals(PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN.toString())) {
			// Loan repayment. succeedtxt is made visible with fixed text about collecting the
			// original contract.
			layout_dianjiao.setVisibility(View.GONE);
			layout_hongli.setVisibility(View.GONE);
			layout_huankuan.setVisibility(View.VISIBLE);
			layout_jiekuan.setVisibility(View.GONE);
			layout_policyManqijin.setVisibility(View.GONE);
			succeedtxt.setVisibility(View.VISIBLE);
			succeedtxt
					.setText("如果您的保单保存在我公司，扣款成功后，请持您本人身份证和《保全受理单》，前往我公司柜面领取保险合同原件。");
			titleTxt.setText("保单还款");
			gongxiTxt.setText("保单还款申请成功！");
			gongxiTxt.setTextSize(12);
			String policyNo = polNo;
			String policyName = polName;
			((TextView) findViewById(R.id.mtn_polno)).setText(policyNo);
			((TextView) findViewById(R.id.mtn_polname)).setText(policyName);
			TextView maintitle = (TextView) findViewById(R.id.mtnSucceedTitle);
			// The two rows below both test repayType. "Y" shows the full-repayment label with
			// getTotal(), and any other value shows the interest-only label with getInterest(), so
			// the label and the amount always agree.
			maintitle.setText("我公司将从您的" + this.accountNo + "账户上划扣本次还款金额 ，还款保单及还款项目、金额如下：");
			((TextView) findViewById(R.id.huankuan_holder)).setText(this.holder);
			((TextView) findViewById(R.id.huankuan_ipsn)).setText(this.ipsn);

			((TextView) findViewById(R.id.huankuan_huankuanxiangmu))
					.setText((DisplayConfig.repayType.equals("Y") ? "还本息和"
							: "仅还利息"));
			((TextView) findViewById(R.id.huankuan_huankuanjine)).setText(
					(DisplayConfig.repayType.equals("Y")) ?
							IdCardValidator.formatDecimal(DisplayConfig.getTotal(),2):
								IdCardValidator.formatDecimal(DisplayConfig.getInterest(),2));
		} else if (this.startType.equals(PolicyConstants.PolicyType.MTNTRIAL_JIEKUAN.toString())) {// 保单借款
			// Policy loan. The rows show the loan amount, the repayment date and the amount due,
			// which is the loan plus its interest.
			layout_dianjiao.setVisibility(View.GONE);
			layout_hongli.setVisibility(View.GONE);
			layout_huankuan.setVisibility(View.GONE);
			layout_jiekuan.setVisibility(View.VISIBLE);
			layout_policyManqijin.setVisibility(View.GONE);
			succeedtxt.setVisibility(View.VISIBLE);
			TextView maintitle = (TextView) findViewById(R.id.mtnSucceedTitle);
			maintitle.setText("您选择的保单及相应的借款信息如下：");
			titleTxt.setText("保单借款");
			gongxiTxt.setText("保单借款申请成功！");
			gongxiTxt.setTextSize(12);
			String policyNo = polNo;
			String policyName = polName;
			((TextView) findViewById(R.id.mtn_polno)).setText(policyNo);
			((TextView) findViewById(R.id.mtn_polname)).setText(policyName);
			((TextView) findViewById(R.id.jiekuan_ipsn)).setText(ipsn);

			((TextView) findViewById(R.id.jiekaun_jiekuanjine)).setText(IdCardValidator.formatDecimal(
					DisplayConfig.getLoanAmount(),2));
			((TextView) findViewById(R.id.jiekuan_huankuanshiijan)).setText(DisplayConfig
					.getRepayDate());

			// Repay interest and principal arrive as strings. They are summed through BigDecimal
			// built directly from those strings, so binary float noise is not added in. For example,
			// 0.1 + 0.2 gives 0.3, not 0.3000000x.
			float dkLx = Float.parseFloat(DisplayConfig
					.getLoanInterest());
			float jk = Float.parseFloat(DisplayConfig
					.getLoanAmount());
			// Trimmed first because the BigDecimal string constructor throws NumberFormatException
			// on surrounding whitespace.
			BigDecimal dkLx2 = new BigDecimal(DisplayConfig.getLoanInterest().trim());
			BigDecimal jk2 = new BigDecimal(DisplayConfig.getLoanAmount().trim());

			// Stripping zeros can leave a scale of zero or below, so the scale is then raised to
			// at least 1. Example: "1000.00" plus "200.00" gives 1200.00, which strips to 1.2E+3
			// with scale -2 and then becomes "1200.0". "100.50" plus "1000" gives 1100.50, which
			// shows as "1100.5". Raising the scale never needs rounding.
			BigDecimal sum = dkLx2.add(jk2).stripTrailingZeros();
			String jine = sum.setScale(Math.max(1, sum.scale())).toPlainString();

			((TextView) findViewById(R.id.jiekaun_huankuanjine)).setText(jine
					+ "");
			// A local lookup of the same id. It refers to the same TextView as the succeedtxt
			// field.
			TextView succeedtxt = (TextView) findViewById(R.id.succeedtxt);
			succeedtxt.setText("您的借款申请已经受理成功。借款自转入您的指定账户之日起计息，借款期届满前，请及时还款，如未及时还款，您的前一次借款将视为新的借款，重新计算借款期及复利，如果借款及利息（或复利）金额超过您保单的现金价值，保险合同将失效。");
		}

	}

	/**
	 * Must run after initComponent, because goBack is assigned there. Both back buttons lead to
	 * closePage.
	 */
	private void onClicklistener() {
		this.findViewById(R.id.policymtnsucceed_btn_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closePage();
					}

				});

		this.goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePage();

			}
		});
	}

	/**
	 * 获取广告图片
	 * 
	 */
	private void PolicyMtnSendCallVerifyTask() {
		// The callback shows a network-error tip when no response arrived and the server's message
		// when the response reports failure. Only a successful response reaches the image load.
		PicFetchTask task = new PicFetchTask(this,
				new PicFetchTask.PicFetchCallback() {
					@Override
					public void result(ResponseResult response) {
						if (response == null) {
							Toaster.showTip(PolicyMtnSucceedActivity.this,
									R.string.pub_network_error, Toaster.TipType.WRONG);
							return;
						}
						if (!response.isSuccess() || response == null) {
							Toaster.showTip(PolicyMtnSucceedActivity.this,
									response.getMessage(), Toaster.TipType.WRONG);
							return;
						}

						// The "picbytes" entry of the response data is cast to raw image bytes,
						// which Glide decodes into the banner view.
						byte[] bmImg =  (byte[]) response.getData().get("picbytes");
						Glide.with(PolicyMtnSucceedActivity.this)
						.load(bmImg)
						.into(policymtnsucceed_img_guanggao);

					}
				});
		// suffix is checked in showAdPic but is not passed to the task.
		task.execute(new String[] { typeName, fileName });
	}


	
	/**
	 * 加载广告图片
	 */
	private void showAdPic() {
		// Missing ad extras only log an error. The banner keeps whatever the layout gave it.
		if (typeName != null && fileName != null && suffix != null) {
			PolicyMtnSendCallVerifyTask();
		} else {
			Log.e("ebz", "pic base64 is null");
		}

	}
	

	/**
	 * Repay and loan results notify PolicyActivity with message 1, and every other type the
	 * policy list with message 0, each only if its handler exists. In all cases this page and the
	 * charge-flow activities are then closed by broadcast.
	 */
	private void closePage() {
		if (startType.equals(PolicyConstants.PolicyType.MTNTRIAL_HUANKUAN
				.toString())) {
			if (PolicyActivity.handler != null) {
				PolicyActivity.handler.sendEmptyMessage(1);
			}
		} else if(startType.equals(PolicyConstants.PolicyType.MTNTRIAL_JIEKUAN
				.toString())){
			if (PolicyActivity.handler != null) {
				PolicyActivity.handler.sendEmptyMessage(1);
			}
		}else if (PolicyListFragment.messageHandler != null) {
			PolicyListFragment.messageHandler.sendEmptyMessage(0);
		}
		// The list includes this activity itself, so the broadcast also closes this page.
		IntentHelper.sendCloseActivityBroadcast(this,
				PolicyMtnSucceedActivity.class, PolicyChargeSortActivity.class, 
				TestCodeChargeActivity.class, PolicyChargeAboutActivity.class,PolicyJieKuanActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policymtnsucceed_list);
		super.onCreate(savedInstanceState);
		// index falls back to -1 and startType to null when their extras are absent.
		this.index = getIntent().getIntExtra("index", -1);
		this.startType = getIntent().getStringExtra("POLICYTYPE");

		ad_url = getIntent().getStringExtra("ad_url");
		pic_title = getIntent().getStringExtra("pic_title");

		this.typeName=getIntent().getStringExtra("typeName");
		this.fileName=getIntent().getStringExtra("fileName");
		this.suffix=getIntent().getStringExtra("suffix");

		this.id=getIntent().getStringExtra("id");

		// 获取帐号
		BankAccount bankAccount = ProductCache.getCurrent();
		// Without a current account, accountNo stays empty before masking.
		if (bankAccount != null) {
			this.accountNo = bankAccount.getAccountNo();
		}

		// With no cached policy list, the page shows a retry tip and finishes without filling any
		// views.
		listPolicy = PolicyCache.getPolicyList();
		if (listPolicy != null) {
			// Every policy field comes from the entry at index. ipsn is built separately from the
			// same index by PolicyProduct.buildNameList.
			PolicyProduct polProduct = listPolicy.get(index);
			this.polNo = polProduct.getType();
			this.polName = polProduct.getName();
			this.holder = polProduct.getDetail().getName();
			this.ipsn = PolicyProduct.buildNameList(index);
			this.date = polProduct.getCode();

			// The number is masked first. For a wallet-type account the masked number is then
			// replaced by a fixed wallet label.
			this.accountNo = MaskUtil.maskMiddle(this.accountNo);
			if (bankAccount != null && bankAccount.getAccountType().equals(Constants.ACCOUNT_TYPE_WALLET)) {
				this.accountNo = "国寿钱包";
			}
			// initComponent needs all the fields above already set, and onClicklistener needs
			// goBack, which initComponent assigns.
			initComponent();
			onClicklistener();
		} else {
			Toaster.showTip(this, "网络不稳定，请稍后再试", Toaster.TipType.WRONG);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check runs closePage once per press and ignores auto-repeat events. The
		// event is still passed to super, so the default back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			closePage();
		}
		return super.onKeyDown(keyCode, event);
	}

}

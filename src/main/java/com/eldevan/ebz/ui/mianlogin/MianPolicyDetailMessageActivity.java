/*
 * Shows one policy's details as a stack of tappable cards, each of which can open a box that is
 * filled from the detail held in PolicyCache. A click stores cardIndex first. If
 * PolicyCache.detailLoaded is set, the card toggles at once; otherwise a LoadingDialog is shown,
 * and the static handler replays the stored action when a message reaches it while that dialog is
 * showing. expandOrCollapseCardBox opens a box, closes any other open one, and calls openView to
 * fill it. The parallel lists linkCardsList and cardSubBoxList share positions 0 to 3, which match
 * the values cardIndex takes.
 */
package com.eldevan.ebz.ui.mianlogin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.AnimationUtil;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.policy.entity.SalerInfo;
import com.eldevan.ebz.policy.entity.PolicyInfo;
import com.eldevan.ebz.policy.entity.HolderInfo;
import com.eldevan.ebz.policy.entity.SalesInfo;
import com.eldevan.ebz.policy.entity.AccountSummary;
import com.eldevan.ebz.policy.entity.PolicyDetail2;
import com.eldevan.ebz.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MianPolicyDetailMessageActivity extends BaseActivity {
	
	/**
	 * Read from the "policyIndex" intent extra; it is -1 when the extra is absent.
	 */
	private int policyIndex;
	/**
	 * The card the pending action is for: 0 base, 1 holder, 2 sales, 3 saler, or -1 for the
	 * insured card, which has no box.
	 */
	private int cardIndex;
	/**
	 * Filled lazily by the first openView call and then reused for every later card.
	 */
	private PolicyDetail2 detailCache;
	
	/**
	 * Header cards, in the order initLayoutCards adds them, so position i here pairs with position
	 * i of cardSubBoxList.
	 */
	private List<RelativeLayout> linkCardsList = new ArrayList<RelativeLayout>();
	private List<View> cardSubBoxList = new ArrayList<View>();
	/** 加载对话框 **/
	private LoadingDialog dialog;
	
	/** 年金领取年龄 **/
	private TextView txt_ann_draw_age;
	/** 个人账户总金额 **/
	private TextView txt_balance;
	/** 领取方式 **/
	private TextView txt_lingqu_mode;
	/** 红利分红方式 **/
	private TextView txt_hongli_mode;
	/** 年金领取年龄布局 **/
	private LinearLayout ll_ann_draw_age;
	/** 个人账户总金额布局 **/
	private LinearLayout ll_balance;
	/** 领取方式布局 **/
	private LinearLayout ll_lingqu_mode;
	/** 红利分红方式布局 **/
	private LinearLayout ll_hongli_mode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policydetailmessage_list);
		super.onCreate(savedInstanceState);
		// Defaults to -1 when the extra is missing.
		policyIndex = getIntent().getIntExtra("policyIndex", -1);
		init();
		handler();
	}
	
	/**
	 * Each non-null value reveals its row and is written with a leading space. Because length() >=
	 * 0 holds for any string, an empty value still shows its row, containing just " ". A null
	 * value leaves the row as the layout defines it. The view fields must already be looked up,
	 * which openView case 0 does just before calling this.
	 */
	private void addMode(AccountSummary fee) {
		String annDrawAge = fee.getAnnDrawAge();
		String balance = fee.getBalance();
		String lingqu = fee.getLingquMode();
		String hongli = fee.getHongliMode();
		if (annDrawAge != null && annDrawAge.length() >= 0) {
			ll_ann_draw_age.setVisibility(View.VISIBLE);
			txt_ann_draw_age.setText(" " + annDrawAge);
		}
		if (balance != null && balance.length() >= 0) {
			ll_balance.setVisibility(View.VISIBLE);
			txt_balance.setText(" " + balance);
		}
		if (lingqu != null && lingqu.length() >= 0) {
			ll_lingqu_mode.setVisibility(View.VISIBLE);
			txt_lingqu_mode.setText(" " + lingqu);
		}
		if (hongli != null && hongli.length() >= 0) {
			ll_hongli_mode.setVisibility(View.VISIBLE);
			txt_hongli_mode.setText(" " + hongli);
		}
	}
	
	private void expandOrCollapseCardBox(int index) {
		// The card's third child is the indicator that is rotated to show the open or closed
		// state, so this depends on the child order in the layout.
		View action = linkCardsList.get(index).getChildAt(2);
		View box = cardSubBoxList.get(index);
		if (box.getVisibility() == View.VISIBLE) {
			box.setVisibility(View.GONE);
			// 旋转回原位
			AnimationUtil.rotateBack(action);
		} else {
			box.setVisibility(View.VISIBLE);
			// 旋转代表展开
			AnimationUtil.rotateForward(action);
			// Collapses every other visible box and rotates its indicator back. For example, with
			// box 1 open, tapping card 3 shows box 3 and hides box 1.
			for (int i = 0; i < linkCardsList.size(); i++) {
				RelativeLayout iCard = linkCardsList.get(i);
				View iBox = cardSubBoxList.get(i);
				// 回到初始状态
				if (i != index && iBox.getVisibility() == View.VISIBLE) {
					AnimationUtil
							.rotateBack(iCard.getChildAt(2));
					cardSubBoxList.get(i).setVisibility(View.GONE);
				}
			}
			// Runs on every open, not only the first, so the box is refilled from detailCache each
			// time it is shown.
			openView(index);
		}
	}
	
	/**
	 * Builds the handler on the thread that runs onCreate. Overriding dispatchMessage means any
	 * message or posted runnable triggers it. Work happens only while the loading dialog is
	 * showing, so a message with no pending load does nothing.
	 */
	private void handler() {
		 handler = new Handler() {
			 @Override
			public void dispatchMessage(Message msg) {
				 super.dispatchMessage(msg);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					// -1 marks the insured card, which opens another screen instead of a box.
					if (-1 == cardIndex) {
						startInsuredsActivity();
					} else {
						expandOrCollapseCardBox(cardIndex);
					}
				}
			}
		};
	}
	
	/**
	 * Being static, it refers to the most recently created instance; it becomes null after
	 * onDestroy, so any user must check for null.
	 */
	public static Handler handler;
	
	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Passing null removes every pending callback and message, so none arrives after the
			// activity is gone.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}
	
	private void init() {
		initLayoutCards();
		initBoxData();
	}
	
	private void initBoxData() {	
	}
	
	private void initLayoutCards() {
		// 基本信息
		RelativeLayout card_base = (RelativeLayout) findViewById(R.id.card_baseinfo);
		View box_base = findViewById(R.id.layout_baseinfo);
		// cardIndex is set before anything else so that a load finishing later knows which card to
		// open.
		card_base.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cardIndex = 0;
				if(PolicyCache.detailLoaded) {
					expandOrCollapseCardBox(0);
				} else {
					startLoading();
				}
			}
		});
		// Adding card and box in the same step keeps the two lists aligned at index 0.
		linkCardsList.add(card_base);
		cardSubBoxList.add(box_base);
		// 投保人信息
		RelativeLayout card_holder = (RelativeLayout) findViewById(R.id.card_holder);
		View box_holder = findViewById(R.id.layout_holderinfo);
		card_holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cardIndex = 1;
				if(PolicyCache.detailLoaded) {
					expandOrCollapseCardBox(1);
				} else {
					startLoading();
				}
			}
		});
		linkCardsList.add(card_holder);
		cardSubBoxList.add(box_holder);
		// 销售人员
		RelativeLayout card_sales = (RelativeLayout) findViewById(R.id.card_sales);
		View box_sales = findViewById(R.id.layout_salesinfo);
		card_sales.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cardIndex = 2;
				if(PolicyCache.detailLoaded) {
					expandOrCollapseCardBox(2);
				} else {
					startLoading();
				}
			}
		});
		linkCardsList.add(card_sales);
		cardSubBoxList.add(box_sales);
		// 被保人信息
		RelativeLayout card_insured = (RelativeLayout) this
				.findViewById(R.id.card_insured);
		// Not added to either list, so it can never be reached through expandOrCollapseCardBox.
		card_insured.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cardIndex = -1;
				if(PolicyCache.detailLoaded) {
					startInsuredsActivity();
				} else {
					startLoading();
				}
			}
		});
		// 受理人信息
		RelativeLayout card_saler = (RelativeLayout) findViewById(R.id.card_saler);
		View box_saler = findViewById(R.id.layout_salerinfo);
		card_saler.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cardIndex = 3;
				if(PolicyCache.detailLoaded) {
					expandOrCollapseCardBox(3);
				} else {
					startLoading();
				}
			}
		});
		linkCardsList.add(card_saler);
		cardSubBoxList.add(box_saler);
		RelativeLayout card_einfo = (RelativeLayout) this.findViewById(R.id.card_einfo);
		card_einfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
			}
		});
		// 附加险信息
		RelativeLayout card_added = (RelativeLayout) this.findViewById(R.id.card_added);
		card_added.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
			}
		});
		// 保费信息
		RelativeLayout card_charge = (RelativeLayout) this.findViewById(R.id.card_charge);
		card_charge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
	}
	
	/**
	 * Reads the detail from PolicyCache once and keeps it. If none is available the activity
	 * finishes instead of showing empty cards.
	 */
	private void openView(int index) {
		if (detailCache == null) {
			detailCache = PolicyCache.getPolicyDetail();
			if (detailCache == null) {
				finish();
				return;
			}
		}
		// The index values match the list positions and cardIndex values; any other index does
		// nothing.
		switch (index) {
		case 0:
			PolicyInfo header = detailCache.getHeader();
			AccountSummary fee = detailCache.getFee();
			((TextView) findViewById(R.id.txt_polno)).setText(header.getPolicyNo());
			((TextView) findViewById(R.id.txt_polname)).setText(header.getPolicyName());
			((TextView) findViewById(R.id.txt_faceAmount)).setText(header.getFaceAmount());
			((TextView) findViewById(R.id.txt_payment)).setText(header.getPayment());
			((TextView) findViewById(R.id.txt_duration)).setText(header.getDuration());
			((TextView) findViewById(R.id.txt_eff_date)).setText(header.getEffDate());
			((TextView) findViewById(R.id.txt_expire_date)).setText(header.getExpireDate());
			((TextView) findViewById(R.id.txt_next_pay_date)).setText(header.getNextPayDate());
			((TextView) findViewById(R.id.txt_pol_state)).setText(header.getPolicyState());
			((TextView) findViewById(R.id.txt_province)).setText(header.getProvince());
			
			// Looked up here because addMode writes through these fields, which stay null until
			// the base card is first opened.
			txt_ann_draw_age = (TextView) findViewById(R.id.txt_ann_draw_age);
			txt_balance = (TextView) findViewById(R.id.txt_balance);
			txt_lingqu_mode = (TextView) findViewById(R.id.txt_lingqu_mode);
			txt_hongli_mode = (TextView) findViewById(R.id.txt_hongli_mode);
			
			ll_ann_draw_age = (LinearLayout) findViewById(R.id.ll_ann_draw_age);
			ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
			ll_lingqu_mode = (LinearLayout) findViewById(R.id.ll_lingqu_mode);
			ll_hongli_mode = (LinearLayout) findViewById(R.id.ll_hongli_mode);
			
			addMode(fee);
			break;
		case 1:
			HolderInfo payer = detailCache.getPayer();
			((TextView) findViewById(R.id.txt_holder_name)).setText(payer.getName());
			((TextView) findViewById(R.id.txt_holder_gender)).setText(payer.getGender());
			String idcard = null;
			// The id number is split as "type/number". "X/12345" gives cards[0]="X" and
			// cards[1]="12345", which is masked. With no slash, "12345" gives a single element, so
			// idcard is "" and the text becomes "12345/". A value of "/" alone splits to an empty
			// array and shows "".
			String[] cards = payer.getIdNumber().split("/");
			String idtype = payer.getIdType();
			// Type "I" is masked with maskName; every other type keeps only its last three
			// characters through maskAllButLast3.
			if(idtype.equals("I")){
				idcard = cards.length < 2 ? "" : MaskUtil.maskName(cards[1]);
			}else{
				idcard = cards.length < 2 ? "" : MaskUtil.maskAllButLast3(cards[1]);
			}
			((TextView) findViewById(R.id.txt_holder_idcard)).setText(cards.length < 1 ? "" : cards[0] + "/" + idcard);
			((TextView) findViewById(R.id.txt_holder_birthday)).setText(payer.getBirthday());
			((TextView) findViewById(R.id.txt_holder_mobile)).setText(MaskUtil.maskPhone(payer.getMobile()));
			((TextView) findViewById(R.id.txt_holder_email)).setText(payer.getEmail());
			((TextView) findViewById(R.id.txt_holder_address)).setText(payer.getAddress());
			((TextView) findViewById(R.id.txt_holder_postcode)).setText(payer.getPostCode());
			((TextView) findViewById(R.id.txt_holder_firstcontact)).setText(payer.getFirstContact());
			break;
		case 2:
			SalesInfo level = detailCache.getLevel();
			// A missing sales record clears both fields instead of leaving text from earlier.
			if (level != null) {
				((TextView) findViewById(R.id.txt_sales_name)).setText(level.getName());
				((TextView) findViewById(R.id.txt_sales_address)).setText(level.getAddress());
			} else {
				((TextView) findViewById(R.id.txt_sales_name)).setText("");
				((TextView) findViewById(R.id.txt_sales_address)).setText("");
			}
			break;
		case 3:
			SalerInfo settlement = detailCache.getSettlement();
			String belongArea = settlement.getBelongArea(); //归属地
			String branchName = settlement.getBranchName(); //归属机构
			String agentName = settlement.getAgentName();	//受理人
			String idNum = settlement.getIdNum();	//证件号
			String moblie = settlement.getMobile();	//受理人手机
			// Each empty field is replaced by the placeholder "一一" so that no row is left blank.
			if(belongArea.equals("")){
				belongArea = "一一";
			}
			if(branchName.equals("")){
				branchName = "一一";
			}
			if(agentName.equals("")){
				agentName = "一一";
			}
			if(idNum.equals("")){
				idNum = "一一";
			}
			if(moblie.equals("")){
				moblie = "一一";
			}
			((TextView) findViewById(R.id.txt_saler_belongArea)).setText("" + belongArea);
			((TextView) findViewById(R.id.txt_saler_branchName)).setText("" + branchName);
			((TextView) findViewById(R.id.txt_saler_agentName)).setText("" + agentName);
			((TextView) findViewById(R.id.txt_saler_id_num)).setText("" + idNum);
			((TextView) findViewById(R.id.txt_saler_moblie)).setText("" + moblie);
			break;
		default:
			break;
		}
	}
	
	private void startInsuredsActivity() {
	}
	
	private void startLoading() {
		// Each call replaces the reference to any earlier dialog, and the handler checks only this
		// newest one.
		dialog = new LoadingDialog(this);
		dialog.show();
	}
	
}

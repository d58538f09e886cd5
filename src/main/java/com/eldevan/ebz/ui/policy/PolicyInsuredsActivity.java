/*
 * Lists the insured people of the cached policy detail as rows that expand and collapse. init
 * reads PolicyDetail2 from PolicyCache, closes the screen with an error tip if it is missing, and
 * calls insertLine once for each entry of getBeneficiaries. insertLine inflates a row, fills its
 * header and detail fields with the ID and phone values masked, and sets two click handlers.
 * Tapping the row shows or hides the detail block and rotates the arrow image. Tapping the inner
 * beneficiaries area opens PolicyBeneficiarysActivity with policyIndex and the row's index.
 */
package com.eldevan.ebz.ui.policy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.policy.entity.Insured;
import com.eldevan.ebz.policy.entity.PolicyDetail2;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.List;

/**
 * 受保人列表
 */
public class PolicyInsuredsActivity extends BaseActivity {

	/**
	 * Filled in init from PolicyCache. insertLine reads its list by index.
	 */
	private PolicyDetail2 policyQueryDetail;
	
	private LinearLayout linearLayoutItem;
	
	/**
	 * Passed on unchanged to the beneficiaries screen.
	 */
	private int policyIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.ebz_policyinsureds_list);
		super.onCreate(savedInstanceState);
		policyIndex = getIntent().getIntExtra("policyIndex", -1);
		init();
	}

	private void init() {
		
		linearLayoutItem = (LinearLayout) this.findViewById(R.id.policyinsureds_list_linearlayout_item);
		
		policyQueryDetail = PolicyCache.getPolicyDetail();
		if (null == policyQueryDetail) {
			Toaster.showTip(PolicyInsuredsActivity.this,
					R.string.pub_network_error,
					Toaster.TipType.WRONG);
			finish();
			return;
		}
		
		// Builds one row per list entry, in list order. Passing i lets the row content and its
		// click handler use the same entry.
		for(int i=0;i<policyQueryDetail.getBeneficiaries().size();i++){
			this.insertLine(i);
		}
	}
	
	
	/**
	 * 显示列表的每一项
	 * 
	 * @param i
	 *            列表第i项
	 */
	private void insertLine(int i) {
		
		// Inflated with no parent and added to linearLayoutItem only after it is filled.
		LinearLayout inflaterView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.ebz_policyinsureds_list_item, null);
		TextView textViewName = (TextView) inflaterView.findViewById(R.id.policyinsureds_list_item_textview_name);
		
		LinearLayout detailLayout = (LinearLayout) inflaterView.findViewById(R.id.policyinsureds_list_item_linearLayout);
		TextView name = (TextView) inflaterView.findViewById(R.id.policyinsureds_list_item_linearLayout_name);
		TextView gender = (TextView) inflaterView.findViewById(R.id.policyinsureds_list_item_linearLayout_gender);
		TextView idInfo = (TextView) inflaterView.findViewById(R.id.policyinsureds_list_item_linearLayout_idInfo);
		TextView birthday = (TextView) inflaterView.findViewById(R.id.policyinsureds_list_item_linearLayout_birthday);
		TextView mobile = (TextView) inflaterView.findViewById(R.id.policyinsureds_list_item_linearLayout_mobile);
		TextView email = (TextView) inflaterView.findViewById(R.id.policyinsureds_list_item_linearLayout_email);
		TextView address = (TextView) inflaterView.findViewById(R.id.policyinsureds_list_item_linearLayout_address);
		TextView postcode = (TextView) inflaterView.findViewById(R.id.policyinsureds_list_item_linearLayout_postcode);
		ImageView imageView = (ImageView) inflaterView.findViewById(R.id.policyinsureds_list_item_imageview);
		final LinearLayout beneficiariesLayout = (LinearLayout) inflaterView.findViewById(R.id.policyinsureds_list_item_linearlayout_beneficiarys);
		
		List<Insured> insuredList = policyQueryDetail.getBeneficiaries();
		// When the list is empty the loop in init never runs, so no row is built.
		if (insuredList != null && insuredList.size() >= 1) {


			final Insured insureds = insuredList.get(i);

			textViewName.setText(insureds.getName());
			name.setText(insureds.getName());
			gender.setText(TextUtils.isEmpty(insureds.getGender()) ? "" : CodeTable
					.getLabel(CodeTable.CodeType.GENDER, insureds.getGender()));
			// idInfo is split on "/". Part 0 is shown as is and part 1 is masked.
			String []str = insureds.getIdInfo().split("/");
			String maskedIdNo;
			// Type "I" masks part 1 with maskName and every other type uses maskAllButLast3. With
			// fewer than two parts the masked part is empty: "X/" splits to one element and shows
			// as "X/", while "/" splits to none and shows as empty.
			if(insureds.getIdType().equals("I")){
				if(str.length<2){
					maskedIdNo = "";
				}else{
					maskedIdNo = MaskUtil.maskName(str[1]);
				}
			}
			else{
				if(str.length<2){
					maskedIdNo = "";
				}else{
					maskedIdNo = MaskUtil.maskAllButLast3(str[1]);
				}
			}
			idInfo.setText(str.length<1?"":(str[0]+"/"+maskedIdNo));
			birthday.setText(insureds.getBirthday());
			// Only the ID and the mobile number are masked. Email, address and postcode are shown
			// as stored.
			mobile.setText(MaskUtil.maskPhone(insureds.getMobile()));
			email.setText(insureds.getEmail());
			address.setText(insureds.getAddress());
			postcode.setText(insureds.getPostcode());
			inflaterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only GONE and VISIBLE are handled, so a detail block in any other state
					// ignores taps. Expanding turns the arrow from -90 to 0 degrees and collapsing
					// turns it back to -90.
					if(detailLayout.getVisibility() == LinearLayout.GONE) {
						showAnimation2(imageView);
						detailLayout.setVisibility(LinearLayout.VISIBLE);
					} else if(detailLayout.getVisibility() == LinearLayout.VISIBLE) {
						detailLayout.setVisibility(LinearLayout.GONE);
						showAnimation(imageView);
					}
				}
			});
	
			beneficiariesLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					//打开保单受益人页面
					Intent intent = new Intent(PolicyInsuredsActivity.this, PolicyBeneficiarysActivity.class);
					intent.putExtra("policyIndex", policyIndex);
					// The row's list position, so the next screen can find the same entry under
					// policyIndex.
					intent.putExtra("insuredIndex", i);
					startActivity(intent);
				}
			});

			linearLayoutItem.addView(inflaterView);
			linearLayoutItem.requestLayout();
		}
	}
	
	/**
	 * Turns the view a quarter turn anticlockwise about its centre over 100 ms. Fill-after leaves
	 * it at -90 degrees until showAnimation2 turns it back.
	 */
	public void showAnimation(View view) {
		// The centre comes from the view's size at the moment of the tap, in pixels measured from
		// the view's own top-left corner.
		float pivotX = view.getWidth() / 2f;
		float pivotY = view.getHeight() / 2f;
		// 构造方法的四个参数依次为：起始角度、结束角度、旋转中心x坐标、旋转中心y坐标
		RotateAnimation animation = new RotateAnimation(0f, -90f,
				pivotX, pivotY);
		animation.setDuration(100);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
	
	public void showAnimation2(View view) {
		float pivotX = view.getWidth() / 2f;
		float pivotY = view.getHeight() / 2f;
		// 构造方法的四个参数依次为：起始角度、结束角度、旋转中心x坐标、旋转中心y坐标
		RotateAnimation animation = new RotateAnimation(-90f, 0f,
				pivotX, pivotY);
		animation.setDuration(100);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
}

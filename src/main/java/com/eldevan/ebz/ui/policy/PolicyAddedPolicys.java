/*
 * Lists the policies from PolicyCache.getAddedPolicies as expandable rows, with a placeholder text
 * when the list is empty. onCreate sets the layout, calls init to load the list and hide the
 * placeholder, then calls insertLine once for each index. Each row shows a shortened policy name
 * in its header. Tapping a row toggles its detail block and animates an arrow to match.
 */
package com.eldevan.ebz.ui.policy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.AnimationUtil;
import com.eldevan.ebz.policy.entity.AddedPolicy;

import java.util.List;

public class PolicyAddedPolicys extends BaseActivity {
	private LinearLayout linearLayout;
	private int policyIndex;
	private List<AddedPolicy> listAddedPolicys;
	private View noDataText;
	
	/**
	 * Has to run after setContentView, since it looks up views of ebz_policyaddedpolicys_list; the
	 * list reference is fetched from the cache once here.
	 */
	private void init() {
		linearLayout = (LinearLayout) findViewById(R.id.policyaddedpolicys_list_linearlayout);
		listAddedPolicys = PolicyCache.getAddedPolicies();
		noDataText = findViewById(R.id.no_data_text);
		noDataText.setVisibility(View.GONE);
	}
	/**
	 * Inflates one row for the policy at lineno, fills its detail fields from that entry and
	 * appends the row to the container; lineno must be a valid index into listAddedPolicys.
	 */
	private void insertLine(int lineno) {
		LinearLayout linear = (LinearLayout) getLayoutInflater().inflate(R.layout.ebz_policyaddedpolicys_list_linearlayout_item, null);
		TextView textViewName = (TextView) linear.findViewById(R.id.policyaddedpolicys_list_item_textview_name);
		final LinearLayout linearLayoutItem = (LinearLayout) linear.findViewById(R.id.policyaddedpolicys_list_item_linearLayout);
		TextView addedPolicys_polNo = (TextView) linear.findViewById(R.id.addedPolicys_polNo);
		TextView addedPolicys_polStatusName = (TextView) linear.findViewById(R.id.addedPolicys_polStatusName);
		TextView addedPolicys_duration = (TextView) linear.findViewById(R.id.addedPolicys_duration);
		TextView addedPolicys_effDate = (TextView) linear.findViewById(R.id.addedPolicys_effDate);
		TextView addedPolicys_faceAmount = (TextView) linear.findViewById(R.id.addedPolicys_faceAmount);
		TextView addedPolicys_nextPayDate = (TextView) linear.findViewById(R.id.addedPolicys_nextPayDate);
		TextView addedPolicys_paymentAmount = (TextView) linear.findViewById(R.id.addedPolicys_paymentAmount);
		TextView addedPolicys_polName = (TextView) linear.findViewById(R.id.addedPolicys_polName);
		TextView addedPolicys_termDate = (TextView) linear.findViewById(R.id.addedPolicys_termDate);
		
		addedPolicys_polNo.setText(listAddedPolicys.get(lineno).getPolicyNo());
		addedPolicys_duration.setText(listAddedPolicys.get(lineno).getDuration());
		addedPolicys_effDate.setText(listAddedPolicys.get(lineno).getEffDate());
		addedPolicys_faceAmount.setText(listAddedPolicys.get(lineno).getFaceAmount());
		// The next pay date comes from the main policy's cached detail, not from this policy, so every
		// row shows the same value.
		addedPolicys_nextPayDate.setText(PolicyCache.getPolicyDetail().getHeader().getNextPayDate());
		addedPolicys_paymentAmount.setText(listAddedPolicys.get(lineno).getPaymentAmount());
		addedPolicys_polName.setText(listAddedPolicys.get(lineno).getPolName());
		addedPolicys_polStatusName.setText(listAddedPolicys.get(lineno).getPolStatusName());
		addedPolicys_termDate.setText(listAddedPolicys.get(lineno).getTermDate());
		//保单名称过长时截断显示
		String companyName = listAddedPolicys.get(lineno).getPolName();
		// A name longer than 9 characters keeps its first 9 plus "...", so a 12-character name is
		// shown as 9 characters and the dots; the detail block still shows the full name.
		if(companyName!=null&&companyName.length()>9){
			companyName = companyName.substring(0, 9);
			StringBuffer buffer = new StringBuffer(companyName);
			companyName = buffer.append("...").toString();
		}
		textViewName.setText(companyName);
		final ImageView arrowImg = (ImageView) linear.findViewById(R.id.policyinsureds_list_item_imageview);
		linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the row flips the detail block between GONE and VISIBLE and
				// rotates the arrow to match; a block that is INVISIBLE is left as it is.
				if (linearLayoutItem.getVisibility() == View.GONE) {
					AnimationUtil.rotateForward(arrowImg);
					linearLayoutItem.setVisibility(View.VISIBLE);
				}else if (linearLayoutItem.getVisibility() == View.VISIBLE) {
					AnimationUtil.rotateBack(arrowImg);
					linearLayoutItem.setVisibility(View.GONE);
				}
			}
		});
		linearLayout.addView(linear);
		linearLayout.requestLayout();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policyaddedpolicys_list);
		super.onCreate(savedInstanceState);
		policyIndex = getIntent().getIntExtra("policyIndex", -1);
		init();
		// The placeholder is shown only when the cached list is empty; otherwise one row is added
		// for each entry, in list order.
		if (listAddedPolicys.size() > 0) {
			noDataText.setVisibility(View.GONE);
			for (int i=0; i<listAddedPolicys.size(); i++) {
				insertLine(i);
			}
		}else {
			noDataText.setVisibility(View.VISIBLE);
		}
	}
}

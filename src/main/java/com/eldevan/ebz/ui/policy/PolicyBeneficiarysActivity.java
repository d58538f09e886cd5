/*
 * Shows the beneficiaries of one insured person from the cached policy detail as expandable rows.
 * onCreate reads the "insuredIndex" extra, init picks that person's beneficiary list from
 * PolicyCache, and insertLine adds one row per beneficiary to the container. When the list is null
 * or empty, the container is hidden and the shouyiren text view is shown instead.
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
import com.eldevan.ebz.policy.entity.Beneficiary;
import com.eldevan.ebz.policy.entity.PolicyDetail2;

import java.util.List;

/***
 * 保单-受益人查询
 */
public class PolicyBeneficiarysActivity extends BaseActivity{

	private List<Beneficiary> listBeneficiarys;      //受益人
	private LinearLayout linearLayout;       //线性布局
	private TextView shouyiren;
	private int policyIndex ;
	private int insuredIndex;
	
	private void init(){
		linearLayout = (LinearLayout)findViewById(R.id.policybeneficiarys_list_linearlayout_item);
		shouyiren = (TextView)findViewById(R.id.shouyiren);
		PolicyDetail2 detail = PolicyCache.getPolicyDetail();      //缓存
		// Without cached detail the activity finishes, but onCreate still runs to its end;
		// listBeneficiarys stays null, so the empty-state branch is taken.
		if(detail ==null){
			finish();
		}else{
			// insuredIndex is used directly as an index, so it must be a valid position in
			// getBeneficiaries(); the -1 default for a missing extra is not one.
			listBeneficiarys = detail.getBeneficiaries().get(insuredIndex).getBeneficiaryList();    //受益人
		} 
	}
	
	//插入一行数据
	private void insertLine(int index){
		// Each row is inflated with no parent and then appended to linearLayout. The beneficiary's
		// name is shown both in the always-visible header and in the collapsible detail section.
		LinearLayout ll = (LinearLayout)getLayoutInflater().inflate(R.layout.ebz_policybeneficiarys_list_item, null);
		final TextView itemName=(TextView) ll.findViewById(R.id.beneficiarys_item_textview_name);   //名称
		final LinearLayout linearLayoutItem = (LinearLayout)ll.findViewById(R.id.beneficiarys_item_linearLayout);
		final TextView name = (TextView)ll.findViewById(R.id.beneficiarys_linearLayout_name);    //名称
		final TextView  bnfPart  = (TextView)ll.findViewById(R.id.beneficiarys_linearLayout_bnfPart); //比例
		final TextView bnfGrade  = (TextView)ll.findViewById(R.id.beneficiarys_linearLayout_bnfOrder); //顺序
		final ImageView arrowImg = (ImageView)ll.findViewById(R.id.policyinsureds_list_item_imageview);
		//给textView赋值
		itemName.setText(listBeneficiarys.get(index).getName());      //设置名称
		bnfPart.setText(listBeneficiarys.get(index).getBnfPart());                     //设置比例
		bnfGrade.setText(listBeneficiarys.get(index).getBnfOrder());       //设置顺序
		name.setText(listBeneficiarys.get(index).getName());          //设置受益人名称
		
		//整行的点击事件：展开或收起详情
		ll.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Clicking the row toggles the detail section between GONE and VISIBLE. The arrow
				// rotates forward as the detail opens and back as it closes, which keeps it in
				// step with the detail's state.
				if(linearLayoutItem.getVisibility() == View.GONE){
					AnimationUtil.rotateForward(arrowImg);
					linearLayoutItem.setVisibility(View.VISIBLE);
				}else if(linearLayoutItem.getVisibility() == View.VISIBLE){
					AnimationUtil.rotateBack(arrowImg);
					linearLayoutItem.setVisibility(View.GONE);
				}
			}
		});
		linearLayout.addView(ll);
		// Asks the container to lay out again so the new row is measured and shown.
		linearLayout.requestLayout();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//加载对应的ＵＩ布局　
		this.setContentView(R.layout.ebz_policybeneficiarys_list);
		super.onCreate(savedInstanceState);
		
		policyIndex = this.getIntent().getIntExtra("policyIndex", -1);
		insuredIndex = this.getIntent().getIntExtra("insuredIndex", -1);
		init();
		// Rows are added in list order, starting at index 0, one row per beneficiary.
		if(listBeneficiarys!=null && listBeneficiarys.size()>0){
			shouyiren.setVisibility(View.GONE);
			linearLayout.setVisibility(View.VISIBLE);
			for(int i=0;i<listBeneficiarys.size();i++){
				insertLine(i);
			}
		}else{
			shouyiren.setVisibility(View.VISIBLE);
			linearLayout.setVisibility(View.GONE);
		}
		
	}
	
}

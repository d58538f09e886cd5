/*
 * Shows the settlement result for one claim. onCreate reads the claim number, list index and
 * ownership flag from the intent and runs ClaimSummaryTask. When the summary's process status is
 * "E", it runs ClaimDetailTask for the claim number; otherwise it shows a tip and finishes. A
 * non-empty list of flags from the detail response chooses which layout blocks are visible. The
 * header is then filled from the static ClaimSummary accessors, and one inflated block is added
 * per ClaimPolicyItem, each with its own beneficiary rows.
 */
package com.eldevan.ebz.ui.claim;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.claim.model.Beneficiary;
import com.eldevan.ebz.claim.model.ClaimPolicyItem;
import com.eldevan.ebz.claim.model.ClaimSummary;
import com.eldevan.ebz.claim.task.ClaimDetailTask;
import com.eldevan.ebz.claim.task.ClaimSummaryTask;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.dict.CodeTable.CodeType;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.MaskUtil;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.ArrayList;
import java.util.List;

/**
 * 理赔结果查询列表
 */
public class ClaimResultActiivty extends BaseActivity{
	/**
	 * layout1 and layout3 are shown together, as an alternative to layout2, depending on the flags
	 * in the detail response.
	 */
	private LinearLayout layoutOne;
     private LinearLayout layoutTwo;
     private LinearLayout layoutThree;
     private LinearLayout claimDetailLayout;
     private LinearLayout beneficiaryLayout;
     private LinearLayout claimItemLayout;
     /**
      * Set from intent extras in onCreate. A missing index stays -1.
      */
     private String claimNo = null;
     private int claimIndex = -1;
     private String isMine = null;
     /**
      * Starts empty and is replaced by ClaimPolicyItem.getItems() once the detail request
      * succeeds.
      */
     List<ClaimPolicyItem> claimItems = new ArrayList<ClaimPolicyItem>();
     /**
      * Holds the beneficiaries of the item currently being built. addBeneficiaryItem reads it by
      * index, so addClaimItem must set it first.
      */
     List<Beneficiary> beneficiaries;//受益人列表
	
	// 初始化布局文件
	private void initViews(){
		layoutOne = (LinearLayout) findViewById(R.id.layout1);
    	layoutThree = (LinearLayout) findViewById(R.id.layout3);
    	layoutTwo = (LinearLayout) findViewById(R.id.layout2);
    	claimDetailLayout =(LinearLayout) findViewById(R.id.claimDetail);
    }
	
	//添加理理赔信息列表 && 赋值
	private void addClaimItem(int k){
		// The item is inflated without a parent and attached to claimDetailLayout only at the end.
		// beneficiaryLayout is pointed at this item's container so the beneficiary rows land
		// inside it.
		claimItemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.ebz_claimresult_item,null);
	
	    this.beneficiaryLayout = ((LinearLayout) claimItemLayout.findViewById(R.id.claimresnlt_item2));
	      TextView cntrNo = (TextView) claimItemLayout.findViewById(R.id.cntrNo);   //保单号
	      TextView polCode = (TextView) claimItemLayout.findViewById(R.id.polCode);   //险种 文字描述
	      TextView cntrProcCode = (TextView) claimItemLayout.findViewById(R.id.cntrProcCode);   //保单状态
	      TextView geifu = (TextView) claimItemLayout.findViewById(R.id.geifubaoxianjin);   //给付保险金 
	      TextView lipei = (TextView) claimItemLayout.findViewById(R.id.lipeibaoxianjin);   //理赔保险金  
	      TextView honglijilixi = (TextView) claimItemLayout.findViewById(R.id.honglijilixi);   //红利及利息
	      TextView shengcunjinhuohongli = (TextView) claimItemLayout.findViewById(R.id.shengcunjin);   //生存金 
	      TextView yujiaobaofei = (TextView) claimItemLayout.findViewById(R.id.yujiaobaofei);   //预缴保费 
	      TextView tuihuanbaofei = (TextView) claimItemLayout.findViewById(R.id.tuihuanbaofei);   //退还保费
	      TextView qianjiaobaofei = (TextView) claimItemLayout.findViewById(R.id.qianjiaobaofei);   //欠缴保费
	      TextView jiekuanbenxi = (TextView) claimItemLayout.findViewById(R.id.jiekuanbenxi);   //借款本息
	      TextView shengcunjinlipei = (TextView) claimItemLayout.findViewById(R.id.shengcunjinhuohongli);   //生存金或红利
	      
	      
	      // A null entry adds nothing to the screen.
	      ClaimPolicyItem  cl = claimItems.get(k);
		    if(cl != null){
		    	cntrNo.setText(MaskUtil.maskCardNumber(cl.getContractNo()));
		    	polCode.setText(cl.getPolicyCode());
		    	// Contract status "K" shows as still in force; any other value, including null,
		    	// shows as terminated.
		    	cntrProcCode.setText("K".equals(cl.getContractProcCode())?"继续有效":"合同终止");
		    	geifu.setText(cl.getPaymentBenefit());
		    	lipei.setText(cl.getClaimBenefit());
		    	honglijilixi.setText(cl.getDividendInterest());
		    	shengcunjinhuohongli.setText(cl.getSurvivalBenefit());
		    	yujiaobaofei.setText(cl.getPrepaidPremium());
		    	tuihuanbaofei.setText(cl.getRefundPremium());
		    	qianjiaobaofei.setText(cl.getOverduePremium());
		    	jiekuanbenxi.setText(cl.getLoanPrincipalInterest());
		    	shengcunjinlipei.setText(cl.getSurvivalOrDividend());
		    	beneficiaries = cl.getBeneficiaries();
		    	// Beneficiary rows are added before the item block is attached to the detail
		    	// layout.
		    	for(int i = 0 ;i<beneficiaries.size();i++){
		    		this.addBeneficiaryItem(i);
		    	}
		    	claimDetailLayout.addView(claimItemLayout);

		    }
				  
	}
	
	// 为布局文件里面的头部填充数据   
		private void fillClaimInfo() {
			
	        TextView  unCpnstNo= (TextView) findViewById(R.id.unCpnstNo);//报案号
	        unCpnstNo.setText(ClaimSummary.getReportNo());
	        TextView opsnName = (TextView) findViewById(R.id.opsnName);//出险人姓名
	        opsnName.setText(ClaimSummary.getInsuredName());
	        TextView opsBirthDate = (TextView) findViewById(R.id.opsnBirthDate);//出险人出生日期 
	        opsBirthDate.setText(ClaimSummary.getInsuredBirthDate());
	        TextView claimProcCode = (TextView) findViewById(R.id.procStat);//结案状态 
	        // Only the process status is mapped through the CLAIMSTART code table; the other
	        // header values are shown as returned.
	        claimProcCode.setText(CodeTable.findLabel(CodeType.CLAIMSTART, ClaimSummary.getProcStat()));
	        TextView cpnstAmntSum = (TextView) findViewById(R.id.cpnstAmntSum);//理赔金额合计 
	        cpnstAmntSum.setText(ClaimSummary.getCompensationSum());
	        TextView  refuseFlag= (TextView) findViewById(R.id.refuseFlag);//拒赔标记 
	        refuseFlag.setText(ClaimSummary.getRefuseFlag());
	        TextView refuseReason = (TextView) findViewById(R.id.refuseReason);//拒赔原因 
	        refuseReason.setText(ClaimSummary.getRefuseReason());
		}
	
	/**
	 * Row j of the current beneficiaries list is appended to the container of the item most
	 * recently inflated.
	 */
	private void addBeneficiaryItem(int j){
		 LinearLayout beneficiaryItemLayout= (LinearLayout) getLayoutInflater().inflate(R.layout.ebz_claimresult_item2,null);  
		 TextView bnfrName = (TextView) beneficiaryItemLayout.findViewById(R.id.bnfrName);//受益人
		 TextView quantum = (TextView) beneficiaryItemLayout.findViewById(R.id.quantum);//受益份额 
		 
         bnfrName.setText(beneficiaries.get(j).getName());
         quantum.setText(beneficiaries.get(j).getQuantum());
         beneficiaryLayout.addView(beneficiaryItemLayout);

	}

    private void setupNoticeButton() {
	    	View printButton = findViewById(R.id.tongzhishu);
	    	printButton.setOnClickListener(new OnClickListener() {
	    		public void onClick(View v) {
	    		}
	    });
    }
    
    //根据报案号，获取理赔结果
  	private void loadClaimDetails(){
  		// A null response shows the network error and closes the screen.
  		ClaimDetailTask getcliamInfotask = new ClaimDetailTask(ClaimResultActiivty.this,new ClaimDetailTask.ResultCallback(){
			@Override
			public void onResult(ResponseResult response) {
				if (response == null) {
					Toaster.showTip(ClaimResultActiivty.this, R.string.pub_network_error,TipType.WRONG);// 网络错误提示
					ClaimResultActiivty.this.finish();
				} else {
					if (!response.isSuccess() || response == null) {
						// A failed response shows the server message and leaves the screen open.
						Toaster.showTip(ClaimResultActiivty.this,response.getMessage(), TipType.WRONG);
					}else{
						// Any "N" shows layouts 1 and 3, hides layout 2, and stops the loop. With
						// no "N", layout 2 stays visible. For example, ["Y","N"] first shows
						// layout 2, then switches to layouts 1 and 3 and breaks.
						List<String> checkNo = (List<String>)response.getObject();
						if(checkNo != null && checkNo.size() > 0 ){
							for(int i = 0;i<checkNo.size();i++){
								if("N".equals(checkNo.get(i))){
						      		layoutOne.setVisibility(View.VISIBLE);
						            layoutThree.setVisibility(View.VISIBLE);
									layoutTwo.setVisibility(View.GONE);
									break;
						      }else{
						    		layoutOne.setVisibility(View.GONE);
								    layoutThree.setVisibility(View.GONE);
								    layoutTwo.setVisibility(View.VISIBLE);
						      }
							}
								
							// The header and items are built only when the flag list is non-empty.
							// A null or empty list shows the "未查询到相关信息" tip without finishing.
							fillClaimInfo();
							// The items come from ClaimPolicyItem's static accessor, not from this
							// response object.
							claimItems = ClaimPolicyItem.getItems();
							for(int k = 0 ;k<claimItems.size();k++){
						    		ClaimResultActiivty.this.addClaimItem(k);
						    }
					   }else{
						   Toaster.showTip(ClaimResultActiivty.this,"未查询到相关信息", TipType.WRONG);
					   }
		
					}
				}
				
			}});
  		// Only the claim number is sent to the detail request.
  		getcliamInfotask.execute(new String[]{claimNo});
  	}
	
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	// The layout is set before super.onCreate, as in the other claim screens.
	    	setContentView(R.layout.ebz_claimresult_list);
	    	super.onCreate(savedInstanceState);
	    	isMine = getIntent().getStringExtra("ismine");
	    	claimIndex = getIntent().getIntExtra("index", -1);
	    	claimNo = getIntent().getStringExtra("claimNo");

	    	// The views are looked up before either task starts, so the layouts exist when the
	    	// callbacks use them.
	    	initViews();
	    	setupNoticeButton();
	    		
	    	ClaimSummaryTask getIds=new ClaimSummaryTask(ClaimResultActiivty.this,
	    			new ClaimSummaryTask.ResultCallback(){
				@Override
				public void onResult(ResponseResult response) {
					if (response == null) {
						Toaster.showTip(ClaimResultActiivty.this, R.string.pub_network_error,TipType.WRONG);// 网络错误提示
						ClaimResultActiivty.this.finish();
					} else {
						if (!response.isSuccess() || response == null) {
							Toaster.showTip(ClaimResultActiivty.this,response.getMessage(), TipType.WRONG);
							
						}else{
							//判断是否已结案，已结案则查询详细信息，否则提示未结案
							if(ClaimSummary.getProcStat().equals("E")){
								loadClaimDetails();
							}else{
								// Any status other than "E" means the claim is not closed, so the
								// screen finishes.
								Toaster.showTip(ClaimResultActiivty.this,"未结案", TipType.WRONG);
			    				ClaimResultActiivty.this.finish();
							}
					
				
						}
					}
					
				}});
	    	 // The parameters go in the order index (as a string, "-1" when the extra was
	    	 // missing), ismine, claimNo.
	    	 getIds.execute(new String[]{""+claimIndex,isMine,claimNo});
				
				
	  }
	    
	    
}

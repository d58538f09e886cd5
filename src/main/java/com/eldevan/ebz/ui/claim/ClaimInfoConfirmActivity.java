/*
 * Shows the report data gathered in earlier steps for confirmation before submission. onCreate
 * takes the three parts (reporter, accident person, accident) from the holder in PolicyCache, and
 * initViews fills them in through fillViews. After the first layout pass, a listener expands all
 * three sections and rotates their icons. Each header click toggles its section, flag and icon
 * together. The next-step button starts a ClaimSubmitTask. onSubmitResult either moves on to the
 * finish screen or shows a fixed error. The bank rows appear only when the payment method is bank
 * transfer.
 */
package com.eldevan.ebz.ui.claim;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.claim.model.ClaimInfoHolder;
import com.eldevan.ebz.claim.model.ClaimInfoHolder.AccidentInfo;
import com.eldevan.ebz.claim.model.ClaimInfoHolder.AccidentPersonInfo;
import com.eldevan.ebz.claim.model.ClaimInfoHolder.ReporterInfo;
import com.eldevan.ebz.claim.task.ClaimSubmitTask;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

/**
 * 报案第二阶段：信息确认
 */
public class ClaimInfoConfirmActivity extends BaseActivity implements View.OnClickListener {

    private ClaimInfoHolder reportInfo = null;
     // 报案三部分信息持有
    private ReporterInfo reporterInfo = null;
     // 报案人信息
    private AccidentPersonInfo accidentPersonInfo = null;
     // 出险人信息
    private AccidentInfo accidentInfo = null;
     // 出险信息
    private LinearLayout reporterInfoLayout;
     // 报案人信息布局
    private LinearLayout accidentPersonLayout;
     // 出险人信息布局
    private LinearLayout accidentInfoLayout;
     // 出险信息布局
    
    private LinearLayout bankLayout1;            // 银行转账信息布局
    private LinearLayout bankLayout2;            // 银行转账信息布局
    private LinearLayout bankLayout3;            // 银行转账信息布局
    
    private ImageView reporterIcon;
     // 报案人信息图标
    private ImageView accidentPersonIcon;
     // 出险人信息图标
    private ImageView accidentIcon;
     // 出险信息图标
    private boolean reporterExpanded = true;
     // 报案人信息图标展开标识
    private boolean accidentPersonExpanded = true;
     // 出险人信息图标展开标识
    private boolean accidentExpanded = true;
     // 出险信息图标展开标识
    private boolean animationPlayed;

    /**
     * 初始化界面
     */
    private void initViews() {
        // All three section headers and the submit button are routed to this activity's onClick.
        findViewById(R.id.reporter_info).setOnClickListener(this);
        findViewById(R.id.accident_person_info).setOnClickListener(this);
        findViewById(R.id.accident_info).setOnClickListener(this);
        reporterInfoLayout = (LinearLayout)findViewById(R.id.linearLayoutReporterInfo);
        accidentPersonLayout = (LinearLayout)findViewById(R.id.linearLayoutAccidentPersonInfo);
        accidentInfoLayout = (LinearLayout)findViewById(R.id.linearLayoutAccidentInfo);
        
        //赋值
        bankLayout1 = (LinearLayout)findViewById(R.id.linearlayout1);
        bankLayout2 = (LinearLayout)findViewById(R.id.linearlayout2);
        bankLayout3 = (LinearLayout)findViewById(R.id.linearlayout3);
        // The bank rows start hidden; fillViews, called after this, shows them only for bank
        // transfer.
        bankLayout1.setVisibility(View.GONE);
        bankLayout2.setVisibility(View.GONE);
        bankLayout3.setVisibility(View.GONE);
        
        reporterIcon = (ImageView)findViewById(R.id.expandIcon1);
        accidentPersonIcon = (ImageView)findViewById(R.id.expandIcon2);
        accidentIcon = (ImageView)findViewById(R.id.expandIcon3);
        findViewById(R.id.btnNextStep).setOnClickListener(this);
        // fillViews has to run after every layout reference above is set, because it toggles the
        // bank rows.
        fillViews();

        // 初始化展开动画
        findViewById(R.id.btnNextStep).getViewTreeObserver().
        addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The global layout callback fires on every layout pass; animationPlayed limits
                // the expand to the first pass, when the icons already have the real sizes the
                // rotation pivot needs.
                if (!animationPlayed) {
                    reporterInfoLayout.setVisibility(View.VISIBLE);
                    showAnimation(reporterIcon);
                    accidentPersonLayout.setVisibility(View.VISIBLE);
                    showAnimation(accidentPersonIcon);
                    accidentInfoLayout.setVisibility(View.VISIBLE);
                    showAnimation(accidentIcon);
                    animationPlayed = true;
                }
            }

        });
    }

    /**
     * 生成界面内容
     */
    private void fillViews() {
        // Each section is filled only when its part of the holder exists; otherwise its views keep
        // the texts from the layout.
        if (reporterInfo != null) {
        	((TextView)findViewById(R.id.reporterName)).setText(reporterInfo.getName());       // 报案人姓名
            ((TextView)findViewById(R.id.reporterSex)).setText(reporterInfo.getGender());         // 报案人性别
            ((TextView)findViewById(R.id.reporterTel)).setText(reporterInfo.getTelephone());         // 报案人固定电话
            ((TextView)findViewById(R.id.reporterRelationMethod)).setText(reporterInfo.getRelationMethod()); // 联系方式
            ((TextView)findViewById(R.id.reporterMobile)).setText(reporterInfo.getMobile());   // 报案人移动电话
            ((TextView)findViewById(R.id.reporterIdType)).setText(reporterInfo.getIdType());   // 报案人证件类型
            ((TextView)findViewById(R.id.reporterIdNo)).setText(reporterInfo.getIdNo());       // 报案人证件号码
            ((TextView)findViewById(R.id.reporterEmail)).setText(reporterInfo.getEmail());// 邮箱地址
            ((TextView)findViewById(R.id.reporterBirthday)).setText(reporterInfo.getBirthday());// 生日
            ((TextView)findViewById(R.id.reporterAccidentRelation)).setText(reporterInfo.getAccidentRelation()); // 与出险人关系
        }
        if (accidentPersonInfo != null) {
        	((TextView)findViewById(R.id.accidentPersonName)).setText(accidentPersonInfo.getName());           // 出险人姓名
            ((TextView)findViewById(R.id.accidentPersonSex)).setText(accidentPersonInfo.getGender());             // 出险人性别
            ((TextView)findViewById(R.id.accidentPersonBirthday)).setText(accidentPersonInfo.getBirthday());   // 出险人生日
            ((TextView)findViewById(R.id.accidentPersonIdNo)).setText(accidentPersonInfo.getIdNo());           // 出险人证件号码
            ((TextView)findViewById(R.id.accidentPersonIdType)).setText(accidentPersonInfo.getIdType());       // 出险人证件类型
        }
        if (accidentInfo != null) {
        	((TextView)findViewById(R.id.accidentDate)).setText(accidentInfo.getAccidentDate());              // 出险时间
        	((TextView)findViewById(R.id.accidentReasion)).setText(accidentInfo.getAccidentReason());         // 出险原因
        	((TextView)findViewById(R.id.accidentResult)).setText(accidentInfo.getAccidentResult());         // 出险后果
        	((TextView)findViewById(R.id.accidentAppleAmnt)).setText(accidentInfo.getAmount()+"元");          // 申请理赔金额
        	
        	// The claim area labels come from the static fields ClaimReportActivity.claimNumber
        	// (shown as city) and userTag (shown as province), not from the holder.
        	String strCity=ClaimReportActivity.claimNumber;
        	String strProvince=ClaimReportActivity.userTag;
        	((TextView)findViewById(R.id.accidentClaimAreaProvince)).setText(strProvince);         //理赔区域
        	((TextView)findViewById(R.id.accidentClaimAreaCity)).setText(strCity);         //理赔区域
        	
        	((TextView)findViewById(R.id.accidentMoneyWay)).setText(accidentInfo.getMoneyWay());       // 理赔支付方式
        	((TextView)findViewById(R.id.accidentPlace)).setText(accidentInfo.getPlace());            // 出险地点
        	((TextView)findViewById(R.id.accidentUndergo)).setText(accidentInfo.getUndergo());
        	//赋值银行转账
        	if("银行转账".equals(accidentInfo.getMoneyWay())){
        		// Account name, bank code and account number appear only when the payment method
        		// label equals 银行转账 exactly; calling equals on the literal also covers a null
        		// method.
        		bankLayout1.setVisibility(View.VISIBLE);
                bankLayout2.setVisibility(View.VISIBLE);
                bankLayout3.setVisibility(View.VISIBLE);
        		((TextView)findViewById(R.id.acc_cust_name)).setText(accidentInfo.getAcctName());
        		((TextView)findViewById(R.id.bank_code)).setText(accidentInfo.getBankCode());
        		((TextView)findViewById(R.id.bank_acc_no)).setText(accidentInfo.getAcctNo());         
        	}
        }
    }

    /**
     * 提交成功后的处理
     * 
     * @param result 提交结果
     */
    public void onSubmitResult(ResponseResult result) {
        // On success this screen closes before the finish screen starts, so going back from there
        // skips this screen; a null or failed result shows one fixed message.
        if (result != null && result.isSuccess()) {
            finish();
            startActivity(new Intent(this, ClaimReportFinishActivity.class));
        } else {
            Toaster.showTip(this, "报案提交失败", TipType.WRONG);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that returns result code 1 for request 1 makes this screen pass code 1 to its
        // own caller and close, so the whole chain can close in turn.
        if(requestCode==1&&resultCode==1){
            setResult(1);
            finish();
        }
    }
    
    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reporter_info:
                // A header toggles only when its section has data; the flag, the visibility and
                // the icon rotation change together so they stay in step.
                if (reporterInfo != null) {
                    if (reporterExpanded) {
                        reporterInfoLayout.setVisibility(View.GONE);
                        reporterExpanded = false;
                        // Collapsing turns the icon back from 90 to 0 degrees.
                        showAnimation2(reporterIcon);
                    } else {
                        reporterInfoLayout.setVisibility(View.VISIBLE);
                        reporterExpanded = true;
                        showAnimation(reporterIcon);
                    }
                }
                break;
            case R.id.accident_person_info:
                if (accidentPersonInfo != null) {
                    if (accidentPersonExpanded) {
                        accidentPersonLayout.setVisibility(View.GONE);
                        accidentPersonExpanded = false;
                        showAnimation2(accidentPersonIcon);
                    } else {
                        accidentPersonLayout.setVisibility(View.VISIBLE);
                        accidentPersonExpanded = true;
                        showAnimation(accidentPersonIcon);
                    }
                }
                break;
            case R.id.accident_info:
                if (accidentInfo != null) {
                    if (accidentExpanded) {
                        accidentInfoLayout.setVisibility(View.GONE);
                        accidentExpanded = false;
                        showAnimation2(accidentIcon);
                    } else {
                        accidentInfoLayout.setVisibility(View.VISIBLE);
                        accidentExpanded = true;
                        showAnimation(accidentIcon);
                    }
                }
                break;
            case R.id.btnNextStep:
                // A new task is made on every tap; no form values from this screen are passed to
                // it.
                ClaimSubmitTask task = new ClaimSubmitTask(this);
                task.execute(new String[] { "" });
                break;
        }
    }

    
    /**
     * Activity创建时的初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ebz_claim_report_step2_infoconfirm);
        super.onCreate(savedInstanceState);
        // If the holder is absent all three parts stay null, every section stays blank and its
        // header click does nothing.
        reportInfo = PolicyCache.getClaimInfoHolder();
        // 获得报案三部分信息持有
        if (reportInfo != null) {
            reporterInfo = reportInfo.getReporterInfo();
            accidentPersonInfo = reportInfo.getAccidentPersonInfo();
            accidentInfo = reportInfo.getAccidentInfo();
        }
        // initViews must come after the parts are set, because fillViews inside it reads them.
        initViews();
    }

    /**
     * 图标动画
     * 
     * @param view 要旋转的图标
     */
    public void showAnimation(View view) {
        // The pivot is the view's centre, which is known only after layout; before layout, width
        // and height are 0.
        float centerX = view.getWidth() / 2f;
        float centerY = view.getHeight() / 2f;
        RotateAnimation rotateAnimation = new RotateAnimation(0, 90, centerX, centerY);
        rotateAnimation.setDuration(100);
        // fillAfter keeps the icon at 90 degrees after the 100 ms turn, marking the section as
        // expanded.
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
    }

    /**
     * The reverse of showAnimation, turning from 90 back to 0 degrees for a collapsed section.
     */
    public void showAnimation2(View view) {
        float centerX = view.getWidth() / 2f;
        float centerY = view.getHeight() / 2f;
        RotateAnimation rotateAnimation = new RotateAnimation(90, 0, centerX, centerY);
        rotateAnimation.setDuration(100);
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
    }
}

/*
 * Collects eight answers (height, weight, work and income for both the insured person and the
 * policy holder) and moves on only when all of them are filled. onCreate reads the policy number,
 * name and list position from the Intent and binds the inputs. The ok handler calls checkForm,
 * which copies each input into its *_t field and reports the first empty one. On success it
 * forwards the policy number, name, index and contract-recover type to TestCodeChangeActivity. The
 * typed answers stay in the *_t fields and are not put into that Intent.
 */
package com.eldevan.ebz.ui.policy.change;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.IntentHelper;
import com.eldevan.ebz.ui.dialog.Toaster;

public class NoticeQuestionnaireActivity extends BaseActivity
{
    private String polNo;
    
    private String polName;
    
    private int index;
    
    // 录入的信息
    private EditText opsn_high;
    
    /**
     * Each *_t string holds the text checkForm last read from its EditText; they are refreshed on
     * every ok click and are only tested for emptiness, never parsed as numbers.
     */
    private String opsn_high_t;
    
    private EditText opsn_weight;
    
    private String opsn_weight_t;
    
    private EditText holder_high;
    
    private String holder_high_t;
    
    private EditText holder_weight;
    
    private String holder_weight_t;
    
    private EditText holder_work;
    
    private String holder_work_t;
    
    private EditText holder_money;
    
    private String holder_money_t;
    
    private EditText opsn_work;
    
    private String opsn_work_t;
    
    private EditText opsn_money;
    
    private String opsn_money_t;
    
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.ebz_noticequestionnaire_list);
        super.onCreate(savedInstanceState);
        polNo = getIntent().getStringExtra("polNo");
        polName = getIntent().getStringExtra("polName");
        index = getIntent().getIntExtra("index", -1);
        // initComponent binds the EditText fields that checkForm dereferences, so it has to run
        // before any ok click can reach checkForm.
        initComponent();
        
        OnClickListener();
        
    }
    
    private void OnClickListener()
    {
        ((Button)findViewById(R.id.notice_no)).setOnClickListener(new View.OnClickListener()
        {
            
            public void onClick(View v)
            {
                // Declining skips validation and only sends IntentHelper's close broadcast for
                // this screen.
                IntentHelper.sendCloseActivityBroadcast(NoticeQuestionnaireActivity.this, NoticeQuestionnaireActivity.class);
            }
        });
        
        ((Button)findViewById(R.id.notice_ok)).setOnClickListener(new View.OnClickListener()
        {
            
            public void onClick(View v)
            {
                // 表单校验通过后跳转
                if (checkForm())
                {
                    // Reached only when checkForm returns true; when it returns false, the click
                    // ends after the tip that checkForm has already shown.
                    Intent intent = new Intent(NoticeQuestionnaireActivity.this,
                        TestCodeChangeActivity.class);
                    intent.putExtra("polNo", polNo);
                    intent.putExtra("polName", polName);
                    intent.putExtra("index", index);
                    intent.putExtra("POLICYTYPE",
                        PolicyConstants.PolicyType.POLICYCONTRACTRECOVER.toString());
                    startActivity(intent);
                }
            }
        });
    }
    
    /**
     * Reads all eight inputs first, then tests them in a fixed order and stops at the first empty
     * one, showing a WRONG tip that names it; it returns true only when none is empty.
     * TextUtils.isEmpty looks at length only, so spaces count as an answer. For example, with the
     * insured height filled and the insured weight blank, the tip asks for the insured weight and
     * the holder fields are not examined.
     */
    private boolean checkForm()
    {
        // Starts false so that every branch that shows a tip falls through to return false; only
        // the final else sets it.
        boolean valid = false;
        // 获取输入框信息
        opsn_high_t = opsn_high.getText().toString();
        opsn_weight_t = opsn_weight.getText().toString();
        
        holder_high_t = holder_high.getText().toString();
        holder_weight_t = holder_weight.getText().toString();
        
        holder_work_t = holder_work.getText().toString();
        holder_money_t = holder_money.getText().toString();
        
        opsn_work_t = opsn_work.getText().toString();
        opsn_money_t = opsn_money.getText().toString();
        
        
        // The order of these branches decides which missing field is reported when several are
        // blank.
        if (TextUtils.isEmpty(opsn_high_t))
        {
          
            Toaster.showTip(NoticeQuestionnaireActivity.this, "请填写被保人身高",Toaster.TipType.WRONG);
        }
        else if (TextUtils.isEmpty(opsn_weight_t))
        {
            
            Toaster.showTip(NoticeQuestionnaireActivity.this, "请填写被保人体重",Toaster.TipType.WRONG);
        }
        else if (TextUtils.isEmpty(holder_high_t))
        {
           
            Toaster.showTip(NoticeQuestionnaireActivity.this, "请填写投保人身高",Toaster.TipType.WRONG);
        }
        
        else if (TextUtils.isEmpty(holder_weight_t))
        {
           
            Toaster.showTip(NoticeQuestionnaireActivity.this, "请填写投保人体重",Toaster.TipType.WRONG);
        }
        else if (TextUtils.isEmpty(holder_work_t))
        {
          
            Toaster.showTip(NoticeQuestionnaireActivity.this, "请填写投保人工作",Toaster.TipType.WRONG);
        }
        
        else if (TextUtils.isEmpty(holder_money_t))
        {
            
            Toaster.showTip(NoticeQuestionnaireActivity.this, "请填写投保人收入",Toaster.TipType.WRONG);
        }
        else if (TextUtils.isEmpty(opsn_work_t))
        {
           
            Toaster.showTip(NoticeQuestionnaireActivity.this, "请填写被保人工作",Toaster.TipType.WRONG);
        }
        
        else if (TextUtils.isEmpty(opsn_money_t))
        {
           
            Toaster.showTip(NoticeQuestionnaireActivity.this, "请填写被保人收入",Toaster.TipType.WRONG);
        }
        
        else
        {
            valid = true;
        }
        
        return valid;
    }
    
    private void initComponent()
    {
        opsn_high = (EditText)findViewById(R.id.opsn_high);
        opsn_weight = (EditText)findViewById(R.id.opsn_weight);
        holder_high = (EditText)findViewById(R.id.holder_high);
        holder_weight = (EditText)findViewById(R.id.holder_weight);
        holder_work = (EditText)findViewById(R.id.holder_work);
        holder_money = (EditText)findViewById(R.id.holder_moeny);
        opsn_work = (EditText)findViewById(R.id.opsn_work);
        opsn_money = (EditText)findViewById(R.id.opsn_money);
    }
}

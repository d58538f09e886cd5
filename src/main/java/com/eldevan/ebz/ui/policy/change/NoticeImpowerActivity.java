/*
 * Shows a policy notice screen and sends the user onward. onCreate reads the policy number, name
 * and list position from the launching Intent. The click handlers pass those three values, plus
 * the contract-recover policy type, either to NoticeQuestionnaireActivity or straight to
 * TestCodeChangeActivity, while the decline button asks IntentHelper to broadcast a close for this
 * screen.
 */
package com.eldevan.ebz.ui.policy.change;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyConstants;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.IntentHelper;

public class NoticeImpowerActivity extends BaseActivity
{
    private String polNo;
    
    private String polName;
    
    private int index;
    
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.ebz_noticeimpower_list);
        super.onCreate(savedInstanceState);
        polNo = getIntent().getStringExtra("polNo");
        polName = getIntent().getStringExtra("polName");
        // index falls back to -1 when the caller sends none, and that -1 is forwarded unchanged to
        // whichever screen opens next.
        index = getIntent().getIntExtra("index", -1);
        initComponent();
        
        // Listeners are attached only after setContentView, because findViewById needs the
        // inflated layout.
        OnClickListener();
    }
    
    private void initComponent()
    {

    }
    
    private void OnClickListener()
    {
        findViewById(R.id.btn_questionnaire).setOnClickListener(new View.OnClickListener()
        {
            
            public void onClick(View v)
            {
                // 转到调查问卷页面
                Intent intent = new Intent(NoticeImpowerActivity.this,
                    NoticeQuestionnaireActivity.class);
                intent.putExtra("polNo", polNo);
                intent.putExtra("polName", polName);
                intent.putExtra("index", index);
                // The policy type travels as the enum's toString, so the receiving screen gets a
                // plain String extra.
                intent.putExtra("POLICYTYPE",
                    PolicyConstants.PolicyType.POLICYCONTRACTRECOVER.toString());
                startActivity(intent);
            }
        });
        
        ((Button)findViewById(R.id.notice_no)).setOnClickListener(new View.OnClickListener()
        {
            
            public void onClick(View v)
            {
                // Declining sends a close broadcast aimed at this screen.
                IntentHelper.sendCloseActivityBroadcast(NoticeImpowerActivity.this, NoticeImpowerActivity.class);
            }
        });
        ((Button)findViewById(R.id.notice_ok)).setOnClickListener(new View.OnClickListener()
        {
            
            public void onClick(View v)
            {
                // Accepting skips the questionnaire: it carries the same four extras as the
                // questionnaire path but lands directly on TestCodeChangeActivity.
                Intent intent = new Intent(NoticeImpowerActivity.this,
                    TestCodeChangeActivity.class);
                intent.putExtra("polNo", polNo);
                intent.putExtra("polName", polName);
                intent.putExtra("index", index);
                intent.putExtra("POLICYTYPE",
                    PolicyConstants.PolicyType.POLICYCONTRACTRECOVER.toString());
                startActivity(intent);
            }
        });
    }
}

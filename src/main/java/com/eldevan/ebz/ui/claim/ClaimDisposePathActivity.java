/*
 * Shows the processing steps of one claim as a vertical list of rows. onCreate reads the claim
 * number and starts a ClaimDisposePathTask. onDataLoaded then adds one inflated row per returned
 * step, in list order, or reports the failure.
 */
package com.eldevan.ebz.ui.claim;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.claim.model.ClaimDisposePath;
import com.eldevan.ebz.claim.task.ClaimDisposePathTask;
import com.eldevan.ebz.common.dict.CodeTable;
import com.eldevan.ebz.common.dict.CodeTable.CodeType;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.dialog.Toaster.TipType;

import java.util.ArrayList;
import java.util.List;

public class ClaimDisposePathActivity extends BaseActivity{
	
	private LinearLayout pathLayout;
	/**
	 * Starts as an empty list that is handed to the task; onDataLoaded then replaces the reference
	 * with the list from the result.
	 */
	private List<ClaimDisposePath> pathList = new ArrayList<ClaimDisposePath>();
	private String claimNo;
	
	private void initViews(){
		pathLayout = (LinearLayout)findViewById(R.id.claimPath_layout);
	}
	
	
	/**
	 * Appends one row for the entry at position, so rows appear in list order; a null entry adds
	 * no row.
	 */
	private void addPathItem(int position){
		LinearLayout proc = (LinearLayout) getLayoutInflater().inflate(R.layout.ebz_claimpath_item, null);
		TextView procDate = (TextView)proc.findViewById(R.id.procDate);
		TextView procStat = (TextView)proc.findViewById(R.id.procStat);
		ClaimDisposePath disposePath = pathList.get(position);
		if (disposePath != null) {
			// The status code is shown as its CLAIMPATH label from CodeTable.
			procStat.setText(CodeTable.findLabel(CodeType.CLAIMPATH, disposePath.getProcStatusCode())); 
			procDate.setText(disposePath.getProcDate());
			pathLayout.addView(proc);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void onDataLoaded(ResponseResult result) {
		// A null result counts as a network failure and closes the screen; a failed result only
		// shows its message and the screen stays open.
		if (result == null) {
			Toaster.showTip(this, R.string.pub_network_error,TipType.WRONG);
			finish();
		} else if (result.isSuccess()) {
			pathList = (List<ClaimDisposePath>)result.getObject();
			if(pathList != null){
				for (int i=0; i<pathList.size();i++) {
					addPathItem(i);
				}
			}
		} else {
			Toaster.showTip(this, result.getMessage(),TipType.WRONG);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_claimdisposepath_list);
		super.onCreate(savedInstanceState);
		
		Intent intent = this.getIntent();
		claimNo = intent.getStringExtra("claimNo");
		
		initViews();
		ClaimDisposePathTask task = new ClaimDisposePathTask(pathList,this);
		task.execute(new String[]{claimNo});
	}

}

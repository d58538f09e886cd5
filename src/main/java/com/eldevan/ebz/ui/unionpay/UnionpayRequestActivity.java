/*
 * Shows a list fetched by IntermediateBankTask, keeping only entries whose subtitle is not empty.
 * onCreate binds the list and the back button, then starts the load. The task's callback filters
 * the returned items into validItems and hands them to a new UnionpayRequestAdapter. Errors end in
 * a toast instead of a list: a null result or a null item list shows the network-error tip, and a
 * failed result shows its own message.
 */
package com.eldevan.ebz.ui.unionpay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.task2.BankItem;
import com.eldevan.ebz.task2.IntermediateBankTask;
import com.eldevan.ebz.ui.dialog.Toaster;

import java.util.ArrayList;
import java.util.List;

public class UnionpayRequestActivity extends BaseActivity {
	
	private ListView listView;
	private Button backButton;
	/**
	 * requestItems holds the raw task data, and validItems is rebuilt from scratch on each
	 * successful load.
	 */
	private List<BankItem> requestItems,validItems; 
	private BankItem currentItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_activity_unionpay_request);
		listView = (ListView) findViewById(R.id.lv_unionpayrequest);
		backButton = (Button) findViewById(R.id.btn_unicopayrequest_back);
		
		loadUnionpayRequests();
			
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UnionpayRequestActivity.this.finish();
			}
		});
	}
	
	public void loadUnionpayRequests(){
		IntermediateBankTask task = new IntermediateBankTask(this, new IntermediateBankTask.IntermediateBankCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResult(ResponseResult result) {
				if (result == null) {
					Toaster.showTip(UnionpayRequestActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
					return;
				}

				if (result.isSuccess() && null != result) {

					requestItems = (List<BankItem>) result.getResultData();
					
					validItems = new ArrayList<BankItem>();
					
					if(requestItems!=null){
						// Each kept entry is a fresh BankItem carrying only the title and
						// subtitle. For example, subtitles "A", "" and "B" give two rows, A and B.
						for(int i=0; i<requestItems.size();i++){
							currentItem = new BankItem();
							if(!requestItems.get(i).getSubtitle().equals("")){
								currentItem.setTitle(requestItems.get(i).getTitle());
								currentItem.setSubtitle(requestItems.get(i).getSubtitle());
								validItems.add(currentItem);
							}
						}
						UnionpayRequestAdapter adapter =  new UnionpayRequestAdapter(UnionpayRequestActivity.this, validItems);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}else {
						Toaster.showTip(UnionpayRequestActivity.this, R.string.pub_network_error, Toaster.TipType.WRONG);
					}
						

				} else {
					Toaster.showTip(UnionpayRequestActivity.this, result.getMessage(), Toaster.TipType.WRONG);
				}
			}
		});
		task.execute(new String[]{""});
	}

}

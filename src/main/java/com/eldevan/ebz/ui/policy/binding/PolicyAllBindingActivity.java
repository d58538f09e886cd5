/*
 * Lists the policies whose numbers arrive in the "listPolNo" extra, looked up in the map shared by
 * PolicyOperationActivity, and lets the user choose which of them to bind in one request. onCreate
 * fills both the row list and the selection map, so every row starts ticked. The adapter derives
 * each checkbox from the selection map and updates that map on each click. The bind button sends
 * the selection with the first row's mobile to AllPolicyBindingTask. onAllPolBindingResponse
 * either returns the bound numbers and closes the screen, or drops the bound rows and shows why
 * the others failed.
 */
package com.eldevan.ebz.ui.policy.binding;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.net.ResponseResult;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.common.util.DialogHelper;
import com.eldevan.ebz.event.PolicyListFragment;
import com.eldevan.ebz.policy.binding.AllPolicyBindingTask;
import com.eldevan.ebz.policy.entity.PolicyProduct;
import com.eldevan.ebz.policy.entity.record.PolicyInfo;
import com.eldevan.ebz.ui.dialog.Toaster;
import com.eldevan.ebz.ui.policy.PolicyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 全部投保人名下保单绑定
 */
public class PolicyAllBindingActivity extends BaseActivity{
	
	private ListView listView;
	/**
	 * Rows in display order; the adapter reads this field on every call, and row 0 supplies the
	 * policyholder mobile sent with the request.
	 */
	private List<PolicyInfo> listDbPolicies=new ArrayList<PolicyInfo>();// 存放待绑定的保单
	/**
	 * Selected policies keyed by policy number; it decides each checkbox's state and is the set
	 * submitted for binding.
	 */
	private HashMap<String, PolicyInfo> mapPolNo=new HashMap<String, PolicyInfo>();
	private AllBindingAdapter adapter;
	
	private void OnClickListener(){
		findViewById(R.id.allbinding).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty selection shows a tip and sends no request.
				if(mapPolNo.size()<=0){
					Toaster.showTip(PolicyAllBindingActivity.this, "请您选择想要绑定的保单", Toaster.TipType.WRONG);
					return;
				}
				//请求投保人信息接口
				String policyholderMobile=listDbPolicies.get(0).getMobile();
				new AllPolicyBindingTask(PolicyAllBindingActivity.this, mapPolNo,policyholderMobile).execute("");
			}
		});
	}
	
	private void initComponent() {
		listView=(ListView)findViewById(R.id.policyallbiind);
		
		adapter=new AllBindingAdapter();
		listView.setAdapter(adapter);
		
		OnClickListener();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ebz_policyallbinding_list);
		super.onCreate(savedInstanceState);

		initComponent();
		
		// Replacing the list is seen by the adapter created above, because the adapter reads the
		// field rather than keeping its own copy.
		listDbPolicies=new ArrayList<PolicyInfo>();
		ArrayList<String> list = getIntent().getStringArrayListExtra("listPolNo");
		//HashMap<String, PolicyInfo> 有些更改需要根据它来修改;
		HashMap<String, PolicyInfo> map=PolicyOperationActivity.getAllPol();// 全局存放的所有的保单
		// Each number in the extra is looked up in the shared map and also put into the selection,
		// so extras [A, B] give two rows, both ticked.
		if(map != null){		//重复绑定先取出保单;
			for (int j = 0; j < list.size(); j++) {		//共有多少个保单
				PolicyInfo data=map.get(list.get(j));
				listDbPolicies.add(data);
				mapPolNo.put(data.getPolNo(), data);
			}
			adapter.notifyDataSetChanged();
		}
		
	}
	
	class AllBindingAdapter extends BaseAdapter{
		
		class ViewHolder{
			TextView policyName;
			TextView policyNo;
			TextView date;
			TextView polStatus;//保单状态
			CheckBox checkBinding;//勾选
		}
		
		@Override
		public int getCount() {
			return listDbPolicies.size();// 保单的总数;
		}

		@Override
		public Object getItem(int position) {
			return listDbPolicies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// A recycled row already carries its ViewHolder in its tag, so the child views are
			// looked up only once per inflated row.
			if(convertView==null){
				convertView=LayoutInflater.from(PolicyAllBindingActivity.this).inflate(R.layout.ebz_policyallbinding_item, null);
				viewHolder=new ViewHolder();
				viewHolder.policyName=(TextView)convertView.findViewById(R.id.policyName);
				viewHolder.policyNo=(TextView)convertView.findViewById(R.id.policyNo);
				viewHolder.date=(TextView)convertView.findViewById(R.id.date);
				viewHolder.polStatus=(TextView)convertView.findViewById(R.id.polStatus);
				viewHolder.checkBinding=(CheckBox) convertView.findViewById(R.id.allBinding_checkbox);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			
			viewHolder.policyName.setText(listDbPolicies.get(position).getPolicyName());
			viewHolder.policyNo.setText(listDbPolicies.get(position).getPolNo());
			viewHolder.date.setText(listDbPolicies.get(position).getEffDate());
			final String polNo=listDbPolicies.get(position).getPolNo();
			//由待绑定的保单来操作CheckBox;
			if(mapPolNo.get(polNo)==null){
				viewHolder.checkBinding.setChecked(false);
			}else{
				viewHolder.checkBinding.setChecked(true);
			}
			
			String pStatus=listDbPolicies.get(position).getPolStatus();
			// Only these four status codes set a status text; any other code sets none.
			if(PolicyProduct.TYPE_K.equals(pStatus)){
				viewHolder.polStatus.setText("有效");
			}else if(PolicyProduct.TYPE_T.equals(pStatus)){
				viewHolder.polStatus.setText("终止");
			}else if("O".equals(pStatus)){
				viewHolder.polStatus.setText("永久失效");
			}else if("L".equals(pStatus)){
				viewHolder.polStatus.setText("失效");
			}
			
			// The listener is replaced on each bind so it acts on this row's polNo. It listens for
			// clicks, so the setChecked calls above do not change the selection.
			viewHolder.checkBinding.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(viewHolder.checkBinding.isChecked()){
						mapPolNo.put(polNo,listDbPolicies.get(position));
					}else{
						mapPolNo.remove(polNo);
					}
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * <p>Description:弹出提醒信息[绑定失败信息提醒]</p>
	 */
	private void showDialog(String msg){
		DialogHelper.showSingleButtonDialog(this, msg, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * 多保单绑定结果处理
	 */
	public void onAllPolBindingResponse(ResponseResult r){
		// A null result is treated as a network error.
		if (r == null) {
			Toaster.showTip(this, R.string.pub_network_error, Toaster.TipType.WRONG);
		}else if(r.isSuccess()){//请求成功;
			List<String> successList=(ArrayList<String>)r.getExtra("addSuccess");//绑定成功的保单号集合
			List<HashMap<String, String>> listPolBddingFailed= (List<HashMap<String, String>>)r.getExtra("addFailed");//绑定失败的保单信息
			// No failures: the successful numbers go back to the caller under ALLBINDING, and the
			// list screens are told to refresh.
			if(listPolBddingFailed == null || listPolBddingFailed.size() <= 0){
				Intent intent=new Intent();
				intent.putStringArrayListExtra("polNo", (ArrayList<String>)successList);
	            setResult(PolicyTabBindingActivity.ALLBINDING, intent);
	            
	            PolicyActivity.handler.sendEmptyMessage(0);
	            PolicyListFragment.messageHandler.sendEmptyMessage(0);
	            
	            // The delete tab's handler may not exist, so it gets the successful numbers only
	            // when it is set.
	            if(PolicyTabDelActivity.delHandler != null){
	            	Message message=new Message();
	            	message.obj=successList;
	            	PolicyTabDelActivity.delHandler.sendMessage(message);
	            	
	            	PolicyListFragment.messageHandler.sendEmptyMessage(0);
	            }
	            this.finish();
			}else{
				//有绑定失败的保单,更新页面展示;
				for (int i = 0; i < successList.size(); i++) {
					for (int j = 0; j < listDbPolicies.size(); j++) {
						if(listDbPolicies.get(j).getPolNo().equals(successList.get(i))){
							//删除已经绑定的保单;
							listDbPolicies.remove(j);
							mapPolNo.remove(successList.get(i));//将集合中添加要绑定的保单删除
							// 删除后同一位置需要再次检查
							j--;
						}
					}
				}
				// Builds one dialog text that gives each failed policy's polNo and its errMsg.
				StringBuffer buffer=new StringBuffer();
				for (int i = 0; i < listPolBddingFailed.size(); i++) {
					 HashMap<String, String> hashMap = listPolBddingFailed.get(i);
					 String polNo=hashMap.get("polNo");
					 String polBddingFailedReason=hashMap.get("errMsg");
					 buffer.append("保单号为\n");
					 buffer.append(polNo+"的保单\n");
					 buffer.append(polBddingFailedReason+"\n");
				}
				showDialog(buffer.toString());
				// Refreshes the list so it shows only the policies still waiting.
				adapter.notifyDataSetChanged();
			}
		}else{//请求失败
			Toaster.showTip(this, r.getErrorMessage(), Toaster.TipType.WRONG);
		}
	}
}

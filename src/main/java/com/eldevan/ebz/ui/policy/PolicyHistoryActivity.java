/*
 * Shows the policy history list held in PolicyCache, read once in onCreate. When the list has
 * entries, the ListView gets a PolicyhistoryAdapter and the layout view is hidden. When the list
 * is null or empty, the ListView is hidden and the layout view is shown instead. No request is
 * made from this screen.
 */
package com.eldevan.ebz.ui.policy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.common.ui.BaseActivity;
import com.eldevan.ebz.policy.entity.PolicyHistory;

import java.util.List;

public class PolicyHistoryActivity extends BaseActivity {

	private List<PolicyHistory>	list;
	
	private ListView listView;
	
	private LinearLayout layout;
	
	private PolicyhistoryAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.ebz_policy_history_list);
		super.onCreate(savedInstanceState);

		// Taken from the cache before init, because init chooses between the list and the layout
		// view according to it.
		list = PolicyCache.getPolicyHistory();
		init();
	}

	private void init()
	{
		listView = (ListView)findViewById(R.id.history_listview);
		layout = (LinearLayout)findViewById(R.id.layout);
		// The adapter is built in both cases but attached only when there are rows, so getCount is
		// never asked while the list is null.
		adapter = new PolicyhistoryAdapter();
		if(list!=null&&list.size()>0)
		{
			listView.setAdapter(adapter);
			layout.setVisibility(LinearLayout.GONE);
		}
		else
		{
			layout.setVisibility(LinearLayout.VISIBLE);
			listView.setVisibility(ListView.GONE);
		}
		
	}
	
	private class PolicyhistoryAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the PolicyHistory record itself for the given position.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered. The ViewHolder then holds the
			// three TextViews for reuse.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(PolicyHistoryActivity.this).inflate(R.layout.ebz_policy_history_item, null);
				holder = new ViewHolder();
				holder.project = (TextView)convertView.findViewById(R.id.project);
				holder.date = (TextView)convertView.findViewById(R.id.date);
				holder.state = (TextView)convertView.findViewById(R.id.state);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			PolicyHistory history = list.get(position);
			
			holder.project.setText(history.getProject());
			holder.date.setText(history.getDate());
			holder.state.setText(history.getState());
			
			return convertView;
		}
		
		
		class ViewHolder
		{
			TextView project;
			TextView date;
			TextView state;
		}
		
		
	}
	
}

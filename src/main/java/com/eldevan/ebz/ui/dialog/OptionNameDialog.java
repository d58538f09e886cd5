/*
 * A dialog that lists the names of the insured persons read from PolicyCache when it is created.
 * The type passed in picks the title: 1 gives the insured title and any other value gives the
 * claimant title. Tapping a row hands that InsuredPerson to the listener and then closes the
 * dialog. More than four entries cap the list height so it scrolls.
 */
package com.eldevan.ebz.ui.dialog;

import android.app.Dialog;
import android.content.Context;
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
import com.eldevan.ebz.policy.entity.InsuredPerson;

import java.util.List;

public class OptionNameDialog extends Dialog
{
	private Context context;
	SelectListener listener;
	private ListView listView;
	private ItemAdapter adapter;
	private List<InsuredPerson> entities;
	/**
	 * Only 1 is checked; every other value selects the second title.
	 */
	private int nameType;
	private TextView titleView;

	public OptionNameDialog( Context context, SelectListener listener, int type )
	{
		super( context, R.style.MyDialog );
		this.context = context;
		this.listener = listener;
		nameType = type;
	}

	private void initViews()
	{
		titleView = (TextView) findViewById( R.id.text_opsnname );
		listView = (ListView) findViewById( R.id.opsnname_listview );
		if ( nameType == 1 )
			titleView.setText( "被保人姓名" );
		else
			titleView.setText( "出险人姓名" );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.ebz_opsnnamedialog );
		initViews();

		entities = PolicyCache.getInsuredPersons();
		// A list of more than four people is fixed at 300 raw pixels, not dp, so its real height
		// changes with screen density.
		if ( entities != null && entities.size() > 4 )
		{
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
			layoutParams.height = 300; // 当控件的高强制设成300象素
			listView.setLayoutParams( layoutParams ); // 使设置好的布局参数应用到控件
		}

		adapter = new ItemAdapter();
		listView.setAdapter( adapter );

	}

	class ItemAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{

			return entities.size();
		}

		@Override
		public Object getItem( int position )
		{

			// Returns the position, not the person. The click handler reads entities directly.
			return position;
		}

		@Override
		public long getItemId( int position )
		{

			return position;
		}

		@Override
		public View getView( final int position, View convertView, ViewGroup parent )
		{
			// A new row is inflated on every call and convertView is ignored. Each row gets its
			// own click listener bound to its position.
			View view = LayoutInflater.from( context ).inflate( R.layout.ebz_opsnnamedialog_item, null );
			TextView textView = (TextView) view.findViewById( R.id.opsnname_text );
			textView.setText( entities.get( position ).getName() );
			view.setOnClickListener( new View.OnClickListener()
			{

				@Override
				public void onClick( View v )
				{
					// The listener runs before the dialog is dismissed.
					listener.onSelect( entities.get( position ) );
					OptionNameDialog.this.dismiss();
				}
			} );
			return view;
		}
	}

	public interface SelectListener
	{
		/**
		 * Receives the chosen InsuredPerson, typed as Object.
		 */
		public void onSelect( Object string );
	}

}

/*
 * A reusable single-choice list dialog. Each constructor turns a different source (Area list,
 * string resource, string list, InsuredPerson list, or JSON name/code[/flag] array) into a labels
 * array plus any parallel data, and sets mode. On a click, mode picks which listener is called,
 * and with what, after the dialog is dismissed and the anchor view is made clickable again.
 * onCreate builds the list using the Area adapter when one was created, and the label adapter
 * otherwise. It caps the height at six 35dp rows when there are more than six labels.
 */
package com.eldevan.ebz.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.common.app.AppSession.Area;
import com.eldevan.ebz.policy.entity.InsuredPerson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionsDialog extends Dialog
{
	private Context context;

	private List<Object> objects;
	private List<InsuredPerson> entities;
	private List<String> stringList;
	private String title;
	private String[] labels;
	private String[] codes;
	private String[] flags;
	/**
	 * -1 means no preselection. Only the constructor that takes a current value sets it.
	 */
	private int selectedIndex = -1;
	/**
	 * Non-null only after the Area constructor. setupList then uses it instead of LabelAdapter.
	 */
	private ListAdapter adapter;
	private ListView listView;
	private TextView titleView;
	/**
	 * Both in pixels, computed in onCreate from the screen density.
	 */
	private float itemHeight;
	private float maxHeight;
	/**
	 * Per instance, so each dialog dispatches clicks by the mode its own constructor set.
	 */
	private int mode = 0;
	/**
	 * Made clickable again on an item click and on back. This class never makes it unclickable.
	 */
	private View anchor;// 作为触发dialog对象的组件

	private StringSelectListener stringListener;
	private ObjectSelectListener objectListener;
	private PairSelectListener pairListener;
	private EntityPickListener entityListener;
	private TripleSelectListener tripleListener;

	public OptionsDialog( Context context, View anchor, int titleId, List<Object> list, ObjectSelectListener listener )
	{
		super( context, R.style.MyDialog );
		title = context.getResources().getString( titleId );
		this.anchor = anchor;
		objects = list;
		List<Area> as = filterItems( list );
		adapter = new ObjectAdapter( context, as );
		this.context = context;
		this.objectListener = listener;
		mode = 4;

		if ( as != null && ! as.isEmpty() )
		{
			labels = new String[as.size()];
			int i = 0;
			for ( Area a : as )
			{
				// A null Area gets an empty label. Here labels only feed the over-six height check
				// in onCreate.
				labels[i++] = a != null ? a.name : "";
			}
		}
	}

	/* 弹出框 字符串数组资源 */
	public OptionsDialog( Context context, View anchor, String title, int optionsListId, StringSelectListener listener )
	{
		super( context, R.style.MyDialog );
		this.title = title;
		// Mode 1: the callback receives the tapped label text itself.
		this.labels = context.getResources().getStringArray( optionsListId );
		this.context = context;
		this.stringListener = listener;
		mode = 1;
		this.anchor = anchor;
	}

	/* 弹出框ArrayList */
	public OptionsDialog( Context context, View anchor, String title, List<String> optionsList, StringSelectListener listener, String string)
	{
		super( context, R.style.MyDialog );
		this.title = title;
		this.stringList = optionsList;
		this.context = context;
		this.anchor = anchor;
		this.stringListener = listener;
		mode = 1;

		// Preselects the last item equal to string, and string must be non-null. Example:
		// ["A","B","A"] with "A" gives selectedIndex 2.
		this.labels = new String[ optionsList.size() ];
		for ( int i = 0; i < optionsList.size(); i++ )
		{
			labels[i] = optionsList.get( i );
			if(string.equals(optionsList.get( i ))){
				this.selectedIndex = i;
			}
		}
	}
	/* 弹出框ArrayList */
	public OptionsDialog( Context context, View anchor, String title, List<String> optionsList, StringSelectListener listener )
	{
		super( context, R.style.MyDialog );
		this.title = title;
		this.stringList = optionsList;
		this.context = context;
		this.anchor = anchor;
		this.stringListener = listener;
		mode = 1;

		this.labels = new String[ optionsList.size() ];
		for ( int i = 0; i < optionsList.size(); i++ )
		{
			labels[i] = optionsList.get( i );
		}
	}

	/* 弹出框list<InsuredPerson> */
	public OptionsDialog( Context context, View anchor, String title, List<InsuredPerson> entities, EntityPickListener listener )
	{
		super( context, R.style.MyDialog );
		this.title = title;
		this.entities = entities;
		this.context = context;
		this.anchor = anchor;
		this.entityListener = listener;
		mode = 3;

		// Labels come from getName. Mode 3 hands back the person at the same position.
		this.labels = new String[ entities.size() ];
		for ( int i = 0; i < entities.size(); i++ )
		{
			labels[i] = entities.get( i ).getName();
		}
	}

	/* 弹出框JSONArray */
	public OptionsDialog( Context context, View anchor, String title, JSONArray jsonArray, PairSelectListener listener )
	{
		super( context, R.style.MyDialog );
		this.title = title;
		this.anchor = anchor;
		// A null or empty array leaves labels null, so LabelAdapter shows no rows. An entry
		// missing "name" or "code" is logged and its slot stays null, and the loop goes on.
		if ( jsonArray != null && jsonArray.length() > 0 )
		{
			labels = new String[jsonArray.length()];
			codes = new String[jsonArray.length()];
			for ( int i = 0; i < jsonArray.length(); i++ )
			{
				try
				{
					JSONObject object = jsonArray.getJSONObject( i );
					labels[i] = object.getString( "name" );
					codes[i] = object.getString( "code" );
				}
				catch ( JSONException e )
				{
					e.printStackTrace();
				}
			}
		}
		this.context = context;
		this.pairListener = listener;
		mode = 2;
	}

	/* 弹出框JSONArray */
	public OptionsDialog( Context context, View anchor, String title, JSONArray jsonArray, TripleSelectListener listener )
	{
		super( context, R.style.MyDialog );
		this.title = title;
		this.anchor = anchor;
		// Same as the pair version plus "flag". An entry missing only "flag" still gets its label
		// and code.
		if ( jsonArray != null && jsonArray.length() > 0 )
		{
			labels = new String[jsonArray.length()];
			codes = new String[jsonArray.length()];
			flags = new String[jsonArray.length()];
			for ( int i = 0; i < jsonArray.length(); i++ )
			{
				try
				{
					JSONObject object = jsonArray.getJSONObject( i );
					labels[i] = object.getString( "name" );
					codes[i] = object.getString( "code" );
					flags[i] = object.getString("flag");
				}
				catch ( JSONException e )
				{
					e.printStackTrace();
				}
			}
		}
		this.context = context;
		this.tripleListener = listener;
		mode = 5;
	}

	/**
	 * Only the type of the first element is checked; every element is then cast to Area. Returns
	 * null for a null or empty list or a non-Area first element.
	 */
	private List<Area> filterItems( List<?> items )
	{
		if ( items == null || items.isEmpty() )
			return null;
		Iterator iterator = items.iterator();
		Object first = items.get( 0 );
		if ( first instanceof Area )
		{
			List<Area> result = new ArrayList<Area>();
			while ( iterator.hasNext() )
			{
				Object value = iterator.next();
				result.add( (Area) value );
			}
			return result;
		}
		return null;
	}

	private void setupList()
	{
		// Presence of the Area adapter decides the row source.
		if ( adapter != null )
		{
			listView.setAdapter( adapter );
		}
		else
		{
			listView.setAdapter( new LabelAdapter() );
		}
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				// Dismisses and re-enables the anchor before the listener, so the listener may
				// reopen the dialog from the anchor. The position indexes the arrays and lists in
				// the order the constructor filled them.
				dismiss();
				if(anchor != null){
					anchor.setClickable( true );
				}
				switch ( mode )
				{
				case 1:
					if ( stringListener != null )
					{
						stringListener.onSelected( labels[position] );
					}
					break;
				case 2:
					if ( pairListener != null )
					{
						pairListener.onSelect( labels[position], codes[position] );
					}
					break;
				case 3:
					if ( entityListener != null )
					{
						entityListener.onSelect( entities.get( position ) );
					}
					break;
				case 4:
					if ( objectListener != null && objects != null )
					{
						// Passes the caller's original element, not the Area copy.
						objectListener.onSelected( objects.get( position ) );
					}
					break;
				case 5:
					if ( tripleListener != null )
					{
						tripleListener.onSelected( labels[position], codes[position], flags[position] );
					}
					break;
				default:
					break;
				}
			}
		} );
	}

	@Override
	public void onBackPressed()
	{

		// Back closes the dialog without calling any listener, but still frees the anchor.
		super.onBackPressed();
		if ( anchor != null )
		{
			anchor.setClickable( true );
		}
		
		
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.ebz_pub_options_dialog );
		// 35dp per row. At density 2.0 this gives itemHeight 70px and maxHeight 420px, six rows.
		itemHeight = context.getResources().getDisplayMetrics().density * 35;
		maxHeight = itemHeight * 6;
		listView = (ListView) findViewById( R.id.list );
		listView.setDivider( null );
		titleView = (TextView) findViewById( R.id.textDialogTitle );
		titleView.setText( title );
		setCanceledOnTouchOutside( false );
		setupList();

		// The check uses labels, not the adapter count. In mode 4 labels mirror the Area list.
		if ( labels != null )
		{
			// 下拉框个数大于6时进行设置
			if ( labels.length > 6 )
			{
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, (int) maxHeight );
				listView.setLayoutParams( layoutParams );
				listView.requestLayout();
			}
		}
		if ( selectedIndex != -1 )
			listView.setSelectionFromTop( selectedIndex - 2, 0 );
	}

	/**
	 * Shows Area.name and reports Area.id as the item id. Each accessor tolerates a null list and
	 * an out-of-range position.
	 */
	class ObjectAdapter extends BaseAdapter
	{

		List<Area> items;
		LayoutInflater inflater;

		ObjectAdapter( Context context, List<Area> aL )
		{
			items = aL;
			inflater = LayoutInflater.from( context );
		}

		@Override
		public int getCount()
		{
			if ( items == null || items.isEmpty() )
				return 0;
			return items.size();
		}

		@Override
		public Object getItem( int position )
		{
			if ( items != null && position < items.size() )
				return items.get( position );
			return null;
		}

		@Override
		public long getItemId( int position )
		{
			if ( items != null && position < items.size() )
				return items.get( position ).id;
			return 0;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			// View-holder reuse: a recycled row keeps its TextView in the tag, so findViewById
			// runs only on inflation.
			ObjectHolder holder;
			if ( convertView == null )
			{
				holder = new ObjectHolder();
				convertView = inflater.inflate( R.layout.ebz_pub_options_dialog_item, null );
				holder.text = (TextView) convertView.findViewById( R.id.text );
				convertView.setTag( holder );
			}
			else
			{
				holder = (ObjectHolder) convertView.getTag();
			}
			String text = items != null && position < items.size() ? items.get( position ).name : "";
			holder.text.setText( text );
			return convertView;
		}

		class ObjectHolder
		{
			TextView text;
		}
	}

	/**
	 * Rows come straight from labels. Every item id is 0.
	 */
	class LabelAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return labels == null ? 0 : labels.length;
		}

		@Override
		public Object getItem( int position )
		{
			return labels[position];
		}

		@Override
		public long getItemId( int position )
		{
			return 0;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			LabelHolder holder;
			if ( convertView == null )
			{
				convertView = LayoutInflater.from( context ).inflate( R.layout.ebz_pub_options_dialog_item, null );
				TextView tv = (TextView) convertView.findViewById( R.id.text );

				holder = new LabelHolder();
				holder.text = tv;
				convertView.setTag( holder );
			}
			else
			{
				holder = (LabelHolder) convertView.getTag();
			}
			holder.text.setText( labels[position] );
			return convertView;
		}

		class LabelHolder
		{
			TextView text;
		}
	}

	/**
	 * Mode 5 callback: the name, code and flag of the tapped JSON entry.
	 */
	public interface TripleSelectListener
	{
		public void onSelected( String name, String code, String flag );
	}

	/**
	 * Mode 1 callback with the tapped label.
	 */
	public interface StringSelectListener
	{
		public void onSelected( String string );
	}

	/**
	 * Mode 2 callback with the name and code of the tapped JSON entry.
	 */
	public interface PairSelectListener
	{
		public void onSelect( String text, String value );
	}

	/**
	 * Mode 3 callback receiving the tapped InsuredPerson as Object.
	 */
	public interface EntityPickListener
	{
		public void onSelect( Object value );
	}

	/**
	 * Mode 4 callback receiving the element from the caller's list.
	 */
	public interface ObjectSelectListener
	{
		public void onSelected( Object value );
	}

}

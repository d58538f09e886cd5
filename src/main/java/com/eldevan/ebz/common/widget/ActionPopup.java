/*
 * Builds a full-width popup whose content is a vertical stack of an optional top grid and a bottom
 * grid. Each grid is filled by an adapter that binds PopupItem objects to inflated item views. The
 * top grid exists only when the constructor gets columns above 0; otherwise setTopItems does
 * nothing. The popup is focusable and dismisses itself on a MENU key press. Both adapters tag each
 * bound view with its PopupItem, then call initComponents and initEvents on it.
 */
package com.eldevan.ebz.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.List;

public class ActionPopup extends PopupWindow {
	
	private LinearLayout rootLayout;
	private GridView topGrid;
	private GridView bottomGrid;
	private int columns;
	private boolean hasTopGrid;

	public ActionPopup(Context context, int columns, Drawable bgDrawable, int animStyle) {
		super(context);
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Columns of 0 or less mean no top grid, and topGrid stays null.
		hasTopGrid = columns>0;
		
		if (hasTopGrid) {
			this.columns = columns;
			
			topGrid = new GridView(context);
			topGrid.setNumColumns(columns);
			topGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			topGrid.setVerticalSpacing(1);
			topGrid.setHorizontalSpacing(1);
			topGrid.setGravity(Gravity.CENTER);
			
			rootLayout.addView(topGrid);
		}
		
		bottomGrid = new GridView(context);
		bottomGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		bottomGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		bottomGrid.setVerticalSpacing(10);
		bottomGrid.setHorizontalSpacing(10);
		bottomGrid.setPadding(3, 3, 3, 3);
		bottomGrid.setGravity(Gravity.CENTER);
		rootLayout.addView(bottomGrid);
		
		setContentView(rootLayout);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(bgDrawable);
		setAnimationStyle(animStyle);
		setFocusable(true);
		
		// The root must be focusable in touch mode to receive the key events that the listener
		// below checks.
		rootLayout.setFocusableInTouchMode(true);
		rootLayout.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				
				// Only the ACTION_DOWN of MENU dismisses the popup, so the ACTION_UP that follows
				// is not handled. Other keys return false and pass on.
				if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN && isShowing()) {
					ActionPopup.this.dismiss();
					
					handled = true;
				}
				
				return handled;
			}
		});
	}
	
	/**
	 * A null listener keeps whatever listener was set before, and the column count is applied on
	 * every call.
	 */
	public void setItems(GridItemAdapter adapter, AdapterView.OnItemClickListener listener, int columns) {
		bottomGrid.setAdapter(adapter);
		if (listener != null) {
			bottomGrid.setOnItemClickListener(listener);
		}
		
		bottomGrid.setNumColumns(columns);
		
	}
	
	public void setTopItems(ListItemAdapter adapter, AdapterView.OnItemClickListener listener) {
		if (hasTopGrid) {
			topGrid.setAdapter(adapter);
			
			if (listener != null) {
				topGrid.setOnItemClickListener(listener);
			}
		}
	}
	
	/**
	 * Same code as ListItemAdapter; setItems takes this type and setTopItems takes the other.
	 */
	public static class GridItemAdapter extends BaseAdapter {

		LayoutInflater inflater;
		int layoutRes;
		List<? extends PopupItem> items;

		
		public GridItemAdapter(Context context, int itemLayoutRes, List<? extends PopupItem> items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
			this.layoutRes = itemLayoutRes;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the PopupItem, so getItemAtPosition yields an Integer; the
			// item itself sits on the view's tag.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int itemId, View convertView, ViewGroup parent) {
			PopupItem item = null;
			if (convertView == null) {
				// Both branches fetch the item and set the tag, so a recycled view always carries
				// the PopupItem of its new position.
				item = items.get(itemId);
				
				convertView = inflater.inflate(layoutRes, null);
				convertView.setTag(item);
			} else {
				item = items.get(itemId);
				convertView.setTag(item);
			}
			
			// Runs on every bind, including recycled views, so PopupItem implementations must
			// tolerate repeated calls. The adapter never calls setPosition.
			item.initComponents(convertView);
			item.initEvents();
			
			return convertView;
		}

	}
	
	public static class ListItemAdapter extends BaseAdapter {

		LayoutInflater inflater;
		int layoutRes;
		List<? extends PopupItem> items;

		
		public ListItemAdapter(Context context, int itemLayoutRes, List<? extends PopupItem> items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
			this.layoutRes = itemLayoutRes;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int itemId, View convertView, ViewGroup parent) {
			PopupItem item = null;
			if (convertView == null) {
				item = items.get(itemId);
				
				convertView = inflater.inflate(layoutRes, null);
				convertView.setTag(item);
			} else {
				item = items.get(itemId);
				convertView.setTag(item);
			}
			
			item.initComponents(convertView);
			item.initEvents();
			
			return convertView;
		}

	}
}

/*
 * Shows a dialog with three scrolling lists for year, month and day, and reports the chosen date
 * as a yyyy-MM-dd string. When the dialog is shown, it scrolls each list to the initial date, or
 * to today if none is given. When a list stops scrolling, the row nearest the divider is animated
 * into line and its label becomes the selected value. Changing the year or month rebuilds the day
 * list to that month's length. The anchor view is unclickable while the dialog is open and is made
 * clickable again on cancel, confirm or back.
 */
package com.eldevan.ebz.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.ebz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DatePickerDialog extends Dialog {
	
	private ListView yearList, monthList, dayList;
	private WheelAdapter yearAdapter, monthAdapter, dayAdapter;
	private LayoutInflater inflater;
	private View divider, cancelButton, confirmButton, anchorView;
	/**
	 * Current selection as the shown labels; both setDate and alignToCenter write it, and
	 * getSelectedDate joins it.
	 */
	private String year, month, day;
	private String initialDate;
	private Context context;
	private OnDateSelectedListener listener;
	/**
	 * Each list starts and ends with two empty strings, so each real value sits two places past
	 * its offset: years.get(2) is 1900 and months.get(2) is 01.
	 */
	List<String> years, months, days;
	
	public enum PickerField {
		YEAR, MONTH, DATE
	}
	
	public interface OnDateSelectedListener {
		void selected(String date);
	}
	
	public DatePickerDialog(Context context, View anchor, OnDateSelectedListener listener, String dateToShow) {
		super(context, R.style.MyDialog);
		
		this.context = context;
		initialDate = dateToShow;
		this.listener = listener;
		anchorView = anchor;
		// Stays disabled until cancel, confirm or back calls restoreClickable.
		anchor.setClickable(false);
		
		initLists();
	}
	
	private void initLists() {
		years = new ArrayList<String>();
		years.add("");
		years.add("");
		// Years 1900 through 2299.
		for(int i = 1900; i < 2300; i++) {
			years.add(String.valueOf(i));
		}
		years.add("");
		years.add("");
		
		months = new ArrayList<String>();
		months.add("");
		months.add("");
		for(int i = 1; i <= 12; i++) {
			months.add(i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
		}
		months.add("");
		months.add("");
		
		days = new ArrayList<String>();
		days.add("");
		days.add("");
		// Starts with 31 days; updateDays shortens it once the year or month list settles.
		for(int i = 1; i <= 31; i++) {
			days.add(i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
		}
		days.add("");
		days.add("");
	}

	/**
	 * Refills the shared days list in place, so an adapter reading days sees the new length; a
	 * count of 28 gives 32 entries with the padding.
	 */
	private void fillDays(int count) {
		days.clear();
		days.add("");
		days.add("");
		for(int i = 1; i <= count; i++) {
			days.add(i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
		}
		days.add("");
		days.add("");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebz_pub_date_picker);
		
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		
		yearAdapter = new WheelAdapter(PickerField.YEAR);
		monthAdapter = new WheelAdapter(PickerField.MONTH);
		dayAdapter = new WheelAdapter(PickerField.DATE);
		
		inflater = LayoutInflater.from(context);
		divider = findViewById(R.id.list_line);
		cancelButton = findViewById(R.id.btnNo);
		confirmButton = findViewById(R.id.btnYes);
		yearList = (ListView) findViewById(R.id.list_year);
		yearList.setSelector(R.color.translucent);
		yearList.setAdapter(yearAdapter);
		yearList.setOnScrollListener(new ScrollListener(PickerField.YEAR));
		monthList = (ListView) findViewById(R.id.list_month);
		monthList.setSelector(R.color.translucent);
		monthList.setAdapter(monthAdapter);
		monthList.setOnScrollListener(new ScrollListener(PickerField.MONTH));
		dayList = (ListView) findViewById(R.id.list_date);
		dayList.setSelector(R.color.translucent);
		dayList.setAdapter(dayAdapter);
		dayList.setOnScrollListener(new ScrollListener(PickerField.DATE));
		
		// Positioning runs when the dialog is shown; an empty initialDate falls back to today, in
		// the same yyyy-MM-dd form that setDate splits.
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if(!TextUtils.isEmpty(initialDate)) {
					setDate(initialDate);
				} else {
					setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				}
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes without notifying the listener.
				dismiss();
				restoreClickable();
			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				restoreClickable();
				// Confirm reports the stored year, month and day as joined by getSelectedDate.
				if(listener != null) {
					listener.selected(getSelectedDate());
				}
			}
		});
	}
	
	private void setYear(String year) {
		// Puts row year-1900 at the top, so the value lands two rows lower: for 2024, pos is 124,
		// row 124 holds 2022, and 2024 at index 126 is the third row.
		int pos = Integer.parseInt(year) - 1900;
		scrollListTo(yearList, pos);
		this.year = year;
	}
	
	private void setMonth(String month) {
		this.month = month;
		// Only one leading zero is dropped, so "03" gives pos 2 and "03" itself sits at index 4,
		// two rows below the top.
		int pos = Integer.parseInt(month.startsWith("0") ? month.substring(1) : month) - 1;
		scrollListTo(monthList, pos);
	}
	
	private void setDay(String day) {
		this.day = day;
		System.out.println(day);
		int pos = Integer.parseInt(day.startsWith("0") ? day.substring(1) : day) - 1;
		scrollListTo(dayList, pos);
	}
	
	/**
	 * Expects three dash-separated parts in year, month, day order.
	 */
	private void setDate(String date) {
		String[] dateItems = date.split("-");
		setYear(dateItems[0]);
		setMonth(dateItems[1]);
		setDay(dateItems[2]);
	}
	
	// Snaps the item nearest to the center line into place and records its value.
	private void alignToCenter(AbsListView listView, PickerField unit) {
		ArrayList<View> children = listView.getTouchables();
		// Child tops are compared with the divider's top; children with a top of 0 or less are
		// skipped, and only a child within 1000 pixels can be chosen.
		int center = divider.getTop();
		int minDiff = 1000;
		View currentElement = null;
		int scrollDirection = 1;
		for(View each: children) {
			int eachTop = each.getTop();
			if(eachTop > 0 && Math.abs(eachTop - center) < minDiff) {
				minDiff = Math.abs(eachTop - center);
				if((eachTop - center) < 0) {
					scrollDirection = -1;
					currentElement = each;
				} else {
					scrollDirection = 1;
					currentElement = each;
				}
			}
		}
		System.out.println("move:" + (scrollDirection * minDiff));
		// The signed gap, e.g. -12 when the nearest row sits 12 pixels above the divider, is
		// scrolled in steps off the UI thread; the label below is read at once, without waiting
		// for that scroll.
		new SmoothScrollTask().execute(scrollDirection * minDiff, listView);
		LinearLayout itemContainerLayout = (LinearLayout) currentElement;
		TextView labelTextView = (TextView) itemContainerLayout.getChildAt(0);
		String selectedText = labelTextView.getText().toString();
		switch(unit) {
		case YEAR:
			year = selectedText;
			break;
		case MONTH:
			month = selectedText;
			break;
		case DATE:
			day = selectedText;
			break;
		}
	}
	
	private void scrollListTo(ListView listView, int pos) {
		listView.setSelectionFromTop(pos, 0);
	}

	class ScrollListener implements AbsListView.OnScrollListener {
		
		private PickerField unit;
		
		public ScrollListener(PickerField unit) {
			this.unit = unit;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(scrollState == SCROLL_STATE_IDLE) {
				alignToCenter(view, unit);
				// Only a year or month change can alter the month's length, so a day change skips
				// the rebuild.
				if(unit != PickerField.DATE) updateDays();
			}
		}
		
	}
	
	private void updateDays() {
		// Calendar months are zero-based, hence the -1; year 2024 with month 02 gives 29.
		int daysInSelectedMonth = new GregorianCalendar(
			Integer.parseInt(year),
			Integer.parseInt(month) - 1,
			1
		).getActualMaximum(Calendar.DAY_OF_MONTH);
		fillDays(daysInSelectedMonth);
		dayAdapter = null;
		dayAdapter = new WheelAdapter(PickerField.DATE);
		// Setting a new adapter resets the list position and the listener is attached again, so
		// setDay below scrolls back to the kept day.
		dayList.setAdapter(dayAdapter);
		dayList.setOnScrollListener(new ScrollListener(PickerField.DATE));
		// Keep the selected day within the new month's length.
		if(Integer.parseInt(day.startsWith("0") ? day.substring(1) : day) > daysInSelectedMonth) {
			// For example, day 31 after switching to month 04 becomes 30.
			day = String.valueOf(daysInSelectedMonth);
		}
		setDay(day);
	}
	
	/**
	 * Reads the shared list for its field on every call, so changes made by fillDays show once the
	 * adapter is set again.
	 */
	class WheelAdapter extends BaseAdapter {
		
		private PickerField field;
		
		public WheelAdapter(PickerField field) {
			this.field = field;
		}
		
		@Override
		public int getCount() {
			switch(field) {
			case YEAR:
				return years.size();
			case MONTH:
				return months.size();
			case DATE:
				return days.size();
			default:
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			switch(field) {
			case YEAR:
				return years.get(position);
			case MONTH:
				return months.get(position);
			case DATE:
				return days.get(position);
			default:
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; every row returns 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			List<String> list = null;
			switch(field) {
			case YEAR:
				list = years;
				break;
			case MONTH:
				list = months;
				break;
			case DATE:
				list = days;
				break;
			}
			ViewHolder holder = null;
			// Inflates a row only when no recycled view is given, caching its label in a
			// ViewHolder tag for reuse.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.ebz_pub_date_picker_item, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.label.setText(list.get(position));
			return convertView;
		}
		
	}
	
	/**
	 * Takes a pixel count as Integer and a ListView; the background thread only sleeps and
	 * publishes, while onProgressUpdate runs on the UI thread and does the scrolling.
	 */
	class SmoothScrollTask extends AsyncTask<Object, Integer, Void> {
		
		int stepDelay = 5;  
		ListView list;
		int direction;
		
		@Override
		protected Void doInBackground(Object... params) {
			return scrollSteps(params);
		}
		
		protected Void scrollSteps(Object... params) {
			int remainSteps = (Integer) params[0];
			list = (ListView) params[1];
			direction = remainSteps < 0 ? -1 : 1;
			// One step per pixel, 5 ms apart, so a 12-pixel gap takes about 60 ms.
			for(int i = 1; i <= Math.abs(remainSteps); i++) {
				publishProgress(0);
				try {
					Thread.sleep(stepDelay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			scrollOneStep(progress);
		}
		protected void scrollOneStep(Integer... progress) {
			super.onProgressUpdate(progress);
			// Moves the list's content by one pixel, in the direction taken from the sign of the
			// requested distance.
			list.scrollBy(0, direction);
		}
	}
	
	class ViewHolder {
		TextView label;
	}
	
	private void restoreClickable() {
		if(anchorView != null) {
			anchorView.setClickable(true);
		}
	}
	
	public String getSelectedDate() {
		// Labels keep their zero padding, e.g. 2024-02-09.
		return year + "-" + month + "-" + day;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back also dismisses the dialog, so the anchor is made clickable again here as with the
		// buttons.
		restoreClickable();
	}
	
}

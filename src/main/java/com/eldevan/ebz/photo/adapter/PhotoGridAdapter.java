/*
 * Lists the device's picture folders as a grid of text cells. The constructor reads
 * PhotoManager.loadFolders once into two parallel lists, names and counts; getView labels each
 * cell "name(count)", and a tap starts ShowAllPhoto with the folder name. PhotoManager.init must
 * have run before construction, because loadFolders uses its context.
 */
package com.eldevan.ebz.photo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.ebz.photo.util.ImageItem;
import com.eldevan.ebz.photo.util.PhotoManager;
import com.eldevan.ebz.ui.photo.activity.ShowAllPhoto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The folders of the device's pictures, with their counts; a tap shows the folder's pictures. */
public class PhotoGridAdapter extends BaseAdapter {
	private final Activity activity;
	/**
	 * Index i of names and counts describes the same folder. Folders added after construction are
	 * not shown.
	 */
	private final List<String> names = new ArrayList<String>();
	private final List<Integer> counts = new ArrayList<Integer>();

	public PhotoGridAdapter(Activity activity) {
		this.activity = activity;
		for (Map.Entry<String, List<ImageItem>> folder : PhotoManager.loadFolders().entrySet()) {
			names.add(folder.getKey());
			counts.add(folder.getValue().size());
		}
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell only when it is a TextView; otherwise it creates a new one.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		// Each cell fills the column width and is 200 pixels tall.
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
		cell.setGravity(Gravity.CENTER);
		cell.setText(names.get(position) + "(" + counts.get(position) + ")");
		// The listener is set on every bind so a recycled cell opens the folder at its current
		// position; for example, the cell "Camera(12)" opens folderName "Camera".
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ShowAllPhoto.class);
				intent.putExtra("folderName", names.get(position));
				activity.startActivity(intent);
			}
		});
		return cell;
	}
}

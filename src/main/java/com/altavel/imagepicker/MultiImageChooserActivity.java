/*
 * Lets the user pick gallery pictures up to a limit and returns them as file URIs. loadImages
 * fills paths from the media store, newest first, before the grid's adapter wraps that same list.
 * Taps toggle grid positions in selected, and the done button maps each selected position back to
 * its path in paths, so the two lists are tied by index.
 */
package com.altavel.imagepicker;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.eldevan.ebz.R;
import com.ralvolio.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 从相册选图：点按选中或取消，最多 MAX_IMAGES 张（默认 9），完成后以 RESULT_OK 返回
 * "MULTIPLEFILENAMES"（file:// 地址列表）
 */
public class MultiImageChooserActivity extends BaseActivity {
    private final List<String> paths = new ArrayList<String>();
    /**
     * A LinkedHashSet keeps the order of taps, so the result list follows tap order; a position
     * can't appear twice because a second tap removes it.
     */
    private final Set<Integer> selected = new LinkedHashSet<Integer>();
    private int maxImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ralvolio_activity_image_chooser);
        // The limit comes from the caller's MAX_IMAGES extra and is 9 when the extra is absent.
        maxImages = getIntent().getIntExtra("MAX_IMAGES", 9);
        // Runs before the adapter is created, so the grid shows the loaded paths without needing a
        // change notification.
        loadImages();
        final GridView grid = (GridView) findViewById(R.id.image_chooser_grid);
        grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // Recycled views are recolored on every bind, so a cell that was deselected loses
                // its highlight.
                v.setBackgroundColor(selected.contains(position) ? Color.rgb(0x90, 0xCA, 0xF9) : Color.TRANSPARENT);
                return v;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // remove returns true when the position was selected, which deselects it;
                // otherwise the position is added only below the limit. With the default 9, a
                // tenth new tap changes nothing.
                if (!selected.remove(position) && selected.size() < maxImages) {
                    selected.add(position);
                }
                ((ArrayAdapter<?>) grid.getAdapter()).notifyDataSetChanged();
            }
        });
        Button done = (Button) findViewById(R.id.image_chooser_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> result = new ArrayList<String>();
                for (int i : selected) {
                    result.add(Uri.fromFile(new File(paths.get(i))).toString());
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("MULTIPLEFILENAMES", result));
                finish();
            }
        });
    }

    private void loadImages() {
        // Only the DATA column is queried, so column 0 read below is the file path; rows come
        // newest first by DATE_ADDED.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves paths empty, so the grid is empty and done returns an empty list.
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        } finally {
            c.close();
        }
    }
}

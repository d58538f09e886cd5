/*
 * Feeds a grid of emoji images loaded from assets/face/png, one cell per file name. Each cell also
 * holds a hidden TextView with the asset path, so a click handler can read which face was picked
 * from the view alone.
 */
package com.ralvolio.customerservice.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.List;

/**
 * 表情格：图（assets/face/png）和隐藏的路径文字（点按时读取）
 */
public class FaceAdapter extends BaseAdapter {
    private final List<String> names;
    private final Context context;

    public FaceAdapter(List<String> names, Context context) {
        this.names = names;
        this.context = context;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call builds a new cell and decodes the image again; convertView is not reused.
        LinearLayout item = new LinearLayout(context);
        // The path is relative to the assets root, for example a name "a.png" gives
        // "face/png/a.png".
        String path = "face/png/" + names.get(position);
        ImageView image = new ImageView(context);
        try {
            InputStream in = context.getAssets().open(path);
            try {
                image.setImageBitmap(BitmapFactory.decodeStream(in));
            } finally {
                // Closed in finally so the stream is released even if decoding throws.
                in.close();
            }
        } catch (Exception e) {
            // A missing or unreadable file leaves the cell without an image instead of failing the
            // grid.
            image.setImageBitmap(null);
        }
        item.addView(image);
        TextView name = new TextView(context);
        // The text is GONE, so it takes no space but keeps the path for anyone reading the cell.
        name.setText(path);
        name.setVisibility(View.GONE);
        item.addView(name);
        return item;
    }
}

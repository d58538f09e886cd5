/*
 * Shows one row per asset file name, each with the PNG decoded from the app's assets and its asset
 * path as a label. getView inflates the row layout only when no recycled view is passed in, and
 * keeps the image and text views in a holder stored as the view's tag.
 */
package com.eldevan.ebz.zhinengservice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.ebz.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FaceImageAdapter extends BaseAdapter {

    /**
     * Each entry is a file name relative to the face/png/ asset folder. The list is kept by
     * reference, so changes to it appear once the adapter is notified.
     */
    private List<String> faces;
    private Context context;

    public FaceImageAdapter(List<String> faces, Context context) {
        this.faces = faces;
        this.context = context;
    }

    @Override
    public int getCount() {
        return faces.size();
    }

    @Override
    public Object getItem(int position) {
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaceViewHolder holder;
        if (convertView == null) {
            holder = new FaceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ebz_face_image, null);
            holder.image = (ImageView) convertView.findViewById(R.id.face_img);
            holder.text = (TextView) convertView.findViewById(R.id.face_text);
            convertView.setTag(holder);
        } else {
            holder = (FaceViewHolder) convertView.getTag();
        }
        Bitmap bitmap;
        // try-with-resources closes the asset stream after decoding. If the file cannot be opened,
        // the IOException is only printed, so a recycled row keeps the bitmap it showed before.
        try (InputStream in = context.getAssets().open("face/png/" + faces.get(position))) {
            // 根据路径从assets获得图片
            bitmap = BitmapFactory.decodeStream(in);
            holder.image.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // For a name of smile.png the label reads face/png/smile.png, the same path used to load
        // the image.
        holder.text.setText("face/png/" + faces.get(position));

        return convertView;
    }

    class FaceViewHolder {
        ImageView image;
        TextView text;
    }
}

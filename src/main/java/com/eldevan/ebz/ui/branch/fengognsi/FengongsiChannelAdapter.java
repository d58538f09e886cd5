/*
 * Adapts a list of SpecialService rows for a ListView, showing each row's name, description and
 * icon. It holds the list it is given by reference, so refreshList points it at a new list and
 * notifies the view to redraw. A ViewHolder kept in each row's tag saves repeating the view
 * lookups when rows are recycled.
 */
package com.eldevan.ebz.ui.branch.fengognsi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.eldevan.ebz.R;
import com.eldevan.ebz.model.SpecialService;
import com.eldevan.ebz.log.Logger;

import java.util.List;

public class FengongsiChannelAdapter extends BaseAdapter {

    private Context context;

    /**
     * The list handed in by the activity, stored as given; getCount, getItem and getView all read
     * it directly.
     */
    private List<SpecialService> listFengongsiApplicationItems;

    public FengongsiChannelAdapter(Context context, List<SpecialService> listFengongsiApplicationItems) {
        this.context = context;
        this.listFengongsiApplicationItems = listFengongsiApplicationItems;
    }

    @Override
    public int getCount() {
        return listFengongsiApplicationItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listFengongsiApplicationItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it changes whenever the list contents shift.
        return position;
    }

    public List<SpecialService> getList() {
        return listFengongsiApplicationItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder built once; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ebz_fengongsi_application_list_item, null);
            holder = new ViewHolder();
            holder.FengongsiApplicationItemTitle = (TextView) convertView.findViewById(R.id.fengongsi_app_title_textview);
            holder.FengongsiApplicationItemDesc = (TextView) convertView.findViewById(R.id.fengongsi_app_desc_textview);
             holder.center_icon = (ImageView) convertView.findViewById(R.id.center_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.FengongsiApplicationItemTitle.setText(listFengongsiApplicationItems.get(position).getApplicationName());
        holder.FengongsiApplicationItemDesc.setText(listFengongsiApplicationItems.get(position).getDescription());

        String imgUrl = listFengongsiApplicationItems.get(position).getImgUrl();
        Logger.debug("ebz", "我是特色服务里面的imageUrl = " + imgUrl);
        // Both branches set the icon, so a recycled row never keeps the previous row's image. A
        // null or empty URL shows the launcher drawable directly; otherwise Glide shows that
        // drawable while loading and if the load fails.
        if(imgUrl != null && !imgUrl.isEmpty()) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.activity_launcher)
                    .error(R.drawable.activity_launcher);
            Glide.with(context)
                    .load(imgUrl)
                    .apply(options)
                    .into(holder.center_icon);
        }else {
            holder.center_icon.setImageResource(R.drawable.activity_launcher);
        }
        return convertView;
    }

    class ViewHolder {
        TextView FengongsiApplicationItemTitle;
        TextView FengongsiApplicationItemDesc;
        public ImageView center_icon;

    }

   /**
    * Only swaps the reference; notifyDataSetChanged makes the ListView query the count and views
    * again.
    */
   public void refreshList(List<SpecialService> listUserServiceItem) {
        this.listFengongsiApplicationItems = listUserServiceItem;
        notifyDataSetChanged();
    }
}

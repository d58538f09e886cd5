/*
 * Adapts a flat list of knowledge categories so each row shows a category name. Rows are recycled:
 * the first time a row is inflated, its title view is cached in a `ViewHolder` stored as the
 * view's tag, and later reuses read it back. `InsureKnowLedgeActivity` supplies the list and
 * replaces it through `setCategories` once loading finishes.
 */
package com.eldevan.ebz.ui.knowledge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.model.knowledge.KnowledgeCategory;

import java.util.List;

/**
 * @ClassName: CategoryAdapter
 * @ClassFunction：保险知识库列表适配器
 */
public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private List<KnowledgeCategory> categories;

    public CategoryAdapter(Context context, List<KnowledgeCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * This replaces the list reference and asks the list view to redraw. `getCount` then reports
     * the new size.
     */
    public void setCategories(List<KnowledgeCategory> categories) {
        this.categories = categories;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        /**
         * convertView：这就是我们自定义的layout，根据这个layout创建，返回新的view，
         * 根据convertView== null来判断这得到的view是不是新建的，
         *           如果是新建的，初始化好那些子视图，与成员变量title建立关联；
         *           然后在第一次把他与holder对象建立关联；
         */
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.ebz_insureknowledge_list_item, null);

            holder = new ViewHolder();

            holder.title = (TextView) convertView
                    .findViewById(R.id.insureknowledge_adapter_textview);

            // Storing the holder as the tag lets a recycled row skip `findViewById`. The else
            // branch below relies on every inflated row carrying this tag.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 数据进行填充
        holder.title.setText(categories.get(position).getName());

        return convertView;
    }

    /**
     * Caches the title view of one row, so a recycled row is refilled without searching its view
     * tree.
     */
    static class ViewHolder {
        TextView title;
    }
}

/*
 * Shows a list of answers as an expandable list. Each answer is one group row that shows its
 * title, and it has exactly one child row that shows its content. The group icon depends on the
 * static field `InsureKnowLedageAnsweraActivity.expandedGroup`, which that activity updates on
 * each group click before calling `notifyDataSetChanged`. Both row kinds are inflated fresh on
 * every call.
 */
package com.eldevan.ebz.ui.knowledge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.ebz.R;
import com.eldevan.ebz.model.knowledge.KnowledgeAnswer;

import java.util.List;

/**
 * @ClassName: AnswerAdapter
 * @ClassFunction：保险知识解答适配器
 */
public class AnswerAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The list is held by reference, and `getGroupCount` reads its size on each call. `setAnswers`
     * swaps in a new list and redraws.
     */
    private List<KnowledgeAnswer> answers;

    public AnswerAdapter(Context context, List<KnowledgeAnswer> answers) {
        this.context = context;
        this.answers = answers;
    }


    public void setAnswers(List<KnowledgeAnswer> answers) {
        this.answers = answers;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the child index itself, not an answer. With one child per group, this is always
        // 0.
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so `convertView` is not used here.
        View item = LayoutInflater.from(context).inflate(
                R.layout.ebz_insureknowledageanswera_list_item_son_adapter,
                null);
        TextView textView = (TextView) item
                .findViewById(R.id.insureknowledageanswera_son_adapter_textview);
        // The child shows the content of its group's answer, because each group has exactly one
        // child.
        textView.setText(answers.get(groupPosition).getContent());
        return item;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one child per group, so expanding a group reveals only that answer's content.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return answers.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return answers.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View item = LayoutInflater.from(this.context).inflate(
                R.layout.ebz_insureknowledageanswera_list_item_father_adapter, null);

        TextView textView = (TextView) item
                .findViewById(R.id.insureknowledageanswera_father_adapter_textview);
        ImageView imageView = (ImageView) item
                .findViewById(R.id.insureknowledageanswera_father_adapter_imageview);
        textView.setText(answers.get(groupPosition).getTitle());

        // For example, if `expandedGroup` is 2, group 2 gets `kl_btn_icon_1` and every other group
        // gets `kl_btn_icon_0`. A value of -1 marks no group as expanded.
        if (InsureKnowLedageAnsweraActivity.expandedGroup == groupPosition) {
            imageView.setBackgroundResource(R.drawable.kl_btn_icon_1);
        } else {
            imageView.setBackgroundResource(R.drawable.kl_btn_icon_0);
        }

        return item;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the positions, taken from `getGroupId` and `getChildId`.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}

/*
 * Shows a list of subject ids, each resolved through OnlineQuestion.Kemu.getById to a display name
 * and icon. update replaces the id array and notifies the view so it redraws. getKemu lets a
 * caller map a clicked position back to its subject id. getView also handles a position at or past
 * the end of the array by drawing a plus icon with the name hidden.
 */
package com.dorretor.answerking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorretor.answerking.R;
import com.dorretor.answerking.question.model.OnlineQuestion;

/**
 * 科目显示Adapter
 *
 */
public class KemuItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * The array must not be null, since getCount and getKemu read it without checks.
     */
    private int[] kemus;

    public KemuItemAdapter(Context context, int[] kemus) {
        this.context = context;
        this.kemus = kemus;
    }

    /**
     * Indexes directly, so a position outside 0 to length-1 throws.
     */
    public int getKemu(final int position) {
        return kemus[position];
    }

    /**
     * The new array replaces the old reference; notifyDataSetChanged makes the list call getCount
     * and getView again.
     */
    public void update(int[] kemus) {
        this.kemus = kemus;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return kemus.length;
    }

    @Override
    public Object getItem(int position) {
        return kemus[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The holder pattern is the same as elsewhere: inflate once, cache the child views in the
        // tag, and reuse them on recycled rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_kemu_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvKemuName = convertView.findViewById(R.id.tv_kemu_name);
            viewHolder.ivKemuIcon = convertView.findViewById(R.id.iv_kemu_icon);
            viewHolder.llKemuState = convertView.findViewById(R.id.ll_kemu_container);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (position < kemus.length) {
            // The result of getById is dereferenced without a null check.
            OnlineQuestion.Kemu kemu = OnlineQuestion.Kemu.getById(kemus[position]);
            viewHolder.tvKemuName.setText(kemu.getName());
            viewHolder.ivKemuIcon.setImageResource(kemu.getIcon());
            // The name is made visible again because a recycled row may have been hidden by the
            // else branch.
            viewHolder.tvKemuName.setVisibility(View.VISIBLE);
        } else {
            // Past the last id, the name is hidden and a plus icon replaces the subject icon.
            viewHolder.tvKemuName.setVisibility(View.GONE);
            viewHolder.ivKemuIcon.setImageResource(R.drawable.aiword_icon_plus_black);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivKemuIcon;
        TextView tvKemuName;
        LinearLayout llKemuState;
    }
}

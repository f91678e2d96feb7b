/*
 * Shows a fixed list taken from Constants, reusing the subject row layout. Each row shows the
 * title BAIKE_TITLE[position] with the icon BAIKE_IMAGE[position]. The row count depends only on
 * BAIKE_TITLE, so the two arrays are read in parallel by position.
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
import com.dorretor.answerking.model.Constants;

/**
 * 百科列表显示Adapter
 *
 */
public class BaikeItemAdapter extends BaseAdapter {

    private Context context;

    public BaikeItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from the titles alone. BAIKE_IMAGE must have at least this many entries,
        // or getView throws ArrayIndexOutOfBoundsException.
        return Constants.BAIKE_TITLE.length;
    }

    @Override
    public Object getItem(int position) {
        return Constants.BAIKE_TITLE[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are looked up only when a row is first inflated and are cached in the tag.
        // Recycled rows reuse the holder.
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

        // Both arrays are indexed by the same position with no bounds check.
        viewHolder.tvKemuName.setText(Constants.BAIKE_TITLE[position]);
        viewHolder.ivKemuIcon.setImageResource(Constants.BAIKE_IMAGE[position]);
        return convertView;
    }

    class ViewHolder {
        ImageView ivKemuIcon;
        TextView tvKemuName;
        LinearLayout llKemuState;
    }
}

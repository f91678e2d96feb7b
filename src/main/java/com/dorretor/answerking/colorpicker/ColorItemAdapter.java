/*
 * Backs a list or grid of color swatches: each cell paints one int color as its background and
 * shows a check icon when that color equals the selected one. update, setColor and updateColors
 * replace state and call notifyDataSetChanged so the cells are redrawn.
 */
package com.dorretor.answerking.colorpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorretor.answerking.R;

public class ColorItemAdapter extends BaseAdapter {

    private Context context;
    private int[] colors;
    /**
     * Compared by value, so if the palette holds the same value twice, both cells get the check,
     * and a color absent from the palette checks no cell.
     */
    private int color = 0;

    public ColorItemAdapter(Context context, int[] colors, int color) {
        this.context = context;
        this.colors = colors;
        this.color = color;
    }

    public void update(int[] colors, int color){
        this.colors = colors;
        this.color = color;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return colors == null ? 0 : colors.length;
    }

    /**
     * Returns the position rather than the color; the color must be read through getColors.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only for a new cell and keeps the ImageView in the tag, so recycled cells skip
        // inflation and lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mLayoutInflater = LayoutInflater.from(context);
            convertView = mLayoutInflater.inflate(R.layout.adapter_color, null);
            holder.image = convertView.findViewById(R.id.iv_item_color);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getCount is 0 when colors is null, so this only guards direct calls.
        if (colors == null) {
            return convertView;
        }
        holder.image.setBackgroundColor(colors[position]);
        if (color == colors[position]) {
            holder.image.setImageResource(R.drawable.aiword_icon_right);
        } else {
            // Resource 0 clears the check left on a recycled cell that showed the selected color
            // before.
            holder.image.setImageResource(0);
        }
        return convertView;
    }




    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    public void updateColors(int[] colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    public int[] getColors() {
        return colors;
    }

    class ViewHolder {
        ImageView image; //颜色
    }
}

package com.brinotia.base.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brinotia.base.util.AppUtils;

/**
 * A centred text, with an optional icon above it, shown where a list has no items.
 */
public class AiwordEmptyView extends TextView {

    private AiwordEmptyView(Context context) {
        super(context);
    }

    /**
     * @param icon     drawable shown above the text, 0 for none
     * @param listener click listener, may be null
     */
    public static AiwordEmptyView buildEmptyView(Context context, int icon, String text, View.OnClickListener listener) {
        AiwordEmptyView view = new AiwordEmptyView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        int padding = AppUtils.dip2px(context, 40);
        view.setPadding(padding, padding, padding, padding);
        if (icon != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        view.setOnClickListener(listener);
        return view;
    }
}

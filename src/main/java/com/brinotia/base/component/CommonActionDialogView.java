package com.brinotia.base.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup action sheet: subclasses give the layout and handle the clicks of its buttons.
 */
public abstract class CommonActionDialogView extends PopupWindow implements View.OnClickListener {

    protected Activity context;
    protected View conentView;

    public CommonActionDialogView(Activity context) {
        super(context);
        this.context = context;
        conentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public abstract int getLayoutId();

    /**
     * Shows the popup below the anchor, moved by x and y pixels.
     */
    public void showPopupWindow(View anchor, int x, int y) {
        showAsDropDown(anchor, x, y);
    }
}

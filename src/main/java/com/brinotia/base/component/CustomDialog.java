package com.brinotia.base.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A panel shown inside a container of the screen's own layout rather than in a window.
 */
public abstract class CustomDialog {

    protected Activity activity;
    private final ViewGroup parent;
    private final View contentView;

    public CustomDialog(Activity activity, ViewGroup parent) {
        this.activity = activity;
        this.parent = parent;
        this.contentView = LayoutInflater.from(activity).inflate(getContentView(), parent, false);
    }

    public abstract int getContentView();

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Adds the panel to the container and makes the container visible.
     */
    public void show() {
        if (contentView.getParent() == null) {
            parent.addView(contentView);
        }
        parent.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the panel; the container is hidden again when nothing else is in it.
     */
    public void dismiss() {
        parent.removeView(contentView);
        if (parent.getChildCount() == 0) {
            parent.setVisibility(View.GONE);
        }
    }
}

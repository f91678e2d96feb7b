/*
 * Provides the handwriting toolbar and drawing surface as a panel inside the layout rather than a
 * real Dialog: show and dismiss only change its visibility. onClick sends the clear, undo and redo
 * taps to the HandWritingView, or opens ColorDialog and HandWrittingSettingDialog, both of which
 * change that same view's paint. The color icon is tinted with the current paint color at start
 * and after each color pick.
 */
package com.dorretor.answerking.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dorretor.answerking.R;
import com.dorretor.answerking.question.view.HandWritingView;

/**
 * 手写面板：清除、撤销、重做、颜色和笔画设置
 */

public class HandWrittingDialog extends LinearLayout implements View.OnClickListener {

    private ImageView ivColor;
    private HandWritingView handWritingView;

    public HandWrittingDialog(Activity context) {
        super(context);
        init(context);
    }

    public HandWrittingDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflates into this layout with attachToRoot set to true, so the children become part of
        // this panel and are found through the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_handwrite, this, true);
        ivColor = view.findViewById(R.id.iv_hw_color);
        view.findViewById(R.id.ll_hw_setting).setOnClickListener(this);
        view.findViewById(R.id.ll_hw_close).setOnClickListener(this);
        view.findViewById(R.id.ll_hw_delete).setOnClickListener(this);
        view.findViewById(R.id.ll_hw_undo).setOnClickListener(this);
        view.findViewById(R.id.ll_hw_redo).setOnClickListener(this);
        view.findViewById(R.id.ll_hw_color).setOnClickListener(this);
        handWritingView = view.findViewById(R.id.hwv_hand_write);
        refreshColorIndicator();
    }

    private void refreshColorIndicator() {
        // Drawable.setTint exists only from API 21, so on older devices the icon keeps its
        // original color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivColor.getDrawable().setTint(handWritingView.getPaintColor());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_hw_close) {
            dismiss();
        } else if (v.getId() == R.id.ll_hw_delete) {
            handWritingView.clear();
        } else if (v.getId() == R.id.ll_hw_undo) {
            handWritingView.undo();
        } else if (v.getId() == R.id.ll_hw_redo) {
            handWritingView.redo();
        } else if (v.getId() == R.id.ll_hw_color) {
            // The current paint color is passed in as the dialog's starting selection. Each pick,
            // from the grid or the palette, updates the pen and the icon at once while the color
            // dialog stays open.
            new ColorDialog(this.getContext(), (color, type) -> {
                handWritingView.setPaintColor(color);
                HandWrittingDialog.this.refreshColorIndicator();
            }, handWritingView.getPaintColor()).show();
        } else if (v.getId() == R.id.ll_hw_setting) {
            new HandWrittingSettingDialog(getContext(), handWritingView).show();
        }
    }

    /**
     * Hides the panel with GONE, so it takes no layout space.
     */
    public void dismiss() {
        this.setVisibility(GONE);
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }
}

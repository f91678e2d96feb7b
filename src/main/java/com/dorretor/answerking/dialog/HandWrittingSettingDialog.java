/*
 * Edits the stroke of a HandWritingView: width comes from a seek bar and a solid or dashed line
 * from a radio group. Both controls start from the view's current paint, and the changes are
 * applied only when OK is tapped.
 */
package com.dorretor.answerking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.dorretor.answerking.R;
import com.dorretor.answerking.question.view.HandWritingView;

/**
 * 设置笔画属性
 */

public class HandWrittingSettingDialog extends Dialog {

    private RadioGroup rgLineType;
    private SeekBar sbLineSize;

    private HandWritingView handView;

    public HandWrittingSettingDialog(@NonNull Context context, HandWritingView handView) {
        super(context);
        this.handView = handView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_handwritting_setting);

        rgLineType = findViewById(R.id.rg_line_type);
        sbLineSize = findViewById(R.id.sb_line_size);
        // Any path effect on the paint is shown as dashed, because this dialog only ever sets a
        // DashPathEffect or null.
        if (handView.getPaintEffect() != null) {
            rgLineType.check(R.id.rb_line_dash);
        } else {
            rgLineType.check(R.id.rb_line_stroke);
        }
        sbLineSize.setProgress(handView.getPaintSize());
        findViewById(R.id.btn_handwrite_ok).setOnClickListener(view -> {
            int size = sbLineSize.getProgress();
            // The width is stored as the raw progress, and the floor of 10 below affects only the
            // dash lengths. For example, progress 4 gives width 4 with dashes 10 on and 10 off,
            // while progress 25 gives 25 on and 25 off.
            handView.setPaintSize(size);
            if (size < 10) size = 10;
            if (rgLineType.getCheckedRadioButtonId() == R.id.rb_line_dash) {
                // Equal on and off lengths taken from the size, starting at phase 0.
                DashPathEffect pe = new DashPathEffect(new float[]{size, size}, 0f);
                handView.setPaintEffect(pe);
            } else {
                handView.setPaintEffect(null);
            }
            HandWrittingSettingDialog.this.dismiss();
        });
    }
}

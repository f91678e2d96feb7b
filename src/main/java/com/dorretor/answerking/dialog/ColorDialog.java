/*
 * Lets the user pick a color either from a fixed grid of swatches or from a free color picker, and
 * two buttons switch between them by setting isPalette and calling showColors. Each pick from
 * either source goes straight to the callback with type 0, so the dialog stays open and the caller
 * sees every change; only the close button dismisses it. The grid adapter gets the starting color
 * and is told about each later grid pick, so it can mark the current swatch.
 */
package com.dorretor.answerking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.brinotia.base.interfaces.CallbackListener;
import com.dorretor.answerking.R;
import com.dorretor.answerking.colorpicker.ColorItemAdapter;
import com.dorretor.answerking.colorpicker.ColorPickerView;

/**
 * 颜色选择
 */

public class ColorDialog extends Dialog implements AdapterView.OnItemClickListener {

    private ColorItemAdapter adapter;
    private GridView gvColor;
    private ColorPickerView cpvColors;

    /**
     * Starting color, handed to the adapter so it can mark the matching swatch in the grid.
     */
    private int selected = -1;
    /**
     * False shows the swatch grid and true shows the picker; the dialog opens on the grid.
     */
    private boolean isPalette = false;
    private CallbackListener<Integer> callback;

    /**
     * Swatch colors as color ints. Grid position n picks COLORS[n], so the adapter and onItemClick
     * depend on the same order.
     */
    public static final int[] COLORS = new int[]{
            -2, -1250068, -2829100, -5789785, -6513508, -9013642, -10724260, -11184811,
            -12566464, -15263977, -4884, -11566, -26729, -44719, -53971, -1441792, -5373952, -7143424, -10485760,
            -13697024, -1292, -4387, -9031, -14450, -17545, -24510, -32768, -1411840, -4497920, -8109568, -788, -1833,
            -3924, -6545, -7853, -11514, -2510080, -3759360, -6849536, -10794240, -983056, -2097185, -4456517, -7077997,
            -8781959, -14090456, -16721152, -16729344, -16740096, -16752640, -262147, -1507339, -4063260, -6881583,
            -8716602, -15008356, -16588926, -16594828, -16672680, -16752592, -263169, -1250049, -3223809, -5592321,
            -7105537, -9803009, -14145281, -16776989, -16777049, -16777095, -330497, -925185, -2312705, -3502337,
            -4294657, -6343169, -7995137, -9502510, -11861871, -14155699, -2053, -4875, -15904, -27190, -34372, -51814,
            -1048456, -2555796, -6356912, -10485712
    };

    public ColorDialog(Context context, CallbackListener<Integer> callback, int selected) {
        super(context);
        this.callback = callback;
        this.selected = selected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_color_picker);
        initViews();
        showColors();
    }

    private void initViews() {
        adapter = new ColorItemAdapter(getContext(), COLORS, selected);
        gvColor = findViewById(R.id.gv_color_list);
        gvColor.setOnItemClickListener(this);
        gvColor.setAdapter(adapter);

        cpvColors = findViewById(R.id.cpv_color_picker);
        cpvColors.setAlphaSliderVisible(false);
        // Each palette change goes straight to the callback; unlike a grid pick, it does not move
        // the adapter's marked swatch.
        cpvColors.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                if (callback != null) {
                    callback.select(newColor, 0);
                }
            }
        });

        findViewById(R.id.btn_color_common).setOnClickListener(v -> {
            isPalette = false;
            showColors();
        });

        findViewById(R.id.btn_color_palette).setOnClickListener(v -> {
            isPalette = true;
            showColors();
        });

        RadioGroup rgGroup = findViewById(R.id.rg_color_group);
        // Checks the group's first child at start, so one option shows as selected while the grid,
        // the default view, is visible.
        rgGroup.check(rgGroup.getChildAt(0).getId());
        findViewById(R.id.btn_color_close).setOnClickListener(v -> ColorDialog.this.dismiss());
    }

    /**
     * Looks up the picker container on each call and shows exactly one of it and the grid.
     */
    private void showColors() {
        LinearLayout llPicker = findViewById(R.id.ll_color_picker);
        if (isPalette) {
            llPicker.setVisibility(View.VISIBLE);
            gvColor.setVisibility(View.GONE);
        } else {
            llPicker.setVisibility(View.GONE);
            gvColor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports a grid pick to the caller with type 0, then moves the adapter's mark to the new
     * color.
     */
    private void selectColor(int color) {
        if (callback != null) {
            callback.select(color, 0);
        }
        adapter.setColor(color);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectColor(COLORS[position]);
    }
}

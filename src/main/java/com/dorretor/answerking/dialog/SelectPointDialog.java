/*
 * Shows a grid of knowledge categories and hands the tapped position to the caller before closing.
 * Nothing is resolved in the constructor; onCreate builds the layout and adapter, and the dialog
 * itself receives the item clicks.
 */
package com.dorretor.answerking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.brinotia.base.component.WrapContentGridView;
import com.brinotia.base.interfaces.CallbackListener;
import com.dorretor.answerking.R;
import com.dorretor.answerking.adapter.BaikeItemAdapter;

public class SelectPointDialog extends Dialog implements AdapterView.OnItemClickListener {
    private WrapContentGridView pointView;
    private BaikeItemAdapter pointAdapter;

    CallbackListener<Integer> listener;

    public SelectPointDialog(@NonNull Context context, CallbackListener<Integer> listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_point_only);
        pointView = findViewById(R.id.wcgv_kemu_list);
        pointAdapter = new BaikeItemAdapter(getContext());
        pointView.setAdapter(pointAdapter);
        pointView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Reports the zero-based grid position, not a category code; the listener is called
        // without a null check.
        listener.select(position,0);
        SelectPointDialog.this.dismiss();
    }
}

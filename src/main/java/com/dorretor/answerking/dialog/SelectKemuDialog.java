/*
 * Lists the subjects (kemus) for one school year in a grid and reports the tapped subject code to
 * the caller. The constructor resolves the year and keeps its subject array; onCreate later builds
 * the adapter from that same array, and a click maps the position back into it.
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
import com.brinotia.base.db.dao.SettingDao;
import com.brinotia.base.interfaces.CallbackListener;
import com.dorretor.answerking.R;
import com.dorretor.answerking.adapter.KemuItemAdapter;
import com.dorretor.answerking.dialog.SelectGradeDialog.UserGrade;
import com.dorretor.answerking.model.Constants;
import com.dorretor.answerking.question.model.OnlineQuestion.Grade;

public class SelectKemuDialog extends Dialog implements AdapterView.OnItemClickListener {
    private WrapContentGridView keMuView;
    private KemuItemAdapter kemuAdapter;

    CallbackListener<Integer> listener;
    private int[] kemus = null;

    public SelectKemuDialog(@NonNull Context context, CallbackListener<Integer> listener, int gradeId) {
        super(context);
        this.listener = listener;
        // A gradeId of 0 or less means use the saved choice: the stored UserGrade id (default 9)
        // is mapped to its school year, so 9 gives GRADE81 and year 8. A positive gradeId is
        // passed on unchanged as a year.
        if(gradeId<=0) {
            gradeId = SettingDao.getInstance(context).getIntValue(Constants.KEY_SEETING_SELECTED_GRADE_ID, 9);
            UserGrade userGrade = UserGrade.getById(gradeId);
            gradeId = userGrade.getGrade();
        }
        Grade grade = Grade.getById(gradeId);
        kemus = grade.getKemus();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_kemu_only);
        keMuView = findViewById(R.id.wcgv_kemu_list);
        kemuAdapter = new KemuItemAdapter(getContext(),kemus);
        keMuView.setAdapter(kemuAdapter);
        keMuView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes kemus directly, so the grid must show its entries in array order;
        // the listener is called without a null check.
        listener.select(kemus[position],0);
        SelectKemuDialog.this.dismiss();
    }
}

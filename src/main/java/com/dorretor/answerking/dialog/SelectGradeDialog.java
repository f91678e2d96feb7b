/*
 * Shows a grid of eighteen term buttons and reports the tapped term to the caller as a UserGrade,
 * then closes. The constructor stores the listener and builds the view at once, so the buttons are
 * wired before the dialog is shown. A button's array index plus one is the id looked up in the
 * nested UserGrade enum, which pairs a school year and a term (season) with a display name. Other
 * screens use UserGrade to turn a stored or passed id into the year and season they need.
 */
package com.dorretor.answerking.dialog;

import android.content.Context;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.brinotia.base.base.BaseDialog;
import com.brinotia.base.interfaces.CallbackListener;
import com.dorretor.answerking.R;

public class SelectGradeDialog extends BaseDialog {

    private CallbackListener<UserGrade> listener;
    /**
     * Sized to match the eighteen UserGrade constants; slot i must hold the button for the term
     * whose id is i+1.
     */
    private Button[] btnGrades = new Button[18];

    public SelectGradeDialog(@NonNull Context context, CallbackListener<UserGrade> listener) {
        super(context);
        this.listener = listener;
        initView();
    }
    private void initView(){
        setContentView(R.layout.dialog_user_grade);
        findViewById(R.id.ib_user_grade_close).setOnClickListener(view->{
            SelectGradeDialog.this.dismiss();
        });
        // Buttons are filled in year order, first term then second, so index 6 (btn_grade_7_1)
        // resolves to id 7, GRADE71.
        btnGrades[0] = findViewById(R.id.btn_grade_4_1);
        btnGrades[1] = findViewById(R.id.btn_grade_4_2);

        btnGrades[2] = findViewById(R.id.btn_grade_5_1);
        btnGrades[3] = findViewById(R.id.btn_grade_5_2);

        btnGrades[4] = findViewById(R.id.btn_grade_6_1);
        btnGrades[5] = findViewById(R.id.btn_grade_6_2);

        btnGrades[6] = findViewById(R.id.btn_grade_7_1);
        btnGrades[7] = findViewById(R.id.btn_grade_7_2);

        btnGrades[8] = findViewById(R.id.btn_grade_8_1);
        btnGrades[9] = findViewById(R.id.btn_grade_8_2);

        btnGrades[10] = findViewById(R.id.btn_grade_9_1);
        btnGrades[11] = findViewById(R.id.btn_grade_9_2);

        btnGrades[12] = findViewById(R.id.btn_grade_10_1);
        btnGrades[13] = findViewById(R.id.btn_grade_10_2);

        btnGrades[14] = findViewById(R.id.btn_grade_11_1);
        btnGrades[15] = findViewById(R.id.btn_grade_11_2);

        btnGrades[16] = findViewById(R.id.btn_grade_12_1);
        btnGrades[17] = findViewById(R.id.btn_grade_12_2);

        for(int i=0;i<btnGrades.length;i++){
            // Copied into a final local so each click lambda keeps its own index rather than the
            // loop variable.
            final int index = i;
            btnGrades[i].setOnClickListener(view->{
                UserGrade selectedGrade = UserGrade.getById(index + 1);//注意id是从1开始的
                if(listener!=null){
                    // The second argument is always 0 here; a null listener is skipped, but the
                    // dialog still closes.
                    listener.select(selectedGrade,0);
                }
                SelectGradeDialog.this.dismiss();
            });
        }

    }

    /**
     * Ids run 1 to 18 in declaration order; grade is the school year from 4 to 12, and season is 1
     * for the first term and 2 for the second.
     */
    public enum UserGrade{
        GRADE41(1,4,1,"四年级上"),
        GRADE42(2,4,2,"四年级下"),

        GRADE51(3,5,1,"五年级上"),
        GRADE52(4,5,2,"五年级下"),

        GRADE61(5,6,1,"六年级上"),
        GRADE62(6,6,2,"六年级下"),

        GRADE71(7,7,1,"七年级上"),
        GRADE72(8,7,2,"七年级下"),

        GRADE81(9,8,1,"八年级上"),
        GRADE82(10,8,2,"八年级下"),

        GRADE91(11,9,1,"九年级上"),
        GRADE92(12,9,2,"九年级下"),

        GRADE101(13,10,1,"高一上"),
        GRADE102(14,10,2,"高一下"),

        GRADE111(15,11,1,"高二上"),
        GRADE112(16,11,2,"高二下"),

        GRADE121(17,12,1,"高三上"),
        GRADE122(18,12,2,"高三下");


        private int id;
        private int grade;
        private int season;
        private String name;
        UserGrade(int id, int grade,int season,String name){
            this.id = id;
            this.grade = grade;
            this.season = season;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        /**
         * Setters change the single shared enum constant, so a new id set here also changes what
         * getById finds for every caller.
         */
        public void setId(int id) {
            this.id = id;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public int getSeason() {
            return season;
        }

        public void setSeason(int season) {
            this.season = season;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Linear search over all constants; an id with no match, such as 0 or 19, falls back to
         * GRADE81 (id 9).
         */
        public static UserGrade getById(int id){
            for(UserGrade userGrade : UserGrade.values()){
                if(id==userGrade.id){
                    return userGrade;
                }
            }
            return UserGrade.GRADE81;
        }
    }

}

/*
 * Holds the selected subject (keMu) and grade id, and persists both through SettingDao under two
 * fixed keys. The Context constructor loads them, defaulting to 0, and save writes them back as
 * strings. Grade and season are not stored separately; they are looked up from
 * SelectGradeDialog.UserGrade by gradeId.
 */
package com.dorretor.answerking.question.model;

import android.content.Context;

import com.brinotia.base.db.dao.SettingDao;
import com.dorretor.answerking.dialog.SelectGradeDialog;

public class QuestionSetting {

    public static final String KEY_SEETING_SELECTED_KEMU = "setting_selected_kemu";

    public static final String KEY_SEETING_SELECTED_GRADE = "setting_selected_grade";

    private int keMu;

    private int gradeId;

    /**
     * Leaves both fields at 0 without reading stored settings.
     */
    public QuestionSetting() {

    }

    public QuestionSetting(Context context) {
        SettingDao settingDao = SettingDao.getInstance(context);
        this.setKeMu(settingDao.getIntValue(KEY_SEETING_SELECTED_KEMU, 0));
        this.setGradeId(settingDao.getIntValue(KEY_SEETING_SELECTED_GRADE, 0));
    }

    public void save(Context context) {
        SettingDao settingDao = SettingDao.getInstance(context);
        // The values are saved as strings and read back with getIntValue in the Context
        // constructor.
        settingDao.saveSetting(KEY_SEETING_SELECTED_KEMU, String.valueOf(this.getKeMu()));
        settingDao.saveSetting(KEY_SEETING_SELECTED_GRADE, String.valueOf(this.getGradeId()));
    }

    /**
     * Returns the grade looked up for gradeId, not gradeId itself; getSeason uses the same lookup.
     */
    public int getGrade() {
        return SelectGradeDialog.UserGrade.getById(gradeId).getGrade();
    }

    public int getSeason() {
        return SelectGradeDialog.UserGrade.getById(gradeId).getSeason();
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getGradeId() {
        return gradeId;
    }

    public int getKeMu() {
        return keMu;
    }

    public void setKeMu(int keMu) {
        this.keMu = keMu;
    }
}

/*
 * Holds app-wide values: the share link template, the settings key under which the chosen
 * UserGrade id is saved, and parallel category titles and icons.
 */
package com.dorretor.answerking.model;

import com.brinotia.base.util.StringUtil;
import com.dorretor.answerking.R;

public class Constants {

    public static final String ONLINE_QUESTION_SHARE = "http://ask.quizhost.example:18082/admin_study/client/headking/share.html?uuid=QID";

    public static final String KEY_SEETING_SELECTED_GRADE_ID = "KEY_SEETING_SELECTED_GRADE_ID";

    /**
     * Parallel to BAIKE_IMAGE: entry i of each describes the same category, and both hold eight
     * entries.
     */
    public static final String[] BAIKE_TITLE = new String[]{"文学类","历史类","科学类","地理类","生活类","自然类","常识类","体育类"};

    public static final int BAIKE_IMAGE[] = {
            R.drawable.icon_yuwen,R.drawable.icon_lishi,R.drawable.icon_wuli,
            R.drawable.icon_dili,R.drawable.icon_huaxue,R.drawable.icon_shengwu,
            R.drawable.icon_zhengzhi,R.drawable.icon_shuxue,
    };


    /**
     * Returns a one-based position: the second title gives 2, while an empty or unknown title
     * gives 0.
     */
    public static final int getBaikeIndex(String title){
        if(StringUtil.isEmpty(title)) return 0;
        for(int i=0;i<BAIKE_TITLE.length;i++){
            if(title.equals(BAIKE_TITLE[i])) return i+1;
        }
        return 0;
    }
}

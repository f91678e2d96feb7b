package com.dorretor.answerking;

import android.widget.GridView;
import android.widget.TextView;

import com.dorretor.answerking.activity.MainActivity;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.api.RankInterface;
import com.dorretor.answerking.db.UserInfoDAO;
import com.dorretor.answerking.model.InfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MainScreenTest extends AppTestBase {

    @Test
    public void startCreatesGuestAndShowsGradeEight() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> "0".equals(((TextView) activity.findViewById(R.id.tv_answer_right_rate)).getText().toString()));

        InfoBean local = UserInfoDAO.getInstance(app).getUserInfo();
        assertEquals("游客", local.getNickName());
        InfoBean remote = HttpUrlConfig.buildRankServer().create(RankInterface.class)
                .getUserInfo(local.getDeviceId(), null).execute().body().getResult();
        assertEquals("游客", remote.getNickName());
        assertEquals("游客", ((TextView) activity.findViewById(R.id.tv_main_user_nickname)).getText().toString());
        assertEquals("八年级上", ((TextView) activity.findViewById(R.id.tv_user_grade)).getText().toString());
        assertEquals(8, ((GridView) activity.findViewById(R.id.wcgv_online_question_kemu)).getAdapter().getCount());
    }
}

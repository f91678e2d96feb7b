/*
 * Drives the main, tongbu and baike home screens under Robolectric against the test rank server.
 * It checks what a first start shows, how a chosen grade persists, the back-to-exit timing, and
 * which screen each grid cell or labelled view starts. Tests that need server data first report
 * answers through the same Retrofit interfaces the app uses, then make the screen fetch and
 * compare its text fields. The two helpers at the end find the screen a labelled view starts and
 * read the subject ids from the subject grid's adapter.
 */
package com.dorretor.answerking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinotia.base.db.dao.SettingDao;
import com.dorretor.answerking.activity.MainActivity;
import com.dorretor.answerking.activity.MainBaikeActivity;
import com.dorretor.answerking.activity.MainTongbuActivity;
import com.dorretor.answerking.adapter.KemuItemAdapter;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.api.StudyInterface;
import com.dorretor.answerking.baike.activity.BaikeQuestionAnswerActivity;
import com.dorretor.answerking.baike.activity.BaikeQuestionRankActivity;
import com.dorretor.answerking.baike.activity.BaikeQuestionStatisticFavoriteActivity;
import com.dorretor.answerking.baike.api.BaikeInterface;
import com.dorretor.answerking.db.UserInfoDAO;
import com.dorretor.answerking.model.Constants;
import com.dorretor.answerking.model.InfoBean;
import com.dorretor.answerking.question.activity.OnlineQuestionAnswerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screens. */
public class MainScreenTest extends AppTestBase {

    /**
     * A first start with no stored user creates a guest, both locally and on the server. The
     * screen defaults to the eighth-grade first term and lists that term's eight subject ids, and
     * the right-rate reads "0" until answers exist.
     */
    @Test
    public void startCreatesGuestShowsGradeEightAndRefreshesMonthlyTotals() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> "0".equals(text(activity, R.id.tv_answer_right_rate)));

        InfoBean local = UserInfoDAO.getInstance(app).getUserInfo();
        assertEquals("游客", local.getNickName());
        // The server copy of the guest appears asynchronously, so this waits on it instead of
        // asserting once.
        waitUntil(() -> remote(local.getDeviceId()) != null && "游客".equals(remote(local.getDeviceId()).getNickName()));
        assertEquals("游客", text(activity, R.id.tv_main_user_nickname));
        assertEquals("八年级上", text(activity, R.id.tv_user_grade));
        // These are the default grade's subjects in grid order; the seventh-grade list in the next
        // test is the same without subject 4.
        assertArrayEquals(new int[]{1, 2, 3, 4, 6, 7, 8, 9}, kemus(activity));

        // Seven of nine answered right this month, then the user pulls to refresh.
        Map<String, String> report = new HashMap<>();
        report.put("deviceId", local.getDeviceId());
        report.put("uuids", "a,b,c,d,e,f,g,h,i");
        // Ones mark right answers: positions 0, 1, 2, 4, 5, 7 and 8 give 7 right out of the 9
        // uuids above.
        report.put("rights", "1,1,1,0,1,1,0,1,1");
        assertTrue(HttpUrlConfig.buildRankServer().create(StudyInterface.class)
                .reportStatistic(report).execute().body().isSuccess());
        // The listener the screen registered is read from the layout's mListener field and called
        // directly, as a pull gesture would do, so no touch events are needed.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitUntil(() -> "9".equals(text(activity, R.id.tv_answer_amount)));
        assertEquals("7", text(activity, R.id.tv_answer_right));
        // 7 / 9 = 0.7777…, shown rounded to one decimal as 77.8%.
        assertEquals("77.8%", text(activity, R.id.tv_answer_right_rate));
    }

    /**
     * Picking 七年级上 in the grade dialog closes it and updates the label and the subject grid. It
     * also stores id 7 under the selected-grade setting, and a newly built screen reads that
     * setting back.
     */
    @Test
    public void chosenGradeIsShownSavedAndKeptAfterRestart() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tv_user_grade).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_grade_7_1).performClick();
        // Runs the main-looper tasks posted by the click, so the dialog dismissal and the label
        // update are done before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals("七年级上", text(activity, R.id.tv_user_grade));
        assertArrayEquals(new int[]{1, 2, 3, 6, 7, 8, 9}, kemus(activity));
        assertEquals(7, SettingDao.getInstance(app).getIntValue(Constants.KEY_SEETING_SELECTED_GRADE_ID, 0));

        // A second activity built from scratch models a restart: its grade can only come from the
        // stored setting.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("七年级上", text(again, R.id.tv_user_grade));
        assertArrayEquals(new int[]{1, 2, 3, 6, 7, 8, 9}, kemus(again));
    }

    /**
     * The first back press only warns. A press more than two seconds later warns again instead of
     * exiting. A press within two seconds of a warning finishes the screen without a new toast.
     */
    @Test
    public void backTwiceWithinTwoSecondsExitsLaterPressOnlyWarnsAgain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        back(activity);
        assertEquals("连续点击两次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // 2100 ms is past the two-second window, so the next press counts as a first press.
        Thread.sleep(2100); // the screen reads the real clock
        back(activity);
        // Two toasts means the second press warned again rather than exiting.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        back(activity);
        // Still two: the press that exits shows no toast.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(activity.isFinishing());
    }

    /**
     * The tongbu screen shares the main screen's default grade and subjects. Clicking a subject
     * starts the quiz with the grade's id and that subject's id.
     */
    @Test
    public void tongbuScreenShowsGradeAndStartsQuizOfClickedSubject() {
        MainTongbuActivity activity = Robolectric.buildActivity(MainTongbuActivity.class).setup().get();
        assertEquals("八年级上", text(activity, R.id.tv_user_grade));
        assertArrayEquals(new int[]{1, 2, 3, 4, 6, 7, 8, 9}, kemus(activity));

        GridView grid = activity.findViewById(R.id.wcgv_online_question_kemu);
        // Position 3 of {1, 2, 3, 4, 6, 7, 8, 9} is subject 4, which arrives as param_2; param_1
        // is 9, the id the default 八年级上 grade carries.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineQuestionAnswerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(9, started.getIntExtra("param_1", 0));
        assertEquals(4, started.getIntExtra("param_2", 0));
    }

    /**
     * Reports 6 of 6 right for baike before the screen starts, so its first fetch already shows
     * totals. It then checks the category grid and the two labelled entries.
     */
    @Test
    public void baikeScreenShowsCategoriesTotalsAndStartsBaikeScreens() throws Exception {
        Map<String, String> report = new HashMap<>();
        report.put("deviceId", user().getDeviceId());
        report.put("timeStamp", "1");
        report.put("totalNum", "6");
        report.put("totalRight", "6");
        assertTrue(HttpUrlConfig.buildRankServer().create(BaikeInterface.class)
                .reportStatistic(report).execute().body().isSuccess());
        MainBaikeActivity activity = Robolectric.buildActivity(MainBaikeActivity.class).setup().get();
        // 6 / 6 gives 100.0%, the same one-decimal format as the study rate.
        waitUntil(() -> "6".equals(text(activity, R.id.tv_answer_amount)));
        assertEquals("6", text(activity, R.id.tv_answer_right));
        assertEquals("100.0%", text(activity, R.id.tv_answer_right_rate));

        GridView grid = activity.findViewById(R.id.wcgv_baike_question_category);
        // The grid has one cell per entry in BAIKE_TITLE.
        assertEquals(Constants.BAIKE_TITLE.length, grid.getAdapter().getCount());
        // Cell 1 is the 历史类 category, passed to the answer screen as param_1.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaikeQuestionAnswerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("历史类", started.getStringExtra("param_1"));

        assertStarts(activity, "我的收藏", BaikeQuestionStatisticFavoriteActivity.class);
        assertStarts(activity, "排行榜", BaikeQuestionRankActivity.class);
    }

    /** Clicks the view showing this text and checks the screen it starts. */
    static void assertStarts(Activity activity, String label, Class<?> expected) {
        // findViewsWithText matches views whose text contains the label, ignoring case. The first
        // match is clicked, and an absent label fails with IndexOutOfBoundsException.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals(expected.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the subject ids of the subject grid in adapter order, so tests can compare whole
     * lists with assertArrayEquals.
     */
    private static int[] kemus(Activity activity) {
        KemuItemAdapter adapter = (KemuItemAdapter) ((GridView) activity.findViewById(R.id.wcgv_online_question_kemu)).getAdapter();
        int[] ids = new int[adapter.getCount()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = adapter.getKemu(i);
        }
        return ids;
    }
}

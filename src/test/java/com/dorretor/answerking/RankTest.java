/*
 * Checks the online and baike ranking screens against the rank server. It covers the device's own
 * rank and score line, the day, month and total buttons, per-period lists kept after fetching, the
 * user dialogs and the share text. Expected ranks come from calling the same RankInterface or
 * BaikeInterface query the screen uses and picking out the device's entry. The test then waits
 * until the screen's list holds the device's row.
 */
package com.dorretor.answerking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotia.base.model.BaseResponse;
import com.dorretor.answerking.activity.AnswerRankActivity;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.api.RankInterface;
import com.dorretor.answerking.baike.activity.BaikeQuestionRankActivity;
import com.dorretor.answerking.baike.api.BaikeInterface;
import com.dorretor.answerking.dialog.AnswerUserDialog;
import com.dorretor.answerking.model.UserRankModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RankTest extends AppTestBase {

    /** The device's entry in the server's ranking. */
    private static UserRankModel mine(Call<BaseResponse<List<UserRankModel>>> call, String me) {
        // Throws NoSuchElementException when the device is missing from the ranking, which fails
        // the test.
        return body(call).stream().filter(m -> me.equals(m.getDeviceId())).findFirst().get();
    }

    /** Position of the device's row in the screen's list, -1 when absent. */
    private static int row(Activity a, String me) {
        // Scans the lv_rank adapter for the row whose device id matches.
        ListAdapter adapter = ((ListView) a.findViewById(R.id.lv_rank)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (me.equals(((UserRankModel) adapter.getItem(i)).getDeviceId())) return i;
        }
        return -1;
    }

    /**
     * Compares all three period buttons, so exactly the expected one must be selected.
     */
    private static void assertSelected(Activity a, boolean day, boolean month, boolean total) {
        assertEquals(day, a.findViewById(R.id.btn_rank_day).isSelected());
        assertEquals(month, a.findViewById(R.id.btn_rank_month).isSelected());
        assertEquals(total, a.findViewById(R.id.btn_rank_total).isSelected());
    }

    /**
     * Stores seven answers for the device, five of them right. The screen's score then reads 7题,
     * so it counts answers, not right ones.
     */
    @Test
    public void onlineRankShowsMyRowAndSwitchesPeriods() throws Exception {
        String me = user().getDeviceId();
        // bank(8, 2) and the seven flags are passed to StatisticScreensTest.seed; five of the
        // flags are true.
        StatisticScreensTest.seed(me, StatisticScreensTest.bank(8, 2), true, true, false, true, true, false, true);
        RankInterface ranks = HttpUrlConfig.buildRankServer().create(RankInterface.class);
        UserRankModel day = mine(ranks.queryRankList(me, "DAY"), me);
        // After seeding, the device has a positive day rank.
        assertTrue(day.getRank() >= 1);
        AnswerRankActivity a = Robolectric.buildActivity(AnswerRankActivity.class, new Intent()).setup().get();
        waitUntil(() -> row(a, me) >= 0);
        assertEquals("我的排名：" + day.getRank(), text(a, R.id.tv_myrank_msg));
        assertEquals("7题", text(a, R.id.tv_myrank_score));
        ListView list = a.findViewById(R.id.lv_rank);
        // The device's own row shows the same 7题 in tv_user_gold.
        TextView total = list.getAdapter().getView(row(a, me), null, list).findViewById(R.id.tv_user_gold);
        assertEquals("7题", total.getText().toString());
        assertSelected(a, true, false, false);

        a.findViewById(R.id.btn_rank_month).performClick();
        assertSelected(a, false, true, false);
        // The test waits for the latest dialog to close before reading the month headline.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("我的排名：" + mine(ranks.queryRankList(me, "MONTH"), me).getRank(), text(a, R.id.tv_myrank_msg));
        a.findViewById(R.id.btn_rank_total).performClick();
        assertSelected(a, false, false, true);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The total list also contains the device's row.
        assertTrue(row(a, me) >= 0);
    }

    /**
     * A device with no baike answers is listed but unranked. After it reports 4 of 6 right, it
     * gets month and total ranks, while the day list fetched earlier stays as it was and still
     * shows it unranked.
     */
    @Test
    public void baikeRankUnrankedThenRankedUserDialogsAndShare() throws Exception {
        String me = user().getDeviceId();
        BaikeQuestionRankActivity a = Robolectric.buildActivity(BaikeQuestionRankActivity.class, new Intent()).setup().get();
        // The list holds the device's row even though the headline says 未上榜.
        waitUntil(() -> row(a, me) >= 0);
        assertEquals("我的排名：未上榜", text(a, R.id.tv_myrank_msg));

        BaikeInterface baike = HttpUrlConfig.buildRankServer().create(BaikeInterface.class);
        assertTrue(baike.reportStatistic(Map.of("deviceId", me, "timeStamp", "" + System.currentTimeMillis(),
                "totalNum", "6", "totalRight", "4")).execute().body().isSuccess());
        // The month rank from the server, used below as the expected headline.
        int month = mine(baike.queryRankList(me, "MONTH"), me).getRank();
        assertTrue(month >= 1);
        // back to the cached day list before the month list arrives: that stays
        a.findViewById(R.id.btn_rank_month).performClick();
        a.findViewById(R.id.btn_rank_day).performClick();
        drainRequests();
        assertEquals("我的排名：未上榜", text(a, R.id.tv_myrank_msg));
        a.findViewById(R.id.btn_rank_month).performClick();
        waitUntil(() -> ("我的排名：" + month).equals(text(a, R.id.tv_myrank_msg)));
        // 6题 is the totalNum reported, not the 4 right.
        assertEquals("6题", text(a, R.id.tv_myrank_score));
        // the day list was cached before the answers were reported
        a.findViewById(R.id.btn_rank_day).performClick();
        // The day list was not fetched again, so the new answers do not show there.
        assertEquals("我的排名：未上榜", text(a, R.id.tv_myrank_msg));
        a.findViewById(R.id.btn_rank_total).performClick();
        int all = mine(baike.queryRankList(me, "ALL"), me).getRank();
        waitUntil(() -> ("我的排名：" + all).equals(text(a, R.id.tv_myrank_msg)));

        ListView list = a.findViewById(R.id.lv_rank);
        // Clicking the device's row opens an AnswerUserDialog with its nickname, and btn_ad_action
        // closes it.
        list.performItemClick(null, row(a, me), 0);
        Dialog rowDialog = ShadowDialog.getLatestDialog();
        assertTrue(rowDialog instanceof AnswerUserDialog);
        assertEquals("游客", ((TextView) rowDialog.findViewById(R.id.tv_user_nickname)).getText().toString());
        rowDialog.findViewById(R.id.btn_ad_action).performClick();
        assertFalse(rowDialog.isShowing());

        // The avatar button opens a second user dialog for the device; the wait is for it to
        // replace the row dialog as the latest dialog.
        a.findViewById(R.id.ib_user_avatar).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != rowDialog);
        Dialog personal = ShadowDialog.getLatestDialog();
        assertTrue(personal instanceof AnswerUserDialog && personal.isShowing());
        assertEquals("游客", ((TextView) personal.findViewById(R.id.tv_user_nickname)).getText().toString());

        // Sharing starts a chooser wrapping a text intent that includes the total rank.
        OnlineQuizTest.clickText(a, "分享");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("总排行：" + all + "，"));
    }
}

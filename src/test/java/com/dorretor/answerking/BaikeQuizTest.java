/*
 * Plays baike quiz rounds in BaikeQuestionAnswerActivity against the stub server. It checks the
 * feedback, the score screen and the per-user totals the server adds up across rounds. The answer
 * helper reads the activity's private question list and index to tap the right or a wrong option.
 * next advances the looper clock so the activity's delayed move to the following question runs.
 * The second test covers the no-network dialog, a category that never yields questions, and a
 * network drop during a fetch.
 */
package com.dorretor.answerking;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.baike.activity.BaikeQuestionAnswerActivity;
import com.dorretor.answerking.baike.activity.BaikeQuestionOnlineExplainActivity;
import com.dorretor.answerking.baike.api.BaikeInterface;
import com.dorretor.answerking.baike.model.BaikeItem;
import com.dorretor.answerking.baike.model.BaikeTotalReport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaikeQuizTest extends AppTestBase {

    /**
     * Set by each test before the helpers that read views from it are used.
     */
    private BaikeQuestionAnswerActivity activity;

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    /**
     * Robolectric's drawable shadow records the resource id a drawable was made from, so
     * backgrounds and icons can be compared with R.drawable ids.
     */
    private static int resId(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /** Taps the right (or a wrong) option of the shown question; returns the tapped view. */
    private TextView answer(boolean right) {
        List<BaikeItem> qs = ReflectionHelpers.getField(activity, "questions");
        int index = ReflectionHelpers.getField(activity, "index");
        // The right answer's letter gives the option index. For a right answer D, r is 3, and the
        // wrong tap is (3 + 1) % 4 = 0, option A.
        int r = qs.get(index).getRightAnswer().charAt(0) - 'A';
        int[] ids = {R.id.tv_baike_answerA, R.id.tv_baike_answerB, R.id.tv_baike_answerC, R.id.tv_baike_answerD};
        TextView option = text(ids[right ? r : (r + 1) % 4]);
        option.performClick();
        return option;
    }

    private void next() {
        // Advances the looper clock 2 s, running delayed tasks due in that time. This covers the
        // activity's pause before it shows the next question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The user's totals as the server holds them, fetched on the test thread.
     */
    private BaikeTotalReport totals() {
        return body(HttpUrlConfig.buildRankServer().create(BaikeInterface.class)
                .fetchBaikeTotalReport(user().getDeviceId()));
    }

    @Test
    public void roundsScoreAndReportEachRoundAlone() throws Exception {
        Intent intent = new Intent(app, BaikeQuestionAnswerActivity.class).putExtra("param_1", "文学类");
        activity = Robolectric.buildActivity(BaikeQuestionAnswerActivity.class, intent).setup().get();
        // The first question has loaded once the counter reads 1 / 6.
        waitUntil(() -> "1 / 6".equals(text(R.id.tv_baike_index).getText().toString()));
        assertEquals("文学类", text(R.id.tv_baike_point).getText().toString());

        TextView tapped = answer(true);
        ImageView icon = activity.findViewById(R.id.iv_baike_question_result);
        assertEquals(R.drawable.aiword_selector_rect_green, resId(tapped.getBackground()));
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.icon_gameright, resId(icon.getDrawable()));
        next();
        assertEquals("2 / 6", text(R.id.tv_baike_index).getText().toString());
        tapped = answer(false);
        assertEquals(R.drawable.aiword_selector_rect_red, resId(tapped.getBackground()));
        assertEquals(R.drawable.icon_gamewrong, resId(icon.getDrawable()));
        // Questions 3 to 6 are answered right, so the round ends with 5 right out of 6.
        for (int i = 2; i < 6; i++) {
            next();
            answer(true);
        }
        next();
        assertEquals("恭喜你完成本次答题\n回答正确：5题", text(R.id.tv_score).getText().toString());
        // The totals grow per round: 6 asked, 5 right. After the second round they reach 12 and 6.
        // That round, ended after one right answer, still adds 6 to the total count.
        waitUntil(() -> totals().getTotalNum() == 6);
        assertEquals(5, totals().getTotalRight());

        // 继续测试: a new round, counted from 0, ended early by 结束答题.
        activity.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> "1 / 6".equals(text(R.id.tv_baike_index).getText().toString()));
        // The score view is absent while a round is running.
        assertTrue(activity.findViewById(R.id.tv_score) == null);
        answer(true);
        find(activity.getWindow().getDecorView(), "结束答题").performClick();
        assertEquals("恭喜你完成本次答题\n回答正确：1题", text(R.id.tv_score).getText().toString());
        waitUntil(() -> totals().getTotalNum() == 12);
        assertEquals(6, totals().getTotalRight());

        activity.findViewById(R.id.btn_questionlist).performClick();
        // The question list opens the explain screen with the 6 questions of the round just
        // played.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaikeQuestionOnlineExplainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(6, ((List<?>) started.getSerializableExtra("param_1")).size());

        // Back hides an open handwriting panel, then leaves the quiz
        OnlineQuizTest.clickText(activity, "手写");
        // The first Back only hides the handwriting panel; the second finishes the activity.
        back(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_handwritting).getVisibility());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkTipAndShortPageClose() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The current network info is kept so that it can be restored after the offline check.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, the activity shows the tip dialog instead of loading.
        Robolectric.buildActivity(BaikeQuestionAnswerActivity.class).setup();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("需要连接网络才能获取到题目，你当前未联网，请联网后再试。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        shadowOf(cm).setActiveNetworkInfo(online);
        // 生活类 has no questions in the stub's bank: 4 requests, then the toast and close.
        Intent intent = new Intent(app, BaikeQuestionAnswerActivity.class).putExtra("param_1", "生活类");
        ActivityController<BaikeQuestionAnswerActivity> c = Robolectric.buildActivity(BaikeQuestionAnswerActivity.class, intent).setup();
        waitUntil(() -> c.get().isFinishing());
        assertEquals("加载题目失败，请稍候再试。", ShadowToast.getTextOfLatestToast());
        // The field counts retries only, so 3 of them follow the first request.
        assertEquals(3, (int) ReflectionHelpers.getField(c.get(), "retryFetch"));

        // the network drops while the short page is on its way: the retry shows the tip, no loading
        ActivityController<BaikeQuestionAnswerActivity> dropped;
        // The build and the network drop happen inside one block synchronized on the server
        // object. The retry then meets no network.
        synchronized (server) {
            dropped = Robolectric.buildActivity(BaikeQuestionAnswerActivity.class, intent).setup();
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        // Lets the pending request and the retry finish on the looper before the dialogs are
        // checked.
        drainRequests();
        assertFalse(ReflectionHelpers.<Dialog>getField(dropped.get(), "loadingDialog").isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}

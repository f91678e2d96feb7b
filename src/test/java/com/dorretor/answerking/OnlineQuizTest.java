/*
 * Exercises the online quiz screen and the question-detail screen. It answers a round page by
 * page, submits with one gap and then complete, and checks the score panel, the totals and picked
 * letters the server kept, the detail hand-off and a fresh round. Further cases cover an empty
 * subject, a dropped network, and the three ways the detail screen can be opened. Screens are
 * built with Robolectric from intents whose param_1 and param_2 carry a UserGrade id and a subject
 * id, and their private question list is read by reflection. The static helpers are shared with
 * other tests.
 */
package com.dorretor.answerking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorretor.answerking.model.MonthlyAnswerAmount;
import com.dorretor.answerking.question.activity.OnlineQuestionAnswerActivity;
import com.dorretor.answerking.question.activity.OnlineQuestionExplainActivity;
import com.dorretor.answerking.question.model.OnlineQuestion;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnlineQuizTest extends AppTestBase {

    /** The quiz screen for a UserGrade id and a subject. */
    private static OnlineQuestionAnswerActivity quiz(int gradeId, int keMu) {
        // param_1 is the UserGrade id, not the school grade: id 9 yields questions of grade 8, as
        // the first test asserts.
        Intent intent = new Intent().putExtra("param_1", gradeId).putExtra("param_2", keMu);
        return Robolectric.buildActivity(OnlineQuestionAnswerActivity.class, intent).setup().get();
    }

    static List<OnlineQuestion> questions(Activity activity) {
        // Reads the screen's private field, which is still null when no page has arrived, as the
        // offline case shows.
        return ReflectionHelpers.getField(activity, "questions");
    }

    /** Clicks the view showing this text, or its nearest clickable parent. */
    static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs from the matching text view to the nearest clickable ancestor, since the text may
        // sit inside a clickable row. With no clickable ancestor, the loop runs past the root and
        // fails instead of clicking.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the click's posted tasks before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the radio button of this letter on page i of the pager (pages are added in order). */
    private static void pick(ViewPager pager, int i, String letter) {
        // Each radio button is found by its letter tag. The half-second of looper time lets the
        // screen move the pager on, which is why a pick on page 0 leaves it on page 1.
        pager.getChildAt(i).findViewById(R.id.rg_online_answer).findViewWithTag(letter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Answers four of five questions and checks that submit refuses while question 2 is open. It
     * then completes the round and follows the result panel to the server totals, the detail
     * screen and a new round.
     */
    @Test
    public void answerRoundSubmitDetailAndRetry() throws Exception {
        OnlineQuestionAnswerActivity activity = quiz(9, 2);
        // A round is five questions, here for UserGrade 9 and subject 2.
        waitUntil(() -> questions(activity).size() == 5);
        List<OnlineQuestion> qs = questions(activity);
        ViewPager pager = activity.findViewById(R.id.vp_content);
        assertEquals(5, pager.getChildCount());
        String[] picks = new String[5];
        int right = 0;
        for (int i = 0; i < 5; i++) {
            OnlineQuestion q = qs.get(i);
            assertEquals(8, q.getGrade());
            assertEquals(2, q.getKeMu());
            // every second question answered wrong
            picks[i] = i % 2 == 0 ? q.getRightAnswer() : ("A".equals(q.getRightAnswer()) ? "B" : "A");
            // Counts the correct picks: indices 0, 2 and 4, so right ends at 3.
            right += picks[i].equals(q.getRightAnswer()) ? 1 : 0;
        }
        pick(pager, 0, picks[0]);
        assertEquals(1, pager.getCurrentItem());
        pick(pager, 1, picks[1]);
        // Question 2 is skipped so that the first submit hits the unanswered check.
        pick(pager, 3, picks[3]);
        pick(pager, 4, picks[4]);
        activity.findViewById(R.id.btn_submit_answer).performClick();
        assertEquals("请选择答案！", ShadowToast.getTextOfLatestToast());
        // Submit moves the pager to the first unanswered page, 2, and keeps the result panel
        // hidden.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_dialog).getVisibility());

        pick(pager, 2, picks[2]);
        activity.findViewById(R.id.btn_submit_answer).performClick();
        View panel = activity.findViewById(R.id.ll_dialog);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The score is right * 100 / 5 in integer arithmetic, so 3 right gives 60.
        assertEquals(String.valueOf(right * 100 / 5), ((TextView) panel.findViewById(R.id.tv_answer_score)).getText().toString());
        // The panel holds one indicator per question.
        assertEquals(5, ((ViewGroup) panel.findViewById(R.id.ll_answer_indicator)).getChildCount());
        String deviceId = user().getDeviceId();
        int expectedRight = right;
        // The server's monthly totals must count all five answers and exactly the right ones.
        waitUntil(() -> {
            MonthlyAnswerAmount amount = body(study().fetchMonthlyAnswerAmount(deviceId));
            return amount.getTotalAnswer() == 5 && amount.getTotalRight() == expectedRight;
        });
        // the server keeps the picked letters
        for (OnlineQuestion q : body(study().fetchQuestionHistory(deviceId, 20, 1, 0, 0))) {
            // Matches each history entry to the round's question by uuid, to find which letter was
            // picked for it.
            assertEquals(picks[qs.indexOf(qs.stream().filter(p -> p.getUuid().equals(q.getUuid())).findFirst().get())], q.getResult());
        }

        panel.findViewById(R.id.btn_questionlist).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineQuestionExplainActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the round as a serializable list that carries the picked
        // letters; the last one is checked.
        List<OnlineQuestion> passed = (List<OnlineQuestion>) detail.getSerializableExtra(OnlineQuestionExplainActivity.KEY_QALIST);
        assertEquals(picks[4], passed.get(4).getResult());

        Object oldAdapter = pager.getAdapter();
        // 再来一组 starts a new round: the panel hides, a new pager adapter is set, results are
        // cleared and the first page's radio group has no check (-1).
        clickText(activity, "再来一组");
        waitUntil(() -> questions(activity).size() == 5);
        assertEquals(View.GONE, panel.getVisibility());
        assertNotSame(oldAdapter, pager.getAdapter());
        for (OnlineQuestion q : questions(activity)) {
            assertNull(q.getResult());
        }
        assertEquals(-1, ((RadioGroup) pager.getChildAt(0).findViewById(R.id.rg_online_answer)).getCheckedRadioButtonId());
    }

    /**
     * Covers a subject with no questions, a network lost mid-request, and a screen opened while
     * offline.
     */
    @Test
    public void shortPageAndNoNetwork() {
        // grade 12 (UserGrade 17) has no 政治 questions: three retries, then the screen gives up
        OnlineQuestionAnswerActivity empty = quiz(17, 9);
        waitUntil(empty::isFinishing);
        // retryFetch ends at 3, and the load-failure toast is the last one shown.
        assertEquals(3, (int) ReflectionHelpers.getField(empty, "retryFetch"));
        assertEquals("加载题目失败，请稍候再试。", ShadowToast.getTextOfLatestToast());

        // the network drops while the short page is on its way: the retry shows the tip, no loading
        OnlineQuestionAnswerActivity dropped;
        // Starting the screen and clearing the active network both happen while holding the server
        // object's monitor, so the network is gone before the reply is handled.
        synchronized (server) {
            dropped = quiz(17, 9);
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        // Lets the pending request and its retry finish before the loading dialog and the offline
        // alert are checked.
        drainRequests();
        // The loading dialog is read from the screen's private loadingDialog field.
        assertFalse(ReflectionHelpers.<Dialog>getField(dropped, "loadingDialog").isShowing());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("未联网"));

        // With the network still absent, a new screen shows the 未联网 alert and never sets its
        // questions or a pager adapter.
        OnlineQuestionAnswerActivity offline = quiz(9, 2);
        settle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("未联网"));
        assertNull(questions(offline));
        assertNull(((ViewPager) offline.findViewById(R.id.vp_content)).getAdapter());
    }

    /**
     * The detail screen accepts three kinds of intent: a question list with a start page, a
     * comma-separated uuid string to fetch, or nothing, in which case it finishes.
     */
    @Test
    public void questionDetailFromListFromIdOrNothing() throws Exception {
        // Fetches five questions of subject 1, grade 8, first term directly from the server.
        Map<String, String> params = Map.of("keMu", "1", "grade", "8", "season", "1",
                "deviceId", user().getDeviceId(), "pageSize", "5");
        List<OnlineQuestion> list = body(study().fetchQuestions(params));
        // param_2 selects the starting page, 3 here; the filter bar stays hidden for a passed
        // list.
        Intent intent = new Intent().putExtra(OnlineQuestionExplainActivity.KEY_QALIST, (java.io.Serializable) list).putExtra("param_2", 3);
        OnlineQuestionExplainActivity fromList = Robolectric.buildActivity(OnlineQuestionExplainActivity.class, intent).setup().get();
        ViewPager pager = fromList.findViewById(R.id.vp_content);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, fromList.findViewById(R.id.ll_question_filter).getVisibility());

        // Two uuids joined by a comma make a two-page screen once the fetch returns.
        String ids = list.get(0).getUuid() + "," + list.get(1).getUuid();
        OnlineQuestionExplainActivity byId = Robolectric.buildActivity(OnlineQuestionExplainActivity.class,
                new Intent().putExtra("param_1", ids)).setup().get();
        ViewPager idPager = byId.findViewById(R.id.vp_content);
        waitUntil(() -> idPager.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, byId.findViewById(R.id.ll_question_bar).getVisibility());

        OnlineQuestionExplainActivity none = Robolectric.buildActivity(OnlineQuestionExplainActivity.class, new Intent()).setup().get();
        // An intent with neither extra makes the screen finish at once with the 参数错误 toast.
        assertTrue(none.isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }
}

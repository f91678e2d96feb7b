/*
 * Tests the history, error-book and favourite statistic screens against the stub server. It first
 * puts answers, favourites and comments on the server with seed() and direct interface calls. Then
 * it opens each screen and polls the ViewPager card count until the expected number of questions
 * has loaded. Screen actions such as favouriting, filtering, commenting and reporting are then
 * checked on the server, either by further interface calls or by the reports the server recorded.
 * Question order is read from each activity's questionItemList field by reflection.
 */
package com.dorretor.answerking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorretor.answerking.question.activity.OnlineQuestionStatisticErrorActivity;
import com.dorretor.answerking.question.activity.OnlineQuestionStatisticFavoriteActivity;
import com.dorretor.answerking.question.activity.OnlineQuestionStatisticHistoryActivity;
import com.dorretor.answerking.question.model.OnlineQuestion;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StatisticScreensTest extends AppTestBase {

    /** Bank questions of grade 8 / 7 (season 1) and a subject, as the server hands them out. */
    static List<OnlineQuestion> bank(int grade, int keMu) {
        // The stub returns at most pageSize questions of that grade, season and keMu, shuffled. So
        // each call may give another order, and callers index only into the one list they fetched.
        return body(study().fetchQuestions(Map.of("keMu", "" + keMu, "grade", "" + grade, "season", "1",
                "deviceId", "nobody", "pageSize", "20")));
    }

    /** Reports answers of a device: question i answered right when right[i], else wrong. */
    static void seed(String deviceId, List<OnlineQuestion> qs, boolean... right) throws Exception {
        // Five parallel comma-joined fields hold uuid, keMu, right flag, grade and picked answer,
        // and index i in each field belongs to the same answer. The stub splits them back by
        // position.
        String[] f = {"", "", "", "", ""};
        for (int i = 0; i < right.length; i++) {
            // When there are more flags than questions, i % qs.size() reuses questions. The
            // history then lists each such question once, by its newest answer.
            OnlineQuestion q = qs.get(i % qs.size());
            String sep = i == 0 ? "" : ",";
            // A wrong pick is "B" when the right answer is "A" and "A" otherwise, so it differs
            // from a one-letter right answer.
            String pick = right[i] ? q.getRightAnswer() : "A".equals(q.getRightAnswer()) ? "B" : "A";
            String[] v = {q.getUuid(), "" + q.getKeMu(), right[i] ? "1" : "0", "" + q.getGrade(), pick};
            for (int k = 0; k < 5; k++) f[k] += sep + v[k];
        }
        Map<String, String> m = new HashMap<>(Map.of("deviceId", deviceId, "uuids", f[0], "obtain", f[1]));
        m.putAll(Map.of("rights", f[2], "grade", f[3], "answers", f[4]));
        // All answers go in one report. The stub stamps them with strictly increasing times in
        // list order, so a later flag counts as a newer answer.
        assertTrue(study().reportStatistic(m).execute().body().isSuccess());
    }

    private static <A extends Activity> A open(Class<A> cls) {
        return Robolectric.buildActivity(cls, new Intent()).setup().get();
    }

    private static int cards(Activity a) {
        return ((ViewPager) a.findViewById(R.id.vp_content)).getAdapter().getCount();
    }

    private static void clickPositive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View popup(int id) {
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void historyPagingFavouriteFiltersAndErrorReport() throws Exception {
        String me = user().getDeviceId();
        // the whole online bank (25 questions): a page of 20, then the rest
        seed(me, bank(8, 2), new boolean[9]);
        seed(me, bank(8, 1), new boolean[9]);
        seed(me, bank(7, 2), new boolean[7]);
        OnlineQuestionStatisticHistoryActivity a = open(OnlineQuestionStatisticHistoryActivity.class);
        // 20 is the first page. The remaining 5 arrive only after paging further.
        waitUntil(() -> cards(a) == 20);
        assertEquals("收藏", text(a, R.id.tv_question_favroite));

        // Favourites the card on show, which is the first one. The server's favourite list must
        // then hold exactly that question.
        a.findViewById(R.id.ll_question_action).performClick();
        waitUntil(() -> "已收藏".equals(text(a, R.id.tv_question_favroite)));
        List<OnlineQuestion> shown = ReflectionHelpers.getField(a, "questionItemList");
        String first = shown.get(0).getUuid();
        assertEquals(List.of(first), body(study().fetchQuestionFavorite(me, 20, 1, 0, 0))
                .stream().map(OnlineQuestion::getUuid).collect(Collectors.toList()));

        ((ViewPager) a.findViewById(R.id.vp_content)).setCurrentItem(18);
        waitUntil(() -> cards(a) == 25);

        a.findViewById(R.id.tv_kemu_filter).performClick();
        GridView kemus = ShadowDialog.getLatestDialog().findViewById(R.id.wcgv_kemu_list);
        // 16 equals the 9 grade-8 and 7 grade-7 questions seeded with keMu 2. So this pick filters
        // on keMu 2 with no grade limit, and the grade filter below then narrows the count to the
        // 7 grade-7 ones.
        kemus.performItemClick(null, 1, 1); // 数学 of grade 8
        waitUntil(() -> cards(a) == 16);
        assertEquals("数学", text(a, R.id.tv_kemu_filter));
        a.findViewById(R.id.tv_grade_filter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_grade_7_1).performClick();
        waitUntil(() -> cards(a) == 7);
        assertEquals("七年级", text(a, R.id.tv_grade_filter));

        a.findViewById(R.id.iv_question_action).performClick();
        // The report goes to the stub's error-report list, which the test reads back through
        // server.errorReports(). Its grade is "7" because only grade-7 cards remain after
        // filtering.
        popup(R.id.btn_action_report).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        editText(input.getWindow().getDecorView()).setText("答案写错了");
        clickPositive(input);
        String uuid = ReflectionHelpers.<List<OnlineQuestion>>getField(a, "questionItemList").get(0).getUuid();
        waitUntil(() -> server.errorReports().stream().anyMatch(r -> uuid.equals(r.get("studyId"))
                && "答案写错了".equals(r.get("comment")) && "7".equals(r.get("grade"))));
        waitUntil(() -> "感谢您的反馈，我们会尽快核对题目。".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and idling the looper binds the row first. Without them
        // findViewHolderForAdapterPosition can return null, and the test fails there.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void commentsPagingSendDeleteReportAndBack() throws Exception {
        String me = user().getDeviceId();
        List<OnlineQuestion> qs = bank(8, 1);
        // A single right answer gives one history card, the question the comments below are
        // attached to.
        seed(me, qs, true);
        String uuid = qs.get(0).getUuid();
        // Eleven comments from another device, so that they fill more than one page and cannot be
        // deleted by this user.
        for (int i = 1; i <= 11; i++) {
            assertTrue(study().commentOnlineQuestions(Map.of("messageUuid", uuid, "deviceId", "other",
                    "nickName", "路人", "avatar", "", "content", "c" + i)).execute().body().isSuccess());
        }
        OnlineQuestionStatisticHistoryActivity a = open(OnlineQuestionStatisticHistoryActivity.class);
        waitUntil(() -> cards(a) == 1);
        assertEquals("11", text(a, R.id.tv_comment_amount));
        OnlineQuizTest.clickText(a, "评论");
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_comment_dialog).getVisibility());
        RecyclerView list = a.findViewById(R.id.rv_circle_message_comments);
        // The stub pages comments 10 at a time, newest first.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) a.findViewById(R.id.smart_refresh_layout)).autoLoadMore();
        // Idling for 3 seconds lets the delayed load-more finish. It brings in the 11th comment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> list.getAdapter().getItemCount() == 11);

        View send = a.findViewById(R.id.btn_send_question_comment);
        // Empty content is refused with a toast before any request is sent.
        send.performClick();
        assertEquals("评论不能为空。", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_comment_content)).setText("我的看法");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // the list starts again from the newest page, which holds the new comment
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("12", text(a, R.id.tv_comment_amount));
        assertEquals("", text(a, R.id.et_comment_content));

        // After the reload the newest comment, this user's own, is row 0.
        View mine = row(list, 0);
        assertEquals("我的看法", ((TextView) mine.findViewById(R.id.tv_comment_content)).getText().toString());
        mine.findViewById(R.id.iv_comment_menu).performClick();
        popup(R.id.btn_action_delete).performClick();
        clickPositive(ShadowAlertDialog.getLatestAlertDialog());
        // The server still holds 11 comments, so a reload would show 10. A count of 9 means the
        // deleted row was removed from the list in place.
        waitUntil(() -> list.getAdapter().getItemCount() == 9);
        assertEquals("11", text(a, R.id.tv_comment_amount));
        assertEquals(11, body(study().fetchQuestionsById(me, uuid)).get(0).getCommentSize());

        // Row 0 is now "c11" from the other device, so the popup hides delete and offers only
        // report.
        row(list, 0).findViewById(R.id.iv_comment_menu).performClick();
        assertEquals(View.GONE, popup(R.id.btn_action_delete).getVisibility());
        popup(R.id.btn_action_report).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要举报吗？", shadowOf(confirm).getMessage().toString());
        clickPositive(confirm);
        waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The alert body carries the comment text with a "[举报评论]" prefix and is stored among the
        // server's escalations.
        assertTrue(server.escalations().stream().anyMatch(m -> me.equals(m.get("deviceId"))
                && uuid.equals(m.get("messageUuid")) && "[举报评论]c11".equals(m.get("content"))));

        // Back first closes the comment panel and leaves the activity running.
        back(a);
        assertEquals(View.GONE, a.findViewById(R.id.ll_comment_dialog).getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void errorBookAndFavourites() throws Exception {
        String me = user().getDeviceId();
        List<OnlineQuestion> qs = bank(8, 2);
        // The last answers to qs[1] and qs[2] are wrong. The error book lists newest first, so
        // qs[2] comes before qs[1].
        seed(me, qs, true, false, false, true);
        OnlineQuestionStatisticErrorActivity e = open(OnlineQuestionStatisticErrorActivity.class);
        waitUntil(() -> cards(e) == 2);
        List<OnlineQuestion> wrong = ReflectionHelpers.getField(e, "questionItemList");
        assertEquals(List.of(qs.get(2).getUuid(), qs.get(1).getUuid()),
                wrong.stream().map(OnlineQuestion::getUuid).collect(Collectors.toList()));

        // reportFav toggles on the server, so each of the two questions must be sent exactly once
        // to end up favourited.
        for (int i : new int[]{0, 3}) {
            assertTrue(body(study().reportFav(Map.of("school", "2", "contentUuid", qs.get(i).getUuid(),
                    "grade", "8", "keMu", "2", "deviceId", me))));
        }
        OnlineQuestionStatisticFavoriteActivity f = open(OnlineQuestionStatisticFavoriteActivity.class);
        waitUntil(() -> cards(f) == 2);
        // The first card is one of the favourites, so its label reads "已收藏".
        assertEquals("已收藏", text(f, R.id.tv_question_favroite));
    }
}

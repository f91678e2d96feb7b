/*
 * Checks app rules outside any screen flow: rate strings, id lookups for grades and subjects, the
 * QuestionSetting round trip and baike category indices. It also covers TextUtils encryption, the
 * AiwordCallback outcomes, QuestionItemView rendering and the comment action dialog's delete path.
 * Network cases build clients with HttpUrlConfig.buildRankServer, and the callback test sets
 * rank.server.url to send its last call to a closed port.
 */
package com.dorretor.answerking;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.base.api.AiwordCallback;
import com.brinotia.base.model.BaseResponse;
import com.brinotia.base.util.TextUtils;
import com.brinotia.timeline.model.TimelineMessageComment;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.api.StudyInterface;
import com.dorretor.answerking.baike.api.BaikeInterface;
import com.dorretor.answerking.baike.model.BaikeAnswerReport;
import com.dorretor.answerking.baike.model.BaikeItem;
import com.dorretor.answerking.baike.model.BaikeTotalReport;
import com.dorretor.answerking.baike.view.QuestionItemView;
import com.dorretor.answerking.dialog.SelectGradeDialog.UserGrade;
import com.dorretor.answerking.model.Constants;
import com.dorretor.answerking.model.MonthlyAnswerAmount;
import com.dorretor.answerking.question.model.OnlineQuestion.Grade;
import com.dorretor.answerking.question.model.OnlineQuestion.Kemu;
import com.dorretor.answerking.question.model.QuestionSetting;
import com.dorretor.answerking.question.view.OnlineQuestionCommentActionDialogView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.http.GET;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends AppTestBase {

    /**
     * A Retrofit interface whose only path the server does not serve; it yields an HTTP 404, and a
     * connection failure once pointed at a closed port.
     */
    interface Missing {
        @GET("api/no/such/path")
        Call<BaseResponse> get();
    }

    @Test
    public void rateStrings() {
        // With zero totals, each rate is the string "0" rather than a percentage.
        MonthlyAnswerAmount month = new MonthlyAnswerAmount();
        BaikeTotalReport total = new BaikeTotalReport();
        BaikeAnswerReport report = new BaikeAnswerReport();
        assertEquals(List.of("0", "0", "0"), List.of(month.getRightRate(), total.getRightRate(), report.getRightRate()));
        month.setTotalRight(7);
        month.setTotalAnswer(9);
        total.setTotalRight(7);
        total.setTotalNum(9);
        // Spread over two categories: the rate is of the sums.
        report.setDiLiRight(3);
        report.setDiLiTotal(4);
        report.setZiRanRight(4);
        report.setZiRanTotal(5);
        // 7 / 9 = 77.78%, shown as 77.8%; the report adds 3 + 4 right over 4 + 5 total to reach
        // the same 7 / 9.
        assertEquals(List.of("77.8%", "77.8%", "77.8%"), List.of(month.getRightRate(), total.getRightRate(), report.getRightRate()));
    }

    @Test
    public void unknownIdsFallBackAndSettingsRoundTrip() {
        // Ids 0 and 19 resolve to GRADE81, the eighth-grade first term, while 18 resolves to
        // GRADE122.
        assertEquals(UserGrade.GRADE81, UserGrade.getById(0));
        assertEquals(UserGrade.GRADE81, UserGrade.getById(19));
        assertEquals(UserGrade.GRADE122, UserGrade.getById(18));
        // Grade id 3 resolves to GRADE8 and 12 to GRADE12; subject id 10 resolves to YUWEN, and 9
        // is 政治.
        assertEquals(Grade.GRADE8, Grade.getById(3));
        assertEquals(Grade.GRADE12, Grade.getById(12));
        assertEquals(Kemu.YUWEN, Kemu.getById(10));
        assertEquals("政治", Kemu.getById(9).getName());

        // A fresh setting has subject 0 and UserGrade id 0, with grade 8, term 1, matching
        // GRADE81, which id 0 resolves to.
        QuestionSetting fresh = new QuestionSetting(app);
        assertEquals(List.of(0, 0, 8, 1), List.of(fresh.getKeMu(), fresh.getGradeId(), fresh.getGrade(), fresh.getSeason()));
        fresh.setKeMu(2);
        fresh.setGradeId(4);
        // After save, a new instance reads back subject 2 and UserGrade id 4, which carries grade
        // 5, term 2.
        fresh.save(app);
        QuestionSetting loaded = new QuestionSetting(app);
        assertEquals(List.of(2, 4, 5, 2), List.of(loaded.getKeMu(), loaded.getGradeId(), loaded.getGrade(), loaded.getSeason()));

        // 文学类 maps to 1 and 体育类 to 8; names not in the table, and null, give index 0.
        assertEquals(1, Constants.getBaikeIndex("文学类"));
        assertEquals(8, Constants.getBaikeIndex("体育类"));
        assertEquals(0, Constants.getBaikeIndex("音乐类"));
        assertEquals(0, Constants.getBaikeIndex(""));
        assertEquals(0, Constants.getBaikeIndex(null));
    }

    @Test
    public void textUtilsRoundTripAndPassThrough() {
        // Encrypting with key k1 changes the text, and decrypting with k1 restores it.
        String sealed = TextUtils.encrypt("k1", "床前明月光");
        assertNotEquals("床前明月光", sealed);
        assertEquals("床前明月光", TextUtils.decrypt("k1", sealed));
        // decrypt returns its input unchanged when the key is wrong or the input was not produced
        // by encrypt, as this and the next two calls show.
        assertEquals(sealed, TextUtils.decrypt("k2", sealed));
        assertEquals("床前明月光", TextUtils.decrypt("k1", "床前明月光"));
        assertEquals("QUJDREVGR0hJSktMTU5PUFFSU1RVVldY", TextUtils.decrypt("k1", "QUJDREVGR0hJSktMTU5PUFFSU1RVVldY"));
    }

    @Test
    public void aiwordCallbackSuccessErrorAndFailure() throws Exception {
        // Collects one entry per callback outcome, in arrival order.
        List<String> seen = new ArrayList<>();
        AiwordCallback<BaseResponse> callback = new AiwordCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                seen.add("ok " + response.isSuccess());
            }

            @Override
            public void onFailed(String msg) {
                seen.add(msg);
            }
        };
        // The raw cast lets the BaseResponse callback take a call typed for another response; the
        // success path records "ok true".
        HttpUrlConfig.buildRankServer().create(BaikeInterface.class).fetchBaikeTotalReport("x").enqueue((AiwordCallback) callback);
        waitUntil(() -> seen.size() == 1);
        // An unknown path reaches onFailed with "HTTP 404".
        HttpUrlConfig.buildRankServer().create(Missing.class).get().enqueue(callback);
        waitUntil(() -> seen.size() == 2);
        int closedPort;
        // Binding port 0 yields a free port, which is closed again when the block ends, so nothing
        // listens there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Points the next buildRankServer call at that closed port; the resulting failure message
        // contains the host.
        System.setProperty("rank.server.url", "http://127.0.0.1:" + closedPort + "/");
        HttpUrlConfig.buildRankServer().create(Missing.class).get().enqueue(callback);
        waitUntil(() -> seen.size() == 3);
        // The first two outcomes arrive in order because each was awaited before the next call.
        assertEquals(List.of("ok true", "HTTP 404"), seen.subList(0, 2));
        assertTrue(seen.get(2), seen.get(2).contains("127.0.0.1"));
    }

    @Test
    public void questionItemViewColoursIconAndHiddenOptions() {
        QuestionItemView view = new QuestionItemView(app);
        view.initView(0, 100);
        // Answered B with B right: only option B is green, the icon is the right-answer one, and
        // the empty options C and D are INVISIBLE.
        view.setData(new Gson().fromJson("{point:'文学类',question:'Q',answerA:'a',answerB:'b',answerC:'',answerD:'',"
                + "rightAnswer:'B',result:'B'}", BaikeItem.class));
        int[] ids = {R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3, R.id.tv_answer4};
        assertEquals(List.of(Color.BLACK, Color.GREEN, Color.BLACK, Color.BLACK), colours(view, ids));
        assertEquals(R.drawable.icon_gameright, icon(view));
        assertEquals(View.INVISIBLE, view.findViewById(ids[2]).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(ids[3]).getVisibility());
        // The question line is prefixed with the category in 【】.
        assertEquals("【文学类】问题：Q", ((TextView) view.findViewById(R.id.tv_question)).getText().toString());

        // Answered A with D right: only the right option D turns green, the wrong pick stays black
        // and the wrong-answer icon shows. Non-empty options are visible and read as letter, dot,
        // text.
        view.setData(new Gson().fromJson("{point:'文学类',question:'Q',answerA:'a',answerB:'b',answerC:'c',answerD:'d',"
                + "rightAnswer:'D',result:'A',explain:'E'}", BaikeItem.class));
        assertEquals(List.of(Color.BLACK, Color.BLACK, Color.BLACK, Color.GREEN), colours(view, ids));
        assertEquals(R.drawable.icon_gamewrong, icon(view));
        assertEquals("C.c", ((TextView) view.findViewById(ids[2])).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(ids[3]).getVisibility());
        // The explain field is shown after 解释：.
        assertEquals("解释：E", ((TextView) view.findViewById(R.id.tv_jieshi)).getText().toString());
    }

    private static List<Integer> colours(View view, int[] ids) {
        List<Integer> out = new ArrayList<>();
        for (int id : ids) out.add(((TextView) view.findViewById(id)).getCurrentTextColor());
        return out;
    }

    private static int icon(View view) {
        // Robolectric records which drawable resource created the image, so the icon is compared
        // by resource id.
        return shadowOf(((ImageView) view.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void commentActionDeleteOnlyForAuthorAfterConfirm() throws Exception {
        // A bare Activity is enough to host the comment action dialog views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StudyInterface api = HttpUrlConfig.buildRankServer().create(StudyInterface.class);
        String message = UUID.randomUUID().toString();
        // Posts a comment as this device on a random message uuid, so that comment is the first
        // one fetched below.
        api.commentOnlineQuestions(Map.of("messageUuid", message, "deviceId", user().getDeviceId(), "content", "好题")).execute();
        TimelineMessageComment mine = api.fetchOnlineQuestionComment(user().getDeviceId(), null, message)
                .execute().body().getResult().getComments().get(0);
        // A comment from another device id shows no delete button.
        TimelineMessageComment other = new Gson().fromJson("{deviceId:'someone-else'}", TimelineMessageComment.class);
        assertEquals(View.GONE, new OnlineQuestionCommentActionDialogView(activity, other, null)
                .getContentView().findViewById(R.id.btn_action_delete).getVisibility());

        List<Integer> picked = new ArrayList<>();
        View delete = new OnlineQuestionCommentActionDialogView(activity, mine, (c, i) -> picked.add(i))
                .getContentView().findViewById(R.id.btn_action_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Delete first asks for confirmation, so the listener is not called until the positive
        // button is pressed.
        delete.performClick();
        assertTrue(picked.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> !picked.isEmpty());
        // The listener gets 4 as its second argument for the delete action.
        assertEquals(List.of(4), picked);
        // The comment is also gone from the server.
        assertTrue(api.fetchOnlineQuestionComment(user().getDeviceId(), null, message)
                .execute().body().getResult().getComments().isEmpty());
    }
}

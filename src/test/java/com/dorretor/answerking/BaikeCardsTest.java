/*
 * Drives the baike question-card screens against the stub server and checks both the UI and what
 * the server stored. The helpers call the server directly on the test thread. They fetch a
 * category page, list the user's favourites and wait for a given toast. The first test opens the
 * explain screen with six fetched items and checks a card's text. It then toggles the favourite
 * twice and files an error report, first empty and then with text. The second test seeds
 * favourites through the API and opens the favourites screen. There it checks paging on demand,
 * the category filter and the favourite button of the current card.
 */
package com.dorretor.answerking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.baike.activity.BaikeQuestionOnlineExplainActivity;
import com.dorretor.answerking.baike.activity.BaikeQuestionStatisticFavoriteActivity;
import com.dorretor.answerking.baike.adapter.QuestionCardAdapter;
import com.dorretor.answerking.baike.api.BaikeInterface;
import com.dorretor.answerking.baike.model.BaikeItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaikeCardsTest extends AppTestBase {

    /**
     * A Retrofit proxy of BaikeInterface built on the rank-server client.
     */
    private static BaikeInterface api() {
        return HttpUrlConfig.buildRankServer().create(BaikeInterface.class);
    }

    /**
     * One page of at most 10 items of a category. The tests rely on the stub giving at least 6
     * items for 历史类 and 4 for history in general, or subList throws.
     */
    private List<BaikeItem> page(String point) {
        return body(api().fetchBaikeQuestions(Map.of("point", point, "pageSize", "10")));
    }

    /** The uuids of the user's favourites of a category (null: all), as the server keeps them. */
    private List<String> favs(String point) {
        List<String> out = new ArrayList<>();
        // Passing null for the category asks for all categories; only the uuids are kept, in
        // server order.
        for (BaikeItem i : body(api().fetchBaikeFavoriteHistory(user().getDeviceId(), null, point)).getMessages()) {
            out.add(i.getUuid());
        }
        return out;
    }

    /**
     * Toasts raised by network answers only appear once the main looper runs, so this polls
     * through waitUntil instead of checking once.
     */
    private static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the card's error report, types the text and confirms. */
    private static void report(View card, String text) {
        // The positive-button click may post work, hence the idle at the end. The dialog is taken
        // as the latest shown, so the report button must open it synchronously.
        card.findViewById(R.id.ll_btn_report).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardsShowAnswersToggleFavouriteAndReportErrors() throws Exception {
        // subList returns a view that is not Serializable, so the items are copied into an
        // ArrayList before going into the Intent extra.
        ArrayList<BaikeItem> list = new ArrayList<>(page("历史类").subList(0, 6));
        BaikeItem first = list.get(0);
        // Sets the user's own answer to D, which the card shows as 我的答案：D next to the right
        // answer.
        first.setResult("D");
        Intent intent = new Intent(app, BaikeQuestionOnlineExplainActivity.class).putExtra("param_1", list);
        BaikeQuestionOnlineExplainActivity activity = Robolectric.buildActivity(BaikeQuestionOnlineExplainActivity.class, intent).setup().get();
        // The adapter is private, so it is read by reflection to reach the card views.
        QuestionCardAdapter cards = ReflectionHelpers.getField(activity, "mCardAdapter");
        assertEquals(6, ((ViewPager) activity.findViewById(R.id.vp_content)).getAdapter().getCount());
        View card = cards.getCardViewAt(0);
        String shown = ((TextView) card.findViewById(R.id.tv_card_question_name)).getText().toString();
        assertTrue(shown, shown.startsWith("[历史类]" + first.getQuestion()));
        assertTrue(shown, shown.contains("\n正确答案：" + first.getRightAnswer() + "\n我的答案：D"));

        card.findViewById(R.id.ll_btn_fav).performClick();
        // The first click adds the favourite; the second removes it. Each step is checked in the
        // icon's selected state and in the server's list.
        waitToast("已加入收藏");
        assertTrue(card.findViewById(R.id.iv_card_fav).isSelected());
        assertEquals(List.of(first.getUuid()), favs(null));
        card.findViewById(R.id.ll_btn_fav).performClick();
        waitToast("已移除收藏");
        assertFalse(card.findViewById(R.id.iv_card_fav).isSelected());
        assertTrue(favs(null).isEmpty());

        // With empty text the toast comes at once, without any request, so it is read directly
        // instead of waited for.
        report(card, "");
        assertEquals("请告诉我们具体的错误信息吧，非常感谢。", ShadowToast.getTextOfLatestToast());
        report(card, "答案错了");
        waitToast("感谢您的反馈，我们会尽快修复。");
        // The newest report is the last in the stub's list; its kind, content uuid, text and
        // device id must match this card and user.
        Map<String, String> stored = server.errorReports().get(server.errorReports().size() - 1);
        assertEquals(List.of("baike", first.getUuid(), "答案错了", user().getDeviceId()),
                List.of(stored.get("kind"), stored.get("contentUuid"), stored.get("baikeError"), stored.get("deviceId")));
    }

    @Test
    public void favouritesPageFilterAndToggle() throws Exception {
        // items.get(8) below is the first history item, so the 文学类 page holds 8 items here. With 4
        // history items that makes 12 favourites: a first page of 10 and a second of 2.
        List<BaikeItem> items = new ArrayList<>(page("文学类"));
        items.addAll(page("历史类").subList(0, 4));
        for (BaikeItem i : items) {
            api().reportFav(Map.of("deviceId", user().getDeviceId(), "baiKeUuid", i.getUuid(), "baiKeCategory", i.getPoint())).execute();
        }
        // Built with no extras: the screen loads the user's favourites itself.
        BaikeQuestionStatisticFavoriteActivity activity = Robolectric.buildActivity(BaikeQuestionStatisticFavoriteActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_content);
        waitUntil(() -> pager.getAdapter().getCount() == 10);
        // The empty-list hint is hidden once favourites are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_baike_empty).getVisibility());
        View card = ((QuestionCardAdapter) pager.getAdapter()).getCardViewAt(0);
        assertTrue(((TextView) card.findViewById(R.id.tv_card_question_name)).getText().toString().startsWith("[文学类]"));
        assertTrue(card.findViewById(R.id.iv_card_fav).isSelected());
        assertEquals("已收藏", text(activity, R.id.tv_question_favroite));
        // Moving to index 7 does not load more; the count stays at 10.
        pager.setCurrentItem(7);
        settle();
        assertEquals(10, pager.getAdapter().getCount());
        // Index 8 is near enough to the end to request the next page.
        pager.setCurrentItem(8);
        pager.setCurrentItem(9); // before the page arrives: no second request for it
        waitUntil(() -> pager.getAdapter().getCount() >= 12);
        // Drained here so that any second page request finishes before the exact count is checked.
        // With 12 rather than 14, the page was appended only once.
        drainRequests();
        assertEquals(12, pager.getAdapter().getCount());

        activity.findViewById(R.id.tv_kemu_filter).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.wcgv_kemu_list);
        // Position 1 in the filter grid is 历史类, as the label check after it shows; the list then
        // holds only its 4 favourites.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitUntil(() -> pager.getAdapter().getCount() == 4);
        assertEquals("历史类", ((TextView) activity.findViewById(R.id.tv_kemu_filter)).getText().toString());
        String shown = ((TextView) ((QuestionCardAdapter) pager.getAdapter()).getCardViewAt(0)
                .findViewById(R.id.tv_card_question_name)).getText().toString();
        assertTrue(shown, shown.startsWith("[历史类]" + items.get(8).getQuestion()));

        // The action button toggles the current card, the first history item. The first tap
        // removes it on the server, leaving 3; the second adds it back, making 4.
        activity.findViewById(R.id.ll_question_action).performClick();
        waitUntil(() -> favs("历史类").size() == 3);
        assertFalse(favs("历史类").contains(items.get(8).getUuid()));
        // The label changes only after the server answer is handled, so it is polled rather than
        // read at once.
        waitUntil(() -> "收藏".equals(text(activity, R.id.tv_question_favroite)));
        activity.findViewById(R.id.ll_question_action).performClick();
        waitUntil(() -> "已收藏".equals(text(activity, R.id.tv_question_favroite)));
        assertEquals(4, favs("历史类").size());
    }
}

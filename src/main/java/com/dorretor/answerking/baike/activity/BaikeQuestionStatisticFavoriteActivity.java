/*
 * Marks each loaded item as collected, then passes the page on to the history handling so every
 * card shows as favorited.
 */
package com.dorretor.answerking.baike.activity;

import com.dorretor.answerking.baike.model.BaikeItem;

import java.util.List;

/**
 * 学答题收藏
 *
 */
public class BaikeQuestionStatisticFavoriteActivity extends BaikeQuestionStatisticHistoryActivity {

    @Override
    protected void processResult(List<BaikeItem> items) {
        for (BaikeItem item : items) {
            item.setCollection(true);
        }
        super.processResult(items);
    }


}

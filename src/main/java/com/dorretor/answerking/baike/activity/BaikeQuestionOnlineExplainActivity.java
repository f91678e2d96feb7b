/*
 * Shows the questions of a finished round as swipeable cards. initView reads the list passed under
 * "param_1", adds each item to a QuestionCardAdapter in order and attaches the adapter to the
 * ViewPager.
 */
package com.dorretor.answerking.baike.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.brinotia.base.util.StringUtil;
import com.brinotia.base.util.ToastUtil;
import com.dorretor.answerking.R;
import com.dorretor.answerking.activity.MyBaseActivity;
import com.dorretor.answerking.baike.adapter.QuestionCardAdapter;
import com.dorretor.answerking.baike.model.BaikeItem;

import java.util.List;

public class BaikeQuestionOnlineExplainActivity extends MyBaseActivity {
    private ViewPager mViewPager;
    private QuestionCardAdapter mCardAdapter;
    private List<BaikeItem> questionItemList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setHeaderText("题目详情");
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_questionlist;
    }
    protected void initView() {
        mViewPager = findViewById(R.id.vp_content);
        mCardAdapter = new QuestionCardAdapter(this);
        // Expects the BaikeItem list that BaikeQuestionAnswerActivity serializes under "param_1";
        // each item becomes one card, in list order.
        questionItemList=(List<BaikeItem>)getIntent().getSerializableExtra("param_1");
        for (BaikeItem questionItem:questionItemList){
            mCardAdapter.addCardItem(questionItem);
        }

        mViewPager.setAdapter(mCardAdapter);
        // Keeps three pages on each side of the current card alive, so nearby cards are not
        // rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(3);
    }
    protected void initData(){
        String index=getIntent().getStringExtra("param_1");
        if (StringUtil.isEmpty(index)){
            finish();
            ToastUtil.showSystemLongToast(getApplicationContext(),"参数错误");
            return;
        }
    }
}

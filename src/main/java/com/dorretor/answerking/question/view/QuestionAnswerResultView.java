/*
 * Fills a result dialog after a round of online questions. It draws one numbered circle per
 * question, green when the decrypted right answer equals the user's result and red otherwise, and
 * shows a score in percent. Tapping a circle opens OnlineQuestionExplainActivity with the whole
 * question list and that circle's position.
 */
package com.dorretor.answerking.question.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.base.ad.video.VideoAdManager;
import com.brinotia.base.component.CustomDialog;
import com.brinotia.base.util.AppUtils;
import com.brinotia.base.util.TextUtils;
import com.dorretor.answerking.R;
import com.dorretor.answerking.question.activity.OnlineQuestionExplainActivity;
import com.dorretor.answerking.question.model.OnlineQuestion;

import java.io.Serializable;
import java.util.List;

public class QuestionAnswerResultView extends CustomDialog {

    Button btnQuestionlist;
    TextView tvScore;
    LinearLayout llIndicator;
    private List<OnlineQuestion> questions;

    public QuestionAnswerResultView(Activity context, ViewGroup parent, List<OnlineQuestion> questions,
            VideoAdManager videoAdManager) {
        super(context, parent);
        this.questions = questions;
        initViews();
        // initViews must run before initData, because initData writes into the views that
        // initViews looks up.
        initData();
    }

    public void initViews() {
        btnQuestionlist = (Button) findViewById(R.id.btn_questionlist);
        tvScore = (TextView) findViewById(R.id.tv_answer_score);
        llIndicator = (LinearLayout) findViewById(R.id.ll_answer_indicator);
    }

    public void initData() {
        int margin = AppUtils.dip2px(activity, 3);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtils.dip2px(activity, 32),
                AppUtils.dip2px(activity, 32));
        lp.setMargins(margin, margin, margin, margin);
        // Old circles are cleared so that repeated calls don't stack them. With a null or empty
        // list nothing is added and the score text keeps its layout value; the same guard keeps
        // the division below from dividing by zero.
        llIndicator.removeAllViews();
        if (questions != null && questions.size() > 0) {
            int correctCount = 0;
            for (int i = 0; i < questions.size(); i++) {
                OnlineQuestion onlineQuestion = questions.get(i);
                final TextView tv = new TextView(activity);
                tv.setMinWidth(0);
                tv.setMinHeight(0);
                // Labels are 1-based for display, while the tag and the index passed to the
                // activity stay 0-based.
                tv.setText(String.valueOf(i + 1));
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tv.setTextColor(Color.WHITE);
                tv.setTag(i);
                // The stored right answer is decrypted first and then compared as text with the
                // user's recorded result.
                if (TextUtils.decrypt("YOUR_ENCRYPTION_KEY", onlineQuestion.getRightAnswer())
                        .equals(onlineQuestion.getResult())) {
                    correctCount++;
                    tv.setBackgroundResource(R.drawable.aiword_selector_circle_green);
                } else {
                    tv.setBackgroundResource(R.drawable.aiword_selector_circle_red);
                }
                final int index = i;
                tv.setOnClickListener((view) -> {
                    // 点击题目列表查看解析信息
                    Intent intent = new Intent(activity, OnlineQuestionExplainActivity.class);
                    Bundle bundle = new Bundle();
                    // The list is cast to Serializable, so the List given to the constructor must
                    // be a Serializable implementation at runtime; otherwise the cast throws
                    // ClassCastException when a circle is tapped.
                    bundle.putSerializable(OnlineQuestionExplainActivity.KEY_QALIST, (Serializable) questions);
                    intent.putExtras(bundle);
                    intent.putExtra("param_2", index);
                    activity.startActivity(intent);
                });
                llIndicator.addView(tv, lp);
            }
            // Integer division truncates: 2 correct out of 3 gives 200 / 3 = 66, and 3 of 3 gives
            // 100.
            int score = correctCount * 100 / questions.size();
            tvScore.setText(String.valueOf(score));
        }
    }

    @Override
    public int getContentView() {
        return R.layout.view_online_question_result;
    }
}

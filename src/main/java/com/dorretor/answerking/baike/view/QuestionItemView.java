/*
 * Renders one answered question for a review list: the question with its point label, up to four
 * options with the right one in green, an icon showing whether the stored result matched the right
 * answer, and the explanation. initView must run before setData, because only initView inflates
 * the layout and fills the view fields that setData writes to.
 */
package com.dorretor.answerking.baike.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.util.L;
import com.brinotia.base.util.StringUtil;
import com.dorretor.answerking.R;
import com.dorretor.answerking.baike.model.BaikeItem;

public class QuestionItemView extends RelativeLayout {
     TextView tvQuestion;
     TextView tvAnswer1;
     TextView tvAnswer2;
     TextView tvAnswer3;
     TextView tvAnswer4;
     ImageView ivIcon;
     TextView tvJieShi;
    private Context context;
    private int position;

    public QuestionItemView(Context context) {
        super(context);
        this.context = context;
    }

    public QuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public QuestionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * itemHeight is only logged; the layout is inflated and attached to this view, then its
     * children are cached in the fields.
     */
    public void initView(int position, int itemHeight) {
        L.d(" initView position=" + position + "  itemheight=" + itemHeight);
        this.position = position;
        View view = LayoutInflater.from(context).inflate(R.layout.item_questionlist, this, true);
        tvQuestion = view.findViewById(R.id.tv_question);
        tvAnswer1 = view.findViewById(R.id.tv_answer1);
        tvAnswer2 = view.findViewById(R.id.tv_answer2);
        tvAnswer3 = view.findViewById(R.id.tv_answer3);
        tvAnswer4 = view.findViewById(R.id.tv_answer4);
        ivIcon = view.findViewById(R.id.iv_icon);
        tvJieShi = view.findViewById(R.id.tv_jieshi);
    }

    public void setData(BaikeItem item) {
        if (item == null) {
            return;
        }
        // For point 3 and question "X" the text reads "【3】问题：X".
        tvQuestion.setText("【" + item.getPoint() + "】问题：" + item.getQuestion());
        // All four options go back to black first, so only the current item's right option ends up
        // green whatever an earlier call left.
        tvAnswer1.setTextColor(Color.BLACK);
        tvAnswer2.setTextColor(Color.BLACK);
        tvAnswer3.setTextColor(Color.BLACK);
        tvAnswer4.setTextColor(Color.BLACK);
        // The letter match ignores case, so "b" or "B" marks the second option; any other value
        // leaves all four black.
        if ("A".equalsIgnoreCase(item.getRightAnswer())) {
            tvAnswer1.setTextColor(Color.GREEN);
        } else if ("B".equalsIgnoreCase(item.getRightAnswer())) {
            tvAnswer2.setTextColor(Color.GREEN);
        } else if ("C".equalsIgnoreCase(item.getRightAnswer())) {
            tvAnswer3.setTextColor(Color.GREEN);
        } else if ("D".equalsIgnoreCase(item.getRightAnswer())) {
            tvAnswer4.setTextColor(Color.GREEN);
        }
        tvAnswer1.setText("A." + item.getAnswerA());
        tvAnswer2.setText("B." + item.getAnswerB());
        if (!StringUtil.isEmpty(item.getAnswerC())) {
            tvAnswer3.setText("C." + item.getAnswerC());
            tvAnswer3.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the hidden option's space in the layout.
            tvAnswer3.setVisibility(INVISIBLE);
        }
        // This check runs last and sets option C's visibility again: with D present, C and D are
        // both shown; with D empty, both are hidden, whatever the C check decided above.
        if (!StringUtil.isEmpty(item.getAnswerD())) {
            tvAnswer3.setText("C." + item.getAnswerC());
            tvAnswer3.setVisibility(VISIBLE);
            tvAnswer4.setText("D." + item.getAnswerD());
            tvAnswer4.setVisibility(VISIBLE);
        } else {
            tvAnswer3.setVisibility(INVISIBLE);
            tvAnswer4.setVisibility(INVISIBLE);
        }
        // Uses exact, case-sensitive equality, unlike the letter match above.
        if (item.getRightAnswer().equals(item.getResult())) {
            ivIcon.setImageResource(R.drawable.icon_gameright);
        } else {
            ivIcon.setImageResource(R.drawable.icon_gamewrong);
        }
        // An empty explanation shows "解释：无" instead of a blank label.
        if (StringUtil.isEmpty(item.getExplain())) {
            tvJieShi.setText("解释：无");
        } else {
            tvJieShi.setText("解释：" + item.getExplain());
        }
    }


}

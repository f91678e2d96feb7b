/*
 * A read-only ViewPager adapter that renders a whole question review as one HTML page per item,
 * shown in a WebView. The page contains a header with grade, subject and point, then the decrypted
 * question and its options. It ends with the user's answer, colored by correctness, the correct
 * answer and an optional explanation. There are no inputs or listener; bind appends the WebView to
 * the inflated root, and destroyItem destroys it.
 */
package com.dorretor.answerking.question.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.brinotia.base.util.StringUtil;
import com.brinotia.base.util.TextUtils;
import com.dorretor.answerking.R;
import com.dorretor.answerking.question.model.OnlineQuestion;

import java.util.ArrayList;
import java.util.List;

public class OnlineQuestionExplainAdapter extends PagerAdapter {

    private List<OnlineQuestion> mData;

    private Activity activity;

    public OnlineQuestionExplainAdapter(Activity activity) {
        this.activity = activity;
        mData = new ArrayList<>();
    }

    public void addCardItem(OnlineQuestion cardItem) {
        mData.add(cardItem);
    }

    public void clearAll() {
        mData.clear();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The root is cast to LinearLayout because bind appends the WebView to it directly, and
        // destroyItem reads it back as child 0.
        LinearLayout view = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_online_question_card, container, false);
        container.addView(view);
        bind(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The page's WebView, its only child, goes with it.
        ((WebView) ((LinearLayout) object).getChildAt(0)).destroy();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    private void bind(int position, LinearLayout container) {
        OnlineQuestion onlineQuestion = mData.get(position);
        WebView webView = new WebView(this.activity);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDatabaseEnabled(true);
        // The cache and database settings match the answering adapter: both paths point at
        // cacheDir/webcache, and app cache is off.
        String dir = this.activity.getCacheDir().getAbsolutePath() + "/webcache";
        webSettings.setAppCachePath(dir);
        webSettings.setDatabasePath(dir);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(110);
        webView.clearCache(true);
        webView.clearHistory();
        webView.requestFocus();
        webView.setHorizontalScrollBarEnabled(false);//去掉WebView的滚动条
        webView.setVerticalScrollBarEnabled(false);//去掉WebView的滚动条
        String htmlContent = generateContent(onlineQuestion);
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        // The WebView is attached after loading has been started; as the root's only child, it is
        // the one destroyItem destroys.
        container.addView(webView);
    }

    private String generateContent(OnlineQuestion question) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<html><style>img{vertical-align:middle;max-width:360px !important;}</style><section>");
        // The header is built as "[grade·subject-point]". The names come from the Grade and Kemu
        // lookups by id, and the point is appended as it is.
        stringBuffer.append("[" + OnlineQuestion.Grade.getById(question.getGrade()).getName() + "·" + OnlineQuestion.Kemu.getById(question.getKeMu()).getName() + "-" + question.getPoint() + "]");

        stringBuffer.append("<br/>");
        stringBuffer.append(TextUtils.decrypt("PoJie@4QuanJia", question.getQuestion()));
        // The option texts are appended as they are, unlike the question body and the right
        // answer, which are decrypted.
        stringBuffer.append("<br />" + question.getAnswerA());
        stringBuffer.append("<br />" + question.getAnswerB());
        if (!StringUtil.isEmpty(question.getAnswerC())) {
            stringBuffer.append("<br />" + question.getAnswerC());
        }
        if (!StringUtil.isEmpty(question.getAnswerD())) {
            stringBuffer.append("<br />" + question.getAnswerD());
        }

        stringBuffer.append("<br />");
        // The decrypted right answer is compared with the stored result by exact string equality.
        // For example, "B" against a result of "B" gives a green line, and against "C" a red one.
        // An empty result adds no "my answer" line at all.
        String rightAnswer = TextUtils.decrypt("PoJie@4QuanJia", question.getRightAnswer());
        if (!StringUtil.isEmpty(question.getResult())) {
            if (rightAnswer.equals(question.getResult())) {
                stringBuffer.append("<br/>我的答案：<font color='#149941'>" + question.getResult() + "</font>");
            } else {
                stringBuffer.append("<br/>我的答案：<font color='#FF0000'>" + question.getResult() + "</font>");
            }

        }
        // The correct answer is always shown, whether or not the user answered.
        stringBuffer.append("<br />正确答案：" + rightAnswer);
        if (!StringUtil.isEmpty(question.getExplain())) {
            stringBuffer.append("<br />【解析】");
            stringBuffer.append(question.getExplain());
        }
        stringBuffer.append("</section></html>");
        return stringBuffer.toString();
    }
}

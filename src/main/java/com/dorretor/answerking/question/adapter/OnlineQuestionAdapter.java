/*
 * A ViewPager adapter that shows one OnlineQuestion per page: the question body in a WebView and
 * its answer options as radio buttons. bind creates a new WebView for each page and adds it to
 * ll_online_question, and destroyItem destroys that same WebView when the page leaves the pager.
 * Options A and B are always shown, while C and D appear only when their text is non-empty.
 * Tapping an option stores its letter on the question and then passes the question to the
 * listener.
 */
package com.dorretor.answerking.question.adapter;

import android.app.Activity;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.brinotia.base.interfaces.CallbackListener;
import com.brinotia.base.util.AppUtils;
import com.brinotia.base.util.StringUtil;
import com.brinotia.base.util.TextUtils;
import com.dorretor.answerking.R;
import com.dorretor.answerking.question.model.OnlineQuestion;

import java.util.ArrayList;
import java.util.List;

public class OnlineQuestionAdapter extends PagerAdapter {

    /**
     * Used as the Context for each WebView and RadioButton, and also for resources, the cache
     * directory and dp-to-px conversion.
     */
    private Activity activity;

    /**
     * Pages in order: getCount reports its size and instantiateItem reads the item at each
     * position.
     */
    private List<OnlineQuestion> mData;

    /**
     * May be null; an option click calls it with the question and a fixed position of 0.
     */
    private CallbackListener<OnlineQuestion> listener;

    public OnlineQuestionAdapter(Activity activity, CallbackListener<OnlineQuestion> listener) {
        this.activity = activity;
        this.listener = listener;
        mData = new ArrayList<>();
    }

    /**
     * Neither this method nor clearAll calls notifyDataSetChanged, so the pager only sees the new
     * count after the caller notifies it.
     */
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
        // The view is inflated without attaching it, then added by hand, because a PagerAdapter
        // must add its own page views. The returned view is also the key that isViewFromObject
        // compares.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_online_question, container, false);
        container.addView(view);
        bind(mData.get(position), view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The page's WebView, the only child of ll_online_question, goes with it.
        LinearLayout questionLayout = ((View) object).findViewById(R.id.ll_online_question);
        ((WebView) questionLayout.getChildAt(0)).destroy();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    private void bind(final OnlineQuestion onlineQuestion, View view) {
        // A new WebView is made for every page instantiation and is never reused across pages.
        WebView webView = new WebView(this.activity);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDatabaseEnabled(true);
        // The database path and the app-cache path both point at cacheDir/webcache. App cache is
        // turned off just below, so only the database uses that path.
        String dir = this.activity.getCacheDir().getAbsolutePath() + "/webcache";
        webSettings.setAppCachePath(dir);
        webSettings.setDatabasePath(dir);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(110);
        // 在view上添加一个WebView控件
        LinearLayout parent = view.findViewById(R.id.ll_online_question);
        parent.addView(webView);
        // Passing true also deletes the WebView's disk cache files, not only the in-memory cache.
        webView.clearCache(true);
        webView.clearHistory();
        webView.requestFocus();
        webView.setHorizontalScrollBarEnabled(false);//去掉WebView的滚动条
        webView.setVerticalScrollBarEnabled(false);//去掉WebView的滚动条
        String htmlContent = generateContent(onlineQuestion);
        // The base URL is null, so relative links inside the question HTML have nothing to resolve
        // against.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        int margin = AppUtils.dip2px(activity, 2);
        LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        optionParams.setMargins(margin, margin, margin, margin);
        RadioGroup rgOption = view.findViewById(R.id.rg_online_answer);
        // Each option goes into the RadioGroup with 2dp margins on all sides. A question therefore
        // shows 2, 3 or 4 options, depending on whether C and D are empty.
        RadioButton rbA = buildOption(onlineQuestion, "A", onlineQuestion.getAnswerA());
        rgOption.addView(rbA, optionParams);
        RadioButton rbB = buildOption(onlineQuestion, "B", onlineQuestion.getAnswerB());
        rgOption.addView(rbB, optionParams);
        if (!StringUtil.isEmpty(onlineQuestion.getAnswerC())) {
            RadioButton rbC = buildOption(onlineQuestion, "C", onlineQuestion.getAnswerC());
            rgOption.addView(rbC, optionParams);
        }
        if (!StringUtil.isEmpty(onlineQuestion.getAnswerD())) {
            RadioButton rbD = buildOption(onlineQuestion, "D", onlineQuestion.getAnswerD());
            rgOption.addView(rbD, optionParams);
        }
    }

    private RadioButton buildOption(final OnlineQuestion onlineQuestion, final String answer, String answerContent) {
        RadioButton radioButton = new RadioButton(activity);
        // The option text is parsed as HTML, so markup in the answer renders as styled text. The
        // tag keeps the bare letter.
        radioButton.setText(Html.fromHtml(answerContent));
        radioButton.setTag(answer);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        radioButton.setTextColor(activity.getResources().getColorStateList(R.color.headking_answer_font_color));
        int padding = AppUtils.dip2px(activity, 8);
        radioButton.setPadding(padding, padding, padding, padding);
        radioButton.setOnClickListener((view) -> {
            // The letter is written to the question before the listener runs, so the listener
            // already sees the new result.
            onlineQuestion.setResult(answer);
            if (listener != null) {
                listener.select(onlineQuestion, 0);
            }
        });
        return radioButton;
    }

    /**
     * Wraps the decrypted question text in a section element, with a style that caps images at
     * 360px wide and centres them vertically on the text line.
     */
    public static String generateContent(OnlineQuestion question) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<html><style>img{vertical-align:middle;max-width:360px !important;}</style><section>");
        stringBuffer.append(TextUtils.decrypt("PoJie@4QuanJia", question.getQuestion()));
        stringBuffer.append("</section></html>");
        return stringBuffer.toString();
    }
}

/*
 * Runs one online quiz round: it fetches five questions for a term and subject, pages through
 * them, makes sure every question is answered, then shows a result view and reports the answers.
 * onCreate reads the term id and subject from the intent and calls fetchQuestion, whose callback
 * fills the shared questions list and calls showQuestion. Answering a question advances index and
 * posts a delayed message that handleMsg turns into a page change. The resultable flag is set by
 * each successful fetch and cleared by showGameOver, so results are shown and reported once per
 * round.
 */
package com.dorretor.answerking.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.brinotia.base.api.AiwordCallback;
import com.brinotia.base.api.EmptyCallback;
import com.brinotia.base.component.AiwordDialog;
import com.brinotia.base.component.ShareDialog;
import com.brinotia.base.model.BaseResponse;
import com.brinotia.base.util.AiwordUtils;
import com.brinotia.base.util.StringUtil;
import com.brinotia.base.util.TextUtils;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.base.util.net.BaseHttpUtil;
import com.dorretor.answerking.R;
import com.dorretor.answerking.activity.MyBaseActivity;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.api.StudyInterface;
import com.dorretor.answerking.dialog.HandWrittingDialog;
import com.dorretor.answerking.dialog.SelectGradeDialog;
import com.dorretor.answerking.model.Constants;
import com.dorretor.answerking.model.InfoBean;
import com.dorretor.answerking.question.adapter.OnlineQuestionAdapter;
import com.dorretor.answerking.question.model.OnlineQuestion;
import com.dorretor.answerking.question.view.QuestionAnswerResultView;
import com.dorretor.answerking.service.SyncDataService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;

public class OnlineQuestionAnswerActivity extends MyBaseActivity {

    public static final int WHAT_SHOW_INDEX_QUESTION = 1000;
    private ViewPager mViewPager;
    protected List<OnlineQuestion> questions;
    private int kemu;
    private int gradeId;
    private OnlineQuestionAdapter mCardAdapter;
    private Button btnAnswer;
    /**
     * Position of the page in view; written by the answer callback and the page listener, and read
     * by the header, share and delayed page change.
     */
    protected int index = 0;
    /**
     * Counts extra fetch attempts in the current round; reset on success and by showRetry.
     */
    protected int retryFetch = 0;
    protected boolean resultable = false;
    protected QuestionAnswerResultView resultView;
    protected HandWrittingDialog handWrittingDialog;


    protected void initView(){
        mViewPager = findViewById(R.id.vp_content);
        btnAnswer = findViewById(R.id.btn_submit_answer);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_online_question_new;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // param_1 is a UserGrade id (default 9, GRADE81), not a school year; fetchQuestion splits
        // it into grade and season.
        gradeId = getIntent().getIntExtra("param_1",9);
        kemu = getIntent().getIntExtra("param_2",0);
        initView();
        fetchQuestion();
    }

    protected void showGameOver(){
        // Guard so a second submit in the same round shows no second result view and sends no
        // second report.
        if(!resultable) return;
        checkAnswer();
        resultView = new QuestionAnswerResultView(OnlineQuestionAnswerActivity.this,findViewById(R.id.ll_dialog),questions,videoManager);
        resultView.show();
        reportStatistic();
        resultable = false;
    }

    /**
     * Hook that runs just before the result view is built; empty here.
     */
    protected void checkAnswer(){}

    public void showCheckResult(View view){
        // Stops at the first unanswered question, moves the pager to it and warns, so results only
        // appear once all are answered.
        if(questions == null || questions.size()<=0) return ;
        for(int i=0;i<questions.size();i++){
            OnlineQuestion qa = questions.get(i);
            if(StringUtil.isEmpty(qa.getResult())){
                mViewPager.setCurrentItem(i);
                ToastUtil.showSystemLongToast(getApplicationContext(),"请选择答案！");
                return;
            }
        }
        // Greyed and made unclickable so the round cannot be submitted twice.
        btnAnswer.setBackgroundResource(R.drawable.aiword_selector_round_light_grey);
        btnAnswer.setClickable(false);
        showGameOver();
    }

    protected void showQuestion(){
        if(questions==null) return;
        btnAnswer.setClickable(true);
        mCardAdapter = new OnlineQuestionAdapter(this,(question,position)->{
            // On the last question index stays put and no page change is posted; only the button
            // state is refreshed.
            if(index<questions.size()-1) {
                index += 1;
                OnlineQuestionAnswerActivity.this.handler.sendEmptyMessageDelayed(WHAT_SHOW_INDEX_QUESTION,500);
            }
            checkAnswerButtonState();
        });
        for(OnlineQuestion question : questions){
            mCardAdapter.addCardItem(question);
        }

        mViewPager.setAdapter(mCardAdapter);
        // With five questions a limit of 5 keeps every page created, so the child count check in
        // handleMsg covers every page.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setCurrentItem(index);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps index in step with swipes, so the next auto-advance starts from the page
                // in view.
                OnlineQuestionAnswerActivity.this.index = position;
                showQuestionInfo(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        showQuestionInfo(index);
        checkAnswerButtonState();
    }

    protected void showQuestionInfo(int index){
        if(questions==null || questions.size()<=index) return;
        OnlineQuestion question = questions.get(index);
        OnlineQuestion.Grade grade = OnlineQuestion.Grade.getById(question.getGrade());
        OnlineQuestion.Kemu kemu = OnlineQuestion.Kemu.getById(question.getKeMu());
        String title = grade.getName()+"·"+kemu.getName();
        setHeaderText(title);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        if(msg.what==WHAT_SHOW_INDEX_QUESTION){
            // The 500 ms delay gives the answer feedback time to show before the page turns; the
            // check skips an index past the pages held by the pager.
            if(mViewPager!=null && index<mViewPager.getChildCount()) {
                mViewPager.setCurrentItem(index);
            }
        }
    }

    private void checkAnswerButtonState(){
        // Greyed first so an empty or null list leaves the button grey; it turns to the theme
        // style only when every question has a result.
        btnAnswer.setBackgroundResource(R.drawable.aiword_selector_round_light_grey);
        if(questions == null || questions.size()<=0) return ;
        boolean finish = true;
        for(OnlineQuestion question : questions){
            if(StringUtil.isEmpty(question.getResult())) {
                finish = false;
                break;
            }
        }
        if(finish){
            btnAnswer.setBackgroundResource(R.drawable.aiword_selector_round_theme);
        }else{
            btnAnswer.setBackgroundResource(R.drawable.aiword_selector_round_light_grey);
        }
    }

    @Override
    protected void initTheme() {
        AiwordUtils.setStatusBarTransparent(this,true);
    }

    protected void fetchQuestion(){
        // Without a network this returns after showing a tip, so a retried call ends here too
        // without counting further attempts.
        if(!BaseHttpUtil.isNetConnected(context)){
            disMissLoadingDialog();
            AiwordDialog.showTipDialog(this, getString(R.string.dialog_title), "需要连接网络才能获取到题目，你当前未联网，请联网后再试。");
            return;
        }
        if(questions==null){
            questions = new ArrayList<>();
        }
        // Cleared before each request so a retry does not add to questions from an earlier, short
        // response.
        questions.clear();
        InfoBean bean = SyncDataService.getInstance().getInfoBean(OnlineQuestionAnswerActivity.this);
        // Unknown ids fall back to GRADE81, so the request always carries a valid year and season.
        SelectGradeDialog.UserGrade grade = SelectGradeDialog.UserGrade.getById(gradeId);
        Map<String,String> params = new HashMap<>();
        params.put("keMu",String.valueOf(kemu));
        params.put("grade",String.valueOf(grade.getGrade()));
        params.put("season",String.valueOf(grade.getSeason()));
        params.put("deviceId",bean.getDeviceId());
        // Asks for five questions; the success check below rejects any response with fewer.
        params.put("pageSize","5");
        showLoadingDialog();
        Retrofit retrofit = HttpUrlConfig.buildRankServer();
        Call<BaseResponse<List<OnlineQuestion>>> call = retrofit.create(StudyInterface.class).fetchQuestions(params);
        call.enqueue(new AiwordCallback<BaseResponse<List<OnlineQuestion>>>() {
            @Override
            public void onSuccess(BaseResponse<List<OnlineQuestion>> response) {
                List<OnlineQuestion> questionList = response.getResult();
                // A null or short list is handled like a failure, so a round never starts with
                // fewer than five questions.
                if(questionList==null || questionList.size()<5){
                    retry();
                    return;
                }
                retryFetch = 0;
                questions.addAll(questionList);
                resultable = true;
                showQuestion();
                disMissLoadingDialog();
            }

            @Override
            public void onFailed(String errorMsg) {
                retry();
            }
        });

    }
    private void retry(){
        // The count goes up right after the call starts, before its asynchronous reply arrives.
        // Tracing failures: attempts at counts 0, 1 and 2 fetch again, and at 3 the activity
        // closes, so one initial request plus three retries.
        if(retryFetch < 3){
            fetchQuestion();
            retryFetch++;
        }else {
            disMissLoadingDialog();
            ToastUtil.showSystemLongToast(getApplicationContext(),"加载题目失败，请稍候再试。");
            finish();
        }
    }
    public void showShareQuestion(View view){
        if(index<0 || questions == null || index>=questions.size()) return;
        // Puts the uuid of the question in view in place of the QID token of the template.
        String shareUrl = Constants.ONLINE_QUESTION_SHARE.replaceAll("QID",questions.get(index).getUuid());
        ShareDialog shareDialog = new ShareDialog(activity,getStringResource(R.string.app_name)+"-同步答题", "我在《"+getStringResource(R.string.app_name)+"》发现一道宝藏题目，你知道答案吗？", shareUrl);
        shareDialog.show();
    }

    public void showHandWrite(View view){
        // The panel is looked up and kept in the field so the back key can close it later.
        handWrittingDialog = findViewById(R.id.ll_handwritting);
        handWrittingDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
            // Back closes a visible handwriting panel and consumes the key instead of leaving the
            // screen.
            if(handWrittingDialog!=null && handWrittingDialog.getVisibility()==View.VISIBLE){
                handWrittingDialog.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode,event);
    }

    protected int checkRight(String result,String rightAnswer){
        // Returns 1 or 0 for the report; the match ignores case, so "a" against "A" counts as
        // right, and an empty answer on either side counts as wrong.
        if(StringUtil.isEmpty(result) || StringUtil.isEmpty(rightAnswer)) return 0;
        return result.equalsIgnoreCase(rightAnswer) ? 1 : 0;
    }
    protected void reportStatistic(){
        String keMus = "";
        String rights = "";
        String UUIDs = "";
        String grades = "";
        String answers = "";
        for(OnlineQuestion question : questions){
            // The stored right answer is decrypted before comparing with the user's result.
            String rightAnswer = TextUtils.decrypt("ANSWER_DECRYPT_KEY", question.getRightAnswer());
            // The first question starts each list and later ones are appended after a comma,
            // giving parallel lists in question order, such as rights "1,0,1" for three questions.
            if(StringUtil.isEmpty(UUIDs)){
                UUIDs = question.getUuid();
                keMus = String.valueOf(question.getKeMu());
                rights = String.valueOf(checkRight(question.getResult(),rightAnswer));
                grades = String.valueOf(question.getGrade());
                answers = question.getResult();
            }else{
                UUIDs += ","+question.getUuid();
                keMus += ","+question.getKeMu();
                rights += ","+checkRight(question.getResult(),rightAnswer);
                grades += ","+question.getGrade();
                answers += ","+question.getResult();
            }
        }
        // The subject list goes under the key "obtain"; the reply is not handled.
        Map<String,String> params = new HashMap<>();
        InfoBean bean = SyncDataService.getInstance().getInfoBean(OnlineQuestionAnswerActivity.this.getApplicationContext());
        params.put("deviceId",bean.getDeviceId());
        params.put("uuids",UUIDs);
        params.put("obtain",keMus);
        params.put("rights",rights);
        params.put("grade",grades);
        params.put("answers",answers);
        Retrofit retrofit = HttpUrlConfig.buildRankServer();
        Call<BaseResponse> call = retrofit.create(StudyInterface.class).reportStatistic(params);
        call.enqueue(new EmptyCallback());
    }

    public void showQuestionDetail(View view){
        Intent intent = new Intent(activity,OnlineQuestionExplainActivity.class);
        Bundle bundle = new Bundle();
        // The cast works because questions is only ever set to an ArrayList, in fetchQuestion.
        bundle.putSerializable(OnlineQuestionExplainActivity.KEY_QALIST,(Serializable) questions);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void showRetry(View view){
        // Disabled so a repeated tap cannot start overlapping fetches; the list, index and retry
        // counter reset before the new round.
        view.setEnabled(false);
        questions.clear();
        index = 0;
        retryFetch = 0;
        fetchQuestion();
        if(resultView!=null) resultView.dismiss();
    }

    public void showDouble(View view){
        // videoManager comes from the base activity and was also handed to the result view; the
        // button hides after one use.
        videoManager.show();
        view.setVisibility(View.GONE);
    }
}

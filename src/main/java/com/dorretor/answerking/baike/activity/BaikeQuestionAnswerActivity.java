/*
 * Runs a quiz round: it requests PAGE_SIZE questions for a category from the rank server, shows
 * them one at a time, scores each tap and ends with a summary dialog that also reports totals.
 * Control runs fetchQuestion → showQuestion → an answer handler → showResultOption. That last step
 * posts a delayed message, and handleMsg then advances index and calls showQuestion again. Once
 * index passes the last question, showQuestion opens showGameOver. questions, index, correct and
 * resultable are shared by all these steps. resultable is set by a successful fetch and cleared
 * once the summary runs.
 */
package com.dorretor.answerking.baike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.base.api.AiwordCallback;
import com.brinotia.base.api.EmptyCallback;
import com.brinotia.base.component.AiwordDialog;
import com.brinotia.base.component.ShareDialog;
import com.brinotia.base.interfaces.IntegerListener;
import com.brinotia.base.model.BaseResponse;
import com.brinotia.base.player.WarningToneUtil;
import com.brinotia.base.util.AiwordUtils;
import com.brinotia.base.util.StringUtil;
import com.brinotia.base.util.TextUtils;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.base.util.net.BaseHttpUtil;
import com.dorretor.answerking.R;
import com.dorretor.answerking.activity.MyBaseActivity;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.baike.api.BaikeInterface;
import com.dorretor.answerking.baike.model.BaikeItem;
import com.dorretor.answerking.baike.view.GameOverViewDialog;
import com.dorretor.answerking.dialog.HandWrittingDialog;
import com.dorretor.answerking.model.Constants;
import com.dorretor.answerking.question.activity.OnlineQuestionExplainActivity;
import com.dorretor.answerking.question.view.QuestionAnswerResultView;
import com.dorretor.answerking.service.SyncDataService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaikeQuestionAnswerActivity extends MyBaseActivity {
    protected TextView tvQuestion,tvAnswerA,tvAnswerB,tvAnswerC,tvAnswerD,tvCategory,tvIndex;
    protected List<BaikeItem> questions;
    protected ImageView ivResult;
    protected QuestionAnswerResultView resultView;
    private ScaleAnimation resultScaleAnimation;
    private WarningToneUtil warningToneUtil;
    protected GameOverViewDialog gameOverViewDialog;
    /**
     * Serves as both the requested page size and the minimum accepted, so a response with fewer
     * items is treated like a failure and retried.
     */
    public static final int PAGE_SIZE=6;
    /**
     * Correct answers in the current round; reset to 0 on every successful fetch.
     */
    protected int correct=0;
    /**
     * Zero-based position of the shown question; reaching questions.size() marks the end of the
     * round in showQuestion.
     */
    protected int index=0;
    /**
     * Lets the summary and the statistics report run at most once per loaded round.
     */
    protected boolean resultable=false;
    protected HandWrittingDialog handWrittingDialog;
    /**
     * Retries used so far; reset to 0 by a successful fetch or by showRetry.
     */
    protected int retryFetch=0;
    private String category;
    public static final int WHAT_SHOW_INDEX_QUESTION=1000;
    protected void initView(){
        // Of the four loaded tones, this class plays only answerright and answerwrong.
        warningToneUtil=new WarningToneUtil(activity,R.raw.answerright,R.raw.click,R.raw.money,R.raw.answerwrong);
        gameOverViewDialog=new GameOverViewDialog(this);
        tvQuestion=findViewById(R.id.tv_baike_question);
        tvAnswerA=findViewById(R.id.tv_baike_answerA);
        tvAnswerB=findViewById(R.id.tv_baike_answerB);
        tvAnswerC=findViewById(R.id.tv_baike_answerC);
        tvAnswerD=findViewById(R.id.tv_baike_answerD);
        tvCategory=findViewById(R.id.tv_baike_point);
        tvIndex=findViewById(R.id.tv_baike_index);
        ivResult=findViewById(R.id.iv_baike_question_result);
        // Scales from 3x down to 1x around the view's centre over 300 ms. A 40dp icon is first
        // drawn at 120dp and shrinks back, and with fill-after off the view returns to its layout
        // state afterwards.
        resultScaleAnimation=new ScaleAnimation(3f,1f,3f,1f, Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        resultScaleAnimation.setFillAfter(false);
        resultScaleAnimation.setDuration(300);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty "param_1" extra falls back to the first entry of
        // Constants.BAIKE_TITLE.
        category=getIntent().getStringExtra("param_1");
        if (StringUtil.isEmpty(category)){
            category= Constants.BAIKE_TITLE[0];
        }
        // Views must exist before fetching, because a successful response immediately calls
        // showQuestion.
        initView();
        fetchQuestion();
    }
    protected void showGameOver(){
        // Skips when no round is loaded or its summary was already shown, for example when
        // check-result is tapped twice.
        if (!resultable){
            return;
        }
        String content="恭喜你完成本次答题\n回答正确："+correct+"题";
        GameOverViewDialog.GameOverDialogParam gameOverDialogParam=gameOverViewDialog.new GameOverDialogParam();
        gameOverDialogParam.isPassed=true;
        gameOverDialogParam.title="答题完成";
        gameOverDialogParam.content=content;
        gameOverDialogParam.submitBtnText="继续测试";
        gameOverDialogParam.cancelBtnText="休息一下";
        gameOverDialogParam.shareBtnText="炫耀一下";
        // Dialog codes: 1 starts a new round, 2 leaves the activity, 3 shows the video, 4 opens
        // the explanation list.
        gameOverViewDialog.showDialogView(gameOverDialogParam, false, new IntegerListener() {
            @Override
            public void select(int result) {
                switch (result){
                    case 1:
                        //继续
                        fetchQuestion();
                        gameOverViewDialog.dismiss();
                        break;
                    case 2:
                        //取消---离开挑战Activity
                        gameOverViewDialog.dismiss();
                        finish();
                        break;
                    case 3:
                        //炫耀
                        videoManager.show();
                        break;
                    case 4:
                        //查看题目解析
                        startToQAListActivity();
                        break;
                }
            }
        });
        // Reports first, then clears the flag, so later calls in this round do nothing.
        reportStatistic();
        resultable=false;
    }
    private void startToQAListActivity(){
        Intent intent=new Intent(activity,BaikeQuestionOnlineExplainActivity.class);
        Bundle bundle=new Bundle();
        // The list, with each item's chosen answer, is sent under "param_1", which is the key
        // BaikeQuestionOnlineExplainActivity reads.
        bundle.putSerializable("param_1",(Serializable)questions);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    public void showCheckResult(View view){
        // Only blocks the case where nothing is loaded; showGameOver itself decides whether the
        // summary is still due.
        if (questions==null||questions.size()<=0){
            return;
        }
        showGameOver();
    }
    protected void showQuestion(){
        if (questions==null) return;
        // After the sixth of six answers, handleMsg sets index to 6, which lands here.
        if (index>=questions.size()){
            //当前数据已经到达最后一题
            showGameOver();
            return;
        }
        //重置答案背景
        tvAnswerA.setBackgroundResource(R.drawable.aiword_selector_rect_border_light_grey);
        tvAnswerB.setBackgroundResource(R.drawable.aiword_selector_rect_border_light_grey);
        tvAnswerC.setBackgroundResource(R.drawable.aiword_selector_rect_border_light_grey);
        tvAnswerD.setBackgroundResource(R.drawable.aiword_selector_rect_border_light_grey);
        // Re-enables the options that showResultOption locked for the previous question.
        tvAnswerA.setClickable(true);
        tvAnswerB.setClickable(true);
        tvAnswerC.setClickable(true);
        tvAnswerD.setClickable(true);
        ivResult.setVisibility(View.GONE);
        BaikeItem questionItem=this.questions.get(index);
        tvCategory.setText(questionItem.getPoint());
        // One-based counter, e.g. index 2 of 6 shows "3 / 6".
        tvIndex.setText(String.valueOf(index+1)+" / "+questions.size());
        // Question text arrives encrypted and is decrypted before display, while options are shown
        // as received.
        tvQuestion.setText(TextUtils.decrypt("YOUR_DECRYPT_KEY",questionItem.getQuestion()));
        tvAnswerA.setText("A. "+questionItem.getAnswerA());
        tvAnswerB.setText("B. "+questionItem.getAnswerB());
        // An empty option C hides both C and D even if D has text, so such items show only A and
        // B; D alone is hidden when only it is empty.
        if (StringUtil.isEmpty(questionItem.getAnswerC())){
            tvAnswerC.setVisibility(View.GONE);
            tvAnswerD.setVisibility(View.GONE);
        }else {
            tvAnswerC.setVisibility(View.VISIBLE);
            tvAnswerC.setText("C. "+questionItem.getAnswerC());
            if (StringUtil.isEmpty(questionItem.getAnswerD())){
                tvAnswerD.setVisibility(View.GONE);
            }else {
                tvAnswerD.setVisibility(View.VISIBLE);
                tvAnswerD.setText("D. "+questionItem.getAnswerD());
            }
        }
    }
    protected void showQuestionInfo(int index){
        if (questions!=null){
            if (questions.size()<=index){
                return;
            }
        }
    }
    @Override
    protected void initTheme() {
        AiwordUtils.setStatusBarTransparent(this,true);
    }
    @Override
    public boolean isFullScreen() {
        return false;
    }
    protected void fetchQuestion(){
        // The offline check comes before the list is cleared, so the current questions stay intact
        // and no retry follows.
        if (!BaseHttpUtil.isNetConnected(context)){
            disMissLoadingDialog();
            AiwordDialog.showTipDialog(this, getString(R.string.dialog_title),"需要连接网络才能获取到题目，你当前未联网，请联网后再试。");
            return;
        }
        if (questions==null){
            questions=new ArrayList<>();
        }
        // The existing list is emptied and refilled, so a new round never keeps old items.
        questions.clear();
        Map<String,String> params=new HashMap<>();
        params.put("point",category);
        params.put("pageSize",String.valueOf(PAGE_SIZE));
        showLoadingDialog();
        HttpUrlConfig.buildRankServer()
                .create(BaikeInterface.class)
                .fetchBaikeQuestions(params)
        .enqueue(new AiwordCallback<BaseResponse<List<BaikeItem>>>() {
            @Override
            public void onSuccess(BaseResponse<List<BaikeItem>> response) {
                List<BaikeItem> result=response.getResult();
                // Null or short results go through retry while the loading dialog stays up.
                if (result==null||result.size()<PAGE_SIZE){
                    retry();
                    return;
                }
                retryFetch=0;
                questions.addAll(result);
                // Success starts a new round: the summary is allowed again, position and score
                // return to 0, and the first question is shown.
                resultable=true;
                index=0;
                correct=0;
                showQuestion();
                disMissLoadingDialog();
            }

            @Override
            public void onFailed(String msg) {
                retry();
            }
        });
    }
    private void retry(){
        // With the counter at 0, 1 and 2 a new request is sent, so the first request plus three
        // retries make four attempts. At 3 the activity closes with a toast.
        if (retryFetch<3){
            fetchQuestion();
            retryFetch++;
        }else {
            disMissLoadingDialog();
            ToastUtil.showSystemLongToast(getApplicationContext(),"加载题目失败，请稍候再试。");
            finish();
        }
    }
    public void showShareQuestion(View view){
        // After the last answer index equals the list size, so sharing is ignored there.
        if (index<0||questions==null||index>=questions.size()) return;
        String url="http://share.example:18082/admin_study/client/headking/share.html?uuid=QID";
        // Puts the current question's uuid in place of the QID placeholder.
        url=url.replaceAll("QID",questions.get(index).getUuid());
        ShareDialog shareDialog=new ShareDialog(activity,getStringResource(R.string.app_name)+"-同步答题","我在《"+getStringResource(R.string.app_name)+"》发现一道宝藏题目，你知道答案吗？",url);
        shareDialog.show();
    }
    public void showHandWrite(View view){
        // Looks the panel up in the layout and keeps it, so onKeyDown can close it with Back.
        handWrittingDialog=findViewById(R.id.ll_handwritting);
        handWrittingDialog.show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides an open handwriting panel and consumes the event; only otherwise does it
        // reach the base class.
        if (keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()== KeyEvent.ACTION_DOWN){
            if (handWrittingDialog!=null && handWrittingDialog.getVisibility()==View.VISIBLE){
                handWrittingDialog.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode,event);
    }
    /**
     * Stores the chosen letter on the item before querying isAnswerCorrect, so the item keeps the
     * user's choice for reportStatistic and the explanation screens. Only a correct pick raises
     * the score. showAnswerB, C and D differ only in letter and view.
     */
    public void showAnswerA(View view){
        BaikeItem updateItem=questions.get(index);
        if (updateItem!=null){
            updateItem.setResult("A");
        }
        if (updateItem.isAnswerCorrect()){
            correct++;
            tvAnswerA.setBackgroundResource(R.drawable.aiword_selector_rect_green);
        }else {
            tvAnswerA.setBackgroundResource(R.drawable.aiword_selector_rect_red);
        }
        showResultOption(updateItem);
    }
    public void showAnswerB(View view){
        BaikeItem updateItem=questions.get(index);
        if (updateItem!=null){
            updateItem.setResult("B");
        }
        if (updateItem.isAnswerCorrect()){
            correct++;
            tvAnswerB.setBackgroundResource(R.drawable.aiword_selector_rect_green);
        }else {
            tvAnswerB.setBackgroundResource(R.drawable.aiword_selector_rect_red);
        }
        showResultOption(updateItem);
    }
    public void showAnswerC(View view){
        BaikeItem updateItem=questions.get(index);
        if (updateItem!=null){
            updateItem.setResult("C");
        }
        if (updateItem.isAnswerCorrect()){
            correct++;
            tvAnswerC.setBackgroundResource(R.drawable.aiword_selector_rect_green);
        }else {
            tvAnswerC.setBackgroundResource(R.drawable.aiword_selector_rect_red);
        }
        showResultOption(updateItem);
    }
    public void showAnswerD(View view){
        BaikeItem updateItem=questions.get(index);
        if (updateItem!=null){
            updateItem.setResult("D");
        }
        if (updateItem.isAnswerCorrect()){
            correct++;
            tvAnswerD.setBackgroundResource(R.drawable.aiword_selector_rect_green);
        }else {
            tvAnswerD.setBackgroundResource(R.drawable.aiword_selector_rect_red);
        }
        showResultOption(updateItem);
    }
    /**
     * Shared end of every answer handler: it locks the options, schedules the next question and
     * shows the right or wrong tone and icon.
     */
    protected void showResultOption(BaikeItem updatedItem){
        //不能重复点击
        tvAnswerA.setClickable(false);
        tvAnswerB.setClickable(false);
        tvAnswerC.setClickable(false);
        tvAnswerD.setClickable(false);
        // The highlighted option and result icon stay on screen for 2000 ms before handleMsg moves
        // on.
        handler.sendEmptyMessageDelayed(WHAT_SHOW_INDEX_QUESTION,2*1000);
        if (updatedItem.isAnswerCorrect()){
            warningToneUtil.play(R.raw.answerright);
            ivResult.setImageResource(R.drawable.icon_gameright);
        }else {
            warningToneUtil.play(R.raw.answerwrong);
            ivResult.setImageResource(R.drawable.icon_gamewrong);
        }
        ivResult.setVisibility(View.VISIBLE);
        // Restarts the scale-down each time, so the icon pops in for every answer.
        ivResult.startAnimation(resultScaleAnimation);
    }
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what){
            case WHAT_SHOW_INDEX_QUESTION:
                // Advances first, so after the final question showQuestion sees the end and opens
                // the summary.
                index++;
                showQuestion();
                break;
        }
    }
    /**
     * Totals are recounted from the items rather than taken from correct, and unanswered items
     * still count toward totalNum. For example, six items with four right answers send totalNum 6
     * and totalRight 4. The request is sent once and its reply is ignored.
     */
    protected void reportStatistic(){
        int totalCount=0;
        int totalRightCount=0;
        for (BaikeItem item:questions){
            if (item.isAnswerCorrect()){
                totalRightCount++;
            }
            totalCount++;
        }
        Map<String,String> params=new HashMap<>();
        params.put("deviceId",SyncDataService.getInstance().getInfoBean(getApplicationContext()).getDeviceId());
        params.put("timeStamp",String.valueOf(System.currentTimeMillis()));
        params.put("totalNum",String.valueOf(totalCount));
        params.put("totalRight",String.valueOf(totalRightCount));
        HttpUrlConfig.buildRankServer()
                .create(BaikeInterface.class)
                .reportStatistic(params)
                .enqueue(new EmptyCallback());
    }
    public void showQuestionDetail(View view){
        Intent intent=new Intent(activity, OnlineQuestionExplainActivity.class);
        Bundle bundle=new Bundle();
        // Passes the whole list under OnlineQuestionExplainActivity.KEY_QALIST.
        bundle.putSerializable(OnlineQuestionExplainActivity.KEY_QALIST,(Serializable) questions);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    public void showRetry(View view){
        // Disables the tapped view against repeat taps, then resets position and retry budget
        // before loading a new round.
        view.setEnabled(false);
        questions.clear();
        index=0;
        retryFetch=0;
        fetchQuestion();
        if (resultView!=null){
            resultView.dismiss();
        }
    }
    public void showDouble(View view){
        videoManager.show();
        // Hides the tapped view once the video is shown.
        view.setVisibility(View.GONE);
    }
    @Override
    protected int getContentView() {
        return R.layout.activity_baike_question_new;
    }
}

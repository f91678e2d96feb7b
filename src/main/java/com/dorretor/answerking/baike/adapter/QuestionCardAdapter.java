/*
 * Shows quiz items as swipeable cards in a ViewPager, one CardView per item, each with question
 * text built from the item and buttons to share, favourite and report an error. Items are added
 * with addCardItem, which keeps a parallel view list padded with null so that instantiateItem and
 * destroyItem can set and clear the card at each position. The favourite toggle and the error
 * report post to the rank server through BaikeInterface and report the outcome with toasts. The
 * first nonzero card elevation seen becomes the base for each card's maximum elevation.
 */
package com.dorretor.answerking.baike.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.brinotia.base.api.AiwordCallback;
import com.brinotia.base.component.InputDialog;
import com.brinotia.base.component.ShareDialog;
import com.brinotia.base.model.BaseResponse;
import com.brinotia.base.util.StringUtil;
import com.brinotia.base.util.TextUtils;
import com.brinotia.base.util.ToastUtil;
import com.dorretor.answerking.R;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.baike.api.BaikeInterface;
import com.dorretor.answerking.baike.model.BaikeItem;
import com.dorretor.answerking.baike.model.StudyError;
import com.dorretor.answerking.model.InfoBean;
import com.dorretor.answerking.service.SyncDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionCardAdapter extends PagerAdapter implements CardAdapter {

    // key used to decrypt the question text and the right answer
    private static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";

    /**
     * Items in page order; its size is the page count.
     */
    private List<BaikeItem> mData;
    /**
     * Kept the same length as mData; holds the CardView of a page while the pager has it
     * instantiated and null otherwise, so getCardViewAt can return null.
     */
    private List<CardView> mViews;

    /**
     * Zero until a card with a nonzero elevation has been inflated.
     */
    private float mBaseElevation;
    private Activity activity;

    public QuestionCardAdapter(Activity activity) {
        this.activity = activity;
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    /**
     * The null placeholder keeps mViews indexed like mData, so that mViews.set in instantiateItem
     * finds the slot instead of throwing.
     */
    public void addCardItem(BaikeItem item) {
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * instantiateItem returns the inflated root view itself as the page key, so an identity check
     * is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.adapter_question_card, container, false);

        container.addView(view);
        bind(mData.get(position), view);

        CardView cardView = view.findViewById(R.id.cardView);

        // Read from the first inflated card only. For example, a card elevation of 2 becomes the
        // base, and each card's max elevation is then set to 2 × 8 = 16.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        // Records the live card for getCardViewAt; destroyItem clears it again.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the slot so getCardViewAt returns null for pages the pager has dropped.
        mViews.set(position, null);
    }

    /**
     * Fills one freshly inflated page: the composed text, the favourite icon state from the item,
     * and three click listeners that each capture this item.
     */
    private void bind(BaikeItem item, View itemView) {
        TextView titleTextView = itemView.findViewById(R.id.tv_card_question_name);
        titleTextView.setText(generateContent(item));

        LinearLayout btnShare = itemView.findViewById(R.id.ll_btn_share);
        // The share dialog gets the TextView itself, not its string.
        btnShare.setOnClickListener(view -> new ShareDialog(activity, titleTextView).show());

        LinearLayout btnFav = itemView.findViewById(R.id.ll_btn_fav);
        ImageView favIcon = itemView.findViewById(R.id.iv_card_fav);

        // The icon's selected state mirrors the collection flag the item had when the card was
        // bound.
        if(item.isCollection()){
            favIcon.setSelected(true);
        }else{
            favIcon.setSelected(false);
        }

        btnFav.setOnClickListener(view -> {
            showFav(view, item);
        });

        LinearLayout btnReport = itemView.findViewById(R.id.ll_btn_report);
        btnReport.setOnClickListener(view -> {
            sendError(item.getUuid());
        });
    }

    /**
     * Posts deviceId, the item uuid and its point (sent as baiKeCategory) to the collection update
     * endpoint. The server's Boolean result becomes the item's new collection flag, and the toast
     * and icon follow that result, not the state before the tap. The view or one of its children
     * must carry iv_card_fav; from bind it is the favourite button.
     */
    public void showFav(View view, BaikeItem ques) {
        InfoBean infoBean = SyncDataService.getInstance().getInfoBean(activity);

        Map<String, String> param = new HashMap<>();
        param.put("deviceId", infoBean.getDeviceId());
        param.put("baiKeUuid", ques.getUuid());
        param.put("baiKeCategory", ques.getPoint());

        HttpUrlConfig.buildRankServer().create(BaikeInterface.class).reportFav(param)
                .enqueue(new AiwordCallback<BaseResponse<Boolean>>() {
                    @Override
                    public void onSuccess(BaseResponse<Boolean> response) {
                        ques.setCollection(response.getResult());
                        ImageView favIcon = view.findViewById(R.id.iv_card_fav);
                        if (ques.isCollection()) {
                            ToastUtil.showSystemLongToast(activity, "已加入收藏");
                            favIcon.setSelected(true);
                        } else {
                            ToastUtil.showSystemLongToast(activity, "已移除收藏");
                            favIcon.setSelected(false);
                        }
                    }
                });
    }

    /**
     * Builds the card text: the point in brackets, the decrypted question, and options A and B. C
     * is added only if it is non-empty. Then comes a blank line, the decrypted right answer, and
     * the user's answer and the explanation when present. For example, a two-option item with no
     * result and no explanation yields the bracketed point with the question, an A line, a B line,
     * an empty line and the right-answer line.
     */
    private String generateContent(BaikeItem item) {
        StringBuffer content = new StringBuffer();
        content.append("[" + item.getPoint() + "]");

        String question = TextUtils.decrypt
                (ENCRYPT_KEY, item.getQuestion());

        content.append(question);
        content.append("\nA. " + item.getAnswerA());
        content.append("\nB. " + item.getAnswerB());
        if (!StringUtil.isEmpty(item.getAnswerC())) {
            content.append("\nC. " + item.getAnswerC());
            // D is nested under C, so a D option is shown only when C is also non-empty.
            if (!StringUtil.isEmpty(item.getAnswerD())) {
                content.append("\nD. " + item.getAnswerD());
            }
        }
        // Together with the newline that starts the next append, this leaves an empty line before
        // the answer section.
        content.append("\n");

        String rightAnswer = TextUtils.decrypt
                (ENCRYPT_KEY, item.getRightAnswer());
        content.append("\n正确答案：" + rightAnswer);


        if (!StringUtil.isEmpty(item.getResult())) {
            content.append("\n我的答案：" + item.getResult());
        }
        if (!StringUtil.isEmpty(item.getExplain())) {
            content.append("\n【解析】" + item.getExplain());
        }
        return content.toString();
    }

    /**
     * Asks the user for details in an input dialog; the confirmed text goes to the two-argument
     * overload along with the same item uuid.
     */
    private void sendError(String studyId) {
        new InputDialog(activity,
                "错误反馈",
                "可以告诉我们更多关于这个错误的信息吗？",
                (s, i) -> {
                    sendError(studyId, s);
                }).show();
    }

    /**
     * 点击错误反馈发送的请求
     *
     * @param confirmStr 用户注明的错误
     * @param studyId    题目的 uuid
     */
    private void sendError(String studyId, String confirmStr) {

        // Empty input ends here with a prompt toast, and no request is sent.
        if (StringUtil.isEmpty(confirmStr)) {
            ToastUtil.showSystemLongToast(activity, "请告诉我们具体的错误信息吧，非常感谢。");
            return;
        }

        StudyError error = new StudyError();
        error.setComment(confirmStr);
        error.setStudyId(String.valueOf(studyId));
        error.setStudyType(1);

        // The request body carries only deviceId, contentUuid and the user's comment under
        // baikeError.
        Map<String, String> param = new HashMap<>();
        param.put("deviceId",
                SyncDataService.getInstance().getInfoBean(activity).getDeviceId());

        param.put("contentUuid", studyId);
        param.put("baikeError", confirmStr);

        HttpUrlConfig.buildRankServer().create(BaikeInterface.class).reportError(param)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        ToastUtil.showSystemLongToast(activity, "感谢您的反馈，我们会尽快修复。");
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        ToastUtil.showSystemLongToast(activity, "提交失败了，请重试。");
                    }
                });
    }
}

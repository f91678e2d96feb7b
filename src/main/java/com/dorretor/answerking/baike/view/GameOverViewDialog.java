/*
 * Shows a full-screen game-over panel on top of an activity's content, with the player's nickname
 * and avatar from SyncDataService, the score text and title from a GameOverDialogParam, and up to
 * three buttons. showDialogView fills the child views, stores the listener, and attaches this view
 * to the activity's content area when it has no parent. dismiss detaches it again, and isShowing
 * simply reports whether a parent exists. Button taps reach the stored IntegerListener as integer
 * codes.
 */
package com.dorretor.answerking.baike.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.interfaces.IntegerListener;
import com.brinotia.base.util.GlideUtils;
import com.dorretor.answerking.R;
import com.dorretor.answerking.model.InfoBean;
import com.dorretor.answerking.service.SyncDataService;

public class GameOverViewDialog extends RelativeLayout implements View.OnClickListener {

    /**
     * Set only by the Activity constructor, and showDialogView uses it to attach the view, so only
     * a view built with that constructor can be shown through showDialogView.
     */
    private Activity activity;
    Button btn_next;
    Button btn_cancel;
    Button btnQuestionlist;
    TextView tvTitle;
    TextView tvScore;
    ImageView ivHead;
    TextView tvName;
    private IntegerListener btnOnClickListener;

    public GameOverViewDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        init(activity);
    }


    public GameOverViewDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameOverViewDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout with this view as root, so its children become children of this
     * RelativeLayout, then routes all three buttons to onClick.
     */
    private void init(Context context) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View view = mLayoutInflater.inflate(R.layout.viewdialog_gameover, this);
        btn_next = view.findViewById(R.id.btn_next);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btnQuestionlist = view.findViewById(R.id.btn_questionlist);
        tvTitle = view.findViewById(R.id.tv_title);
        tvScore = view.findViewById(R.id.tv_score);
        ivHead = view.findViewById(R.id.iv_user_avatar);
        tvName = view.findViewById(R.id.tv_user_name);
        btn_next.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btnQuestionlist.setOnClickListener(this);

    }

    /**
     * Maps the button id to a code: next gives 1, cancel gives 2, question list gives 4; taps do
     * nothing while no listener is set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_next) {
            if (btnOnClickListener != null) {
                btnOnClickListener.select(1);
            }
        } else if (id == R.id.btn_cancel) {
            if (btnOnClickListener != null) {
                btnOnClickListener.select(2);
            }
        } else if (id == R.id.btn_questionlist) {
            if (btnOnClickListener != null) {
                btnOnClickListener.select(4);
            }
        }
    }

    /**
     * Holds the values for one showing of the panel; showDialogView reads content, title,
     * submitBtnText and cancelBtnText.
     */
    public class GameOverDialogParam {
        public boolean isPassed;          //true=通关，false=挑战失败
        public String title;              //标题，如：恭喜你,答对6题！   需要设置6
        public String content;            //内容
        public String shareBtnText;       //分享按钮文字，如：立即分享
        public String submitBtnText;      //有此项，就有该按钮，如：下一关
        public String cancelBtnText;      //取消按钮文字，如：取消
    }

    /**
     * A null param returns before any view changes; a null title or cancelBtnText keeps whatever
     * text the layout or an earlier call left.
     */
    public void showDialogView(GameOverDialogParam param, boolean autoCancel, IntegerListener btnListener) {
        if (param == null) {
            return;
        }
        InfoBean infoBean = SyncDataService.getInstance().getInfoBean(getContext());
        tvName.setText(infoBean.getNickName());
        GlideUtils.setCircleImage(getContext(), ivHead, infoBean.getAvatar(), R.drawable.icon_head_default4);
        tvScore.setText(param.content);
        if (param.title != null) {
            tvTitle.setText(param.title);
        }
        if (param.submitBtnText != null) {
            btn_next.setText(param.submitBtnText);
        }
        // With submitBtnText null the next button is GONE, so code 1 cannot be reported for that
        // showing.
        btn_next.setVisibility(param.submitBtnText != null ? VISIBLE : GONE);
        if (param.cancelBtnText != null) {
            btn_cancel.setText(param.cancelBtnText);
        }
        setBtnOnClickListener(btnListener);
        setVisibility(VISIBLE);
        // Calling again while attached only refreshes the contents; adding a view that already has
        // a parent would throw IllegalStateException.
        if (!isShowing()) {
            activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

    }

    public void setBtnOnClickListener(IntegerListener btnOnClickListener) {
        this.btnOnClickListener = btnOnClickListener;
    }


    /**
     * After removal isShowing returns false, and a later showDialogView attaches the same instance
     * again.
     */
    public void dismiss() {
        ViewGroup parentView = (ViewGroup) getParent();
        parentView.removeView(this);
    }

    public boolean isShowing() {
        return getParent() != null;
    }

}

/*
 * Specialises the shared timeline comment adapter for question comments. Construction passes
 * straight through to the base class, which sets the inherited context, circleMessage and listener
 * fields. Tapping a comment's menu icon opens OnlineQuestionCommentPopupDialog anchored to that
 * icon. Avatar taps do nothing.
 */
package com.dorretor.answerking.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.brinotia.base.interfaces.CallbackListener;
import com.brinotia.timeline.adapter.TimelineMessageCommentRecycleAdapter;
import com.brinotia.timeline.model.TimelineMessage;
import com.brinotia.timeline.model.TimelineMessageComment;
import com.dorretor.answerking.dialog.OnlineQuestionCommentPopupDialog;

import java.util.List;

/**
 * 在线题目评论显示适配器
 *
 */
public class OnlineQuestionCommentAdapter extends TimelineMessageCommentRecycleAdapter {

    public OnlineQuestionCommentAdapter(Activity context, TimelineMessage circleMessage, List<TimelineMessageComment> commentList, CallbackListener<TimelineMessageComment> listener) {
        super(context, circleMessage, commentList, listener);
    }

    @Override
    protected void onCommentMenuClicked(TimelineMessageComment comment, ImageView view) {
        // The tapped ImageView is passed as the anchor, with offsets 0 and -20.
        new OnlineQuestionCommentPopupDialog(context, circleMessage, comment, listener).showPopupWindow(view, 0, -20);
    }

    @Override
    protected void onAvatarClicked(String avatar) {
    }
}

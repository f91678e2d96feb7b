/*
 * List-item form of the timeline message view: it reuses the base binding and adds three action
 * icons for comment, an action popup and flower. The constructor hands the activity and config to
 * the base, then calls init on a view supplied by the caller, so the hierarchy comes from outside
 * rather than from inflating getLayoutViewId. Each click handler reads the circleMessage field
 * when clicked, so it acts on whichever message the latest refresh bound. The flower action
 * reports back through the base's onRefresh, which rebinds this view; the popup dialog instead
 * gets the listener given to the constructor.
 */
package com.brinotia.timeline.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.brinotia.base.interfaces.CallbackListener;
import com.brinotia.game.R;
import com.brinotia.timeline.dailog.TimelineMessagePopupDialog;
import com.brinotia.timeline.model.TimelineConfig;
import com.brinotia.timeline.model.TimelineMessage;

public class TimelineMessageAdapterView extends TimelineMessageContentView {

    private static final String TAG = "TimelineMessageAdapterView";
    ImageView ivAction;
    ImageView ivComment;
    ImageView ivFlower;
    private Activity activity;
    private CallbackListener<TimelineMessage>  listener;     // 删除等刷新

    public TimelineMessageAdapterView(Activity activity, View view, TimelineConfig config, CallbackListener<TimelineMessage> listener){
        super(activity, config);
        this.activity = activity;
        this.listener = listener;
        // init runs last because the base constructor never calls it, and the handlers it installs
        // read activity and listener from this object.
        init(view);
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.adapter_timeline_message_item;
    }

    @Override
    protected void init(View view){
        super.init(view);

        // Titles are capped at two lines and content at four for list rows; the annotation starts
        // hidden.
        tvUserTitle.setMaxLines(2);
        tvUserContent.setMaxLines(4);
        tvUserAnnotation.setVisibility(View.GONE);
        ivComment = (ImageView) rootView.findViewById(R.id.iv_circle_comment);
        ivComment.setOnClickListener(v -> TimelineMessageViewHelper.showCircleMessageDetail(activity, circleMessage));
        ivAction = (ImageView) rootView.findViewById(R.id.iv_circle_action);
        // The 0 and -20 are offsets passed along with the action icon as anchor.
        ivAction.setOnClickListener(v -> new TimelineMessagePopupDialog(activity, circleMessage, listener).showPopupWindow(ivAction, 0, -20));
        ivFlower = (ImageView) rootView.findViewById(R.id.iv_circle_flower);
        ivFlower.setOnClickListener(v -> TimelineMessageViewHelper.flowerCircle(activity, circleMessage, onRefresh));
    }

    @Override
    public void refresh(TimelineMessage circleMessage){
        super.refresh(circleMessage);
        // The base binds nothing without a message, and neither does this.
        if (this.circleMessage == null) {
            return;
        }
        // Picks the filled or outline flower icon from isMyGift, in the same way the base picks
        // the like icon from isMyPraise.
        ivFlower.setImageResource(this.circleMessage.isMyGift() ? R.drawable.headking_icon_flowered : R.drawable.headking_icon_flower_black);
        TimelineMessage.Category.getById(this.circleMessage.getCategory());
    }

    @Override
    protected int getAnnotationVisibility() {
        return View.GONE;
    }


}

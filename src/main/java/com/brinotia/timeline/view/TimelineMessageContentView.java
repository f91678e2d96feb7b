/*
 * Abstract base for a view that shows one timeline message: author, time, title, content, optional
 * annotation, images, attachment, counters, a status badge and the first tag. A subclass supplies
 * the layout id and calls init with its root view; init looks up the children and wires clicks,
 * and refresh stores a message and binds every child. refresh binds nothing until init has set
 * rootView, so the order is construct, init, then refresh. Actions such as like call back through
 * onRefresh, which rebinds with the message they return.
 */
package com.brinotia.timeline.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.base.component.imageview.MultiImageView;
import com.brinotia.base.interfaces.CallbackListener;
import com.brinotia.base.util.AppUtils;
import com.brinotia.base.util.GlideUtils;
import com.brinotia.base.util.StringUtil;
import com.brinotia.base.util.TimeUtil;
import com.brinotia.game.R;
import com.brinotia.timeline.activity.TimelineMessageSearchByTagActivity;
import com.brinotia.timeline.model.TimelineConfig;
import com.brinotia.timeline.model.TimelineMessage;
import com.brinotia.user.activity.TimelineUserDetailActivity;
import com.brinotia.user.db.BasicUserDao;
import com.brinotia.user.model.BasicUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class TimelineMessageContentView extends LinearLayout {

    private static final String TAG = "TimelineMessageContentView";
    protected Activity activity;
    protected TimelineConfig config;
    protected TextView tvUserName;
    protected ImageView ivUserAvatar;
    protected TextView tvUserTime;
    protected TextView tvUserContent;
    protected TextView tvUserTitle;
    protected TextView tvUserAnnotation;
    protected MultiImageView ivImages;
    protected TextView tvCircleGood;
    protected LinearLayout llAttach;
    protected ImageView ivLike;
    protected TextView tvLike;
    protected TextView tvFlower;
    protected TextView tvComment;
    protected TextView tvCircleTag;
    protected TimelineMessage circleMessage;
    /**
     * Shared callback for actions that change a message; the type argument is ignored and the
     * returned message is bound in place.
     */
    protected CallbackListener<TimelineMessage> onRefresh = (message, type) -> refresh(message);    // 点赞评论回调

    protected View rootView;

    protected abstract int getLayoutViewId();

    public TimelineMessageContentView(Activity activity, TimelineConfig config) {
        super(activity);
        this.activity = activity;
        // A null config falls back to defaults, so refresh can read config without a null check.
        this.config = config==null ? new TimelineConfig() : config;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected void showCircleMessageDetail(){
        TimelineMessageViewHelper.showCircleMessageDetail(activity,  circleMessage);
    }

    protected void init(View rootView) {
        this.rootView = rootView;
        // Tapping anywhere on the row opens the detail of the currently bound message.
        this.rootView.setOnClickListener(v -> showCircleMessageDetail());

        tvUserName = (TextView) this.rootView.findViewById(R.id.tv_user_name);

        ivUserAvatar = (ImageView) this.rootView.findViewById(R.id.iv_user_avatar);
        ivUserAvatar.setOnClickListener(v -> showUserDetail());


        tvUserTime = (TextView) this.rootView.findViewById(R.id.tv_user_time);
        tvUserContent = (TextView) this.rootView.findViewById(R.id.tv_message_content);
        tvUserTitle = (TextView) this.rootView.findViewById(R.id.tv_message_title);
        tvUserAnnotation = (TextView) this.rootView.findViewById(R.id.tv_message_annotation);

        ivImages = (MultiImageView) this.rootView.findViewById(R.id.miv_user_image);

        tvCircleGood = (TextView) this.rootView.findViewById(R.id.tv_circle_classic);
        llAttach = (LinearLayout) this.rootView.findViewById(R.id.ll_circle_attach);

        ivLike = (ImageView) this.rootView.findViewById(R.id.iv_circle_like);
        ivLike.setOnClickListener(v -> TimelineMessageViewHelper.likeCircle(activity, circleMessage, onRefresh));

        tvLike = (TextView) this.rootView.findViewById(R.id.tv_like_amount);
        tvFlower = (TextView) this.rootView.findViewById(R.id.tv_flower_amount);
        tvComment = (TextView) this.rootView.findViewById(R.id.tv_comment_amount);
        tvCircleTag = (TextView) this.rootView.findViewById(R.id.tv_tag_name);
    }

    private void showTags() {
        // Returns quietly when the layout has no tag view, as findViewById then gave null.
        if (tvCircleTag == null) {
            return;
        }
        if (circleMessage == null || StringUtil.isEmpty(circleMessage.getTags())) {
            tvCircleTag.setVisibility(View.GONE);
            return;
        }
        // Tags are joined by "##" and only the first is shown: "travel##food" gives "#travel",
        // "##food" gives an empty first element and hides the tag, and "##" alone splits to an
        // empty array, which the length check covers.
        String[] tags = circleMessage.getTags().split("##");
        if (tags.length > 0 && !StringUtil.isEmpty(tags[0])) {
            tvCircleTag.setVisibility(View.VISIBLE);
            tvCircleTag.setText("#"+tags[0]);
            tvCircleTag.setOnClickListener(v -> {
                Intent intent = new Intent(activity, TimelineMessageSearchByTagActivity.class);
                intent.putExtra("param_1", tags[0]);
                activity.startActivity(intent);
            });
        } else {
            tvCircleTag.setVisibility(View.GONE);
        }
    }

    // 显示用户资料
    protected void showUserDetail() {
        // Does nothing before a message is bound; otherwise opens the author's profile keyed by
        // device id.
        if (circleMessage == null) return;
        Intent intent = new Intent(activity, TimelineUserDetailActivity.class);
        intent.putExtra("param_1", circleMessage.getDeviceId());
        activity.startActivity(intent);
    }

    public void refresh(TimelineMessage circleMessage) {
        this.circleMessage = circleMessage;
        // The message is stored before this guard, so it is kept even when rootView is unset; a
        // null message leaves the earlier bindings on screen.
        if (rootView == null || this.circleMessage == null) {
            return;
        }

        // The locally cached user wins for name and avatar; on a miss the message's own values are
        // shown and cached, so later messages from that device id use the cached copy even if they
        // carry newer values.
        BasicUser user = BasicUserDao.getInstance().findBasicUser(this.circleMessage.getDeviceId());
        if (user==null) {
            // Avatar corners are rounded by 5 dp converted to pixels for this screen.
            GlideUtils.setRoundImage(activity, ivUserAvatar, this.circleMessage.getAvatar(),
                    R.drawable.image_holder, AppUtils.dip2px(getContext(), 5.0F));
            tvUserName.setText(this.circleMessage.getNickName());
            BasicUserDao.getInstance().saveOrUpdate(this.circleMessage.getDeviceId(), this.circleMessage.getNickName(), this.circleMessage.getAvatar());
        }else{
            GlideUtils.setRoundImage(activity, ivUserAvatar, user.getAvatar(),
                    R.drawable.image_holder, AppUtils.dip2px(getContext(), 5.0F));
            tvUserName.setText(user.getNickName());
        }

        tvUserTime.setText(TimeUtil.getDisplayTime(this.circleMessage.getCreateTime()));
        tvUserContent.setText(this.circleMessage.getContent());

        // The unqualified circleMessage here is the parameter, which equals the field after the
        // assignment above; the red span covers only the four-character prefix.
        if(circleMessage.isTopped() && config.isShowTop()){
            String color = "[置顶]";
            String text = color+ circleMessage.getTitle();
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.aiword_red)),0,color.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvUserTitle.setText(spannableString);
        }else{
            tvUserTitle.setText(circleMessage.getTitle());
        }

        // An empty annotation leaves the old text in place; the visibility call below decides
        // whether it shows. The five-character prefix is coloured and bold.
        if (!StringUtil.isEmpty(this.circleMessage.getAnnotation())) {
            String color = "创作说明：";
            String text = color+ this.circleMessage.getAnnotation();
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.aiword_orange)),0,color.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),0,color.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvUserAnnotation.setText(spannableString);
        }
        // Asked on every refresh so a subclass can change the rule.
        tvUserAnnotation.setVisibility(getAnnotationVisibility());

        if (StringUtil.isEmpty(this.circleMessage.getNormalImgUrls())) {
            ivImages.setVisibility(View.GONE);
        } else {
            ivImages.setVisibility(View.VISIBLE);
            // URLs are comma-separated; each gets a thumbnail query appended, so "a.jpg,b.jpg"
            // yields small "a.jpg?imageView2/1/w/200/h/200/q/80" paired with full "a.jpg", and
            // likewise for b.
            List<String> bigImgs = Arrays.asList(this.circleMessage.getNormalImgUrls().split(","));
            List<String> smallImgs = new ArrayList<String>();
            for (String url : bigImgs) {
                smallImgs.add(url + "?imageView2/1/w/200/h/200/q/80");
            }
            ivImages.setList(smallImgs, bigImgs);
        }

        // Attachment clicks open the target from the message the helper passes back, by its attach
        // type and target.
        TimelineMessageViewHelper.showCircleMessageAttach(activity, llAttach, this.circleMessage, ((message, type) -> TimelineMessageViewHelper.showAttach(this.activity, message.getAttachType(), message.getAttachTarget())));

        tvLike.setText(String.valueOf(this.circleMessage.getPraise()));
        tvFlower.setText(String.valueOf(this.circleMessage.getGift()));
        tvComment.setText(String.valueOf(this.circleMessage.getComment()));

        ivLike.setImageResource(this.circleMessage.isMyPraise() ? R.drawable.headking_icon_liked : R.drawable.headking_icon_like);

        // Shown first, then hidden only in the last branch. Status is checked before classic: a
        // negative status shows the deleted badge even on a classic message, status 2 with classic
        // 1 shows the hot badge, and status 2 with classic 0 hides it.
        tvCircleGood.setVisibility(View.VISIBLE);

        if (this.circleMessage.getStatus()<0) {
            tvCircleGood.setBackgroundResource(R.drawable.aiword_shape_round_red);
            tvCircleGood.setText("已删除");
        }else if(this.circleMessage.getStatus() == 0){
            tvCircleGood.setBackgroundResource(R.drawable.aiword_shape_round_green);
            tvCircleGood.setText("草稿");
        } else if (this.circleMessage.getStatus() == 1) {
            tvCircleGood.setBackgroundResource(R.drawable.aiword_shape_round_blue);
            tvCircleGood.setText("私密");
        } else if (this.circleMessage.getClassic() > 0) {
            tvCircleGood.setBackgroundResource(R.drawable.aiword_shape_round_orange);
            tvCircleGood.setText("热门");
        } else{
            tvCircleGood.setVisibility(View.GONE);
        }
        showTags();
    }


    protected int getAnnotationVisibility(){
        // Visible only when a message is bound and its annotation is non-empty.
        return circleMessage==null || StringUtil.isEmpty(circleMessage.getAnnotation()) ?  View.GONE : View.VISIBLE;
    }



}

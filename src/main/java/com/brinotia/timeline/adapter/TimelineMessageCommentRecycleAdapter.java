/*
 * Binds a list of timeline comments to a RecyclerView. When the list is empty and an empty view
 * has been set, it shows that view instead as a single row. The adapter keeps its own copy of the
 * list, so changes to the caller's list show only after update is called with it. getItemCount and
 * getItemViewType both decide on list.isEmpty(), which keeps the row count and the row type in
 * step. Taps on the menu icon and the avatar go to the two abstract hooks, and the message,
 * listener and context fields are protected for subclasses to use there.
 */
package com.brinotia.timeline.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinotia.base.interfaces.CallbackListener;
import com.brinotia.base.util.GlideUtils;
import com.brinotia.game.R;
import com.brinotia.timeline.model.TimelineMessage;
import com.brinotia.timeline.model.TimelineMessageComment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Comment rows (avatar, name, content, time, menu icon), or the empty view as the only row while
 * there is no comment. Subclasses decide what the menu icon and the avatar do.
 */
public abstract class TimelineMessageCommentRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the single row that holds the empty view.
     */
    private static final int TYPE_EMPTY = 0;
    /**
     * View type of every row while the list has at least one comment.
     */
    private static final int TYPE_COMMENT = 1;

    /**
     * Kept for subclasses and also handed to GlideUtils when loading avatars.
     */
    protected Activity context;
    protected TimelineMessage circleMessage;
    protected CallbackListener<TimelineMessageComment> listener;
    private List<TimelineMessageComment> list;
    private View emptyView;
    /**
     * Formats createTime to the minute, in the device's default locale and time zone.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public TimelineMessageCommentRecycleAdapter(Activity context, TimelineMessage circleMessage,
                                                List<TimelineMessageComment> list,
                                                CallbackListener<TimelineMessageComment> listener) {
        this.context = context;
        this.circleMessage = circleMessage;
        this.listener = listener;
        // Copying the list means later edits to the caller's list cannot change what is bound
        // until update is called.
        this.list = new ArrayList<>(list);
    }

    /**
     * The hook gets the tapped icon view as well as its comment.
     */
    protected abstract void onCommentMenuClicked(TimelineMessageComment comment, ImageView view);

    protected abstract void onAvatarClicked(String avatar);

    /**
     * Shows a copy of this list in place of the current one.
     */
    public void update(List<TimelineMessageComment> list) {
        this.list = new ArrayList<>(list);
        // The whole list may change, including its size, so every row is rebound.
        notifyDataSetChanged();
    }

    /**
     * The view shown while there is no comment.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // With an empty list, setting or clearing the view changes the row count between 0 and 1,
        // so the rows are refreshed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (list.isEmpty()) {
            // An empty list with no empty view shows no rows at all.
            return emptyView == null ? 0 : 1;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position is not read: either every row is a comment or the only row is the empty
        // view.
        return list.isEmpty() ? TYPE_EMPTY : TYPE_COMMENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This path runs only when getItemCount returned 1 for an empty list, which needs
        // emptyView to be set.
        if (viewType == TYPE_EMPTY) {
            // The empty view lives in a holder of its own; take it out of an older one first.
            FrameLayout frame = new FrameLayout(parent.getContext());
            // The frame is the item root, so it needs RecyclerView layout params.
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A View can have only one parent, and addView throws if emptyView still sits in a
            // frame made for an older holder.
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            frame.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // ViewHolder is abstract, so an empty anonymous subclass wraps the frame.
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_timeline_comment, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The empty-view holder has nothing to bind.
        if (!(holder instanceof CommentHolder)) {
            return;
        }
        CommentHolder commentHolder = (CommentHolder) holder;
        // Here position indexes the list directly, which is valid because comment rows exist only
        // when the list is not empty.
        TimelineMessageComment comment = list.get(position);
        GlideUtils.setCircleImage(context, commentHolder.ivAvatar, comment.getAvatar(), R.drawable.icon_head_default4);
        commentHolder.tvName.setText(comment.getNickName());
        commentHolder.tvContent.setText(comment.getContent());
        // createTime is milliseconds since the epoch, so it goes straight into a Date.
        commentHolder.tvTime.setText(timeFormat.format(new Date(comment.getCreateTime())));
        // Listeners are set again on every bind, so a recycled holder reports its current comment
        // and not the one it showed before.
        commentHolder.ivMenu.setOnClickListener(v -> onCommentMenuClicked(comment, commentHolder.ivMenu));
        commentHolder.ivAvatar.setOnClickListener(v -> onAvatarClicked(comment.getAvatar()));
    }

    /**
     * Looks up the five views of one row once and caches them, so binding does no findViewById
     * calls.
     */
    private static class CommentHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvName;
        final TextView tvContent;
        final TextView tvTime;
        final ImageView ivMenu;

        CommentHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.iv_comment_avatar);
            tvName = view.findViewById(R.id.tv_comment_name);
            tvContent = view.findViewById(R.id.tv_comment_content);
            tvTime = view.findViewById(R.id.tv_comment_time);
            ivMenu = view.findViewById(R.id.iv_comment_menu);
        }
    }
}

/*
 * Binds a list of UserRankModel entries to recycled row views for a ranking list. getCount and
 * getItem read the current list, and getView fills in the avatar, name, rank badge, comment and
 * answer total for each row. update swaps in a new list and period, then calls
 * notifyDataSetChanged so the list redraws. A row is highlighted when its device id matches this
 * device's id. That id comes from the constructor, or is looked up once through UUIDUtils when
 * empty and then kept in the field.
 */
package com.dorretor.answerking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.base.util.GlideUtils;
import com.brinotia.base.util.StringUtil;
import com.brinotia.base.util.UUIDUtils;
import com.brinotia.game.common.model.RankPeriod;
import com.dorretor.answerking.R;
import com.dorretor.answerking.model.UserRankModel;

import java.util.List;

/**
 * 答题排行榜
 *
 */
public class AnswerRankAdapter extends BaseAdapter {
    private Context context;
    private List<UserRankModel> rankList;
    private RankPeriod rankType;
    private String deviceId;

    public AnswerRankAdapter(Context context, List<UserRankModel> rankList, RankPeriod rankType, String deviceId) {
        this.context = context;
        this.rankList = rankList;
        this.rankType = rankType;
        this.deviceId = deviceId;
    }

    public void update(List<UserRankModel> rankList, RankPeriod rankType) {
        this.rankList = rankList;
        this.rankType = rankType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view shows nothing instead of throwing.
        return rankList == null ? 0 : rankList.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers pass a position below getCount; a null list yields null, which getView handles
        // by returning the row unbound.
        return rankList == null ? null : rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its child views are cached in a ViewHolder stored as the view
        // tag. A recycled row reads the holder back, so findViewById runs once per row view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_rank, null);
            viewHolder.tvName = convertView.findViewById(R.id.tv_user_name);
            viewHolder.tvComment = convertView.findViewById(R.id.tv_user_comment);
            viewHolder.tvGold = convertView.findViewById(R.id.tv_user_gold);
            viewHolder.tvRank = convertView.findViewById(R.id.tv_user_rank);
            viewHolder.ivRank = convertView.findViewById(R.id.iv_user_rank);
            viewHolder.ivAvatar = convertView.findViewById(R.id.iv_user_avatar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UserRankModel item = (UserRankModel) getItem(position);
        // Returning early leaves a recycled row showing whatever it held before.
        if (item == null) return convertView;

        GlideUtils.setCircleImage(context,
                viewHolder.ivAvatar,
                item.getAvatar(),
                R.drawable.icon_head_default4);
        viewHolder.tvName.setText(item.getNickName());
        // Ranks 1 to 3 show a medal image and hide the number; any other rank, e.g. 7, hides the
        // image and shows the text "7". Every branch sets the visibility of both views, because a
        // recycled row may carry the other state.
        if (item.getRank() == 1) {
            viewHolder.ivRank.setVisibility(View.VISIBLE);
            viewHolder.ivRank.setImageResource(R.drawable.icon_level1);
            viewHolder.tvRank.setVisibility(View.GONE);
        } else if (item.getRank() == 2) {
            viewHolder.ivRank.setVisibility(View.VISIBLE);
            viewHolder.ivRank.setImageResource(R.drawable.icon_level2);
            viewHolder.tvRank.setVisibility(View.GONE);
        } else if (item.getRank() == 3) {
            viewHolder.ivRank.setVisibility(View.VISIBLE);
            viewHolder.ivRank.setImageResource(R.drawable.icon_level3);
            viewHolder.tvRank.setVisibility(View.GONE);
        } else {
            viewHolder.ivRank.setVisibility(View.GONE);
            viewHolder.tvRank.setVisibility(View.VISIBLE);
            viewHolder.tvRank.setText(String.valueOf(item.getRank()));
        }
        viewHolder.tvComment.setText(item.getComment());
        // An empty comment hides the view so no blank line takes space. Visibility is reset in
        // both branches for recycled rows.
        if (StringUtil.isEmpty(item.getComment())) {
            viewHolder.tvComment.setVisibility(View.GONE);
        } else {
            viewHolder.tvComment.setVisibility(View.VISIBLE);
        }
        // The id is resolved lazily and written back to the field, so later rows skip the lookup.
        if (StringUtil.isEmpty(deviceId)) {
            deviceId = UUIDUtils.getInstallationId(context);
        }
        // Non-matching rows are set to white explicitly, which clears a highlight left on a
        // recycled row.
        if (deviceId.equals(item.getDeviceId())) {
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.theme_color_rank_highlight));
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }
        // Appends the unit character to the total, e.g. a total of 42 shows as "42题".
        viewHolder.tvGold.setText(item.getTotal() + "题");

        return convertView;
    }

    private class ViewHolder {

        TextView tvName;
        TextView tvComment;
        TextView tvGold;
        TextView tvRank;
        ImageView ivRank;
        ImageView ivAvatar;
    }

}

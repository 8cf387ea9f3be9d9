/*
 * Binds SearchInterestBean items to recycled list rows. Subclasses pick the row layout through
 * getLayoutId() and decide whether comment tags show. A layout id of 0 selects the base row layout
 * with 45dp avatars built from the portrait path. Any other id uses the subclass layout with 90dp
 * avatars, the small room thumbnail when present, and a divider line. Each bind resets the live,
 * last-play, online and fan fields from actorTag, liveType and fansCount, because recycled rows
 * keep earlier visibility. Subclasses fill the item list, and clear() empties it and redraws.
 */
package com.galmeto.meshow.main.search.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.lifecycle.ActivityCallback;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.widget.SearchInterestFlowLayout;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchAdapter extends BaseAdapter implements ActivityCallback {
    private Context context;
    private String baseUrl;
    /**
     * Protected so subclasses can append to it. getView casts each entry back to
     * SearchInterestBean.
     */
    protected List<SearchInterestBean> items;
    /**
     * Must be set before the first getView, because commentFlow is looked up only when this is
     * true at inflation; HotSearchAdapter sets it in its constructor.
     */
    protected boolean showComments;

    public BaseSearchAdapter(Context context) {
        baseUrl = "";
        showComments = false;
        this.context = context;
        items = new ArrayList<>();
    }

    public void attachPresenter(BasePresenter presenter) {

    }

    abstract int getLayoutId();

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. The holder is stored as the tag
        // so later binds skip findViewById.
        if (convertView == null) {
            if (getLayoutId() == 0)
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_search_item_base, parent, false);
            else
                convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            holder = new ViewHolder();
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.richLevelIcon = convertView.findViewById(R.id.rich_lv);
            holder.actorLevelIcon = convertView.findViewById(R.id.actor_lv);
            holder.nickName = convertView.findViewById(R.id.nick_name);
            holder.onlineCount = convertView.findViewById(R.id.online_count);
            holder.fansCount = convertView.findViewById(R.id.fans_count);
            holder.lastPlayTime = convertView.findViewById(R.id.last_play_time);
            holder.historyLine = convertView.findViewById(R.id.search_history_line);
            holder.liveIndicator = convertView.findViewById(R.id.kk_item_isLive);
            holder.playIcon = convertView.findViewById(R.id.kk_item_play_img);

            if (showComments) {
                holder.commentFlow = convertView.findViewById(R.id.search_interest_flow_layout);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchInterestBean item = (SearchInterestBean) getItem(position);
        if (item == null)
            return convertView;

        holder.nickName.setText(item.nickname);

        // Only actorTag 1 rows show live or last-play state; every other row hides all three
        // fields.
        if (item.actorTag == 1) {
            if (item.liveType > 0) {
                holder.lastPlayTime.setVisibility(View.GONE);
                holder.onlineCount.setVisibility(View.VISIBLE);
                holder.liveIndicator.setVisibility(View.VISIBLE);
                ((AnimationDrawable) holder.playIcon.getDrawable()).start();
            } else if (item.liveType == 0) {
                String lastPlayTime = RoomUtils.getTimeAgoText(context, item.lastTime);
                // An empty time-ago text hides the last-play field instead of showing a blank
                // label.
                if (!TextUtils.isEmpty(lastPlayTime)) {
                    holder.lastPlayTime.setVisibility(View.VISIBLE);
                    holder.lastPlayTime.setText(String.format(context.getString(R.string.last_play_time), lastPlayTime));
                } else {
                    holder.lastPlayTime.setVisibility(View.GONE);
                }
                holder.onlineCount.setVisibility(View.GONE);
                holder.liveIndicator.setVisibility(View.GONE);
            }
        } else {
            holder.lastPlayTime.setVisibility(View.GONE);
            holder.onlineCount.setVisibility(View.GONE);
            holder.liveIndicator.setVisibility(View.GONE);
        }

        int actorIcon = AppUtils.getIntRes(item.actorLevel);
        holder.actorLevelIcon.setImageResource(actorIcon);

        int richIcon = AppUtils.getResString(item.richLevel);
        holder.richLevelIcon.setImageResource(richIcon);

        // The online count text is set on every bind, including rows where the field is hidden.
        holder.onlineCount.setText(String.format(context.getString(R.string.online_count_num), item.onlineCount + ""));

        // Fans show only for a nonzero count on a row with positive liveType. A count of 0 is
        // hidden, and a count of 12 on a non-live row is hidden too.
        if (item.fansCount == 0)
            holder.fansCount.setVisibility(View.GONE);
        else if (item.liveType > 0) {
            holder.fansCount.setVisibility(View.VISIBLE);
            holder.fansCount.setText(String.format(context.getString(R.string.fans_count_num), item.fansCount + ""));
        } else
            holder.fansCount.setVisibility(View.GONE);

        loadAvatar(holder.avatar, item);

        if (showComments) {
            List<SearchInterestBean.CommentsBean> list = item.comments;
            // Comment texts are copied in order into the tag list; a null or empty comment list
            // hides the flow layout.
            if (list != null && list.size() > 0) {
                List<String> tags = new ArrayList<>();
                tags.clear();
                for (int i = 0; i < item.comments.size(); i++) {
                    tags.add(item.comments.get(i).comment);
                }
                holder.commentFlow.setVisibility(View.VISIBLE);
                holder.commentFlow.setInterestWords(tags, null);
            } else {
                holder.commentFlow.setVisibility(View.GONE);
            }
        }

        if (getLayoutId() != 0) {
            // The divider shows on every row except the last, and always on row 0. With 3 rows,
            // rows 0 and 1 show it and row 2 does not; a single row shows it.
            if (position == 0 || position != getCount() - 1)
                holder.historyLine.setVisibility(View.VISIBLE);
            else
                holder.historyLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView avatar;
        ImageView richLevelIcon;
        ImageView actorLevelIcon;
        TextView nickName;
        TextView onlineCount;
        TextView fansCount;
        TextView lastPlayTime;
        ImageView historyLine;
        SearchInterestFlowLayout commentFlow;
        View liveIndicator;
        ImageView playIcon;
    }

    private void loadAvatar(ImageView avatar, SearchInterestBean item) {
        String url = "";
        // The room thumbnail wins only for non-zero layouts. Otherwise a null portrait gives an
        // empty URL, a path starting with "http" is used as is, and any other path is prefixed
        // with baseUrl.
        if (getLayoutId() != 0 && !TextUtils.isEmpty(item.roomThumb_small)) {
            url = item.roomThumb_small;
        } else {
            if (item.portrait_path_48 == null)
                url = "";
            else if (item.portrait_path_48.startsWith("http"))
                url = item.portrait_path_48;
            else
                url = baseUrl + item.portrait_path_48;
        }

        int imageSize;
        // Sizes are in pixels scaled by screen density. At density 3.0, non-zero layouts request
        // 270 px and the base layout 135 px.
        if (getLayoutId() != 0)
            imageSize = (int) (CommonConfig.density * 90);
        else
            imageSize = (int) (CommonConfig.density * 45);

        GlideImageUtil.loadAvatarWithSize(context, item.gender, imageSize, url, avatar);
    }

}

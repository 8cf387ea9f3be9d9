/*
 * Feeds a ListView with a red-packet detail. Row 0 summarizes the sender, the total and the
 * current user's outcome, and each later row shows one recipient from detail.getList. setDetail
 * copies the recipient list and sets the count to the number of recipients plus one. getView picks
 * one of two layouts by position and keeps the looked-up views in a ViewHolder on the row's tag.
 * onActivityDestroy drops the context and the detail, sets the count to 0 and detaches the adapter
 * from its list.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.lifecycle.ActivityCallback;
import com.galmeto.kkcommon.struct.CashBagDetailBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包详情adapter
 */

public class RedPacketDetailAdapter extends BaseAdapter implements ActivityCallback {
    private Context context;
    /**
     * Recipients copied from the last detail; index i is shown at row i + 1.
     */
    private ArrayList<CashBagDetailBean.GetListBean> items;
    /**
     * Starts at 1, so the summary row exists before any detail arrives; getView leaves that row
     * unbound while detail is null.
     */
    private int count = 1;
    private CashBagDetailBean detail;
    private ListView listView;

    public RedPacketDetailAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
        items = new ArrayList<>();
    }

    public void setDetail(CashBagDetailBean cashBagDetailBean) {
        // A null detail is ignored and the current rows stay.
        if (cashBagDetailBean == null) {
            return;
        }
        this.detail = cashBagDetailBean;
        items.clear();
        List<CashBagDetailBean.GetListBean> get_list = detail.getList;
        if (get_list != null) {
            items.addAll(get_list);
        }
        // Example: three recipients give 4 rows, the summary plus three.
        count = items.size() + 1;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep ListView from recycling a summary row as a recipient row. A holder
        // fills only the fields of its own layout.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // Only the holder for this row's type gets set; the other stays null and is never read.
        ViewHolder viewHolderTop = null;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            if (type == 0) {
                viewHolderTop = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_redpacket_detail_item_top, parent, false);
                viewHolderTop.avatar = (CircleImageView) convertView.findViewById(R.id.head);
                viewHolderTop.nameView = (TextView) convertView.findViewById(R.id.name);
                viewHolderTop.timeView = (TextView) convertView.findViewById(R.id.time);
                viewHolderTop.stateView = (TextView) convertView.findViewById(R.id.state);
                viewHolderTop.totalMoneyView = (TextView) convertView.findViewById(R.id.total_money);
                convertView.setTag(viewHolderTop);
            } else {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_redpacket_details_item, parent, false);
                viewHolder.rankView = (TextView) convertView.findViewById(R.id.rank);
                viewHolder.getNameView = (TextView) convertView.findViewById(R.id.get_name);
                viewHolder.getMoneyView = (TextView) convertView.findViewById(R.id.get_money);
                convertView.setTag(viewHolder);
            }
        } else {
            if (type == 0) {
                viewHolderTop = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        }
        // Without a detail the row is returned with only the layout's own content.
        if (detail != null){
            if (type == 0) {//说明是第一行 item
                int defaultPhoto = R.drawable.kk_custom_avatar_bg;
                // The avatar is requested at 45dp square, for example 90 by 90 pixels at density
                // 2. An empty path shows the default image instead.
                if (!TextUtils.isEmpty(detail.portrait_path_128))
                    GlideHelper.getGlideRequests(context.getApplicationContext())
                            .asBitmap()
                            .load(detail.portrait_path_128)
                            .placeholder(defaultPhoto)
                            .error(defaultPhoto)
                            .override((int) (45 * CommonConfig.density), (int) (45 * CommonConfig.density))
                            .into(viewHolderTop.avatar);
                else
                    viewHolderTop.avatar.setImageResource(defaultPhoto);

                viewHolderTop.nameView.setText(context.getResources().getString(R.string.kk_whos_redpacket, detail.nickName));
                // The recipient count and the formatted amount go into a string resource that is
                // rendered through Html.fromHtml.
                viewHolderTop.totalMoneyView.setText(Html.fromHtml(context.getResources().getString(R.string.kk_redpacket_detail_total_money, String.valueOf(detail.count), AppUtils.formatCount(detail.amount))));
                viewHolderTop.timeView.setText(AppUtils.formatDateTimeFull(detail.dtime));
                int state = detail.state;
                //这个字段，是判断是否领取红包的
                boolean judgeGet = false;
                // Looks for the current user among the recipients. The first match shows their
                // amount, and the state texts are skipped.
                if (items != null && items.size() > 0) {

                    for (CashBagDetailBean.GetListBean e : items) {
                        if (e != null && e.userId == CommonSetting.getInstance().getCurrentUserId()) {
                            //说明领取了红包
                            viewHolderTop.stateView.setText(context.getResources().getString(R.string.kk_redpacket_get_money, AppUtils.formatCount(e.amount)));
                            judgeGet = true;
                            break;
                        }
                    }

                }
                if (!judgeGet) {

                    // State 1 shows the getting text and state 2 the get-none text, taken by key
                    // when StatisticsSwitch.environment is 1. Any other value shows the time-none
                    // text.
                    if (state == 1) {
                        viewHolderTop.stateView.setText(context.getResources().getString(R.string.kk_redpacket_getting));
                    } else if (state == 2) {
                        if (StatisticsSwitch.environment == 1){
                            viewHolderTop.stateView.setText(ResUtil.getStringByKey("kk_meshow_redpacket_result_none"));
                        }else {
                            viewHolderTop.stateView.setText(context.getResources().getString(R.string.kk_redpacket_get_none));
                        }

                    } else {
                        viewHolderTop.stateView.setText(context.getResources().getString(R.string.kk_redpacket_time_none));
                    }
                }
            } else {
                // Moves past the summary row so position indexes items; for example, list row 3
                // shows items.get(2).
                position--;
                // With no recipient at the index, the row is blanked so a recycled view shows no
                // old data.
                if (position < items.size()) {
                    // The first recipient gets the kk_rank1 background and no text. Later
                    // recipients show their 1-based rank, so index 1 shows "2.".
                    if (position == 0) {
                        viewHolder.rankView.setText("");
                        viewHolder.rankView.setBackgroundResource(R.drawable.kk_rank1);
                    } else {
                        viewHolder.rankView.setText(String.valueOf(position + 1) + ".");
                        viewHolder.rankView.setBackgroundResource(R.color.kk_background_white);
                    }
                    viewHolder.getNameView.setText(items.get(position).nickName);
                    viewHolder.getMoneyView.setText(context.getResources().getString(R.string.kk_redpacket_much_money, AppUtils.formatCount(items.get(position).amount)));


                } else {
                    viewHolder.rankView.setText("");
                    viewHolder.rankView.setBackgroundResource(R.color.kk_background_white);
                    viewHolder.getNameView.setText("");
                    viewHolder.getMoneyView.setText("");
                }
            }
        }
        return convertView;
    }

    /**
     * Shared by both layouts. Summary rows fill the first five fields and recipient rows the last
     * three.
     */
    private class ViewHolder {
        CircleImageView avatar;
        TextView nameView;
        TextView timeView;
        TextView stateView;
        TextView totalMoneyView;

        TextView rankView;
        TextView getNameView;
        TextView getMoneyView;
    }

    @Override
    public void onActivityDestroy() {
        // Dropping the context means getView must not run again. Setting count to 0 and detaching
        // the adapter from listView stop the list from asking for rows.
        context = null;
        count = 0;
        listView.setAdapter(null);
        detail = null;
    }
}

/*
 * Fills a ListView with one red packet's details. Row 0 is a summary with the sender's avatar,
 * name, total, time and a state line. Rows 1 to n list the receive records in the order the bean
 * gives them. setDetail copies the bean's list into rewards and sets the row count, and getView
 * fills each row from the detail and rewards, using one holder type for two layouts.
 * onActivityDestroy detaches the adapter from the list and drops the context and the detail.
 */
package com.galmeto.kkcommon.room.redpackage;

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
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.lifecycle.ActivityCallback;
import com.galmeto.kkcommon.struct.CashBagDetailBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.CircleImageView;

import java.util.ArrayList;

public class RedPacketDetailAdapter  extends BaseAdapter implements ActivityCallback {


    private Context context;
    /**
     * Starts at 1, so before setDetail the list reports only the summary row. onActivityDestroy
     * sets it to 0.
     */
    private int count = 1;
    private ListView listView;
    /**
     * A separate list, so clear and addAll never change the bean's own list.
     */
    private ArrayList<CashBagDetailBean.GetListBean> rewards;

    private CashBagDetailBean detail;

    public RedPacketDetailAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
        rewards = new ArrayList<CashBagDetailBean.GetListBean>();
    }

    /**
     * A null detail is replaced by an empty bean, so the summary row still draws with default
     * field values. The records are cleared either way, so no stale rows remain. For example, a
     * bean with 3 records gives a count of 4.
     */
    public void setDetail(CashBagDetailBean detail) {

        if(detail == null){
            this.detail = new CashBagDetailBean();
        }else
            this.detail = detail;

        rewards.clear();
        if(this.detail.getList != null){
            rewards.addAll(this.detail.getList);
        }

        // 第一行为红包概要，其余为领取记录
        count = rewards.size() + 1;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns (0 and 1). ListView recycles views per
        // type, so a convertView always carries the holder kind its type expects.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        if(position == 0){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from detail and rewards, so item lookup and ids are not used.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        RedPacketViewHolder topViewHolder = null;
        RedPacketViewHolder otherViewHolder = null;

        final int type = getItemViewType(position);
        if(convertView == null){
            if(type == 0){
                topViewHolder = new RedPacketViewHolder();
                // Inflating with the parent and false gives the row the parent's layout params
                // without attaching it.
                view = LayoutInflater.from(context).inflate(R.layout.kk_redpacket_detail_item_top, parent, false);
                topViewHolder.avatar = (CircleImageView) view.findViewById(R.id.head);
                topViewHolder.nameText = (TextView) view.findViewById(R.id.name);
                topViewHolder.timeText = (TextView) view.findViewById(R.id.time);
                topViewHolder.stateText = (TextView) view.findViewById(R.id.state);
                topViewHolder.totalText = (TextView) view.findViewById(R.id.total_money);
                view.setTag(topViewHolder);

            } else {
                otherViewHolder = new RedPacketViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.kk_redpacket_details_item, parent, false);
                otherViewHolder.rankText = (TextView) view.findViewById(R.id.rank);
                otherViewHolder.receiverName = (TextView) view.findViewById(R.id.get_name);
                otherViewHolder.amountText = (TextView) view.findViewById(R.id.get_money);
                view.setTag(otherViewHolder);
            }
        }else{
            view = convertView;
            if(type == 0){
                topViewHolder = (RedPacketViewHolder) view.getTag();
            } else {
                otherViewHolder = (RedPacketViewHolder) view.getTag();
            }
        }

        // detail is null only after onActivityDestroy. The view is then returned without being
        // filled.
        if(detail != null){

            if(type == 0){

                int defRes = R.drawable.kk_custom_avatar_bg;

                if(!TextUtils.isEmpty(this.detail.portrait_path_128)) {
                    // The avatar is decoded at 45 dp converted to pixels. For example, a density
                    // of 3 gives a 135 by 135 pixel bitmap, and the default drawable stands in
                    // while loading or on failure.
                    GlideHelper.with(context.getApplicationContext())
                            .asBitmap()
                            .load(this.detail.portrait_path_128)
                            .placeholder(defRes).error(defRes).override((int) (45f * CommonConfig.density), (int) (45f * CommonConfig.density)).into(topViewHolder.avatar);
                }else{
                    topViewHolder.avatar.setImageResource(defRes);
                }

                topViewHolder.nameText.setText(context.getResources().getString(R.string.kk_whos_redpacket,this.detail.nickName));
                // The string resource holds markup, so Html.fromHtml styles the record count and
                // the formatted amount.
                topViewHolder.totalText.setText(Html.fromHtml(context.getResources().getString(R.string.kk_redpacket_detail_total_money,String.valueOf(this.detail.count),AppUtils.formatCount(this.detail.amount))));
                topViewHolder.timeText.setText(AppUtils.formatDateTimeFull(this.detail.dtime));

                int state = this.detail.state;

                // 当前用户领到过则显示领取金额，否则显示红包状态
                boolean flag = false;
                // The first record whose userId equals the current user's id replaces the state
                // with that user's amount, and the scan stops there.
                if(rewards != null && rewards.size() > 0){
                    for(CashBagDetailBean.GetListBean b : rewards){
                        if(b != null && b.userId == CommonSetting.getInstance().getCurrentUserId()){
                            topViewHolder.stateText.setText(context.getResources().getString(R.string.kk_redpacket_get_money,AppUtils.formatCount(b.amount)));
                            flag = true;
                            break;

                        }
                    }
                }
                if(!flag){
                    // With no matching record, state 1 shows the in-progress text. State 2 shows
                    // the none text, taken from ResUtil by key when environment is 1. Any other
                    // value shows the time-none text.
                    if(state == 1){
                        topViewHolder.stateText.setText(context.getResources().getString(R.string.kk_redpacket_getting));
                    }else if(state == 2){
                        if(StatisticsSwitch.environment == 1) {
                            topViewHolder.stateText.setText(ResUtil.getStringByKey("kk_meshow_redpacket_result_none"));
                        }else{
                            topViewHolder.stateText.setText(context.getResources().getString(R.string.kk_redpacket_get_none));
                        }
                    }else{
                        topViewHolder.stateText.setText(context.getResources().getString(R.string.kk_redpacket_time_none));
                    }
                }
            }else{
                // Row positions are one ahead of rewards indexes. A position past the list blanks
                // the row instead of reading out of range.
                if(position - 1 < rewards.size()){
                    // The first receiver row shows the rank image with no number. Later rows show
                    // their position, so position 3 reads "3.".
                    if(position -1 == 0){
                        otherViewHolder.rankText.setText("");
                        otherViewHolder.rankText.setBackgroundResource(R.drawable.kk_rank1);
                    }else{
                        otherViewHolder.rankText.setText(String.valueOf((position)) + ".");
                        // The white background is set each time because a recycled row may still
                        // carry the rank image.
                        otherViewHolder.rankText.setBackgroundResource(R.color.kk_background_white);
                    }
                    otherViewHolder.receiverName.setText(rewards.get(position - 1).nickName);
                    otherViewHolder.amountText.setText(context.getResources().getString(R.string.kk_redpacket_much_money,AppUtils.formatCount(rewards.get(position - 1).amount)));
                }else{
                    // All fields are blanked so that a recycled row shows nothing from its
                    // previous use.
                    otherViewHolder.rankText.setText("");
                    otherViewHolder.rankText.setBackgroundResource(R.color.kk_background_white);
                    otherViewHolder.receiverName.setText("");
                    otherViewHolder.amountText.setText("");
                }
            }
        }

        return view;
    }


    @Override
    public void onActivityDestroy() {
        context = null;
        // A count of 0 makes the adapter report no rows even if it is asked again.
        count = 0;
        listView.setAdapter(null);
        this.detail = null;
    }

    /**
     * One holder serves both layouts. Summary rows fill avatar, name, total, time and state, and
     * receiver rows fill rank, name and amount, so the other fields stay null.
     */
    private class RedPacketViewHolder{

        private TextView rankText;
        private TextView receiverName;
        private TextView amountText;
        private CircleImageView avatar;
        private TextView nameText;
        private TextView totalText;
        private TextView timeText;
        private TextView stateText;
    }

}

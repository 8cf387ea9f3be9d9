/*
 * Fills a ranking list of room members, showing at most eight, with avatar, name, level badges, a
 * rank mark and either money or coins depending on the rank type given at construction. setItems
 * replaces the contents and refreshes the list. getView binds rows through a reused ViewHolder and
 * stores each row's position on its background view, so a tap can look up that member and pass its
 * user id to the PanelCallback.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.lifecycle.ActivityCallback;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.PanelCallback;
import com.galmeto.meshow.room.util.RoomUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter2 extends BaseAdapter implements ActivityCallback {

    Context context;

    private ArrayList<RoomMember> items;
    private final String TAG = RankListAdapter2.class.getSimpleName();
    /**
     * 1 shows each member's money and reports the first statistics code on taps; any other value
     * shows coins and reports the second.
     */
    private final int rankType;

    private PanelCallback callback;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_date_room_rank_list_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.nameText = convertView.findViewById(R.id.name);
            holder.rightLevelIcon = convertView.findViewById(R.id.r_lv);
            holder.aLevelIcon = convertView.findViewById(R.id.a_lv);
            holder.itemBg = convertView.findViewById(R.id.item_bg);
            convertView.findViewById(R.id.light_bg);
            holder.rankIcon = convertView.findViewById(R.id.rank_idx);
            holder.moneyText = convertView.findViewById(R.id.money_text);
            holder.rankText = convertView.findViewById(R.id.txt_rank);
            // The listener is attached once per inflated row, so it reads the position from the
            // tag set on every bind instead of capturing it. The bounds check drops a tap whose
            // stored position no longer fits the list.
            holder.itemBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    int position = (int) v.getTag(R.string.kk_rank_idx_tag);
                    if (position < 0 || position >= items.size()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    RoomMember ti = items.get(position);

                    if (ti == null) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    DebugLog.verbose(TAG, "onClcik");
                    if (callback != null) {
                        callback.setRoomId(ti.getUserId());
                    }
                    if (rankType == 1) {
                        StatisticsReporter.insertNormalPage("322", "32201");
                    } else
                        StatisticsReporter.insertNormalPage("322", "32202");
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Refreshed on every bind because a recycled row still carries the position of the item it
        // last showed.
        holder.itemBg.setTag(R.string.kk_rank_idx_tag, position);

        RoomMember ti = items.get(position);

        if (ti != null) {
            GlideImageUtil.loadImageSize(context, ti.getAvatarUrl(), AppUtils.dpToPxApp(45.0f), ti.getAvatarSize(), holder.avatar);

            holder.nameText.setText(ti.getNickName());
            // The a-level badge appears only for user type 1 with a resolvable level resource.
            // Every other case hides it, which also clears a badge left on a recycled row.
            if (ti.getUserType() == 1) {
                int res = AppUtils.getIntRes(ti.levelRes);
                if (res != -1) {
                    holder.aLevelIcon.setVisibility(View.VISIBLE);
                    holder.aLevelIcon.setImageResource(res);
                } else {
                    holder.aLevelIcon.setVisibility(View.GONE);
                }
            } else {
                holder.aLevelIcon.setVisibility(View.GONE);
            }

            // The right-level badge is shown for any member whose level resolves to a resource and
            // hidden otherwise.
            int resSR = AppUtils.getResString(ti.getRightLevel());
            if (resSR != -1) {
                holder.rightLevelIcon.setVisibility(View.VISIBLE);
                holder.rightLevelIcon.setImageResource(resSR);
            } else {
                holder.rightLevelIcon.setVisibility(View.GONE);
            }

            // For a position the helper maps, the first three rows show an icon and later rows the
            // number position + 1, e.g. position 4 shows "5". When the helper returns -1, both
            // icon and number are hidden.
            int res = RoomUtils.getRankIconRes(position);
            if (res != -1) {
                if (position < 3) {
                    holder.rankIcon.setVisibility(View.VISIBLE);
                    holder.rankIcon.setImageResource(res);
                    holder.rankText.setText("");
                } else {
                    holder.rankIcon.setVisibility(View.GONE);
                    holder.rankText.setText(String.valueOf(position + 1));
                }
            } else {
                holder.rankIcon.setVisibility(View.GONE);
                holder.rankText.setVisibility(View.GONE);
            }

            if (rankType == 1) {
                // Zero or negative amounts show as "0" rather than going through formatCount.
                if (ti.getMoney() > 0) {
                    holder.moneyText.setText(AppUtils.formatCount(ti.getMoney()));
                    holder.moneyText.setVisibility(View.VISIBLE);
                } else {
                    holder.moneyText.setText("0");
                }
            } else {
                if (ti.getCoins() > 0) {
                    holder.moneyText.setText(AppUtils.formatCount(ti.getCoins()));
                    holder.moneyText.setVisibility(View.VISIBLE);
                } else {
                    holder.moneyText.setText("0");
                }
            }
        }

        return convertView;
    }


    /**
     * view 持有着
     */
    public class ViewHolder {
        RoundAngleImageView avatar;
        TextView nameText;
        ImageView rightLevelIcon;
        ImageView aLevelIcon;
        View itemBg;
        ImageView rankIcon;
        TextView moneyText;
        TextView rankText;
    }

    public RankListAdapter2(Context context, int rankType) {
        this.context = context;
        this.items = new ArrayList();
        this.rankType = rankType;
    }

    /**
     * Empties the data and refreshes the list when the owning activity is destroyed.
     */
    @Override
    public void onActivityDestroy() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The old contents are always cleared first, so null leaves the list empty. The given elements
     * are copied into this adapter's own list, so later changes to the passed list do not reach
     * it.
     */
    public void setItems(List<RoomMember> list) {
        items.clear();

        if (list == null) {
            notifyDataSetChanged();
            return;
        }
        DebugLog.info(TAG, "addList.size=" + list.size());
        items.addAll(list);
        items.size();
        notifyDataSetChanged();
    }

    public void setListener(PanelCallback callback) {
        this.callback = callback;
    }

    /**
     * Caps the visible rows at 8: with 12 members, only positions 0 to 7 are bound, while items
     * still holds all 12.
     */
    @Override
    public int getCount() {
        if (items == null)
            return 0;
        else if (items != null && items.size() >= 8) {
            return 8;
        } else
            return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}

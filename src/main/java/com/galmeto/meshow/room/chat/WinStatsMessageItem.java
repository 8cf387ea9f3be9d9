/*
 * Builds a multi-line teal summary from a PendingBatch.Batch. It starts with a header holding the
 * batch key, then one line per multiplier with how many times it hit, then a line with the total
 * win. Multipliers are listed highest first, and the total is summed as the lines are written.
 * bind loads a fixed info icon and then a gift thumbnail into the same icon view, and sets the
 * text.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatItemViewHolder;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.PendingBatch;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class WinStatsMessageItem implements ChatItemBinder<ChatItemViewHolder> {

    private PendingBatch.Batch statistics;
    private Context context;
    private SpannableStringBuilder contentText = new SpannableStringBuilder();

    public WinStatsMessageItem(Context context, PendingBatch.Batch statistics) {
        this.context = context.getApplicationContext();
        this.statistics = statistics;
        buildText();
    }

    @Override
    public void destroy() {
        contentText.clear();
    }

    public void buildText() {

        int totalAmount = 0;
        int index = 0;
        String str = statistics.key;
        contentText.append(str);
        contentText.append(ResUtil.getString3(R.string.kk_win_total));
        contentText.append("\n");
        List<Map.Entry<Integer, Integer>> list = new ArrayList<>(statistics.counts.entrySet());
        // Sorts by key, largest first, so a 10 line comes before a 2 line.
        Collections.sort(list, new Comparator<Map.Entry<Integer, Integer>>() {
            @Override
            public int compare(Map.Entry<Integer, Integer> lhs, Map.Entry<Integer, Integer> rhs) {
                return rhs.getKey() - lhs.getKey();
            }
        });

        int[] multipleLocs = new int[list.size() + 1];
        int[] countLocs = new int[list.size() + 1];
        for (Map.Entry<Integer, Integer> entry : list) {
            Integer multiple = entry.getKey();
            Integer count = statistics.counts.get(multiple);
            // Each multiplier adds total * multiple * count; e.g. total 10 with counts {5: 2, 1:
            // 3} gives 10*5*2 + 10*1*3 = 130, which AppUtils.formatCount formats for the last
            // line.
            totalAmount += statistics.total * multiple * count;

            multipleLocs[index] = contentText.length();
            contentText.append("" + multiple);
            countLocs[index] = contentText.length();
            contentText.append(ResUtil.getString3(R.string.kk_times)).append(count + " ").append(ResUtil.getString3(R.string.kk_ci));
            contentText.append("\n");
            index += 1;
        }
        multipleLocs[index] = 3 + contentText.length();
        String totalAmountStr = AppUtils.formatCount((long) totalAmount);
        countLocs[index] = multipleLocs[index] + totalAmountStr.length();
        contentText.append(ResUtil.getFormattedString(R.string.kk_total_win, totalAmountStr));
        // A single teal span over the whole text, set after everything has been appended.
        contentText.setSpan(new ForegroundColorSpan(CHAT_COLOR_TEAL), 0, contentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    @Override
    public void bind(ChatItemViewHolder holder) {
        if (holder == null) {
            return;
        }
        GlideHelper.getGlideRequests(context.getApplicationContext()).loadResourceId(R.drawable.kk_room_bottom_info)
                .into(holder.iconView);
        // This second request into the same iconView supersedes the first, so the thumbnail is
        // what shows once loaded; statistics.amount is what selects the thumbnail URL.
        GlideHelper.getGlideRequests(context.getApplicationContext()).loadUrl(GiftManager.getInstance().getGiftThumbUrl(statistics.amount))
                .into(holder.iconView);
        holder.contentView.setClickable(false); // 禁止点击选中文本
        holder.contentView.setText(contentText);
    }
}

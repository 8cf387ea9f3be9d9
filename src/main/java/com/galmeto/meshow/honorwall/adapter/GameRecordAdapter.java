/*
 * Binds ranking rows of game records in two layouts, one for the top type and one for the rest,
 * chosen by each item's type ordinal. Each row gets a 50dp avatar, the nickname, a level icon, the
 * record time and a score line that may be built from a template.
 */
package com.galmeto.meshow.honorwall.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.meshow.honorwall.ranking.GameRecordRankItem;
import com.galmeto.sktv.R;

import java.util.List;

public class GameRecordAdapter extends BaseMultiItemQuickAdapter<GameRecordRankItem, BaseViewHolder> {
    public GameRecordAdapter(List<GameRecordRankItem> data) {
        super(data);
        // An item's type has to equal one of these enum ordinals to be given one of the two
        // layouts.
        addItemType(GameRecordRankItem.GameRecordItemType.typeTop.ordinal(), R.layout.kk_game_record_top_item);
        addItemType(GameRecordRankItem.GameRecordItemType.typeOthers.ordinal(), R.layout.kk_game_record_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GameRecordRankItem gameRecordRankItem) {
        GlideImageUtil.loadAvatarWithSize(AppUtils.getAppContext(), gameRecordRankItem.gender,
                AppUtils.dpToPxApp(50), gameRecordRankItem.portrait,
                holder.getView(R.id.game_record_head_cimg));
        String usernameStr = gameRecordRankItem.nickname;
        // A missing nickname is shown as an empty string.
        if (TextUtils.isEmpty(gameRecordRankItem.nickname)) {
            usernameStr = "";
        }

        holder.setText(R.id.game_record_nick_name_tv, usernameStr)
                .setImageResource(R.id.game_record_level_tv, AppUtils.getResString(gameRecordRankItem.level))
                .setText(R.id.game_record_time_tv, AppUtils.formatDateTimeMinute(gameRecordRankItem.breakTime));
        // Without a "%@" placeholder in the template, the score is shown on its own.
        if (TextUtils.isEmpty(gameRecordRankItem.descTemplate) || !gameRecordRankItem.descTemplate.contains("%@")) {
            holder.setText(R.id.game_record_score_tv, AppUtils.padZeroInt(gameRecordRankItem.score));
            return;
        }
        // Java's split drops trailing empty strings. A template of exactly "%@" yields no parts
        // and falls back to the plain score, while "Score %@" yields one part and leaves the tail
        // empty.
        String[] splits = gameRecordRankItem.descTemplate.split("%@");
        if (splits == null || splits.length <= 0) {
            holder.setText(R.id.game_record_score_tv, AppUtils.padZeroInt(gameRecordRankItem.score));
            return;
        }

        // Example: "Top %@ pts" renders "Top " in white, the score in yellow, then " pts" in
        // white. Any text after a second placeholder is not used.
        SpanUtils spanUtils = SpanUtils.with(holder.getView(R.id.game_record_score_tv));
        spanUtils.append(splits[0]);
        spanUtils.setForegroundColor(AppUtils.getColorRes(R.color.kk_white));
        spanUtils.append(AppUtils.padZeroInt(gameRecordRankItem.score));
        spanUtils.setForegroundColor(AppUtils.getColorRes(R.color.kk_ffd400));
        String last = "";
        if (splits.length > 1) {
            last = splits[1];
        }
        spanUtils.append(last);
        spanUtils.setForegroundColor(AppUtils.getColorRes(R.color.kk_white));
        spanUtils.create();
    }

}

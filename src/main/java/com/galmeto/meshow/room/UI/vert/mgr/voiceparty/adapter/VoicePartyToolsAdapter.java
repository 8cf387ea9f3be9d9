/*
 * Renders the voice-party bottom tools panel as a multi-type list: bar rows show a section title,
 * and content rows show a game or tool icon, a name, a red marker and, for one entry, a received
 * count. The constructor maps each ItemType ordinal to its own layout, so every item's getItemType
 * must return one of those ordinals. setReceiveNum stores the count and rebinds every row.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.ToolsItem;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.ToolsItem.ItemType;

import java.util.List;
import java.util.regex.Pattern;

public class VoicePartyToolsAdapter extends BaseMultiItemQuickAdapter<ToolsItem, BaseViewHolder> {

    private int receiveNum;

    public VoicePartyToolsAdapter(List<ToolsItem> data) {
        super(data);
        addItemType(ItemType.ToolsBar.ordinal(), R.layout.kk_voice_party_btm_item_bar);
        addItemType(ItemType.ToolsContent.ordinal(), R.layout.kk_voice_party_btm_tools_item);
        addItemType(ItemType.GamesBar.ordinal(), R.layout.kk_voice_party_btm_item_games_bar);
        addItemType(ItemType.GamesContent.ordinal(), R.layout.kk_voice_party_btm_game_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ToolsItem item) {
        if (item.getItemType() == ItemType.ToolsBar.ordinal() || item.getItemType() == ItemType.GamesBar.ordinal()) {
            // Tools and games bars share this binding, and a null or empty title becomes empty
            // text.
            helper.setText(R.id.voice_party_btm_title_tv, !TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : "");
        } else if (item.getItemType() == ItemType.ToolsContent.ordinal() || item.getItemType() == ItemType.GamesContent.ordinal()) {
            ImageView imageView = helper.getView(R.id.icon_img);
            // Content rows with null game info are left unbound.
            if (item.getGameInfo() != null) {
                // A positive gameId loads gameIcon from a URL; zero or negative ids use the local
                // drawableId.
                if (item.getGameInfo().gameId > 0) {
                    GlideImageUtil.loadImage(mContext, item.getGameInfo().gameIcon,(ImageView) helper.getView(R.id.icon_img));
                } else {
                    imageView.setImageResource(item.getGameInfo().drawableId);
                }
                helper.setText(R.id.name_tv, !TextUtils.isEmpty(item.getGameInfo().gameName) ?  item.getGameInfo().gameName : "");
                // Only positive ids and -14 can show the red marker; it shows when no click record
                // exists, when isNew is 1, or when the record lacks this user's entry.
                if (item.getGameInfo().gameId > 0 || item.getGameInfo().gameId == -14) {
                    if (TextUtils.isEmpty(CommonSetting.getInstance().getClickedGameRecord())) {
                        helper.getView(R.id.red_icon_img).setVisibility(View.VISIBLE);
                    } else if (item.getGameInfo().isNew == 1) {
                        helper.getView(R.id.red_icon_img).setVisibility(View.VISIBLE);
                    } else if (Pattern.compile("(?<!\\d)" + Pattern.quote(CommonSetting.getInstance().getCurrentUserId() + "+" + item.getGameInfo().gameId) + "(?!\\d)").matcher(CommonSetting.getInstance().getClickedGameRecord()).find()) {
                        helper.getView(R.id.red_icon_img).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.red_icon_img).setVisibility(View.VISIBLE);
                    }
                } else {
                    helper.getView(R.id.red_icon_img).setVisibility(View.GONE);
                }
                // The count badge appears only on entry -11 with a positive receiveNum.
                if (item.getGameInfo().gameId == -11 && receiveNum > 0) {
                    helper.setText(R.id.receive_num_tv, String.valueOf(receiveNum));
                    helper.setGone(R.id.receive_num_tv, true);
                } else {
                    helper.setGone(R.id.receive_num_tv, false);
                }
            }
        }
    }

    public void setReceiveNum(int receiveNum) {
        this.receiveNum = receiveNum;
        notifyDataSetChanged();
    }
}

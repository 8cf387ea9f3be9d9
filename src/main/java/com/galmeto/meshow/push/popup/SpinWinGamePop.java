/*
 * Customizes the voice-party more-panel for the Spin & Win room. The head entry becomes the Spin &
 * Win game. The tools section is rebuilt from three parallel arrays into one header item followed
 * by one content item per tool. items, toolIds, toolNames, toolIcons and toolCount are inherited
 * from the parent popup and are filled here.
 */
package com.galmeto.meshow.push.popup;

import android.content.Context;

import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.ToolsItem;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.VoicePartyMorePopup;

public class SpinWinGamePop extends VoicePartyMorePopup{
    public SpinWinGamePop(Context context, VoicePartyMorePopup.OnGameClickListener listener) {
        super(context, listener);
    }
    @Override
    protected RoomGameInfo getHeadGameInfo(){
        RoomGameInfo game = new RoomGameInfo();
        // This id must stay distinct from the tool ids built in initTools.
        game.gameId = -9;
        game.gameName = ResUtil.getString3(R.string.kk_Spin_Win);
        game.gameTitle = ResUtil.getString3(R.string.kk_Spin_Win);
        game.drawableId = ResUtil.getDrawableResId("kk_push_bottom_wheel_pan_icon");
        return game;
    }
    @Override
    protected void initTools() {
        ToolsItem title = new ToolsItem(ToolsItem.ItemType.ToolsBar);
        title.setTitle(AppUtils.getStringRes(com.galmeto.meshow.room.R.string.kk_voice_party_tools));
        items.add(title);
        // Index i of toolIds, toolNames and toolIcons describes one tool, so the three arrays must
        // keep the same order and length, seven here. A shorter names or icons array would throw
        // ArrayIndexOutOfBoundsException in the loop below.
        toolIds = new Integer[]{-10, -11, -12, -1, -13, -14, -15};
        toolNames = new String[]{ResUtil.getString3(R.string.kk_voice_party_notice_label),ResUtil.getString3(R.string.more_setting_im),ResUtil.getString3(R.string.meshow_push_bottom_public_chat),ResUtil.getString3(R.string.kk_cash_bag),
                ResUtil.getString3(R.string.kk_gift_record),ResUtil.getString3(R.string.kk_voice_party_room_theme),ResUtil.getString3(R.string.kk_Share)};
        toolIcons = new Integer[]{
                ResUtil.getDrawableResId("kk_voice_party_room_notice"),
                ResUtil.getDrawableResId("kk_voice_party_inbox_icon"),
                ResUtil.getDrawableResId("kk_voice_party_public_chat_icon"),
                ResUtil.getDrawableResId("kk_voice_party_casg_bag"),
                ResUtil.getDrawableResId("kk_voice_party_gift_record"),
                ResUtil.getDrawableResId("kk_voice_party_room_theme"),
                ResUtil.getDrawableResId("kk_voice_party_room_share")
        };
        for (int i = 0; i < toolIds.length; i++) {
            RoomGameInfo game = new RoomGameInfo();
            game.gameId = toolIds[i];
            game.gameTitle = toolNames[i];
            game.gameName = toolNames[i];
            // gameType is given the same negative id as gameId, so both fields identify the tool.
            game.gameType = toolIds[i];
            game.drawableId = toolIcons[i];
            ToolsItem toolItem = new ToolsItem(ToolsItem.ItemType.ToolsContent);
            toolItem.setGameInfo(game);
            items.add(toolItem);
        }
        // Counts only the seven tool entries and not the header added before them, so this method
        // adds toolCount + 1 entries to items.
        toolCount = toolIds.length;
    }

}

/*
 * Row model for a multi-type list of tool and game sections. Each item carries a section type, an
 * optional title and optional game info. The list adapter gets the row layout from the type's
 * ordinal through getItemType.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galmeto.kkcommon.struct.RoomGameInfo;

import java.util.Objects;

public class ToolsItem implements MultiItemEntity {

    public ToolsItem(ItemType type) {
        this.type = type;
    }

    private ItemType type;

    private RoomGameInfo gameInfo;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    private String title;

    /**
     * Equality and the hash both depend only on type, so two items of the same section type are
     * equal even if their titles or games differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || obj.getClass() != ToolsItem.class) return false;
        ToolsItem item = (ToolsItem) obj;
        return type == item.type;
    }

    @Override
    public int getItemType() {
        // A null type gives -1, outside the ordinals 0 to 3 that ItemType defines.
        return type != null ? type.ordinal() : -1;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type);
    }

    public enum ItemType {
        ToolsBar, ToolsContent, GamesBar, GamesContent
    }

    public RoomGameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(RoomGameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }
}

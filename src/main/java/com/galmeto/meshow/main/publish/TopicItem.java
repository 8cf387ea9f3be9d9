/*
 * List entry for a multi-type adapter that holds a topic's text and its view type, with equality
 * based on the text alone.
 */
package com.galmeto.meshow.main.publish;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Objects;

public class TopicItem implements MultiItemEntity {
    public String content;
    private int itemType;

    public TopicItem(String content, int itemType) {
        this.content = content;
        this.itemType = itemType;
    }

    public TopicItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * itemType is ignored, so entries of different types with the same text are equal; two null
     * contents are equal and hash to 0.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || TopicItem.class != obj.getClass()) return false;
        TopicItem t = (TopicItem) obj;
        return Objects.equals(content, t.content);
    }

    @Override
    public int hashCode() {
        return content != null ? content.hashCode() : 0;
    }
}

package com.galmeto.meshow.struct;

import java.io.Serializable;

/**
 * A news topic as the topic lists return it (topicId, content, introduction, count, imageUrl with
 * the path prefix applied) and as the topic page receives it under the "key_data" extra.
 */
public class TopicInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public long topicId;
    public String topicName;
    public String content;
    public String introduction;
    public int countTotal;
    public String imageUrl;
    public int position;
}

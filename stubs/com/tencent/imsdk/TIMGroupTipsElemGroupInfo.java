// Stand-in for Tencent IM (local in-process messaging): one group field change carried by a group tip.
package com.tencent.imsdk;

public class TIMGroupTipsElemGroupInfo {

    private final TIMGroupTipsGroupInfoType type;
    private final String content;

    public TIMGroupTipsElemGroupInfo(TIMGroupTipsGroupInfoType type, String content) {
        this.type = type;
        this.content = content;
    }

    public TIMGroupTipsGroupInfoType getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}

// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): makes items of a type.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    private final DanmakuContext context;

    DanmakuFactory(DanmakuContext context) {
        this.context = context;
    }

    public BaseDanmaku createDanmaku(int type) {
        if (type != BaseDanmaku.TYPE_SCROLL_RL) {
            return null;
        }
        BaseDanmaku item = new BaseDanmaku(type);
        item.duration = (long) (3800 / Math.max(0.1f, context.scrollSpeedFactor));
        return item;
    }
}

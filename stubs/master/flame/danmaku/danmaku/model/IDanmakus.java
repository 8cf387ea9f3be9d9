// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): a set of items.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    void addItem(BaseDanmaku item);

    List<BaseDanmaku> items();
}

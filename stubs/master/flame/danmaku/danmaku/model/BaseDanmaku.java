// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): one comment that scrolls across a DanmakuView.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;

    public long time;
    public CharSequence text;
    public int textColor;
    public int textShadowColor;
    public int underlineColor;
    public float textSize = -1;
    public int padding;
    public byte priority;
    public boolean isLive;
    public int userId;
    public boolean isGuest;
    public Object tag;
    public long duration = 3800;
    private final int type;

    /** Set by the view: the line it runs on and where it is. */
    public int line = -1;
    public float left;
    public float paintWidth;
    public float paintHeight;
    public boolean shown;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** True once the item has run its whole course. */
    public boolean isTimeOut(long currentTime) {
        return currentTime - time >= duration;
    }

    public boolean isTimeOut() {
        return shown && left + paintWidth < 0;
    }
}

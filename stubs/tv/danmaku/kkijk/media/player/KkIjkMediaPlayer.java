// Stand-in for the ijkplayer fork's native player (no native library here): library loading and
// profiling calls are accepted; playback is KkAbstractMediaPlayer's event-only player.
package tv.danmaku.kkijk.media.player;

public class KkIjkMediaPlayer extends KkAbstractMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }
}

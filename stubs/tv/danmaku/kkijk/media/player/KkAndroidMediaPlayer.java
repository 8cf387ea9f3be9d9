// Stand-in for the ijkplayer fork's wrapper of the system player: the same event-only player.
package tv.danmaku.kkijk.media.player;

public class KkAndroidMediaPlayer extends KkAbstractMediaPlayer {
}

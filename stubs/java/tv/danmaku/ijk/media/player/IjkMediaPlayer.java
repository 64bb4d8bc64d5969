/*
 * Stand-in for ijkplayer's native FFmpeg player (tv.danmaku.ijk.media:ijkplayer-java, served by no
 * registry the project reaches, and native): it plays through android.media.MediaPlayer.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer extends AbstractMediaPlayer {

    /**
     * The native profiler has nothing to end here.
     */
    public static void native_profileEnd() {
    }
}

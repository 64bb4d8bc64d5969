/*
 * Stand-in for ijkplayer's wrapper of the platform player (tv.danmaku.ijk.media:ijkplayer-java,
 * served by no registry the project reaches).
 */
package tv.danmaku.ijk.media.player;

public class AndroidMediaPlayer extends AbstractMediaPlayer {
}

// Stand-in for the player library's native VLC player; here it plays through the system player.
package org.melvetor.danmaku.player;

public class VlcMediaPlayer extends AbsMediaPlayer {
}

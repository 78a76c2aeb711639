// Stand-in for the player library's ARMv6 native VLC player; here it plays through the system player.
package org.melvetor.danmaku.player;

public class VlcMediaPlayerv6 extends AbsMediaPlayer {
}

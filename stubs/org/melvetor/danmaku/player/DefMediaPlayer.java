// Stand-in for the player library's DefMediaPlayer (the system-player variant of AbsMediaPlayer).
package org.melvetor.danmaku.player;

public class DefMediaPlayer extends AbsMediaPlayer {
}

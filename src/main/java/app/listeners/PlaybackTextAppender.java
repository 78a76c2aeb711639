/*
 * Appends the controller's current playback time, followed by the given text, to a StringBuilder.
 */
package app.listeners;

import app.export.VideoRenderController;

public final class PlaybackTextAppender {
    public static void appendPlaybackInfo(VideoRenderController c, StringBuilder sb, String str) {
        sb.append(c.getCurrentTime());
        sb.append(str);
    }
}

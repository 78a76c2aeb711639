package app.listeners;

import java.io.File;

/**
 * Starts an output file name from a source path: the source file's name without its extension,
 * then the marker, e.g. "/sdcard/a/song.mp3" gives "song_voice_change_".
 */
public final class PathSuffixAppender {

    public static void append(String path, StringBuilder builder, String marker) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        builder.append(dot > 0 ? name.substring(0, dot) : name).append(marker);
    }
}

package app.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/**
 * Whether the device can read a media file: the file opens and has at least one video or audio
 * track whose format is known.
 */
public class MediaSupportChecker {
    public static boolean isSupported(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            extractor.release();
        }
    }
}

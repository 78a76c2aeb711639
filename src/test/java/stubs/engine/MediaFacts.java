// Stand-in helper for the device's media framework (MediaMetadataRetriever / MediaPlayer native
// side) under Robolectric: registers the facts of a real video file (size, rotation, duration,
// frame count, read from its MP4 boxes) with Robolectric's media shadows, so the app's own
// metadata reads and players see the real file.
package stubs.engine;

import android.media.MediaMetadataRetriever;

import hl.productor.fxlib.EngineFiles;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class MediaFacts {
    private MediaFacts() {
    }

    /** Registers the file; returns {width, height, durationMs, frameCount, rotation}. */
    public static int[] register(String path) {
        int[] info = EngineFiles.probe(path);
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info[2]));
        if (info[0] > 0 && info[1] > 0) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(info[0]));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(info[1]));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(info[4]));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT, String.valueOf(info[3]));
        }
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(info[2], 0));
        return info;
    }
}

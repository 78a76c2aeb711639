// Stand-in for the device's media player (MediaPlayer's native side) under Robolectric: Robolectric's
// player only knows the facts registered for a path beforehand; this one reads them from the file
// itself when a file path is opened (MediaFacts: duration from its MP4 boxes), as the device does, so
// a file that an engine job wrote and the app then renamed still plays with its real length.
// Registered per test (@Config shadows).
package stubs.engine;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class ShadowFileMediaPlayer extends ShadowMediaPlayer {
    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        read(path);
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) throws IOException {
        if (uri != null && uri.getScheme() == null) {
            read(uri.getPath());
        }
        super.setDataSource(context, uri);
    }

    private static void read(String path) {
        if (path != null && new File(path).isFile()) {
            MediaFacts.register(path);
        }
    }
}

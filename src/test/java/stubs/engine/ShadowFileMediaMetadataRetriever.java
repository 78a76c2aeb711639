// Stand-in for the device's media metadata reader under Robolectric: Robolectric's retriever only
// knows the facts registered for a path beforehand; this one reads them from the file itself when a
// path is opened (MediaFacts: size, rotation, duration, frames from its MP4 boxes), as the device
// does, so a file that was moved or renamed after it was written still reads true. Registered per
// test (@Config shadows).
package stubs.engine;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@Implements(MediaMetadataRetriever.class)
public class ShadowFileMediaMetadataRetriever extends ShadowMediaMetadataRetriever {
    @Implementation
    @Override
    protected void setDataSource(String path) {
        if (path != null && new java.io.File(path).isFile()) {
            MediaFacts.register(path);
        }
        super.setDataSource(path);
    }
}

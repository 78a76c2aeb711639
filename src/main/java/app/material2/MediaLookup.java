package app.material2;

import com.giphy.sdk.core.models.Media;

import java.util.Hashtable;

public final class MediaLookup {

    // Builds the key "<media id><suffix>" in the given builder and looks it up in the table.
    public static Object lookupByMediaId(Media media, StringBuilder builder, String suffix, Hashtable table) {
        // The builder is appended to, not cleared, so any text already in it becomes a prefix of
        // the key.
        builder.append(media.getId());
        builder.append(suffix);
        return table.get(builder.toString());
    }
}

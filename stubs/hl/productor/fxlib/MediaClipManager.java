// Stand-in for the engine's clip-player manager (libMobileFXV2, Java side): one
// MediaPreviewRenderer per timeline clip, found again by clip or by the texture it draws into.
package hl.productor.fxlib;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

import app.fx.FrameRenderer;

public class MediaClipManager {
    /** Every player, in creation order. */
    public final Vector<MediaPreviewRenderer> players = new Vector<>();
    /** The players in clip order, for per-clip volumes. */
    public final ArrayList<MediaPreviewRenderer> clipPlayers = new ArrayList<>();
    /** Image players whose picture is loaded; the renderer bounds this list. */
    public final ArrayList<MediaPreviewRenderer> loadedImages = new ArrayList<>();
    private final Map<Object, MediaPreviewRenderer> byClip = new IdentityHashMap<>();
    public final int capacity;

    public MediaClipManager(int capacity) {
        this.capacity = capacity;
    }

    /** The player of the clip, or null when none was made yet. */
    public synchronized MediaPreviewRenderer find(Object clip) {
        return clip == null ? null : byClip.get(clip);
    }

    /**
     * The player of the clip, made on first use with the clip's type and path read from its public
     * fields "type" and "path", and a texture of its own.
     */
    public synchronized MediaPreviewRenderer obtain(Object clip) {
        MediaPreviewRenderer player = find(clip);
        if (player == null && clip != null) {
            player = new MediaPreviewRenderer(field(clip, "type", SourceType.class, SourceType.Unknown),
                    field(clip, "path", String.class, null));
            player.texture = new FrameRenderer();
            byClip.put(clip, player);
            players.add(player);
            clipPlayers.add(player);
        }
        return player;
    }

    /** The player that draws into the texture, or null. */
    public synchronized MediaPreviewRenderer playerOf(FrameRenderer texture) {
        if (texture == null) {
            return null;
        }
        for (MediaPreviewRenderer player : players) {
            if (player.texture == texture) {
                return player;
            }
        }
        return null;
    }

    public synchronized void clear() {
        players.clear();
        clipPlayers.clear();
        loadedImages.clear();
        byClip.clear();
    }

    private static <T> T field(Object owner, String name, Class<T> type, T fallback) {
        try {
            Object value = owner.getClass().getField(name).get(owner);
            return type.isInstance(value) ? type.cast(value) : fallback;
        } catch (ReflectiveOperationException e) {
            return fallback;
        }
    }
}

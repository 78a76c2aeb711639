package app.listeners;

import com.obsavel.videoeditor.gsonentity.Material;

import java.util.Map;

/**
 * Builds a compound key from a Material's ID and an extra suffix, then looks it up
 * in a map.
 */
public final class MaterialKeyLookup {
    /**
     * Appends to the caller's builder, so the builder must be empty for the key to be id plus
     * suffix. For example, id 12 with "_en" gives "12_en". Returns null when the key is absent.
     */
    public static Object lookup(Material material, StringBuilder builder, String suffix, Map map) {
        builder.append(material.getId());
        builder.append(suffix);
        String key = builder.toString();
        return map.get(key);
    }
}

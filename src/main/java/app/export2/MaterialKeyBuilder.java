package app.export2;

import com.obsavel.videoeditor.gsonentity.Material;

/**
 * The key a material goes by in the download task list and the download/material state maps:
 * the caller's prefix, the material id, then suffix (for example "" + 42 + "" gives "42", the same
 * text as a download's materialID).
 */
public class MaterialKeyBuilder {
    public static String buildKey(Material material, StringBuilder sb, String suffix) {
        sb.append(material.getId());
        sb.append(suffix);
        return sb.toString();
    }
}

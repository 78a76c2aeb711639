package app.material2;

import com.obsavel.videoeditor.gsonentity.Material;

/**
 * Builds a log line about a material: the caller's prefix, the material name, idLabel and the id,
 * then indexLabel and the index.
 */
public class MaterialLogFormatter {
    public static String format(Material material, StringBuilder sb, String idLabel, String indexLabel, int index) {
        sb.append(material.getMaterial_name());
        sb.append(idLabel);
        sb.append(material.getId());
        sb.append(indexLabel);
        sb.append(index);
        return sb.toString();
    }
}

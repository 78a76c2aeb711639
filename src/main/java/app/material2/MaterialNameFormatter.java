package app.material2;

import com.obsavel.videoeditor.gsonentity.Material;

/**
 * Appends a material's name and id, with the given separators and value, to a builder.
 */
public final class MaterialNameFormatter {

    /**
     * This appends to the caller's builder and returns its whole content. With an empty builder,
     * name "A", separators "_" and status 1 give "A_" + id + "_1".
     */
    public static String formatMaterial(Material material,
                                        StringBuilder stringBuilder,
                                        String pro_s,
                                        String s,
                                        int statusKey) {
        stringBuilder.append(material.getMaterial_name());
        stringBuilder.append(pro_s);
        stringBuilder.append(material.getId());
        stringBuilder.append(s);
        stringBuilder.append(statusKey);
        return stringBuilder.toString();
    }
}

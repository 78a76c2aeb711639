/*
 * Appends the material id and the suffix to the caller's builder, without resetting it, and
 * returns the table value for that key; id 12 with "_x" looks up "12_x".
 */
package app.listeners;

import com.obsavel.videoeditor.gsonentity.Material;

import java.util.Hashtable;

public final class MaterialLookup {
    public static Object lookupMaterial(Material material, StringBuilder builder, String suffix, Hashtable table) {
        builder.append(material.getId());
        builder.append(suffix);
        return table.get(builder.toString());
    }
}

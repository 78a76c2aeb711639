/*
 * Appends the material's id to the caller's builder and tags the image view with the resulting
 * text.
 */
package app.material2;

import android.widget.ImageView;

import com.obsavel.videoeditor.gsonentity.Material;

public final class MaterialTagUtil {

    public static void setMaterialTag(Material material, StringBuilder sb, ImageView imageView) {
        sb.append(material.getId());
        imageView.setTag(sb.toString());
    }
}

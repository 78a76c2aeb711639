package app.material2;

import android.widget.ImageView;

import com.obsavel.videoeditor.gsonentity.Material;

/**
 * Tags a row's image with the given prefix plus the material id (for example "sound_icon42"), so
 * the list can find it again with findViewWithTag.
 */
public class MaterialViewHelper {
    public static void apply(Material material, StringBuilder prefix, ImageView imageView) {
        prefix.append(material.getId());
        imageView.setTag(prefix.toString());
    }
}

/*
 * Sorts albums by image count, largest first; for counts 5 and 3, compare returns 3.compareTo(5) =
 * -1, so 5 comes first.
 */
package app.material;

import java.util.Comparator;

/**
 * 比较列表大小
 */
public class ImageListSizeComparator implements Comparator {

	public ImageListSizeComparator(EditorChooseFragment fragment) {
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		app.capture.ui.ImageAlbum iml = (app.capture.ui.ImageAlbum) lhs;
		app.capture.ui.ImageAlbum imr = (app.capture.ui.ImageAlbum) rhs;

		// Null albums, or albums with a null image list, are ordered after the others.
		if (imr == null || imr.images == null) {
			return -1;
		}

		if (iml == null || iml.images == null) {
			return 1;
		}

		return Integer.valueOf(imr.images.size()).compareTo(
				iml.images.size());
	}
}

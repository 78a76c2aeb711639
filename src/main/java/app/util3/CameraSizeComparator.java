/*
 * Orders Camera.Size values in descending order: compare hands its two arguments to compareSizes
 * swapped, and compareSizes orders ascending by width and breaks ties by height.
 */
package app.util3;

import android.hardware.Camera;

import java.util.Comparator;

/**
 *      Orders camera sizes by width, then by height, largest first.
 */
public class CameraSizeComparator implements Comparator<Object> {

    public CameraSizeComparator(int i) {

    }

    public int compareSizes(Camera.Size basis, Camera.Size size) {

        if (basis.width != size.width) {
            return Integer.valueOf(basis.width).compareTo(size.width);
        } else
            return Integer.valueOf(basis.height).compareTo(size.height);
    }

    @Override
    public int compare(Object obj1, Object obj2) {

        // Swapping obj2 and obj1 turns ascending into descending, so 1920x1080 sorts before
        // 1280x720; an argument that is not a Camera.Size throws ClassCastException.
        return compareSizes((Camera.Size) obj2, (Camera.Size) obj1);
    }
}

/*
 * Holds a width and height pair, with value equality and a width-x-height text form such as
 * 1920x1080.
 */
package app.util3;

public class Size2 {

    public int width;

    public int height;

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // The instanceof check lets a subclass instance with the same dimensions compare equal.
        if (!(obj instanceof Size2))
            return false;
        Size2 other = (Size2) obj;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Width is rotated by 16 bits and XORed with height, so swapped sizes stay apart: 1x2
        // hashes to 65538 and 2x1 to 131073.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}

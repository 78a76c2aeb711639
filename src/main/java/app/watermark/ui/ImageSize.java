/*
 * Mutable width and height pair that is compared by value and printed as WxH, for example 640x480.
 */
package app.watermark.ui;

public class ImageSize {

	public int width;
	public int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		}
		if (o instanceof ImageSize) {
			ImageSize other = (ImageSize) o;
			return ((this.width == other.width) && (this.height == other.height));
		}
		return false;
	}

	/**
	 * Swapping width's halves makes 1x2 hash to 65538 and 2x1 to 131073, so transposed sizes
	 * differ.
	 */
	@Override
	public int hashCode() {
		// height XOR width with its two halves swapped
		return height ^ (width >>> 16 | width << 16);
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}

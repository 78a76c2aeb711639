/*
 * Data for one share grid cell: its index, label and icon.
 */
package app.capture.ui;

import android.graphics.drawable.Drawable;

public class ShareItem {

	public int index;
	public CharSequence label;
	public Drawable icon;
}

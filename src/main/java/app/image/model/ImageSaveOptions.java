/*
 * Groups the settings for saving one image: width and height, compression format and quality,
 * destination path and file name, and an IntTriple, all held in public mutable fields.
 */
package app.image.model;

import android.graphics.Bitmap;

public class ImageSaveOptions
{
	public int width;

	public int height;

	public Bitmap.CompressFormat format;

	public int quality;

	public String path;

	public String name;
	
	public IntTriple listener;

	public ImageSaveOptions(
		int width,
		int height,
		Bitmap.CompressFormat formatp,
		int quality,
		String path,
		String name, IntTriple listener)
	{
		this.width = width;
		this.height = height;
		this.format = formatp;
		this.quality = quality;
		this.path = path;
		this.name = name;
		this.listener = listener;
	}
}

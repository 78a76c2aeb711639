/*
 * Pairs a source RectF and a target RectF with x and y scale factors, all held in public mutable
 * fields.
 */
package app.image.model;

import android.graphics.RectF;

public class RectPair
{
	public RectF source;

	public RectF target;

	public float scaleX;

	public float scaleY;

	public RectPair(RectF source, RectF target, float scaleX, float scaleY)
	{
		this.source = source;
		this.target = target;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
}

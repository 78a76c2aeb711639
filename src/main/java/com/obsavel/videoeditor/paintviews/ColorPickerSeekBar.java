/*
 * Maps a seek bar position onto seven 256-step color segments and reports the resulting opaque
 * color to a ColorSeekbarChangeListener. It also maps a color back to a position. The bar
 * registers itself as its own change listener and forwards progress and touch events only while an
 * outside listener is set. onSizeChanged paints a horizontal gradient as the track, and both it
 * and setOnColorSeekbarChangeListener fix the maximum at 1791, so positions run from 0 to 1791.
 * setProgressFromColor reruns the same segment formulas to find a matching position.
 */
package com.obsavel.videoeditor.paintviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class ColorPickerSeekBar
  extends SeekBar
  implements SeekBar.OnSeekBarChangeListener
{
  /**
   * Receives color and touch events; while it is null every callback returns early.
   */
  public ColorSeekbarChangeListener listener;

  public ColorPickerSeekBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setOnSeekBarChangeListener(this);
  }

  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    if (listener == null)
      return;
    // Below 256, red and green stay zero and progress is used as blue. Example: progress 300 falls
    // in the 256..511 segment, giving green 44 and blue 212, so the color is argb(255, 0, 44,
    // 212).
    int red = 0;
    int green = 0;
    int blue = progress;
    if (progress >= 256)
    {
      if (progress < 512)
      {
        green = progress % 256;
        blue = 256 - green;
      }
      else if (progress < 768)
      {
        blue = progress % 256;
        green = 255;
      }
      else if (progress < 1024)
      {
        red = progress % 256;
        blue = 256 - red;
        green = blue;
      }
      else if (progress < 1280)
      {
        blue = progress % 256;
        red = 255;
      }
      else if (progress < 1536)
      {
        green = progress % 256;
        blue = 256 - green;
        red = 255;
      }
      else if (progress >= 1792)
      {
        blue = 0;
      }
      else
      {
        blue = progress % 256;
        red = 255;
        green = 255;
      }
    }
    listener.onColorChanged(seekBar, Color.argb(255, red, green, blue), fromUser);
  }

  public void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
  {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    // The gradient spans the measured width with eight evenly spaced stops, because the positions
    // array is null. CLAMP holds the end colors beyond the edges.
    Shader gradient = new LinearGradient(0.0F, 0.0F, getMeasuredWidth(), 0.0F, new int[] { -16777216, -16776961, -16711936, -16711681, -65536, -65281, -256, -1 }, null, Shader.TileMode.CLAMP);
    ShapeDrawable drawable = new ShapeDrawable(new RectShape());
    drawable.getPaint().setShader(gradient);
    setProgressDrawable(drawable);
    // 1791 is seven segments of 256 minus one, which is the last reachable position.
    setMax(1791);
  }

  public void onStartTrackingTouch(SeekBar seekBar)
  {
    if (listener == null)
      return;
    listener.onStartTrackingTouch(seekBar);
  }

  public void onStopTrackingTouch(SeekBar seekBar)
  {
    if (listener == null)
      return;
    listener.onStopTrackingTouch(seekBar);
  }

  public void setOnColorSeekbarChangeListener(ColorSeekbarChangeListener colorSeekbarChangeListener)
  {
    listener = colorSeekbarChangeListener;
    // The max is set here as well, so the range is in place even before the first size change.
    setMax(1791);
  }

  public void setProgressFromColor(int color)
  {
    // Alpha is forced to 255 because every color computed from progress is opaque.
    int targetColor = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
    // Candidate progress values, one for each segment of the gradient
    int[] candidates = { Color.blue(color), 256 + Color.green(color), 512 + Color.blue(color), 768 + Color.red(color), 1024 + Color.blue(color), 1280 + Color.green(color), 1536 + Color.blue(color) };
    // Tries each candidate in order and keeps the first whose recomputed color equals the target.
    // Example: for argb(255, 255, 255, 100) only the last candidate, 1536 + 100 = 1636, recomputes
    // to the same color, so progress becomes 1636.
    for (int j = 0; j < candidates.length; j++)
    {
      int progress = candidates[j];
      int red = 0;
      int green = 0;
      int blue = progress;
      if (progress >= 256)
      {
        if (progress < 512)
        {
          green = progress % 256;
          blue = 256 - green;
        }
        else if (progress < 768)
        {
          blue = progress % 256;
          green = 255;
        }
        else if (progress < 1024)
        {
          red = progress % 256;
          green = 256 - red;
          blue = green;
        }
        else if (progress < 1280)
        {
          blue = progress % 256;
          red = 255;
        }
        else if (progress < 1536)
        {
          green = progress % 256;
          blue = 256 - green;
          red = 255;
        }
        else if (progress >= 1792)
        {
          blue = 0;
        }
        else
        {
          blue = progress % 256;
          red = 255;
          green = 255;
        }
      }
      int progressColor = Color.argb(255, red, green, blue);
      new StringBuilder().append("colorFromProgress:").append(progressColor).append(" value:").append(targetColor).append(" theProgress:").append(progress);
      if (progressColor == targetColor)
      {
        setProgress(progress);
        new StringBuilder().append("hit theProgress:").append(progress);
        return;
      }
    }
    // With no exact match, the thumb goes to the end of the bar.
    setProgress(1791);
  }

  /**
   * onColorChanged receives the opaque color computed from progress, and the touch callbacks are
   * passed on from the bar's own listener.
   */
  public static abstract interface ColorSeekbarChangeListener
  {
    public abstract void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

    public abstract void onStartTrackingTouch(SeekBar seekBar);

    public abstract void onStopTrackingTouch(SeekBar seekBar);
  }
}

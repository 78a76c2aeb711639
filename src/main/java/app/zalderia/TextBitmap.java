/*
 * Keeps a bitmap of rendered text in step with an effect's text image path. updateTextBitmap
 * reuses or creates a holder, reloads the bitmap when the path changed or the bitmap is gone, and
 * attaches the effect's node. The loaded and previewBitmap fields are not touched here.
 */
package app.zalderia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.fx.FxNodeBase;

import app.timeline.entity.FxThemeU3DEffectEntity;

public class TextBitmap
{
    public static TextBitmap updateTextBitmap(TextBitmap textBitmap, FxThemeU3DEffectEntity effectEntity, FxNodeBase fxNode)
    {
        // Callers pass back the returned instance, so the first call with null allocates a holder
        // that is then reused.
        if (textBitmap == null)
        {
            textBitmap=new TextBitmap();
        }
        TextBitmap result = textBitmap;
        // With a ratio of 0 or less, the bitmap is neither reloaded nor cleared, but config is
        // still updated below.
        if (effectEntity.textWhRatio > 0.0F)
        {
            // reload only when the bitmap is gone or the text image changed
            if( (textBitmap.bitmap==null)|| (textBitmap.bitmap.isRecycled())
                    ||(textBitmap.path == null)|| ( ! textBitmap.path.equals(effectEntity.textPath)))
            {
                result = textBitmap;
                if ((textBitmap.bitmap!= null)&& ( ! textBitmap.bitmap.isRecycled()))
                {
                    // The old bitmap is recycled before replacement, so anything still drawing it
                    // must have finished.
                    textBitmap.bitmap.recycle();
                    result = textBitmap;
                    result.bitmap=(null);
                }
                if ( !TextUtils.isEmpty(effectEntity.textPath))
                {
                    result = textBitmap;
                    result.bitmap=(BitmapFactory.decodeFile(effectEntity.textPath));
                    textBitmap.path=effectEntity.textPath;
                }
                else
                {
                    result = textBitmap;
                    // An empty or null text path gets a 2x1 blank placeholder. Storing "" makes a
                    // later empty path match and skip reloading, while a null path never matches
                    // and reloads on each call.
                    result.bitmap=(Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888));
                    textBitmap.path="";
                    result = textBitmap;
                }
            }
        }
        // Set on every call, whatever the ratio or reload outcome.
        result.config=(fxNode);
        return result;
    }
    public TextBitmap()
    {
          loaded=(false);
          path=(null);
          bitmap=(null);
          previewBitmap=(null);
          config=(null);
    }
  public Bitmap bitmap;
  public FxNodeBase config;
  public boolean loaded;
  public String path;
   public Bitmap previewBitmap;
}

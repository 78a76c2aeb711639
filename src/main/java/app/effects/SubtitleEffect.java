/*
 * Draws a subtitle picture through a theme effect, feeding it position, rotation, scale and screen
 * size each frame. setParams records changes and loads the theme when u3dPath changes. apply
 * reloads the text bitmap only while dirty, caches decoded bitmaps by textPath, and uploads the
 * bitmap into the texture that serves as the theme's first input. With no theme, apply only logs.
 */
package app.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigTextActivity;

import app.audio.FileManager;
import app.audio.FxManager;
import app.fx.FrameRenderer;
import app.fx.FxEffectNode;
import app.listeners.ResourceBitmapLoader;
import app.capture.ui.Logger;
import app.zalderia.ZaldeRia;

/**
 * Renders a subtitle bitmap through the ZaldeRia loaded for u3dPath.
 */
public class SubtitleEffect extends FxEffectNode {
    /**
     * Static, so every instance shares the size passed to the most recent constructor.
     */
    public static int viewWidth;
    public static int viewHeight;
    public Bitmap bitmap = null;
    public FrameRenderer texture = null;
    public float editorTime;
    public String textPath;
    public String u3dPath;
    /**
     * Set by any changed parameter and cleared only when the bitmap upload succeeds, so a failed
     * upload is retried on the next frame.
     */
    public boolean dirty = false;
    public float posX = 0.0F;
    public float posY = 0.0F;
    public float rotation = 0.0F;
    public float scale = 0.0F;
    public int fadeShow = 0;
    public float startTime = 0.0F;
    /**
     * Keyed by textPath; entries are never removed.
     */
    public ArrayMap<String, Bitmap> bitmapCache = new ArrayMap<>();
    public ZaldeRia theme = null;

    public SubtitleEffect(int vw, int vh) {
        viewWidth = vw;
        viewHeight = vh;
        this.texture = new FrameRenderer();
    }

    @Override
    public void apply(float time) {
        if (this.theme == null) {
            Logger.logInfo("SubtitleByStyle", "getSubtitleFxFromU3dPath() theme==null");
        } else {
            this.theme.subtitleMode = 1;
            int width = viewWidth;
            int height = viewHeight;
            this.theme.screenWidth = width;
            this.theme.screenHeight = height;
            this.theme.duration = this.duration;
            // Rotation and vertical position are passed to the theme with their signs flipped.
            this.theme.rotation = -this.rotation;
            float x = this.posX;
            float y = this.posY;
            this.theme.position.valueX = x;
            this.theme.position.valueY = -y;
            this.theme.scale.valueX = this.scale;
            this.theme.scale.valueY = this.scale;
            this.theme.setInput(0, this.texture);
            if (this.dirty) {
                // A cached bitmap is reused only for a non-empty textPath; otherwise the file is
                // decoded from the subtitle picture folder.
                if (!TextUtils.isEmpty(this.textPath) && this.bitmapCache.containsKey(this.textPath)) {
                    this.bitmap = this.bitmapCache.get(this.textPath);
                } else {
                    this.bitmap = BitmapFactory.decodeFile(FileManager.getSubtitleStyleTextPicDir() + this.textPath);
                    if (this.bitmap == null) {
                        // A missing or undecodable file falls back to a transparent drawable, and
                        // that fallback is cached too, so the same path is not decoded again.
                        this.bitmap = ResourceBitmapLoader.decodeResource(R.drawable.bg_transparent);
                    }

                    this.bitmapCache.put(this.textPath, this.bitmap);
                }

                this.dirty = !this.texture.loadBitmap(this.bitmap, false);
            }

            // While the text editor is open and fadeShow is 1, the theme is mirrored and drawn at
            // editorTime rather than at playback time.
            if (ConfigTextActivity.isActivityRunning && this.fadeShow == 1) {
                this.theme.mirrored = true;
                this.theme.apply(this.editorTime);
            } else {
                this.theme.mirrored = false;
                this.theme.apply(time);
            }

        }
    }

    @Override
    public void setParams(String name, String value) {
        if ("u3dPath".equals(name)) {
            // Compares string references, so a new String with equal text still reloads the theme
            // through FxManager.
            if (this.u3dPath != value) {
                this.u3dPath = value;
                this.dirty = true;
                this.theme = FxManager.getU3dFx(this.u3dPath, 1);
            }
        } else if ("textPath".equals(name)) {
            if (this.textPath != value) {
                this.textPath = value;
                this.dirty = true;
            }
        } else if ("editorTime".equals(name)) {
            // Numeric values are parsed twice; text that is not a number throws
            // NumberFormatException.
            if (this.editorTime != Float.parseFloat(value)) {
                this.editorTime = Float.parseFloat(value);
                this.dirty = true;
            }
        } else if ("rotation".equals(name)) {
            if (this.rotation != Float.parseFloat(value)) {
                this.rotation = Float.parseFloat(value);
                this.dirty = true;
            }
        } else if ("textPosX".equals(name)) {
            if (this.posX != Float.parseFloat(value)) {
                this.posX = Float.parseFloat(value);
                this.dirty = true;
            }
        } else if ("textPosY".equals(name)) {
            if (this.posY != Float.parseFloat(value)) {
                this.posY = Float.parseFloat(value);
                this.dirty = true;
            }
        } else if ("scale".equals(name)) {
            if (this.scale != Float.parseFloat(value)) {
                this.scale = Float.parseFloat(value);
                this.dirty = true;
            }
        } else if ("isFadeShow".equals(name)) {
            // Any value other than 1 makes apply draw at playback time.
            if (this.fadeShow != Integer.parseInt(value)) {
                this.fadeShow = Integer.parseInt(value);
                this.dirty = true;
            }
        } else if ("startTime".equals(name)) {
            if (this.startTime != Float.parseFloat(value)) {
                this.startTime = Float.parseFloat(value);
                this.dirty = true;
            }
        }

    }
}

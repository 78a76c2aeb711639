/*
 * Renders a block of text into an Android bitmap with Canvas and shows it as a GL texture drawn on
 * a full quad. setParams() stores each recognised setting and sets the dirty flag. apply(time)
 * first picks the anchor position from the move keys. When the flag is set or the anchor has
 * moved, it clears the bitmap, lays out and transforms the lines and draws them again. It then
 * uploads the bitmap, sets the shader uniforms and draws. The flag stays set until the upload
 * reports success, so a failed upload is retried on the next frame.
 */
package app.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.text.TextPaint;
import android.text.TextUtils;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigTextActivity;
import com.obsavel.videoeditor.activity.EditorActivity;

import app.export.VideoRenderController;
import app.fx.FrameRenderer;
import app.fx.FxEffectNode;
import app.fx.FxShaderProgram;
import app.fx.QuadMesh;

public class TextOverlayEffect extends FxEffectNode {
    public Bitmap bitmap = null;
    public Canvas canvas = null;

    public String text = "";
    public FrameRenderer texture = null;
    public QuadMesh quad = null;

    public FxShaderProgram shader = null;

    public int width, height;
    /**
     * Set by setParams() whenever a setting changes and by apply() after redrawing. It is cleared
     * only when loadBitmap returns true.
     */
    public boolean dirty = false;

    //Text Properties
    public int color = 0;
    public int definition = 256;
    public String fontType = "0";
    public float textSizeScale = 0.5f;
    public float textPosX = 0;
    public float textPosY = 0;
    public float rotation = 0;
    public float scale = 0;
    /**
     * Pixel distance between line baselines. It is recalculated on each redraw from the font
     * metrics.
     */
    public int lineHeight = 0;
    public float fontSize = 50.0f;
    public int fadeEnabled = 0;
    public float startTime = 0;
    /**
     * Comma-separated keys, each of the form start_end_x_y. For example, "0_2_100_200,2_4_300_400"
     * gives two keys.
     */
    public String moveStr;
    // each key: start time, end time, x, y
    public float[][] moveKeys = null;
    public int mirrorType = 0;
    public boolean bold = false;
    public boolean shadow = false;
    public boolean skew = false;
    public int alpha = 255;
    public int textAlign = 0;//0: center for one line, else left; 1:left; 2:center; 3:right
    /**
     * The position used for the last redraw. apply() compares against it to decide whether the
     * bitmap must be drawn again.
     */
    public float anchorX;
    public float anchorY;

    public TextOverlayEffect(int w, int h) {
        width = w;
        height = h;
        // When the given size is not positive, the size falls back in turn to the static values on
        // EditorActivity, then the preview size, then ConfigTextActivity's GL size, and finally to
        // a square as wide as the screen. Bitmap.createBitmap needs both sides positive.
        if (width <= 0 || height <= 0) {
            width = EditorActivity.clipStartOffset;
            height = EditorActivity.clipEndOffset;
        }
        if(width<=0||height<=0)
        {
            width=VideoRenderController.previewWidth;
            height=VideoRenderController.previewHeight;
        }
        if(width<=0||height<=0)
        {
            width=ConfigTextActivity.glWidth;
            height=ConfigTextActivity.glHeight;
        }
        if(width<=0||height<=0)
        {
            width=VideoEditorApplication.screenWidth;
            height=width;
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        quad = new QuadMesh(2.0f, 2.0f);
        // The fade multiplier ramps in and out at the clip ends when isFadeEnable is non-zero. For
        // example, with fade_time 1 and duration 5, time 0.5 gives 0.5 and time 4.5 gives (5 -
        // 4.5) / 1 = 0.5; between the ramps it stays 1.0. textUV flips v so the bitmap is not
        // drawn upside down.
        String vertsc = "uniform float speedx;\n" +
                "uniform float speedy;\n" +
                "uniform float fade_time;\n"+
                "uniform float tw;\n" +
                "uniform float th;" +
                "uniform float tsize;\n"+
                "uniform float rot;\n" +
                "uniform vec2 text_pos;\n" +
                "varying vec2 textUV;\n" +
                "varying float fadeAlpha;\n" +
                "vec2 rotate(vec2 pos,float r){\n" +
                "vec2 tuv=vec2(0,0);\n" +
                "float cs=cos(r);\n" +
                "float si=sin(r);\n" +
                "   tuv.x=pos.x*cs-pos.y*si;\n" +
                "   tuv.y=pos.x*si+pos.y*cs;\n" +
                "return tuv;\n" +
                "}\n" +
                "uniform int isFadeEnable;\n"+
                "void main(){\n" +
                "   fadeAlpha = 1.0;\n" +
                "   if(isFadeEnable != 0){\n" +
                "      if(time < fade_time){\n" +
                "          fadeAlpha = time / fade_time;\n" +
                "      }else if(time > duration - fade_time){\n" +
                "          fadeAlpha = (duration - time) / fade_time;\n" +
                "      }\n" +
                "   }\n" +
                "   vec4 pos=vec4(hlv_position.xyz,1.0);\n" +
                "   pos.z*=0.001;\n" +
                "   float uvx=hlv_texcoord.x*target_fix.x;\n" +
                "   float uvy=hlv_texcoord.y*target_fix.y;\n" +
                "   pos.x*=hl_target_size.x*tsize;\n" +
                "   pos.y*=hl_target_size.y*tsize*th/tw;\n" +
                "   pos.xy=rotate(pos.xy,rot);" +
                "pos.x/=hl_target_size.x;\n" +
                "   pos.y/=hl_target_size.y;\n" +
                "   pos.xy+=text_pos;\n" +
                "   gl_Position=vec4(hlv_position.xyz,1.0) + vec4(speedx * time, speedy * time, 0.0, 0.0);\n" +
                "   hlf_texcoord=vec2(uvx,uvy);\n" +
                "   uvx=hlv_texcoord.x*tw;\n" +
                "   uvy=(1.0-hlv_texcoord.y)*th;\n" +
                "   textUV=vec2(hlv_texcoord.x,1.0-hlv_texcoord.y);\n" +
                "}\n";
        // With smode 1 the text is painted a flat cr/cg/cb colour. Otherwise the bitmap's own
        // colour is kept. In both cases the texel alpha is scaled by the fade.
        String fragsc = "varying vec2 textUV;\n" +
                "varying float fadeAlpha;\n" +
                "uniform int smode;" +
                "uniform float cr;" +
                "uniform float cb;" +
                "uniform float cg;" +
                "void main(){\n" +
                "vec4 c2=texture2D(hl_images[0],textUV);\n" +
                "if(smode==1){" +
                "c2=vec4(cr,cg,cb,c2.w * fadeAlpha);" +
                "gl_FragColor=c2;" +
                "}\n" +
                "else{" +
                "c2=vec4(c2.x,c2.y,c2.z,c2.w * fadeAlpha);" +
                "gl_FragColor=c2;" +
                "}\n" +
                "}\n";

        shader = new FxShaderProgram(vertsc, fragsc);
        new FxShaderProgram();
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        texture = new FrameRenderer();
        // Registers the text texture in slot 1 of the inherited inputs array.
        inputs[1] = texture;

    }

    @Override
    public void apply(float time) {
        float ax = textPosX;
        float ay = textPosY;

        // Move keys are matched against the clip-relative time plus the text's start offset.
        float cc = startTime + time;

        float[] key = null;
        // Before the first key's start, the first key is used, and after the last key's end, the
        // last key is used. Otherwise the first key whose end is still ahead of cc wins, since cc
        // is already past the first start. With keys (0,2,100,200) and (2,4,300,400) and cc = 3,
        // the second key is chosen and the position jumps to 300,400. There is no interpolation.
        if (moveKeys != null && moveKeys.length > 0) {
            if (cc <= moveKeys[0][0]) {
                key = moveKeys[0];
            } else if (cc >= moveKeys[moveKeys.length - 1][1]) {
                key = moveKeys[moveKeys.length - 1];
            } else {
                for (float[] m : moveKeys) {
                    if (cc >= moveKeys[0][0] && cc < m[1]) {
                        key = m;
                        break;
                    }
                }
            }
        }
        if (key != null) {
            ax = key[2];
            ay = key[3];
        }
        // A new key position changes the anchor and so forces a redraw even when no setting
        // changed.
        if (dirty || ax != anchorX || ay != anchorY) {
            anchorX = ax;
            anchorY = ay;
            // Rebuilds the bitmap, canvas and quad if the bitmap has been dropped, as long as the
            // size and shader are known.
            if (bitmap == null && width > 0 && height > 0 && shader != null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                quad = new QuadMesh(2.0f, 2.0f);
                canvas = new Canvas(bitmap);
                canvas.drawColor(Color.TRANSPARENT);
            }
            if (bitmap != null) {
                // Clearing first stops text from the previous layout showing through, because the
                // canvas draws on top of what is there.
                bitmap.eraseColor(Color.TRANSPARENT);
                String[] lines = text.split("\n");
                TextPaint textPaint = new TextPaint();
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTypeface(VideoEditorApplication.getTypeface(fontType));
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(fontSize);
                textPaint.setColor(color);
                textPaint.setFakeBoldText(bold);
                if (skew) {
                    textPaint.setTextSkewX(-0.25f);
                }
                if (shadow) {
                    // The shadow blur grows with the font size: size 50 gives a radius of 50 / 50
                    // * 3 = 3 pixels, centred with no offset.
                    textPaint.setShadowLayer(fontSize / 50 * 3, 0, 0, Color.parseColor("#7f000000"));
                }
                textPaint.setAlpha(alpha);
                switch (textAlign) {
                    case 0:
                        if (lines.length == 1) {
                            textPaint.setTextAlign(Paint.Align.CENTER);
                        } else {
                            textPaint.setTextAlign(Paint.Align.LEFT);
                        }
                        break;
                    case 1:
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        break;
                    case 2:
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        break;
                    case 3:
                        textPaint.setTextAlign(Paint.Align.RIGHT);
                        break;
                }
                float baseF;
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                if (lines.length == 1) {
                    baseF = 0;
                } else {
                    // Multi-line text gets extra line gap. At font size 50 the gap is the descent
                    // plus 5 + 5. A single line adds nothing.
                    baseF = fm.descent + fontSize / 10 + 5;
                }
                // Half the full font height is truncated to int before the gap is added, and the
                // compound += truncates again. Line i's baseline is then at lineHeight * i.
                lineHeight = (int) (fm.bottom - fm.top) / 2;
                lineHeight += baseF;
                Path path = new Path();
                for (int i = 0; i < lines.length; i++) {
                    Path p = new Path();
                    textPaint.getTextPath(lines[i], 0, lines[i].length(), 0, lineHeight * i, p);
                    path.addPath(p);
                }
                RectF rectF = new RectF();
                // The centre of the outline bounds of all lines is the pivot for the mirror and
                // rotation, so the text turns about its own middle.
                path.computeBounds(rectF, false);
                float cx = rectF.centerX();
                float cy = rectF.centerY();

                Matrix matrix = new Matrix();
                matrix.reset();
                // 0 leaves the text as is, 1 flips it horizontally, 2 flips both axes, which
                // equals a 180 degree turn, and 3 flips it vertically. Any other value applies no
                // mirror.
                switch (mirrorType) {
                    case 0:
                        matrix.postScale(1, 1, cx, cy);
                        break;
                    case 1:
                        matrix.postScale(-1, 1, cx, cy);
                        break;
                    case 2:
                        matrix.postScale(-1, -1, cx, cy);
                        break;
                    case 3:
                        matrix.postScale(1, -1, cx, cy);
                        break;
                }
                matrix.postRotate(rotation, cx, cy);
                // Moves the text's centre onto the anchor point in bitmap pixels. setMatrix
                // replaces the previous transform rather than adding to it.
                matrix.postTranslate((anchorX - cx), (anchorY - cy));
                canvas.setMatrix(matrix);
                for (int i = 0; i < lines.length; i++) {
                    canvas.drawText(lines[i], 0, lineHeight * i, textPaint);
                }
            }

            dirty = true;
        }
        if (dirty) {
            // A failed upload keeps dirty true, so the next frame uploads again without redrawing.
            dirty = !texture.loadBitmap(bitmap, false);
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        shader.updateProjection();
        int lc = GLES20.glGetUniformLocation(shader.programId, "tw");
        if (lc >= 0) {
            GLES20.glUniform1f(lc, 0);
        }
        lc = GLES20.glGetUniformLocation(shader.programId, "th");
        if (lc >= 0) {
            GLES20.glUniform1f(lc, 0);
        }
        lc = GLES20.glGetUniformLocation(shader.programId, "smode");
        if (lc >= 0) {
            // smode 0 selects the bitmap's own colours in the fragment shader, so the cr/cg/cb
            // values set below take effect only in the flat-colour mode.
            GLES20.glUniform1i(lc, 0);
        }
        lc = GLES20.glGetUniformLocation(shader.programId, "isFadeEnable");
        if (lc >= 0) {
            GLES20.glUniform1i(lc, fadeEnabled);
        }
        lc = GLES20.glGetUniformLocation(shader.programId, "isFadeEnable");
        if (lc >= 0) {
            GLES20.glUniform1i(lc, fadeEnabled);
        }

        shader.setTime(time);

        lc = GLES20.glGetUniformLocation(shader.programId, "speedx");
        if (lc >= 0) {
            GLES20.glUniform1f(lc, 0);
        }
        lc = GLES20.glGetUniformLocation(shader.programId, "speedy");
        if (lc >= 0) {
            GLES20.glUniform1f(lc, 0);
        }

        lc = GLES20.glGetUniformLocation(shader.programId, "text_pos");
        if (lc >= 0) {
            GLES20.glUniform2f(lc, ax, ay);
        }

        lc = GLES20.glGetUniformLocation(shader.programId, "tsize");
        if (lc >= 0) {
            GLES20.glUniform1f(lc, textSizeScale);
        }

        lc = GLES20.glGetUniformLocation(shader.programId, "rot");
        if (lc >= 0) {
            GLES20.glUniform1f(lc, rotation);
        }
        // Each channel is masked before shifting, so the alpha byte and the sign bit of the int
        // colour do not leak in. For example, 0xFFFF8000 gives red 1.0, green 128/255 ≈ 0.502 and
        // blue 0.
        float red = ((0xFF0000 & color) >> 16) / 255f;
        float green = ((0xFF00 & color) >> 8) / 255f;
        float blue = (0xFF & color) / 255f;
        lc = GLES20.glGetUniformLocation(shader.programId, "cr");
        if (lc >= 0) {
            GLES20.glUniform1f(lc, red);
        }
        lc = GLES20.glGetUniformLocation(shader.programId, "cg");
        if (lc >= 0) {
            GLES20.glUniform1f(lc, green);
        }
        lc = GLES20.glGetUniformLocation(shader.programId, "cb");
        if (lc >= 0) {
            GLES20.glUniform1f(lc, blue);
        }

        shader.bindNode(0, texture);
        quad.draw();
        GLES20.glUseProgram(0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void setParams(String key, String value) {
        // Each known key parses its value, stores it and sets dirty when it differs from the
        // stored one. Unknown keys are ignored. Number keys throw NumberFormatException on text
        // that does not parse.
        if (key == "title") {
            if (text != value) {
                text = value;
                dirty = true;
            }
        } else if (key == "rotation") {
            if (rotation != Float.parseFloat(value)) {
                rotation = Float.parseFloat(value);
                dirty = true;
            }
        } else if (key == "textSize") {
            if (textSizeScale != Float.parseFloat(value)) {
                textSizeScale = Float.parseFloat(value);
                dirty = true;
            }
        } else if (key == "color") {
            if (color != Integer.parseInt(value)) {
                color = Integer.parseInt(value);
                dirty = true;
            }
        } else if (key == "textPosX") {
            float pos = Float.parseFloat(value);
            if (textPosX != pos) {
                textPosX = pos;
                dirty = true;
            }
        } else if (key == "textPosY") {
            float pos = Float.parseFloat(value);
            if (textPosY != pos) {
                textPosY = pos;
                dirty = true;
            }
        } else if (key == "definition") {
            if (definition != Integer.parseInt(value)) {
                definition = Integer.parseInt(value);
                dirty = true;
            }
        } else if (key == "textFontType") {
            if (fontType != value) {
                fontType = value;
                dirty = true;
            }
        } else if (key == "scale") {
            if (scale != Float.parseFloat(value)) {
                scale = Float.parseFloat(value);
                dirty = true;
            }
        } else if (key == "textFontSize") {
            if (fontSize != Float.parseFloat(value)) {
                fontSize = Float.parseFloat(value);
                dirty = true;
            }
        } else if (key == "isFadeShow") {
            if (fadeEnabled != Integer.parseInt(value)) {
                fadeEnabled = Integer.parseInt(value);
                dirty = true;
            }
        } else if (key == "textStartTime") {
            if (startTime != Float.parseFloat(value)) {
                startTime = Float.parseFloat(value);
                dirty = true;
            }
        } else if (key == "textMoveStr") {
            if (moveStr == null || !moveStr.equals(value)) {
                moveStr = value;
                if (TextUtils.isEmpty(value)) {
                    moveKeys = null;
                } else {
                    // Each item fills a four-float key. Missing parts stay 0, and an item with
                    // more than four parts indexes past the array and throws. An empty or null
                    // string clears the keys, so the fixed textPosX and textPosY are used.
                    String[] items = moveStr.split(",");
                    moveKeys = new float[items.length][4];
                    for (int i=0; i < items.length; i++) {
                        String[] m = items[i].split("_");
                        float[] key1 = new float[4];
                        for (int j = 0; j < m.length; j++) {
                            key1[j] = Float.parseFloat(m[j]);
                        }
                        moveKeys[i] = key1;
                    }
                }
                dirty = true;
            }
        } else if (key == "isBold") {
            // Boolean.parseBoolean treats anything other than "true" (in any case) as false.
            if (bold != Boolean.parseBoolean(value)) {
                bold = Boolean.parseBoolean(value);
                dirty = true;
            }
        } else if (key == "isShadow") {
            if (shadow != Boolean.parseBoolean(value)) {
                shadow = Boolean.parseBoolean(value);
                dirty = true;
            }
        } else if (key == "isSkew") {
            if (skew != Boolean.parseBoolean(value)) {
                skew = Boolean.parseBoolean(value);
                dirty = true;
            }
        } else if (key == "textAlpha") {
            if (alpha != Integer.parseInt(value)) {
                alpha = Integer.parseInt(value);
                dirty = true;
            }
        } else if (key == "textAlign") {
            if (textAlign != Integer.parseInt(value)) {
                textAlign = Integer.parseInt(value);
                dirty = true;
            }
        } else if (key == "mirrorType") {
            if (mirrorType != Integer.parseInt(value)) {
                mirrorType = Integer.parseInt(value);
                dirty = true;
            }
        }
    }
}

/*
 * Draws one watermark bitmap over the current frame with OpenGL ES 2.0, and subclasses only supply
 * the bitmap. The program and texture are created lazily on the first draw, so draw must run where
 * the GL context is current. The bitmap is uploaded to the texture once. Each draw maps a -1..1
 * quad through a translate-then-scale matrix into normalized device coordinates.
 */
package app.watermark;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.obsavel.cstwtmk.CustomWatermarkActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One personalized watermark drawn onto each recorded frame: its bitmap, placed by the item's
 * centre and size ratios (separate ones for portrait and landscape) with the item's opacity.
 */
public abstract class WatermarkLayer {
    /**
     * uv flips y so the bitmap's top row maps to the quad's top; only x and y of the transformed
     * point are kept.
     */
    private static final String VERTEX_SHADER = "attribute vec2 pos;uniform mat4 matrix;\n"
            + "varying vec2 uv;void main(){vec4 p=matrix*vec4(pos,0,1);\n"
            + "uv=vec2((pos.x+1.0)*0.5,(1.0-pos.y)*0.5);gl_Position=vec4(p.xy,0,1);}";
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D sTexture1;\nuniform float opacity;\nvarying vec2 uv;\n"
            + "void main(){vec4 color=texture2D(sTexture1,uv);gl_FragColor=color*opacity;}";

    public final CustomWatermarkActivity.WatermarkItem item;
    public Bitmap bitmap;
    public int program;
    public int textureId;
    /**
     * Set after the first upload; later draws reuse the texture contents.
     */
    private boolean uploaded;
    private final float[] matrix = new float[16];

    protected WatermarkLayer(CustomWatermarkActivity.WatermarkItem item, Bitmap bitmap) {
        this.item = item;
        this.bitmap = bitmap;
    }

    /** Compiles and links a program from the two shader sources. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        int vs = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vs, vertexSource);
        GLES20.glCompileShader(vs);
        int fs = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fs, fragmentSource);
        GLES20.glCompileShader(fs);
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        return program;
    }

    /** A new 2D texture with linear filtering and clamped edges. */
    public static int createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * Draws into the current frame. aspectRatio is the frame's width over height; portrait uses
     * the item's vertical placement, landscape its horizontal one.
     */
    public void draw(float aspectRatio, boolean portrait) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // A program of 0 means not yet created, so both GL objects are built on the first draw
        // that has a live bitmap.
        if (program == 0) {
            program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            textureId = createTexture();
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        if (!uploaded) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            uploaded = true;
        }
        float centerX = portrait ? item.vCenterX : item.hCenterX;
        float centerY = portrait ? item.vCenterY : item.hCenterY;
        // widthRatio is half the quad's width in clip space, where the frame spans 2, so it is
        // also the quad's width as a fraction of the frame. Example: 0.25 with aspect 16/9 and a
        // 200x100 bitmap gives halfHeight 0.25 × 1.778 × 0.5 ≈ 0.222.
        float halfWidth = item.widthRatio;
        // The bitmap keeps its own proportions inside the frame.
        float halfHeight = halfWidth * aspectRatio * bitmap.getHeight() / Math.max(1, bitmap.getWidth());
        Matrix.setIdentityM(matrix, 0);
        // Maps the centre from 0..1 (y from the top) to -1..1 (y up). For example, (0.75, 0.25)
        // becomes (0.5, 0.5). Because the translation comes first, the scale acts on the quad
        // before it is moved.
        Matrix.translateM(matrix, 0, centerX * 2f - 1f, 1f - centerY * 2f, 0f);
        Matrix.scaleM(matrix, 0, halfWidth, halfHeight, 1f);

        // Two triangles covering the -1..1 square, drawn below as 6 vertices.
        float[] vertices = {-1f, -1f, 1f, -1f, 1f, 1f, -1f, -1f, 1f, 1f, -1f, 1f};
        FloatBuffer buffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(vertices).position(0);
        int pos = GLES20.glGetAttribLocation(program, "pos");
        // -1 when the program did not link or lacks the attribute; the frame is then left
        // untouched.
        if (pos < 0) {
            return;
        }
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture1"), 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "opacity"), item.alpha);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "matrix"), 1, false, matrix, 0);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, buffer);
        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA composites colours already scaled by their alpha.
        // Blending is disabled again after the draw, so later drawing on the context is not
        // blended.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}

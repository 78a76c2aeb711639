/*
 * Draws a bitmap as a textured quad over clip space, transformed by a 4x4 matrix from the caller
 * and alpha-blended onto the current target. The constructor compiles the shaders and allocates a
 * texture through WatermarkLayer, so it needs a current GL context, as does draw, which uploads
 * the bitmap again on each call.
 */
package app.glrender;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.watermark.WatermarkLayer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureDrawer {
    public final int program;
    public final int texture;
    public final Bitmap bitmap;

    public TextureDrawer(float left, float top, float right, float bottom, Bitmap bitmap) {
        // The vertex shader maps the quad position from -1..1 to texture coordinates 0..1 with
        // (pos + 1) * 0.5 and keeps only x and y of the transformed point. The fragment shader
        // multiplies the sampled alpha by opacity.
        int programId = WatermarkLayer.createProgram("attribute vec2 pos;uniform mat4 matrix;\n"
                + "uniform mat4 texmatrix;\n"
                + "varying vec2 uv;" + "void main(){" + "vec4 p=matrix*vec4(pos,0,1);\n"
                + "uv=(pos+1.0)*0.5;" + "gl_Position=vec4(p.xy,0,1);}", "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "uniform sampler2D sTexture1;\n"
                + "uniform float opacity;\n"
                + "varying vec2 uv;\n"
                + "void main(){\n"
                + "vec4 color=texture2D(sTexture1,uv).xyzw;\n"
                + "gl_FragColor=vec4(color.xyz,color.w*opacity);\n"
                + "}");
        this.program = programId;
        this.texture = WatermarkLayer.createTexture();
        this.bitmap = bitmap;
    }

    public void draw(float[] matrix) {
        // Two triangles, (-1,-1) (1,-1) (1,1) and (-1,-1) (1,1) (-1,1), cover the whole quad.
        float[] vertices = new float[12];
        vertices[0] = -1F;
        vertices[1] = -1F;
        vertices[2] = 1F;
        vertices[3] = -1F;
        vertices[4] = 1F;
        vertices[5] = 1F;
        vertices[6] = -1F;
        vertices[7] = -1F;
        vertices[8] = 1F;
        vertices[9] = 1F;
        vertices[10] = -1F;
        vertices[11] = 1F;
        // A direct buffer in native byte order, 4 bytes per float, as glVertexAttribPointer
        // expects.
        ByteBuffer bytebuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder());
        FloatBuffer floatbuffer = bytebuffer.asFloatBuffer();
        floatbuffer.put(vertices);
        ((Buffer) bytebuffer).position(0);
        GLES20.glUseProgram(program);
        int posLocation = GLES20.glGetAttribLocation(program, "pos");
        // Binds the texture on GL_TEXTURE0 (33984) as GL_TEXTURE_2D (3553) and uploads the whole
        // bitmap at mip level 0.
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, texture);
        GLUtils.texImage2D(3553, 0, bitmap, 0);
        // Uniforms are set and the quad is drawn only when the program exposes the pos attribute.
        if (posLocation >= 0) {
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture1"), 0);
            int opacityLocation = GLES20.glGetUniformLocation(program, "opacity");
            GLES20.glUniform1f(opacityLocation, 1F);
            int matrixLocation = GLES20.glGetUniformLocation(program, "matrix");
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
            GLES20.glEnableVertexAttribArray(posLocation);
            // Two GL_FLOAT (5126) components per vertex, tightly packed.
            GLES20.glVertexAttribPointer(posLocation, 2, 5126, false, 0, bytebuffer);
            // GL_BLEND (3042) with GL_ONE and GL_ONE_MINUS_SRC_ALPHA (1, 771) blends with
            // premultiplied alpha; blending is turned off again after the GL_TRIANGLES (4) draw.
            GLES20.glEnable(3042);
            GLES20.glBlendFunc(1, 771);
            GLES20.glDrawArrays(4, 0, 6);
            GLES20.glDisable(3042);
        }
    }
}

package app.effects;

import android.opengl.GLES20;

import app.fx.FxEffectNode;
import app.fx.FxShaderProgram;
import app.fx.QuadMesh;

/**
 * A 9-tap Gaussian blur of inputs[0] along one axis: direction 0 blurs horizontally, 1
 * vertically. Two nodes, one per direction, give a full blur.
 */
public class BlurFx extends FxEffectNode {
    public final int direction;
    public final QuadMesh quad = new QuadMesh(2.0F, 2.0F);
    public final FxShaderProgram shader;

    public BlurFx(int direction) {
        this.direction = direction;
        String axis = direction == 0 ? "vec2(1.0 / hl_target_size.x, 0.0)" : "vec2(0.0, 1.0 / hl_target_size.y)";
        this.shader = new FxShaderProgram("",
                "void main(){\n"
                        + "vec2 uv = hlf_texcoord;\n"
                        + "vec2 stepv = " + axis + " * 1.5;\n"
                        + "vec4 c = texture2D(hl_images[0], uv) * 0.2270270;\n"
                        + "c += texture2D(hl_images[0], uv + stepv) * 0.1945946;\n"
                        + "c += texture2D(hl_images[0], uv - stepv) * 0.1945946;\n"
                        + "c += texture2D(hl_images[0], uv + stepv * 2.0) * 0.1216216;\n"
                        + "c += texture2D(hl_images[0], uv - stepv * 2.0) * 0.1216216;\n"
                        + "c += texture2D(hl_images[0], uv + stepv * 3.0) * 0.0540540;\n"
                        + "c += texture2D(hl_images[0], uv - stepv * 3.0) * 0.0540540;\n"
                        + "c += texture2D(hl_images[0], uv + stepv * 4.0) * 0.0162162;\n"
                        + "c += texture2D(hl_images[0], uv - stepv * 4.0) * 0.0162162;\n"
                        + "gl_FragColor = c;\n"
                        + "}\n");
    }

    @Override
    public void apply(float time) {
        shader.updateProjection();
        shader.setDuration(duration);
        shader.setTime(time);
        shader.bindNode(0, inputs[0]);
        quad.draw();
        GLES20.glUseProgram(0);
    }

    /** The blur has no parameters. */
    @Override
    public void setParams(String name, String value) {
    }
}

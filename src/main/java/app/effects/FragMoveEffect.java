package app.effects;

import android.opengl.GLES20;

import app.fx.FxEffectNode;
import app.fx.FxShaderProgram;
import app.fx.QuadMesh;

/**
 * A flash transition from inputs[0] to inputs[1] through white over the node's duration. The
 * variant picks where the flash runs: 0 the whole frame, 1 left to right, 2 right to left, 3 top
 * to bottom, 4 bottom to top, 5 from the center out, 6 two short flashes.
 */
public class FragMoveEffect extends FxEffectNode {
    public final int variant;
    public final QuadMesh quad = new QuadMesh(2.0F, 2.0F);
    public final FxShaderProgram shader;

    public FragMoveEffect(int variant) {
        this.variant = variant;
        String edge;
        switch (variant) {
            case 1:
                edge = "uv.x";
                break;
            case 2:
                edge = "1.0 - uv.x";
                break;
            case 3:
                edge = "1.0 - uv.y";
                break;
            case 4:
                edge = "uv.y";
                break;
            case 5:
                edge = "length(uv - 0.5) * 1.4142";
                break;
            default:
                edge = "0.0";
                break;
        }
        String flash = variant == 6
                ? "float f = abs(sin(p * 6.28318));\n"
                : "float f = 1.0 - abs(p * 2.0 - 1.0);\n";
        this.shader = new FxShaderProgram("",
                "void main(){\n"
                        + "vec2 uv = hlf_texcoord;\n"
                        + "float p = duration > 0.0 ? clamp(time / duration, 0.0, 1.0) : 1.0;\n"
                        + "float local = clamp(p * 1.5 - (" + edge + ") * 0.5, 0.0, 1.0);\n"
                        + "p = local;\n"
                        + flash
                        + "vec4 a = texture2D(hl_images[0], uv);\n"
                        + "vec4 b = texture2D(hl_images[1], uv);\n"
                        + "vec4 c = p < 0.5 ? a : b;\n"
                        + "gl_FragColor = mix(c, vec4(1.0), f);\n"
                        + "}\n");
    }

    @Override
    public void apply(float time) {
        shader.updateProjection();
        shader.setDuration(duration);
        shader.setTime(time);
        shader.bindNode(0, inputs[0]);
        shader.bindNode(1, inputs[1] != null ? inputs[1] : inputs[0]);
        quad.draw();
        GLES20.glUseProgram(0);
    }

    /** The flash has no parameters. */
    @Override
    public void setParams(String name, String value) {
    }
}

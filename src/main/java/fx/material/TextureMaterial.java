/*
 * Builds a plain textured program whose fragment shader and blend mode depend on an integer
 * variant fixed at construction. Variants 0 and 1 share the same vertex transform and the same
 * tinted, premultiplied fragment math, but 0 adds to the framebuffer while 1 multiplies it. Any
 * other value writes a constant color instead of the texture and blends by multiplication like
 * variant 1.
 */
package fx.material;

import android.opengl.GLES20;

public class TextureMaterial extends FxMaterialBase {

    /**
     * Read by selectVertexSource, selectFragmentSource and bind, so it is assigned first in the
     * constructor.
     */
    public final int variant;
    public String fragmentSource2 = "";
    public String vertexSource2 = "";

  public TextureMaterial(int type) {
    variant = type;
    // All three branches run the same steps; the variant matters only inside the select methods.
    switch (type) {
      case 1:
        vertexSource2 = "";
        fragmentSource2 = "";
        // Must precede linkProgram, since both sources start empty and are filled from variant
        // here.
        selectVertexSource();
        selectFragmentSource();
        this.program = GLES20.glCreateProgram();
        // Attribute slots 1 and 2 are bound before linking so they take effect.
        GLES20.glBindAttribLocation(this.program, 1, "aPos");
        GLES20.glBindAttribLocation(this.program, 2, "aUV");
        this.linkProgram(this.vertexSource2, this.fragmentSource2);
        break;

      case 2:
        vertexSource2 = "";
        fragmentSource2 = "";
        selectVertexSource();
        selectFragmentSource();
        this.program = GLES20.glCreateProgram();
        GLES20.glBindAttribLocation(this.program, 1, "aPos");
        GLES20.glBindAttribLocation(this.program, 2, "aUV");
        this.linkProgram(this.vertexSource2, this.fragmentSource2);

        break;
      default:
        vertexSource2 = "";
        fragmentSource2 = "";
        selectVertexSource();
        selectFragmentSource();
        this.program = GLES20.glCreateProgram();
        GLES20.glBindAttribLocation(this.program, 1, "aPos");
        GLES20.glBindAttribLocation(this.program, 2, "aUV");
        this.linkProgram(this.vertexSource2, this.fragmentSource2);
    }
  }

  public void selectVertexSource() {
    // Every branch assigns the same source: position by mProj*mView*mModel, UV by mTex0, and a y
    // flip when flip is 1.
    switch (variant) {
      case 0:
        this.vertexSource2 = "#version 100\nprecision mediump float;\nattribute vec3 aPos;\nattribute vec2 aUV;\nuniform mat4 mModel;\nuniform mat4 mProj;\nuniform mat4 mView;\nuniform mat4 mTex0;\nuniform int flip;\nvarying vec2 texcoord0;\nvec4 hl_ftransform(){\nvec4 vpos=vec4(aPos.xyz,1);\nmat4 mat=mProj*mView*mModel;\nvec4 pos=mat*vpos;\ngl_Position=pos;\nvec4 uv=vec4(aUV.xy,0,1);\nuv=mTex0*uv;\ntexcoord0=uv.xy;\nif(flip==1)\ntexcoord0.y=1.0-texcoord0.y;\nreturn pos;\n}\n\nvoid main(){\nhl_ftransform();\n}\n";
        break;
      case 1:
        this.vertexSource2 = "#version 100\nprecision mediump float;\nattribute vec3 aPos;\nattribute vec2 aUV;\nuniform mat4 mModel;\nuniform mat4 mProj;\nuniform mat4 mView;\nuniform mat4 mTex0;\nuniform int flip;\nvarying vec2 texcoord0;\nvec4 hl_ftransform(){\nvec4 vpos=vec4(aPos.xyz,1);\nmat4 mat=mProj*mView*mModel;\nvec4 pos=mat*vpos;\ngl_Position=pos;\nvec4 uv=vec4(aUV.xy,0,1);\nuv=mTex0*uv;\ntexcoord0=uv.xy;\nif(flip==1)\ntexcoord0.y=1.0-texcoord0.y;\nreturn pos;\n}\n\nvoid main(){\nhl_ftransform();\n}\n";
          break;
      default:
        this.vertexSource2 = "#version 100\nprecision mediump float;\nattribute vec3 aPos;\nattribute vec2 aUV;\nuniform mat4 mModel;\nuniform mat4 mProj;\nuniform mat4 mView;\nuniform mat4 mTex0;\nuniform int flip;\nvarying vec2 texcoord0;\nvec4 hl_ftransform(){\nvec4 vpos=vec4(aPos.xyz,1);\nmat4 mat=mProj*mView*mModel;\nvec4 pos=mat*vpos;\ngl_Position=pos;\nvec4 uv=vec4(aUV.xy,0,1);\nuv=mTex0*uv;\ntexcoord0=uv.xy;\nif(flip==1)\ntexcoord0.y=1.0-texcoord0.y;\nreturn pos;\n}\n\nvoid main(){\nhl_ftransform();\n}\n";
        break;
    }
  }

  public void selectFragmentSource() {
    switch (variant) {
      case 0:
        // rgb is premultiplied by the tint alpha: a white texel with main_color alpha 0.5 gives
        // rgb 0.5*main_color.rgb and alpha 0.5.
        this.fragmentSource2 = "#version 100\nprecision mediump float;\nuniform sampler2D main_texture;\nuniform vec4 main_color;\nvarying vec2 texcoord0;\n\nvoid main(){vec4 tcolor=texture2D(main_texture,texcoord0);\ntcolor*=main_color;\ntcolor.rgb*=main_color.w;\ngl_FragColor=tcolor;\n}\n";
        break;
      case 1:
        this.fragmentSource2 = "#version 100\nprecision mediump float;\nuniform sampler2D main_texture;\nuniform vec4 main_color;\nvarying vec2 texcoord0;\n\nvoid main(){vec4 color=texture2D(main_texture,texcoord0);\ncolor*=main_color;\ncolor.rgb*=main_color.w;\ngl_FragColor=color;\n}\n";
        break;
      default:
        // Ignores texture and tint and writes opaque vec4(1,1,0,1) for every fragment.
        this.fragmentSource2 = "#version 100\nprecision mediump float;\nuniform sampler2D main_texture;\nuniform vec4 main_color;\nvarying vec2 texcoord0;\n\nvoid main(){gl_FragColor=vec4(1,1,0,1);\n}\n";
        break;
    }
  }

  @Override
  public void bind() {

    // Each branch calls super.bind() first so the program is current and the base locations are
    // cached before blending is set.
    switch (variant) {
      case 0:
        super.bind();
        // additive blending (GL_ONE, GL_ONE)
        GLES20.glBlendFunc(1, 1);
        // With GL_ONE, GL_ONE, a black source leaves the framebuffer unchanged.
        GLES20.glEnable(3042);
        break;
      case 1:
        super.bind();
        // multiply with destination (GL_DST_COLOR, GL_ZERO)
        GLES20.glBlendFunc(774, 0);
        GLES20.glEnable(3042);
        break;
      default:
        // Any other variant uses the same multiplicative blending as variant 1.
        super.bind();
        GLES20.glBlendFunc(774, 0);
        GLES20.glEnable(3042);
    }
  }
}

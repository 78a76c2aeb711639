/*
 * Draws main_texture sampled at each fragment's screen position, with alpha taken from a matte
 * texture read at the mesh's own UVs. The constructor builds and links the program. bind() makes
 * it current, caches the matteTex location once found, and enables premultiplied blending.
 */
package fx.material;

import android.opengl.GLES20;

public class MatteMaterial extends FxMaterialBase {

  public String vertexSource3 = "";
  public String fragmentSource3 = "";
  public int matteLocation = -1;

  public MatteMaterial() {
    // texcoord1 keeps the mesh UV flipped in y; texcoord0 is then replaced by clip xy mapped from
    // -1..1 to 0..1, so x = -0.5 becomes 0.25.
    vertexSource3 = "#version 100\nprecision mediump float;\nattribute vec3 aPos;\nattribute vec2 aUV;\nuniform mat4 mModel;\nuniform mat4 mProj;\nuniform mat4 mView;\nuniform mat4 mTex0;\nuniform int flip;\nvarying vec2 texcoord0;\nvec4 hl_ftransform(){\nvec4 vpos=vec4(aPos.xyz,1);\nmat4 mat=mProj*mView*mModel;\nvec4 pos=mat*vpos;\ngl_Position=pos;\nvec4 uv=vec4(aUV.xy,0,1);\nuv=mTex0*uv;\ntexcoord0=uv.xy;\nif(flip==1)\ntexcoord0.y=1.0-texcoord0.y;\nreturn pos;\n}\n\nvarying vec2 texcoord1;\nvoid main(){\nhl_ftransform();\ntexcoord1=vec2(texcoord0.x,1.0-texcoord0.y);\ntexcoord0=(gl_Position.xy+1.0)*0.5;\n}\n";
    // Alpha is the matte red channel times main_color.w and also scales rgb, so the output is
    // premultiplied to suit the blend mode set in bind().
    fragmentSource3 = "#version 100\nprecision mediump float;\nuniform sampler2D main_texture;\nuniform vec4 main_color;\nvarying vec2 texcoord0;\n\nuniform sampler2D matteTex;\nvarying vec2 texcoord1;\nvoid main(){vec4 color=texture2D(main_texture,texcoord0);\ncolor*=main_color;\nfloat a=texture2D(matteTex,texcoord1).r;\na*=main_color.w;\ncolor.rgb*=a;\ncolor.w=a;\ngl_FragColor=color;\n}\n";

    this.program = GLES20.glCreateProgram();
    GLES20.glBindAttribLocation(this.program, 1, "aPos");
    GLES20.glBindAttribLocation(this.program, 2, "aUV");
    linkProgram(vertexSource3, fragmentSource3);
  }

  @Override
  public void bind() {
    super.bind();
    // GL returns -1 for a missing name, so the lookup repeats each bind until it succeeds.
    if(matteLocation < 0){
      matteLocation = GLES20.glGetUniformLocation(this.program, "matteTex");
    }
      // premultiplied alpha blending (GL_ONE, GL_ONE_MINUS_SRC_ALPHA)
      GLES20.glBlendFunc(1, 771);
      GLES20.glEnable(3042);
  }


}

/*
 * Draws a texture tinted by main_color and cut out by a mask texture whose red channel scales both
 * alpha and color, giving premultiplied output. The constructor builds and links the program.
 * bind() makes it current, sets premultiplied alpha blending, turns off face culling, and caches
 * the maskTex and tex_matrix1 locations, which this class does not upload itself.
 */
package fx.material;

import android.opengl.GLES20;

public class MaskMaterial extends FxMaterialBase {

  public String vertexSource4 = "";
  public String fragmentSource4 = "";
  public int maskLocation = -1;
  public int texMatrixLocation = -1; // = tex_matrix1

  public MaskMaterial() {
    // texcoord0 goes through mTex0 with an optional flip; texcoord1 goes through tex_matrix1 and
    // is always flipped in y, so a transformed v of 0.25 becomes 0.75.
    vertexSource4 = "#version 100\nprecision mediump float;\nattribute vec3 aPos;\nattribute vec2 aUV;\nuniform mat4 mModel;\nuniform mat4 mProj;\nuniform mat4 mView;\nuniform mat4 mTex0;\nuniform int flip;\nvarying vec2 texcoord0;\nvec4 hl_ftransform(){\nvec4 vpos=vec4(aPos.xyz,1);\nmat4 mat=mProj*mView*mModel;\nvec4 pos=mat*vpos;\ngl_Position=pos;\nvec4 uv=vec4(aUV.xy,0,1);\nuv=mTex0*uv;\ntexcoord0=uv.xy;\nif(flip==1)\ntexcoord0.y=1.0-texcoord0.y;\nreturn pos;\n}\n\nuniform mat4 tex_matrix1;\nvarying vec2 texcoord1;\nvoid main(){\nhl_ftransform();\nvec4 uv=vec4(aUV.xy,0,1);\nuv=tex_matrix1*uv;\ntexcoord1=uv.xy;\ntexcoord1.y=1.0-texcoord1.y;\n}\n";

    // Example: main_color alpha 0.5 and mask 0.8 give alpha = texel alpha*0.4 and rgb = texel
    // rgb*main_color.rgb*0.4.
    fragmentSource4 = "#version 100\nprecision mediump float;\nuniform sampler2D main_texture;\nuniform vec4 main_color;\nvarying vec2 texcoord0;\n\nuniform sampler2D maskTex;\nvarying vec2 texcoord1;\nvoid main(){vec4 color=texture2D(main_texture,texcoord0);\nfloat m=texture2D(maskTex,texcoord1).x;\ncolor*=main_color;\ncolor.a*=m;\ncolor.rgb*=main_color.w*m;\ngl_FragColor=color;\n}\n";

    this.program = GLES20.glCreateProgram();
    GLES20.glBindAttribLocation(this.program, 1, "aPos");
    GLES20.glBindAttribLocation(this.program, 2, "aUV");
    linkProgram(vertexSource4, fragmentSource4);
  }

  @Override
  public void bind() {
    super.bind();
      GLES20.glEnable(3042);
      GLES20.glBlendFunc(1, 771);
      // GL_CULL_FACE
      GLES20.glDisable(2884);
      // -1 is both the start value and what GL returns for a missing name, so the lookup repeats
      // on each bind until it succeeds.
      if(maskLocation < 0){
        maskLocation = GLES20.glGetUniformLocation(this.program, "maskTex");
      }
      if(texMatrixLocation < 0){
        texMatrixLocation = GLES20.glGetUniformLocation(this.program, "tex_matrix1");
      }
  }

}

/*
 * Builds a GLES 2.0 program that draws 2D textured geometry tinted by a color, using its own
 * uniform names pMat, mMat and aMat rather than the base class names. The constructor creates the
 * program, fixes the attribute slots, links through the base class and caches five uniform
 * locations. Each bind() makes the program current, binds texture 0 to unit 0, and uploads aMat
 * and the tint.
 */
package fx.material;

import android.opengl.GLES20;

import app.zalderia.Matrix4;

import app.zalderia.Color2;

public class ColorTextureMaterial extends FxMaterialBase {

    public String vertexSource5 = "";
    public String fragmentSource5 = "";
    public int mainTexLocation = -1;
    public int pMatLocation = -1; // = pMat
    public int mMatLocation = -1; // = mMat
    public int aMatLocation = -1;
    public int colorLocation = -1;
    /**
     * Uploaded to aMat on every bind; pMat and mMat are not uploaded anywhere in this class.
     */
    public Matrix4 matrix = new Matrix4(12);
    public Color2 color = new Color2(1,1,1,1);


    public ColorTextureMaterial() {
        new Matrix4(12);
        // The shader negates aPos.y and forces w to 1.0 after the pMat*mMat*aMat transform, so no
        // perspective divide takes effect.
        vertexSource5 = "#version 100\nprecision mediump float;\nattribute vec2 aPos;\nattribute vec2 aUV;\nuniform mat4 pMat;\nuniform mat4 mMat;\nuniform mat4 aMat;\nvarying vec2 texUV;\nvoid main(){\nvec4 pos=vec4(aPos.x,-aPos.y,0,1);\nmat4 mat=pMat*(mMat*aMat);\nvec4 mpos=mat*pos;\nmpos.w=1.0;\ngl_Position=mpos;\ntexUV=aUV.xy;\n}\n";
        fragmentSource5 = "#version 100\nprecision mediump float;\nuniform sampler2D mainTex;\nuniform vec4 color;\nvarying vec2 texUV;void main(){\nvec4 c=texture2D(mainTex,texUV);\nvec4 rc=c*color;\ngl_FragColor=rc;\n}\n";

        this.program = GLES20.glCreateProgram();
        // Attribute slots must be bound before linkProgram links, or GL ignores them.
        GLES20.glBindAttribLocation(this.program, 1, "aPos");
        GLES20.glBindAttribLocation(this.program, 2, "aUV");
        linkProgram(vertexSource5, fragmentSource5);
        // Locations are read only after linking, because glGetUniformLocation needs a linked
        // program.
        mainTexLocation = GLES20.glGetUniformLocation(this.program, "mainTex");
        pMatLocation = GLES20.glGetUniformLocation(this.program, "pMat");
        mMatLocation = GLES20.glGetUniformLocation(this.program, "mMat");
        aMatLocation = GLES20.glGetUniformLocation(this.program, "aMat");
        colorLocation = GLES20.glGetUniformLocation(this.program, "color");
    }

    @Override
    public void bind() {
        super.bind();
        bindTexture(mainTexLocation, 0, 0);
        if(matrix != null){
            setMatrix(aMatLocation, this.matrix);
        }
        // Tint multiplies every texel component, so an alpha of 0.5 halves the texel alpha.
        GLES20.glUniform4f(colorLocation, color.red, color.green, color.blue, color.alpha);
    }
}

/*
 * Provides the shared GLES 2.0 plumbing for the material classes: compiling, linking, a lazy
 * lookup of a common set of uniform locations, and helpers that upload colors, matrices and
 * texture samplers. A subclass sets program to a fresh glCreateProgram handle and binds its
 * attribute slots before calling linkProgram, which attaches its shaders to that handle. bind()
 * must run before setColor, setMatrix or bindTexture so the program is current and the cached
 * locations exist.
 */
package fx.material;

import android.opengl.GLES20;

import app.zalderia.Matrix4;

import app.export2.StringLogger;

import app.capture.ui.Logger;

import app.zalderia.Color2;

public abstract class FxMaterialBase {
    public int program = -1;
    public int vertexShader = -1;
    public int fragmentShader = -1;
    public String vertexSource = "";
    public String fragmentSource = "";

    public int modelLocation;
    public int projLocation;
    public int viewLocation;
    public int tex0Location;
    public int mainTextureLocation;
    public int mainColorLocation;
    public int flipLocation;

    /**
     * Set on the first bind so the seven lookups run once per instance; names a shader lacks cache
     * as -1, which GL ignores on upload.
     */
    public boolean uniformsLoaded = false;

    /**
     * Returns 1 on success and -1 if either shader fails to compile or the link status (0x8b82,
     * GL_LINK_STATUS) is not GL_TRUE; on failure the program stays unlinked and the reason is
     * logged.
     */
    public int linkProgram(String vs, String fs)
    {
        this.vertexSource = vs;
        this.fragmentSource = fs;
        this.vertexShader = compileShader(35633, this.vertexSource);
        StringLogger.logString(new StringBuilder("createFromSource "), this.vertexSource, "FxMaterialBase");

        // compileShader reports failure as -1 rather than GL's 0, so this negative test catches
        // it.
        if (this.vertexShader < 0) {
            Logger.logError("FxMaterialBase", "vertex shader");
            return -1;
        }

        this.fragmentShader = compileShader(35632, this.fragmentSource);

        if (this.fragmentShader < 0) {
            Logger.logWarn("FxMaterialBase", "fragment shader");
            return -1;
        }

        GLES20.glAttachShader(this.program, this.vertexShader);
        GLES20.glAttachShader(this.program, this.fragmentShader);
        GLES20.glLinkProgram(this.program);
        // glGetProgramiv writes into an array, so a one-element buffer holds the status.
        int []status = new int[1];
        GLES20.glGetProgramiv(this.program, 0x8b82 /*35714*/, status, 0);
        if (status[0] != 1) {
            Logger.logWarn("FxMaterialBase", "Link error:" + GLES20.glGetProgramInfoLog(this.program));
            return -1;
        }
        return 1;
    }

    public int compileShader(int shaderType, String str)
    {
        // shaderType 35633=GL_VERTEX_SHADER, 35632=GL_FRAGMENT_SHADER
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, str);
        GLES20.glCompileShader(shader);
        int []buf = new int[1];
        // 0x8b81 is GL_COMPILE_STATUS; a value of 1 is GL_TRUE.
        GLES20.glGetShaderiv(shader, 0x8b81/*35713*/, buf, 0);
        if(buf[0] != 1)
        {
            Logger.logError("FxMaterialBase", "error:" + GLES20.glGetShaderInfoLog(shader));
            // The failed shader object is kept; -1 only signals failure to linkProgram.
            shader = -1;
        }
        return shader;
    }

    public void bind()
    {
        GLES20.glUseProgram(this.program);
        if(this.uniformsLoaded == false)
        {
            this.modelLocation = GLES20.glGetUniformLocation(this.program, "mModel");
            this.projLocation = GLES20.glGetUniformLocation(this.program, "mProj");
            this.viewLocation = GLES20.glGetUniformLocation(this.program, "mView");
            this.tex0Location = GLES20.glGetUniformLocation(this.program, "mTex0");
            this.mainTextureLocation = GLES20.glGetUniformLocation(this.program, "main_texture");
            this.mainColorLocation = GLES20.glGetUniformLocation(this.program, "main_color");
            this.flipLocation = GLES20.glGetUniformLocation(this.program, "flip");
            this.uniformsLoaded = true;
        }
    }

    /**
     * Needs a prior bind(); before it, mainColorLocation still holds the int default 0.
     */
    public void setColor(Color2 color)
    {
        GLES20.glUniform4f(this.mainColorLocation, color.red, color.green, color.blue, color.alpha);
    }

    /**
     * Null is skipped; values are read from offset 0 with transpose false, which GLES 2.0
     * requires.
     */
    public void setMatrix(int locId, Matrix4 matrix)
    {
        if(matrix == null) return;

        GLES20.glUniformMatrix4fv(locId, 1, false, matrix.values, 0);
    }

    /**
     * Example: texUnitId 1 activates unit 33985 (GL_TEXTURE1), binds texture id to its 2D target
     * there, and points the sampler uniform at unit 1.
     */
    public void bindTexture(int locId, int texUnitId, int id)
    {
        GLES20.glActiveTexture(33984 /*GL_TEXTURE0*/ +texUnitId);
        GLES20.glBindTexture(3553 /*GL_TEXTURE_2D*/, id);
        GLES20.glUniform1i(locId, texUnitId);
    }

}

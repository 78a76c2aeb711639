/*
 * A GLES 2 shader program built lazily: each constructor registers the instance with
 * FxShaderRegistry, whose renderAll calls init, which needs a current GL context, while isReady is
 * false. The default sources draw sampler 0 across the quad; the two-argument constructor instead
 * prefixes given shader bodies with a shared header of attributes and uniforms. Once linked, the
 * setters look up each uniform by name on every call and return quietly when it has no location,
 * so a shader that omits or never uses a uniform simply ignores it.
 */
package app.fx;

import android.opengl.GLES20;

import app.capture.ui.Logger;
import app.util.StringUtils;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class FxShaderProgram implements Renderable {

    /**
     * Positive once linked; -1 marks an unbuilt or failed program, which keeps isReady false so
     * the registry retries init.
     */
    public int programId = -1;
    public int vShader = -1;
    public int fShader = -1;

    /**
     * Texcoords are scaled by target_fix; with rotate at 90 the result (x, y) becomes (1 - y, x),
     * so (0.2, 0.7) samples at (0.3, 0.2). Depth is scaled by 0.001.
     */
    public String vertexSource="#version 100\n" +
            "precision mediump float;\n" +
            "attribute vec3 hlv_position;\n" +
            "attribute vec2 hlv_texcoord;\n" +
            "uniform mat4 projectionMat;\n"+
            "uniform float time;\n"+
            "uniform float duration;\n"+
            "uniform vec2 target_fix;\n"+
            "uniform vec2 hl_target_size;"+
            "varying vec2 hlf_texcoord;\n" +
            "uniform float rotate;\n"+
            "void main(){\n" +
            "vec4 pos=vec4(hlv_position.xyz,1);\n"+
            "pos.z*=0.001;\n"+
            "float uvx=hlv_texcoord.x*target_fix.x;\n"+
            "float uvy=hlv_texcoord.y*target_fix.y;\n"+
            "gl_Position=pos;\n" +
            "if(rotate==90.0){\n" +
            "hlf_texcoord=vec2(1.0-uvy,uvx);\n" +
            "}\n"+
            "else{\n"+
            "hlf_texcoord=vec2(uvx,uvy);\n" +
            "}\n"+
            "}\n";
    public String fragmentSource="#version 100\n" +
            "precision mediump float;\n" +
            "varying vec2 hlf_texcoord;\n" +
            "uniform sampler2D hl_images[4];\n"+
            "uniform float time;\n"+
            "uniform float duration;\n"+
            "uniform vec2 hl_target_size;"+
            "uniform vec2 target_fix;\n"+
            "void main(){\n"+
            "vec2 uv=hlf_texcoord;\n"+
            "gl_FragColor=texture2D(hl_images[0],uv);\n"+
            "}\n";
    /**
     * Index i names the sampler bound to texture unit i. The headers declare only four samplers,
     * so names from hl_images[4] on get no location and the bind methods skip them.
     */
    public String[] samplerNames={
            "hl_images[0]",
            "hl_images[1]",
            "hl_images[2]",
            "hl_images[3]",
            "hl_images[4]",
            "hl_images[5]",
            "hl_images[6]",
            "hl_images[7]",
            "hl_images[8]",
            "hl_images[9]" };

    @Override
    public void init() {
        if(programId> 0){
            return;
        }
        programId = GLES20.glCreateProgram();
        // Attribute locations must be bound before linking to take effect; 1 and 2 are the indexes
        // that position and texcoord vertex data has to use.
        GLES20.glBindAttribLocation(programId, 1, "hlv_position");
        GLES20.glBindAttribLocation(programId, 2, "hlv_texcoord");
        vShader= compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        fShader= compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        GLES20.glAttachShader(programId,vShader);
        GLES20.glAttachShader(programId,fShader);
        GLES20.glLinkProgram(programId);
        IntBuffer linkStatusObj= ByteBuffer.allocateDirect(4).asIntBuffer();
        GLES20.glGetProgramiv(programId,GLES20.GL_LINK_STATUS,linkStatusObj);

        int linked=linkStatusObj.get(0);
        // Compile errors are only logged by compileShader, so a bad source shows up here as a link
        // failure; everything is deleted and the ids reset so init can run again.
        if(linkStatusObj.get(0)==0)
        {
        	Logger.logInfo("HLShader",
					GLES20.glGetProgramInfoLog(programId));
            GLES20.glDeleteProgram(programId);
            GLES20.glDeleteShader(vShader);
            GLES20.glDeleteShader(fShader);
            vShader=-1;
            fShader=-1;
            programId =-1;
        }

    }
    @Override
    public boolean isReady(){
        return programId > 0;
    }
    public void updateProjection(){
        int projectionMatHandle = GLES20.glGetUniformLocation(programId, "projectionMat");
        
        // The matrix ends as the identity: index 10 is set to -0.001 and then overwritten with 1.
        float[] projecM = new float[16];
		projecM[0] = 1.0f;
		projecM[5] = 1.0f;
		projecM[10] = -0.001f;
		projecM[11] = 0.0f;
		projecM[10] = 1.0f;
		projecM[15] = 1.0f;

        GLES20.glUniformMatrix4fv(projectionMatHandle, 1,false, projecM,0);
        GLES20.glUseProgram(programId);
        // GL_VIEWPORT yields x, y, width and height, so entries 2 and 3 give the current target
        // size in pixels.
        IntBuffer tmpDimension = IntBuffer.allocate(4 * 4);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, tmpDimension);
        float tw = GlState.scaleX;
		float th = GlState.scaleY;
		int targetFix=GLES20.glGetUniformLocation(programId, "target_fix");
		if(targetFix>=0){
		    GLES20.glUniform2f(targetFix,tw,th);
		}
        // 读取当前视口宽度与高度
        int width = tmpDimension.get(2);
        int height = tmpDimension.get(3);
        int targetSize=GLES20.glGetUniformLocation(programId, "hl_target_size");
        if(targetSize < 0){
            return;
        }
        GLES20.glUniform2f(targetSize,width,height);
    }

    /**
     * Returns the shader id even when compilation fails; the failure is only logged.
     */
    public final int compileShader(int type, String shaderCode){
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);

        IntBuffer compileStatusObj= ByteBuffer.allocateDirect(4).asIntBuffer();
        GLES20.glGetShaderiv(shader,GLES20.GL_COMPILE_STATUS,compileStatusObj);
        if(compileStatusObj.get(0)==0)
        {
        	Logger.logInfo("HLShader",
					GLES20.glGetShaderInfoLog(shader));

        }
        return shader;
    }

    /**
     * Uniforms that no shader stage uses may be removed by the GLSL compiler and report location
     * -1; the default fragment source uses neither time nor duration.
     */
    public void setDuration(float duration) {
        int timeLocation=GLES20.glGetUniformLocation(programId,"duration");
        if(timeLocation<0){
            return;
        }
        GLES20.glUniform1f(timeLocation,duration);
    }
    /**
     * Ids that are not texture objects are skipped. Sampler idx is pointed at texture unit
     * GL_TEXTURE0 + idx.
     */
    public void bindTexture(int idx, int id) {
        if(!GLES20.glIsTexture(id)){
            return;
        }
        String samplerName=samplerNames[idx];
        int samplerLocation=GLES20.glGetUniformLocation(programId,samplerName);
        if(samplerLocation<0){
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0+idx);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,id);
        GLES20.glUniform1i(samplerLocation,idx);
    }

    public void bindNode(int idx,FrameRenderer renderer){
        if(renderer==null){
            return;
        }
        String samplerName=samplerNames[idx];
        int samplerLocation=GLES20.glGetUniformLocation(programId,samplerName);
        if(samplerLocation<0){
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0+idx);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.getOutputTexture());
        GLES20.glUniform1i(samplerLocation,idx);

    }

    public void setMatrix(String key, float[] mat) {
        int location=GLES20.glGetUniformLocation(programId,key);
        if(location<0){
            return;
        }
        GLES20.glUniformMatrix4fv(location,1,false,mat,0);
    }

    public void setTime(float time) {
        int timeLocation=GLES20.glGetUniformLocation(programId,"time");
        if(timeLocation<0){
            return;
        }
        GLES20.glUniform1f(timeLocation,time);
    }
    /**
     * Only resets programId, which makes isReady false, so the next renderAll rebuilds the program
     * from the new fragment source.
     */
    public void setFragmentSource(String code)
    {
        fragmentSource=code;
        programId = -1;
    }
    public FxShaderProgram(String vs, String ps)
    {
        String head="#version 100\n" +
                "precision mediump float;\n" +
                "attribute vec3 hlv_position;\n" +
                "attribute vec2 hlv_texcoord;\n" +
                "uniform mat4 projectionMat;\n"+
                "uniform float time;\n"+
                "uniform float duration;\n"+
                "uniform vec2 target_fix;\n"+
                "uniform vec2 hl_target_size;"+
                "varying vec2 hlf_texcoord;\n";
        // An empty body keeps the default source for that stage; otherwise the body, which must
        // contain main and any further declarations such as rotate, is appended to the header.
        if(!"".equals(vs))
        {
            vertexSource=StringUtils.concat(head,vs);
        }

        String head2="#version 100\n" +
                "precision mediump float;\n" +
                "varying vec2 hlf_texcoord;\n" +
                "uniform sampler2D hl_images[4];\n"+
                "uniform float time;\n"+
                "uniform float duration;\n"+
                "uniform vec2 hl_target_size;"+
                "uniform vec2 target_fix;\n";
        if(!"".equals(ps))
        {
            fragmentSource=StringUtils.concat(head2,ps);
        }
        
		FxShaderRegistry.register(this);

    }
    public FxShaderProgram()
    {
    	FxShaderRegistry.register(this);
    	
    }

}

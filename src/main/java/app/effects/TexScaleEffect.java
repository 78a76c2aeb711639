/*
 * Draws one input on a full quad with a vertex shader that can zoom and pan the texture over the
 * node's duration. The shader reads texScale for a zoom between the original and a cropped view,
 * and texTrans for a pan inside a slightly enlarged view; both are driven by time / duration.
 * apply sets both uniforms to zero, which makes the shader a plain copy of the input.
 */
package app.effects;

import android.opengl.GLES20;

import app.fx.FxEffectNode;
import app.fx.FxShaderProgram;
import app.fx.QuadMesh;

public class TexScaleEffect extends FxEffectNode {
	public QuadMesh quad = new QuadMesh(2.0F, 2.0F);
	
	public FxShaderProgram program;
	
	public TexScaleEffect() {
		program = new FxShaderProgram();
		// Positive texScale.x zooms in over time: with 0.2 at half the duration, uv becomes (uv -
		// 0.5) * 0.9 + 0.5, so 1.0 maps to 0.95. Negative values zoom out, from a factor of 0.8 at
		// the start to 1.0 at the end for -0.2. A texTrans of (0.1, 0) shrinks uv to 0.05..0.95,
		// then shifts it from 0.1..1.0 at the start to 0..0.9 at the end, so the sample stays
		// inside the texture.
		program.vertexSource=
				"#version 100\n"+
				"precision mediump float;\n"+
				"attribute vec3 hlv_position;\n"+
				"attribute vec2 hlv_texcoord;\n"+
				"uniform mat4 projectionMat;\n"+
				"uniform float time;\n"+
				"uniform float duration;\n"+
				"uniform vec2 target_fix;\n"+
				"uniform vec2 hl_target_size;\n"+
				"varying vec2 hlf_texcoord;\n"+
				"\n"+
				"//added uniform variables\n"+
				"uniform vec2 texScale;\n"+
				"uniform vec2 texRotate;\n"+
				"uniform vec2 texTrans;\n"+
				"\n"+
				"void main(){\n"+
				"\t\n"+
				"\tvec4 pos = vec4(hlv_position, 1.0);\n"+
				"\tpos.z *= 0.001;\n"+
				"\tvec2 uv = hlv_texcoord * target_fix;\n"+
				"\t\n"+
				"\t//to scale\n"+
				"\tfloat scaleOffsetFactor = time / duration;\n"+
				"\t\n"+
				"\t//缩放：\n"+
				"\t//这里因为是使用等比例缩放，因此只判断了一个\n"+
				"\tif(texScale.x > 0.0)\n"+
				"\t\tuv = (uv - 0.5) * (1.0 + scaleOffsetFactor * (-texScale)) + 0.5;\n"+
				"\telse if(texScale.x < 0.0)\n"+
				"\t\tuv = (uv - 0.5) * (1.0 + (1.0 - scaleOffsetFactor) * (texScale)) + 0.5;\n"+
				"\t\n"+
				"\t//平移：需要先放大再平移，否则就出现黑边吧...\n"+
				"\t//uv = (uv - 0.5) * (1.0 + texTrans) + 0.5 - texTrans / 2.0 + scaleOffsetFactor * texTrans;\n"+
				"\tvec2 scaleForTrans = vec2(0.0, 0.0);\n"+
				"\tif(texTrans.x != 0.0)\n"+
				"\t\tscaleForTrans = vec2(texTrans.x, texTrans.x);\n"+
				"\telse if(texTrans.y != 0.0)\n"+
				"\t\tscaleForTrans = vec2(texTrans.y, texTrans.y);\n"+
				"\t\n"+
				"\t//步骤1:uv进行放大\n"+
				"\tuv = (uv - 0.5) * (1.0 - abs(scaleForTrans)) + 0.5;\n"+
				"\t//步骤2:uv进行平移\n"+
				"\tuv = uv + texTrans / 2.0 + scaleOffsetFactor * (-texTrans);\n"+
				"\t\n"+
				"\tgl_Position = pos;\n"+
				"\thlf_texcoord = uv;\n"+
				"}\n"+
				"";
			
			program.programId = -1;
			// The fragment stage only samples the first image at the interpolated coordinates.
			program.fragmentSource=
				"#version 100\n" +
				"precision mediump float;\n" +
				"varying vec2 hlf_texcoord;\n" +
				"uniform sampler2D hl_images[4];\n" +
				"uniform float time;\n" +
				"uniform float duration;\n" +
				"uniform vec2 hl_target_size;\n" +
				"uniform vec2 target_fix;\n" +
				"\n" +
				"//added uniform variables\n" +
				"uniform vec2 texScale;\n" +
				"uniform vec2 texRotate;\n" +
				"uniform vec2 texTrans;\n" +
				"\n" +
				"void main(){\n" +
				"\tvec2 uv = hlf_texcoord;\n" +
				"\tgl_FragColor = texture2D(hl_images[0], uv);\n" +
				"}\n" +
				"";
			program.programId = -1;
	}

	@Override
	public void apply(float time)
	{
		program.updateProjection();
		program.setDuration(duration);
		program.setTime(time);
		
		
		int handle = -1;
		// Uniforms missing from the linked program give -1 and are skipped.
		if((handle = GLES20.glGetUniformLocation(program.programId, "texScale")) >= 0)
		{
			// Zero scale skips both zoom branches in the shader.
			GLES20.glUniform2f(handle, 0.0f, 0.0f);
		}
		if((handle = GLES20.glGetUniformLocation(program.programId, "texTrans")) >= 0)
		{
			// Zero translation leaves scaleForTrans at zero, so uv passes through unchanged.
			GLES20.glUniform2f(handle, 0.0f, 0.0f);
		}
		

		program.bindNode(0, this.inputs[0]);
		
		quad.draw();
		
		// Leaves no program bound after the draw.
		GLES20.glUseProgram(0);
	}

	@Override
	public void setParams(String name, String value)
	{
	}
}

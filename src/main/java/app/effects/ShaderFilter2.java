/*
 * Draws one of three full-frame GLSL effects chosen by variant: a four-tap edge filter, a vertical
 * slide from one input to a second driven by time over duration, or a sine-wave distortion. The
 * constructor compiles the chosen shader once. Each apply updates the projection, binds the
 * inputs, passes time and duration, draws the quad and unbinds the program.
 */
package app.effects;

import android.opengl.GLES20;

import java.util.Objects;

import app.fx.FxEffectNode;
import app.fx.FxShaderProgram;
import app.fx.QuadMesh;

public class ShaderFilter2 extends FxEffectNode {

    public QuadMesh quad =null;
    public FxShaderProgram program=null;
    public final int variant;
    public ShaderFilter2(int variant_){

        this.variant = variant_;
        // any variant other than 1 and 2 uses the edge shader
        if(this.variant!=1 && this.variant!=2){
            // Used for variant 0 and any value other than 1 or 2. The shader averages four
            // neighbours 0.01 away, subtracts the centre and maps the difference d to (d - 0.005)
            // * 5 + 0.05 with alpha 1. A flat area (d = 0) comes out at 0.025. v is flipped when
            // sampling.
            quad =new QuadMesh(2.f,2.f);
            program = null;
            program = new FxShaderProgram(
                //vertex program
                "",
                "void main()" +
                        "{\n" +
                        "float f=float(0.01);vec2 p[4];\n" +
                        "p[0]=vec2(0,f);p[1]=vec2(f,0);p[2]=vec2(0,-f);p[3]=vec2(-f,0);\n" +
                        "vec4 colors=vec4(0,0,0,0);for(int i=0;i<4;i++){\n" +
                        "vec2 uv=hlf_texcoord+p[i];\n" +
                        "colors+=texture2D(hl_images[0],vec2(uv.x,float(1)-uv.y));\n" +
                        "}\n" +
                        "vec4 color=texture2D(hl_images[0],vec2(hlf_texcoord.x,float(1)-hlf_texcoord.y));\n" +
                        "color=(colors*float(0.25)-color);\n" +
                        "color=vec4((color.xyz-float(0.005))*float(5)+float(0.05),1);\n" +
                        "gl_FragColor=color;\n" +
                        "}\n");
        }
        else if(this.variant==1){
            // Shifts input 0's v by t = time/duration, so duration must be non-zero. Any pixel
            // whose shifted v passes 1 shows input 1 instead. At half the duration, pixels with v
            // above 0.5 show input 1.
            quad =new QuadMesh(2.f,2.f);
            program = null;
            program = new FxShaderProgram(
                //vertex program
                "",
                "void main()" +
                        "{\n" +
                        "float t=time;\n" +
                        "t=t/duration;\n" +
                        "vec2 tuv1=hlf_texcoord;\n" +
                        "vec2 tuv2=hlf_texcoord;\n" +
                        "vec2 uv1=vec2(tuv1.x,tuv1.y+t);\n" +
                        "vec4 color1=texture2D(hl_images[0],uv1);\n" +
                        "vec4 color2=texture2D(hl_images[1],tuv2);\n" +
                        "vec4 color=color1;\n" +
                        "float c=float(1);\n" +
                        "if(uv1[1]>float(1))color=color2;\n" +
                        "gl_FragColor=color;\n" +
                        "}\n");
        } else if(this.variant==2){
            // Flips v and shifts it by 0.15 * sin(time + 3u); pixels pushed outside 0..1 become
            // opaque black. For example, at time 0 and u = 0.5 the shift is 0.15 * sin(1.5), about
            // 0.15.
            quad =new QuadMesh(2.f,2.f);
            program = null;
            program = new FxShaderProgram(
                //vertex program
                "",
                "void main()" +
                        "{\n" +
                        "float p=float(0.01);float v=sin(time+hlf_texcoord.x*float(3))*float(0.15);\n" +
                        "vec2 uv=vec2(hlf_texcoord.x,(float(1)-hlf_texcoord.y)+v);\n" +
                        "vec4 color=texture2D(hl_images[0],uv);\n" +
                        "if(uv.y>float(1)||uv.y<float(0))color=vec4(0,0,0,1);gl_FragColor=color;\n" +
                        "}\n");
        }

    }
    @Override
    public void apply(float time){
        // Variants outside 0, 1 and 2 build the edge shader but run the final else, which does the
        // same steps.
        if(this.variant==0){

            program.updateProjection();
            //bind input node as texture
            program.bindNode(0,this.inputs[0]);
            program.setDuration(this.duration);
            program.setTime(time);
            quad.draw();
            Objects.requireNonNull(program);
            GLES20.glUseProgram(0);
        }
        else if(this.variant==1){

            program.updateProjection();
            program.setDuration(this.duration);
            program.setTime(time);
            program.bindNode(0,this.inputs[0]);
            // The transition reads a second input as hl_images[1], so this variant needs inputs[1]
            // set.
            program.bindNode(1,this.inputs[1]);
            quad.draw();
            Objects.requireNonNull(program);
            GLES20.glUseProgram(0);
        }
        else {

            program.updateProjection();
            //bind input node as texture
            program.bindNode(0,this.inputs[0]);
            program.setDuration(this.duration);
            program.setTime(time);
            quad.draw();
            Objects.requireNonNull(program);
            GLES20.glUseProgram(0);
        }

    }


    // receive parameters in format "ParameterName"="Value"
    @Override
    public void setParams(String key, String value) {
    }
}

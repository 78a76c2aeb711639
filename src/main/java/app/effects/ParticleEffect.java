/*
 * Draws one frame of a particle theme: first every particle of the theme's particle group as a
 * quad, then one picture frame picked by looping time. The constructor compiles a fragment shader
 * that can soften the picture's alpha edge. apply(time) needs the public theme field to be
 * assigned before it runs, since it dereferences theme with no null check. Each particle pushes
 * its own position, size, colour, speed and timing into the group's shader before its draw.
 * Blending and face culling are on for the whole frame and switched off at the end.
 */
package app.effects;

import android.opengl.GLES20;

import java.util.Vector;

import org.dradelor.videoeditor.database.FxParticleEntity;
import org.dradelor.videoeditor.database.FxPictureEntity;
import org.dradelor.videoeditor.database.FxThemeEntity;

import app.fx.FrameRenderer;
import app.fx.FxRender;
import app.fx.FxShaderProgram;
import app.capture.ui.Logger;

public class ParticleEffect extends StickerFx {
    public ParticleEffect(int w, int h) {
        super(w, h);
        String vertsc = "";
        // The blur averages the alpha of the 8 texels around the sample, each 0.001 UV away,
        // dividing by R2 - 1 = 9 - 1 = 8. It then stretches that average around 0.9 by a factor of
        // 2 and clamps it to 0..1. For example, an average of 0.8 becomes (0.8 - 0.9) * 2 + 0.9 =
        // 0.7, an average of 0.5 becomes 0.1, and 1.0 becomes 1.1, clamped to 1.0. This sharpens
        // the soft edge. main() flips v before sampling.
        String fragsc = "// WaterMarkEffect;\n" +
                "varying float fadeAlpha;\n" +
                "uniform int gaussFuzzy;\n" +
                " \t\t" +
                "float gauss_fuzzy(int Rank, sampler2D s1, vec2 tex, float dis_offset_x, float dis_offset_y){\n" +
                "\t\t  float resultAlpha = 0.0;\n" +
                "\n" +
                "\t\t  for(int i = -1; i <= 1; i++){\n" +
                "\t\t  \tfor(int j = -1; j <= 1; j++){\n" +
                "\t\t  \t\tif(i==0&&j==0)continue;\n" +
                "\t\t  \t\n" +
                "\t\t  \t\tvec2 texOffset;\n" +
                "\t\t  \t\ttexOffset.x = tex.x + float(i)*dis_offset_x;\n" +
                "\t\t  \t\ttexOffset.y = tex.y + float(j)*dis_offset_y;\n" +
                "\t\t  \t\t\n" +
                "\t\t  \t\tresultAlpha += texture2D(s1, texOffset).w;\n" +
                "\t\t  \t}\n" +
                "\t\t  }\n" +
                "\t\t  \n" +
                "\t\t  float R2= float((2*1+1)*(2*1+1));\n" +
                "\t\t  resultAlpha/=(R2 - 1.0);\n" +
                "\t\t  float s=0.9;\n" +
                "\t\t  resultAlpha=(resultAlpha-s)*2.0+s;\n" +
                "\t\t  if(resultAlpha>1.0)resultAlpha=1.0;\n" +
                "\t\t  if(resultAlpha<0.0)resultAlpha=0.0;\n" +
                "\n" +
                "\t\t  return resultAlpha;\n" +
                "\t\t}\n" +
                "\t\tvoid main(){\n" +
                "\t\t\tvec2 uv = hlf_texcoord;\n" +
                "\t\t\tuv.y = 1.0 - uv.y;\n" +
                "\t\t\tvec4 c2 = texture2D(hl_images[0], uv);\n" +
                "\t\t\t\n" +
                "\t\t\tif(gaussFuzzy == 1){\n" +
                "\t\t\t\tfloat alp = gauss_fuzzy(1, hl_images[0], uv, 0.001, 0.001);\n" +
                "\t\t\t\tc2.w = alp;\n" +
                "\t\t\t}\n" +
                "\t\t\t\n" +
                "\t\t\tgl_FragColor = c2;\n" +
                "\t\t}\n";

        blurShader = new FxShaderProgram(vertsc, fragsc);
        new FrameRenderer();
    }

    @Override
    public void apply(float time) {
        theme.themeInit();
        if (theme.getParticleGroup() != null) {
            theme.getParticleGroup().renderPrepare();
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        if (theme.getParticleGroup()!= null) {
            for (FxParticleEntity particle : theme.getParticleGroup().getParticles()) {
                // Maps the particle's 0..1 position to the -1..1 clip range; for example 0.25
                // becomes -0.5 and 1.0 becomes 1.0.
                float ax = particle.currentPositionX * 2 - 1;
                float ay = particle.currentPositionY * 2 - 1;
                float scale = particle.scale;
                theme.getParticleGroup().getParticleShader().updateProjection();
                // Uniform locations are looked up again for every particle. A negative location
                // means the particle shader has no such uniform, so that value is skipped rather
                // than sent.
                int lc = GLES20.glGetUniformLocation(theme.getParticleGroup().getParticleShader().programId, "particleSize");
                if(lc>=0){
                    GLES20.glUniform2f(lc, scale, scale);
                }
                lc = GLES20.glGetUniformLocation(theme.getParticleGroup().getParticleShader().programId, "particleOriginPosition");
                if(lc>=0){
                    GLES20.glUniform2f(lc, ax, ay);
                }
                lc = GLES20.glGetUniformLocation(theme.getParticleGroup().getParticleShader().programId, "particleColor");
                if(lc>=0){
                    GLES20.glUniform3f(lc, particle.colorr, particle.colorg, particle.colorb);
                }
                lc = GLES20.glGetUniformLocation(theme.getParticleGroup().getParticleShader().programId, "speedxy");
                if(lc>=0){
                    GLES20.glUniform2f(lc, particle.speedx, particle.speedy);
                }
                lc = GLES20.glGetUniformLocation(theme.getParticleGroup().getParticleShader().programId, "aspect");
                if(lc>=0){
                    GLES20.glUniform1f(lc, FxRender.aspectRatio);
                }

                theme.getParticleGroup().getParticleShader().setDuration(duration);
                theme.getParticleGroup().getParticleShader().setTime(time);
                theme.getParticleGroup().getParticleShader().bindNode(0, theme.getParticleGroup().getParticleFrame());

                lc = GLES20.glGetUniformLocation(theme.getParticleGroup().getParticleShader().programId, "randomDeltaTime");
                if(lc>=0){
                    GLES20.glUniform1f(lc, particle.moveFactor);
                }
                lc = GLES20.glGetUniformLocation(theme.getParticleGroup().getParticleShader().programId, "time");
                if(lc>=0){
                    GLES20.glUniform1f(lc, time);
                }

                quad.draw();
                GLES20.glUseProgram(0);
            }
        }
        blurShader.updateProjection();
        float ctime=theme.getCycleTime();
        float cut_time=0.0f;
        // Wraps time into the theme's cycle. With time 7.5 and cycle 3, the whole-cycle count is
        // (int)2.5 = 2, so cut_time = 7.5 - 6 = 1.5. A cycle of zero or less, or a negative time,
        // leaves cut_time at 0.
        if(!(ctime<=0.0f)&&!(time<0.0f)) {
            cut_time = (int) (time / ctime);
            cut_time = Math.max(0.0f, time - cut_time * ctime);
        }
        FxPictureEntity pfx = null;
        Vector<FxPictureEntity> pictures = theme.getPictures();
        // Scanning from the last picture backwards picks the highest-index picture whose start
        // time has been reached. If the pictures are stored in ascending time order, that is the
        // latest one already started. If none has started, nothing is drawn.
        for (int i = pictures.size() - 1; i >= 0; i--) {
            if (cut_time >= pictures.get(i).getTime()) {
                Logger.logInfo("", "FRAME--localTime = " + cut_time + ", ---" + i);
                pfx = pictures.get(i);
                break;
            }
        }
        if (pfx != null) {
            blurShader.bindNode(0, pfx.getFrame());
            // The picture pass always turns on the alpha blur in the fragment shader above.
            int lc = GLES20.glGetUniformLocation(blurShader.programId, "gaussFuzzy");
            if(lc>=0){
                GLES20.glUniform1i(lc, 1);
            }
            quad.draw();
        }
        GLES20.glUseProgram(0);
        // Puts the GL state back so later effects start without blending or culling.
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void setParams(String key, String value) {
        super.setParams(key, value);
    }

    public FxShaderProgram blurShader = null;
    /**
     * Source of the particle group, the pictures and the cycle time. It must be set before
     * apply().
     */
    public FxThemeEntity theme;
}

/*
 * Renders one of several GPU effects, chosen by an integer type, as either a single-input colour
 * filter driven by a lookup image or a two-input transition between clips. The constructor picks
 * the shader sources for the type, and apply() repeats that switch every frame to set time,
 * duration and textures and draw a quad. Types 0 and 2–6 share a lazy-load sequence: needsLoad,
 * bitmap and lookupTexture carry the decoded image between frames until one upload succeeds. After
 * that the bitmap is recycled and later frames only bind the existing texture.
 */
package app.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import app.capture.ui.Logger;
import app.fx.FrameRenderer;
import app.fx.FxEffectNode;
import app.fx.FxRender;
import app.fx.FxShaderProgram;
import app.fx.QuadMesh;

/**
 * Each instance is fixed to one effect for its lifetime. The constructor and apply() must agree on
 * which shader and which texture bindings belong to each type value.
 */
public class ShaderEffect extends FxEffectNode {
    /**
     * Read by both the constructor and apply(), so a type's shader and its per-frame setup are
     * chosen by the same value.
     */
    public final int effectType;
    public QuadMesh quad = null;
    public FxShaderProgram shader = null;
    /**
     * Created for every type. Types 0 and 2–6 upload an image into it and sample it as an extra
     * texture; types 1 and 7 never load or bind it.
     */
    public FrameRenderer lookupTexture = null;
    /**
     * Holds the decoded image only between a decode and a successful upload. A failed upload keeps
     * it so the next frame retries without decoding again.
     */
    public Bitmap bitmap = null;
    /**
     * Stays true until lookupTexture.loadBitmap reports success. Types 1 and 7 never read it.
     */
    public boolean needsLoad = true;

    /**
     * Builds the quad and the shader program for the type and allocates the lookup texture holder.
     * No image is decoded here; that waits for the first apply().
     */
    public ShaderEffect(int type) {
        this.effectType = type;
        this.quad = new QuadMesh(2.0f, 2.0f);
        switch (this.effectType) {
            // Type 0 has no case label, so it reaches this branch, as does any value not listed
            // below.
            default:
                // Grades the colour in five passes through rows of one lookup image, at y = 0.1,
                // 0.3, 0.5, 0.7 and 0.9. The 0.3 pass is blended by smoothstep of the squared
                // distance from centre: at uv (0.5,0.5), tc=(0,0) and d=0, so the 0.3 result is
                // used; at the corner (1,1), d=2, smoothstep clamps to 1 and the earlier texel is
                // kept. The 0.7 pass indexes by luma and is mixed 50/50.
                this.shader = new FxShaderProgram("", "uniform sampler2D hltex1;\nuniform sampler2D hltex2;\nmat3 saturateMatrix = mat3(\n1.105150,\n-0.044850,\n-0.046000,\n-0.088050,\n1.061950,\n-0.089200,\n-0.017100,\n-0.017100,\n1.132900);\n \nvec3 luma = vec3(0.3, 0.59, 0.11);\n\nvoid main(){\nvec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\nvec4 textureColor = vec4(1, 1, 1, 1);\ntextureColor = texture2D(hl_images[0], uv);\nvec3 texel = textureColor.rgb;\nvec2 lookup;\nlookup.y = 0.1;\nlookup.x = texel.r;\ntexel.r = texture2D(hl_images[1], lookup).r;\nlookup.x = texel.g;\ntexel.g = texture2D(hl_images[1], lookup).g;\nlookup.x = texel.b;\ntexel.b = texture2D(hl_images[1], lookup).b;\ntexel = saturateMatrix * texel;\n\nvec2 tc = (2.0 * uv) - 1.0;\nfloat d = dot(tc, tc);\nvec3 sampled= vec3(1.0, 1.0, 1.0);\nlookup.y = 0.3;\nlookup.x = texel.r;\nsampled.r = texture2D(hl_images[1], lookup).r;\nlookup.x = texel.g;\nsampled.g = texture2D(hl_images[1], lookup).g;\nlookup.x = texel.b;\nsampled.b = texture2D(hl_images[1], lookup).b;\nfloat value = smoothstep(0.0, 1.0, d);\ntexel = mix(sampled, texel, value);\n\nlookup.x = texel.r;\nlookup.y = 0.5;\ntexel.r = texture2D(hl_images[1], lookup).r;\nlookup.x = texel.g;\ntexel.g = texture2D(hl_images[1], lookup).g;\nlookup.x = texel.b;\ntexel.b = texture2D(hl_images[1], lookup).b;\n\nlookup.x = dot(texel, luma);\nlookup.y = 0.7;\ntexel.r = mix(texture2D(hl_images[1], lookup).r, texel.r, 0.5);\ntexel.g = mix(texture2D(hl_images[1], lookup).g, texel.g, 0.5);\ntexel.b = mix(texture2D(hl_images[1], lookup).b, texel.b, 0.5);\n\nlookup.x = texel.r;\nlookup.y = 0.9;\ntexel.r = texture2D(hl_images[1], lookup).r;\nlookup.x = texel.g;\ntexel.g = texture2D(hl_images[1], lookup).g;\nlookup.x = texel.b;\ntexel.b = texture2D(hl_images[1], lookup).b;\ngl_FragColor = vec4(texel, textureColor.a);\n}\n");
                this.lookupTexture = new FrameRenderer();
                this.needsLoad = true;
                return;
            case 1:
                // Angular wipe from input 0 to input 1. normal_angle maps atan's −π..π to 0..1,
                // and effect_start = (normal_angle + 1/144 − time/duration) × 144. For a pixel at
                // angle 0.5: at fade 0.5 this gives 1.0, so input 0 is shown; at fade 0.505 it
                // gives about 0.28, which mixes the two; once the value reaches 0, the pixel shows
                // input 1.
                this.shader = new FxShaderProgram("void main(){\nvec4 pos=vec4(hlv_position.xyz,1);\npos.z*=0.001;\nfloat uvx=hlv_texcoord.x*target_fix.x;\nfloat uvy=hlv_texcoord.y*target_fix.y;\ngl_Position=pos;\nhlf_texcoord=vec2(uvx,uvy);\n}\n", "uniform float aspect;void main(){\n    vec2 uv = hlf_texcoord;\n    //用位移后的纹理坐标计算相应的角度\n    vec2 tex = uv;\n    tex = tex - 0.5;\n    if(aspect < 1.0)\n        tex.x = tex.x * aspect;\n    else\n        tex.y = tex.y / aspect;\n    //对角度进行变换，旋转180度\n    tex.x = tex.x * cos(3.14159) - tex.y * sin(3.14159);\n    tex.y = tex.x * sin(3.14159) + tex.y * cos(3.14159);\n    //计算相应的角度\n    float pix_angle = atan(tex.x, tex.y);\n    //将角度-pi~pi映射到0~1\n    float normal_angle = (pix_angle + 3.14159 ) / (2.0 * 3.14159);\n    //渐变偏移量\n    float fade_offset = time / duration;\n    //effect\n    float effect_start = normal_angle + 1.0 / 144.0 - fade_offset;\n    //effect scale\n    effect_start = effect_start * 144.0;\n    //hl_images[0], hl_iamges[1] sample\n    vec4 color1 = texture2D(hl_images[0], uv);\n    vec4 color2 = texture2D(hl_images[1], uv);\n    vec4 color = vec4(1.0, 1.0, 1.0, 1.0);\n    if(effect_start <= 0.0)\n        color = color2;\n    else if(effect_start >= 1.0)\n        color = color1;\n    else\n        color = mix(color2, color1, effect_start);\n    gl_FragColor = color;\n}\n");
                this.lookupTexture = new FrameRenderer();
                return;
            case 2:
                // Mask-driven dissolve. A pixel switches from input 0 to input 1 once the mask's
                // red value in texture 2, sampled with y flipped, falls below time/duration.
                this.shader = new FxShaderProgram("", "void main(){\nfloat t=time;\nt=t/duration;\nvec2 uv1=hlf_texcoord;\nvec2 muv=vec2(uv1.x,1.0-uv1.y);\nvec4 color1=texture2D(hl_images[0],uv1);\nvec4 color2=texture2D(hl_images[1],uv1);\nfloat d=texture2D(hl_images[2],muv).x;\nvec4 color=vec4(0,0,0,1);\nif(d<t)\ncolor=color2;\nelse\ncolor=color1;\ngl_FragColor=color;\n}\n");
                this.lookupTexture = new FrameRenderer();
                this.needsLoad = true;
                return;
            case 3:
                // Same dissolve as type 2, but the mask coordinates are squeezed to the target's
                // aspect. With width/height = 0.5, muv.x = (x − 0.5) × 0.5 + 0.5, so screen x from
                // 0 to 1 reads mask x from 0.25 to 0.75.
                this.shader = new FxShaderProgram("", "varying vec2 screenPosition;\nvoid main(){\nfloat t=time;\nt=t/duration;\nvec2 uv1=hlf_texcoord;\nvec2 muv=vec2(uv1.x,1.0-uv1.y);\nfloat width_divide_height = hl_target_size.x / hl_target_size.y;\nif(width_divide_height < 1.0){muv.x = (muv.x - 0.5) * width_divide_height + 0.5; \n}else if(width_divide_height > 1.0){ \nmuv.y = (muv.y - 0.5) / width_divide_height + 0.5; \n}vec4 color1=texture2D(hl_images[0],uv1);\nvec4 color2=texture2D(hl_images[1],uv1);\nfloat d=texture2D(hl_images[2],muv).x;\nvec4 color=vec4(0,0,0,1);\nif(d<t)\ncolor=color2;\nelse\ncolor=color1;\ngl_FragColor=color;\n}\n");
                this.lookupTexture = new FrameRenderer();
                this.needsLoad = true;
                return;
            case 4:
                // Maps each channel through its own row of the lookup image: red at y 0.16666,
                // green at 0.5, blue at 0.83333. Alpha is passed through.
                this.shader = new FxShaderProgram("", "uniform sampler2D hltex1;\nuniform sampler2D hltex2;\nvoid main(){\nvec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\nvec4 textureColor = vec4(1, 1, 1, 1);\ntextureColor = texture2D(hl_images[0], uv);\nfloat rValue = texture2D(hl_images[1], vec2(textureColor.r, 0.16666)).r;\nfloat gValue = texture2D(hl_images[1], vec2(textureColor.g, 0.5)).g;\nfloat bValue = texture2D(hl_images[1], vec2(textureColor.b, 0.83333)).b;\ngl_FragColor = vec4(rValue, gValue, bValue, textureColor.a);\n}\n");
                this.lookupTexture = new FrameRenderer();
                this.needsLoad = true;
                return;
            case 5:
                // Maps all three channels through the single row at y = 0.5 of the lookup image.
                this.shader = new FxShaderProgram("", "uniform sampler2D hltex1;\nuniform sampler2D hltex2;\nvoid main(){\nvec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\nvec4 textureColor = vec4(1, 1, 1, 1);\ntextureColor = texture2D(hl_images[0], uv);\nvec2 lookup;\nlookup.y = 0.5;\nlookup.x = textureColor.r;\nfloat rValue = texture2D(hl_images[1], lookup).r;\nlookup.x = textureColor.g;\nfloat gValue = texture2D(hl_images[1], lookup).g;\nlookup.x = textureColor.b;\nfloat bValue = texture2D(hl_images[1], lookup).b;\ngl_FragColor = vec4(rValue, gValue, bValue, textureColor.a);\n}\n");
                this.lookupTexture = new FrameRenderer();
                this.needsLoad = true;
                return;
            case 6:
                // Uses the same three-row per-channel lookup as type 4; only the image loaded in
                // apply() differs.
                this.shader = new FxShaderProgram("", "uniform sampler2D hltex1;\nuniform sampler2D hltex2;\nvoid main(){\nvec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\nvec4 textureColor = vec4(1.0, 1.0, 1.0, 1.0);\ntextureColor = texture2D(hl_images[0], uv);\nfloat rValue = texture2D(hl_images[1], vec2(textureColor.r, 0.16666)).r;\nfloat gValue = texture2D(hl_images[1], vec2(textureColor.g, 0.5)).g;\nfloat bValue = texture2D(hl_images[1], vec2(textureColor.b, 0.83333)).b;\ngl_FragColor = vec4(rValue, gValue, bValue, textureColor.a);\n}\n");
                this.lookupTexture = new FrameRenderer();
                this.needsLoad = true;
                return;
            case 7:
                // Radial wipe growing from the centre. The distance is scaled by 1.41421, so a
                // square target's corner (0.5,0.5) gives about 1.0, and effect_start = (distance +
                // 0.01 − time/duration) × 100. At the centre, fade 0 gives 1 (input 0) and fade
                // 0.01 gives 0 (input 1).
                this.shader = new FxShaderProgram("void main(){\nvec4 pos=vec4(hlv_position.xyz,1);\npos.z*=0.001;\nfloat uvx=hlv_texcoord.x*target_fix.x;\nfloat uvy=hlv_texcoord.y*target_fix.y;\ngl_Position=pos;\nhlf_texcoord=vec2(uvx,uvy);\n}\n", "uniform float aspect;void main(){\n    vec2 uv = hlf_texcoord;\n    vec2 tex = uv;\n    //用位移后的纹理坐标计算相应的角度\n    tex = tex - 0.5;\n    if(aspect < 1.0)\n        tex.x = tex.x * aspect;\n    else\n        tex.y = tex.y / aspect;\n    //设置距离范围为0.0 ~ 1.0\n    float distance = sqrt(tex.x * tex.x + tex.y * tex.y) * 1.41421;\n    //设置过渡初始\n    float fade_offset = time / duration;\n    //效果范围起始\n    float effect_start = distance + 0.01 - fade_offset;\n    effect_start = effect_start * 100.0;\n    //采样\n    vec4 color1 = texture2D(hl_images[0], uv);\n    vec4 color2 = texture2D(hl_images[1], uv);\n    \n    vec4 color = vec4(1.0, 1.0, 1.0, 1.0);\n    if(effect_start <= 0.0)\n        color = color2;\n    else if(effect_start >= 1.0)\n        color = color1;\n    else\n        color = mix(color2, color1, effect_start);\n    gl_FragColor = color;\n}\n");
                this.lookupTexture = new FrameRenderer();
                return;
        }
    }

    /**
     * Every key and value is ignored; the only inputs are the type, time and duration.
     */
    @Override
    public void setParams(String key, String value) {
    }

    /**
     * Draws one frame of the effect at the given time. The order is: refresh the projection, make
     * sure any lookup image is uploaded, set the time and duration uniforms, bind the textures to
     * their slots, draw, then unbind the program.
     */
    @Override
    public void apply(float time) {
        switch (this.effectType) {
            // Colour grade: the source clip is bound to slot 0 and the lookup to slot 1, matching
            // hl_images[0] and hl_images[1] in the shader.
            case 0:
                this.shader.updateProjection();
                // Decoding happens here rather than in the constructor, and only while no upload
                // has succeeded. A failed upload leaves needsLoad set, so the next frame tries
                // again with the same bitmap.
                if (this.needsLoad) {
                    if (this.bitmap == null) {
                        this.bitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.brannan_process_brannan_blowout_contrast_luma_screen);
                    }
                    // Only a successful upload clears the flag and frees the bitmap. Freeing it
                    // earlier would lose the pixels needed for a retry.
                    if (this.lookupTexture.loadBitmap(this.bitmap, false)) {
                        this.needsLoad = false;
                        if (!this.bitmap.isRecycled()) {
                            this.bitmap.recycle();
                            this.bitmap = null;
                        }
                    }
                }
                this.shader.setDuration(this.duration);
                this.shader.setTime(time);
                this.shader.bindNode(1, this.lookupTexture);
                this.shader.bindNode(0, this.inputs[0]);
                this.quad.draw();
                // Unbinds the program after each draw, so nodes drawn next do not inherit this
                // program or its uniforms.
                GLES20.glUseProgram(0);
                return;
            case 1: {
                this.shader.updateProjection();
                this.shader.setDuration(this.duration);
                this.shader.setTime(time);
                this.shader.bindNode(0, this.inputs[0]);
                this.shader.bindNode(1, this.inputs[1]);
                // The aspect value comes from a static field in FxRender, so every instance reads
                // the same value at draw time.
                float aspect = FxRender.aspectRatio;
                // The uniform may be optimized out of the program; only set it when present
                int aspectLocation = GLES20.glGetUniformLocation(this.shader.programId, "aspect");
                if (aspectLocation >= 0) {
                    GLES20.glUniform1f(aspectLocation, aspect);
                }
                this.quad.draw();
                GLES20.glUseProgram(0);
                return;
            }
            case 2:
                this.shader.updateProjection();
                // Both transition inputs go to slots 0 and 1, and the mask image goes to slot 2,
                // which the shader reads as hl_images[2].
                if (this.needsLoad) {
                    if (this.bitmap == null) {
                        this.bitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.mosaics_baiyechuang);
                    }
                    if (this.lookupTexture.loadBitmap(this.bitmap, false)) {
                        this.needsLoad = false;
                        if (!this.bitmap.isRecycled()) {
                            this.bitmap.recycle();
                            this.bitmap = null;
                        }
                    }
                }
                this.shader.updateProjection();
                this.shader.setDuration(this.duration);
                this.shader.setTime(time);
                this.shader.bindNode(0, this.inputs[0]);
                this.shader.bindNode(1, this.inputs[1]);
                this.shader.bindNode(2, this.lookupTexture);
                this.quad.draw();
                GLES20.glUseProgram(0);
                return;
            case 3:
                this.shader.updateProjection();
                // These log lines run every frame, so the begin message appears on each render.
                // The load messages appear only while the mask has not yet been uploaded.
                Logger.logInfo("DissolveMosaic", "DissolveMosaicsEffect OnRender begin!");
                if (this.needsLoad) {
                    if (this.bitmap == null) {
                        Logger.logInfo("DissolveMosaic", "DissolveMosaicsEffect load datamap begin!");
                        this.bitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.dissolve_mosaics_pic);
                    }
                    if (this.lookupTexture.loadBitmap(this.bitmap, false)) {
                        Logger.logInfo("DissolveMosaic", "DissolveMosaicsEffect updateFromBitmap success!");
                        this.needsLoad = false;
                        if (!this.bitmap.isRecycled()) {
                            this.bitmap.recycle();
                            this.bitmap = null;
                        }
                    }
                }
                this.shader.updateProjection();
                this.shader.setDuration(this.duration);
                this.shader.setTime(time);
                this.shader.bindNode(0, this.inputs[0]);
                this.shader.bindNode(1, this.inputs[1]);
                this.shader.bindNode(2, this.lookupTexture);
                this.quad.draw();
                GLES20.glUseProgram(0);
                return;
            // Same sequence as case 0, but with the three-row lookup image used by the type 4
            // shader.
            case 4:
                this.shader.updateProjection();
                if (this.needsLoad) {
                    if (this.bitmap == null) {
                        this.bitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.map_1977);
                    }
                    if (this.lookupTexture.loadBitmap(this.bitmap, false)) {
                        this.needsLoad = false;
                        if (!this.bitmap.isRecycled()) {
                            this.bitmap.recycle();
                            this.bitmap = null;
                        }
                    }
                }
                this.shader.setDuration(this.duration);
                this.shader.setTime(time);
                this.shader.bindNode(1, this.lookupTexture);
                this.shader.bindNode(0, this.inputs[0]);
                this.quad.draw();
                GLES20.glUseProgram(0);
                return;
            // Same sequence as case 0, with the image read by the single-row lookup of type 5.
            case 5:
                this.shader.updateProjection();
                if (this.needsLoad) {
                    if (this.bitmap == null) {
                        this.bitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.kelvin_map);
                    }
                    if (this.lookupTexture.loadBitmap(this.bitmap, false)) {
                        this.needsLoad = false;
                        if (!this.bitmap.isRecycled()) {
                            this.bitmap.recycle();
                            this.bitmap = null;
                        }
                    }
                }
                this.shader.setDuration(this.duration);
                this.shader.setTime(time);
                this.shader.bindNode(1, this.lookupTexture);
                this.shader.bindNode(0, this.inputs[0]);
                this.quad.draw();
                GLES20.glUseProgram(0);
                return;
            // Same sequence as case 4, with a different lookup image for the three-row shader.
            case 6:
                this.shader.updateProjection();
                if (this.needsLoad) {
                    if (this.bitmap == null) {
                        this.bitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.nashville_map);
                    }
                    if (this.lookupTexture.loadBitmap(this.bitmap, false)) {
                        this.needsLoad = false;
                        if (!this.bitmap.isRecycled()) {
                            this.bitmap.recycle();
                            this.bitmap = null;
                        }
                    }
                }
                this.shader.setDuration(this.duration);
                this.shader.setTime(time);
                this.shader.bindNode(1, this.lookupTexture);
                this.shader.bindNode(0, this.inputs[0]);
                this.quad.draw();
                GLES20.glUseProgram(0);
                return;
            // Type 7 reaches this branch. Like case 1, it binds two clip inputs and sets the
            // aspect uniform, and it never loads a lookup image.
            default: {
                this.shader.updateProjection();
                this.shader.setDuration(this.duration);
                this.shader.setTime(time);
                this.shader.bindNode(0, this.inputs[0]);
                this.shader.bindNode(1, this.inputs[1]);
                // In the shader, an aspect below 1 scales x and any other value divides y, so the
                // wipe stays circular or angular on non-square targets.
                float aspect = FxRender.aspectRatio;
                int aspectLocation = GLES20.glGetUniformLocation(this.shader.programId, "aspect");
                if (aspectLocation >= 0) {
                    GLES20.glUniform1f(aspectLocation, aspect);
                }
                this.quad.draw();
                GLES20.glUseProgram(0);
                return;
            }
        }
    }
}

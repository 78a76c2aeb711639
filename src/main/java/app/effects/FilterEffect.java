/*
 * Applies one of several fixed colour filters to a node's input frame with OpenGL ES 2.0 by
 * drawing a quad mesh. The integer type is set at construction and read by two switches. The
 * constructor's switch picks the fragment shader, and apply()'s switch picks three drawable lookup
 * images. The two switches do not list the same cases, so type 0 gets the default shader and type
 * 6 gets the default images. apply() decodes the images lazily and loads them into three
 * FrameRenderer textures until each load reports success. It then binds the input and the three
 * textures, sets duration and time, draws the quad and releases the program.
 */
package app.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import app.fx.FrameRenderer;
import app.fx.FxEffectNode;
import app.fx.FxShaderProgram;
import app.fx.QuadMesh;

/**
 * An FxEffectNode whose whole look depends on type. setParams accepts nothing, so the only way to
 * change the look is to build a new instance with another type.
 */
public class FilterEffect extends FxEffectNode {
    // Selects the shader in the constructor and the lookup bitmaps in apply().
    public final int type;

    /**
     * Built from the fragment source the constructor picks by type. Every branch passes an empty
     * string as the first argument and the shader text as the second.
     */
    public FxShaderProgram program;
    /**
     * Quad mesh created as 2 by 2 units and shared by every type. It is drawn once per apply()
     * call, after the four bindings.
     */
    public QuadMesh size;

    /**
     * Lookup textures bound to slots 1, 2 and 3 in apply(). Every constructor branch, including
     * default, creates all three, so none of them is null when apply() runs.
     */
    public FrameRenderer baseTexture;
    public FrameRenderer mapTexture;
    public FrameRenderer blendTexture;

    /**
     * Decoded drawable waiting to be loaded into the matching texture. It stays set while a load
     * fails, so the next apply() retries with the same pixels without decoding again. It becomes
     * null after a successful load and recycle.
     */
    public Bitmap baseBitmap;
    public Bitmap mapBitmap;
    public Bitmap blendBitmap;

    /**
     * Each flag stays true until its texture has reported a successful load. apply() runs its
     * whole upload block while any one of the three is still true.
     */
    public boolean baseDirty;
    public boolean mapDirty;
    public boolean blendDirty;

    /**
     * Builds the quad, then picks the shader by type. Types 1, 5 and 6 have sources of their own.
     * Types 2, 3 and 4 and every other value, including 0 and negatives, get the same shared
     * source. Each branch also creates the three textures and sets the dirty flags.
     */
    public FilterEffect(int type) {
        super();
        this.type = type;

        // Every resource starts empty and the flags start true. size is replaced just below and
        // the rest inside the switch, so the switch alone decides which shader and textures exist.
        program = null;
        size = null;
        baseTexture = null;
        mapTexture = null;
        blendTexture = null;
        baseBitmap = null;
        mapBitmap = null;
        blendBitmap = null;
        baseDirty = true;
        mapDirty = true;
        blendDirty = true;

        // Only the shader and the bound textures differ between types; this mesh is the same for
        // all of them.
        size = new QuadMesh(2.0f, 2.0f);

        switch (type) {
            case 1:
                // The input colour is multiplied by hl_images[1], sampled with uv.y scaled into 0
                // to 0.4961. Each channel then goes through its own row of hl_images[2]. The luma
                // of the result (weights 0.30, 0.59, 0.11) picks a colour from another row of
                // hl_images[2]. Two per-channel passes through hl_images[1] use y = 0.5 + 0.5 *
                // value, so a red of 0.4 reads at y 0.7. The last pass takes its x from
                // hl_images[3]. Alpha always comes from the input sample.
                program = new FxShaderProgram("",
                        "uniform sampler2D hltex1;\n" +
                                "uniform sampler2D hltex2;\n" +
                                "void main(){\n" +
                                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "vec4 textureColor = vec4(1, 1, 1, 1);\n" +
                                "textureColor = texture2D(hl_images[0], uv);\n" +
                                "vec3 texel = textureColor.rgb;\n" +
                                "vec3 edge = texture2D(hl_images[1], vec2(uv.x,0.4961*uv.y)).rgb;\n" +
                                "texel = texel * edge;\n" +
                                "texel.r = texture2D(hl_images[2], vec2(texel.r, 0.08333)).r;\n" +
                                "texel.g = texture2D(hl_images[2], vec2(texel.g, 0.25)).g;\n" +
                                "texel.b = texture2D(hl_images[2], vec2(texel.b, 0.41666)).b;\n" +
                                "vec3 luma = vec3(0.30, 0.59, 0.11);\n" +
                                "vec3 gradSample = texture2D(hl_images[2], vec2(dot(luma, texel), 0.75)).rgb;\n" +
                                "vec3 final = vec3(1.0,1.0,1.0);\n" +
                                "final.r = texture2D(hl_images[1], vec2(gradSample.r, 0.5+0.5*texel.r)).r;\n" +
                                "final.g = texture2D(hl_images[1], vec2(gradSample.g, 0.5+0.5*texel.g)).g;\n" +
                                "final.b = texture2D(hl_images[1], vec2(gradSample.b, 0.5+0.5*texel.b)).b;\n" +
                                "vec3 metal = texture2D(hl_images[3], uv).rgb;\n" +
                                "vec3 metaled = vec3(1.0,1.0,1.0);\n" +
                                "metaled.r = texture2D(hl_images[1], vec2(metal.r, 0.5+0.5*final.r)).r;\n" +
                                "metaled.g = texture2D(hl_images[1], vec2(metal.g, 0.5+0.5*final.g)).g;\n" +
                                "metaled.b = texture2D(hl_images[1], vec2(metal.b, 0.5+0.5*final.b)).b;\n" +
                                "gl_FragColor = vec4(metaled, textureColor.a);\n" +
                                "}\n"
                );
                // The textures are constructed here but receive pixels only in apply(). The dirty
                // flags being true is what makes the first apply() load all three.
                baseTexture = new FrameRenderer();
                mapTexture = new FrameRenderer();
                blendTexture = new FrameRenderer();
                baseDirty = true;
                mapDirty = true;
                blendDirty = true;
                break;

            case 2:
                // Each input channel is looked up in hl_images[2]. The x coordinate is that
                // channel of hl_images[1] at the same uv, and the y coordinate is the input
                // channel itself. So input red 0.6 over a hl_images[1] red of 0.2 reads
                // hl_images[2] at (0.2, 0.6). Each channel then reads hl_images[3] at y 0.16666,
                // 0.5 and 0.83333 for red, green and blue. Alpha passes through unchanged because
                // only rgb is rewritten.
                program = new FxShaderProgram("",
                        "uniform sampler2D hltex1;\n" +
                                "uniform sampler2D hltex2;\n" +
                                "void main(){\n" +
                                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "vec4 textureColor = vec4(1, 1, 1, 1);\n" +
                                "textureColor = texture2D(hl_images[0], uv);\n" +
                                "vec3 bbTexel = texture2D(hl_images[1], uv).rgb;\n" +
                                "textureColor.r = texture2D(hl_images[2], vec2(bbTexel.r, textureColor.r)).r;\n" +
                                "textureColor.g = texture2D(hl_images[2], vec2(bbTexel.g, textureColor.g)).g;\n" +
                                "textureColor.b = texture2D(hl_images[2], vec2(bbTexel.b, textureColor.b)).b;\n" +
                                "textureColor.r = texture2D(hl_images[3], vec2(textureColor.r, 0.16666)).r;\n" +
                                "textureColor.g = texture2D(hl_images[3], vec2(textureColor.g, 0.5)).g;\n" +
                                "textureColor.b = texture2D(hl_images[3], vec2(textureColor.b, 0.83333)).b;\n" +
                                "gl_FragColor = textureColor;\n}\n"
                );
                baseTexture = new FrameRenderer();
                mapTexture = new FrameRenderer();
                blendTexture = new FrameRenderer();
                baseDirty = true;
                mapDirty = true;
                blendDirty = true;
                break;

            case 3:
                // Same source text as types 2 and 4 and the default branch. These types differ
                // only in the images apply() binds to slots 1 to 3.
                program = new FxShaderProgram("",
                        "uniform sampler2D hltex1;\n" +
                                "uniform sampler2D hltex2;\n" +
                                "void main(){\n" +
                                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "vec4 textureColor = vec4(1, 1, 1, 1);\n" +
                                "textureColor = texture2D(hl_images[0], uv);\n" +
                                "vec3 bbTexel = texture2D(hl_images[1], uv).rgb;\n" +
                                "textureColor.r = texture2D(hl_images[2], vec2(bbTexel.r, textureColor.r)).r;\n" +
                                "textureColor.g = texture2D(hl_images[2], vec2(bbTexel.g, textureColor.g)).g;\n" +
                                "textureColor.b = texture2D(hl_images[2], vec2(bbTexel.b, textureColor.b)).b;\n" +
                                "textureColor.r = texture2D(hl_images[3], vec2(textureColor.r, 0.16666)).r;\n" +
                                "textureColor.g = texture2D(hl_images[3], vec2(textureColor.g, 0.5)).g;\n" +
                                "textureColor.b = texture2D(hl_images[3], vec2(textureColor.b, 0.83333)).b;\n" +
                                "gl_FragColor = textureColor;\n}\n"
                );
                baseTexture = new FrameRenderer();
                mapTexture = new FrameRenderer();
                blendTexture = new FrameRenderer();
                baseDirty = true;
                mapDirty = true;
                blendDirty = true;
                break;

            case 4:
                // Another copy of the shared source. Editing this copy changes type 4 only; the
                // matching copies for types 2 and 3 and the default branch stay as they are.
                program = new FxShaderProgram("",
                        "uniform sampler2D hltex1;\n" +
                                "uniform sampler2D hltex2;\n" +
                                "void main(){\n" +
                                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "vec4 textureColor = vec4(1, 1, 1, 1);\n" +
                                "textureColor = texture2D(hl_images[0], uv);\n" +
                                "vec3 bbTexel = texture2D(hl_images[1], uv).rgb;\n" +
                                "textureColor.r = texture2D(hl_images[2], vec2(bbTexel.r, textureColor.r)).r;\n" +
                                "textureColor.g = texture2D(hl_images[2], vec2(bbTexel.g, textureColor.g)).g;\n" +
                                "textureColor.b = texture2D(hl_images[2], vec2(bbTexel.b, textureColor.b)).b;\n" +
                                "textureColor.r = texture2D(hl_images[3], vec2(textureColor.r, 0.16666)).r;\n" +
                                "textureColor.g = texture2D(hl_images[3], vec2(textureColor.g, 0.5)).g;\n" +
                                "textureColor.b = texture2D(hl_images[3], vec2(textureColor.b, 0.83333)).b;\n" +
                                "gl_FragColor = textureColor;\n}\n"
                );
                baseTexture = new FrameRenderer();
                mapTexture = new FrameRenderer();
                blendTexture = new FrameRenderer();
                baseDirty = true;
                mapDirty = true;
                blendDirty = true;
                break;

            case 5:
                // tc maps uv from 0..1 to -1..1, and d is the squared distance from the centre.
                // The centre gives 0, uv (1, 0.5) gives 1 and a corner gives 2. Each channel reads
                // hl_images[1] at x = d and y = channel * 0.498. The result is then mixed 32 %
                // toward rgbPrime + m, where m is its luma minus 0.03058. After clamping to 0..1,
                // each channel reads hl_images[2] at y = 0.5 + 0.5 * channel, with x taken from a
                // second hl_images[1] sample starting at y 0.50195. Finally the colour is
                // multiplied by hl_images[2] at uv.y * 0.4961 and passed through the rows of
                // hl_images[3].
                program = new FxShaderProgram("",
                        "uniform sampler2D hltex1;\n" +
                                "uniform sampler2D hltex2;\n" +
                                "void main(){\n" +
                                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "vec4 textureColor = vec4(1, 1, 1, 1);\n" +
                                "textureColor = texture2D(hl_images[0], uv);\n" +
                                "vec3 texel = textureColor.rgb;\n" +
                                "vec2 tc = (2.0 * uv) - 1.0;\n" +
                                "float d = dot(tc, tc);\n" +
                                "vec2 lookup = vec2(d, texel.r*0.498);\n" +
                                "texel.r = texture2D(hl_images[1], lookup).r;\n" +
                                "lookup.y = 0.498*texel.g;\n" +
                                "texel.g = texture2D(hl_images[1], lookup).g;\n" +
                                "lookup.y = 0.498*texel.b;\n" +
                                "texel.b = texture2D(hl_images[1], lookup).b;\n" +
                                "vec3 rgbPrime = vec3(0.1019, 0.0, 0.0); \n" +
                                "float m = dot(vec3(0.3, 0.59, 0.11), texel.rgb) - 0.03058;\n" +
                                "texel = mix(texel, rgbPrime + m, 0.32);\n" +
                                "vec3 metal = texture2D(hl_images[1], vec2(uv.x, 0.50195+uv.y*0.498)).rgb;\n" +
                                "texel = max(vec3(0.0,0.0,0.0),texel);\n" +
                                "texel = min(vec3(1.0,1.0,1.0),texel);\n" +
                                "texel.r = texture2D(hl_images[2], vec2(metal.r, 0.5+texel.r*0.5)).r;\n" +
                                "texel.g = texture2D(hl_images[2], vec2(metal.g, 0.5+texel.g*0.5)).g;\n" +
                                "texel.b = texture2D(hl_images[2], vec2(metal.b, 0.5+texel.b*0.5)).b;\n" +
                                "texel = texel * texture2D(hl_images[2], vec2(uv.x, uv.y*0.4961)).rgb;\n" +
                                "texel.r = texture2D(hl_images[3], vec2(texel.r, 0.16666)).r;\n" +
                                "texel.g = texture2D(hl_images[3], vec2(texel.g, 0.5)).g;\n" +
                                "texel.b = texture2D(hl_images[3], vec2(texel.b, 0.83333)).b;\n" +
                                "gl_FragColor = vec4(texel, textureColor.a);\n" +
                                "}\n"
                );
                baseTexture = new FrameRenderer();
                mapTexture = new FrameRenderer();
                blendTexture = new FrameRenderer();
                baseDirty = true;
                mapDirty = true;
                blendDirty = true;
                break;

            case 6:
                // One shared sample of hl_images[1] at (uv.x, 0.4961 * uv.y) supplies x for a
                // per-channel read of hl_images[1] at y = 0.5 + 0.5 * input channel. The result
                // goes through row 0.25 of hl_images[2]. It then reads hl_images[3] with x =
                // squared distance from the centre, as in type 5, and y = channel, and ends in row
                // 0.75 of hl_images[2]. The lowp and mediump qualifiers set GLSL ES precision for
                // the temporaries, and alpha comes from the input.
                program = new FxShaderProgram("",
                        "uniform sampler2D hltex1;\n" +
                                "uniform sampler2D hltex2;\n" +
                                "void main(){\n" +
                                "vec2 blue;\n" +
                                "vec2 green;\n" +
                                "vec2 red;\n" +
                                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "vec4 textureColor = vec4(1, 1, 1, 1);\n" +
                                "textureColor = texture2D(hl_images[0], uv);\n" +
                                "vec3 texel = textureColor.rgb;\n" +
                                "lowp vec4 tmpvar_2;\n" +
                                "tmpvar_2 = texture2D (hl_images[1], vec2(uv.x, 0.4961*uv.y));\n" +
                                "lowp vec2 tmpvar_3;\n" +
                                "tmpvar_3.x = tmpvar_2.r;\n" +
                                "tmpvar_3.y = 0.5 + 0.5*textureColor.r;\n" +
                                "texel.r = texture2D (hl_images[1], tmpvar_3).r;\n" +
                                "lowp vec2 tmpvar_4;\n" +
                                "tmpvar_4.x = tmpvar_2.g;\n" +
                                "tmpvar_4.y = 0.5 + 0.5*textureColor.g;\n" +
                                "texel.g = texture2D (hl_images[1], tmpvar_4).g;\n" +
                                "lowp vec2 tmpvar_5;\n" +
                                "tmpvar_5.x = tmpvar_2.b;\n" +
                                "tmpvar_5.y = 0.5 + 0.5*textureColor.b;\n" +
                                "texel.b = texture2D (hl_images[1], tmpvar_5).b;\n" +
                                "red.x = texel.r;\n" +
                                "red.y = 0.25;\n" +
                                "green.x = texel.g;\n" +
                                "green.y = 0.25;\n" +
                                "blue.x = texel.b;\n" +
                                "blue.y = 0.25;\n" +
                                "texel.r = texture2D (hl_images[2], red).r;\n" +
                                "texel.g = texture2D (hl_images[2], green).g;\n" +
                                "texel.b = texture2D (hl_images[2], blue).b;\n" +
                                "mediump vec2 tmpvar_6;\n" +
                                "tmpvar_6 = ((2.0 * uv) - 1.0);\n" +
                                "mediump vec2 lookup;\n" +
                                "lookup.x = dot (tmpvar_6, tmpvar_6);\n" +
                                "lookup.y = texel.r;\n" +
                                "texel.r = texture2D(hl_images[3], lookup).r;\n" +
                                "lookup.y = texel.g;\n" +
                                "texel.g = texture2D(hl_images[3], lookup).g;\n" +
                                "lookup.y = texel.b;\n" +
                                "texel.b = texture2D(hl_images[3], lookup).b;\n" +
                                "red.x = texel.r;\n" +
                                "red.y = 0.75;\n" +
                                "green.x = texel.g;\n" +
                                "green.y = 0.75;\n" +
                                "blue.x = texel.b;\n" +
                                "blue.y = 0.75;\n" +
                                "texel.r = texture2D (hl_images[2], red).r;\n" +
                                "texel.g = texture2D (hl_images[2], green).g;\n" +
                                "texel.b = texture2D (hl_images[2], blue).b;\n" +
                                "gl_FragColor = vec4(texel, textureColor.a);\n" +
                                "}\n"
                );
                // Type 6 has this shader but no case in apply(). It therefore draws with the
                // images that apply()'s default branch loads.
                baseTexture = new FrameRenderer();
                mapTexture = new FrameRenderer();
                blendTexture = new FrameRenderer();
                baseDirty = true;
                mapDirty = true;
                blendDirty = true;
                break;

            default:
                // Covers every type without a case of its own: 0, anything above 6 and anything
                // below 0. Its text matches the sources of types 2, 3 and 4.
                program = new FxShaderProgram("",
                        "uniform sampler2D hltex1;\n" +
                                "uniform sampler2D hltex2;\n" +
                                "void main(){\n" +
                                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "vec4 textureColor = vec4(1, 1, 1, 1);\n" +
                                "textureColor = texture2D(hl_images[0], uv);\n" +
                                "vec3 bbTexel = texture2D(hl_images[1], uv).rgb;\n" +
                                "textureColor.r = texture2D(hl_images[2], vec2(bbTexel.r, textureColor.r)).r;\n" +
                                "textureColor.g = texture2D(hl_images[2], vec2(bbTexel.g, textureColor.g)).g;\n" +
                                "textureColor.b = texture2D(hl_images[2], vec2(bbTexel.b, textureColor.b)).b;\n" +
                                "textureColor.r = texture2D(hl_images[3], vec2(textureColor.r, 0.16666)).r;\n" +
                                "textureColor.g = texture2D(hl_images[3], vec2(textureColor.g, 0.5)).g;\n" +
                                "textureColor.b = texture2D(hl_images[3], vec2(textureColor.b, 0.83333)).b;\n" +
                                "gl_FragColor = textureColor;\n}\n"
                );
                baseTexture = new FrameRenderer();
                mapTexture = new FrameRenderer();
                blendTexture = new FrameRenderer();
                baseDirty = true;
                mapDirty = true;
                blendDirty = true;
                break;

        }
    }

    /**
     * Runs the same steps in every branch, and the branches differ only in the drawables decoded.
     * Type 0 has a case here but not in the constructor, so its images are paired with the default
     * shader. The steps are copied per case, so any change to the upload or bind order has to be
     * repeated in each one.
     */
    @Override
    public void apply(float time) {
        switch (type) {
            case 0:
                program.updateProjection();

                // Once all three loads have succeeded, this block is skipped and apply() decodes
                // nothing more. If only some loads succeed, the block runs again on the next call.
                // The images that already loaded are then decoded and loaded a second time,
                // because their bitmaps were set to null. For example, if base succeeds and map
                // fails on the first call, base is decoded and loaded again on the second.
                if (baseDirty || mapDirty || blendDirty) {
                    if (null == baseBitmap) {
                        // Resources come from the application singleton, and decoding runs on
                        // whatever thread calls apply().
                        baseBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.blackboard_1024);
                    }

                    // Every call in this file passes false as the second argument. Only a true
                    // result clears the flag and frees the bitmap. On false both stay as they are,
                    // so the next call retries with the same pixels.
                    if (baseTexture.loadBitmap(baseBitmap, false)) {
                        baseDirty = false;
                        // After Bitmap.recycle() the bitmap's pixels cannot be used again, which
                        // is why the field is cleared together with it.
                        if (!baseBitmap.isRecycled()) {
                            baseBitmap.recycle();
                            baseBitmap = null;
                        }
                    }

                    // The map and blend images follow the same decode, load and recycle steps,
                    // each with its own flag. A failed load of one does not stop the others from
                    // loading.
                    if (null == mapBitmap) {
                        mapBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.overlay_map);
                    }
                    if (mapTexture.loadBitmap(mapBitmap, false)) {
                        mapDirty = false;
                        if (!mapBitmap.isRecycled()) {
                            mapBitmap.recycle();
                            mapBitmap = null;
                        }
                    }

                    if (null == blendBitmap) {
                        blendBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.amaro_map);
                    }
                    if (blendTexture.loadBitmap(blendBitmap, false)) {
                        blendDirty = false;
                        if (!blendBitmap.isRecycled()) {
                            blendBitmap.recycle();
                            blendBitmap = null;
                        }
                    }
                }

                // duration is inherited from FxEffectNode. Both values are set on every call,
                // whether or not the upload block ran.
                program.setDuration(duration);
                program.setTime(time);
                // The slot numbers match the hl_images indices the shaders read: blend goes to 3,
                // map to 2, base to 1 and the node's first input to 0.
                program.bindNode(3, blendTexture);
                program.bindNode(2, mapTexture);
                program.bindNode(1, baseTexture);
                // Only the first input is read. The other three slots always hold this node's own
                // textures.
                program.bindNode(0, inputs[0]);

                // The draw uses the program and bindings set above, so every bind has to come
                // before it.
                size.draw();
                // glUseProgram(0) leaves no program current, so GL calls made after this node do
                // not run this filter's shader.
                GLES20.glUseProgram(0);
                break;

            // Type 1 is paired with its own shader from the constructor, and these three images
            // fill slots 1 to 3.
            case 1:
                program.updateProjection();

                if (baseDirty || mapDirty || blendDirty) {
                    if (null == baseBitmap) {
                        baseBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.edge_burn_hefe_soft_light);
                    }
                    if (baseTexture.loadBitmap(baseBitmap, false)) {
                        baseDirty = false;
                        if (!baseBitmap.isRecycled()) {
                            baseBitmap.recycle();
                            baseBitmap = null;
                        }
                    }

                    if (null == mapBitmap) {
                        mapBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.hefe_map_hefe_gradient_map);
                    }
                    if (mapTexture.loadBitmap(mapBitmap, false)) {
                        mapDirty = false;
                        if (!mapBitmap.isRecycled()) {
                            mapBitmap.recycle();
                            mapBitmap = null;
                        }
                    }

                    if (null == blendBitmap) {
                        blendBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.hefe_metal);
                    }
                    if (blendTexture.loadBitmap(blendBitmap, false)) {
                        blendDirty = false;
                        if (!blendBitmap.isRecycled()) {
                            blendBitmap.recycle();
                            blendBitmap = null;
                        }
                    }
                }

                program.setDuration(duration);
                program.setTime(time);
                program.bindNode(3, blendTexture);
                program.bindNode(2, mapTexture);
                program.bindNode(1, baseTexture);
                program.bindNode(0, inputs[0]);

                size.draw();
                GLES20.glUseProgram(0);
                break;

            // Types 0, 2, 3 and 4 all put the same drawable into mapTexture. Each instance still
            // decodes and loads its own copy into its own texture.
            case 2:
                program.updateProjection();

                if (baseDirty || mapDirty || blendDirty) {
                    if (null == baseBitmap) {
                        baseBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.hudson_background);
                    }
                    if (baseTexture.loadBitmap(baseBitmap, false)) {
                        baseDirty = false;
                        if (!baseBitmap.isRecycled()) {
                            baseBitmap.recycle();
                            baseBitmap = null;
                        }
                    }

                    if (null == mapBitmap) {
                        mapBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.overlay_map);
                    }
                    if (mapTexture.loadBitmap(mapBitmap, false)) {
                        mapDirty = false;
                        if (!mapBitmap.isRecycled()) {
                            mapBitmap.recycle();
                            mapBitmap = null;
                        }
                    }

                    if (null == blendBitmap) {
                        blendBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.hudson_map);
                    }
                    if (blendTexture.loadBitmap(blendBitmap, false)) {
                        blendDirty = false;
                        if (!blendBitmap.isRecycled()) {
                            blendBitmap.recycle();
                            blendBitmap = null;
                        }
                    }
                }

                program.setDuration(duration);
                program.setTime(time);
                program.bindNode(3, blendTexture);
                program.bindNode(2, mapTexture);
                program.bindNode(1, baseTexture);
                program.bindNode(0, inputs[0]);

                size.draw();
                GLES20.glUseProgram(0);
                break;

            // Uses the same base and map drawables as case 0 and differs only in the blend image.
            // It also differs in shader, since type 0 falls to the constructor's default.
            case 3:
                program.updateProjection();

                if (baseDirty || mapDirty || blendDirty) {
                    if (null == baseBitmap) {
                        baseBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.blackboard_1024);
                    }

                    if (baseTexture.loadBitmap(baseBitmap, false)) {
                        baseDirty = false;
                        if (!baseBitmap.isRecycled()) {
                            baseBitmap.recycle();
                            baseBitmap = null;
                        }
                    }

                    if (null == mapBitmap) {
                        mapBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.overlay_map);
                    }
                    if (mapTexture.loadBitmap(mapBitmap, false)) {
                        mapDirty = false;
                        if (!mapBitmap.isRecycled()) {
                            mapBitmap.recycle();
                            mapBitmap = null;
                        }
                    }

                    if (null == blendBitmap) {
                        blendBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.rise_map);
                    }
                    if (blendTexture.loadBitmap(blendBitmap, false)) {
                        blendDirty = false;
                        if (!blendBitmap.isRecycled()) {
                            blendBitmap.recycle();
                            blendBitmap = null;
                        }
                    }
                }

                program.setDuration(duration);
                program.setTime(time);
                program.bindNode(3, blendTexture);
                program.bindNode(2, mapTexture);
                program.bindNode(1, baseTexture);
                program.bindNode(0, inputs[0]);

                size.draw();
                GLES20.glUseProgram(0);
                break;

            // Type 4 uses the shared shader source. What sets it apart from types 2 and 3 is the
            // base and blend drawables it loads here.
            case 4:
                program.updateProjection();

                if (baseDirty || mapDirty || blendDirty) {
                    if (null == baseBitmap) {
                        baseBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.sierra_vignette);
                    }
                    if (baseTexture.loadBitmap(baseBitmap, false)) {
                        baseDirty = false;
                        if (!baseBitmap.isRecycled()) {
                            baseBitmap.recycle();
                            baseBitmap = null;
                        }
                    }

                    if (null == mapBitmap) {
                        mapBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.overlay_map);
                    }
                    if (mapTexture.loadBitmap(mapBitmap, false)) {
                        mapDirty = false;
                        if (!mapBitmap.isRecycled()) {
                            mapBitmap.recycle();
                            mapBitmap = null;
                        }
                    }

                    if (null == blendBitmap) {
                        blendBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.sierra_map);
                    }
                    if (blendTexture.loadBitmap(blendBitmap, false)) {
                        blendDirty = false;
                        if (!blendBitmap.isRecycled()) {
                            blendBitmap.recycle();
                            blendBitmap = null;
                        }
                    }
                }

                program.setDuration(duration);
                program.setTime(time);
                program.bindNode(3, blendTexture);
                program.bindNode(2, mapTexture);
                program.bindNode(1, baseTexture);
                program.bindNode(0, inputs[0]);

                size.draw();
                GLES20.glUseProgram(0);
                break;

            // The type 5 shader reads hl_images[1] in two y ranges and hl_images[2] in two ways.
            // So the base and map images here each serve more than one lookup.
            case 5:
                program.updateProjection();

                if (baseDirty || mapDirty || blendDirty) {
                    if (null == baseBitmap) {
                        baseBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.vignette_map_sutro_metal);
                    }
                    if (baseTexture.loadBitmap(baseBitmap, false)) {
                        baseDirty = false;
                        if (!baseBitmap.isRecycled()) {
                            baseBitmap.recycle();
                            baseBitmap = null;
                        }
                    }

                    if (null == mapBitmap) {
                        mapBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.soft_light_sutro_edge_burn);
                    }
                    if (mapTexture.loadBitmap(mapBitmap, false)) {
                        mapDirty = false;
                        if (!mapBitmap.isRecycled()) {
                            mapBitmap.recycle();
                            mapBitmap = null;
                        }
                    }

                    if (null == blendBitmap) {
                        blendBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.sutro_curves);
                    }
                    if (blendTexture.loadBitmap(blendBitmap, false)) {
                        blendDirty = false;
                        if (!blendBitmap.isRecycled()) {
                            blendBitmap.recycle();
                            blendBitmap = null;
                        }
                    }
                }

                program.setDuration(duration);
                program.setTime(time);
                program.bindNode(3, blendTexture);
                program.bindNode(2, mapTexture);
                program.bindNode(1, baseTexture);
                program.bindNode(0, inputs[0]);

                size.draw();
                GLES20.glUseProgram(0);
                break;

            // Reached by type 6 and by any type outside 0 to 5. Type 6 pairs these images with its
            // own shader; every other value pairs them with the shared default shader.
            default:
                program.updateProjection();

                if (baseDirty || mapDirty || blendDirty) {
                    if (null == baseBitmap) {
                        baseBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.toaster_metal_toaster_soft_light);
                    }
                    if (baseTexture.loadBitmap(baseBitmap, false)) {
                        baseDirty = false;
                        if (!baseBitmap.isRecycled()) {
                            baseBitmap.recycle();
                            baseBitmap = null;
                        }
                    }

                    if (null == mapBitmap) {
                        mapBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.toaster_curves_toaster_color_shift);
                    }
                    if (mapTexture.loadBitmap(mapBitmap, false)) {
                        mapDirty = false;
                        if (!mapBitmap.isRecycled()) {
                            mapBitmap.recycle();
                            mapBitmap = null;
                        }
                    }

                    if (null == blendBitmap) {
                        blendBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.toaster_overlay_map_warm);
                    }
                    if (blendTexture.loadBitmap(blendBitmap, false)) {
                        blendDirty = false;
                        if (!blendBitmap.isRecycled()) {
                            blendBitmap.recycle();
                            blendBitmap = null;
                        }
                    }
                }

                program.setDuration(duration);
                program.setTime(time);
                program.bindNode(3, blendTexture);
                program.bindNode(2, mapTexture);
                program.bindNode(1, baseTexture);
                program.bindNode(0, inputs[0]);

                size.draw();
                GLES20.glUseProgram(0);
                break;
        }
    }

    /**
     * Ignores every key and value, so nothing about the filter can change after construction.
     */
    @Override
    public void setParams(String key, String val) {
    }

}

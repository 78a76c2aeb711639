/*
 * Applies one of five colour looks, chosen by variant, to a single input frame on the GPU. The
 * constructor compiles a fragment shader for the variant and creates two empty textures. apply
 * then does four things in order: it decodes the look's map and second-texture drawables and
 * uploads them on first use, binds the input, map and second texture, draws a quad, and unbinds
 * the program. Every look samples a colour map by a channel value. Variants 0, 1, 3 and 4 also
 * sample a radial vignette texture, while variant 2 samples a gradient texture indexed by luma.
 */
package app.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import java.util.Objects;

import app.fx.FrameRenderer;
import app.fx.FxEffectNode;
import app.fx.FxShaderProgram;
import app.fx.QuadMesh;

/**
 * Effect node whose variant fixes the shader at construction, and whose map and vignette textures
 * are filled lazily on the GL thread during apply.
 */
public class LookupFilter extends FxEffectNode {

    /**
     * Compiled per variant in the constructor; apply calls it unguarded, so it must be non-null by
     * then.
     */
    public FxShaderProgram program = null;
    public QuadMesh quad = null;
    /**
     * Receives the look's colour map; the shader samples it as hl_images[1].
     */
    public FrameRenderer mapTexture = null;
    /**
     * Receives the radial vignette map, or for variant 2 a gradient map; the shader samples it as
     * hl_images[2].
     */
    public FrameRenderer vignetteTexture = null;
    /**
     * Holds the decoded map only until mapTexture accepts it, then it is recycled and cleared, so
     * a later decode starts from null.
     */
    public Bitmap mapBitmap = null;
    public Bitmap vignetteBitmap = null;
    /**
     * Stays true until mapTexture.loadBitmap reports success; while either pending flag is true,
     * apply retries the uploads.
     */
    public boolean mapPending = true;
    public boolean vignettePending = true;
    /**
     * Selects the shader in the constructor and the drawables in apply. Values 1 to 4 each get
     * their own shader. Any other value, including 0, gets the full curves and vignette shader.
     */
    public final int variant;

    public LookupFilter(int variant_) {

        this.variant = variant_;

        if (this.variant == 0) {

            program = null;
            quad = null;

            mapTexture = null;
            vignetteTexture = null;

            mapBitmap = null;
            vignetteBitmap = null;

            mapPending = true;
            vignettePending = true;

        } else if (this.variant == 1) {
            program = null;
            quad = null;

            mapTexture = null;
            vignetteTexture = null;

            mapBitmap = null;
            vignetteBitmap = null;

            mapPending = true;
            vignettePending = true;
        } else if (this.variant == 2) {

            program = null;
            quad = null;

            mapTexture = null;
            vignetteTexture = null;

            mapBitmap = null;
            vignetteBitmap = null;

            mapPending = true;
            vignettePending = true;
        } else if (this.variant == 3) {
            program = null;
            quad = null;

            mapTexture = null;
            vignetteTexture = null;

            mapBitmap = null;
            vignetteBitmap = null;

            mapPending = true;
            vignettePending = true;
        } else if (this.variant == 4) {

            program = null;
            quad = null;

            mapTexture = null;
            vignetteTexture = null;

            mapBitmap = null;
            vignetteBitmap = null;

            mapPending = true;
            vignettePending = true;
        }
        // any variant other than 1..4 uses the full curves + vignette shader
        if (this.variant < 1 || this.variant > 4) {
            // The shader built below reads the map as four horizontal bands, sampled at rows y
            // 0.125, 0.375, 0.625 and 0.875. First each channel goes through band one. Then the
            // luma, using weights 0.3, 0.59 and 0.11 that sum to 1, is looked up in band two,
            // mixed 50/50 with the curved colour and multiplied by saturate. saturate's nine
            // values fill GLSL columns, so each row sums to about 1.
            quad = new QuadMesh(2.0f, 2.0f);

            // Vignette stage: tc maps uv to -1..1, and d is its squared length, which is 0 at the
            // centre, 1 at an edge midpoint and 2 at a corner. The vignette texture is read at (d,
            // channel). The weight value = smoothstep(0, 1.25, pow(d,1.35)/1.65) picks the
            // band-three lookup at 0 and the vignetted colour at 1. At the centre value is 0; at
            // an edge midpoint 0.606 gives about 0.48; at a corner 1.55 clamps to 1. Band four
            // then applies a final curve, and the input's alpha is kept.
            program = new FxShaderProgram(
                //vertex program
                "",
                //fragment program
                //przetwarzanie obrazu
                "uniform sampler2D hltex1;\n" +
                    //mapa koloru
                    "uniform sampler2D hltex2;\n" +
                    //vignette
                    "mat3 saturate = mat3(\n" +
                    "1.210300,\n" +
                    "-0.089700,\n" +
                    "-0.091000,\n" +
                    "-0.176100,\n" +
                    "1.123900,\n" +
                    "-0.177400,\n" +
                    "-0.034200,\n" +
                    "-0.034200,\n" +
                    "1.265800);\n" +
                    "vec3 rgbPrime = vec3(0.25098, 0.14640522, 0.0); \n" +
                    "vec3 desaturate = vec3(0.3, 0.59, 0.11);\n" +
                    " \n" +
                    "void main()" +
                    "{\n" +
                    "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                    "vec4 textureColor = vec4(1, 1, 1, 1);\n" +
                    "textureColor = texture2D(hl_images[0], uv);\n" +
                    "vec3 texel = textureColor.rgb;\n" +
                    "vec2 lookup;\n" +
                    "lookup.y = 0.125;\n" +
                    "lookup.x = texel.r;\n" +
                    "texel.r = texture2D(hl_images[1], lookup).r;\n" +

                    "lookup.x = texel.g;\n" +
                    "texel.g = texture2D(hl_images[1], lookup).g;\n" +

                    "lookup.x = texel.b;\n" +
                    "texel.b = texture2D(hl_images[1], lookup).b;\n" +


                    "float desaturatedColor;\n" +
                    "vec3 result = vec3(1.0,1.0,1.0);\n" +
                    "desaturatedColor = dot(desaturate, texel);\n" +
                    "\n" +


                    "lookup.x = desaturatedColor;\n" +
                    "lookup.y = 0.375;\n" +
                    "result.r = texture2D(hl_images[1], lookup).r;\n" +
                    "lookup.x = desaturatedColor;\n" +
                    "result.g = texture2D(hl_images[1], lookup).g;\n" +
                    "lookup.x = desaturatedColor;\n" +
                    "result.b = texture2D(hl_images[1], lookup).b;\n" +
                    "texel = saturate * mix(texel, result, 0.5);\n" +


                    //vignette
                    "vec2 tc = (2.0 * uv) - 1.0;\n" +
                    "float d = dot(tc, tc);\n" +

                    "vec3 sampled= vec3(1.0, 1.0, 1.0);\n" +

                    "lookup.y = 0.5;\n" +

                    "lookup = vec2(d, texel.r);\n" +
                    "texel.r = texture2D(hl_images[2], lookup).r;\n" +
                    "lookup.y = texel.g;\n" +
                    "texel.g = texture2D(hl_images[2], lookup).g;\n" +
                    "lookup.y = texel.b;\n" +
                    "texel.b  = texture2D(hl_images[2], lookup).b;\n" +
                    "float value = smoothstep(0.0, 1.25, pow(d, 1.35)/1.65);\n" +

                    "lookup.x = texel.r;\n" +
                    "lookup.y = 0.625;\n" +
                    "sampled.r = texture2D(hl_images[1], lookup).r;\n" +

                    "lookup.x = texel.g;\n" +
                    "sampled.g = texture2D(hl_images[1], lookup).g;\n" +

                    "lookup.x = texel.b;\n" +
                    "sampled.b = texture2D(hl_images[1], lookup).b;\n" +

                    "texel = mix(sampled, texel, value);\n" +

                    "lookup.x = texel.r;\n" +
                    "lookup.y = 0.875;\n" +
                    "texel.r = texture2D(hl_images[1], lookup).r;\n" +

                    "lookup.x = texel.g;\n" +
                    "texel.g = texture2D(hl_images[1], lookup).g;\n" +

                    "lookup.x = texel.b;\n" +
                    "texel.b = texture2D(hl_images[1], lookup).b;\n" +

                    "gl_FragColor = vec4(texel, textureColor.a);\n" +
                    "}\n"

            );
            // Both textures start empty; apply uploads the drawables into them on its first call,
            // so both pending flags begin true.
            mapTexture = new FrameRenderer();
            vignetteTexture = new FrameRenderer();

            mapPending = true;
            vignettePending = true;
        } else if (this.variant == 1) {
            quad = new QuadMesh(2.0f, 2.0f);

            // Maps each channel through its own row of the map, read as three bands centred at y
            // 0.16666 (red), 0.5 (green) and 0.8333 (blue). It then applies the radial vignette
            // lookup at (d, channel) as the full shader does, with no blend or later curve pass.
            // Variant 3 compiles the identical shader and differs only in the map drawable apply
            // loads.
            program = new FxShaderProgram(
                //vertex program
                "",
                //fragment program
                "uniform sampler2D hltex1;\n" +
                    //mapa koloru
                    "uniform sampler2D hltex2;\n" +
                    //vignette
                    "void main()" +
                    "{\n" +
                    "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                    "vec4 textureColor = vec4(1, 1, 1, 1);\n" +
                    "textureColor = texture2D(hl_images[0], uv);\n" +
                    "textureColor.r = texture2D(hl_images[1], vec2(textureColor.r, 0.16666)).r;\n" +
                    "textureColor.g = texture2D(hl_images[1], vec2(textureColor.g, 0.5)).g;\n" +
                    "textureColor.b = texture2D(hl_images[1], vec2(textureColor.b, 0.8333)).b;\n" +
                    "vec2 tc = (2.0 * uv) - 1.0;\n" +
                    "float d = dot(tc, tc);\n" +
                    "vec2 lookup = vec2(d, textureColor.r);\n" +
                    "textureColor.r = texture2D(hl_images[2], lookup).r;\n" +
                    "lookup.y = textureColor.g;\n" +
                    "textureColor.g = texture2D(hl_images[2], lookup).g;\n" +
                    "lookup.y = textureColor.b;\n" +
                    "textureColor.b = texture2D(hl_images[2], lookup).b;\n" +
                    "gl_FragColor = textureColor;\n" +
                    "}\n"
            );
            mapTexture = new FrameRenderer();
            vignetteTexture = new FrameRenderer();

            mapPending = true;
            vignettePending = true;
        } else if (this.variant == 2) {
            quad = new QuadMesh(2.0f, 2.0f);

            // After the three-band per-channel curve, the colour is multiplied by saturateMatrix,
            // whose rows also sum to about 1. The second texture is then read at (luma, channel)
            // instead of at a radial distance, so it acts as a gradient map with no vignette
            // falloff. For example, a texel with luma 0.2 reads column 0.2, and each channel picks
            // its row by its own value.
            program = new FxShaderProgram(
                //vertex program
                "",
                //fragment program
                "uniform sampler2D hltex1;\n" +
                    //mapa koloru
                    "uniform sampler2D hltex2;\n" +
                    //vignette
                    "mat3 saturateMatrix = mat3(\n" +
                    "1.1402,\n" +
                    "-0.0598,\n" +
                    "-0.061,\n" +
                    "-0.1174,\n" +
                    "1.0826,\n" +
                    "-0.1186,\n" +
                    "-0.0228,\n" +
                    "-0.0228,\n" +
                    "1.1772);\n" +
                    " \n" +
                    "vec3 lumaCoeffs = vec3(0.3, 0.59, 0.11);\n" +
                    " \n" +
                    "void main()" +
                    "{\n" +
                    "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                    "vec4 textureColor = vec4(1, 1, 1, 1);\n" +
                    "textureColor = texture2D(hl_images[0], uv);\n" +
                    //map extract color
                    "textureColor.r = texture2D(hl_images[1], vec2(textureColor.r, 0.16666)).r;\n" +
                    "textureColor.g = texture2D(hl_images[1], vec2(textureColor.g, 0.5)).g;\n" +
                    "textureColor.b = texture2D(hl_images[1], vec2(textureColor.b, 0.8333)).b;\n" +
                    "vec3 texel = textureColor.rgb;\n" +
                    "texel = saturateMatrix * texel;\n" +
                    "float luma = dot(lumaCoeffs, texel);\n" +
                    "textureColor.r = texture2D(hl_images[2], vec2(luma, texel.r)).r;\n" +
                    "textureColor.g = texture2D(hl_images[2], vec2(luma, texel.g)).g;\n" +
                    "textureColor.b = texture2D(hl_images[2], vec2(luma, texel.b)).b;\n" +
                    "gl_FragColor = textureColor;\n" +
                    "}\n"
            );
            mapTexture = new FrameRenderer();
            vignetteTexture = new FrameRenderer();

            mapPending = true;
            vignettePending = true;
        } else if (this.variant == 3) {
            quad = new QuadMesh(2.0f, 2.0f);

            program = new FxShaderProgram(
                //vertex program
                "",
                //fragment program
                "uniform sampler2D hltex1;\n" +
                    //mapa koloru
                    "uniform sampler2D hltex2;\n" +
                    //vignette
                    "void main()" +
                    "{\n" +
                    "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                    "vec4 textureColor = vec4(1, 1, 1, 1);\n" +
                    "textureColor = texture2D(hl_images[0], uv);\n" +
                    "textureColor.r = texture2D(hl_images[1], vec2(textureColor.r, 0.16666)).r;\n" +
                    "textureColor.g = texture2D(hl_images[1], vec2(textureColor.g, 0.5)).g;\n" +
                    "textureColor.b = texture2D(hl_images[1], vec2(textureColor.b, 0.8333)).b;\n" +
                    "vec2 tc = (2.0 * uv) - 1.0;\n" +
                    "float d = dot(tc, tc);\n" +
                    "vec2 lookup = vec2(d, textureColor.r);\n" +
                    "textureColor.r = texture2D(hl_images[2], lookup).r;\n" +
                    "lookup.y = textureColor.g;\n" +
                    "textureColor.g = texture2D(hl_images[2], lookup).g;\n" +
                    "lookup.y = textureColor.b;\n" +
                    "textureColor.b = texture2D(hl_images[2], lookup).b;\n" +
                    "gl_FragColor = textureColor;\n" +
                    "}\n"
            );
            mapTexture = new FrameRenderer();
            vignetteTexture = new FrameRenderer();

            mapPending = true;
            vignettePending = true;
        } else if (this.variant == 4) {
            quad = new QuadMesh(2.0f, 2.0f);

            // Same two lookups as variants 1 and 3 but in reverse order. The radial vignette
            // lookup runs on the raw input first, and the three-band per-channel curve is applied
            // to its result, so the curve reshapes the vignetted colour.
            program = new FxShaderProgram(
                //vertex program
                "",
                //fragment program
                "uniform sampler2D hltex1;\n" +
                    //mapa koloru
                    "uniform sampler2D hltex2;\n" +
                    //vignette
                    "void main()" +
                    "{\n" +
                    "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                    "vec4 textureColor = vec4(1, 1, 1, 1);\n" +
                    "textureColor = texture2D(hl_images[0], uv);\n" +
                    "vec2 tc = (2.0 * uv) - 1.0;\n" +
                    "float d = dot(tc, tc);\n" +
                    "vec2 lookup = vec2(d, textureColor.r);\n" +
                    "textureColor.r = texture2D(hl_images[2], lookup).r;\n" +
                    "lookup.y = textureColor.g;\n" +
                    "textureColor.g = texture2D(hl_images[2], lookup).g;\n" +
                    "lookup.y = textureColor.b;\n" +
                    "textureColor.b = texture2D(hl_images[2], lookup).b;\n" +
                    //map extract color
                    "vec2 red = vec2(textureColor.r, 0.16666);\n" +
                    "vec2 green = vec2(textureColor.g, 0.5);\n" +
                    "vec2 blue = vec2(textureColor.b, .83333);\n" +
                    "textureColor.r = texture2D(hl_images[1], red).r;\n" +
                    "textureColor.g = texture2D(hl_images[1], green).g;\n" +
                    "textureColor.b = texture2D(hl_images[1], blue).b;\n" +
                    "gl_FragColor = textureColor;\n" +
                    "}\n"
            );
            mapTexture = new FrameRenderer();
            vignetteTexture = new FrameRenderer();

            mapPending = true;
            vignettePending = true;
        }


    }

    /**
     * Branches on variant only to pick which drawables to decode; every branch runs the same steps
     * in the same order: projection update, lazy texture upload, time and duration, slot binding,
     * draw, and program unbind.
     */
    @Override
    public void apply(float time) {
        // Only variant 0 reaches this branch. Other values outside 1..4 compile the full shader
        // but fall to the final else, which loads variant 4's drawables.
        if (this.variant == 0) {
            program.updateProjection();

            // Both uploads run while either flag is set. So if the map has loaded and been
            // recycled but the vignette is still pending, the map is decoded and uploaded again on
            // the next call.
            if (mapPending || vignettePending) {
                if (mapBitmap == null) {
                    // Decoding happens only while the field is null, so a failed upload keeps the
                    // bitmap for the next frame's retry instead of decoding again.
                    mapBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.early_bird_curves_overlay_map_blowout_earlybird_map);
                }
                // Only a successful upload clears the flag and frees the bitmap. On false the
                // bitmap stays held and the flag stays set, and the upload is retried on the next
                // call.
                if (mapTexture.loadBitmap(mapBitmap, false)) {
                    mapPending = false;
                    if (!mapBitmap.isRecycled()) {
                        mapBitmap.recycle();
                        mapBitmap = null;
                    }
                }
                if (vignetteBitmap == null) {
                    vignetteBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.vignette_map);
                }
                if (vignetteTexture.loadBitmap(vignetteBitmap, false)) {
                    vignettePending = false;
                    if (!vignetteBitmap.isRecycled()) {
                        vignetteBitmap.recycle();
                        vignetteBitmap = null;
                    }
                }
            }

            // Passed for the shared program interface; none of this class's shaders read time or
            // duration.
            program.setDuration(duration);
            program.setTime(time);
            //mapa, textura
            program.bindNode(2, vignetteTexture);
            // The slot numbers match the hl_images indices the fragment shader samples: 0 is the
            // input frame, 1 the colour map, 2 the vignette or gradient.
            program.bindNode(1, mapTexture);

            //image input
            program.bindNode(0, inputs[0]);
            // Draws after all three slots are bound; the shader reads every slot per fragment.
            this.quad.draw();
            Objects.requireNonNull(program);
            // Unbinds the program so GL calls made after this node do not run with this shader
            // still active.
            GLES20.glUseProgram(0);
        } else if (this.variant == 1) {
            // Same sequence as variant 0, with this look's own map and the shared vignette
            // drawable.
            program.updateProjection();

            if (mapPending || vignettePending) {
                if (mapBitmap == null) {
                    mapBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.lomo_map);
                }
                if (mapTexture.loadBitmap(mapBitmap, false)) {
                    mapPending = false;
                    if (!mapBitmap.isRecycled()) {
                        mapBitmap.recycle();
                        mapBitmap = null;
                    }
                }
                if (vignetteBitmap == null) {
                    vignetteBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.vignette_map);
                }
                if (vignetteTexture.loadBitmap(vignetteBitmap, false)) {
                    vignettePending = false;
                    if (!vignetteBitmap.isRecycled()) {
                        vignetteBitmap.recycle();
                        vignetteBitmap = null;
                    }
                }
            }

            program.setDuration(duration);
            program.setTime(time);
            //mapa, textura
            program.bindNode(2, vignetteTexture);
            program.bindNode(1, mapTexture);

            //image input
            program.bindNode(0, inputs[0]);
            this.quad.draw();
            Objects.requireNonNull(program);
            GLES20.glUseProgram(0);
        } else if (this.variant == 2) {
            program.updateProjection();
            if (mapPending || vignettePending) {
                if (mapBitmap == null) {
                    // Variant 2's second texture is its own gradient drawable, matching its
                    // shader's (luma, channel) lookup.
                    mapBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.valencia_map);
                }
                if (mapTexture.loadBitmap(mapBitmap, false)) {
                    mapPending = false;
                    if (!mapBitmap.isRecycled()) {
                        mapBitmap.recycle();
                        mapBitmap = null;
                    }
                }
                if (vignetteBitmap == null) {
                    vignetteBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.valencia_gradient_map);
                }
                if (vignetteTexture.loadBitmap(vignetteBitmap, false)) {
                    vignettePending = false;
                    if (!vignetteBitmap.isRecycled()) {
                        vignetteBitmap.recycle();
                        vignetteBitmap = null;
                    }
                }
            }

            program.setDuration(duration);
            program.setTime(time);
            //mapa, textura
            program.bindNode(2, vignetteTexture);
            program.bindNode(1, mapTexture);

            //image input
            program.bindNode(0, inputs[0]);
            this.quad.draw();
            Objects.requireNonNull(program);
            GLES20.glUseProgram(0);
        } else if (this.variant == 3) {
            program.updateProjection();

            if (mapPending || vignettePending) {
                if (mapBitmap == null) {
                    // Variant 3's shader matches variant 1's, so this map drawable is the only
                    // thing that sets the two looks apart.
                    mapBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.walden_map);
                }
                if (mapTexture.loadBitmap(mapBitmap, false)) {
                    mapPending = false;
                    if (!mapBitmap.isRecycled()) {
                        mapBitmap.recycle();
                        mapBitmap = null;
                    }
                }
                if (vignetteBitmap == null) {
                    vignetteBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.vignette_map);
                }
                if (vignetteTexture.loadBitmap(vignetteBitmap, false)) {
                    vignettePending = false;
                    if (!vignetteBitmap.isRecycled()) {
                        vignetteBitmap.recycle();
                        vignetteBitmap = null;
                    }
                }
            }

            program.setDuration(duration);
            program.setTime(time);
            //mapa, textura
            program.bindNode(2, vignetteTexture);
            program.bindNode(1, mapTexture);

            //image input
            program.bindNode(0, inputs[0]);
            this.quad.draw();
            Objects.requireNonNull(program);
            GLES20.glUseProgram(0);
        } else {
            // Runs for variant 4 and for any value outside 0..4, loading the variant 4 map and the
            // shared vignette.
            program.updateProjection();
            if (mapPending || vignettePending) {
                if (mapBitmap == null) {
                    mapBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.xpro_map);
                }
                if (mapTexture.loadBitmap(mapBitmap, false)) {
                    mapPending = false;
                    if (!mapBitmap.isRecycled()) {
                        mapBitmap.recycle();
                        mapBitmap = null;
                    }
                }
                if (vignetteBitmap == null) {
                    vignetteBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), R.drawable.vignette_map);
                }
                if (vignetteTexture.loadBitmap(vignetteBitmap, false)) {
                    vignettePending = false;
                    if (!vignetteBitmap.isRecycled()) {
                        vignetteBitmap.recycle();
                        vignetteBitmap = null;
                    }
                }
            }

            program.setDuration(duration);
            program.setTime(time);
            //mapa, textura
            program.bindNode(2, vignetteTexture);
            program.bindNode(1, mapTexture);

            //image input
            program.bindNode(0, inputs[0]);
            this.quad.draw();
            Objects.requireNonNull(program);
            GLES20.glUseProgram(0);
        }
    }

    /**
     * Takes no parameters; every key and value is ignored, so the look depends only on variant.
     */
    @Override
    public void setParams(String key, String value) {

    }
}

/*
 * Builds one fragment shader, chosen by an integer type, and draws the node's first input through
 * it. The constructor builds the program for that type once and keeps it together with a quad
 * mesh. Each apply call sets the projection, duration and time, binds inputs[0] as image 0, draws
 * the quad and then clears the current program. Types 0 through 19 need only these shared
 * settings, while every other type also gets watermark rectangle uniforms worked out from Dimens.
 * Types 1 through 20 each have their own shader source, and any other value, 0 included, gets the
 * black and white threshold shader.
 */
package app.effects;

import android.opengl.GLES20;

import app.capture.ui.Dimens;

import app.fx.FxEffectNode;
import app.fx.FxShaderProgram;
import app.fx.QuadMesh;

/**
 * An effect node whose whole output is fixed by filterType. The shader and size fields are public
 * and are assigned in the constructor, and apply draws with both of them, so replacing either one
 * from outside changes what is rendered.
 */
public class ShaderFilter extends FxEffectNode {

    /**
     * Selects both the shader that the constructor builds and the branch that apply takes. The two
     * switches group the values differently, so any new type has to be checked against both of
     * them.
     */
    public final int filterType;

    /**
     * Program compiled for filterType. It is non-null once the constructor returns, because the
     * default case catches every value that no case lists.
     */
    public FxShaderProgram shader;

    /**
     * Quad mesh drawn once per apply call to run the fragment shader over the output. It has
     * nothing to do with the vec2 uniform called size in the type 20 shader.
     */
    public QuadMesh size;

    /**
     * Exactly one switch branch runs, so each instance builds a single program. Each branch passes
     * an empty first string and a fragment body that reads the sample position from hlf_texcoord
     * and pixels from hl_images, and then calls FilterWarmup.warmUp.
     */
    public ShaderFilter(int type){
        shader = null;
        size = null;
        filterType = type;

        // Created before the switch, so every type draws with the same mesh whatever shader it
        // gets.
        size = new QuadMesh(2,2);

        switch (type){
            // Threshold shader. When the plain average of red, green and blue is above 0.5 the
            // pixel becomes opaque white, otherwise opaque black. For example, (0.6, 0.6, 0.3)
            // averages exactly 0.5 and turns black because the test is strict. Any type that no
            // case below matches lands here, including 0 and negative values.
            default:
                shader= new FxShaderProgram("",
                        "vec4 blockFilter(sampler2D s1, vec2 tex){\n" +
                                " \tvec4 originColor = texture2D(s1, tex);\n" +
                                "	float gray = (originColor.r + originColor.g + originColor.b) / 3.0;\n" +
                                "	vec4 resultColor = vec4(0.0, 0.0, 0.0, 1.0);\n" +
                                "	if(gray > 0.5){\n" +
                                "		resultColor = vec4(1.0, 1.0, 1.0, 1.0);\n" +
                                "	}\n" +
                                "   return resultColor;\n" +
                                "}\n" +
                                "\n" +
                                "void main(){\n" +
                                "	vec2 textureCoordinates = vec2(hlf_texcoord.x, hlf_texcoord.y);\n" +
                                "	gl_FragColor = blockFilter(hl_images[0], textureCoordinates);\n" +
                                "}\n");
                FilterWarmup.warmUp();
                break;
            // Edge shader. It accumulates two weighted sums with the horizontal and vertical 3x3
            // weight tables. Each tap shifts the coordinate by 0.001 times i on both axes, while j
            // only picks the weight. A shifted coordinate that falls outside 0 to 1 falls back to
            // the pixel's own coordinate on that axis. The edge value is the per-channel length of
            // the two sums divided by 1.8, and the output adds 0.7 times the edge to 0.85 times
            // the original color.
            case 1:
                // In a flat area both weight tables sum to zero, so the edge term is 0 and the
                // output is simply the original color times 0.85, alpha included.
                shader= new FxShaderProgram("",
                        "vec4 edgeDete(sampler2D s, vec2 uv, float offset_x, float offset_y){\n" +
                                "	float SOBEL_V[9];\n" +
                                "	SOBEL_V[0] = -1.0;\n" +
                                "	SOBEL_V[1] = 0.0;\n" +
                                "	SOBEL_V[2] = 1.0;\n" +
                                "	SOBEL_V[3] = -2.0;\n" +
                                "	SOBEL_V[4] = 0.0;\n" +
                                "	SOBEL_V[5] = 2.0;\n" +
                                "	SOBEL_V[6] = -1.0;\n" +
                                "	SOBEL_V[7] = 0.0;\n" +
                                "	SOBEL_V[8] = 1.0;\n" +
                                "\n" +
                                "	float SOBEL_H[9];\n" +
                                "	SOBEL_H[0] = -1.0;\n" +
                                "	SOBEL_H[1] = -2.0;\n" +
                                "	SOBEL_H[2] = -1.0;\n" +
                                "	SOBEL_H[3] = 0.0;\n" +
                                "	SOBEL_H[4] = 0.0;\n" +
                                "	SOBEL_H[5] = 0.0;\n" +
                                "	SOBEL_H[6] = 1.0;\n" +
                                "	SOBEL_H[7] = 2.0;\n" +
                                "	SOBEL_H[8] = 1.0;\n" +
                                "	\n" +
                                "	vec4 theColor;\n" +
                                "	float littleOffset_width = offset_x;\n" +
                                "	float littleOffset_height = offset_y;\n" +
                                "	\n" +
                                "	vec4 colorh = vec4(0.0, 0.0, 0.0, 0.0);\n" +
                                "	vec4 colorv = vec4(0.0, 0.0, 0.0, 0.0);\n" +
                                "	\n" +
                                "	for(int i = -1; i <= 1; i++){\n" +
                                "		for(int j = -1; j <= 1; j++){\n" +
                                "			float tex_x;\n" +
                                "			float tex_y;\n" +
                                "			if(uv.x + littleOffset_width * float(i) < 0.0 || \n" +
                                "				uv.x + littleOffset_width * float(i) > 1.0){\n" +
                                "				tex_x = uv.x;\n" +
                                "			}else{\n" +
                                "				tex_x = uv.x + littleOffset_width * float(i);\n" +
                                "			}\n" +
                                "			if(uv.y + littleOffset_height * float(i) < 0.0 || \n" +
                                "				uv.y + littleOffset_height * float(i) > 1.0){\n" +
                                "				tex_y = uv.y;\n" +
                                "			}else{\n" +
                                "				tex_y = uv.y + littleOffset_height * float(i);\n" +
                                "			}\n" +
                                "			\n" +
                                "			theColor = texture2D(s, vec2(tex_x, tex_y));\n" +
                                "			\n" +
                                "			float h = SOBEL_H[(i + 1) * 3 + j + 1];\n" +
                                "			float v = SOBEL_V[(i + 1) * 3 + j + 1];\n" +
                                "			\n" +
                                "			colorh += h * theColor;\n" +
                                "			colorv += v * theColor;\n" +
                                "		}\n" +
                                "	}\n" +
                                "	vec4 resultColor = sqrt(colorh * colorh + colorv * colorv) / 1.8;\n" +
                                "	clamp(resultColor, 0.0, 1.0);\n" +
                                "	return resultColor;\n" +
                                "}\n" +
                                "\n" +
                                "void main(){\n" +
                                "	vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "	\n" +
                                "	vec4 edgeColor = vec4(0.0, 0.0, 0.0, 0.0);\n" +
                                "	\n" +
                                "	edgeColor = edgeDete(hl_images[0], uv, 0.001, 0.001);\n" +
                                "	\n" +
                                "	vec4 originColor = texture2D(hl_images[0], uv);\n" +
                                "	\n" +
                                "	gl_FragColor = edgeColor * 0.7 + originColor * 0.85;\n" +
                                "}\n");
                FilterWarmup.warmUp();
                break;
            // Gray shader. The three channels are summed and multiplied by 0.333, and alpha is
            // forced to 1. For example, (0.3, 0.6, 0.9) sums to 1.8 and gives about 0.599 in every
            // channel. The hltex1 and hltex2 samplers are declared but never read.
            case 2:
                shader= new FxShaderProgram("",
                        "uniform sampler2D hltex1;\n" +
                                "uniform sampler2D hltex2;\n" +
                                "void main(){\n" +
                                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "vec4 color=texture2D(hl_images[0],uv);\n" +
                                "float l=(color.x+color.y+color.z)*float(0.333);\n" +
                                "gl_FragColor=vec4(l,l,l,1);\n" +
                                "}\n");
                FilterWarmup.warmUp();
                break;
            // Timed cross-fade through black. The fraction f is time divided by duration. Below
            // 0.5 it mixes image 0 toward opaque black by 2f; from 0.5 up it mixes from black
            // toward image 1 by (f - 0.5) * 2. For example, time 3 with duration 4 gives f = 0.75,
            // which is halfway from black to image 1. At exactly f = 0.5 the output is pure black.
            case 3:
                shader= new FxShaderProgram("",
                        "uniform int object_id;\n" +
                                "void main(){\n" +
                                "vec2 uv = hlf_texcoord;\n" +
                                "float f=time/duration;\n" +
                                "vec4 color = vec4(1, 1, 1, 1);\n" +
                                "vec4 color1=texture2D(hl_images[0], uv);\n" +
                                "vec4 color2=texture2D(hl_images[1], uv);\n" +
                                "vec4 midc=vec4(0,0,0,1);\n" +
                                "if(f<0.5){\n" +
                                "color=mix(color1,midc,f*2.0);\n" +
                                "}\n" +
                                "else{\n" +
                                "color=mix(midc,color2,(f-0.5)*2.0);\n"+
                                "}\n" +
                                "gl_FragColor = color;\n" +
                                "}\n");
                FilterWarmup.warmUp();
                break;

            // Same timed cross-fade as type 3, except that the midpoint color is opaque white, so
            // f = 0.5 gives pure white.
            case 4:
                shader= new FxShaderProgram("",
                        "uniform int object_id;\n" +
                                "void main(){\n" +
                                "vec2 uv = hlf_texcoord;\n" +
                                "float f=time/duration;\n" +
                                "vec4 color = vec4(1, 1, 1, 1);\n" +
                                "vec4 color1=texture2D(hl_images[0], uv);\n" +
                                "vec4 color2=texture2D(hl_images[1], uv);\n" +
                                "vec4 midc=vec4(1,1,1,1);\n" +
                                "if(f<0.5){\n" +
                                "color=mix(color1,midc,f*2.0);\n" +
                                "}\n" +
                                "else{\n" +
                                "color=mix(midc,color2,(f-0.5)*2.0);\n"+
                                "}\n" +
                                "gl_FragColor = color;\n" +
                                "}\n");
                FilterWarmup.warmUp();
                break;
            // Warm adjustment applied in a fixed order: brightness, then contrast, then green and
            // blue lifts, then a per-channel multiply. Brightness 0.4724 is halved to 0.2362 and
            // moves each channel that fraction toward 1, so 0.5 becomes about 0.618. Contrast
            // scales the distance from 0.5 by tan((0.3149 + 1) * PI / 4), about 1.67, which takes
            // 0.618 to about 0.697, and the result is capped at 1.
            case 5:
                shader= new FxShaderProgram("",
                        "uniform sampler2D hltex1;\n" +
                                "uniform sampler2D hltex2;\n" +
                                "vec3 brightness(vec3 color, float brightness) {\n" +
                                "float scaled = brightness / 2.0;\n" +
                                "if (scaled < 0.0) {\n" +
                                "return color * (1.0 + scaled);\n" +
                                "} else {\n" +
                                "return color + ((1.0 - color) * scaled);\n" +
                                "}\n" +
                                "}\n" +
                                "vec3 contrast(vec3 color, float contrast) {\n" +
                                "const float PI = 3.14159265;\n" +
                                "return min(vec3(1.0), ((color - 0.5) * (tan((contrast + 1.0) * PI / 4.0) ) + 0.5));\n" +
                                "}\n" +
                                "void main(){\n" +
                                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "vec4 color = vec4(1, 1, 1, 1);\n" +
                                "vec3 color1;\n" +
                                "color = texture2D(hl_images[0], uv);\n" +
                                "color1=color.rgb;\n" +
                                "color1 = brightness(color1, 0.4724);\n" +
                                "color1 = contrast(color1, 0.3149);\n" +
                                "color1.g = color1.g * 0.87 + 0.13;\n" +
                                "color1.b = color1.b * 0.439 + 0.561;\n" +
                                "color1 *= vec3(0.981, 0.862, 0.686);\n" +
                                "gl_FragColor = vec4(color1,color.a);\n" +
                                "}\n");
                FilterWarmup.warmUp();
                break;
            // Overlay blend of the color with itself: smoothColor is just a copy of originColor. A
            // channel below 0.5 becomes 2c squared, and a channel at or above 0.5 becomes 1 - 2(1
            // - c) squared. For example, 0.25 drops to 0.125 and 0.75 rises to 0.875, so values
            // are pushed away from the middle. Alpha is passed through unchanged.
            case 6:
                shader= new FxShaderProgram("",
                        "vec4 hdrFilter(sampler2D s1, vec2 tex){\n" +
                                " 	vec3 newRGB;\n" +
                                " 	\n" +
                                " 	vec4 originColor = texture2D(s1, tex);\n" +
                                " 	//\n" +
                                " 	vec4 smoothColor = originColor;\n" +
                                " 	\n" +
                                " 	if(smoothColor.r < 0.5){\n" +
                                " 		newRGB.r = 2.0 * (smoothColor.r) * (originColor.r);\n" +
                                " 	}else{\n" +
                                " 		newRGB.r = 1.0 - 2.0 * (1.0 - smoothColor.r) * (1.0 - originColor.r);\n" +
                                " 	}\n" +
                                " 	\n" +
                                " 	if(smoothColor.g < 0.5){\n" +
                                " 		newRGB.g = 2.0 * (smoothColor.g) * (originColor.g);\n" +
                                " 	}else{\n" +
                                " 		newRGB.g = 1.0 - 2.0 * (1.0 - smoothColor.g) * (1.0 - originColor.g);\n" +
                                " 	}\n" +
                                " 	\n" +
                                " 	if(smoothColor.b < 0.5){\n" +
                                " 		newRGB.b = 2.0 * (smoothColor.b) * (originColor.b);\n" +
                                " 	}else{\n" +
                                " 		newRGB.b = 1.0 - 2.0 * (1.0 - smoothColor.b) * (1.0 - originColor.b);\n" +
                                " 	}\n" +
                                " 	\n" +
                                " 	return vec4(newRGB, smoothColor.a);\n" +
                                "}\n" +
                                "\n" +
                                "void main(){\n" +
                                "	vec2 textureCoordinates = vec2(hlf_texcoord.x, hlf_texcoord.y);\n" +
                                "	gl_FragColor = hdrFilter(hl_images[0], textureCoordinates);\n" +
                                "}\n");
                FilterWarmup.warmUp();
                break;
            // Scales the color by 0.8 and adds a fixed color, given in 0 to 255 units and divided
            // by 255, then by 3. For example, a red channel of 0.5 becomes 0.4 + 136 / 255 / 3,
            // about 0.578. Alpha also changes: a * 0.8 + 1/3.
            case 7:
                shader= new FxShaderProgram("",
                        "void main(){\n" +
                                "	vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "	vec4 originColor = texture2D(hl_images[0], uv);\n" +
                                "	vec4 to_add = vec4(136.0, 177.0, 255.0, 255.0);\n" +
                                "	to_add = to_add / 255.0;\n" +
                                "	gl_FragColor = originColor * 0.8 + to_add / 3.0;\n" +
                                "}\n");
                FilterWarmup.warmUp();
                break;
            // Weighted gray. Each channel is replaced by the dot product of the color with (0.299,
            // 0.587, 0.114), and alpha is kept. For example, pure red becomes 0.299 in every
            // channel.
            case 8:
                shader= new FxShaderProgram("",
                        "uniform sampler2D hltex1;\n" +
                                "uniform sampler2D hltex2;\n" +
                                "void main(){\n" +
                                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "vec4 color = vec4(1, 1, 1, 1);\n" +
                                "vec3 color1;\n" +
                                "color = texture2D(hl_images[0], uv);\n" +
                                "color1=color.rgb;\n"+
                                "float luma = dot(color1, vec3(0.299, 0.587, 0.114));\n"+
                                "color.rgb=vec3(luma,luma,luma);\n"+
                                "gl_FragColor = color;\n" +
                                "}\n");
                FilterWarmup.warmUp();
                break;
            // Takes the most common intensity in a 5x5 neighborhood. Samples are spaced 0.003
            // apart in texture units. Each sample's average brightness is mapped to one of 7
            // levels, 0 to 6, by floor(avg * 6 + 0.5); for example, an average of 0.5 goes to
            // level 3. Each level counts its samples and sums their RGB. The output is the mean
            // RGB of the level with the highest count, clamped to 0 to 1, with alpha 1. Because
            // the test is strict, on a tie the level that first reached that count keeps the win.
            case 9:
                shader= new FxShaderProgram("",
                        "void main(){\n" +
                                "\n" +
                                "	//parameter\n" +
                                "	const int levels = 7;\n" +
                                "	const int filterSize = 5;\n" +
                                "	\n" +
                                "	//\n" +
                                "	const int newLevels = levels - 1;\n" +
                                "	\n" +
                                "	int filterOffset = (filterSize - 1) / 2;\n" +
                                "	int currentIntensity = 0;\n" +
                                "	int maxIntensity = 0;\n" +
                                "	int maxIndex = 0;\n" +
                                "	\n" +
                                "	float blue = 0.0;\n" +
                                "	float green = 0.0;\n" +
                                "	float red = 0.0;\n" +
                                "	vec3 resultRGB = vec3(0.0, 0.0, 0.0);\n" +
                                "	\n" +
                                "	//vec2 position = screenPosition;\n" +
                                "	vec4 color = vec4(1.0, 1.0, 1.0, 1.0);\n" +
                                "	vec2 uv = hlf_texcoord;\n" +
                                "	vec2 uv_offset = vec2(0.5, 0.0);\n" +
                                "	\n" +
                                "	float filterOffset_f = float(filterOffset);\n" +
                                "	\n" +
                                "/*	if(uv.x < filterOffset_f / float(hl_target_size.x) \n" +
                                "		|| uv.x > 1.0 - filterOffset_f / float(hl_target_size.x)\n" +
                                "		|| uv.y < filterOffset_f / float(hl_target_size.y) \n" +
                                "		|| uv.y > 1.0 - filterOffset_f / float(hl_target_size.y)){\n" +
                                "			//gl_FragColor = vec4(\n" +
                                "			return;\n" +
                                "		}*/\n" +
                                "	\n" +
                                "	int intensityBin[newLevels + 1];\n" +
                                "	vec3 rgbBin[newLevels + 1];\n" +
                                "	for(int i = 0; i < newLevels + 1; i++){\n" +
                                "		intensityBin[i] = 0;\n" +
                                "		rgbBin[i] = vec3(0.0, 0.0, 0.0);\n" +
                                "	}\n" +
                                "	\n" +
                                "	float dx = 0.003;\n" +
                                "	float dy = 0.003;\n" +
                                "	\n" +
                                "	for(int filterY = -filterOffset; filterY <= filterOffset; filterY++){\n" +
                                "		for(int filterX = -filterOffset; filterX <= filterOffset; filterX++){\n" +
                                "			\n" +
                                "			uv_offset.x = uv.x + float(filterX) * dx;\n" +
                                "			uv_offset.y = uv.y + float(filterY) * dy;\n" +
                                "			\n" +
                                "			color = texture2D(hl_images[0], uv_offset);\n" +
                                "			\n" +
                                "			currentIntensity = int(floor((color.r + color.g + color.b) / 3.0 * float(newLevels) + 0.5));\n" +
                                "			\n" +
                                "			intensityBin[currentIntensity] += 1;\n" +
                                "			rgbBin[currentIntensity] += color.rgb;\n" +
                                "			\n" +
                                "			if(intensityBin[currentIntensity] > maxIntensity){\n" +
                                "				maxIntensity = intensityBin[currentIntensity];\n" +
                                "				maxIndex = currentIntensity;\n" +
                                "			}\n" +
                                "		}\n" +
                                "	}\n" +
                                "	\n" +
                                "	float maxIntensity_f = float(maxIntensity);\n" +
                                "\n" +
                                "	resultRGB = vec3(rgbBin[maxIndex] / maxIntensity_f);\n" +
                                "	\n" +
                                "	vec4 resultColor = vec4(0.0, 0.0, 0.0, 1.0);\n" +
                                "	\n" +
                                "	resultColor.rgb = clamp(resultRGB, 0.0, 1.0);\n" +
                                "	resultColor.a = 1.0;\n" +
                                "	\n" +
                                "	gl_FragColor = resultColor;\n" +
                                "}\n");
                FilterWarmup.warmUp();
                break;
            // Fixed 3x3 channel mix. Each new channel is a weighted sum of the original red, green
            // and blue, and only values above 1 are capped, so nothing is lifted from below. For
            // example, white gives 1.351, 1.203 and 0.937, which become 1, 1 and 0.937. Alpha is
            // kept.
            case 10:
                shader= new FxShaderProgram("",
                        "void main() // all fragment shaders define a main() function\n" +
                                "{\n" +
                                "	vec2 textureCoordinates = vec2(hlf_texcoord.x, hlf_texcoord.y);\n" +
                                "  vec4 originColor = texture2D(hl_images[0], textureCoordinates.xy);\n" +
                                "  \n" +
                                "  float pixR = originColor.r;\n" +
                                "  float pixG = originColor.g;\n" +
                                "  float pixB = originColor.b;\n" +
                                "  float newR = 0.393 * pixR + 0.769 * pixG + 0.189 * pixB;  \n" +
                                "  float newG = 0.349 * pixR + 0.686 * pixG + 0.168 * pixB;  \n" +
                                "  float newB = 0.272 * pixR + 0.534 * pixG + 0.131 * pixB;  \n" +
                                "  \n" +
                                "  newR = newR <= 1.0 ? newR : 1.0;\n" +
                                "  newG = newG <= 1.0 ? newG : 1.0;\n" +
                                "  newB = newB <= 1.0 ? newB : 1.0;\n" +
                                "  \n" +
                                "  gl_FragColor = vec4(newR, newG, newB, originColor.a);\n" +
                                "}\n");
                FilterWarmup.warmUp();
                break;
            // Scanline shader. The row index is int(y * 1000), and its remainder modulo 4 picks
            // what is drawn. Remainder 0 draws black, 1 keeps only blue, 2 keeps only green and 3
            // keeps only red, each averaged over 4 rows that start from the group's first row. For
            // example, y = 0.4567 gives row 456 and remainder 0, so black; y = 0.4577 gives row
            // 457 and remainder 1, so blue only. Alpha comes from the original pixel.
            case 11:
                shader= new FxShaderProgram("",
                        "vec4 oldTVFilter(sampler2D s1, vec2 tex){\n" +
                                "	float colorx = 0.0;\n" +
                                "	float colory = 0.0;\n" +
                                "	float colorz = 0.0;\n" +
                                "	float sampleDis = 0.001;\n" +
                                "	vec4 tempColor = vec4(0.0, 0.0, 0.0, 0.0);\n" +
                                "	\n" +
                                "	int totalNum = 1000;\n" +
                                "	int dis = 4;\n" +
                                "	float tempIndex = tex.y * float(totalNum);\n" +
                                "	int index = int(tempIndex);\n" +
                                "	\n" +
                                "	int pos = index / dis;//0\n" +
                                "	int pos_mod = index - pos * dis;//1:0\n" +
                                "	//textureCoordinates.y = float(pos * dis) / float(totalNum);\n" +
                                "\n" +
                                "	for(int i = 0; i < dis; i++){\n" +
                                "		vec2 texuv = tex.xy - float(pos_mod) / float(totalNum) + vec2(0.0, float(i) / float(totalNum));\n" +
                                "		tempColor += texture2D(s1, texuv);\n" +
                                "	}\n" +
                                "	\n" +
                                "	tempColor = tempColor / float(dis);\n" +
                                "	\n" +
                                "	vec4 originColor = texture2D(s1, tex);\n" +
                                "	\n" +
                                "	if(pos_mod == 0){\n" +
                                "		return vec4(0.0, 0.0, 0.0, originColor.a);\n" +
                                "	}else if(pos_mod == 1){\n" +
                                "		return vec4(0.0, 0.0, tempColor.b, originColor.a);\n" +
                                "	}else if(pos_mod == 2){\n" +
                                "		return vec4(0.0, tempColor.g, 0.0, originColor.a);\n" +
                                "	}else if(pos_mod == 3){\n" +
                                "		return vec4(tempColor.r, 0.0, 0.0, originColor.a);\n" +
                                "	}\n" +
                                "}\n" +
                                "\n" +
                                "void main(){\n" +
                                "	vec2 textureCoordinates = vec2(hlf_texcoord.x, hlf_texcoord.y);\n" +
                                "	gl_FragColor = oldTVFilter(hl_images[0], textureCoordinates);\n" +
                                "}\n");
                FilterWarmup.warmUp();
                break;
            // Same scale-and-add shape as type 7, but with a different fixed color and divided by
            // 4 instead of 3. For example, a green channel of 0.5 becomes 0.4 + 198 / 255 / 4,
            // about 0.594.
            case 12:
                shader= new FxShaderProgram("",
                        "void main(){\n" +
                                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "vec4 originColor = texture2D(hl_images[0], uv);\n" +
                                "vec4 to_add = vec4(255.0, 198.0, 223.0, 255.0)\n" +
                                ";to_add = to_add / 255.0;\n" +
                                "gl_FragColor = originColor * 0.8 + to_add / 4.0;\n"+
                                "}");
                FilterWarmup.warmUp();
                break;
            // GLSL fills a mat4 column by column, so the red output is 1.438r - 0.122g - 0.016b -
            // 0.03a. For example, mid gray (0.5, 0.5, 0.5, 1) gives red 0.62. The fourth row of
            // the matrix is all zeros, which would make alpha 0, so alpha is copied back from the
            // input afterwards.
            case 13:
                shader= new FxShaderProgram("",
                        "uniform sampler2D hltex1;\n" +
                                "uniform sampler2D hltex2;\n" +
                                "void main(){\n" +
                                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "vec4 color = vec4(1, 1, 1, 1);\n" +
                                "color = texture2D(hl_images[0], uv);\n" +
                                "const mat4 mat = mat4(1.438, -0.062, -0.062, 0.0,\n" +
                                "-0.122, 1.378, -0.122, 0.0,\n" +
                                "-0.016, -0.016, 1.483, 0.0,\n" +
                                "-0.03, 0.05, -0.02, 0.0);\n" +
                                "gl_FragColor = mat*color;\n" +
                                "gl_FragColor.a = color.a;\n" +
                                "}\n");
                FilterWarmup.warmUp();
                break;
            // Builds the color in four steps. First it overlays the pixel's weighted gray onto the
            // color: the result is u * (u + 2 * gray * (1 - u)). Then it multiplies by a fixed
            // color scaled by 0.588235, and finally it applies two screen blends that lift each
            // channel toward 1 by a fixed color times a small alpha. For example, a 0.5 channel
            // with gray 0.5 stays 0.5 after the overlay, and the multiply takes the red channel to
            // about 0.289.
            case 14:
                shader= new FxShaderProgram("",
                        "uniform sampler2D hltex1;\n" +
                                "uniform sampler2D hltex2;\n" +
                                "vec3 overlay(vec3 overlayComponent, vec3 underlayComponent, float alpha) {\n" +
                                "vec3 underlay = underlayComponent * alpha;\n" +
                                "return underlay * (underlay + (2.0 * overlayComponent * (1.0 - underlay)));\n" +
                                "}\n" +
                                "vec3 multiplyWithAlpha(vec3 overlayComponent, float alpha, vec3 underlayComponent) {\n" +
                                "return underlayComponent * overlayComponent * alpha;\n" +
                                "}\n" +
                                "vec3 screenPixelComponent(vec3 maskPixelComponent, float alpha, vec3 imagePixelComponent) {\n" +
                                "return 1.0 - (1.0 - (maskPixelComponent * alpha)) * (1.0 - imagePixelComponent);\n" +
                                "}\n" +
                                "void main(){\n" +
                                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "vec4 color = vec4(1, 1, 1, 1);\n" +
                                "vec3 color1;\n" +
                                "color = texture2D(hl_images[0], uv);\n" +
                                "color1=color.rgb;\n" +
                                "float gray = dot(color1, vec3(0.299, 0.587, 0.114));\n" +
                                "color1 = overlay(vec3(gray), color1, 1.0);\n" +
                                "color1 = multiplyWithAlpha(vec3(0.984, 0.949, 0.639), 0.588235, color1);\n" +
                                "color1 = screenPixelComponent(vec3(0.909, 0.396, 0.702), 0.2, color1);\n" +
                                "color1 = screenPixelComponent(vec3(0.035, 0.286, 0.914), 0.168627, color1);\n" +
                                "color.rgb=color1;\n" +
                                "gl_FragColor = color;\n" +
                                "}\n");
                FilterWarmup.warmUp();
                break;
            // Several steps applied in order. Red and blue are first lifted by an offset, then the
            // color is tinted and converted to HSV, where saturation is cut to 55 percent; it is
            // then converted back and passed through a saturation matrix at 0.65. The matrix
            // columns add v = 1.65 on the diagonal and a negative luma-weighted term. Those luma
            // weights sum to 1, so a gray input (x, x, x) comes back unchanged. The same tint is
            // applied again at the end, and alpha is kept.
            case 15:
                // In rgbToHsv the hue is computed in sixths and then scaled: (1, 0.5, 0) gives 0.5
                // / 6, about 0.083. In hsvToRgb a hue of 1 wraps to 0, and the sector floor(h * 6)
                // picks the component order. For example, (0.25, 0.5, 0.8) gives sector 1 and
                // returns (0.6, 0.8, 0.4).
                shader= new FxShaderProgram("",
                        "uniform sampler2D hltex1;\n" +
                                "uniform sampler2D hltex2;\n" +
                                "vec3 rgbToHsv(vec3 color) {\n" +
                                "vec3 hsv;\n" +
                                "float mmin = min(color.r, min(color.g, color.b));\n" +
                                "float mmax = max(color.r, max(color.g, color.b));\n" +
                                "float delta = mmax - mmin;\n" +
                                "hsv.z = mmax;\n" +
                                "hsv.y = delta / mmax;\n" +
                                "if (color.r == mmax) {\n" +
                                "hsv.x = (color.g - color.b) / delta;\n" +
                                "} else if (color.g == mmax) {\n" +
                                "hsv.x = 2.0 + (color.b - color.r) / delta;\n" +
                                "} else {\n" +
                                "hsv.x = 4.0 + (color.r - color.g) / delta;\n" +
                                "}\n" +
                                "hsv.x *= 0.166667;\n" +
                                "if (hsv.x < 0.0) {\n" +
                                "hsv.x += 1.0;\n" +
                                "}\n" +
                                "return hsv;\n" +
                                "}\n" +
                                "vec3 hsvToRgb(vec3 hsv) {\n" +
                                "vec3 rgbvec =vec3(1.0,1.0,1.0);\n" +
                                "if (hsv.y == 0.0) {\n" +
                                "rgbvec = vec3(hsv.z);\n" +
                                "}\n" +
                                "else {\n" +
                                "float i;\n" +
                                "float aa, bb, cc, f;\n" +
                                "float h = hsv.x;\n" +
                                "float s = hsv.y;\n" +
                                "float b = hsv.z;\n" +
                                "if (h == 1.0) {\n" +
                                "h = 0.0;\n" +
                                "}\n" +
                                "h *= 6.0;\n" +
                                "i = floor(h);\n" +
                                "f = h - i;\n" +
                                "aa = b * (1.0 - s);\n" +
                                "bb = b * (1.0 - (s * f));\n" +
                                "cc = b * (1.0 - (s * (1.0 - f)));\n" +
                                "if (i == 0.0) { \n" +
                                "return vec3(b, cc, aa);\n" +
                                "}\n" +
                                "if (i == 1.0) { \n" +
                                "return vec3(bb, b, aa);\n" +
                                "}\n" +
                                "if (i == 2.0) { \n" +
                                "return vec3(aa, b, cc);\n" +
                                "}\n" +
                                "if (i == 3.0) { \n" +
                                "return vec3(aa, bb, b);\n" +
                                "}\n" +
                                "if (i == 4.0) {\n" +
                                "return vec3(cc, aa, b);\n" +
                                "}\n" +
                                "if (i == 5.0) {\n" +
                                "return vec3(b, aa, bb);\n" +
                                "}\n" +
                                "}\n" +
                                "return rgbvec;\n" +
                                "}\n" +
                                "vec3 saturation(vec3 color, float sat) {\n" +
                                "const float lumaR = 0.212671;\n" +
                                "const float lumaG = 0.715160;\n" +
                                "const float lumaB = 0.072169;\n" +
                                "float v = sat + 1.0;\n" +
                                "float i = 1.0 - v;\n" +
                                "float r = i * lumaR;\n" +
                                "float g = i * lumaG;\n" +
                                "float b = i * lumaB;\n" +
                                "mat3 mat = mat3(r + v, r, r, g, g + v, g, b, b, b + v);\n" +
                                "return mat * color;\n" +
                                "}\n" +
                                "void main(){\n" +
                                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "vec4 color = vec4(1, 1, 1, 1);\n" +
                                "vec3 color1;\n" +
                                "color = texture2D(hl_images[0], uv);\n" +
                                "color1.r = color.r * 0.843 + 0.157;\n" +
                                "color1.b = color.b * 0.882 + 0.118;\n" +
                                "color1.g = color.g;\n" +
                                "color1 *= vec3(1.0, 0.891, 0.733);\n" +
                                "vec3 hsv = rgbToHsv(color1);\n" +
                                "hsv.y = hsv.y * 0.55;\n" +
                                "color1 = hsvToRgb(hsv);\n" +
                                "color1 = saturation(color1, 0.65);\n" +
                                "color1 *= vec3(1.0, 0.891, 0.733);\n" +
                                "gl_FragColor = vec4(color1,color.a);\n" +
                                "}\n");
                FilterWarmup.warmUp();
                break;
            // Tone shader built on luminosity L, taken as the dot product with (0.21, 0.72, 0.07).
            // Brightness 0.234375 is halved, so it moves L about 11.7 percent toward 1. The
            // brightened gray is then overlaid with a fixed color. The result is L cubed plus the
            // tinted value times (1 - L) times (L + 1). For example, L = 0.5 gives 0.125 plus 0.75
            // times the tinted value.
            case 16:
                shader= new FxShaderProgram("",
                        "uniform sampler2D hltex1;\n" +
                                "uniform sampler2D hltex2;\n" +
                                "vec3 brightness(vec3 color, float brightness) {\n" +
                                "float scaled = brightness / 2.0;\n" +
                                "if (scaled < 0.0) {\n" +
                                "return color * (1.0 + scaled);\n" +
                                "} else {\n" +
                                "return color + ((1.0 - color) * scaled);\n" +
                                "}\n" +
                                "}\n" +
                                "vec3 overlay(vec3 overlayComponent, vec3 underlayComponent, float alpha) {\n" +
                                "vec3 underlay = underlayComponent * alpha;\n" +
                                "return underlay * (underlay + (2.0 * overlayComponent * (1.0 - underlay)));\n" +
                                "}\n" +
                                "void main(){\n" +
                                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "vec4 color = vec4(1, 1, 1, 1);\n" +
                                "vec3 color1;\n" +
                                "color = texture2D(hl_images[0], uv);\n" +
                                "color1=color.rgb;\n" +
                                "float luminosity = dot(color1, vec3(0.21, 0.72, 0.07));\n" +
                                "float brightGray = brightness(vec3(luminosity), 0.234375).r;\n" +
                                "vec3 tinted = overlay(vec3(0.419, 0.259, 0.047), vec3(brightGray), 1.0);\n" +
                                "float invertMask = 1.0 - luminosity;\n" +
                                "float luminosity3 = pow(luminosity, 3.0);\n" +
                                "color1=vec3(luminosity3) + (tinted * invertMask * (luminosity + 1.0));\n" +
                                "color.rgb=color1;\n" +
                                "gl_FragColor = color;\n" +
                                "}\n");
                FilterWarmup.warmUp();
                break;
            // Sketch shader. It blurs the inverted weighted gray with 1-2-1 weights over a 3x3
            // grid, dividing by 16, and the center term uses the pixel's own gray. It then applies
            // temp = a + a * b / (256 - b) in 0 to 255 units, and after that temp to the fourth
            // power divided by 255 cubed. Any result above 205 becomes the fixed background color;
            // anything else is temp / 255 times 0.625 as gray. The tap step is 3 pixels when both
            // target sides exceed 720, 2 pixels when both exceed 480, and otherwise 1 pixel.
            case 17:
                // In a flat area with gray 0.2, a is 51 and b is 204, so temp is about 251. That
                // becomes about 240 after the power step, which is above 205, so flat regions turn
                // into background. Only pixels whose blurred inverse differs from their own gray
                // come out darker.
                shader= new FxShaderProgram("",
                        "uniform sampler2D hltex1;\n" +
                                "uniform sampler2D hltex2;\n" +
                                "void main(){\n" +
                                "float gray1, gray2, gray3;\n" +
                                "float gray4, gray, gray6;\n" +
                                "float gray7, gray8, gray9;\n" +
                                "float inversegray1, inversegray2, inversegray3;\n" +
                                "float inversegray4, inversegray, inversegray6;\n" +
                                "float inversegray7, inversegray8, inversegray9;\n" +
                                "vec3 sample1, sample2, sample3;\n" +
                                "vec3 sample4, sample, sample6;\n" +
                                "vec3 sample7, sample8, sample9;\n" +
                                "float sum;\n" +
                                "float guass_blur;\n" +
                                "float temp;\n" +
                                "float ex;\n" +
                                "float ex1;\n" +
                                "vec3  output_color;\n" +
                                "float a, b;\n" +
                                "float dx ;\n" +
                                "float dy ;\n" +
                                "float width;\n" +
                                "float height;\n" +
                                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "vec4 color = vec4(1.0, 1.0, 1.0, 1.0);\n" +
                                "vec3 color1;\n" +
                                "const vec3 colorBackgnd = vec3(223.0/255.0, 202.0/255.0, 166.0/255.0);\n" +
                                "color = texture2D(hl_images[0], uv);\n" +
                                "color1=color.rgb;\n" +
                                "gray = dot(color1, vec3(0.299, 0.587, 0.114));\n" +
                                "inversegray = 1.0 - gray;\n" +
                                "width=hl_target_size.x;\n" +
                                "height=hl_target_size.y;\n" +
                                "if(width > 720.0 && height>720.0){\n" +
                                "dx = 3.0/(hl_target_size.x);\n" +
                                "dy = 3.0/(hl_target_size.y);\n" +
                                "}\n" +
                                "else if(width > 480.0 && height >480.0){\n" +
                                "dx = 2.0/(hl_target_size.x);\n" +
                                "dy = 2.0/(hl_target_size.y);\n" +
                                "}\n" +
                                "else{\n" +
                                "dx = 1.0/(hl_target_size.x);\n" +
                                "dy = 1.0/(hl_target_size.y);\n" +
                                "}\n" +
                                "vec2 s[9];\n" +
                                "s[0]=vec2(-dx,-dy);\n" +
                                "s[1]=vec2(-dx,0);\n" +
                                "s[2]=vec2(-dx,dy);\n" +
                                "s[3]=vec2(0,-dy);\n" +
                                "s[4]=vec2(0,0);\n" +
                                "s[5]=vec2(0,dy);\n" +
                                "s[6]=vec2(dx,-dy);\n" +
                                "s[7]=vec2(dx,0);\n" +
                                "s[8]=vec2(dx,dy);\n" +
                                "sample1 = texture2D(hl_images[0],(uv+s[0])).rgb;\n" +
                                "gray1 = dot(sample1, vec3(0.299, 0.587, 0.114));\n" +
                                "inversegray1 = 1.0 - gray1;\n" +
                                "sample2 = texture2D(hl_images[0],(uv+s[1])).rgb;\n" +
                                "gray2 = dot(sample2, vec3(0.299, 0.587, 0.114));\n" +
                                "inversegray2 = 1.0 - gray2;\n" +
                                "sample3 = texture2D(hl_images[0],(uv+s[2])).rgb;\n" +
                                "gray3 = dot(sample3, vec3(0.299, 0.587, 0.114));\n" +
                                "inversegray3 = 1.0 - gray3;\n" +
                                "sample4 = texture2D(hl_images[0],(uv+s[3])).rgb;\n" +
                                "gray4 = dot(sample4, vec3(0.299, 0.587, 0.114));\n" +
                                "inversegray4 = 1.0 - gray4;\n" +
                                "sample6 = texture2D(hl_images[0],(uv+s[5])).rgb;\n" +
                                "gray6 = dot(sample6, vec3(0.299, 0.587, 0.114));\n" +
                                "inversegray6 = 1.0 - gray6;\n" +
                                "sample7 = texture2D(hl_images[0],(uv+s[6])).rgb;\n" +
                                "gray7 = dot(sample7, vec3(0.299, 0.587, 0.114));\n" +
                                "inversegray7 = 1.0 - gray7;\n" +
                                "sample8 = texture2D(hl_images[0],(uv+s[7])).rgb;\n" +
                                "gray8 = dot(sample8, vec3(0.299, 0.587, 0.114));\n" +
                                "inversegray8 = 1.0 - gray8;\n" +
                                "sample9 = texture2D(hl_images[0],(uv+s[8])).rgb;\n" +
                                "gray9 = dot(sample9, vec3(0.299, 0.587, 0.114));\n" +
                                "inversegray9 = 1.0 - gray9;\n" +
                                "sum = inversegray1 + 2.0*inversegray2 + inversegray3 +\n" +
                                "2.0*inversegray4 + 4.0*inversegray + 2.0*inversegray6 +\n" +
                                "inversegray7 + 2.0*inversegray8 + inversegray9;\n" +
                                "guass_blur = sum /16.0;\n" +
                                "b = guass_blur *255.0;\n" +
                                "a = gray *255.0;\n" +
                                "temp = a*b;\n" +
                                "temp = temp/(256.0-b);\n" +
                                "temp = a+temp;\n" +
                                "ex = temp*temp;\n" +
                                "ex = ex/255.0;\n" +
                                "ex = ex/255.0;\n" +
                                "ex = ex*temp;\n" +
                                "ex = ex/255.0;\n" +
                                "temp = temp *ex;\n" +
                                "if(temp > 205.0){\n" +
                                "output_color = colorBackgnd;\n" +
                                "}\n" +
                                "else{\n" +
                                "temp = temp/255.0;\n" +
                                "output_color = vec3(temp*0.625, temp*0.625, temp*0.625);\n" +
                                "}\n" +
                                "color.rgb=output_color;\n" +
                                "gl_FragColor = color;\n" +
                                "}\n");
                FilterWarmup.warmUp();
                break;
            // Emboss shader. It adds twice the neighbor at (-w, -h), subtracts the center and the
            // neighbor at (+w, +h), and then adds 0.5 to every component. The step is 0.001 on
            // each axis. In a flat area the weights cancel, so every component, alpha included,
            // comes out as 0.5.
            case 18:
                shader= new FxShaderProgram("",
                        "vec4 emboss(sampler2D s1, vec2 tex, float offset_x, float offset_y)\n" +
                                "{\n" +
                                "\n" +
                                "  float step_w = offset_x;\n" +
                                "	float step_h = offset_y;\n" +
                                "	\n" +
                                "	vec2 offset[9];\n" +
                                "	vec4 sum = vec4(0.0, 0.0, 0.0, 0.0);\n" +
                                "	\n" +
                                "	offset[0] = vec2(-step_w, -step_h);\n" +
                                "	offset[1] = vec2(0.0, -step_h);\n" +
                                "	offset[2] = vec2(step_w, -step_h);\n" +
                                "	\n" +
                                "	offset[3] = vec2(-step_w, 0.0);\n" +
                                "	offset[4] = vec2(0.0, 0.0);\n" +
                                "	offset[5] = vec2(step_w, 0.0);\n" +
                                "	\n" +
                                "	offset[6] = vec2(-step_w, step_h);\n" +
                                "	offset[7] = vec2(0, step_h);\n" +
                                "	offset[8] = vec2(step_w, step_h);\n" +
                                "	\n" +
                                "	float kernel[9];\n" +
                                "	kernel[0] = 2.0;\n" +
                                "	kernel[1] = 0.0;\n" +
                                "	kernel[2] = 0.0;\n" +
                                "	\n" +
                                "	kernel[3] = 0.0;\n" +
                                "	kernel[4] = -1.0;\n" +
                                "	kernel[5] = 0.0;\n" +
                                "	\n" +
                                "	kernel[6] = 0.0;\n" +
                                "	kernel[7] = 0.0;\n" +
                                "	kernel[8] = -1.0;\n" +
                                "	\n" +
                                "  for(int i = 0; i < 9; i++){\n" +
                                "  	vec4 tmp = texture2D(s1, vec2(tex.xy + offset[i]));\n" +
                                "  	tmp *= kernel[i];\n" +
                                "  	sum += tmp;\n" +
                                "  }\n" +
                                "  sum += 0.5;\n" +
                                "  return sum;\n" +
                                "}\n" +
                                "\n" +
                                "void main(){\n" +
                                "	vec2 textureCoordinates = vec2(hlf_texcoord.x, hlf_texcoord.y);\n" +
                                "	gl_FragColor = emboss(hl_images[0], textureCoordinates, 0.001, 0.001);\n" +
                                "}\n");
                FilterWarmup.warmUp();
                break;
            // Darkens toward the edges. The distance from hlf_texcoord to half of target_fix goes
            // through smoothstep between 0.15 and 0.4 times (target_fix.x + target_fix.y), and the
            // result mixes each channel toward 0. With target_fix at (1, 1) the ramp runs over
            // distances 0.3 to 0.8, so a corner at about 0.707 is roughly 91 percent black. Alpha
            // is kept.
            case 19:
                shader= new FxShaderProgram("",
                        "uniform sampler2D hltex1;\n" +
                                "uniform sampler2D hltex2;\n" +
                                "void main(){\n" +
                                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "vec4 color = vec4(1, 1, 1, 1);\n" +
                                "color = texture2D(hl_images[0], uv);\n" +
                                "float d = distance(hlf_texcoord, vec2(0.5*target_fix.x,0.5*target_fix.y));\n" +
                                "float percent = smoothstep(0.15*(target_fix.x + target_fix.y), 0.4*(target_fix.x + target_fix.y), d);\n" +
                                "gl_FragColor.rgb = vec3(mix(color.r,0.0,percent), mix(color.g,0.0,percent),mix(color.b,0.0,percent));\n" +
                                "gl_FragColor.a = color.a;\n" +
                                "}\n");
                FilterWarmup.warmUp();
                break;
            // Watermark fill. Pixels outside the rectangle keep their color. Inside it,
            // hlf_texcoord times view_size gives pixel coordinates, and each column is filled by
            // linear interpolation between the row at the rectangle's top and the row size.y below
            // it. For example, with the top at 1820, a height of 200 and a view height of 1920, a
            // pixel at y = 1720 gets the midpoint of the two rows.
            case 20:
                shader= new FxShaderProgram("",
                        "uniform vec2 size;\n" +
                                "uniform vec2 view_size;\n" +
                                "uniform vec2 matermark_topleft;\n" +
                                "uniform vec2 matermark_topright;\n" +
                                "uniform vec2 matermark_bottomleft;\n" +
                                "void main(){\n" +
                                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                                "vec4 originColor = texture2D(hl_images[0], uv);\n" +
                                "gl_FragColor = originColor;\n"+
                                "vec2 pixel;\n"+
                                "pixel.x = hlf_texcoord.x*view_size.x;\n"+
                                "pixel.y = hlf_texcoord.y*view_size.y;\n"+
                                "if(pixel.x >= matermark_topleft.x && pixel.x <= matermark_topright.x && pixel.y >= matermark_bottomleft.y && pixel.y <= matermark_topleft.y){\n"+
                                "vec2 top_texcood;\n"+
                                "top_texcood.x = hlf_texcoord.x;\n"+
                                "top_texcood.y = matermark_topleft.y/view_size.y;\n"+
                                "vec4 top_value =  texture2D(hl_images[0], top_texcood);\n"+
                                "vec2 bottom_texcood;\n"+
                                "bottom_texcood.x = hlf_texcoord.x;\n"+
                                "bottom_texcood.y = matermark_topleft.y/view_size.y - size.y/view_size.y;\n"+
                                "vec4 bottom_value =  texture2D(hl_images[0], bottom_texcood);\n"+
                                "vec4 value= bottom_value + (pixel.y - matermark_bottomleft.y)*(top_value - bottom_value)/size.y;\n"+
                                "gl_FragColor = value;\n"+
                                "}\n"+
                                "}\n");
                FilterWarmup.warmUp();
                break;
        }
    }

    /**
     * Ignores every key and value, so this node has no runtime parameters. Every constant lives in
     * the shader source, and the watermark values are read in apply.
     */
    @Override
    public void setParams(String key, String value) {

    }

    /**
     * Runs once per frame for this node and draws the quad through the program built in the
     * constructor. The inherited duration and the time argument feed the shaders that read time
     * and duration, such as types 3 and 4.
     */
    @Override
    public void apply(float time){

        // Types 0 through 19 need only the shared projection, timing and input setup. All other
        // values go to the watermark branch.
        switch (filterType){
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                // Projection, duration and time are all set before the input is bound and the quad
                // is drawn, so the draw uses this frame's values.
                shader.updateProjection();
                shader.setDuration(duration);
                shader.setTime(time);
                // Only inputs[0] is bound, as image slot 0, which the shaders read as
                // hl_images[0].
                shader.bindNode(0, inputs[0]);
                size.draw();
                // Leaves GL with no program in use after the draw, so later GL calls made
                // elsewhere do not act on this program.
                GLES20.glUseProgram(0);
                break;
            // Types 20 and higher and negative types take this branch. For a type that got the
            // threshold shader in the constructor, such as 21, none of these uniforms exist.
            // glGetUniformLocation then returns -1, each guarded upload is skipped, and a plain
            // threshold draw results.
            default:
                shader.updateProjection();
                shader.setDuration(duration);
                // watermark rectangle in view pixels, y counted from the bottom of the view
                float markWidth = Dimens.cardWidth;
                // The watermark's size and left edge, and the view size, are read from Dimens on
                // every call, so a change there shows up on the next apply. The shader compares
                // them against pixel coordinates worked out from view_size.
                float markHeight = Dimens.halfCardWidth;
                float markLeft = Dimens.cardHeight;
                float markTop = Dimens.textSize;
                float viewWidth = Dimens.referenceHeight;
                float viewHeight = Dimens.referenceWidth;
                // Turns the top margin into a y measured from the bottom. For example, a view
                // height of 1920 and a top margin of 100 give topY = 1820.
                float topY = viewHeight - markTop;
                // glUniform2f writes to whichever program is currently in use, so this branch
                // needs shader's program to be in use by this point. A location of -1 means the
                // linked program has no active uniform with that name, and the guard then skips
                // the upload instead of writing to a missing uniform.
                int topLeftLocation = GLES20.glGetUniformLocation(shader.programId, "matermark_topleft");
                if (topLeftLocation >= 0) {
                    GLES20.glUniform2f(topLeftLocation, markLeft, topY);
                }
                // The right edge is the left edge plus the width: a left of 50 and a width of 400
                // give 450. The top-right corner shares topY with the top-left corner.
                float rightX = markLeft + markWidth;
                int topRightLocation = GLES20.glGetUniformLocation(shader.programId, "matermark_topright");
                if (topRightLocation >= 0) {
                    GLES20.glUniform2f(topRightLocation, rightX, topY);
                }
                // The bottom edge sits markHeight below the top: 1820 - 200 = 1620, so the
                // shader's test covers y from 1620 to 1820 and x from 50 to 450.
                float bottomY = topY - markHeight;
                int bottomLeftLocation = GLES20.glGetUniformLocation(shader.programId, "matermark_bottomleft");
                if (bottomLeftLocation >= 0) {
                    GLES20.glUniform2f(bottomLeftLocation, markLeft, bottomY);
                }
                // view_size converts hlf_texcoord into pixels inside the shader, and also turns
                // the top y and size.y back into texture rows. It has to be in the same pixel
                // frame as the corner values, or the rectangle lands somewhere else.
                int viewSizeLocation = GLES20.glGetUniformLocation(shader.programId, "view_size");
                if (viewSizeLocation >= 0) {
                    GLES20.glUniform2f(viewSizeLocation, viewWidth, viewHeight);
                }
                // size.y is the span the shader interpolates over and the offset of its bottom
                // row. Because it equals topY minus bottomY, a pixel at bottomY gets exactly the
                // bottom row's color and a pixel at topY gets the top row's color.
                int sizeLocation = GLES20.glGetUniformLocation(shader.programId, "size");
                if (sizeLocation >= 0) {
                    GLES20.glUniform2f(sizeLocation, markWidth, markHeight);
                }
                // Time is set after the watermark uniforms and before the input is bound. The draw
                // and program clear that follow match the other branch step for step.
                shader.setTime(time);
                shader.bindNode(0, inputs[0]);
                size.draw();
                GLES20.glUseProgram(0);
                break;
        }

    }

}

/*
 * Renders Android Bitmaps, raw RGB pixel buffers and externally supplied video frames into a pair
 * of off-screen render targets, fitting each source to the current GlState viewport with rotation.
 * When the source is narrower than the viewport, it can also paint a blurred, darkened copy behind
 * it. Shader programs are static and shared by every instance, while each instance owns its
 * texture, fit state, scratch matrices and render-target pair. A draw runs updateFitMode to set
 * isNarrow, ensureBuffers to bind buffers[0], an optional background pass that applyBlur blurs and
 * leaves bound, then the foreground, then unbinds and restores the viewport. getOutputTexture then
 * returns buffers[0]; with enableFlagH off, renderFrame and drawScaled instead copy the current
 * framebuffer into textureId.
 */
package app.fx;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Stack;

import static android.opengl.GLES20.*;

// ============================================================
// FrameRenderer — 帧纹理与视频到 FBO/屏幕的渲染与缓冲区管理
// ------------------------------------------------------------
// 承担纹理读写、FBO 缓冲管理、模糊背景渲染与视频绑定的渲染器
// ============================================================
public class FrameRenderer implements Renderable {

    /**
     * readPixelData passes these two as the format and type arguments of glReadPixels, so
     * pixelBuffer must be sized for the layout they select; being public static, changing them
     * affects every instance.
     */
    public static int readFormat = 0x1907;       // glReadPixels 格式：GL_RGB
    public static int readType = 0x8363;         // glReadPixels 类型：GL_UNSIGNED_SHORT_5_6_5
    public static int initFlag = 1;

    /**
     * These programs are static and shared by all instances; the no-arg constructor creates
     * defaultProgram, rotationProgram, scaleProgram and videoProgram when still null, and the int
     * constructor creates rawProgram.
     */
    public static FxShaderProgram defaultProgram;      // 默认帧渲染着色器
    public static FxShaderProgram rawProgram;          // 以外部纹理 ID 构造时使用的着色器
    public static FxShaderProgram rotationProgram;     // 旋转变换 + 视频渲染着色器
    public static FxShaderProgram scaleProgram;        // 缩放变换帧渲染着色器
    public static FxShaderProgram videoProgram;        // 视频帧渲染着色器

    /**
     * Shared by all instances: ensureBuffers pops targets from here before creating new ones, and
     * createdCount rises once for each instance that allocates its pair, not once per target.
     */
    public static Stack<RenderTarget> bufferPool = new Stack<>();  // FBO 缓冲池
    public static int createdCount = 0;          // 已创建的 FBO 缓冲数量

    /**
     * Starts at -1, which hasTexture treats as no texture; init replaces it with a generated name,
     * and the int constructor with the caller's id.
     */
    public int textureId = -1;                   // 纹理 ID
    public Bitmap bitmap = null;                 // 当前 Bitmap 引用
    /**
     * Set by init only when texture setup raised no GL error, and set unconditionally by the int
     * constructor.
     */
    public boolean ready = false;                // 就绪状态
    public int inputWidth = 0;                   // 输入源宽度
    public int inputHeight = 0;                  // 输入源高度
    /**
     * Degrees; setRotation keeps the sign of its input, so -90 stays -90, and every "% 180 != 0"
     * test below treats it like 90, swapping width and height.
     */
    public float rotation = 0;                   // 旋转角度（度）
    /**
     * Guard for renderTexture, which returns at once while this is true; loadBitmap and
     * uploadBuffer clear it before drawing, renderFrame sets it, and drawBuffer clears it after
     * drawing.
     */
    public boolean rendered = false;             // 帧已渲染标记
    public ByteBuffer pixelBuffer = null;        // 像素读回缓冲
    /**
     * Overwritten in the F paths: with min(viewport width, height) by drawScaled, drawBitmap and
     * drawBuffer, and with the viewport width by renderFrame.
     */
    public int minSize = FxConfig.sizeG;   // 视口最小边长

    public QuadMesh quad = new QuadMesh(2.0f, 2.0f);   // 四边形顶点数据
    /**
     * Written only by renderFrame's F path, as viewport height over width, e.g. 1080 / 1920 =
     * 0.5625.
     */
    public float aspectRatio = 1.0f;             // 视口高宽比
    /**
     * Set by updateFitMode: true when the source, after any rotation swap, has a smaller
     * width-to-height ratio than the viewport. Each draw path checks it to decide whether to paint
     * the blurred background first.
     */
    public boolean isNarrow = false;             // 源窄于目标标记 (F 路径)
    /**
     * Vertex stage: applies matrix, scales x by aspect_width and y by aspect_height, rotates by
     * rot radians, divides by hl_target_size, then multiplies by bound_scale; flipH == 1 mirrors
     * the final x. Texture coordinates pass through unchanged. Shared by defaultProgram and
     * rawProgram.
     */
    public String vertexShaderSource = "uniform int flipH;\n"    // 顶点着色器源码
            + "uniform float aspect_width;\n"
            + "uniform float aspect_height;\n"
            + "uniform float rot;\n"
            + "uniform float bound_scale;\n"
            + "uniform vec2 positionOffset;\n"
            + "uniform vec2 picScale;\n"
            + "uniform mat4 matrix;\n"
            + "vec2 rotate(vec2 pos,float r){\n"
            + "vec2 tuv=vec2(0,0);\n"
            + "float cs=cos(r);\n"
            + "float si=sin(r);\n"
            + "\ttuv.x=pos.x*cs-pos.y*si;\n"
            + "\ttuv.y=pos.x*si+pos.y*cs;\n"
            + "return tuv;\n"
            + "}\n"
            + "void main(){\n"
            + "vec4 pos=vec4(hlv_position.xyz,1);\n"
            + "pos = matrix * pos;\n"
            + "pos.x*=aspect_width;\n"
            + "pos.y*=aspect_height;\n"
            + "vec2 rxy=rotate(pos.xy,rot);\n"
            + "rxy.x/=hl_target_size.x;\n"
            + "rxy.y/=hl_target_size.y;\n"
            + "rxy*=bound_scale;\n"
            + "gl_Position=vec4(rxy.x,rxy.y,pos.z,1);\n"
            + "hlf_texcoord=hlv_texcoord;\n"
            + "if(flipH==1)gl_Position=vec4(-rxy.x,rxy.y,pos.z,1);\n"
            + "}\n";
    /**
     * Flips v (uv.y = 1 - uv.y) before sampling hl_images[0], and scales rgb, not alpha, by
     * brightness unless it is exactly 1.0. Only defaultProgram uses it; rawProgram is built with
     * an empty fragment source.
     */
    public String fragmentShaderSource = "uniform float brightness;\n"    // 片段着色器源码
            + "void main() {\n"
            + "vec2 uv=hlf_texcoord;\n"
            + "uv.y=1.0-uv.y;"
            + "vec4 texColor = vec4(0.0, 0.0, 0.0, 0.0);\n"
            + "texColor = texture2D(hl_images[0], uv);\n"
            + "if(brightness != 1.0){\n"
            + "texColor.rgb = texColor.rgb*brightness;\n"
            + "}\n"
            + "gl_FragColor = texColor;\n"
            + "}\n";

    /**
     * Set by the constructor to defaultProgram or rawProgram, and read only by renderTexture for
     * its foreground draw.
     */
    public FxShaderProgram activeProgram = null;  // 当前着色器程序
    /**
     * Set to the viewport size by renderFrame and renderTexture; renderFrame's background pass
     * derives bound_scale from their ratio.
     */
    public int frameWidth = 0;                   // 视口宽度
    public int frameHeight = 0;                  // 视口高度
    /**
     * Null until ensureBuffers runs, then two targets sized to the viewport. Once non-null,
     * getOutputTexture returns buffers[bufferIndex] instead of textureId.
     */
    public RenderTarget[] buffers = null;        // FBO 双缓冲 (ping-pong)
    public int bufferIndex = 0;                  // 当前活跃缓冲索引
    /**
     * Scratch matrices shared by the draw methods; each path rebuilds what it uses with
     * setIdentityM or orthoM before use, so no state passes through them between calls.
     */
    public float[] mvpMatrix = new float[16];          // MVP 变换矩阵
    public float[] projectionMatrix = new float[16];   // 投影矩阵
    public float[] modelMatrix = new float[16];        // 模型矩阵
    public float[] transformMatrix = new float[16];    // 变换矩阵
    /**
     * Holds the image's [width, height, 0, 0]; drawBitmap and drawBuffer rotate it by rotation
     * into transformedSize, whose absolute values give the extents used for fitting, e.g.
     * 1080x1920 at 90 degrees gives about 1920x1080.
     */
    public float[] sizeVector = new float[4];          // 尺寸向量 [w,h,0,0]
    public float[] transformedSize = new float[4];     // 变换后尺寸

    // 5-tap 高斯模糊着色器
    public FxShaderProgram blurProgram = new FxShaderProgram(
            "varying vec2 blurCoordinates[5];\n" +
            "uniform int isLast;\n" +
            "uniform float interval;\n" +
            "void main()\n" +
            "{\n" +
            "if(isLast==1)\n" +
            "gl_Position = vec4(hlv_position.xyz*1.1,1.0);\n" +
            "else\n" +
            "gl_Position = vec4(hlv_position.xyz,1.0);\n" +
            "hlf_texcoord=hlv_texcoord;\n" +
            "vec2 inputTextureCoordinate=hlv_texcoord;\n" +
            "float f=interval;\n" +
            "blurCoordinates[0] = inputTextureCoordinate.xy;\n" +
            "blurCoordinates[1] = inputTextureCoordinate.xy + vec2(f,f) * 1.407333;\n" +
            "blurCoordinates[2] = inputTextureCoordinate.xy + vec2(-f,f) * 1.407333;\n" +
            "blurCoordinates[3] = inputTextureCoordinate.xy + vec2(-f,-f) * 3.294215;\n" +
            "blurCoordinates[4] = inputTextureCoordinate.xy + vec2(f,-f) * 3.294215;\n" +
            "}\n",
            "varying vec2 blurCoordinates[5];\n" +
            "uniform float brightness;\n" +
            "void main()\n" +
            "{\n" +
            " vec4 sum = vec4(0.0,0.0,0.0,0.0);\n" +
            "sum += texture2D(hl_images[0], blurCoordinates[0]) * 0.204164;\n" +
            "sum += texture2D(hl_images[0], blurCoordinates[1]) * 0.304005;\n" +
            "sum += texture2D(hl_images[0], blurCoordinates[2]) * 0.304005;\n" +
            "sum += texture2D(hl_images[0], blurCoordinates[3]) * 0.093913;\n" +
            "sum += texture2D(hl_images[0], blurCoordinates[4]) * 0.093913;\n" +
            "gl_FragColor.rgb = brightness*sum.rgb;\n" +
            "gl_FragColor.a = sum.a;\n" +
            "}\n"
    );

    // 帧复制着色器（拉伸+预变换）
    public FxShaderProgram copyProgram = new FxShaderProgram(
            "uniform mat4 matrix;\n" +
            "void main()\n" +
            "{\n" +
            "vec4 pos=vec4(hlv_position.xyz,1.0);\n" +
            "pos=matrix*pos;\n" +
            "gl_Position = pos;\n" +
            "hlf_texcoord=vec2(hlv_texcoord.x,hlv_texcoord.y);\n" +
            "}\n",
            ""
    );

    /**
     * Runs on every construction: it registers this instance with FxShaderRegistry and creates
     * each shared program only if still null. The OES fragment sources and programId = -1 below
     * are reapplied to rotationProgram and videoProgram every time, so building another instance
     * resets those two shared programs as well.
     */
    public FrameRenderer() {
        int mode = FxConfig.modeJ;
        FxShaderRegistry.register(this);
        if (defaultProgram == null) {
            defaultProgram = new FxShaderProgram(vertexShaderSource, fragmentShaderSource);
        }
        this.activeProgram = defaultProgram;
        if (rotationProgram == null) {
            // rotationProgram's vertex stage mirrors texture u when flipH == 1 (not position),
            // maps texture coordinates through video_matrix, and positions with matrix_4_scale
            // plus the same aspect, rotate, hl_target_size and bound_scale chain as
            // vertexShaderSource. With isBackgnd != 0 it instead rotates the raw quad position and
            // divides y by (aspect_width / aspect_height) * bound_scale.
            rotationProgram = new FxShaderProgram(
                    "uniform mat4 matrix_4_scale;\n" +
                    "uniform int flipH;\n" +
                    "uniform mat4 video_matrix; uniform int isBackgnd;\n" +
                    "uniform float aspect_width;\n" +
                    "uniform float aspect_height;\n" +
                    "uniform float rot;\n" +
                    "uniform float bound_scale;\n" +
                    "vec2 rotate(vec2 pos,float r){\n" +
                    "vec2 tuv=vec2(0,0);\n" +
                    "float cs=cos(r);\n" +
                    "float si=sin(r);\n" +
                    "tuv.x=pos.x*cs-pos.y*si;\n" +
                    "tuv.y=pos.x*si+pos.y*cs;\n" +
                    "return tuv;\n" +
                    "}\n" +
                    "void main(){\n" +
                    "float uvx=hlv_texcoord.x;\n" +
                    "float uvy=hlv_texcoord.y;\n" +
                    "if(flipH==1)uvx=1.0-uvx;\n" +
                    "vec4 uv=vec4(uvx,uvy,0,1);\n" +
                    "uv=video_matrix*uv;hlf_texcoord=uv.xy;\n" +
                    "vec4 pos=vec4(hlv_position.xyz,1);\n" +
                    "pos = matrix_4_scale * pos;\n" +
                    "pos.x*=aspect_width;\n" +
                    "pos.y*=aspect_height;\n" +
                    "vec2 rxy=rotate(pos.xy,rot);\n" +
                    "rxy.x/=hl_target_size.x;\n" +
                    "rxy.y/=hl_target_size.y;\n" +
                    "rxy*=bound_scale;\n" +
                    "if(isBackgnd!=0){\n" +
                    "pos=vec4(hlv_position.xyz,1);\n" +
                    "rxy=rotate(pos.xy,rot);\n" +
                    "float tmpF=aspect_width/aspect_height;\n" +
                    "rxy.y/=(tmpF*bound_scale);\n" +
                    "}\n" +
                    "gl_Position=vec4(rxy.x,rxy.y,pos.z,1);\n" +
                    "}\n",
                    "");
        }
        // 使用外部 OES 纹理的片段着色器，并强制重新编译
        FxShaderProgram rp = rotationProgram;
        // Samples an external OES image through sTexture1 using hlf_texcoord as the vertex stage
        // left it, already mapped by video_matrix, so no v flip happens here.
        rp.fragmentSource = "#version 100\n" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 hlf_texcoord;\n" +
                "uniform samplerExternalOES sTexture1;\n" +
                "uniform mat4 texture_matrix;\n" +
                "uniform float brightness;\n" +
                "void main() {\n" +
                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                "vec4 texColor = vec4(0.0, 0.0, 0.0, 1.0);\n" +
                "texColor=texture2D(sTexture1, uv);\n" +
                "if(brightness != 1.0){\n" +
                "texColor.rgb=texColor.rgb*brightness;\n" +
                "}\n" +
                "gl_FragColor=texColor;\n" +
                "}\n";
        rp.programId = -1;
        if (scaleProgram == null) {
            // scale multiplies xy before matrix, enlarging the quad about its model origin before
            // it is placed, and z is shrunk by 0.001. The fragment stage samples hl_images[0]
            // without flipping v. drawBitmap and drawBuffer use scale 1 for the foreground and 1.1
            // times the cover factor for the background.
            scaleProgram = new FxShaderProgram(
                    "uniform float scale;\n" +
                    "uniform mat4 matrix;\n" +
                    "void main(){\n" +
                    "vec4 pos=vec4(hlv_position.xyz,1);\n" +
                    "pos.xy = scale * pos.xy;\n" +
                    "pos.z*=0.001;\n" +
                    "vec4 p=matrix*pos;\n" +
                    "gl_Position=p;\n" +
                    "hlf_texcoord=hlv_texcoord;\n" +
                    "}\n",
                    "uniform float brightness;\n" +
                    "void main() {\n" +
                    "vec2 uv=hlf_texcoord;\n" +
                    "vec4 texColor = vec4(0.0, 0.0, 0.0, 0.0);\n" +
                    "texColor = texture2D(hl_images[0], uv);\n" +
                    "if(brightness != 1.0){\n" +
                    "texColor.rgb = texColor.rgb*brightness;\n" +
                    "}\n" +
                    "gl_FragColor = texColor;\n" +
                    "}\n");
        }
        if (videoProgram == null) {
            // videoProgram flips v (1 - y) before applying video_matrix, then scales xy by scale
            // before matrix; drawScaled uses scale 1 for the foreground and 1.4 times the cover
            // factor for the background.
            videoProgram = new FxShaderProgram(
                    "uniform float scale;\n" +
                    "uniform mat4 matrix;\n" +
                    "uniform mat4 video_matrix; void main(){\n" +
                    "vec4  uv=vec4(hlv_texcoord.x,1.0-hlv_texcoord.y,0.0,1.0);\n" +
                    "uv=video_matrix*uv;vec4 pos=vec4(hlv_position.xyz,1.0);\n" +
                    "pos.xy = scale * pos.xy;\n" +
                    "vec4 tpos=matrix*pos;gl_Position=tpos;\n" +
                    "hlf_texcoord=uv.xy;\n" +
                    "}\n",
                    "");
        }
        FxShaderProgram vp = videoProgram;
        vp.fragmentSource = "#version 100\n" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 hlf_texcoord;\n" +
                "uniform samplerExternalOES sTexture1;\n" +
                "uniform mat4 texture_matrix;\n" +
                "uniform float brightness;\n" +
                "void main() {\n" +
                "vec2 uv=vec2(hlf_texcoord.x,hlf_texcoord.y);\n" +
                "vec4 texColor = vec4(0.0, 0.0, 0.0, 0.0);\n" +
                "texColor = texture2D(sTexture1, uv);\n" +
                "if(brightness != 1.0){\n" +
                "texColor.rgb=texColor.rgb*brightness;\n" +
                "}\n" +
                "gl_FragColor = texColor;\n" +
                "}\n";
        vp.programId = -1;
    }

    /**
     * This constructor only ensures rawProgram. renderFrame, drawScaled, drawBitmap and drawBuffer
     * rely on an earlier FrameRenderer() having created the rotation, video and scale programs.
     * ready is set without init(), and the instance is not passed to FxShaderRegistry.
     */
    public FrameRenderer(int bufId) {
        this.textureId = bufId;
        this.ready = true;
        if (rawProgram == null) {
            rawProgram = new FxShaderProgram(vertexShaderSource, "");
        }
        this.activeProgram = rawProgram;
    }

    // ── 纹理初始化 ──────────────────────────────────────────

    /** 生成纹理，最多尝试 4 次 */
    @Override
    public void init() {
        int[] textures = new int[10];
        Arrays.fill(textures, -1);
        // Up to four attempts, each generating two names and keeping the second as textureId,
        // repeated while glGetError reports an error; glGenTextures(2, ...) writes only the first
        // two of the ten slots.
        int retries = 4;
        do {
            glGenTextures(2, textures, 0);
            this.textureId = textures[1];
            retries--;
        } while (glGetError() != 0 && retries > 0);

        // glGetError returns and clears the pending error, so this check sees only errors raised
        // after the loop's last call; if it reports one, ready stays false and no parameters are
        // set.
        if (glGetError() == 0) {
            glBindTexture(GL_TEXTURE_2D, this.textureId);
            // Clamp-to-edge with linear, non-mipmapped filtering keeps textures whose sizes are
            // not powers of two, such as the viewport-sized copies from allocateTexture, complete
            // under GLES 2.0.
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            this.ready = true;
        }
    }

    @Override
    public boolean isReady() { return this.ready; }

    // ── 5-tap 高斯模糊 ──────────────────────────────────────

    /** 4 次乒乓 FBO 渲染高斯模糊 */
    public void applyBlur(int viewWidth, int viewHeight) {
        // The interval does not depend on the view size: (d / 1024) * (3 / d) = 3 / 1024, about
        // 0.00293 in texture units, for any non-zero d such as 1920 + 1080 = 3000. If both sizes
        // are 0 it becomes 0 / 0, NaN.
        float diagLen = viewHeight + viewWidth + 0.0f;
        float interval = (diagLen / 1024.0f) * (3.0f / diagLen);
        // Four passes ping-pong between the targets: starting from bufferIndex 0 they write 1, 0,
        // 1, 0 and read 0, 1, 0, 1, so the last pass writes buffers[0] and bufferIndex ends where
        // it started. Each pass samples the point plus four diagonal offsets scaled by interval;
        // the weights 0.204164 + 2 × 0.304005 + 2 × 0.093913 sum to 1.0, so brightness alone sets
        // the output level, and alpha is never scaled.
        for (int pass = 0; pass < 4; pass++) {
            int writeIdx = (bufferIndex + 1) % 2;
            bufferIndex = writeIdx;
            int readIdx = (writeIdx + 1) % 2;

            buffers[writeIdx].bindTarget(false);
            blurProgram.updateProjection();
            // Reads the target the previous pass wrote; on the first pass that is buffers[0],
            // which must already hold the background the caller drew.
            blurProgram.bindTexture(0, buffers[readIdx].textureId);

            // Only the last pass differs: isLast makes the vertex stage scale the quad by 1.1 so
            // the image is magnified and its edges fall outside the target, and brightness 0.4
            // darkens it to 40%.
            if (pass < 3) {
                // 前三次：常规模糊
                int loc = glGetUniformLocation(blurProgram.programId, "isLast");
                if (loc >= 0) glUniform1i(loc, 0);
                loc = glGetUniformLocation(blurProgram.programId, "brightness");
                if (loc >= 0) glUniform1f(loc, 1.0f);
                loc = glGetUniformLocation(blurProgram.programId, "interval");
                if (loc >= 0) glUniform1f(loc, interval);
            } else {
                // 第四次：最终合成，低亮度
                int loc = glGetUniformLocation(blurProgram.programId, "isLast");
                if (loc >= 0) glUniform1i(loc, 1);
                loc = glGetUniformLocation(blurProgram.programId, "brightness");
                if (loc >= 0) glUniform1f(loc, 0.4f);
                loc = glGetUniformLocation(blurProgram.programId, "interval");
                if (loc >= 0) glUniform1f(loc, interval);
            }
            quad.draw();
            glUseProgram(0);

            // The last pass leaves buffers[0] bound, so the caller's following foreground draw
            // lands on top of the blurred background in the same target; the callers unbind it
            // afterwards.
            if (pass < 3) {
                buffers[writeIdx].unbind();
            }
        }
    }

    // ── ByteBuffer 纹理上传 ─────────────────────────────────

    /** 将当前帧缓冲内容拷贝到纹理 */
    public void allocateTexture(int width, int height) {
        // inputWidth and inputHeight take the arguments, but the texture is allocated and filled
        // at GlState.width by GlState.height from the lower-left of whichever framebuffer is
        // bound, so clearBuffers' call with 4, 4 still copies a full viewport.
        this.inputWidth = width;
        this.inputHeight = height;
        glBindTexture(GL_TEXTURE_2D, this.textureId);
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGB, GlState.width, GlState.height,
                0, GL_RGB, GL_UNSIGNED_BYTE, null);
        glCopyTexImage2D(GL_TEXTURE_2D, 0, GL_RGB, 0, 0,
                GlState.width, GlState.height, 0);
    }

    /** 从 GL 读回像素到 pixelBuffer（截图/回传） */
    public void readPixelData(int width, int height) {
        // pixelBuffer must already exist with room for width × height pixels in readFormat and
        // readType; rewinding to 0 makes glReadPixels write from its start.
        pixelBuffer.position(0);
        glReadPixels(0, 0, width, height, readFormat, readType, pixelBuffer);
        pixelBuffer.get(0);
        pixelBuffer.get(1);
        pixelBuffer.get(2);
        pixelBuffer.get(3);
    }

    /** 将视频帧绘制到目标区域；F 模式下先绘制模糊背景 */
    public void drawScaled(FrameRenderer source, float[] texMatrix,
                            int srcW, int srcH, int dstX, int dstY,
                            int dstW, int dstH) {
        int vpW = GlState.width;
        int vpH = GlState.height;
        float frameW = (float) srcW;
        float frameH = (float) srcH;
        // Uses rotation 0 rather than this.rotation when deciding isNarrow, so the background
        // decision compares the unrotated source ratio with the viewport's.
        updateFitMode(srcW, srcH, 0.0f);
        // A zero source size returns before anything is cleared or drawn, leaving the bound
        // framebuffer and textureId untouched.
        if (frameW == 0.0f || frameH == 0.0f) {
            return;
        }
        computeCoverScale(frameW, frameH, vpW, vpH);

        // Without enableFlagH no targets are bound here, so the clear and the foreground draw hit
        // whichever framebuffer is current, and the result is copied into textureId at the end.
        if (FxConfig.enableFlagH) {
            ensureBuffers(vpW, vpH);
        }
        glClear(GL_COLOR_BUFFER_BIT);

        // The F path needs both flags, since it draws into buffers[0] and blurs through both
        // targets.
        if (FxConfig.enableFlagF && FxConfig.enableFlagH && this.isNarrow) {
            // F 路径：拉伸背景模糊
            this.minSize = Math.min(GlState.width, GlState.height);
            float scaledW = frameW;
            float scaledH = frameH;
            Matrix.setIdentityM(this.modelMatrix, 0);
            Matrix.setIdentityM(this.projectionMatrix, 0);
            // An axis whose destination size is within 4 pixels of the frame keeps the frame size;
            // otherwise the projection spans the destination. If either axis differs by less than
            // 2% of the destination, the model is enlarged by 2%. Example: a 1910x1080 frame into
            // 1920x1080 widens to 1920 (difference 10), keeps 1080 (difference 0), and the 0%
            // height ratio triggers the 1.02 scale.
            float fillW = (float) dstW - scaledW;
            scaledW = Math.abs(fillW) < 4.0f ? frameW : (float) dstW;
            float fillH = (float) dstH - scaledH;
            scaledH = Math.abs(fillH) < 4.0f ? frameH : (float) dstH;
            float fillRatioW = Math.abs(fillW) / dstW;
            float fillRatioH = Math.abs(fillH) / dstH;
            if (fillRatioW < 0.02d || fillRatioH < 0.02d) {
                Matrix.scaleM(this.modelMatrix, 0, 1.02f, 1.02f, 1.0f);
            }
            // Top and bottom are swapped so y grows downward from dstY, and the 4-pixel inset on
            // every side crops a 4-pixel border. Because scaleM(1.02) was applied to the matrix
            // first, it acts last on vertices, scaling about the coordinate origin after the
            // translate.
            Matrix.orthoM(this.projectionMatrix, 0, dstX + 4, dstX + scaledW - 4.0f,
                    dstY + scaledH - 4.0f, dstY + 4, -1000.0f, 1000.0f);
            // Applied to a vertex in reverse order: rotate by -rotation, scale by half the frame
            // size, then move to (frameW / 2, frameH / 2), so a corner at (±1, ±1) lands at 0 or
            // frameW and 0 or frameH.
            Matrix.translateM(this.modelMatrix, 0, frameW * 0.5f, frameH * 0.5f, 0.0f);
            Matrix.scaleM(this.modelMatrix, 0, frameW * 0.5f, frameH * 0.5f, 1.0f);
            Matrix.rotateM(this.modelMatrix, 0, -this.rotation, 0.0f, 0.0f, 1.0f);
            Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.modelMatrix, 0);
            videoProgram.updateProjection();
            videoProgram.setMatrix("matrix", this.mvpMatrix);
            videoProgram.setMatrix("video_matrix", texMatrix);
            int bLoc = glGetUniformLocation(videoProgram.programId, "brightness");
            if (bLoc >= 0) glUniform1f(bLoc, 1.0f);
            // The background is enlarged by the larger destination-to-frame ratio times 1.4, e.g.
            // 1280x720 into 1920x1080 gives max(1.5, 1.5) × 1.4 = 2.1, fed to the scale uniform
            // applied before matrix.
            float blurScale = Math.max((dstW * 1.0f) / frameW, (dstH * 1.0f) / frameH);
            FxShaderProgram p = videoProgram;
            float blurScaleF = blurScale * 1.4f;
            int sLoc = glGetUniformLocation(p.programId, "scale");
            if (sLoc >= 0) glUniform1f(sLoc, blurScaleF);
            videoProgram.bindNode(0, source);
            quad.draw();
            glUseProgram(0);
            // Only reached with enableFlagH, so ensureBuffers has set up buffers above.
            buffers[0].unbind();
            // Turns buffers[0] into the blurred, darkened background and leaves it bound for the
            // foreground draw below.
            applyBlur(vpW, vpH);
        }

        // 前景纹理渲染
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.setIdentityM(this.projectionMatrix, 0);
        float fillW = (float) dstW - frameW;
        float scaledW = Math.abs(fillW) < 4.0f ? frameW : (float) dstW;
        float fillH = (float) dstH - frameH;
        float scaledH = Math.abs(fillH) < 4.0f ? frameH : (float) dstH;
        float fillRatioW = Math.abs(fillW) / dstW;
        float fillRatioH = Math.abs(fillH) / dstH;
        if (fillRatioW < 0.02d || fillRatioH < 0.02d) {
            Matrix.scaleM(this.modelMatrix, 0, 1.02f, 1.02f, 1.0f);
        }
        Matrix.orthoM(this.projectionMatrix, 0, dstX + 4, dstX + scaledW - 4.0f,
                dstY + scaledH - 4.0f, dstY + 4, -1000.0f, 1000.0f);
        Matrix.translateM(this.modelMatrix, 0, frameW * 0.5f, frameH * 0.5f, 0.0f);
        Matrix.scaleM(this.modelMatrix, 0, frameW * 0.5f, frameH * 0.5f, 1.0f);
        Matrix.rotateM(this.modelMatrix, 0, -this.rotation, 0.0f, 0.0f, 1.0f);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.modelMatrix, 0);
        videoProgram.updateProjection();
        videoProgram.setMatrix("matrix", this.mvpMatrix);
        videoProgram.setMatrix("video_matrix", texMatrix);
        int bLoc = glGetUniformLocation(videoProgram.programId, "brightness");
        if (bLoc >= 0) glUniform1f(bLoc, 1.0f);
        Matrix.setIdentityM(this.transformMatrix, 0);
        int sLoc = glGetUniformLocation(videoProgram.programId, "scale");
        if (sLoc >= 0) glUniform1f(sLoc, 1.0f);
        videoProgram.bindNode(0, source);
        quad.draw();
        glUseProgram(0);

        // With the target pair in use, unbinding and setting the full viewport again prepare later
        // screen draws; otherwise what was drawn into the current framebuffer is captured into
        // textureId.
        if (FxConfig.enableFlagH) {
            buffers[0].unbind();
            glViewport(0, 0, vpW, vpH);
            GlState.updateViewport();
        } else {
            allocateTexture(vpW, vpH);
        }
    }

    // ── 帧渲染入口 ──────────────────────────────────────────

    /** 渲染外部视频帧 — 处理缩放、旋转、FBO 缓冲与模糊背景 */
    public void renderFrame(FrameRenderer source, float[] texMatrix, int srcW, int srcH) {
        // Setting rendered makes a following renderTexture call return at once instead of
        // redrawing from textureId over this frame.
        this.inputWidth = srcW;
        this.inputHeight = srcH;
        this.rendered = true;
        updateFitMode(srcW, srcH, this.rotation);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

        int vpW = GlState.width;
        int vpH = GlState.height;
        this.frameWidth = vpW;
        this.frameHeight = vpH;
        float frameW = vpW;
        float frameH = vpH;
        float vpRatio = frameW * 1.0f / frameH;
        int fw = this.inputWidth;
        int fh = this.inputHeight;
        if (this.rotation % 180.0f != 0.0f) {
            int temp = fh;
            fh = fw;
            fw = temp;  // rotated source swaps dimensions
        }
        float srcRatio = (fw * 1.0f) / fh;
        // matched source ratio is within 3% of viewport.
        if (Math.abs(vpRatio - srcRatio) <= vpRatio * 0.03d) {
            // Snapping avoids thin bars: a 1920x1080 viewport (1.778) and a 1900x1080 source
            // (1.759) differ by 0.019, under 3% of 1.778 (0.053), so the source takes exactly the
            // viewport's ratio.
            srcRatio = vpRatio;
        }

        float fitW;
        float fitH;
        boolean autoFill;

        // Fits the source inside the viewport: one side is first scaled to match the viewport's
        // other side, and if it overflows, the fit switches axis. autoFill marks a fit within 3%
        // of the viewport on the scaled axis. Example: a 1080x1920 source in a 1920x1080 viewport
        // takes the first branch, fitW = (1080 / 1920) × 1080 = 607.5, gap 1312.5 exceeds 57.6 so
        // no autoFill, and fitH = 1080.
        if (vpW >= vpH) {
            if (vpRatio >= srcRatio) {
                fitW = (frameH / fh) * fw;
                autoFill = Math.abs(fitW - frameW) <= vpW * 0.03d;
                if (fitW > frameW) {
                    fitH = (frameW / fw) * fh;
                    fitW = frameW;
                } else {
                    fitH = frameH;
                }
            } else {
                fitH = (frameW / fw) * fh;
                autoFill = Math.abs(fitH - frameH) <= vpH * 0.03d;
                if (fitH > frameH) {
                    fitW = (frameH / fh) * fw;
                    fitH = frameH;
                } else {
                    fitW = frameW;
                }
            }
        } else if (vpRatio >= srcRatio) {
            fitW = (frameH / fh) * fw;
            autoFill = Math.abs(fitW - frameW) <= vpW * 0.03d;
            if (fitW > frameW) {
                fitH = (frameW / fw) * fh;
                fitW = frameW;
            } else {
                fitH = frameH;
            }
        } else {
            fitH = (frameW / fw) * fh;
            autoFill = Math.abs(fitH - frameH) <= vpH * 0.03d;
            if (fitH > frameH) {
                fitW = (frameH / this.inputHeight) * fw;
                fitH = frameH;
            } else {
                fitW = frameW;
            }
        }

        // A near fit fills the whole viewport, stretching the source by up to 3% on one axis.
        if (autoFill) {
            fitH = frameH;
            fitW = frameW;
        }

        // After this swap, fitH carries the extent along the quad's own x axis and fitW along its
        // y axis, before rotation. Unrotated, fitW = 607.5 and fitH = 1080 become fitH = 607.5 and
        // fitW = 1080; at 90 degrees the dimensions were already swapped above, so none is needed.
        // That is why aspect_width receives fitH below.
        if (this.rotation % 180.0f == 0.0f) {
            float temp = fitW;
            fitW = fitH;
            fitH = temp;
        }
        // Gets (x extent, y extent) in that order; for the 607.5 by 1080 example in 1920x1080 it
        // returns 1080 / 1080 = 1.
        float scaleX = computeBoundScale(fitH, fitW, frameW, frameH);
        computeCoverScale(fitH, fitW, frameW, frameH);
        if (FxConfig.enableFlagH) {
            // Only with enableFlagH does this set up the FBO pair, so only then does the F branch
            // below, which unbinds buffers[0] and blurs through both targets, run.
            ensureBuffers(vpW, vpH);
        }
        glClear(GL_COLOR_BUFFER_BIT);

        if (FxConfig.enableFlagF && FxConfig.enableFlagH && this.isNarrow) {
            // Background pass with rotationProgram and isBackgnd = 1: aspect_width / aspect_height
            // = fitH / fitW, and bound_scale = frameHeight / frameWidth, form the shader's y
            // divisor. Example: 607.5 / 1080 = 0.5625 and 1080 / 1920 = 0.5625 give a divisor of
            // about 0.316, so the quad's y extent is multiplied about 3.16 times before blurring.
            int minW = this.minSize = GlState.width;
            this.aspectRatio = (float) GlState.height / minW;
            FxShaderProgram rp = rotationProgram;
            rp.updateProjection();
            int sLoc = glGetUniformLocation(rp.programId, "aspect_width");
            if (sLoc >= 0) glUniform1f(sLoc, fitH);
            sLoc = glGetUniformLocation(rp.programId, "aspect_height");
            if (sLoc >= 0) glUniform1f(sLoc, fitW);
            float rotRad = toRadians(this.rotation);
            sLoc = glGetUniformLocation(rp.programId, "rot");
            if (sLoc >= 0) glUniform1f(sLoc, rotRad);
            float boundV = (this.frameHeight + 0.0f) / (this.frameWidth + 0.0f);
            sLoc = glGetUniformLocation(rp.programId, "bound_scale");
            if (sLoc >= 0) glUniform1f(sLoc, boundV);
            rp.setMatrix("video_matrix", texMatrix);
            sLoc = glGetUniformLocation(rp.programId, "isBackgnd");
            if (sLoc >= 0) glUniform1i(sLoc, 1);
            sLoc = glGetUniformLocation(rp.programId, "brightness");
            if (sLoc >= 0) glUniform1f(sLoc, 1.0f);
            float w2 = (float) this.minSize;
            float h2 = frameW / w2;
            float w3 = (frameH * 1.0f) / (w2 * this.aspectRatio);
            Math.min(h2, w3);
            Matrix.setIdentityM(this.modelMatrix, 0);
            Matrix.orthoM(this.modelMatrix, 0, -h2, h2, -w3, w3, -1.0f, 1.0f);
            rp.setMatrix("matrix_4_scale", this.modelMatrix);
            rp.bindNode(0, source);
            sLoc = glGetUniformLocation(rp.programId, "flipH");
            if (sLoc >= 0) glUniform1i(sLoc, 0);
            quad.draw();
            glUseProgram(0);
            buffers[0].unbind();
            applyBlur(vpW, vpH);
        }

        FxShaderProgram prog = rotationProgram;
        prog.updateProjection();
        int sLoc;
        // With the target pair, each aspect value is rescaled by the target size over the viewport
        // size on the matching axis; when buffers[0] reports the viewport size they reduce to fitH
        // and fitW, the values the else branch sends.
        if (FxConfig.enableFlagH) {
            float aw = buffers[0].frameWidth;
            float ah = buffers[0].frameHeight;
            float boundX;
            if (this.rotation % 180.0f != 0.0f) {
                boundX = ah * fitH / frameH;
                sLoc = glGetUniformLocation(prog.programId, "aspect_width");
                if (sLoc >= 0) glUniform1f(sLoc, boundX);
                boundX = aw * fitW / frameW;
                sLoc = glGetUniformLocation(prog.programId, "aspect_height");
                if (sLoc >= 0) glUniform1f(sLoc, boundX);
            } else {
                boundX = aw * fitH / frameW;
                sLoc = glGetUniformLocation(prog.programId, "aspect_width");
                if (sLoc >= 0) glUniform1f(sLoc, boundX);
                boundX = ah * fitW / frameH;
                sLoc = glGetUniformLocation(prog.programId, "aspect_height");
                if (sLoc >= 0) glUniform1f(sLoc, boundX);
            }
        } else {
            sLoc = glGetUniformLocation(prog.programId, "aspect_width");
            if (sLoc >= 0) glUniform1f(sLoc, fitH);
            sLoc = glGetUniformLocation(prog.programId, "aspect_height");
            if (sLoc >= 0) glUniform1f(sLoc, fitW);
        }
        float rotRad = toRadians(this.rotation);
        sLoc = glGetUniformLocation(prog.programId, "rot");
        if (sLoc >= 0) glUniform1f(sLoc, rotRad);
        sLoc = glGetUniformLocation(prog.programId, "bound_scale");
        // The foreground gets computeBoundScale's result, whereas the background pass used the
        // viewport ratio.
        if (sLoc >= 0) glUniform1f(sLoc, scaleX);
        prog.setMatrix("video_matrix", texMatrix);
        sLoc = glGetUniformLocation(prog.programId, "isBackgnd");
        if (sLoc >= 0) glUniform1i(sLoc, 0);
        sLoc = glGetUniformLocation(prog.programId, "brightness");
        if (sLoc >= 0) glUniform1f(sLoc, 1.0f);
        sLoc = glGetUniformLocation(prog.programId, "gaussBlur");
        if (sLoc >= 0) glUniform1i(sLoc, 0);
        Matrix.setIdentityM(this.modelMatrix, 0);
        // An identity matrix_4_scale leaves the foreground to the aspect, rotation, hl_target_size
        // and bound_scale steps alone.
        prog.setMatrix("matrix_4_scale", this.modelMatrix);
        // The foreground samples source, as the background pass above does.
        prog.bindNode(0, source);
        sLoc = glGetUniformLocation(prog.programId, "flipH");
        if (sLoc >= 0) glUniform1i(sLoc, 0);
        quad.draw();
        glUseProgram(0);

        // Returning here skips allocateTexture: with the pair, output is read through
        // getOutputTexture from buffers[0]; without it, the frame drawn to the current framebuffer
        // is copied into textureId.
        if (FxConfig.enableFlagH) {
            buffers[0].unbind();
            glViewport(0, 0, vpW, vpH);
            GlState.updateViewport();
            return;
        }
        allocateTexture(vpW, vpH);
    }

    // ── 纹理填充计算 ─────────────────────────────────────────

    /** 计算边界适合填充的缩放因子（用于顶点着色器 bound_scale） */
    public float computeBoundScale(float srcW, float srcH, float dstW, float dstH) {
        // Scales the four corners to (±srcW, ±srcH), rotates each by rotation and keeps the
        // largest x and y, floored at 0, which are then compared directly with dstW and dstH.
        TexCoord[] corners = {
            new TexCoord(-1.0f, -1.0f),
            new TexCoord(1.0f, -1.0f),
            new TexCoord(1.0f, 1.0f),
            new TexCoord(-1.0f, 1.0f)
        };
        // At 90 degrees cos is about 0 and sin about 1, so the maxima swap: a 607.5 by 1080 box
        // gives rMaxX = 1080 and rMaxY = 607.5.
        float cosA = (float)Math.cos(toRadians(this.rotation));
        float sinA = (float)Math.sin(toRadians(this.rotation));
        float rMaxX = 0.0f, rMaxY = 0.0f;
        for (TexCoord c : corners) {
            c.u *= srcW;
            c.v *= srcH;
            float tx = c.u;
            float ty = c.v;
            rMaxX = Math.max(tx * cosA - ty * sinA, rMaxX);
            rMaxY = Math.max(ty * cosA + tx * sinA, rMaxY);
        }
        // If the rotated box fits on both axes, it returns the ratio of the axis with the larger
        // gap: 1000x500 in 1080x1920 has gaps 80 and 1420, giving 1920 / 500 = 3.84. Otherwise it
        // returns the ratio of the axis with the larger overflow: 2000x500 there gives 1080 / 2000
        // = 0.54.
        if (rMaxX < dstW && rMaxY < dstH) {
            return (dstW - rMaxX < dstH - rMaxY) ? (dstH / rMaxY) : (dstW / rMaxX);
        }
        return (rMaxX - dstW > rMaxY - dstH) ? (dstW / rMaxX) : (dstH / rMaxY);
    }

    /** 计算覆盖目标区域所需的缩放因子 */
    public float computeCoverScale(float srcW, float srcH, float dstW, float dstH) {
        // Uses the same rotated corner maxima as computeBoundScale. The result starts at 1 and is
        // raised to dstW / maxX or dstH / maxY, whichever is larger, for each axis that falls
        // short, so it does not go below 1. Maxima 1000x500 in 1080x1920 give max(1.08, 3.84) =
        // 3.84; a zero source extent gives infinity.
        TexCoord[] corners = {
            new TexCoord(-1.0f, -1.0f),
            new TexCoord(1.0f, -1.0f),
            new TexCoord(1.0f, 1.0f),
            new TexCoord(-1.0f, 1.0f)
        };
        float cosA = (float)Math.cos(toRadians(this.rotation));
        float sinA = (float)Math.sin(toRadians(this.rotation));
        float maxX = 0.0f, maxY = 0.0f;
        for (TexCoord c : corners) {
            c.u *= srcW;
            c.v *= srcH;
            float tx = c.u;
            float ty = c.v;
            maxX = Math.max(tx * cosA - ty * sinA, maxX);
            maxY = Math.max(ty * cosA + tx * sinA, maxY);
        }
        float result = 1.0f;
        if (maxX < dstW) result = dstW / maxX;
        if (maxY < dstH) {
            float ratio2 = dstH / maxY;
            if (ratio2 > result) result = ratio2;
        }
        return result;
    }

    /** 将根纹理按旋转与缩放渲染到 FBO，F 模式下先绘制模糊背景 */
    public void renderTexture() {
        // Draws only once per upload: the first call after loadBitmap or uploadBuffer renders
        // textureId and sets the flag, and later calls return without touching GL.
        if (this.rendered) return;
        this.rendered = true;
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

        int vpW = GlState.width;
        int vpH = GlState.height;
        float rot = this.rotation;
        this.frameWidth = vpW;
        this.frameHeight = vpH;
        float frameW = vpW;
        float frameH = vpH;
        float vpRatio = (frameW * 1.0f) / frameH;
        // Computes fitW, fitH and autoFill the same way as renderFrame, including the 3% snap and
        // the swap for unrotated sources.
        int fw = this.inputWidth, fh = this.inputHeight;
        if (rot % 180.0f != 0.0f) {
            int temp = fh;
            fh = fw;
            fw = temp;  // rotated source swaps dimensions
        }
        float srcRatio = (fw * 1.0f) / fh;
        // matched source ratio is within 3% of viewport.
        if (Math.abs(vpRatio - srcRatio) <= vpRatio * 0.03d) {
            srcRatio = vpRatio;
        }

        float fitW;
        float fitH;
        boolean autoFill;

        if (vpW >= vpH) {
            if (vpRatio >= srcRatio) {
                fitW = (frameH / fh) * fw;
                autoFill = Math.abs(fitW - frameW) <= vpW * 0.03d;
                if (fitW > frameW) { fitH = (frameW / fw) * fh; fitW = frameW; } else { fitH = frameH; }
            } else {
                fitH = (frameW / fw) * fh;
                autoFill = Math.abs(fitH - frameH) <= vpH * 0.03d;
                if (fitH > frameH) { fitW = (frameH / fh) * fw; fitH = frameH; } else { fitW = frameW; }
            }
        } else if (vpRatio >= srcRatio) {
            fitW = (frameH / fh) * fw;
            autoFill = Math.abs(fitW - frameW) <= vpW * 0.03d;
            if (fitW > frameW) { fitH = (frameW / fw) * fh; fitW = frameW; } else { fitH = frameH; }
        } else {
            fitH = (frameW / fw) * fh;
            autoFill = Math.abs(fitH - frameH) <= vpH * 0.03d;
            if (fitH > frameH) {
                fitW = (frameH / this.inputHeight) * fw;
                fitH = frameH;
            } else {
                fitW = frameW;
            }
        }

        if (autoFill) { fitW = frameW; fitH = frameH; }

        if (this.rotation % 180.0f == 0.0f) {
            float temp = fitW;
            fitW = fitH;
            fitH = temp;
        }
        float scaleX = computeBoundScale(fitH, fitW, frameW, frameH);
        // Unlike renderFrame, the target pair is always prepared here, so the F path needs only
        // enableFlagF.
        ensureBuffers(vpW, vpH);
        glClear(GL_COLOR_BUFFER_BIT);

        if (FxConfig.enableFlagF && this.isNarrow) {
            // F 路径：只有背景模糊的裸纹理
            copyProgram.updateProjection();
            // Cover fit for the background: aspect first matches one viewport side and is raised
            // if the other would fall short. Example: a 1080x1920 image in 1920x1080 gives aspect
            // = 1920 / 1080, about 1.778, half-extents 960 by about 1706.7 against an ortho of
            // ±960 by ±540, so it overflows vertically.
            float abw = this.inputWidth;
            float abh = this.inputHeight;
            if (this.rotation % 180.0f != 0.0f) {
                float t = abh;
                abh = abw;
                abw = t;
            }
            float aspect;
            if (abw > abh) {
                aspect = (vpH + 0.0f) / abh;
                if (abw * aspect < vpW) aspect = vpW / abw;
            } else {
                aspect = (vpW + 0.0f) / abw;
                if (abh * aspect < vpH) aspect = vpH / abh;
            }
            float ow = vpW * 0.5f, oh = vpH * 0.5f;
            float hw = abw * 0.5f * aspect, hh = abh * 0.5f * aspect;
            Matrix.orthoM(this.projectionMatrix, 0, -ow, ow, -oh, oh, -10.0f, 10.0f);
            // On a vertex this flips y, rotates by +rotation, then scales to the half-extents.
            Matrix.setIdentityM(this.transformMatrix, 0);
            Matrix.scaleM(this.transformMatrix, 0, hw, hh, 1.0f);
            Matrix.rotateM(this.transformMatrix, 0, this.rotation, 0.0f, 0.0f, 1.0f);
            Matrix.scaleM(this.transformMatrix, 0, 1.0f, -1.0f, 1.0f);
            Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.transformMatrix, 0);
            FxShaderProgram p = copyProgram;
            p.setMatrix("matrix", this.mvpMatrix);
            // Draws this instance's own uploaded texture, not a video source.
            p.bindTexture(0, this.textureId);
            quad.draw();
            glUseProgram(0);
            buffers[0].unbind();
            applyBlur(vpW, vpH);
        }

        // activeProgram is defaultProgram or rawProgram, both built from vertexShaderSource;
        // aspect values follow renderFrame's target-pair branch and matrix is identity.
        FxShaderProgram prog = activeProgram;
        prog.updateProjection();
        float aw = buffers[0].frameWidth;
        float ah = buffers[0].frameHeight;
        int sLoc;
        if (this.rotation % 180.0f != 0.0f) {
            float wv = ah * fitH / frameH;
            sLoc = glGetUniformLocation(prog.programId, "aspect_width");
            if (sLoc >= 0) glUniform1f(sLoc, wv);
            wv = aw * fitW / frameW;
            sLoc = glGetUniformLocation(prog.programId, "aspect_height");
            if (sLoc >= 0) glUniform1f(sLoc, wv);
        } else {
            float wv = aw * fitH / frameW;
            sLoc = glGetUniformLocation(prog.programId, "aspect_width");
            if (sLoc >= 0) glUniform1f(sLoc, wv);
            wv = ah * fitW / frameH;
            sLoc = glGetUniformLocation(prog.programId, "aspect_height");
            if (sLoc >= 0) glUniform1f(sLoc, wv);
        }
        float rotRad = toRadians(this.rotation);
        sLoc = glGetUniformLocation(prog.programId, "rot");
        if (sLoc >= 0) glUniform1f(sLoc, rotRad);
        sLoc = glGetUniformLocation(prog.programId, "bound_scale");
        if (sLoc >= 0) glUniform1f(sLoc, scaleX);
        sLoc = glGetUniformLocation(prog.programId, "brightness");
        if (sLoc >= 0) glUniform1f(sLoc, 1.0f);
        Matrix.setIdentityM(this.modelMatrix, 0);
        prog.setMatrix("matrix", this.modelMatrix);
        // Lands on the blurred background left bound by applyBlur, or on the freshly cleared
        // buffers[0] otherwise.
        prog.bindTexture(0, this.textureId);
        sLoc = glGetUniformLocation(prog.programId, "flipH");
        if (sLoc >= 0) glUniform1i(sLoc, 0);
        quad.draw();
        glUseProgram(0);
        buffers[0].unbind();
        glViewport(0, 0, vpW, vpH);
        GlState.updateViewport();
    }

    // ── FBO 缓冲管理 ────────────────────────────────────────

    /** 确保 2 个 RenderTarget（ping-pong） */
    public void ensureBuffers(int width, int height) {
        // Allocates the pair once per instance, taking pooled targets first; later calls only
        // resize. Each call resets bufferIndex to 0 and leaves buffers[0] bound, which the draw
        // paths rely on: the glClear that follows clears buffers[0], and the first draw lands
        // there.
        if (this.buffers == null) {
            createdCount++;
            this.buffers = new RenderTarget[2];
            if (bufferPool.size() > 0) this.buffers[0] = bufferPool.pop();
            else {
                this.buffers[0] = new RenderTarget();
                this.buffers[0].init();
            }
            if (bufferPool.size() > 0) this.buffers[1] = bufferPool.pop();
            else {
                this.buffers[1] = new RenderTarget();
                this.buffers[1].init();
            }
        }
        this.buffers[0].setSize(width, height);
        this.buffers[1].setSize(width, height);
        this.bufferIndex = 0;
        this.buffers[0].bindTarget(false);
    }

    /** 清空 FBO 缓冲内容 */
    public void clearBuffers() {
        // The first clear hits whatever framebuffer is bound; allocateTexture then copies it into
        // textureId at viewport size while recording a 4x4 input size.
        glClear(GL_COLOR_BUFFER_BIT);
        allocateTexture(4, 4);
        // Each existing target is bound, cleared and unbound, and the full viewport is set again
        // from GlState afterwards.
        if (this.buffers != null) {
            int vpW = GlState.width;
            int vpH = GlState.height;
            if (this.buffers[0] != null) {
                this.buffers[0].bindTarget(false);
                glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
                this.buffers[0].unbind();
            }
            if (this.buffers[1] != null) {
                this.buffers[1].bindTarget(false);
                glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
                this.buffers[1].unbind();
            }
            glViewport(0, 0, vpW, vpH);
            GlState.updateViewport();
        }
    }

    // ── 辅助方法 ─────────────────────────────────────────────

    /** 根据宽窄比决定 isNarrow 标志（用于 F 路径背景模糊） */
    public void updateFitMode(int w, int h, float rotation) {
        // Any angle not a multiple of 180, such as 90, -90 or 45, swaps w and h.
        if (rotation % 180.0f != 0.0f) {
            int temp = w;
            w = h;
            h = temp;
        }
        // Float division never throws: h = 0 gives an infinite or NaN ratio, which compares false,
        // so isNarrow becomes false; a zero GlState height with a non-zero width makes scale
        // infinite, so any finite ratio counts as narrow. Example: 1080x1920 in 1920x1080, 0.5625
        // < 1.778, is narrow; equal ratios are not.
        float ratio = (w * 1.0f) / h;

        float frameW = GlState.width;
        float frameH = GlState.height;

        float scale = (frameW * 1.0f) / frameH;
        if (ratio < scale) {
            this.isNarrow = true;
        } else {
            this.isNarrow = false;
        }
    }

    /** 获取输出纹理 ID — FBO 缓冲或根纹理 */
    public int getOutputTexture() {
        // After ensureBuffers, bufferIndex is 0 once a draw completes, since ensureBuffers resets
        // it and applyBlur's four passes return to the starting index; before any buffers exist
        // this falls back to textureId.
        if (this.buffers != null) {
            return this.buffers[this.bufferIndex].textureId;
        }
        return this.textureId;
    }

    /** 是否已有有效纹理 */
    public boolean hasTexture() { return this.textureId >= 0; }

    /** 设置旋转角度（360 度取模） */
    public void setRotation(float deg) {
        // Java's float % keeps the dividend's sign: 450 gives 90, -90 stays -90, 720 gives 0.
        // Other code tests only % 180, so negative and positive quarter turns behave alike there.
        this.rotation = deg % 360.0f;
    }

    // ── 上传/渲染接口 ───────────────────────────────────────

    /** 从 Bitmap 上传 GPU 并可选渲染 */
    public boolean loadBitmap(Bitmap bmp, boolean recalc) {
        // init runs whenever textureId does not name a texture, including the initial -1, so a
        // first call generates one.
        if (!glIsTexture(this.textureId)) { init(); }

        if (this.textureId >= 0) {
            // A null bitmap returns false after that init, without changing rendered, bitmap or
            // blending.
            if (bmp == null) return false;
            glEnable(GL_BLEND);
            // Clearing rendered lets the renderTexture below, or a later one, draw the new pixels;
            // blending is enabled only around the upload and that draw and is disabled again
            // before returning true.
            this.rendered = false;
            this.bitmap = bmp;
            glBindTexture(GL_TEXTURE_2D, this.textureId);
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, this.bitmap, 0);
            this.inputWidth = bmp.getWidth();
            this.inputHeight = bmp.getHeight();
            updateFitMode(this.inputWidth, this.inputHeight, this.rotation);
            if (recalc) { renderTexture(); }
            glDisable(GL_BLEND);
            return true;
        }
        return false;
    }

    /** 从 ByteBuffer 上传 GPU 纹理并触发重新渲染 */
    public boolean uploadBuffer(int width, int height, ByteBuffer data) {
        // inputWidth and inputHeight are recorded even when there is no texture and false is
        // returned.
        int texId = this.textureId;
        this.inputWidth = width;
        this.inputHeight = height;
        if (texId >= 0) {
            this.rendered = false;
            glBindTexture(GL_TEXTURE_2D, texId);
            // swapInterval 0 selects 16-bit 565 pixels, 2 bytes each; otherwise packed 8-bit RGB,
            // 3 bytes each. With the default GL unpack alignment of 4, each row is padded to a
            // multiple of 4 bytes, e.g. RGB width 1278 needs 3836 bytes per row, not 3834.
            if (GlState.swapInterval == 0) {
                glTexImage2D(GL_TEXTURE_2D, 0, GL_RGB, width, height, 0, GL_RGB, GL_UNSIGNED_SHORT_5_6_5, data);
            } else {
                glTexImage2D(GL_TEXTURE_2D, 0, GL_RGB, width, height, 0, GL_RGB, GL_UNSIGNED_BYTE, data);
            }
            updateFitMode(width, height, this.rotation);
            // renderTexture draws here because rendered was just cleared.
            renderTexture();
            return true;
        }
        return false;
    }

    /** 将 Bitmap 绘制到目标区域；F 模式下先绘制模糊背景 */
    public boolean drawBitmap(Bitmap bmp, int dstX, int dstY, int dstW, int dstH) {
        // bmp must not be null, since its size is read before any null check; false comes back
        // only when textureId is negative, before any GL call.
        if (this.textureId < 0) return false;
        int vpW = GlState.width;
        int vpH = GlState.height;
        float imgW = bmp.getWidth();
        float imgH = bmp.getHeight();
        glEnable(GL_BLEND);
        this.sizeVector[0] = imgW; this.sizeVector[1] = imgH;
        this.sizeVector[2] = 0.0f; this.sizeVector[3] = 0.0f;
        updateFitMode((int) imgW, (int) imgH, this.rotation);
        ensureBuffers(vpW, vpH);
        glClear(GL_COLOR_BUFFER_BIT);

        if (FxConfig.enableFlagF && this.isNarrow) {
            // F 模式：拉伸背景模糊
            this.minSize = Math.min(GlState.width, GlState.height);
            float scaledW = imgW, scaledH = imgH;
            Matrix.setIdentityM(this.modelMatrix, 0);
            Matrix.rotateM(this.modelMatrix, 0, this.rotation, 0.0f, 0.0f, 1.0f);
            // Rotating the vector (w, h) gives the extents used for fitting: at 90 degrees
            // 1080x1920 becomes about 1920x1080, and at 180 it stays 1080x1920 after abs.
            Matrix.multiplyMV(this.transformedSize, 0, this.modelMatrix, 0, this.sizeVector, 0);
            scaledW = Math.abs(this.transformedSize[0]); scaledH = Math.abs(this.transformedSize[1]);
            Matrix.setIdentityM(this.projectionMatrix, 0);
            Matrix.setIdentityM(this.modelMatrix, 0);
            float restW = scaledW, restH = scaledH;
            if (Math.abs((float) dstW - scaledW) >= 4.0f) restW = (float) dstW;
            if (Math.abs((float) dstH - scaledH) >= 4.0f) restH = (float) dstH;
            float ratioW = Math.abs((float) dstW - scaledW) / dstW, ratioH = Math.abs((float) dstH - scaledH) / dstH;
            if (ratioW < 0.02d || ratioH < 0.02d) Matrix.scaleM(this.modelMatrix, 0, 1.02f, 1.02f, 1.0f);
            Matrix.orthoM(this.projectionMatrix, 0, dstX + 4, dstX + restW - 4.0f, dstY + restH - 4.0f, dstY + 4, -1000.0f, 1000.0f);
            Matrix.translateM(this.modelMatrix, 0, scaledW * 0.5f, scaledH * 0.5f, 0.0f);
            Matrix.scaleM(this.modelMatrix, 0, scaledW * 0.5f, scaledH * 0.5f, 1.0f);
            Matrix.rotateM(this.modelMatrix, 0, -this.rotation, 0.0f, 0.0f, 1.0f);
            // Uploads bmp into textureId inside the draw; loadBitmap ends with
            // glDisable(GL_BLEND), hence the glEnable right after, and it also clears rendered and
            // reruns updateFitMode.
            loadBitmap(bmp, false);
            glEnable(GL_BLEND);
            Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.modelMatrix, 0);
            FxShaderProgram p = scaleProgram;
            p.updateProjection();
            Matrix.setIdentityM(this.transformMatrix, 0);
            // Background scale is the cover factor times 1.1, e.g. a 960x540 image into 1920x1080
            // gives 2 × 1.1 = 2.2.
            float blurScale = Math.max((dstW * 1.0f) / scaledW, (dstH * 1.0f) / scaledH);
            FxShaderProgram p2 = scaleProgram;
            float blurScaleF = blurScale * 1.1f;
            int sLoc = glGetUniformLocation(p2.programId, "scale");
            if (sLoc >= 0) glUniform1f(sLoc, blurScaleF);
            p.bindTexture(0, this.textureId);
            p.setMatrix("matrix", this.mvpMatrix);
            int bLoc = glGetUniformLocation(p.programId, "brightness");
            if (bLoc >= 0) glUniform1f(bLoc, 1.0f);
            quad.draw();
            glUseProgram(0);
            buffers[0].unbind();
            applyBlur(vpW, vpH);
        }
        // 最终前景渲染
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.rotateM(this.modelMatrix, 0, this.rotation, 0.0f, 0.0f, 1.0f);
        Matrix.multiplyMV(this.transformedSize, 0, this.modelMatrix, 0, this.sizeVector, 0);
        float scaledW = Math.abs(this.transformedSize[0]), scaledH = Math.abs(this.transformedSize[1]);
        Matrix.setIdentityM(this.projectionMatrix, 0);
        Matrix.setIdentityM(this.modelMatrix, 0);
        float restW = scaledW, restH = scaledH;
        if (Math.abs((float) dstW - scaledW) >= 4.0f) restW = (float) dstW;
        if (Math.abs((float) dstH - scaledH) >= 4.0f) restH = (float) dstH;
        float rw = Math.abs((float) dstW - scaledW) / dstW, rh = Math.abs((float) dstH - scaledH) / dstH;
        if (rw < 0.02d || rh < 0.02d) Matrix.scaleM(this.modelMatrix, 0, 1.02f, 1.02f, 1.0f);
        Matrix.orthoM(this.projectionMatrix, 0, dstX + 4, dstX + restW - 4.0f, dstY + restH - 4.0f, dstY + 4, -1000.0f, 1000.0f);
        Matrix.translateM(this.modelMatrix, 0, scaledW * 0.5f, scaledH * 0.5f, 0.0f);
        Matrix.scaleM(this.modelMatrix, 0, scaledW * 0.5f, scaledH * 0.5f, 1.0f);
        Matrix.rotateM(this.modelMatrix, 0, -this.rotation, 0.0f, 0.0f, 1.0f);
        // The bitmap is uploaded again here so textureId holds bmp for the foreground even when
        // the F path was skipped.
        loadBitmap(bmp, false);
        glEnable(GL_BLEND);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.modelMatrix, 0);
        FxShaderProgram p = scaleProgram;
        p.updateProjection();
        Matrix.setIdentityM(this.transformMatrix, 0);
        float scaleF = 1.0f;
        int sLoc = glGetUniformLocation(p.programId, "scale");
        if (sLoc >= 0) glUniform1f(sLoc, scaleF);
        int bLoc = glGetUniformLocation(p.programId, "brightness");
        if (bLoc >= 0) glUniform1f(bLoc, 1.0f);
        p.bindTexture(0, this.textureId);
        p.setMatrix("matrix", this.mvpMatrix);
        quad.draw();
        glUseProgram(0);
        // Blending is switched off before returning, the same exit state loadBitmap leaves.
        glDisable(GL_BLEND);
        buffers[0].unbind();
        glViewport(0, 0, vpW, vpH);
        GlState.updateViewport();
        return true;
    }

    /** 将 ByteBuffer 像素上传后绘制到目标区域；F 模式下先绘制模糊背景 */
    public boolean drawBuffer(ByteBuffer data, int width, int height, int dstX, int dstY, int dstW, int dstH) {
        // Unlike uploadBuffer, this does not record inputWidth or inputHeight; a zero width or
        // height still uploads the data but returns false without drawing.
        int texId = this.textureId;
        if (texId >= 0) {
            glBindTexture(GL_TEXTURE_2D, texId);
            // The pixel format choice and row-size rule are the same as in uploadBuffer.
            if (GlState.swapInterval == 0) {
                glTexImage2D(GL_TEXTURE_2D, 0, GL_RGB, width, height, 0, GL_RGB, GL_UNSIGNED_SHORT_5_6_5, data);
            } else {
                glTexImage2D(GL_TEXTURE_2D, 0, GL_RGB, width, height, 0, GL_RGB, GL_UNSIGNED_BYTE, data);
            }
            int vpW = GlState.width;
            int vpH = GlState.height;
            float frameW = width;
            float frameH = height;
            if (frameW != 0.0f && frameH != 0.0f) {
                float rot = this.rotation;
                updateFitMode(width, height, rot);
                this.sizeVector[0] = frameW; this.sizeVector[1] = frameH;
                this.sizeVector[2] = 0.0f; this.sizeVector[3] = 0.0f;
                Matrix.setIdentityM(this.modelMatrix, 0);
                Matrix.rotateM(this.modelMatrix, 0, rot, 0.0f, 0.0f, 1.0f);
                Matrix.multiplyMV(this.transformedSize, 0, this.modelMatrix, 0, this.sizeVector, 0);
                // From here frameW and frameH are the rotated extents, not the uploaded size.
                frameW = Math.abs(this.transformedSize[0]); frameH = Math.abs(this.transformedSize[1]);
                ensureBuffers(vpW, vpH);
                glClear(GL_COLOR_BUFFER_BIT);
                if (FxConfig.enableFlagF && this.isNarrow) {
                    // F 模式
                    this.minSize = Math.min(GlState.width, GlState.height);
                    Matrix.setIdentityM(this.modelMatrix, 0);
                    Matrix.setIdentityM(this.projectionMatrix, 0);
                    float restW = frameW, restH = frameH;
                    if (Math.abs((float) dstW - frameW) >= 4.0f) restW = (float) dstW;
                    if (Math.abs((float) dstH - frameH) >= 4.0f) restH = (float) dstH;
                    float rw = Math.abs((float) dstW - frameW) / dstW, rh = Math.abs((float) dstH - frameH) / dstH;
                    if (rw < 0.02d || rh < 0.02d) Matrix.scaleM(this.modelMatrix, 0, 1.02f, 1.02f, 1.0f);
                    Matrix.orthoM(this.projectionMatrix, 0, dstX + 4, dstX + restW - 4.0f, dstY + restH - 4.0f, dstY + 4, -1000.0f, 1000.0f);
                    Matrix.translateM(this.modelMatrix, 0, frameW * 0.5f, frameH * 0.5f, 0.0f);
                    Matrix.scaleM(this.modelMatrix, 0, frameW * 0.5f, frameH * 0.5f, 1.0f);
                    Matrix.rotateM(this.modelMatrix, 0, -rot, 0.0f, 0.0f, 1.0f);
                    Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.modelMatrix, 0);
                    // Cover factor times 1.1, as in drawBitmap.
                    float blurScale = Math.max((dstW * 1.0f) / frameW, (dstH * 1.0f) / frameH);
                    scaleProgram.updateProjection();
                    FxShaderProgram p = scaleProgram;
                    float blurScaleF = blurScale * 1.1f;
                    int sLoc = glGetUniformLocation(p.programId, "scale");
                    if (sLoc >= 0) glUniform1f(sLoc, blurScaleF);
                    p.setMatrix("matrix", this.mvpMatrix);
                    int bLoc = glGetUniformLocation(p.programId, "brightness");
                    if (bLoc >= 0) glUniform1f(bLoc, 1.0f);
                    p.bindTexture(0, this.textureId);
                    quad.draw();
                    glUseProgram(0);
                    buffers[0].unbind();
                    applyBlur(vpW, vpH);
                }
                // 最终前景渲染
                Matrix.setIdentityM(this.modelMatrix, 0);
                Matrix.setIdentityM(this.projectionMatrix, 0);
                float restW = frameW, restH = frameH;
                if (Math.abs((float) dstW - frameW) >= 4.0f) restW = (float) dstW;
                if (Math.abs((float) dstH - frameH) >= 4.0f) restH = (float) dstH;
                float rw = Math.abs((float) dstW - frameW) / dstW, rh = Math.abs((float) dstH - frameH) / dstH;
                if (rw < 0.02d || rh < 0.02d) Matrix.scaleM(this.modelMatrix, 0, 1.02f, 1.02f, 1.0f);
                Matrix.orthoM(this.projectionMatrix, 0, dstX + 4, dstX + restW - 4.0f, dstY + restH - 4.0f, dstY + 4, -1000.0f, 1000.0f);
                Matrix.translateM(this.modelMatrix, 0, frameW * 0.5f, frameH * 0.5f, 0.0f);
                Matrix.scaleM(this.modelMatrix, 0, frameW * 0.5f, frameH * 0.5f, 1.0f);
                Matrix.rotateM(this.modelMatrix, 0, -rot, 0.0f, 0.0f, 1.0f);
                Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.modelMatrix, 0);
                scaleProgram.updateProjection();
                int bLoc = glGetUniformLocation(scaleProgram.programId, "brightness");
                if (bLoc >= 0) glUniform1f(bLoc, 1.0f);
                int sLoc = glGetUniformLocation(scaleProgram.programId, "scale");
                if (sLoc >= 0) glUniform1f(sLoc, 1.0f);
                scaleProgram.setMatrix("matrix", this.mvpMatrix);
                scaleProgram.bindTexture(0, this.textureId);
                quad.draw();
                glUseProgram(0);
                buffers[0].unbind();
                glViewport(0, 0, vpW, vpH);
                GlState.updateViewport();
                // Clearing rendered after drawing means the next renderTexture call redraws
                // textureId into the targets over this result.
                this.rendered = false;
                return true;
            }
        }
        return false;
    }

    /** 角度转弧度 */
    public float toRadians(float deg) { return (3.1415927f * deg) / 180.0f; }
}

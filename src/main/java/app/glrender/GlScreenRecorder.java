/*
 * Renders a MediaProjection screen capture into the encoder's GL surface and overlays watermarks.
 * As the encoder's listener, it builds the shader program and virtual display in onEncoderStarted,
 * draws each frame in onFrameBegin, and frees the GL objects, display and projection in
 * onReleased, forwarding each callback to listener. The virtual display writes into a Surface
 * backed by a SurfaceTexture whose new frames set encoder.swapBuffersRequested; onFrameBegin then
 * latches the latest frame into textureId and draws it through rotationMatrix. Events from the app
 * EventBus toggle audio, pause and resume, and pause and resume shift the encoder's timing fields.
 */
package app.glrender;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.obsavel.cstwtmk.CustomWatermarkActivity;
import com.obsavel.cstwtmk.WatermarkDao;
import com.obsavel.videoeditor.tool.AppPrefs;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.capture.ui.Logger;
import app.export2.IntLogger;
import app.editor.listeners.LogHelper;
import app.watermark.ImageWatermark;
import app.watermark.TextWatermark;
import app.watermark.WatermarkLayer;
import event.Event;
import event.EventBus;
import event.EventListener;
import app.state.ActivityUtil;
import app.state.PersonalizeCheck;

public class GlScreenRecorder
        implements MediaEncoder.EncoderListener, SurfaceTexture.OnFrameAvailableListener, EventListener {

    public static String tag = GlScreenRecorder.class.getSimpleName();
    public MediaProjection mMediaProjection = null;
    public Context mContext = null;

    // Requested enabled/disabled
    public boolean enabled = true;

    // GL
    public int glProgram = 0;
    public SurfaceTexture surfaceTexture = null;
    public VirtualDisplay virtualDisplay;
    /**
     * Texture transform from the SurfaceTexture, refreshed each frame and passed to the vertex
     * shader as video_matrix.
     */
    public float[] videoMatrix = new float[16];
    /**
     * Rotation about the z axis by rotation degrees, rebuilt each frame and used as the vertex
     * shader's matrix uniform.
     */
    public float[] rotationMatrix = new float[16];
    /**
     * Pixel-space transform for the single bitmap watermark: an orthographic projection of
     * outWidth by outHeight with y pointing down, times a translation to offsetX, offsetY, times a
     * scale of scaleX by scaleY.
     */
    public float[] watermarkMatrix = new float[16];
    public Surface surface = null;
    public int textureId = 0;
    /**
     * Size of the virtual display and of the SurfaceTexture buffer, set by createVirtualDisplay
     * from outWidth and outHeight.
     */
    public int encodeWidth = 0;
    public int encodeHeight = 0;
    // Cached values
    public MediaEncoder encoder = null;
    /**
     * Passed to each custom watermark layer's draw call; set once in the constructor.
     */
    public boolean flipped;
    public Bitmap watermarkBitmap = null;
    /**
     * These offsets and scales are used only for the bitmap watermark, through watermarkMatrix and
     * the TextureDrawer.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    public int scaleX = 0;
    public int scaleY = 0;
    public boolean hasWatermark = false;
    public String note = "";
    public String label;
    /**
     * Frame size the display is built from. It is distinct from the encoder's videoWidth and
     * videoHeight, which onFrameBegin reads, and it is also given to image watermarks.
     */
    public int outWidth = 0;
    public int outHeight = 0;

    public int frameCounter = 0;
    public int pendingFrames = 0;

    public MediaEncoder.EncoderListener listener;

    // 旋转角度
    public float rotation = 0;

    // Pause状态
    public AtomicBoolean paused = new AtomicBoolean(false);
    public ParcelFileDescriptor parcelFd;

    /**
     * Set by setRotation and by resume; the next onFrameBegin clears it and rebuilds the virtual
     * display there.
     */
    public boolean needsReconfigure = false;

    /**
     * The orientation mode is read with a default of 2. Mode 2 follows the current configuration
     * and sets flipped when portrait; mode 1 gives false, and any other value gives true.
     */
    public GlScreenRecorder(Context context) {
        mContext = context;
        // This registration is for type 4354 and is undone in onReleased.
        EventBus.getInstance().register(4354, this);
        int orientationMode = AppPrefs.getOrientation(context, 2);
        if (orientationMode == 2) {
            flipped = context.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT;
        } else {
            flipped = orientationMode != 1;
        }
    }

    @Override
    public void onEncoderStarted() {
        glProgram = GLES20.glCreateProgram();
        // The vertex shader turns each corner into a texture coordinate in [0,1] through
        // (pos+1)/2, transforms that by video_matrix and rotates the position by matrix. For
        // example, pos (-1,-1) gives uv (0,0). The fragment shader samples the texture on unit 0
        // and forces alpha to 1.
        int vshader = compileShader(
                "" +
                        "attribute vec2 pos;" +
                        "uniform mat4 video_matrix;\n" +
                        "uniform mat4 matrix;\n" +
                        "varying vec2 uv;" +
                        "void main(){" +
                        "vec4 p=matrix*vec4(pos,0,1);\n" +
                        "uv=(pos+1.0)*0.5;" +
                        "vec4 uv1=video_matrix*vec4(uv,0,1);" +
                        //不翻转纹理
                        "uv=vec2(uv1.x,uv1.y);" +
                        "gl_Position=vec4(p.xy,0,1);" +
                        "}", GLES20.GL_VERTEX_SHADER);
        int fshader = compileShader("" +
                        "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;" +
                        "uniform samplerExternalOES sTexture1;" +
                        "varying vec2 uv;" +
                        "void main(){" +
                        "vec3 color=texture2D(sTexture1,uv).xyz;" +
                        "gl_FragColor=vec4(color,1);" +
                        "}"
                , GLES20.GL_FRAGMENT_SHADER);
        GLES20.glAttachShader(glProgram, vshader);
        GLES20.glAttachShader(glProgram, fshader);
        GLES20.glLinkProgram(glProgram);

        // If display creation fails, start is aborted with a RuntimeException before listener
        // hears onEncoderStarted.
        if (!createVirtualDisplay()) {
            throw new RuntimeException("createVirtualDisplay failed");
        }

        if (null != listener) listener.onEncoderStarted();
    }

    @Override
    public void onVideoFrame(long pts) {
        if (null != listener) listener.onVideoFrame(pts);
    }

    @Override
    public void onFrameBegin() {
        // The rebuild is deferred to this point because createVirtualDisplay issues GL texture
        // calls, which onFrameBegin already makes.
        if (needsReconfigure) {
            needsReconfigure = false;
            //屏幕旋转时reset截屏
            if (!createVirtualDisplay()) {
                throw new RuntimeException("createVirtualDisplay failed");
            }
        }

        // The output is cleared to opaque red first, so a frame drawn before any SurfaceTexture
        // exists still gets a defined color.
        GLES20.glClearColor(1, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        if (surfaceTexture == null) return;
        // updateTexImage latches the newest frame the display wrote into textureId, and
        // getTransformMatrix then returns the matching texture transform.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(videoMatrix);
        FloatBuffer vb = ByteBuffer.allocateDirect(4 * 12).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Two triangles, (-1,-1),(1,-1),(1,1) and (-1,-1),(1,1),(-1,1), cover the whole clip-space
        // square; 12 floats of 4 bytes each match the allocation.
        vb.put(new float[]{-1, -1, 1, -1, 1, 1, -1, -1, 1, 1, -1, 1});
        vb.position(0);

        // These locals shadow the fields of the same name; the image watermark code below still
        // reads the fields.
        final int outWidth = encoder.videoWidth;
        final int outHeight = encoder.videoHeight;

        // query viewport
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, new int[4], 0);

        Matrix.setIdentityM(rotationMatrix, 0);
        // setRotateM overwrites the whole matrix, so the identity set before it does not change
        // the result.
        Matrix.setRotateM(rotationMatrix, 0, rotation, 0, 0, 1);

        float[] rotated = new float[16];
        Matrix.setIdentityM(rotated, 0);
        Matrix.setRotateM(rotated, 0, rotation, 0, 0, 1);

        float halfWidth = outWidth * 0.5f;
        float halfHeight = 0.5f * (float) outHeight;

        // corners of the output frame, centred at the origin
        float[][] corners = {
                {-halfWidth, -halfHeight, 0f, 1f},
                {halfWidth, -halfHeight, 0f, 1f},
                {halfWidth, halfHeight, 0f, 1f},
                {-halfWidth, halfHeight, 0f, 1f}
        };

        // Transposing a rotation matrix inverts it, so the corners below are turned by minus
        // rotation.
        Matrix.transposeM(rotated, 0, rotated, 0);
        float[] lastScaledRect = new float[4];
        for (int i = 0; i < 4; i++) {
            Matrix.multiplyMV(lastScaledRect, 0, rotated, 0, corners[i], 0);
            corners[i][0] = lastScaledRect[0];
            corners[i][1] = lastScaledRect[1];
        }

        final float MAX_RANGE = 9999.0F;
        // Holds the bounding box of the turned corners as minX, minY, maxX, maxY.
        float[] finalRect = {MAX_RANGE, MAX_RANGE, -MAX_RANGE, -MAX_RANGE};
        for (int i = 0; i < 4; i++) {
            lastScaledRect[0] = corners[i][0];
            lastScaledRect[1] = corners[i][1];
            finalRect[0] = Math.min(finalRect[0], lastScaledRect[0]);
            finalRect[1] = Math.min(finalRect[1], lastScaledRect[1]);
            finalRect[2] = Math.max(finalRect[2], lastScaledRect[0]);
            finalRect[3] = Math.max(finalRect[3], lastScaledRect[1]);
        }

        // scaleX is the box width in pixels, while scaleY is the box height divided by
        // encodeHeight; the check below caps scaleY so the box also fits encodeWidth. Example:
        // with output 1280x720, rotation 90 and encode size 1280x720, the box is 720x1280 and
        // scaleY = 1280/720 ≈ 1.78. Since 1.78×1280 > 720, scaleY is capped at 720/1280 = 0.5625
        // and then halved to 0.28125 below.
        float scaleX = (finalRect[2] - finalRect[0]);
        float scaleY = (finalRect[3] - finalRect[1]) / (float) encodeHeight;

        if (scaleY * (float) encodeWidth > scaleX) {
            scaleY = scaleX / (float) encodeWidth;
        }
        Logger.logInfo("OpenGLVideoEncoder", "rot=" + rotation + "," + "s=" + scaleY);
        scaleY *= 0.5f;


        float[] identMatrix = new float[16];
        float[] matrix = new float[16];
        float[] matrix2 = new float[16];


        Matrix.setIdentityM(identMatrix, 0);
        Matrix.setIdentityM(matrix, 0);
        Matrix.setIdentityM(matrix2, 0);


        // With bottom set to outHeight and top set to 0, orthoM maps pixel coordinates with the
        // origin at the top left and y growing downward into clip space.
        Matrix.orthoM(identMatrix, 0, 0, outWidth, outHeight, 0, -100, 100);
        Matrix.scaleM(matrix, 0, scaleY * encodeWidth, scaleY * encodeHeight, 1);
        Matrix.translateM(matrix2, 0, (float) outWidth / 2.0F, (float) outHeight / 2.0F, 0F);

        Matrix.setIdentityM(matrix, 0);
        Matrix.setIdentityM(matrix2, 0);
        Matrix.setIdentityM(watermarkMatrix, 0);
        // The watermark transform applies the scale first, then the translation, then the
        // projection, so a point (1,1) lands at pixel (offsetX + scaleX, offsetY + scaleY).
        Matrix.scaleM(matrix, 0, this.scaleX, this.scaleY, 1);
        Matrix.translateM(matrix2, 0, offsetX, offsetY, 0.0F);

        Matrix.multiplyMM(watermarkMatrix, 0, matrix2, 0, matrix, 0);
        Matrix.multiplyMM(matrix, 0, identMatrix, 0, watermarkMatrix, 0);
        // multiplyMM wrote into matrix rather than into its inputs, so the result is copied back
        // into the field here.
        System.arraycopy(matrix, 0, watermarkMatrix, 0, 16);
        // set shader variables
        GLES20.glUseProgram(glProgram);
        final int apos = GLES20.glGetAttribLocation(glProgram, "pos");
        // glGetAttribLocation returns -1 when the attribute is not active in a linked program, and
        // in that case nothing is drawn; the listener is still notified below.
        if (apos >= 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // The texture is bound on unit 0, the unit given to the sTexture1 sampler just below.
            GLES20.glBindTexture(0x8D65, textureId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(glProgram, "sTexture1"), 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(glProgram, "matrix"), 1, false, rotationMatrix, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(glProgram, "video_matrix"), 1, false, videoMatrix, 0);
            GLES20.glEnableVertexAttribArray(apos);
            GLES20.glVertexAttribPointer(apos, 2, GLES20.GL_FLOAT, false, 0, vb);
            // draw
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            // Any Throwable from the watermark step is caught and dropped, so the listener still
            // gets onFrameBegin for this frame.
            try {
                // Custom watermark layers are drawn only when personalization is on and the app is
                // in the foreground or the personalize_watermark_once preference is set. A failing
                // preference read counts as unset.
                boolean personalizeEnabled = PersonalizeCheck.isEnabled(mContext, false);
                boolean foreground = ActivityUtil.isAppForeground(mContext);
                boolean watermarkOnce;
                try {
                    watermarkOnce = mContext.getSharedPreferences("VideoEditor", Context.MODE_PRIVATE)
                            .getBoolean("personalize_watermark_once", false);
                } catch (Exception e) {
                    e.printStackTrace();
                    watermarkOnce = false;
                }
                if (personalizeEnabled && (foreground || watermarkOnce)) {
                    // The layer list is built once, on the first qualifying frame, and kept until
                    // onReleased clears it. Image items whose file is missing are left out; text
                    // items are always added.
                    if (this.watermarks == null) {
                        watermarks = new ArrayList<>();
                        List<CustomWatermarkActivity.WatermarkItem> list = WatermarkDao.loadAll(mContext);
                        for (int i = 0; i < list.size(); i++) {
                            CustomWatermarkActivity.WatermarkItem item = list.get(i);
                            if (item instanceof CustomWatermarkActivity.ImageWatermarkItem) {
                                if (new File(((CustomWatermarkActivity.ImageWatermarkItem) item).filePath).exists()) {
                                    watermarks.add(new ImageWatermark((CustomWatermarkActivity.ImageWatermarkItem) item
                                            , this.outWidth, this.outHeight, mContext));
                                }
                            } else if (item instanceof CustomWatermarkActivity.TextWatermarkItem) {
                                watermarks.add(new TextWatermark((CustomWatermarkActivity.TextWatermarkItem) item,
                                        mContext));
                            }
                        }
                    }
                    if (watermarks != null) {
                        for (int i = 0; i < watermarks.size(); i++) {
                            watermarks.get(i).draw(frameTime, flipped);
                        }
                    }
                }
                // 绘制水印
                if (hasWatermark) {
                    // The bitmap drawer is made once, with the scale and offset fields of that
                    // moment; on every frame it then receives the freshly built watermarkMatrix.
                    if (watermarkRenderer == null) {
                        watermarkRenderer = new TextureDrawer(this.scaleX, this.scaleY, offsetX, offsetY, watermarkBitmap);
                    }
                    watermarkRenderer.draw(watermarkMatrix);
                }
            } catch (Throwable throwable) {
            }
        }

        Logger.logInfo("xxx", "draw");
        // This is forwarded last, after both the screen frame and the watermarks are drawn.
        if (null != listener) listener.onFrameBegin();
    }

    public TextureDrawer watermarkRenderer;

    public boolean swapSize = false;
    public List<WatermarkLayer> watermarks;
    public float frameTime;

    @Override
    public void onReleased(Throwable error) {
        // Teardown releases the event registration, the main program and texture, and the virtual
        // display. It then stops and clears mMediaProjection, so a later recording must be given a
        // new projection.
        EventBus.getInstance().unregister(4354, this);
        // Delete shader
        GLES20.glDeleteProgram(glProgram);

        // glDeleteTextures silently ignores the zero name, so only textureId is freed.
        GLES20.glDeleteTextures(2, new int[]{
                textureId,
                0
        }, 0);
        // 释放VirtualDisplay
        if (null != virtualDisplay) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        // 释放MediaProjection
        if (null != mMediaProjection) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }

        Logger.logInfo("xxx", "onrealse!");
        // Notify
        if (null != listener) listener.onReleased(error);
        // The listener has already been notified by the time the watermark programs, textures and
        // bitmaps are freed here.
        if (this.watermarks != null) {
            for (WatermarkLayer item : this.watermarks) {
                GLES20.glDeleteProgram(item.program);
                GLES20.glDeleteTextures(1, new int[]{
                        item.textureId
                }, 0);
                if (item.bitmap != null) {
                    item.bitmap.recycle();
                }
            }
            this.watermarks = null;
        }
        if (this.watermarkRenderer != null) {
            GLES20.glDeleteProgram(watermarkRenderer.program);
            GLES20.glDeleteTextures(1, new int[]{
                    watermarkRenderer.texture
            }, 0);
            this.watermarkRenderer = null;
        }

        // The Surface is released last, and any Throwable from that release is logged rather than
        // thrown.
        try {
            if (null != surface) {

                surface.release();
            }
        } catch (Throwable throwable) {
            Logger.logError(tag, throwable.toString());
        }
    }

    /**
     * Only densityDpi is taken from the display metrics. The size comes from outWidth and
     * outHeight, swapped when swapSize is set. Each call releases the old display, Surface,
     * SurfaceTexture and texture, and makes new ones in the fields.
     */
    public final boolean createVirtualDisplay() {
        // Surface
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        encodeWidth = dm.widthPixels;
        encodeHeight = dm.heightPixels;
        if (!swapSize) {
            encodeWidth = this.outWidth;
            encodeHeight = this.outHeight;
        } else {
            encodeWidth = this.outHeight;
            encodeHeight = this.outWidth;
        }
        final int densityDpi = dm.densityDpi;
        // Old objects are released in the order display, Surface, SurfaceTexture, texture, which
        // is the reverse of the order they are built below.
        if (null != virtualDisplay) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (null != surface) surface.release();
        if (null != surfaceTexture) surfaceTexture.release();
        if (textureId != 0) GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        textureId = texture[0];
        // The same texture target is used when binding in onFrameBegin. Linear filtering and edge
        // clamping apply to the frames the SurfaceTexture streams in.
        GLES20.glBindTexture(0x8D65, textureId);
        GLES20.glTexParameterf(0x8D65, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(0x8D65, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(0x8D65, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(0x8D65, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        surfaceTexture = new SurfaceTexture(textureId);
        surface = new Surface(surfaceTexture);
        // Sizing the buffer to encodeWidth by encodeHeight keeps it the same size as the virtual
        // display created below.
        surfaceTexture.setDefaultBufferSize(encodeWidth, encodeHeight);
        IntLogger.logInt(new StringBuilder().append("screen w:").append(encodeWidth).append(","), encodeHeight,
                "OpenGLVideoEncoder");
        // Each new frame from the display then calls onFrameAvailable on this object.
        surfaceTexture.setOnFrameAvailableListener(this);
        try {
            // A null mMediaProjection or a failed call lands in the catch and gives false, and
            // both callers then throw a RuntimeException.
            virtualDisplay = mMediaProjection.createVirtualDisplay("Recording Display", encodeWidth, encodeHeight,
                    densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    surface, null, null);
            return true;
        } catch (Throwable e) {

            return false;
        }
    }

    /**
     * Returns the shader handle whether or not compilation succeeded; the info log is only written
     * to the log.
     */
    public final int compileShader(String shader, int type) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, shader);
        GLES20.glCompileShader(s);
        LogHelper.log("xxx:", GLES20.glGetShaderInfoLog(s), "xxx");
        return s;
    }


    // 设置暂停
    public void pause() {
        // 设置为Paused
        paused.set(true);
        // 设置encoder时间
        encoder.releasing = true;
        // Setting releasing to true above makes RenderThread skip renderFrame and makes
        // AudioRecordTask stop the AudioRecord. The time recorded here is what resume() subtracts.
        encoder.pauseStartNanos = System.nanoTime();
        // A RecordStateEvent goes out on greenrobot's default EventBus, which is separate from the
        // app EventBus this class registers with.
        org.greenrobot.eventbus.EventBus.getDefault().post(new event.RecordStateEvent());
    }

    // 取消暂停
    public void resume() {
        // 唤醒
        paused.set(false);
        // 设置encoder时间
        encoder.releasing = false;
        // Example: pausing at 10 s and resuming at 13 s adds 3,000,000,000 ns to startTimeNanos.
        long nanos = System.nanoTime();
        // Moves the start forward by this pause's length, so the frames and audio after the pause
        // continue the timeline without a gap.
        encoder.startTimeNanos += nanos - encoder.pauseStartNanos;
        org.greenrobot.eventbus.EventBus.getDefault().post(new event.RecordStateEvent());
    }

    @Override
    public void onEvent(Event event) {
        // Type 4354 carries a Boolean that sets encoder.recordAudio. Other payloads are ignored,
        // and nothing happens before encoder is set.
        if (event.type == 4354) {
            if (encoder != null)
                if (event.data instanceof Boolean)
                    encoder.recordAudio = (Boolean) event.data;
        }

        // Type 4355 pauses. Type 4356 resumes and also schedules a rebuild of the virtual display
        // on the next frame.
        switch (event.type) {
            case 4355:
                pause();
                break;
            case 4356:
                resume();
                needsReconfigure = true;
                break;
        }
    }

    public void setRotation(float _rotation) {
        // A change of 0.1 degree or less keeps the current display: going from 0 to 90 schedules a
        // rebuild, while going from 90 to 90.05 does not.
        if (Math.abs(_rotation - rotation) > 0.1) needsReconfigure = true;
        rotation = _rotation;
    }

    // New frame from the virtual display
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only a flag is set on the encoder; the frame itself is taken later, when onFrameBegin
        // calls updateTexImage.
        encoder.swapBuffersRequested = true;
        Logger.logInfo("HLGLScreenRecorder", "onFrameAvailable");
    }
}

/*
 * Draws the edited timeline each frame on the GLSurfaceView render thread, either to the screen
 * for preview (renderMode 1) or at the export frame size (renderMode 2). Each frame it deletes
 * textures queued in ImageTexture.loadedTextures, advances elapsedTime from the wall clock, and
 * lets the VideoRenderController listener update state. While elapsedTime lies inside the
 * pipeline's range, it clears six render targets, renders the first active timeline node, then
 * draws canvas nodes and an optional effect node into the chosen target. Finally outputStage draws
 * that texture to the bound framebuffer, after which the frame may be read back as a snapshot or
 * passed to VideoEncoder. onSurfaceCreated probes the GPU once, caching the pixel read mode and
 * swap interval in preferences, and must run before the first onDrawFrame because it creates
 * outputStage.
 */
package app.fx;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Message;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.encode.EncodeThread;
import event.EventBus;
import app.export.VideoRenderController;
import app.export2.VideoCreator;
import app.zalderia.ImageTexture;
import app.audio.FileManager;
import app.capture.ui.Logger;
import app.util3.DeviceUtil;
import app.util3.FileUtils;
import app.util.DownloadUtils;
import app.util.Utils;

import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;
import hl.productor.fxlib.VideoEncoder;
import hl.productor.fxlib.VideoProvider;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Objects;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer that composes the timeline into the surface and, while exporting,
 * reads the frames back for encoding. renderMode 1 is the player, 2 is export.
 */
public class FxRender implements GLSurfaceView.Renderer {
    /**
     * Wall-clock milliseconds of the previous frame; -1 means no frame has been drawn yet, so the
     * first frame measures a delta of zero.
     */
    public long lastFrameTime = -1;

    /**
     * Holds the render targets and node lists used for composing; it is assigned outside this
     * class, and the preview branch of onDrawFrame dereferences it without a null check.
     */
    public SceneManager pipeline = null;

    /**
     * Shader that draws the final composite texture to whatever framebuffer is bound; it is
     * created in onSurfaceCreated, so it is null until the surface exists.
     */
    public FxShaderProgram outputStage = null;
    /**
     * Full-screen 2x2 quad used for preview output and, when disableFlagM is set, for export
     * output.
     */
    public QuadMesh primaryQuad = new QuadMesh(2.0f, 2.0f);
    /**
     * Quad built with the extra true argument; it draws export output only when disableFlagM is
     * false.
     */
    public QuadMesh secondaryQuad = new QuadMesh(2.0f, 2.0f, true);
    /**
     * onDrawFrame casts this to VideoRenderController, so any other non-null implementation throws
     * ClassCastException.
     */
    public FrameListener frameListener = null;


    /**
     * Surface size in pixels, stored by onSurfaceChanged only in preview mode; export ignores it.
     */
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;


    /**
     * Divisor for the preview resolution, copied from FxConfig.videoRateControlId every preview
     * frame; a value of 0 would throw ArithmeticException in the integer divisions.
     */
    public int scale = 1;
    /**
     * Export frame size, set through setFrameSize and read by the export branch and by the
     * controller when configuring the encoder.
     */
    public int frameWidth = 0;
    public int frameHeight = 0;



    /**
     * Timeline position in seconds; it drives node range checks and, during export, is overwritten
     * from the encoded time.
     */
    public float elapsedTime = 0;
    /**
     * Starts true, so the timeline does not advance until a caller clears it.
     */
    public boolean paused = true;
    /**
     * Static and shared by every instance; rewritten each frame from the surface size (preview) or
     * the frame size (export).
     */
    public static float aspectRatio = 1;
    /**
     * 1 selects preview, 2 selects export; the draw path checks the value many times within one
     * frame.
     */
    public static int renderMode = 1;
    /**
     * Boxed static flags; unboxing them, as isExportFrameReady does, throws NullPointerException
     * if someone assigns null.
     */
    public static Boolean rotated = false;
    public static Boolean frameReady = false;
    /**
     * When set together with export and a false disableFlagM, output is drawn into overlayBuffer
     * instead of the default framebuffer.
     */
    public static boolean useOffscreen = false;
    public RenderTarget overlayBuffer = new RenderTarget();

    /**
     * True only in export mode after onDrawFrame has resized the targets for the current frame; in
     * preview frameReady is reset to false each frame.
     */
    public static boolean isExportFrameReady() {
        return renderMode == 2 && frameReady;
    }

    /**
     * Stores the mode without checking it; a value other than 1 or 2 skips both the preview and
     * the export setup in onDrawFrame.
     */
    public static void setRenderMode(int mode) {
        renderMode = mode;
    }

    /**
     * Records the export size, but resizes the pipeline to the surface size; the export branch of
     * onDrawFrame resizes the targets to frameWidth x frameHeight on every frame anyway.
     */
    public void setFrameSize(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
        if (pipeline != null) {
            pipeline.resizeTargets(surfaceWidth, surfaceHeight);
        }
    }

    /**
     * Main rendering entry point. Invoked once per frame from the render thread.
     * It deletes released textures, handles timing, draws the scene and, when
     * exporting or taking a snapshot, reads the pixels back.
     */
    @Override
    public void onDrawFrame(GL10 gl) {

        // Textures released elsewhere are deleted here because GL calls only work on the thread
        // that has the context current, which is this render thread.
        int num = ImageTexture.loadedTextures.size();
        if (num > 0) {
            int[] texturesToDelete = new int[num];
            Object[] strtexids = ImageTexture.loadedTextures.toArray();
            for (int i = 0; i < texturesToDelete.length; i++) {
                // Each queued entry is parsed from its string form into a texture id, so entries
                // must print as integers or parseInt throws NumberFormatException.
                texturesToDelete[i] = Integer.parseInt(strtexids[i].toString());
            }
            GLES20.glDeleteTextures(texturesToDelete.length, texturesToDelete, 0);
            ImageTexture.loadedTextures.clear();
        }
        // Save the current EGL state so it can be restored at the end of the frame.
        if (renderMode == 2) {

            // The EGL display, surfaces and context are captured only when disableFlagM is set and
            // rendering has not stopped; the same condition guards the eglMakeCurrent call at the
            // end of the frame.
            if (FxConfig.disableFlagM && VideoRenderController.renderStopped == false) {
                GlState.eglDisplay = EGL14.eglGetCurrentDisplay();
                GlState.eglSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
                GlState.eglReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
                GlState.eglContext = EGL14.eglGetCurrentContext();
            }

        }


        GLErrorChecker.checkGlError();
        if (renderMode == 2) {
            // Example: 1920x1080 gives 1.78, and with EditorActivity.screenWidth 1080 the frame
            // counts as rotated unless disableFlagM is set; a frameHeight of 0 makes float
            // division yield Infinity or NaN rather than throwing.
            aspectRatio = (float) frameWidth / frameHeight;
            // rotated is true only for landscape frames wider than EditorActivity.screenWidth,
            // and only while disableFlagM is false.
            rotated = aspectRatio > 1.0 && (frameWidth > EditorActivity.screenWidth) && !FxConfig.disableFlagM ? true : false;
        }

        // Timing: compute delta since last frame for time-based animations/transitions.
        if (lastFrameTime == -1)
            lastFrameTime = System.currentTimeMillis();
        // Example: after a two-second stall the raw delta is 2.0 s, which is cut to 0.16 s, so the
        // timeline advances by at most 0.16 s per frame.
        float timeDifference = (System.currentTimeMillis() - lastFrameTime) / 1000.0f;
        // Clamp delta to avoid large jumps when paused, resumed, or during heavy processing.
        if (timeDifference > 0.16f) {
            timeDifference = 0.16f;
        }

        if (!paused) {
            elapsedTime += timeDifference;
        }

        // Updated even while paused, so resuming does not produce a large delta.
        lastFrameTime = System.currentTimeMillis();

        long startTime = System.currentTimeMillis();
        // Clear color and depth buffers at the beginning of drawing.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);


        // Preview: targets and viewport run at the surface size divided by scale, e.g. 1080x1920
        // with scale 2 gives 540x960.
        if (renderMode == 1)// onplayer
        {

            frameReady = false;
            this.scale = FxConfig.videoRateControlId;
            // Guards the division below; an unsized surface gets a ratio of 1.
            if (surfaceHeight == 0.0) {
                aspectRatio = 1.0f;
            } else {
                aspectRatio = (float) surfaceWidth / surfaceHeight;

            }


            // pipeline must already be set here, otherwise this throws NullPointerException.
            pipeline.resizeTargets(surfaceWidth / scale, surfaceHeight / scale);

            GLES20.glViewport(0, 0, surfaceWidth / scale, surfaceHeight / scale);
            GlState.updateViewport();

        }
        // Export: targets and viewport use the frame size, and frameReady is raised so the
        // listener and isExportFrameReady see the frame as prepared.
        if (renderMode == 2) {
            pipeline.resizeTargets(frameWidth, frameHeight);

            GLES20.glViewport(0, 0, frameWidth, frameHeight);
            GlState.updateViewport();

            frameReady = true;
        }
        Objects.toString(frameListener);
        // The listener runs before any composition, so state it changes (including elapsedTime or
        // frameReady) applies to this frame.
        if (frameListener != null) {
            ((VideoRenderController) frameListener).onRenderFrame(elapsedTime);

        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (renderMode == 2)
        {

            // frameReady was set true just above, so this returns early only if the listener
            // cleared the static flag during onRenderFrame.
            if(frameReady==false)
                return;
        }
        if (pipeline != null) {

            // Only render while the elapsed time lies inside the pipeline's time range.
            if (pipeline.minTime <= elapsedTime && pipeline.maxTime > elapsedTime) {

                // Composition holds the pipeline monitor, so other code that synchronizes on the
                // same object cannot change node lists or targets mid-frame.
                synchronized (pipeline) {


                    // Clear all primary and secondary render targets before rendering the current frame.
                    pipeline.primaryTargets[0].bindTarget(false);
                    // All six targets are cleared one after another, since bindTarget redirects
                    // glClear to that target's buffer.
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    pipeline.primaryTargets[0].unbind();

                    pipeline.primaryTargets[1].bindTarget(false);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    pipeline.primaryTargets[1].unbind();

                    pipeline.primaryTargets[2].bindTarget(false);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    pipeline.primaryTargets[2].unbind();

                    pipeline.secondaryTargets[0].bindTarget(false);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    pipeline.secondaryTargets[0].unbind();

                    pipeline.secondaryTargets[1].bindTarget(false);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    pipeline.secondaryTargets[1].unbind();

                    pipeline.secondaryTargets[2].bindTarget(false);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    pipeline.secondaryTargets[2].unbind();

                    int transitionSourceIndex = -1;
                    for (int i = 0; i < pipeline.timelineNodes.size(); i++) {
                        FxNodeBase renderObject = pipeline.timelineNodes.get(i);
                        if (renderObject.isInRange(elapsedTime)) {
                            if (i == 1) {
                                Logger.logInfo("", "TRANSITION--IN VIDEOTRACK");
                            }
                            // Only the first timeline node in range is rendered, because of the
                            // break below; its return value is the index of the primary target
                            // that holds its output, and a negative value skips the canvas pass.
                            transitionSourceIndex = renderObject.renderWithBuffers(elapsedTime, pipeline.primaryTargets[0],
                                    pipeline.primaryTargets[1], pipeline.primaryTargets[2],
                                    pipeline.secondaryTargets[0], pipeline.secondaryTargets[1], pipeline.secondaryTargets[2]);
                            if (renderObject.hasInputs()) {
                                Logger.logInfo("", "Image--trans+++++++++++++++++++++++++++");
                            }
                            break;
                        }

                    }

                    if (transitionSourceIndex >= 0) {
                        pipeline.primaryTargets[transitionSourceIndex].bindTarget(false);

                        FxNodeBase effectObject = null;
                        for (int i = 0; i < pipeline.canvasNodes.size(); i++) {
                            FxNodeBase renderObject = pipeline.canvasNodes.get(i);
                            if (renderObject.isInRange(elapsedTime)) {

                                // Nodes of type 9 are drawn afterwards on the offscreen target
                                if (renderObject.frameCount == 9)
                                {
                                    // If several in-range canvas nodes have frameCount 9, only the
                                    // last one found is kept and drawn later on the offscreen
                                    // target.
                                    effectObject = renderObject;
                                } else if (!FxConfig.disableFlagQ2 || (renderObject.frameCount != 7 && renderObject.frameCount != 4 && renderObject.frameCount != 5 && renderObject.frameCount != 3 && renderObject.frameCount != 11)) {
                                    // With disableFlagQ2 set, nodes whose frameCount is 7, 4, 5, 3
                                    // or 11 are skipped; otherwise every other in-range node draws
                                    // into the bound primary target in list order.
                                    renderObject.renderAt(elapsedTime);
                                }

                            }

                        }
                        pipeline.primaryTargets[transitionSourceIndex].unbind();
                        // The target that received the timeline node and canvas nodes becomes the
                        // input to the final output draw.
                        pipeline.currentTarget = pipeline.primaryTargets[transitionSourceIndex];

                        if (effectObject != null) {

                            // The offscreen size is derived so that its shorter side becomes at
                            // least 512 pixels, keeping the aspect ratio.
                            int offscreenSize = 512;
                            int tempWidth = GlState.width;
                            int tempHeight = GlState.height;
                            // Example: 1280x400 becomes 512x160, because the short side is below
                            // 512 and the long side is forced to 512; 300x800 becomes 192x512;
                            // 1920x1080 stays unchanged.
                            if (tempWidth >= tempHeight && tempHeight < offscreenSize) {
                                tempHeight = (int) ((float) tempHeight / (float) tempWidth * offscreenSize);
                                tempWidth = offscreenSize;
                            } else if (tempWidth < tempHeight && tempWidth < offscreenSize) {
                                tempWidth = (int) ((float) tempWidth / (float) tempHeight * offscreenSize);
                                tempHeight = offscreenSize;
                            }

                            // The current composite is copied into the offscreen target through
                            // pipeline.timer and the shared quad, and then the effect node is
                            // drawn on top; currentTarget is switched so the output stage reads
                            // the result.
                            pipeline.offscreenTarget.setSize(tempWidth, tempHeight);
                            pipeline.offscreenTarget.bindTarget(false);
                            pipeline.timer.updateProjection();
                            pipeline.timer.bindNode(0, pipeline.currentTarget.getTextureInfo());
                            pipeline.quadMesh.draw();
                            GLES20.glUseProgram(0);

                            effectObject.renderAt(elapsedTime);

                            pipeline.offscreenTarget.unbind();
                            pipeline.currentTarget = pipeline.offscreenTarget;
                        }

                    }

                }
                // In export the output goes either to overlayBuffer or to the default framebuffer;
                // for rotated frames the viewport width and height are swapped, e.g. 1920x1080
                // becomes 1080x1920.
                if (renderMode == 2) {
                    if (rotated) {
                        // overlayBuffer is bound only when useOffscreen is set and disableFlagM is
                        // false; it is sized through setSizePowerOfTwo with the same dimensions as
                        // the viewport.
                        if(useOffscreen&& !FxConfig.disableFlagM)
                        {
                            overlayBuffer.setSizePowerOfTwo(frameHeight, frameWidth);
                            overlayBuffer.bindTarget(false);
                        }

                        GLES20.glViewport(0, 0, frameHeight, frameWidth);

                    } else {
                        if(useOffscreen&& !FxConfig.disableFlagM)
                        {
                            overlayBuffer.setSizePowerOfTwo(frameWidth, frameHeight);
                            overlayBuffer.bindTarget(false);
                        }

                        GLES20.glViewport(0, 0, frameWidth, frameHeight);
                    }
                    GlState.updateViewport();

                }
                else
                {
                    GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
                    GlState.updateViewport();
                }

                // glFinish blocks until all queued GL commands complete; it runs in preview only,
                // so export frames skip that wait.
                if (renderMode != 2) {
                    GLES20.glFinish();
                }

                // Falls back to primaryTargets[0] when no target was chosen, e.g. when no timeline
                // node was in range this frame.
                outputStage.updateProjection();
                // Bind the final composite texture from the current target.
                if (pipeline.currentTarget == null) {
                    pipeline.currentTarget = pipeline.primaryTargets[0];
                }
                outputStage.bindNode(0, pipeline.currentTarget.getTextureInfo());

                // The shader's optional "rotate" uniform gets 90 for rotated export frames and 0
                // otherwise; glGetUniformLocation returns -1 when the program lacks it, hence the
                // check.
                if (renderMode == 2) {
                    if (rotated) {
                        int uIsTextureLocation = GLES20.glGetUniformLocation(outputStage.programId, "rotate");
                        if (uIsTextureLocation >= 0)
                            GLES20.glUniform1f(uIsTextureLocation, 90);
                    }
                    else{
                        int  uIsTextureLocation = GLES20.glGetUniformLocation(outputStage.programId, "rotate");
                        if (uIsTextureLocation >= 0)
                            GLES20.glUniform1f(uIsTextureLocation, 0);
                    }
                    // Export draws with primaryQuad when disableFlagM is set, and with
                    // secondaryQuad otherwise.
                    if(FxConfig.disableFlagM)
                        primaryQuad.draw();
                    else
                        secondaryQuad.draw();

                }
                else
                {
                    int  uIsTextureLocation = GLES20.glGetUniformLocation(outputStage.programId, "rotate");
                    if (uIsTextureLocation >= 0)
                        GLES20.glUniform1f(uIsTextureLocation, 0);
                    primaryQuad.draw();
                }

                // Unbinding the program keeps later GL work in this frame from drawing with the
                // output shader.
                GLES20.glUseProgram(0);

                // Readback and encoding happen after the output draw, so glReadPixels sees the
                // finished frame in the bound framebuffer.
                if (frameListener != null) {
                    VideoRenderController controller = (VideoRenderController) frameListener;

                    // Snapshot and encode work runs only while rendering has not stopped, and
                    // either when not exporting or when VideoCreator.exportMode is 3 or 4.
                    if (VideoRenderController.renderStopped == false && (VideoRenderController.exporting == false || VideoCreator.exportMode == 3 || VideoCreator.exportMode == 4)) {
                        // Skip the first frames while warming up
                        if (FxConfig.disableFlagS && controller.frameCounter < 2) {
                            // With disableFlagS set, the first two passes only count up (0 to 1,
                            // then 1 to 2); the third and later passes reach the snapshot and
                            // encode code.
                            controller.frameCounter++;
                        } else {
                            if (VideoRenderController.captureRequested && controller.getView() != null) {
                                int width = controller.getView().getWidth();
                                int height = controller.getView().getHeight();
                                // Round the snapshot size down to even values
                                width = width / 2 * 2;
                                // Example: a 1081x1921 view reads 1080x1920; captureRequested is
                                // then cleared so each request produces a single snapshot.
                                height = height / 2 * 2;
                                VideoRenderController.captureRequested = false;
                                // RGB565 is forced when RGBA would not fit the shared frame
                                // buffer, e.g. 1080x1920x4 = 8,294,400 bytes against a smaller
                                // capacity.
                                boolean use565 = width * height * 4 > MediaPreviewRenderer.frameBuffer.capacity();
                                if (FxConfig.useGraphicsView) {
                                    controller.graphicsView.setBuffer(VideoRenderController.pixelBuffer);
                                    // Graphics-view path: RGBA is read only when the probe chose
                                    // initFlag 2 and the frame fits; otherwise the read uses
                                    // RGB565.
                                    if (FrameRenderer.initFlag == 2 && use565) {
                                        VideoRenderController.pixelBuffer.position(0);
                                        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5,
                                                VideoRenderController.pixelBuffer);
                                    } else {
                                        VideoRenderController.pixelBuffer.position(0);
                                        if (FrameRenderer.initFlag == 2) {
                                            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                                                    VideoRenderController.pixelBuffer);
                                        } else {
                                            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5,
                                                    VideoRenderController.pixelBuffer);
                                        }
                                    }
                                } else {
                                    // Texture path: the shared frame buffer is reset and filled
                                    // either with a direct RGB565 read or through readPixelData.
                                    VideoRenderController.sharedTexture.pixelBuffer = MediaPreviewRenderer.frameBuffer;
                                    VideoRenderController.sharedTexture.pixelBuffer.clear();
                                    if (use565) {
                                        int testReadFormat = GLES20.GL_RGB;
                                        int testReadType = GLES20.GL_UNSIGNED_SHORT_5_6_5;
                                        VideoRenderController.sharedTexture.pixelBuffer.position(0);
                                        GLES20.glReadPixels(0, 0, width, height, testReadFormat, testReadType, VideoRenderController.sharedTexture.pixelBuffer);
                                    } else {
                                        VideoRenderController.sharedTexture.readPixelData(width, height);
                                    }
                                }

                                // Save the read pixels as a snapshot bitmap.
                                {
                                    // The bitmap config must match the bytes just read: RGB_565
                                    // for the 565 reads, ARGB_8888 for initFlag 2; any other
                                    // initFlag leaves bmp null and nothing is saved.
                                    final int height_f = height;
                                    final int width_f = width;
                                    // The buffer comes from VideoRenderController.getPixelBuffer
                                    // and must hold the data read above for the copy to be
                                    // correct.
                                    ByteBuffer pixelBuffer = VideoRenderController.getPixelBuffer();
                                    if (pixelBuffer != null) {
                                        Bitmap bmp = null;
                                        if (use565) {
                                            bmp = Bitmap.createBitmap(width_f, height_f, Bitmap.Config.RGB_565);
                                        } else {
                                            switch (FrameRenderer.initFlag) {
                                                case 1:
                                                    bmp = Bitmap.createBitmap(width_f, height_f, Bitmap.Config.RGB_565);
                                                    break;
                                                case 2:
                                                    bmp = Bitmap.createBitmap(width_f, height_f, Bitmap.Config.ARGB_8888);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        if (bmp != null) {
                                            bmp.copyPixelsFromBuffer(pixelBuffer);
                                            Matrix m = new Matrix();
                                            // Mirroring in X and then rotating 180 degrees equals
                                            // a vertical flip, which turns glReadPixels' bottom-up
                                            // rows into a top-down image.
                                            m.postScale(-1f, 1f);   //Mirror
                                            m.postRotate(180);  //Rotate 180 degrees
                                            Bitmap p = Bitmap.createBitmap(bmp, 0, 0, width_f, height_f, m, true);
                                            if (!bmp.isRecycled()) {
                                                bmp.recycle();
                                            }
                                            if (p != null) {
                                                // Saved at quality 85 to the capture path, then
                                                // event 5 is posted; both bitmaps are recycled once
                                                // used.
                                                FileUtils.saveBitmap(p, FileManager.getVideoCapturePath(), 85);
                                                EventBus.getInstance().post(5, null);
                                                if (!p.isRecycled()) {
                                                    p.recycle();
                                                }
                                            }

                                            // The buffer that was filled is cleared, matching the
                                            // branch that read the pixels.
                                            if (!FxConfig.useGraphicsView) {
                                                VideoRenderController.sharedTexture.pixelBuffer.clear();
                                            } else {
                                                VideoRenderController.pixelBuffer.clear();
                                            }

                                        }

                                    }


                                }
                            }

                            // Encoding runs only while exporting and when the controller reports
                            // renderResult, and stops once encodedTime reaches a positive
                            // totalDuration.
                            if (VideoRenderController.exporting && controller.renderResult) {
                                // Stop once the play time has reached the total duration.
                                if (!(VideoRenderController.totalDuration > 0 && VideoRenderController.encodedTime >= VideoRenderController.totalDuration)) {
                                    int width = controller.render.frameWidth;
                                    int height = controller.render.frameHeight;
                                    // The export runs at a fixed 25 fps, so each encoded frame
                                    // advances encodedTime by 0.04 s.
                                    float freq_f = 25f;
                                    // With disableFlagM set, this branch reads and encodes
                                    // nothing; it only marks the encoder as started and records
                                    // the export path, while the counters below still advance.
                                    if (FxConfig.disableFlagM) {
                                        if (!controller.encoderStarted) {
                                            controller.encoderStarted = true;
                                            VideoRenderController.exportPath = FileManager.getOutputDirPath();
                                        }
                                    }
                                    /* Read the frame and hand it to the encoder */
                                    else {
                                        // Frames wider than tall and wider than the screen are
                                        // read with swapped dimensions, matching the rotated
                                        // viewport used for the output draw.
                                        if (!FxConfig.useGraphicsView) {
                                            VideoRenderController.sharedTexture.pixelBuffer = MediaPreviewRenderer.frameBuffer;
                                            VideoRenderController.sharedTexture.pixelBuffer.clear();

                                            if (width > height && width > EditorActivity.screenWidth) {
                                                VideoRenderController.sharedTexture.readPixelData(height, width);
                                            } else {
                                                VideoRenderController.sharedTexture.readPixelData(width, height);
                                            }
                                        }
                                        // Encoder setup happens once per export; encoderStarted is
                                        // cleared again when the export ends or fails.
                                        if (!controller.encoderStarted) {
                                            controller.encoderStarted = true;
                                            VideoRenderController.exportPath = FileManager.getOutputDirPath();
                                            // A new output file is opened and the encoder gets the
                                            // same swapped dimensions used for readback, e.g.
                                            // 1080x1920 for a rotated 1920x1080 frame.
                                            VideoEncoder.newEncFile(FileManager.getEncodeOutputPath());

                                            if (width > height && width > EditorActivity.screenWidth) {
                                                VideoEncoder.setWidth(height);
                                                VideoEncoder.setHeight(width);
                                            } else {
                                                VideoEncoder.setWidth(width);
                                                VideoEncoder.setHeight(height);
                                            }

                                            VideoEncoder.setFPS(freq_f);

                                            // prepareEncode's first argument is 1 when
                                            // disableFlagE is set and 0 otherwise; its second
                                            // argument is 1 for rotated frames and 0 otherwise.
                                            if (FxConfig.disableFlagE) {
                                                if (width > height && width > EditorActivity.screenWidth) {
                                                    VideoEncoder.prepareEncode(1, 1);
                                                } else {
                                                    VideoEncoder.prepareEncode(1, 0);
                                                }
                                            }
                                            else {
                                                if (width > height && width > EditorActivity.screenWidth) {
                                                    VideoEncoder.prepareEncode(0, 1);
                                                } else {
                                                    VideoEncoder.prepareEncode(0, 0);
                                                }
                                            }

                                        }
                                        // The encode call chosen must match the pixel layout
                                        // selected by the startup probe: 565 for initFlag 1,
                                        // 32-bit for 2, and 565 as the fallback.
                                        ByteBuffer pixelBuffer = VideoRenderController.getPixelBuffer();

                                        switch (FrameRenderer.initFlag) {
                                            /*Use rgb565 data to encode*/
                                            case 1:
                                                VideoRenderController.frameEncoded = VideoEncoder.encodeFramefromRgb565(pixelBuffer);
                                                break;
                                            /*Use rgb32 data to encode*/
                                            case 2:
                                                VideoRenderController.frameEncoded = VideoEncoder.encodeFramefromRgb32(pixelBuffer);
                                                break;
                                            default:
                                                VideoRenderController.frameEncoded = VideoEncoder.encodeFramefromRgb565(pixelBuffer);
                                                break;
                                        }
                                    }
                                    /*The count which has been encoded*/
                                    VideoRenderController.encodedFrames++;
                                    // After the sum is updated, it is passed through
                                    // Utils.roundFloat with arguments 2 and 4.
                                    VideoRenderController.encodedTime += 0.04f;
                                    VideoRenderController.encodedTime = Utils.roundFloat(VideoRenderController.encodedTime, 2, 4);
                                    /* Encode the same frame again for every following frame whose flag is not set */
                                    if (controller.frameFlags != null && !FxConfig.disableFlagM) {
                                        // The same pixels are encoded again for each following
                                        // frame whose entry in frameFlags is false, so those
                                        // frames repeat the current image without a new render.
                                        ByteBuffer pixelBuffer = VideoRenderController.getPixelBuffer();

                                        if (VideoRenderController.encodedFrames < controller.frameFlags.length) {
                                            // The loop stops at the first true flag, when
                                            // encodedTime passes totalDuration, or at the array
                                            // end; the break below keeps the index valid for the
                                            // next check.
                                            while (!controller.frameFlags[VideoRenderController.encodedFrames] && VideoRenderController.encodedTime <= VideoRenderController.totalDuration) {
                                                switch (FrameRenderer.initFlag) {
                                                    case 1:
                                                        VideoRenderController.frameEncoded = VideoEncoder.encodeFramefromRgb565(pixelBuffer);
                                                        break;
                                                    case 2:
                                                        VideoRenderController.frameEncoded = VideoEncoder.encodeFramefromRgb32(pixelBuffer);
                                                        break;
                                                    default:
                                                        VideoRenderController.frameEncoded = VideoEncoder.encodeFramefromRgb565(pixelBuffer);
                                                        break;
                                                }
                                                VideoRenderController.encodedFrames++;
                                                VideoRenderController.encodedTime += 0.04f;
                                                VideoRenderController.encodedTime = Utils.roundFloat(VideoRenderController.encodedTime, 2, 4);

                                                if (VideoRenderController.totalDuration > 0) {
                                                    // Progress is an integer percentage in milliseconds,
                                                    // e.g. 3.2 s of 8 s gives 3200 * 100 / 8000 = 40.
                                                    int tmp_encode_time = (int) (VideoRenderController.encodedTime * 1000);
                                                    int totalDuration = (int) (VideoRenderController.totalDuration * 1000);
                                                    if (totalDuration > 0) {
                                                        try {
                                                            int tmp_p = tmp_encode_time * 100 / totalDuration;
                                                            controller.progressHandler.sendEmptyMessage(tmp_p);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            Logger.logError("EndRender", "Error by zero");
                                                        }
                                                    } else {
                                                        Logger.logError("EndRender_total", "total=zero==================");
                                                    }
                                                }

                                                // Exits before the while condition reads frameFlags
                                                // at an index equal to its length.
                                                if (VideoRenderController.encodedFrames >= controller.frameFlags.length) {
                                                    Logger.logError("JNIMsg", "output_frameCnt overflow");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // A zero total is filled in from the timeline data, so the end
                                    // check below has a real duration from this frame onward.
                                    if (VideoRenderController.totalDuration == 0) {
                                        VideoRenderController.totalDuration = controller.timeline.getTimelineData().totalDuration;
                                    }

                                    // Export time comes from the count of encoded frames, not from
                                    // wall-clock time, which keeps the 25 fps spacing exact.
                                    controller.render.elapsedTime = VideoRenderController.encodedTime;
                                    if (controller.render.elapsedTime >= VideoRenderController.totalDuration) {
                                        // With disableFlagM set, only the provider or decoder is
                                        // shut down; otherwise the encoder is finished first and
                                        // VideoCreator.exportEntry receives the export path, the
                                        // encoded file and the frame count.
                                        if (FxConfig.disableFlagM) {
                                            if (!FxConfig.disableFlagP) {
                                                VideoProvider.AbortEncoding();
                                            } else {
                                                MediaPreviewRenderer.releaseDecoder();
                                            }
                                            VideoCreator.recordClipEnd();

                                        } else {
                                            /* Video encode completed*/
                                            VideoEncoder.endEncode();

                                            // disableFlagP selects between releasing the preview
                                            // decoder and aborting the provider; this choice is
                                            // repeated in every shutdown path.
                                            if (!FxConfig.disableFlagP) {
                                                VideoProvider.AbortEncoding();
                                            } else {
                                                MediaPreviewRenderer.releaseDecoder();
                                            }
                                            VideoCreator.recordClipEnd();
                                            VideoCreator.exportEntry(VideoRenderController.appContext,
                                                    VideoRenderController.exportPath,
                                                    FileManager.getEncodeOutputPath(),
                                                    VideoRenderController.encodedFrames,
                                                    controller.outputName);
                                        }
                                        // Setting renderStopped makes later frames skip this
                                        // encode block and the EGL restore at the end of
                                        // onDrawFrame.
                                        controller.encoderStarted = false;

                                        VideoRenderController.renderStopped = true;
                                    } else if (!VideoRenderController.frameEncoded) {
                                        // Encoding failed: stop the export and reset the playback
                                        VideoRenderController.exporting = false;
                                        // frameEncoded is only written by the encode calls in the
                                        // other branch, so in the disableFlagM branch its value
                                        // comes from other code.
                                        VideoRenderController.exportStarted = false;
                                        if (FxConfig.disableFlagM) {
                                            if (!FxConfig.disableFlagP) {
                                                VideoProvider.AbortEncoding();
                                            } else {
                                                MediaPreviewRenderer.releaseDecoder();
                                            }
                                            // With disableFlagM set, the encode thread is asked to
                                            // stop instead of ending the encoder here.
                                            EncodeThread.stopRequested = true;

                                        } else {
                                            VideoEncoder.endEncode();

                                            if (!FxConfig.disableFlagP) {
                                                VideoProvider.AbortEncoding();
                                            } else {
                                                MediaPreviewRenderer.releaseDecoder();
                                            }


                                        }

                                        // Playback is reset, each video clip player is rewound to
                                        // time 0, and message 23 is sent to the controller's
                                        // handler.
                                        controller.encoderStarted = false;
                                        MediaPreviewRenderer.resetState();
                                        controller.resetPlayback();
                                        int size = controller.clipManager.players.size();
                                        for (int i = 0; i < size; i++) {
                                            MediaPreviewRenderer mcs = controller.clipManager.players.get(i);
                                            if (mcs != null && mcs.sourceType == SourceType.Video) {
                                                mcs.elapsedTime = 0.0f;
                                            }
                                        }

                                        Message m = new Message();
                                        m.what = 23;
                                        VideoRenderController.handler.sendMessage(m);
                                    }

                                    // Progress is reported after every encoded frame, using the
                                    // same percentage formula as the repeat loop.
                                    if (VideoRenderController.totalDuration > 0) {
                                        int tmp_encode_time = (int) (VideoRenderController.encodedTime * 1000);
                                        int totalDuration = (int) (VideoRenderController.totalDuration * 1000);
                                        if (totalDuration > 0) {
                                            try {
                                                int tmp_p = tmp_encode_time * 100 / totalDuration;
                                                controller.progressHandler.sendEmptyMessage(tmp_p);
                                            } catch (Exception ex) {
                                                Logger.logError("EndRender", "Error:total by zero");
                                                ex.printStackTrace();
                                            }
                                        } else {
                                            Logger.logError("EndRender_total", "total=zero=====================");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Pairs with the overlayBuffer binding done before the output draw.
                if ((renderMode == 2) && useOffscreen) {
                    overlayBuffer.unbind();
                }
            }
            // Restores the unswapped frame viewport after a rotated export frame, so the next
            // frame starts from the frame size.
            if (renderMode == 2 && rotated) {
                GLES20.glViewport(0, 0, frameWidth, frameHeight);
                GlState.updateViewport();
            }
        }

        // In export, the default framebuffer is cleared after readback unless disableFlagS or
        // disableFlagM is set.
        if (!FxConfig.disableFlagS && !FxConfig.disableFlagM && renderMode == 2) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }

        long endTime = System.currentTimeMillis();
        long dt = endTime - startTime;
        if (dt > 50) {
            String str = String.format("FxRender dt=%d", dt);
        }

        // Restore the EGL state saved at the start of the frame.
        if (renderMode == 2 && FxConfig.disableFlagM && VideoRenderController.renderStopped == false) {
            // Re-makes current the EGL display, surfaces and context captured at the start of the
            // frame; failure is only logged.
            if (!EGL14.eglMakeCurrent(GlState.eglDisplay, GlState.eglSurface,
                    GlState.eglReadSurface, GlState.eglContext)) {
                Logger.logError(null, "OpenGLEnvVariables.restoreRenderState eglMakeCurrent failed");
            }
        }
    }

    /**
     * Called when the surface size changes. Adjusts viewport and render targets accordingly.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Only preview mode stores the new size and resizes the targets; during export, size
        // changes are ignored and the frame size stays in effect.
        if (renderMode == 1) {
            this.surfaceWidth = width;
            this.surfaceHeight = height;
            GLES20.glViewport(0, 0, width, height);
            GlState.updateViewport();

            if (pipeline != null) {
                pipeline.resizeTargets(surfaceWidth, surfaceHeight);
            }
        }
    }

    /**
     * Called when the OpenGL context surface is created or recreated.
     * Applies device specific settings and initializes fundamental GL state.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // glVersion receives the GL_RENDERER string and glExtensions the GL_VENDOR string; every
        // device check below compares against these two values.
        GlState.glVersion = GLES20.glGetString(GLES20.GL_RENDERER);
        GlState.glExtensions = GLES20.glGetString(GLES20.GL_VENDOR);
        // If either string is missing, the per-GPU tweaks are skipped and only an error is logged.
        if (GlState.glVersion != null && GlState.glExtensions != null) {

            // disableFlagZ is set only for one exact combination of hardware, renderer and vendor
            // strings, and cleared for every other device, so its value is re-decided on each
            // surface creation.
            if (DeviceUtil.getHardwareInfo().trim().equalsIgnoreCase("XIAOMIMT6582") &&
                    GlState.glVersion.trim().equalsIgnoreCase("Mali-400 MP") &&
                    GlState.glExtensions.trim().equalsIgnoreCase("ARM")) {

                FxConfig.disableFlagZ = true;
            } else {
                FxConfig.disableFlagZ = false;
            }
            // Matching one vendor and renderer pair lowers scaleMode and thumbnail size and clears
            // two feature flags.
            if (GlState.glExtensions.equalsIgnoreCase("Broadcom") &&
                    GlState.glVersion.equalsIgnoreCase("VideoCore IV HW")) {
                FxConfig.scaleMode = 1;
                FxConfig.thumbWidth = 480;
                FxConfig.thumbHeight = 480;

                FxConfig.enableFlagH = false;
                FxConfig.enableFlagF = false;

            }
            else if (GlState.glExtensions.equalsIgnoreCase("Imagination Technologies") &&
                    GlState.glVersion.equalsIgnoreCase("PowerVR SGX 531")) {

                // Another vendor and renderer pair caps export and preview width at 640 and sets
                // enableFlagV.
                FxConfig.exportWidth = 640;
                FxConfig.previewWidth = 640;
                FxConfig.enableFlagV = true;
            }


            // Renderer-only matches: one clears disableFlagE and sets modeU to 0, and two others
            // clear enableFlagX.
            if (GlState.glVersion.equalsIgnoreCase("Adreno (TM) 203")) {
                FxConfig.disableFlagE = false;
                FxConfig.modeU = 0;
            }
            if (GlState.glVersion.equalsIgnoreCase("Adreno (TM) 420")||GlState.glVersion.equalsIgnoreCase("Mali-T760")) {
                FxConfig.enableFlagX = false;
            }
        } else {
            Logger.logError("FxRender", " get gpuRenderer and gpuVendor info error ");
        }
        // Two exact hardware names clear disableFlagM; any other device is checked against the
        // http.agent system property instead.
        String deviceName = DeviceUtil.getHardwareInfo();
        // These checks only ever clear disableFlagM (and, for one agent match, disableFlagP).
        // They never set it.
        if (deviceName.equalsIgnoreCase("Huaweihi6620oem")) {
            FxConfig.disableFlagM = false;
        }
        else if (deviceName.equalsIgnoreCase("Xiaomileadcoreinnopower")) {
            FxConfig.disableFlagM = false;
        } else {
            String agent = System.getProperty("http.agent");
            Logger.logInfo("DeviceUtil", "isSpecialOS specifyOSName:" + "yunos"
                    + " agent:" + agent);
            // Case-insensitive substring match on the agent string; a null agent counts as no
            // match.
            boolean isYunOS = agent != null && agent.toUpperCase().contains("yunos".toUpperCase());
            if (isYunOS) {
                FxConfig.disableFlagM = false;
                FxConfig.disableFlagP = false;
            }
        }
        // Both GPU probes run only when disableFlagS is false, and each result is cached so later
        // launches skip the measurement.
        if (!FxConfig.disableFlagS) {
            // Use the read pixel mode stored by an earlier check, or measure it now
            SharedPreferences sp = VideoEditorApplication.getInstance().getApplicationContext().getSharedPreferences("openglcheck", Context.MODE_PRIVATE);
            // A stored result restores the read format, type and initFlag; the defaults in the
            // calls are RGB565 with initFlag 1.
            boolean check_flag = sp.getBoolean("check_flag", false);
            if (check_flag) {
                FrameRenderer.readFormat = sp.getInt("check_read_format", GLES20.GL_RGB);
                FrameRenderer.readType = sp.getInt("check_read_type", GLES20.GL_UNSIGNED_SHORT_5_6_5);
                FrameRenderer.initFlag = sp.getInt("check_pixel_format", 1);
            }

            if (check_flag == false) {
                DownloadUtils.logMemoryInfo("FxFrame CheckFormat before:");

                GLES20.glClearColor(0, 0, 0, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                long tmp_glReadPixels_time = 0;
                long resetcode_glReadPixels = 0;
                long tmpt = 0;

                // 256 * 256 * 4 = 262,144 bytes is enough for a 256x256 RGBA read, the larger of
                // the two probes.
                ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(256 * 256 * 4).order(ByteOrder.nativeOrder());

                // Each format is read 10 times; 10,000 ms is the starting limit a format must
                // beat.
                int test_num = 10;
                long max_mode_time = 10 * 1000;

                pixelBuffer.position(0);
                tmp_glReadPixels_time = System.currentTimeMillis();
                // 565 is accepted when the 10 reads finish under the limit and glGetError reports
                // nothing; its time then becomes the limit for RGBA.
                for (int i = 0; i < test_num; i++) {
                    GLES20.glReadPixels(0, 0, 256, 256, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, pixelBuffer);
                }
                tmpt = System.currentTimeMillis() - tmp_glReadPixels_time;
                /*test 565_format */
                resetcode_glReadPixels = GLES20.glGetError();
                Logger.logDebug("FxFrame", "CheckFormat mode_565 time[total]:"
                        + tmpt + " data:" + resetcode_glReadPixels);
                // glGetError returns any pending error flag, so a failure left by an earlier call
                // would also reject this format.
                if (tmpt < max_mode_time && resetcode_glReadPixels == 0) {
                    max_mode_time = tmpt;
                    FrameRenderer.readFormat = GLES20.GL_RGB;
                    FrameRenderer.readType = GLES20.GL_UNSIGNED_SHORT_5_6_5;
                    FrameRenderer.initFlag = 1;
                }

                /*test RGBA_format */
                pixelBuffer.position(0);
                // RGBA replaces 565 only when it is strictly faster, e.g. 565 at 40 ms and RGBA at
                // 30 ms gives initFlag 2; at 50 ms 565 stays. If both fail, the previous static
                // values are kept.
                tmp_glReadPixels_time = System.currentTimeMillis();
                for (int i = 0; i < test_num; i++) {
                    GLES20.glReadPixels(0, 0, 256, 256, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
                }
                tmpt = System.currentTimeMillis() - tmp_glReadPixels_time;
                resetcode_glReadPixels = GLES20.glGetError();
                Logger.logDebug("FxFrame", "CheckFormat mode_RGBA time[total]:"
                        + tmpt + " data:" + resetcode_glReadPixels);
                if (tmpt < max_mode_time && resetcode_glReadPixels == 0) {
                    FrameRenderer.readFormat = GLES20.GL_RGBA;
                    FrameRenderer.readType = GLES20.GL_UNSIGNED_BYTE;
                    FrameRenderer.initFlag = 2;
                }

                Logger.logDebug("FxFrame", "CheckFormat read_format:"
                        + FrameRenderer.readFormat + " read_type:" + FrameRenderer.readType);
                // The chosen mode is written with commit, which writes synchronously, and
                // check_flag then keeps the probe from running again.
                Context applicationContext = VideoEditorApplication.getInstance().getApplicationContext();
                SharedPreferences.Editor editor = applicationContext.getSharedPreferences("openglcheck", Context.MODE_PRIVATE).edit();
                editor.putBoolean("check_flag", true);
                editor.putInt("check_read_format", FrameRenderer.readFormat);
                editor.putInt("check_read_type", FrameRenderer.readType);
                editor.putInt("check_pixel_format", FrameRenderer.initFlag);
                editor.commit();
                DownloadUtils.logMemoryInfo("FxFrame CheckFormat after:");
            }

            // -1 means no stored swap-interval result yet, which triggers the upload probe below.
            int shouldSetSwapInterval = AppPrefs.getVideoDecRgbCheck(VideoEditorApplication.getInstance(), -1);
            if (shouldSetSwapInterval == -1) {
                // A FrameRenderer is initialized only to supply textureId as the upload target for
                // the timing loops.
                FrameRenderer frameRenderer = new FrameRenderer();
                frameRenderer.init();
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                shouldSetSwapInterval = 0;
                ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(256 * 256 * 4).order(ByteOrder.nativeOrder());

                // The upload probe runs only on screens of at least 1280x720 (921,600 pixels);
                // smaller screens use swap interval 0.
                int originalWidth = VideoEditorApplication.screenWidth;
                int originalHeight = VideoEditorApplication.screenHeight;
                int originalSize = originalWidth * originalHeight;
                if (originalSize >= 1280 * 720) {
                    pixelBuffer.position(0);

                    long rgb565_time = 0;
                    long rgb565_glError = 0;
                    long rgba_time = 0;
                    long rgba_glError = 0;

                    // Each loop uploads a 256x256 texture 16 times from the same buffer.
                    int dataSize = 256;
                    int testTime = 16;

                    // The first loop times GL_UNSIGNED_BYTE RGB uploads and stores the result in
                    // rgb565_time; an error sets the time to 1,000,000 ms.
                    rgb565_time = System.currentTimeMillis();
                    for (int i = 0; i < testTime; i++) {
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameRenderer.textureId);
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, dataSize, dataSize,
                                0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
                    }
                    rgb565_time = System.currentTimeMillis() - rgb565_time;
                    rgb565_glError = GLES20.glGetError();
                    if (rgb565_glError != 0) {
                        rgb565_time = 1000000;
                    }

                    // The second loop times GL_UNSIGNED_SHORT_5_6_5 uploads and stores the result
                    // in rgba_time, with the same error penalty.
                    pixelBuffer.position(0);
                    rgba_time = System.currentTimeMillis();
                    for (int i = 0; i < testTime; i++) {
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameRenderer.textureId);
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, dataSize, dataSize,
                                0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, pixelBuffer);
                    }
                    rgba_time = System.currentTimeMillis() - rgba_time;
                    rgba_glError = GLES20.glGetError();
                    if (rgba_glError != 0) {
                        rgba_time = 1000000;
                    }

                    // Example: 30 ms against 8 ms gives 3.75 with the first time at least 10 ms,
                    // so the interval is 0; 12 ms against 6 ms gives 2.0, so it is 1. The 0.0001
                    // term avoids dividing by zero.
                    float ratio = (rgb565_time + 0.0f) / (rgba_time + 0.0001f);
                    Object swret = "" + ratio;
                    if (ratio >= 3.0f && rgb565_time >= 10) {
                        shouldSetSwapInterval = 0;
                    } else {
                        shouldSetSwapInterval = 1;
                    }
                } else {
                    shouldSetSwapInterval = 0;
                }
                // The result is stored as a string preference, so later launches take the else
                // branch and skip the probe.
                GlState.swapInterval = shouldSetSwapInterval;
                AppPrefs.putStringPref(
                        VideoEditorApplication.getInstance(),
                        "video_dec_rgb24_or_rgb565_check_flag", ""
                                + GlState.swapInterval);
            } else {
                GlState.swapInterval = shouldSetSwapInterval;
            }
        }
        // Created after the probes, so the output shader exists before the first onDrawFrame uses
        // it.
        outputStage = new FxShaderProgram();
        // Set clear color to black (RGBA).
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // Disable depth testing as we are rendering 2D content and don't need depth ordering.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Standard alpha blending function.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Reports any GL error left by setup, including errors from the probes above.
        GLErrorChecker.checkGlError();

    }


}

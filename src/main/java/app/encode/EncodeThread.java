/*
 * Renders frames offscreen straight into a video encoder. run() prepares a MediaCodecRecorder at
 * the configured size and makes the codec's input surface the current EGL target. It then draws
 * frames with FxRender and swaps them into the encoder until the render controller's stop flag or
 * stopRequested is set. Afterwards it drains and releases the encoder, and it exports the output
 * through VideoCreator only if the controller's flag ended the loop. Any exception releases the
 * recorder and, when a handler is set, posts a message with what -1 carrying the error text and
 * stack trace.
 */
package app.encode;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Message;

import app.audio.FileManager;

import app.capture.ui.Logger;

import app.export.VideoRenderController;

import app.export2.VideoCreator;

import app.fx.FxRender;

import app.glrender.EglCore;

public class EncodeThread implements Runnable {
    /**
     * If set before run() this recorder is reused; otherwise run() creates one.
     */
    public MediaCodecRecorder recorder = null;
    public int width = 0;
    public int height = 0;
    public FxRender renderer = null;
    public Handler handler = null;
    /**
     * Static, so every instance shares it: each constructor clears it, and setting it ends the
     * loop of whichever instance is running.
     */
    public static boolean stopRequested;
    public String tag = "";

    public EncodeThread(FxRender fxRender) {
        this.renderer = fxRender;
        EncodeThread.stopRequested = false;
    }

    @Override
    public void run() {
        try {
            if (this.recorder == null) {
                this.recorder = new MediaCodecRecorder();
            }
            // width and height must be assigned before the thread starts, because they size both
            // the recorder and the renderer's frame.
            this.recorder.prepare(this.width, this.height);
            MediaCodecRecorder recorder = this.recorder;
            MediaCodec codec = recorder.mediaCodec;
            // Create the encoder's input surface and start the codec only once
            if (codec != null && recorder.inputSurface == null) {
                try {
                    recorder.inputSurface = new EglCore(codec.createInputSurface(), 1);
                    recorder.mediaCodec.start();
                    Logger.logInfo("MediaCodecRecorder", "mediaCodec init and start okay");
                } catch (Exception e) {
                    recorder.release();
                    // Rethrown so the outer catch releases the recorder and reports the failure to
                    // the handler.
                    throw (RuntimeException) e;
                }
            }
            this.recorder.inputSurface.makeCurrent();

            // The renderer's surface callbacks are called directly here, with null GL arguments
            // and the encode size, so that it sets itself up against the current encoder surface.
            FxRender.renderMode = 2;
            this.renderer.onSurfaceCreated(null, null);
            this.renderer.onSurfaceChanged(null, this.width, this.height);
            this.renderer.setFrameSize(this.width, this.height);
            this.renderer.paused = true;
            while (!VideoRenderController.renderStopped && !EncodeThread.stopRequested) {
                Logger.logInfo("EncodeThread", "EncodeThread hd encoded begin:" + this.renderer.elapsedTime);
                // Makes the encoder surface current again before every frame, so that each draw
                // goes into the encoder input.
                this.recorder.inputSurface.makeCurrent();
                Logger.logInfo("EncodeThread", "EncodeThread hd encoded step 1:" + this.renderer.elapsedTime);
                this.renderer.onDrawFrame(null);
                Logger.logInfo("EncodeThread", "EncodeThread hd encoded step 2:" + this.renderer.elapsedTime);
                // Submits the frame just drawn to the encoder.
                this.recorder.swapBuffers();
                Logger.logInfo("EncodeThread", "EncodeThread hd encoded step 3:" + this.renderer.elapsedTime);
                Logger.logInfo("EncodeThread", "EncodeThread hd encoded end:" + this.renderer.elapsedTime);
            }
            MediaCodecRecorder finishedRecorder = this.recorder;
            // Drains with true and then releases while holding the recorder's monitor, so that
            // other code synchronized on the recorder cannot interleave with teardown.
            synchronized (finishedRecorder) {
                finishedRecorder.drainEncoder(true);
                finishedRecorder.release();
            }
            Logger.logInfo("EncodeThread", "EncodeThread hd encoded finish!!!");
            // Export happens only when the controller's stop flag ended the loop; a stop through
            // stopRequested alone skips it.
            if (VideoRenderController.renderStopped) {
                VideoCreator.exportEntry(VideoRenderController.appContext, VideoRenderController.exportPath, FileManager.getEncodeOutputPath(), VideoRenderController.encodedFrames, this.tag);
            }
        } catch (Exception e) {
            Logger.logError(null, "EncodeThread handler:" + this.handler);
            if (this.recorder != null) {
                this.recorder.release();
            }
            // With no handler set, the failure is only logged and nothing is posted.
            if (this.handler != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("Exception cause:");
                sb.append(e.getMessage());
                sb.append("\nStack callback trace: \n");
                sb.append(Logger.stackTraceToString(e));
                Message msg = Message.obtain();
                // what -1 marks the message as an error report, and obj carries the text built
                // above.
                msg.what = -1;
                msg.obj = sb.toString();
                this.handler.sendMessage(msg);
                Logger.logError(null, "EncodeThread ex:" + sb.toString());
            }
        }
    }
}

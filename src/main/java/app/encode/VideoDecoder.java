/*
 * Decodes video one step at a time, feeding samples from a MediaExtractor into a MediaCodec.
 * nextVideoFrame queues at most one input sample while input remains, then dequeues at most one
 * output and stores its index in pendingOutputIndex along with timestamps. shouldSkipFrame and
 * releasePendingOutput act on that index, rendering the buffer to the codec's output surface.
 * Times are in microseconds, and -1 in currentPtsUs marks end of stream. codec, extractor,
 * bufferInfo and both buffer arrays must be set before the first step.
 */
package app.encode;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;

import app.capture.ui.Logger;

import app.fx.FrameRenderer;

import java.nio.ByteBuffer;

public class VideoDecoder {

    public static int instanceCount = 0;
    public MediaExtractor extractor;
    public MediaCodec codec;
    public MediaCodec.BufferInfo bufferInfo = null;
    public ByteBuffer[] inputBuffers = null;
    public ByteBuffer[] outputBuffers = null;
    public FrameRenderer frameSink = null;
    public SurfaceTexture surfaceTexture = null;
    /**
     * Holds the timestamp of the previously dequeued frame, because each new output first copies
     * lastPtsUs here; it becomes -1 once end of stream is seen.
     */
    public long currentPtsUs;
    public long startPtsUs = 0;
    public long lastPtsUs;
    public long elapsedBaseUs = 0;
    public boolean decodingEnded = false;
    public boolean hasInput = true;
    public int videoWidth;
    public int videoHeight;
    public int frameCount;
    public int orientation;
    public int rotation;
    /**
     * Holds either an output buffer index (0 or more) or the negative INFO_ code from the latest
     * dequeue; only values of 0 or more are ever released.
     */
    public int pendingOutputIndex = -1;
    /**
     * Starts at -1 so that the first call to shouldSkipFrame with a pending buffer still renders
     * it.
     */
    public int skipCount = -1;
    public Handler handler = null;

    /**
     * Example: starting from -1, the first call with a pending buffer raises skipCount to 0,
     * renders that buffer and returns false. The next call with a pending buffer raises it to 1
     * and returns true without releasing anything, and every call after that returns true.
     */
    public boolean shouldSkipFrame() {
        if (this.pendingOutputIndex >= 0) {
            this.skipCount++;
            if (this.skipCount <= 0) {
                this.releasePendingOutput();
            }
        }
        if (this.skipCount > 0) return true;
        else return false;
    }

    /**
     * Renders the buffer to the surface. pendingOutputIndex is not reset afterwards, so it stays
     * set until the next nextVideoFrame call overwrites it.
     */
    public void releasePendingOutput() {
        if (this.pendingOutputIndex >= 0) {
            this.codec.releaseOutputBuffer(this.pendingOutputIndex, true);
        }
    }

    /**
     * Example: currentPtsUs 1,500,000 and startPtsUs 500,000 give 1,000,000. A current time
     * earlier than the start gives 0, and the end-of-stream value -1 is returned unchanged.
     */
    public long getElapsedUs() {
        long separateUs = this.currentPtsUs - this.startPtsUs;
        if (this.currentPtsUs == -1) {
            return -1;
        } else {
            return (separateUs < 0) ? 0 : separateUs;
        }
    }

    public void nextVideoFrame() {
        // Only logs; the rest of the step still runs.
        if (this.decodingEnded) {
            Logger.logInfo("JNIMsg", "isDecodingEnd is true, NextVideoFrame skipped");
        }
        if (this.hasInput) { //read input
            // Waits up to 10 ms for a free input buffer and queues nothing this step if none is
            // free.
            int inputBufIndex = this.codec.dequeueInputBuffer(10000L);
            if (inputBufIndex >= 0) {
                ByteBuffer inputBuf = this.inputBuffers[inputBufIndex];
                int sampleSize = this.extractor.readSampleData(inputBuf, 0);
                // A read of 0 or less, including the extractor's -1 at end of data, queues an
                // empty end-of-stream buffer and stops all further input.
                if (sampleSize > 0) {
                    this.codec.queueInputBuffer(inputBufIndex, 0 /* offset */, sampleSize, this.extractor.getSampleTime(), 0);
                    this.extractor.advance();
                } else {
                    this.codec.queueInputBuffer(inputBufIndex, 0 /* offset */, 0 /* sampleSize */, 0 /* time */, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    this.hasInput = false;
                }
            }
        }
        // Waits up to 10 ms for output. The INFO_ codes below are stored as the pending index;
        // their negative values keep releasePendingOutput from acting on them.
        int outIndex = this.codec.dequeueOutputBuffer(this.bufferInfo, 10000L);
        switch (outIndex) {
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                Logger.logDebug("VideoDecoder", "INFO_OUTPUT_BUFFERS_CHANGED");
                // Refreshes the cached output buffer array, which the default branch indexes into.
                this.outputBuffers = this.codec.getOutputBuffers();
                this.pendingOutputIndex = outIndex;
                break;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                MediaFormat fmt = this.codec.getOutputFormat();
                Logger.logDebug("VideoDecoder", "INFO_OUTPUT_FORMAT_CHANGED format : " + fmt);
                this.pendingOutputIndex = outIndex;
                break;
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                Logger.logDebug("VideoDecoder", "INFO_TRY_AGAIN_LATER");
                this.pendingOutputIndex = outIndex;
                break;
            default:
                if (outIndex < 0) { // dequeueOutputBuffer call failed
                    Logger.logError("VideoDecoder", "outIndex <0");
                }
                if (outIndex >= 0) { // outIndex is index of output buffer
                    ByteBuffer buffer = this.outputBuffers[outIndex];
                    // Example with frames at 0 and 33,333 µs: the first output leaves currentPtsUs
                    // unchanged and sets lastPtsUs to 0. The second copies 0 into currentPtsUs and
                    // sets lastPtsUs to 33,333.
                    if (this.frameCount > 0) {
                        this.currentPtsUs = this.lastPtsUs;
                    }
                    if (this.elapsedBaseUs > 0 && this.currentPtsUs > currentPtsUs) {
                        this.decodingEnded = true;
                    }
                    this.lastPtsUs = this.bufferInfo.presentationTimeUs;
                    Logger.logInfo("JNIMsg", "video_pts = " + this.bufferInfo.presentationTimeUs);
                    this.frameCount++;
                    this.pendingOutputIndex = outIndex;
                }
                break;
        }

        // The flags come from bufferInfo, which keeps the last dequeued buffer's values, so this
        // check also runs after a try-again result. It sets both timestamps to -1 and still counts
        // a frame.
        if ((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            this.lastPtsUs = -1;
            this.currentPtsUs = -1;
            this.frameCount++;
            Logger.logInfo("VideoDecoder", "INFO_BUFFER_FLAG_END_OF_STREAM, video_pts = " + this.lastPtsUs);
        }
    }
}

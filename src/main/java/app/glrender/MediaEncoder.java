/*
 * Records an MPEG-4 file from OpenGL frames plus AAC audio. It uses a surface-input AVC
 * MediaCodec, an audio MediaCodec and one MediaMuxer. renderFrame is called repeatedly and acts as
 * a state machine: when recordingRequested turns true it builds and starts both encoders and the
 * muxer; when it turns false it drains video to end of stream and calls release; otherwise it
 * renders one frame into the encoder surface. sendAudioToEncoder feeds AudioRecord PCM to the
 * audio codec, and the two drain methods move encoded output into the muxer, which starts only
 * after both codecs have reported an output format.
 */
package app.glrender;

import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;


import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import analytics3.DebugLog;

import app.export2.IntLogger;

import app.capture.ui.Logger;

public class MediaEncoder {
    public final SharedConfig config;
    public MediaFormat videoFormat;
    public MediaFormat audioFormat;
    /** Records the phone's own playback (Android 10+) instead of the microphone. */
    public boolean internalAudio = false;
    /**
     * Set by the caller; renderFrame compares it with encoderStarted to decide whether to start,
     * stop or render.
     */
    public boolean recordingRequested = false;
    /**
     * True from the start branch of renderFrame until its stop branch clears it.
     */
    public boolean encoderStarted = false;
    public boolean releasing = false;
    public MediaCodec audioEncoder;
    public MediaCodec videoEncoder;
    public MediaCodec.BufferInfo audioBufferInfo;
    public MediaCodec.BufferInfo videoBufferInfo;
    public EglCore surfaceRenderer;
    public String codecName;
    public String outputPath;
    public MediaMuxer muxer;

    public int videoWidth;
    public int videoHeight;
    public int frameRate;
    public int videoBitrate;
    public ParcelFileDescriptor outputFd;
    /**
     * Shared by both drain methods: whichever one handles the second output-format change starts
     * the muxer and sets this, and until then every encoded sample is dropped.
     */
    public AtomicBoolean muxerStarted;
    /**
     * Muxer track indices stay -1 until the matching encoder reports its output format and its
     * track is added.
     */
    public int videoTrackIndex;
    public AudioTrack audioTrack;
    public int audioTrackIndex;
    public boolean started;
    /**
     * Base for both the video presentation time and the audio pts; taken when recording starts.
     */
    public long startTimeNanos;
    /** When the current pause began. */
    public long pauseStartNanos;
    /**
     * Last audio pts written, in microseconds; used to keep audio timestamps from going backwards.
     */
    public long lastAudioPts;
    public boolean videoTrackAdded;
    public boolean audioTrackAdded;
    public AudioRecord audioRecord;
    public boolean audioReleased;
    public long timeOffset;
    public EncoderListener listener;
    /**
     * When false, renderFrame still makes the surface current and calls onFrameBegin, but it
     * neither drains nor swaps, so no frame reaches the encoder.
     */
    public boolean swapBuffersRequested;
    public boolean recordAudio;
    /**
     * Static, so shared by every instance; sendAudioToEncoder only ever sets it to true, when a
     * read holds any nonzero byte.
     */
    public static boolean hasVoice;
    /**
     * Held around every video drain in renderFrame, so the final end-of-stream drain and release
     * cannot interleave with a frame's drain.
     */
    public final Object lock;

    /**
     * Callbacks: onEncoderStarted after the video encoder starts, onFrameBegin before each
     * rendered frame, onVideoFrame before each video sample is written, onReleased at the end of
     * release.
     */
    public interface EncoderListener {
        void onFrameBegin();
        void onVideoFrame(long pts);
        void onReleased(Throwable exception);
        void onEncoderStarted();
    }

    public MediaEncoder(String codecName) {
        // lazily create the shared config singleton
        if (SharedConfig.instance == null) {
            // Double-checked creation: instance is volatile, so the second null check under
            // SharedConfig.lock sees a value another thread set, and only one SharedConfig is
            // built.
            synchronized (SharedConfig.lock) {
                if (SharedConfig.instance == null) {
                    SharedConfig.instance = new SharedConfig();
                }
            }
        }
        this.config = SharedConfig.instance;
        new Handler(Looper.getMainLooper());
        this.videoEncoder = null;
        this.surfaceRenderer = null;
        this.videoBufferInfo = null;
        this.muxer = null;
        this.videoTrackIndex = -1;
        this.audioTrackIndex = -1;
        this.muxerStarted = new AtomicBoolean(false);
        // Output is 480x720 unless the caller changes videoWidth and videoHeight.
        this.videoWidth = 480;
        this.videoHeight = 720;
        this.started = false;
        this.audioReleased = false;
        this.lastAudioPts = 0L;
        this.videoTrackAdded = false;
        this.audioTrackAdded = false;
        this.audioEncoder = null;
        this.audioRecord = null;
        this.timeOffset = 0L;
        this.outputPath = null;
        this.listener = null;
        this.swapBuffersRequested = false;
        this.recordAudio = true;
        this.lock = new Object();
        // A null or empty codec name makes renderFrame fall back to the default AVC encoder.
        this.codecName = codecName;
    }

    /**
     * Prepares the encoders, stops them, or renders one frame, depending on the recording state.
     */
    public void renderFrame() {
        // Start branch: runs once per recording, because encoderStarted is set at once and only
        // the stop branch clears it.
        if (this.recordingRequested && !this.encoderStarted) {
            this.encoderStarted = true;
            // Both fields are null only on a fresh instance or after release, so preparing twice
            // without a release is rejected.
            if (this.videoEncoder != null || this.surfaceRenderer != null) {
                throw new RuntimeException("prepareEncoder called twice?");
            }

            Logger.logInfo("OpenGLVideoEncoder", "prepareEncoder begin");
            this.videoBufferInfo = new MediaCodec.BufferInfo();

                try {
                Objects.requireNonNull(this.config);

                // frameRate and videoBitrate are copied as they are, so a caller that never sets
                // them passes 0.
                this.videoFormat = MediaFormat.createVideoFormat("video/avc", this.videoWidth, this.videoHeight);
                MediaFormat format = this.videoFormat;
                // Surface color format: frames arrive through the input surface created below, not
                // through byte buffers.
                format.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

                double s = 1.0;
                int pixels = this.videoWidth * this.videoHeight;
                if (pixels >= 480 * 480) {
                    SharedConfig current = SharedConfig.instance;
                }else {
                    SharedConfig current = SharedConfig.instance;
                }
                Logger.logInfo("OpenGLVideoEncoder", "scalor =" + s);

                this.videoFormat.setInteger("bitrate", this.videoBitrate);
                this.videoFormat.setInteger("frame-rate", this.frameRate);
                MediaFormat keyFrameFormat = this.videoFormat;
                Objects.requireNonNull(this.config);
                // A key frame every 2 seconds.
                keyFrameFormat.setInteger("i-frame-interval", 2);

                this.videoFormat.setInteger("max-input-size", 0);

                if (!TextUtils.isEmpty(this.codecName)) {
                    this.videoEncoder = MediaCodec.createByCodecName(this.codecName);
                } else {
                    this.videoEncoder = MediaCodec.createEncoderByType("video/avc");
                }

                // Flag 1 configures the codec as an encoder, with no output surface and no crypto.
                this.videoEncoder.configure(this.videoFormat, null, null, 1);

                // The audio encoder and the muxer must exist before any drain calls addTrack; a
                // failure anywhere in this block is rethrown as a RuntimeException.
                this.prepareAudioEncoder();
                this.onFrameBegin();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            // Resets the muxer handshake for this session, so samples are dropped until both
            // encoders report their output format again.
            this.muxerStarted.set(false);
            this.videoTrackAdded = false;
            this.audioTrackAdded = false;
            this.audioReleased = false;
            this.lastAudioPts = 0L;
            this.audioEncoder.start();
            this.started = true;
            // The audio thread is started only when an AudioRecord was supplied.
            if (this.audioRecord != null) {
                new Thread(new AudioRecordTask(this), "WriteAudioThread").start();
            }

            // Taken after the audio thread starts; later audio pts and video presentation times
            // are measured from it.
            this.startTimeNanos = System.nanoTime();
            if (this.videoEncoder != null && this.surfaceRenderer == null) {
                try {
                    // createInputSurface must come after configure and before start; the EGL
                    // context then renders straight into the encoder's input.
                    this.surfaceRenderer = new EglCore(this.videoEncoder.createInputSurface(), 0);
                    this.videoEncoder.start();
                    this.surfaceRenderer.makeCurrent();
                    EncoderListener encoderListener = this.listener;
                    if (encoderListener != null) {
                        encoderListener.onEncoderStarted();
                    }

                    Logger.logInfo("OpenGLVideoEncoder", "mVideoEncoder init and start okay");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }

        // Stop branch: it clears encoderStarted first, so the render block below is skipped on
        // this call.
        if (!this.recordingRequested && this.encoderStarted) {
            this.encoderStarted = false;
            synchronized(this.lock) {
                // Signals end of input and drains until the encoder hands back its end-of-stream
                // buffer.
                this.drainVideoEncoder(true);
                try {
                    // Waits 500 ms with lock held, so no frame drain can run between the final
                    // drain and release.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.release(null);
            }
        }

        // Render branch: also reached on the same call that just started the encoders.
        if (this.encoderStarted && !this.releasing) {
            Logger.logInfo("OpenGLVideoEncoder", "Encode XXX Video");
            this.surfaceRenderer.makeCurrent();
            EncoderListener encoderListener = this.listener;
            if (encoderListener != null) {
                encoderListener.onFrameBegin();
            }

            if (this.swapBuffersRequested) {
                Logger.logInfo("", "swapBuffers beginning");
                if (this.videoEncoder != null) {
                    synchronized(this.lock) {
                        // Drains pending output before the new frame is submitted, without waiting
                        // for end of stream.
                        this.drainVideoEncoder(false);
                    }
                    // Stamps the frame with nanoseconds since startTimeNanos; a frame rendered 40
                    // ms after start gets 40,000,000.
                    this.surfaceRenderer.setPresentationTime(System.nanoTime() - this.startTimeNanos);
                    this.surfaceRenderer.swapBuffers();
                    this.started = true;
                }
            }
        }

    }

    /**
     * Builds a mono 44.1 kHz AAC encoder at 128 kbps and configures it as an encoder; renderFrame
     * starts it. The 16384-byte input limit is above the 8192 bytes that sendAudioToEncoder queues
     * per buffer.
     */
    public final void prepareAudioEncoder() throws IOException {
        this.audioBufferInfo = new MediaCodec.BufferInfo();
        this.audioFormat = new MediaFormat();
        this.audioFormat.setString("mime", "audio/mp4a-latm");
        this.audioFormat.setInteger("aac-profile", 2);
        this.audioFormat.setInteger("sample-rate", 44100);
        this.audioFormat.setInteger("channel-count", 1);
        this.audioFormat.setInteger("bitrate", 128000);
        this.audioFormat.setInteger("max-input-size", 16384);
        this.audioEncoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
        this.audioEncoder.configure(this.audioFormat, null, null, 1);
    }

    /**
     * Creates the muxer that both drains add tracks to. From Android 10 a set outputFd takes
     * priority over outputPath, while earlier versions always use outputPath. Format 0 writes
     * MPEG-4.
     */
    public final void onFrameBegin() throws IOException {
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                if (outputFd == null){
                    muxer = new MediaMuxer(outputPath, 0);
                }else {
                    FileDescriptor fd = outputFd.getFileDescriptor();
                    DebugLog.log("MediaMuxer fd = " + fd.valid());
                    muxer = new MediaMuxer(fd, 0);
                }
            }else {
                muxer = new MediaMuxer(this.outputPath, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown so renderFrame fails instead of running without a muxer.
            throw e;
        }
    }

    /**
     * Moves encoded AAC from the audio codec into the muxer. It loops until no output is ready
     * (when endOfStream is false) or the end-of-stream flag appears. It does not signal end of
     * input itself; that comes from sendAudioToEncoder queuing with flag 4.
     */
    public void drainAudioEncoder(boolean endOfStream) {
        MediaCodec encoder = this.audioEncoder;
        if (encoder == null) {
            return;
        }else if (this.releasing) {
            return;
        }else {
            Logger.logInfo("OpenGLVideoEncoder", "drainAudioEncoder begin");

            int status;
            while(true) {
                Logger.logInfo("OpenGLVideoEncoder", "mAudioEncoder dequeueOutputBuffer begin");
                try {
                    // 100 µs timeout; a thrown exception is treated as "try again later" (-1),
                    // which ends a normal drain or keeps an end-of-stream drain spinning.
                    status = this.audioEncoder.dequeueOutputBuffer(this.audioBufferInfo, 100L);
                }catch (Throwable t) {
                    Logger.logException("OpenGLVideoEncoder", t);
                    status = -1;
                }

                Logger.logError("OpenGLVideoEncoder", "AudioencoderStatus =" + status);
                // -3 (output buffers changed) needs no action, so the loop just retries.
                if (status != -3) {
                    byte codecConfigFlag;
                    if (status != -2) {
                        if (status != -1) {
                            codecConfigFlag = 2;
                            IntLogger.logInt(new StringBuilder("drainAudioEncoder mAudioBufferInfo.size ="), this.audioBufferInfo.size, "OpenGLVideoEncoder");
                            ByteBuffer encoderOutputBuffer = this.audioEncoder.getOutputBuffer(status);
                            if (encoderOutputBuffer == null) {
                                throw new RuntimeException("drainAudioEncoder encoderOutputBuffer " + status + " was null");
                            }

                            // Codec-config data (flag 2) is not written as a sample; zeroing size
                            // skips the write but still releases the buffer.
                            if ((this.audioBufferInfo.flags & codecConfigFlag) != 0) {
                                Logger.logInfo("OpenGLVideoEncoder", "ignoring BUFFER_FLAG_CODEC_CONFIG");
                                this.audioBufferInfo.size = 0;
                            }

                            if (this.audioBufferInfo.size != 0) {
                                // Before the muxer starts, audio samples are discarded, not
                                // buffered.
                                if (!this.muxerStarted.get()) {
                                    Logger.logInfo("OpenGLVideoEncoder", "Muxer not started. dropping audio frames");
                                } else {
                                    IntLogger.logInt(new StringBuilder("mAudioBufferInfo.offset="), this.audioBufferInfo.offset, "OpenGLVideoEncoder");
                                    encoderOutputBuffer.position(this.audioBufferInfo.offset);
                                    int offset = this.audioBufferInfo.offset;
                                    int size = this.audioBufferInfo.size;
                                    encoderOutputBuffer.limit(offset + size);
                                    // keep timestamps increasing by one AAC frame (1024 samples at 44.1 kHz, in microseconds)
                                    if (this.audioBufferInfo.presentationTimeUs < this.lastAudioPts) {
                                        // With lastAudioPts at 1,000,000 and an incoming pts of
                                        // 990,000, the sample is written at 1,023,219.
                                        this.audioBufferInfo.presentationTimeUs = this.lastAudioPts + 23219L;
                                    }

                                    this.lastAudioPts = this.audioBufferInfo.presentationTimeUs;
                                    // A negative pts is written as 0, while lastAudioPts keeps the
                                    // negative value for the next comparison.
                                    if (this.lastAudioPts < 0L) {
                                        this.audioBufferInfo.presentationTimeUs = 0L;
                                    }

                                    IntLogger.logInt(new StringBuilder("audio encoder write sample data size = "), this.audioBufferInfo.size, "OpenGLVideoEncoder");
                                    MediaMuxer mediaMuxer = this.muxer;
                                    int trackIndex = this.audioTrackIndex;
                                    MediaCodec.BufferInfo info = this.audioBufferInfo;
                                    mediaMuxer.writeSampleData(trackIndex, encoderOutputBuffer, info);
                                    Logger.logInfo("OpenGLVideoEncoder", "sent " + this.audioBufferInfo.size + " audio bytes to muxer with pts " + this.audioBufferInfo.presentationTimeUs);
                                }
                            }

                            Logger.logInfo("OpenGLVideoEncoder", "drainAudioEncoder mAudioEncoder.releaseOutputBuffer ");
                            this.audioEncoder.releaseOutputBuffer(status, false);
                            // Flag 4 marks end of stream; the drain ends after releasing that
                            // buffer.
                            if ((this.audioBufferInfo.flags & 4) != 0) {
                                return;
                            }
                            continue;
                        }

                        // -1: no output is ready.
                        if (!endOfStream) {
                            Logger.logInfo("OpenGLVideoEncoder", "no output available. aborting drain");
                            return;
                        }
                        Logger.logInfo("OpenGLVideoEncoder", "no output available, spinning to await EOS");
                        continue;
                    }

                    // -2: the output format is known. The track is added once, and the muxer
                    // starts here only if the video track already exists; otherwise the video
                    // drain starts it later.
                    if (!this.audioTrackAdded) {
                        MediaFormat outputFormat = this.audioEncoder.getOutputFormat();
                        Logger.logInfo("OpenGLVideoEncoder", "add audio track");
                        this.audioTrackIndex = this.muxer.addTrack(outputFormat);
                    }

                    this.audioTrackAdded = true;
                    if (!this.videoTrackAdded) {
                        return;
                    }

                    if (!this.muxerStarted.get()) {
                        Logger.logInfo("OpenGLVideoEncoder", "All tracks added, mMediaMuxer.start()");
                        this.muxer.start();
                        this.muxerStarted.set(true);
                        continue;
                    }
                    continue;
                }
            }
        }
    }

    /**
     * Runs the same loop for the video codec. With endOfStream true it first signals end of input
     * on the encoder surface. It then writes each encoded frame to the muxer, calling onVideoFrame
     * just before each write.
     */
    public void drainVideoEncoder(boolean endOfStream) {
        if (endOfStream) {
            this.videoEncoder.signalEndOfInputStream();
        }
        Logger.logInfo("", "drainVideoEncoder begin");

        while(true) {
            System.nanoTime();
            int status;
            try {
                status = this.videoEncoder.dequeueOutputBuffer(this.videoBufferInfo, 100L);
            } catch (Throwable t) {
                Logger.logException("OpenGLVideoEncoder", t);
                status = -1;
            }

            Logger.logError("OpenGLVideoEncoder", "drainVideoEncoder encoderStatus =" + status);
            // -3 is ignored and the loop retries.
            if (status == -3) {
                System.nanoTime();
            } else if (status != -2) {
                if (status != -1) {
                    int codecConfigFlag = 2;
                    IntLogger.logInt(new StringBuilder("drainVideoEncoder mBufferInfo.size ="), this.videoBufferInfo.size, "OpenGLVideoEncoder");
                    ByteBuffer outputBuffer = this.videoEncoder.getOutputBuffer(status);
                    if (outputBuffer == null) {
                        throw new RuntimeException("drainVideoEncoder encoderOutputBuffer " + status + " was null");
                    }

                    if ((this.videoBufferInfo.flags & codecConfigFlag) != 0) {
                        Logger.logInfo("OpenGLVideoEncoder", "ignoring BUFFER_FLAG_CODEC_CONFIG");
                        this.videoBufferInfo.size = 0;
                    }

                    // Frames that arrive before both tracks are added are dropped; the buffer is
                    // still released below.
                    if (this.videoBufferInfo.size != 0 && this.muxerStarted.get()) {
                        IntLogger.logInt(new StringBuilder("drainVideoEncoder mBufferInfo.offset="), this.videoBufferInfo.offset, "");
                        outputBuffer.position(this.videoBufferInfo.offset);
                        int offset = this.videoBufferInfo.offset;
                        int size = this.videoBufferInfo.size;
                        outputBuffer.limit(offset + size);
                        EncoderListener encoderListener = this.listener;
                        if (encoderListener != null) {
                            encoderListener.onVideoFrame(this.videoBufferInfo.presentationTimeUs);
                        }

                        this.muxer.writeSampleData(this.videoTrackIndex, outputBuffer, this.videoBufferInfo);
                        Logger.logInfo("OpenGLVideoEncoder", "sent " + this.videoBufferInfo.size + " video bytes to muxer with pts " + this.videoBufferInfo.presentationTimeUs);
                    }

                    Logger.logInfo("OpenGLVideoEncoder", "mVideoEncoder.releaseOutputBuffer ");
                    this.videoEncoder.releaseOutputBuffer(status, false);
                    // The end-of-stream buffer ends the loop.
                    if ((this.videoBufferInfo.flags & 4) != 0) {
                        Logger.logInfo("OpenGLVideoEncoder", "BUFFER_FLAG_END_OF_STREAM");
                        break;
                    }
                } else if (!endOfStream) {
                    return;
                }
            } else {
                // Format change: adds the video track once. If audio has not been added yet it
                // returns, leaving the muxer start to the audio drain.
                if (!this.videoTrackAdded) {
                    MediaFormat outputFormat = this.videoEncoder.getOutputFormat();
                    this.videoTrackIndex = this.muxer.addTrack(outputFormat);
                    Logger.logInfo("OpenGLVideoEncoder", "add video track");
                }

                this.videoTrackAdded = true;
                if (!this.audioTrackAdded) {
                    return;
                }

                if (!this.muxerStarted.get()) {
                    Logger.logInfo("OpenGLVideoEncoder", "All tracks added, mMediaMuxer.start()");
                    this.muxer.start();
                    this.muxerStarted.set(true);
                }
            }
        }
    }

    /**
     * Stops and frees each resource in turn: video codec, audio codec, AudioTrack, AudioRecord,
     * EGL surface, then muxer. Each failure is logged and not rethrown, so later resources are
     * still freed, and each field is nulled so a repeated call skips it. The given exception goes
     * to onReleased; the stop branch of renderFrame passes null.
     */
    public synchronized void release(Throwable exception) {
        Logger.logInfo("OpenGLVideoEncoder", "release Encoder begin");
        MediaCodec video = this.videoEncoder;
        MediaCodec audio;
        if (video != null) {
            try {
                video.stop();
            } catch (IllegalStateException e) {
                Logger.logError("OpenGLVideoEncoder", e.toString());
            }

            try {
                this.videoEncoder.release();
            } catch (Throwable t) {
                Logger.logException("OpenGLVideoEncoder", t);
            }

            this.videoEncoder = null;
        }

        audio = this.audioEncoder;
        if (audio != null) {
            try {
                audio.stop();
            } catch (IllegalStateException e) {
                Logger.logException("OpenGLVideoEncoder", e);
            }

            try {
                this.audioEncoder.release();
            } catch (Throwable t) {
                Logger.logException("OpenGLVideoEncoder", t);
            }

            this.audioEncoder = null;
            // Records that the audio codec has been released.
            this.audioReleased = true;
        }

        AudioTrack track = this.audioTrack;
        if (track != null) {
            try {
                track.stop();
            } catch (IllegalStateException e) {
                Logger.logException("OpenGLVideoEncoder", e);
            }

            try {
                this.audioTrack.release();
            } catch (Throwable t) {
                Logger.logException("OpenGLVideoEncoder", t);
            }

            this.audioTrack = null;
        }

        AudioRecord record = this.audioRecord;
        if (record != null) {
            try {
                record.release();
            } catch (Throwable t) {
                Logger.logException("OpenGLVideoEncoder", t);
            }

            this.audioRecord = null;
        }

        EglCore renderer = this.surfaceRenderer;
        if (renderer != null) {
            try {
                renderer.release();
            } catch (Throwable t) {
                Logger.logException("OpenGLVideoEncoder", t);
            }

            this.surfaceRenderer = null;
        }

        MediaMuxer mediaMuxer = this.muxer;
        if (mediaMuxer != null) {
            try {
                mediaMuxer.release();
            } catch (IllegalStateException e) {
                Logger.logException("OpenGLVideoEncoder", e);
            }

            this.muxer = null;
        }

        EncoderListener encoderListener = this.listener;
        if (encoderListener != null) {
            encoderListener.onReleased(exception);
        }

        this.releasing = false;
    }

    /**
     * Queues one buffer of PCM from audioRecord into the audio codec, stamped with microseconds
     * since startTimeNanos. With endOfStream it adds the end-of-stream flag so drainAudioEncoder
     * can finish. Errors are logged and not rethrown.
     */
    public void sendAudioToEncoder(boolean endOfStream) {
        if (this.audioEncoder == null) {
            return;
        }
        Logger.logInfo("OpenGLVideoEncoder", "sendAudioToEncoder begin");

        try {
            ByteBuffer[] inputBuffers = this.audioEncoder.getInputBuffers();
            // Timeout -1 blocks until the codec frees an input buffer.
            int inputIndex = this.audioEncoder.dequeueInputBuffer(-1L);
            if (inputIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputIndex];
                inputBuffer.clear();
                long nanoTime = System.nanoTime();
                Logger.logInfo("OpenGLVideoEncoder", "audioRecord.read begin");

                int read = this.audioRecord.read(inputBuffer, 8192);
                if (read == -3){
                    Logger.logError("OpenGLVideoEncoder", "Audio Read Error code:-3");
                }
                // A failed or empty read still queues 8192 bytes, so the codec always receives a
                // full-sized buffer.
                if (read <= 0) {
                    Logger.logError("OpenGLVideoEncoder", "Audio Read Error code:" + read);
                    read = 8192;
                }

                byte[] bytes;
                if (!this.recordAudio) {
                    // write silence instead of the recorded samples
                    bytes = new byte[read];
                    inputBuffer.clear();
                    inputBuffer.put(bytes);
                }

                bytes = new byte[read];
                inputBuffer.get(bytes);

                // Any nonzero byte among the read bytes sets hasVoice.
                for(int i = 0; i < read; ++i) {
                    if (bytes[i] != 0) {
                        hasVoice = true;
                        break;
                    }
                }
                DebugLog.log("isHasVoice:" + hasVoice);

                Logger.logInfo("OpenGLVideoEncoder", "audioRecord.read " + read + "samples okay");

                long adjusted = nanoTime - (long)(int)((long)read / 44100) / 1000000000L;
                long start = this.startTimeNanos;
                // Microseconds since start; a read taken 50 ms after startTimeNanos gives about
                // 50,000.
                long timeDiff = (adjusted - start) / 1000L;

                Logger.logInfo("OpenGLVideoEncoder", "queueing" + read + "audio bytes with pts" + timeDiff);
                if (endOfStream) {
                    Logger.logInfo("OpenGLVideoEncoder", "EOS received in sendAudioToEncoder");
                    // Flag 4 marks this buffer as end of stream.
                    this.audioEncoder.queueInputBuffer(inputIndex, 0, read, timeDiff, 4);
                } else {
                    this.audioEncoder.queueInputBuffer(inputIndex, 0, read, timeDiff, 0);
                }
            }
        } catch (Throwable ex) {
            Logger.logError("OpenGLVideoEncoder", "_offerAudioEncoder exception");
            ex.printStackTrace();
        }
    }
}

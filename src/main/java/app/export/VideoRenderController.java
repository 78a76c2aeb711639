/*
 * Drives the render view of an editing timeline for both preview and export. It turns a
 * MediaDatabase2 of clips, texts, stickers, themes and sound effects into FxNodeBase nodes on the
 * view's SceneManager. Then, in onRenderFrame, it renders each clip player at the current time,
 * keeps playback, time reports and volumes in step, and posts status to a Handler. The constructor
 * picks one of two view modes from FxConfig.useGraphicsView, and getView, getVideoTrack and
 * getPixelBuffer follow the same choice. updateEffects rebuilds nodes from a deep copy of the
 * database for a given update type. startExport sizes the output, switches FxRender.renderMode to
 * 2 and starts the encode and audio-mux threads, and much of this state is static, so a second
 * instance shares and overwrites it.
 */
package app.export;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.view.View;


import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigFxActivity;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.entity.MediaDatabase2;

import app.export2.TimelineDataLoader;
import app.export2.StringLogger;
import app.export2.IntLogAndReset;
import app.export2.ContextValueAppender;
import app.export2.VideoCreator;

import app.effects.PanZoomEffect;
import app.effects.ParticleEffect;

import app.encode.EncodeThread;

import app.fx.RenderTarget;
import app.fx.FxConfig;
import app.fx.FxEffectNode;
import app.fx.FxNodeBase;
import app.fx.FrameListener;
import app.fx.FxSurfaceView;
import app.fx.FxRender;
import app.fx.FxPreviewView;
import app.fx.FrameRenderer;
import app.fx.GraphicsView;
import app.fx.FxShaderProgram;
import app.fx.FxShaderRegistry;
import app.fx.Renderable;
import app.fx.SceneManager;

import app.capture.ui.Logger;

import app.audio.FileManager;
import app.audio.VolumeManager;
import app.audio.FxManager;

import app.zalderia.TextBitmap;
import app.zalderia.ZaldeRia;
import app.zalderia.ThemeParser;

import app.timeline.entity.EffectEntity;
import app.timeline.entity.FxInitStateEntity;
import app.timeline.entity.SoundEntity2;
import app.timeline.entity.MusicEntity;
import app.timeline.entity.SoundEffectEntity;
import app.timeline.entity.TextEntity2;
import app.timeline.entity.FxThemeU3DEffectEntity;
import app.timeline.entity.FxThemeU3DEntity;
import app.timeline.entity.VoiceEntity;
import app.timeline.entity.FxVolumeEntity;

import app.util3.FileUtils;
import app.util3.TimelineComparator;

import app.util.BooleanFormat;

import app.util.FloatFormat;

import hl.productor.fxlib.SourceType;
import hl.productor.fxlib.HLRenderThread;
import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.MediaClipManager;
import hl.productor.fxlib.VideoEncoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import app.listeners.ListUtil;

import org.melvetor.danmaku.player.AudioVideoMuxInfo;
import org.melvetor.danmaku.player.MergeAudioInfo;
import org.melvetor.danmaku.player.VideoMuxer;
import org.dradelor.videoeditor.database.FxMoveDragEntity;
import org.dradelor.videoeditor.database.FxStickerEntity;
import org.dradelor.videoeditor.database.FxThemeEntity;
import org.dradelor.videoeditor.database.FxTitleEntity;

/**
 * Receives onRenderFrame from the FxRender of its view once per frame. onFrameAvailable only takes
 * this object's lock and returns. The static fields are shared by every instance and read by other
 * classes, so they act as process-wide export and preview state rather than per-controller state.
 */
@SuppressLint("NewApi")
public class VideoRenderController implements FrameListener, SurfaceTexture.OnFrameAvailableListener {
    /**
     * Surface mode only. The constructor creates it, and getPixelBuffer replaces it whenever it or
     * its pixel buffer is missing. Its pixelBuffer is the buffer that getPixelBuffer hands out in
     * that mode.
     */
    public static FrameRenderer sharedTexture;
    public static String exportPath;
    /**
     * True from the end of startExport until resetPlayback or a new constructor. While it is set,
     * onRenderFrame skips the preview timing block, stopMedia does nothing, setPaused keeps the
     * view running, and trimImageCache uses the smaller image limit of 5.
     */
    public static boolean exporting;
    /**
     * Guard that makes startExport run only once. Only the constructor and resetPlayback clear it,
     * so a second export needs one of them to run first.
     */
    public static boolean exportStarted;
    /**
     * Direct, native-order buffer that allocPixelBuffer fills at most once, while it is still
     * null. Graphics mode always hands out this buffer. Surface mode uses it only when neither
     * sharedTexture nor MediaPreviewRenderer.frameBuffer supplies one.
     */
    public static ByteBuffer pixelBuffer;
    public static Context appContext;
    /**
     * Target of every status message this class sends: what 0, 3, 4, 22, 26, 52 and 54. Each
     * constructor call replaces it, so earlier instances then post to the newest handler.
     */
    public static Handler handler;
    /**
     * Set true by startExport and set false only by stopEncoding.
     */
    public static boolean encodingActive;
    /**
     * Theme id last applied by updateEffects, or 0 when the database has no theme effects. A
     * change of id, or losing the theme, drops the cached U3D effects and the start and end text
     * bitmaps before the new theme is built.
     */
    public static int themeId;
    /**
     * Timeline length in seconds, where 0 means not yet read. onRenderFrame and getTotalDuration
     * read it from the timeline and post what 4 while it is 0. startExport sets it back to 0, so
     * the next frame reads it again.
     */
    public static float totalDuration;
    public static int frameIndex = 1;
    /**
     * Export quality mode stored by startExport. computeExportSize treats 1 as a request to cap
     * the shorter side at the ratio-dependent sizeLimit, keeping the aspect ratio.
     */
    public static int exportMode = 1;
    /**
     * Encoded frame size published by startExport, equal to the first two values computeExportSize
     * returns. The initial 16 only holds before any export has been started.
     */
    public static int outputWidth = 16;
    public static int outputHeight = 16;
    public static boolean initialFlag = true;
    /**
     * Both are reset to zero by startExport at the start of each export.
     */
    public static float encodedTime;
    public static int encodedFrames;
    /**
     * When set, loadEffectClips adds the effect of type 49 as a pre-node on every clip input,
     * after any filter pre-node. It therefore applies to every player-backed node built while it
     * is set.
     */
    public static boolean mosaicEnabled;
    /**
     * When set, onRenderFrame returns right after the effect readiness wait, so no clip is
     * rendered for that frame. The constructor and resetPlayback clear it.
     */
    public static boolean renderStopped;
    public static boolean previewOnly;
    /**
     * Written only by computeExportSize. exportWidth and exportHeight hold the size being worked
     * out, and targetWidth and targetHeight hold the upper bound it must not exceed.
     */
    public static int exportWidth;
    public static int exportHeight;
    public static int targetWidth;
    public static int targetHeight;
    /**
     * Ratio of the export size to the size asked for, set by startExport. For a 1080x1920 request
     * exported at 720x1280, both scaleX and scaleY are 0.6667.
     */
    public static float scaleX = 1.0F;
    public static float scaleY = 1.0F;
    /**
     * Last non-negative position, in milliseconds, given to seekMusic. It is stored even when the
     * player is close enough not to be seeked.
     */
    public static int seekPosition;
    /**
     * Set false after each active node is handled in onRenderFrame, and true only while preview
     * playback is running. It therefore reflects the last node handled in the last frame.
     */
    public static boolean renderRunning;
    /** Set by the export screens; loadAudio then fills the gaps between sound ranges with silence. */
    public boolean offlineMode;
    /** Set by the camera screen: every timeline reload becomes type 9 (first clip from the camera). */
    public boolean autoPlay;
    /** Size of the preview surface, taken from the render on each player frame. */
    public static int previewWidth;
    public static int previewHeight;
    /** Set by a snapshot request; the next rendered frame is saved as a picture. */
    public static boolean captureRequested;
    /** Result of the last frame handed to the software encoder. */
    public static boolean frameEncoded;
    /** The software encoder has been opened for the running export. */
    public boolean encoderStarted;
    /**
     * Created on first use by loadEffectClips when FxConfig.panZoomEnabled is set, then reused to
     * lay out pan and zoom moves on the video track.
     */
    public PanZoomEffect panZoomEffect;
    /**
     * Title bitmaps for theme effects of type 3 (start) and type 4 (end). updateEffects builds
     * them with loaded false, and onRenderFrame uploads them into textures once and sets loaded. A
     * theme change recycles and drops them.
     */
    public TextBitmap startTextBitmap;
    public TextBitmap endTextBitmap;
    /**
     * Only one of the two views exists, chosen by FxConfig.useGraphicsView in the constructor.
     * getView, getVideoTrack and the render field all follow that choice, and stopOfflineRender
     * sets graphicsView to null.
     */
    public FxPreviewView surfaceView = null;
    public FxSurfaceView graphicsView = null;
    public int frameCounter = 0;
    public FxRender render = null;
    /**
     * Texture of the most recent text bitmap upload. Each upload in onRenderFrame assigns a new
     * FrameRenderer here before passing it to that bitmap's config.
     */
    public FrameRenderer texture = null;
    /**
     * Maps MediaClip2 entries to their MediaPreviewRenderer players. loadEffectClips obtains
     * players from it, onRenderFrame and applyVideoMute find the players behind each node's input
     * textures, and trimImageCache evicts from its loadedImages list.
     */
    public MediaClipManager clipManager = new MediaClipManager(6);
    /**
     * Checked only when progress reaches 100. While it is set, the 100 report is still forwarded
     * but does not latch finished, so later values keep passing.
     */
    public boolean cancelled = false;
    /**
     * Database stored by updateFx and read by updateEffects, startExport, checkMute and the
     * preview timing. updateEffects builds nodes from a deep copy of it and hands that copy, not
     * this object, to VideoCreator.editData.
     */
    public MediaDatabase2 mediaDatabase = null;
    /**
     * One flag per 0.04 s of the video track, plus 10 spare entries, all set true by startExport.
     */
    public boolean[] frameFlags = null;
    /**
     * Refilled on every frame by SceneManager.partitionByTime for that frame's time. onRenderFrame
     * renders the players behind the inputs of activeNodes.
     */
    public Vector<FxNodeBase> activeNodes = new Vector<>();
    public Vector<FxNodeBase> overlayNodes = new Vector<>();
    /**
     * Export progress marker. startExport sets it to 0, and the next message progressHandler
     * receives resets the handler's own state and sets this to 1.
     */
    public float progress = 0.0F;
    public float lastProgress = 0.0F;
    /**
     * Set by seekTo and on every playing frame. onRenderFrame uses it to send one time report
     * after a change while paused, and to seek to the last clip only once at the end of the
     * timeline.
     */
    public boolean timeChanged = true;
    /**
     * Play mode chosen by callers. A value of 2 makes the end of the timeline pause instead of
     * rewinding, and 7 keeps video players muted during playback.
     */
    public int playMode = 0;
    /**
     * File name for the export. It is passed to the encode thread as its tag, and the audio mux
     * thread appends it with ".mp4" to the output directory.
     */
    public String outputName = "";
    public int state;
    /**
     * Source of clip lookup by time, the total duration and the view size. onRenderFrame does
     * nothing while it is null, and getTotalDuration needs it whenever totalDuration is 0.
     */
    public TimelineDataLoader timeline;
    /**
     * Re-entrancy flag for updateFx and updateEffects. updateEffects returns at once while it is
     * set.
     */
    public boolean updating;
    public boolean released;
    /**
     * Set by loadAudio in multi-volume mode. It is passed once to setPlayerVolume on the next
     * preview frame that reaches the time block, which then clears it.
     */
    public boolean volumeChanged;
    /**
     * When true, as by default, preview frames of a video clip may move render.elapsedTime to the
     * player's position. When false, the render clock alone drives time.
     */
    public boolean syncVideoTime;
    /**
     * Makes updateEffects start ReloadTask and clear the reload range. It is set only by
     * loadEffectClips, and only while a range is set.
     */
    public boolean needReload;
    /**
     * Range of effect list indexes for loadEffectClips to load, start inclusive and end exclusive.
     * A value of -1 in either field means the whole list. setRange sets the range.
     */
    public int reloadStart;
    public int reloadEnd;
    /**
     * One entry per audioList item, rebuilt by updateEffects with initFinished false. loadFx marks
     * the entries whose start time matches a loaded effect, and isFxReady holds frames that fall
     * inside an unmarked entry's range.
     */
    public ArrayList<FxInitStateEntity> fxInitStates;
    /**
     * A value of -1 restores each active node's main effect. Any other value, stored by
     * applyEditMode, swaps in the effect of type 0.
     */
    public int editMode;
    /**
     * Result of the last player.render call in onRenderFrame. When it is false at the end of a
     * playing preview frame, the video is muted again.
     */
    public boolean renderResult;
    /**
     * Set by updateAudio. The next onRenderFrame clears every video player's buffers once and then
     * resets it.
     */
    public boolean resetVideoPending;
    /**
     * Set through setSeekMode while the time is being dragged. During that time, lastReportedTime
     * follows the current or adopted time, so a backward drag is still reported.
     */
    public boolean scrubbing;
    /**
     * Latest time sent in a what 3 report. Ordinary reports are skipped while the render time is
     * below it, so the shown time does not step backwards.
     */
    public float lastReportedTime;
    /**
     * Time of the last seekTo, in seconds. During preview, isFxReady lets frames within 200 ms of
     * it through while an effect is still loading.
     */
    public float seekTime;
    /**
     * Set by isFxReady when the frame's time lies in an effect range whose effect is not loaded.
     * It is cleared at the start of each frame and whenever no such range blocks.
     */
    public boolean isRenderBlock;
    @SuppressLint("HandlerLeak")
    public Handler progressHandler;
    /**
     * Held weakly so the controller does not keep the Activity alive. onRenderFrame skips frames
     * once that Activity is finishing.
     */
    public WeakReference<Activity> activityRef;

    /**
     * Must run on a thread with a Looper, since progressHandler binds to it. It resets the shared
     * export flags, creates the one view and render that FxConfig.useGraphicsView selects, and
     * stores handler statically for all instances.
     */
    public VideoRenderController(Context context, Handler handler) {
        state = 0;
        timeline = null;
        updating = false;
        released = false;
        volumeChanged = false;
        syncVideoTime = true;
        needReload = false;
        reloadStart = -1;
        reloadEnd = -1;
        fxInitStates = new ArrayList<>();
        editMode = -1;
        renderResult = false;
        resetVideoPending = false;
        scrubbing = false;
        lastReportedTime = 0.0F;
        seekTime = 0.0F;
        isRenderBlock = false;
        progressHandler = new Handler() {
            // Per-export state of the forwarder. finished latches after 100, reportedProgress
            // drops repeated values, and lastTime drives the 150 ms throttle.
            public boolean finished = false;
            public int reportedProgress = 0;
            public long lastTime = 0L;

            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                int what = message.what;
                if (what <= 100 && what >= 0) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Example: 40 accepted at t=0, then 41 at t=100 ms is dropped, and 42 at t=160
                    // ms passes. Values 0 and 100 always pass this throttle, and lastTime moves
                    // only when a value passes.
                    if (currentTimeMillis - lastTime <= 150L) {
                        int what1 = message.what;
                        // only the first and the last progress value pass the throttle
                        if (what1 != 100 && what1 != 0) {
                            return;
                        }
                    }
                    lastTime = currentTimeMillis;
                    // A progress of 0 marks a new export, since startExport sets it, so the latch
                    // and the last value are reset before this message is judged.
                    if (VideoRenderController.this.progress == 0.0F) {
                        VideoRenderController.this.progress = 1.0F;
                        finished = false;
                        reportedProgress = 0;
                    }
                    boolean done = finished;
                    if (done) {
                        return;
                    }
                    // A value equal to the last forwarded one is dropped, for example two 37s in a
                    // row.
                    int previous = reportedProgress;
                    int what1 = message.what;
                    if (previous == what1) {
                        return;
                    }
                    reportedProgress = what1;
                    // Both branches forward the same message and differ only in whether finished
                    // latches. After a non-cancelled 100, every later value is dropped until
                    // progress is set back to 0.
                    if (what1 == 100 && !done && !VideoRenderController.this.cancelled) {
                        finished = true;
                        Message message1 = Message.obtain();
                        Bundle bundle = new Bundle();
                        message1.what = 22;
                        bundle.putInt("state", 0);
                        bundle.putInt("progress", message.what);
                        message1.setData(bundle);
                        VideoRenderController.handler.sendMessage(message1);
                    } else {
                        Message message1 = Message.obtain();
                        Bundle bundle = new Bundle();
                        message1.what = 22;
                        bundle.putInt("state", 0);
                        bundle.putInt("progress", message.what);
                        message1.setData(bundle);
                        VideoRenderController.handler.sendMessage(message1);
                    }
                }
            }
        };
        // appContext comes from the application object, not from the context argument, so it
        // outlives the Activity passed in.
        appContext = VideoEditorApplication.getInstance().getApplicationContext();
        exporting = false;
        exportStarted = false;
        renderStopped = false;
        initialFlag = true;
        // Surface mode renders through FrameRenderer. Graphics mode reads back into the static pixel
        // buffer, allocated here.
        if (!FxConfig.useGraphicsView) {
            surfaceView = new FxPreviewView(context);
            sharedTexture = new FrameRenderer();
        } else {
            graphicsView = new FxSurfaceView(context);
            allocPixelBuffer();
        }
        VideoRenderController.handler = handler;
        // In graphics mode this controller registers as the render's frame listener here.
        // updateEffects also sets it in both modes whenever it finds a track and a render.
        if (!FxConfig.useGraphicsView) {
            render = surfaceView.getRender();
        } else {
            FxRender fxRender = graphicsView.getRender();
            render = fxRender;
            if (fxRender != null) {
                fxRender.frameListener = this;
            }
        }
        FileManager.getTempDir();
        // getView() returns the view created above. activityRef stays null when its context is not
        // an Activity, and onRenderFrame then never skips frames for that reason.
        if (getView() != null && getView().getContext() instanceof Activity) {
            activityRef = new WeakReference<>((Activity) getView().getContext());
        }
    }

    public static void stopEncoding() {
        encodingActive = false;
    }

    /**
     * Works out the encoded frame size and returns {exportWidth, exportHeight, largestClipWidth,
     * largestClipHeight}. Side effects: it writes the static targetWidth, targetHeight,
     * exportWidth and exportHeight, and it may clear FxConfig.disableFlagM. The result is always
     * rounded down to multiples of 8, or 16 with hardware encoding, apart from the exact 1080x1920
     * and 1920x1080 snaps.
     */
    public static int[] computeExportSize(MediaDatabase2 database, int requestWidth, int requestHeight) {
        // Graphics mode sizes the target from the requested aspect. The short side is 2176 and the
        // long side follows from the aspect, unless it would exceed 3840, in which case the long
        // side becomes 3840. Example: 1080x1920 has ratio 0.5625, below 2176/3840 = 0.5667, so the
        // target is 2160x3840 instead of 2176x3864.
        if (FxConfig.useGraphicsView) {
            float ratio = (requestWidth + 0.0F) / (requestHeight + 0.0F);
            float shortSide = 2176 + 0.0F;
            float longSide = 3840 + 0.0F;
            float minRatio = shortSide / longSide;
            double ratioD = ratio;
            if (ratioD <= 1.0) {
                targetWidth = 2176;
                targetHeight = (int) (shortSide / ratio) / 8 * 8;
            } else {
                targetWidth = (int) (shortSide * ratio) / 8 * 8;
                targetHeight = 2176;
            }
            if (ratioD < 1.0 && ratio < minRatio) {
                targetHeight = 3840;
                targetWidth = (int) (longSide * ratio) / 8 * 8;
            } else if (ratioD > 1.0 && ratio > 1.0F / minRatio) {
                targetWidth = 3840;
                targetHeight = (int) (longSide / ratio) / 8 * 8;
            }
        } else {
            targetWidth = requestWidth;
            targetHeight = requestHeight;
        }
        int maxClipWidth = 0;
        int maxClipHeight;
        // Labeled blocks handle failure. An exception while reading the clip list, or anywhere in
        // the sizing that follows, leaves through fallback, which uses the target floored to
        // multiples of 8. break computed skips that fallback after a successful run.
        computed: {
            fallback: {
                double aspect;
                ArrayList<MediaClip2> clips;
                int size;
                int index;
                int maxWidth;
                int maxHeight;
                try {
                    aspect = (targetWidth + 0.0F) / (targetHeight + 0.0F);
                    clips = database.clipList;
                    size = clips.size();
                    index = 0;
                    maxWidth = 0;
                    maxHeight = 0;
                    maxClipHeight = 0;
                    maxClipWidth = 0;
                } catch (Exception e) {
                    maxClipHeight = 0;
                    break fallback;
                }
                try {
                    // A clip rotated by 90 or -90 degrees counts toward maxWidth and maxHeight
                    // with its sides swapped. The largest-area clip, however, keeps its stored
                    // width and height.
                    for (; index < size; index++) {
                        int width = clips.get(index).width;
                        int height = clips.get(index).height;
                        int rotation = clips.get(index).rotation;
                        if (rotation != 90 && rotation != -90) {
                            if (width > maxWidth) {
                                maxWidth = width;
                            }
                            if (height > maxHeight) {
                                maxHeight = height;
                            }
                        } else {
                            if (height > maxWidth) {
                                maxWidth = height;
                            }
                            if (width > maxHeight) {
                                maxHeight = width;
                            }
                        }
                        if (height * width > maxClipWidth * maxClipHeight) {
                            maxClipHeight = height;
                            maxClipWidth = width;
                        }
                    }
                    int fitWidth = maxWidth / 8 * 8;
                    int fitHeight = maxHeight / 8 * 8;
                    // Only the largest clip's area decides this. Above 8284160 pixels, and unless
                    // FxConfig.forceHwEncode is set, the global disableFlagM is cleared. That
                    // skips the 16-pixel rounding below and the encode thread in startExport.
                    if (maxClipHeight * maxClipWidth > 8284160 && !FxConfig.forceHwEncode) {
                        FxConfig.disableFlagM = false;
                    }
                    // Grows the clip box to the target's aspect, then uses the box only if it fits
                    // in the target. Example: clips up to 1920x1080 with a 1080x1920 target
                    // (aspect 0.5625) give widthForHeight 600 and heightForWidth 3408. Since 1920
                    // > 600, the box becomes 1920x3408, which exceeds the target, so 1080x1920 is
                    // used.
                    int widthForHeight = (int) (fitHeight * aspect) / 8 * 8;
                    int heightForWidth = (int) (fitWidth / aspect) / 8 * 8;
                    if (fitWidth > widthForHeight) {
                        fitHeight = heightForWidth;
                    } else if (fitHeight > heightForWidth) {
                        fitWidth = widthForHeight;
                    }
                    int target = targetWidth;
                    if (fitWidth <= target && fitHeight <= targetHeight) {
                        exportWidth = fitWidth;
                        exportHeight = fitHeight;
                    } else {
                        exportWidth = target;
                        exportHeight = targetHeight;
                    }
                    int limitWidth;
                    int limitHeight;
                    // The configured output size acts as a second cap, with its sides swapped when
                    // the aspect is landscape.
                    if (aspect <= 1.0) {
                        limitWidth = FxConfig.outputWidth;
                        limitHeight = FxConfig.outputHeight;
                    } else {
                        limitWidth = FxConfig.outputHeight;
                        limitHeight = FxConfig.outputWidth;
                    }
                    float configWidth = FxConfig.outputWidth + 0.0F;
                    float configHeight = FxConfig.outputHeight + 0.0F;
                    double portraitRatio = configWidth / configHeight;
                    double landscapeRatio = configHeight / (FxConfig.outputWidth + 0.0F);
                    int scaled;
                    int boundHeight;
                    int boundWidth;
                    // Fits the target aspect inside that limit by holding one side of the limit
                    // and deriving the other from the aspect, floored to 8. The branch that sets
                    // both to zero is reached only when aspect is NaN, as with a 0x0 target.
                    if (!(aspect <= 1.0) || !(aspect >= portraitRatio)) {
                        int scaledWidth;
                        if (aspect <= 1.0 && aspect < portraitRatio) {
                            scaledWidth = (int) (limitHeight * aspect) / 8;
                            boundWidth = scaledWidth * 8;
                            boundHeight = limitHeight;
                        } else if (aspect > 1.0 && aspect >= landscapeRatio) {
                            scaled = (int) (limitWidth / aspect) / 8;
                            boundHeight = scaled * 8;
                            boundWidth = limitWidth;
                        } else if (!(aspect > 1.0) || !(aspect < landscapeRatio)) {
                            boundHeight = 0;
                            boundWidth = 0;
                        } else {
                            scaledWidth = (int) (limitHeight * aspect) / 8;
                            boundWidth = scaledWidth * 8;
                            boundHeight = limitHeight;
                        }
                    } else {
                        scaled = (int) (limitWidth / aspect) / 8;
                        boundHeight = scaled * 8;
                        boundWidth = limitWidth;
                    }
                    // The bound can only shrink the limit, never raise it.
                    if (boundHeight <= limitHeight) {
                        limitHeight = boundHeight;
                    }
                    if (boundWidth <= limitWidth) {
                        limitWidth = boundWidth;
                    }
                    // If the export is wider, or otherwise taller, than the limit, it takes both
                    // sides of the limit.
                    if (exportWidth > limitWidth) {
                        exportWidth = limitWidth;
                        exportHeight = limitHeight;
                    } else if (exportHeight > limitHeight) {
                        exportHeight = limitHeight;
                        exportWidth = limitWidth;
                    }
                    // sizeLimit depends on the long side divided by the short side. Below 1.3 it
                    // is 480, below 1.7 it is FxConfig.thumbWidth, and otherwise
                    // FxConfig.thumbHeight. Example: 1280x720 gives 1.78, so thumbHeight is used.
                    int width = exportWidth;
                    int height = exportHeight;
                    double sizeRatio;
                    if (width >= height) {
                        sizeRatio = (width + 0.0F) / (height + 0.0F);
                    } else {
                        sizeRatio = (height + 0.0F) / (width + 0.0F);
                    }
                    int sizeLimit;
                    if (sizeRatio < 1.2999999523162842) {
                        sizeLimit = 480;
                    } else if (sizeRatio < 1.7000000476837158) {
                        sizeLimit = FxConfig.thumbWidth;
                    } else {
                        sizeLimit = FxConfig.thumbHeight;
                    }
                    // In mode 1, a shorter side above sizeLimit is scaled down to it with the
                    // ratio kept. Example: 1080x1080 gives ratio 1 and sizeLimit 480, so the
                    // result is 480x480.
                    if (exportMode == 1) {
                        int width1 = exportWidth;
                        int height1 = exportHeight;
                        if (width1 <= height1 && width1 > sizeLimit) {
                            exportWidth = sizeLimit;
                            exportHeight = (int) ((double) sizeLimit * ((height1 + 0.0F) / (width1 + 0.0F)));
                        } else if (height1 <= width1 && height1 > sizeLimit) {
                            exportHeight = sizeLimit;
                            exportWidth = (int) ((double) sizeLimit * ((width1 + 0.0F) / (height1 + 0.0F)));
                        }
                    }
                    exportWidth = exportWidth / 8 * 8;
                    exportHeight = exportHeight / 8 * 8;
                    break computed;
                } catch (Exception e) {}
            }
            // Fallback when the clip list could not be used: the target itself, floored to
            // multiples of 8.
            exportWidth = targetWidth / 8 * 8;
            exportHeight = targetHeight / 8 * 8;
        }
        // never export larger than the largest source clip
        if (maxClipWidth > 0 && maxClipHeight > 0
                && Math.max(exportWidth, exportHeight) > Math.max(maxClipWidth, maxClipHeight)) {
            // The export's longer side is cut to the largest clip's longer side, keeping the
            // ratio. Example: a 1280x720 export with a 960x540 clip gives height 960*720/1280 =
            // 540, floored to 536, and width 960. A square export is left unchanged here.
            int width = exportWidth;
            int height = exportHeight;
            if (width > height) {
                exportHeight = (exportHeight = Math.max(maxClipWidth, maxClipHeight) * height / exportWidth) / 8 * 8;
                exportWidth = (exportWidth = Math.max(maxClipWidth, maxClipHeight)) / 8 * 8;
            } else if (height > width) {
                exportWidth = (exportWidth = Math.max(maxClipWidth, maxClipHeight) * width / exportHeight) / 8 * 8;
                exportHeight = (exportHeight = Math.max(maxClipWidth, maxClipHeight)) / 8 * 8;
            }
        }
        // snap sizes close to common resolutions
        int width = exportWidth;
        int height = exportHeight;
        if (width < height) {
            if (Math.abs(width - 360) <= 16) {
                exportWidth = 360;
            } else if (Math.abs(exportWidth - 480) <= 16) {
                exportWidth = 480;
            }
        } else if (height < width) {
            if (Math.abs(height - 360) <= 16) {
                exportHeight = 360;
            } else if (Math.abs(exportHeight - 480) <= 16) {
                exportHeight = 480;
            }
        } else if (Math.abs(width - 360) <= 16) {
            exportWidth = 360;
            exportHeight = 360;
        } else if (Math.abs(exportWidth - 480) <= 16) {
            exportWidth = 480;
            exportHeight = 480;
        }
        // Each common pair is snapped only when the request is at least that large, so the snap
        // stays within the request. Example: 352x648 with a 360x640 request becomes 360x640.
        if (Math.abs(exportWidth - 360) <= 16 && Math.abs(exportHeight - 640) <= 16 && requestWidth >= 360
                && requestHeight >= 640) {
            exportWidth = 360;
            exportHeight = 640;
        } else if (Math.abs(exportHeight - 360) <= 16 && Math.abs(exportWidth - 640) <= 16 && requestWidth >= 640
                && requestHeight >= 360) {
            exportWidth = 640;
            exportHeight = 360;
        }
        if (Math.abs(exportWidth - 480) <= 16 && Math.abs(exportHeight - 640) <= 16 && requestWidth >= 480
                && requestHeight >= 640) {
            exportWidth = 480;
            exportHeight = 640;
        } else if (Math.abs(exportHeight - 480) <= 16 && Math.abs(exportWidth - 640) <= 16 && requestWidth >= 640
                && requestHeight >= 480) {
            exportWidth = 640;
            exportHeight = 480;
        }
        if (Math.abs(exportWidth - 720) <= 16 && Math.abs(exportHeight - 1280) <= 16 && requestWidth >= 720
                && requestHeight >= 1280) {
            exportWidth = 720;
            exportHeight = 1280;
        } else if (Math.abs(exportHeight - 720) <= 16 && Math.abs(exportWidth - 1280) <= 16 && requestWidth >= 1280
                && requestHeight >= 720) {
            exportWidth = 1280;
            exportHeight = 720;
        }
        // Final cap by the target, floored to 8. In surface mode the target is the request itself.
        int width1 = exportWidth;
        int target = targetWidth;
        if (width1 > target) {
            exportWidth = target / 8 * 8;
        }
        int height1 = exportHeight;
        int targetH = targetHeight;
        if (height1 > targetH) {
            exportHeight = targetH / 8 * 8;
        }
        // Hardware encoding needs sides in multiples of 16: 1080 becomes 1072 and 360 becomes 352.
        // FxConfig.disableFlagM may already have been turned off above for very large clips.
        if (FxConfig.disableFlagM) {
            exportWidth = exportWidth / 16 * 16;
            exportHeight = exportHeight / 16 * 16;
        }
        // Runs after the 16-pixel rounding, so a 1072x1920 result returns to 1080x1920 when the
        // request is at least that size, even with hardware encoding.
        if (Math.abs(exportWidth - 1080) <= 16 && Math.abs(exportHeight - 1920) <= 16 && requestWidth >= 1080
                && requestHeight >= 1920) {
            exportWidth = 1080;
            exportHeight = 1920;
        } else if (Math.abs(exportHeight - 1080) <= 16 && Math.abs(exportWidth - 1920) <= 16 && requestWidth >= 1920
                && requestHeight >= 1080) {
            exportWidth = 1920;
            exportHeight = 1080;
        }
        // The clip dimensions returned are the largest-area clip's unrotated size, or 0 when the
        // clip list could not be read.
        return new int[]{exportWidth, exportHeight, maxClipWidth, maxClipHeight};
    }

    /**
     * In surface mode the buffer belongs to sharedTexture. When it or its buffer is missing,
     * sharedTexture is replaced by a new FrameRenderer. If that starts without a buffer, it
     * borrows MediaPreviewRenderer.frameBuffer or else the static pixelBuffer, cleared before use.
     * Graphics mode returns the static pixelBuffer, allocating it first when needed.
     */
    public static ByteBuffer getPixelBuffer() {
        if (!FxConfig.useGraphicsView) {
            FrameRenderer current = sharedTexture;
            if ((current == null || current.pixelBuffer == null)
                    && (sharedTexture = new FrameRenderer()).pixelBuffer == null) {
                ByteBuffer buffer = MediaPreviewRenderer.frameBuffer;
                if (buffer != null) {
                    sharedTexture.pixelBuffer = buffer;
                    ((Buffer) buffer).clear();
                } else {
                    if (pixelBuffer == null) {
                        allocPixelBuffer();
                    }
                    ((Buffer) (sharedTexture.pixelBuffer = pixelBuffer)).clear();
                }
            }
            return sharedTexture.pixelBuffer;
        }
        if (pixelBuffer == null) {
            allocPixelBuffer();
        }
        return pixelBuffer;
    }

    /**
     * Allocates only while pixelBuffer is null. It uses 2 bytes per pixel when
     * FrameRenderer.initFlag is 1 and 4 otherwise, for the larger of screenWidth squared and the
     * configured output area, plus 128 bytes. Example: screenWidth 1080 with a smaller configured
     * area at 4 bytes gives 1080*1080*4+128 = 4,665,728 bytes.
     */
    public static void allocPixelBuffer() {
        if (pixelBuffer == null) {
            if (FrameRenderer.initFlag == 1) {
                int size = EditorActivity.screenWidth;
                if (size * size <= FxConfig.outputWidth * FxConfig.outputHeight) {
                    pixelBuffer = ByteBuffer.allocateDirect(FxConfig.outputWidth * FxConfig.outputHeight * 2 + 128)
                            .order(ByteOrder.nativeOrder());
                } else {
                    int size1 = EditorActivity.screenWidth;
                    pixelBuffer = ByteBuffer.allocateDirect(size1 * size1 * 2 + 128).order(ByteOrder.nativeOrder());
                }
            } else {
                int size = EditorActivity.screenWidth;
                if (size * size <= FxConfig.outputWidth * FxConfig.outputHeight) {
                    pixelBuffer = ByteBuffer.allocateDirect(FxConfig.outputWidth * FxConfig.outputHeight * 4 + 128)
                            .order(ByteOrder.nativeOrder());
                } else {
                    int size1 = EditorActivity.screenWidth;
                    pixelBuffer = ByteBuffer.allocateDirect(size1 * size1 * 4 + 128).order(ByteOrder.nativeOrder());
                }
            }
        }
    }

    /**
     * Posts what 26 with the boolean "state" to the shared handler, which must already have been
     * set by a constructor.
     */
    public static void notifyState(boolean state) {
        Message message = new Message();
        message.what = 26;
        Bundle bundle = new Bundle();
        bundle.putBoolean("state", state);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Runs under the MediaPreviewRenderer lock. pendingStart is cleared whether or not a player
     * exists. playerPrepared is set only after a successful start, and a failing call leaves both
     * flags unchanged.
     */
    public void resumeMusic() {
        synchronized (MediaPreviewRenderer.getInstance().lock) {
            MediaPlayer player = MediaPreviewRenderer.mediaPlayer;
            if (player == null) {
                MediaPreviewRenderer.pendingStart = false;
            } else {
                try {
                    if (!player.isPlaying()) {
                        MediaPreviewRenderer.mediaPlayer.start();
                    }
                    MediaPreviewRenderer.pendingStart = false;
                    MediaPreviewRenderer.playerPrepared = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
    }

    /**
     * Graphics mode only. Blocks until the render thread is idle, then stops it and drops it, so
     * the next surface created starts a new one.
     */
    public void stopOfflineRender() {
        if (true == FxConfig.useGraphicsView) {
            GraphicsView view = graphicsView;
            if (view != null) {
                if (GraphicsView.renderTask != null) {
                    Logger.logInfo(view.logTag, "render_runable offline");
                    HLRenderThread thread = GraphicsView.renderTask;
                    // The first loop lets a frame in progress finish, giving up if the thread's
                    // view is gone or paused. Only after that is running cleared.
                    while (thread.rendering) {
                        GraphicsView owner = thread.view;
                        if (owner == null || owner.paused) {
                            break;
                        }
                        try {
                            Thread.sleep(1L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    thread.running = false;
                    Logger.logInfo("HLRenderThread", "Beging offline.");
                    // After running is cleared, setMode(999) is repeated every millisecond until
                    // the thread reports it is no longer rendering.
                    while (thread.rendering) {
                        thread.setMode(999);
                        try {
                            Thread.sleep(1L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    thread.viewWidth = 0;
                    thread.viewHeight = 0;
                    Logger.logInfo("HLRenderThread", "offline quit.");
                    // The thread ends: the next surface created starts a new one.
                    GraphicsView.renderTask = null;
                    GraphicsView.renderThread = null;
                }
                // The shader registry is emptied even when no render thread was running.
                Vector<Renderable> programs = FxShaderRegistry.shaders;
                if (programs != null) {
                    programs.clear();
                }
                Logger.logInfo(view.logTag, "Graphic View release");
                // After this, getView and getVideoTrack return null in graphics mode, so later
                // updates and frames find no track.
                graphicsView = null;
            }
        }
    }

    /**
     * Replaces one effect of category 47 whose nodeFlags equal fxId. Each node list is searched
     * from its end, and only the last match in each is removed. Audio is then reloaded and, unless
     * audioOnly is set, loadFx adds the effect for fxId again. The database argument becomes
     * mediaDatabase.
     */
    public void updateFx(MediaDatabase2 database, boolean refresh, int updateType, int fxId, boolean audioOnly) {
        boolean busy = updating;
        if (!busy) {
            this.mediaDatabase = database;
            if (!busy) {
                updating = true;
                SceneManager track = getVideoTrack();
                // Without a track or a render, nothing is removed or loaded and only the flag is
                // cleared.
                if (track != null && render != null) {
                    synchronized (track) {
                        Vector<FxNodeBase> effects = track.canvasNodes;
                        search: {
                            if (effects != null) {
                                int size = effects.size();
                                int layer = FxManager.getFxCategory(47);
                                FxNodeBase node;
                                do {
                                    if (--size < 0) {
                                        break search;
                                    }
                                    node = track.canvasNodes.get(size);
                                } while (node.frameCount != layer || node.nodeFlags != fxId);
                                track.canvasNodes.remove(size);
                            }
                        }
                    }
                    synchronized (track) {
                        Vector<FxNodeBase> clipEffects = track.timelineNodes;
                        search: {
                            if (clipEffects != null) {
                                int size = clipEffects.size();
                                int layer = FxManager.getFxCategory(47);
                                FxNodeBase node;
                                do {
                                    if (--size < 0) {
                                        break search;
                                    }
                                    node = track.timelineNodes.get(size);
                                } while (node.frameCount != layer || node.nodeFlags != fxId);
                                track.timelineNodes.remove(size);
                            }
                        }
                    }
                    // Any exception from loading is printed and swallowed, and updating is still
                    // cleared below.
                    try {
                        loadAudio(this.mediaDatabase, updateType);
                        if (!audioOnly) {
                            loadFx(track, this.mediaDatabase, 47, fxId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updating = false;
                } else {
                    updating = false;
                }
            }
        } else {
            updating = false;
        }
    }

    /**
     * Leaves export mode: renderMode becomes 1, the clock is paused at time 0 with
     * lastReportedTime reset, and the preview is stopped.
     */
    public void resetPlayback() {
        exporting = false;
        exportStarted = false;
        renderStopped = false;
        FxRender.renderMode = 1;
        MediaPreviewRenderer.resetState();
        resetFrameTime();
        seekTo(0.0F);
        MediaPreviewRenderer.stopPreview();
    }

    /**
     * Passing true resumes the view and false pauses it. During an export the view is always kept
     * running, and surface mode ignores the call.
     */
    public void setPaused(boolean enabled) {
        if (true == FxConfig.useGraphicsView) {
            GraphicsView view = graphicsView;
            if (view != null) {
                if (!exporting) {
                    if (!enabled && !view.paused) {
                        view.paused = true;
                    } else if (enabled && view.paused) {
                        view.paused = false;
                    }
                } else if (view.paused) {
                    view.paused = false;
                }
            }
        }
    }

    public void stopMedia() {
        if (!exporting) {
            MediaPreviewRenderer.stopPreview();
        }
    }

    /**
     * Seeks the shared media player to position plus 10 ms, and only when it is prepared and more
     * than 50 ms away. Example: position 1000 gives target 1010, so a player at 990 ms is within
     * 20 ms and is left alone.
     */
    public void seekMusic(int position) {
        if (position >= 0) {
            seekPosition = position;
            int target = position + 10;
            MediaPreviewRenderer.getInstance();
            MediaPlayer player = MediaPreviewRenderer.mediaPlayer;
            if (player != null && MediaPreviewRenderer.playerPrepared && target > 0) {
                try {
                    if (Math.abs(target - MediaPreviewRenderer.mediaPlayer.getCurrentPosition()) > 50) {
                        MediaPreviewRenderer.mediaPlayer.seekTo(target);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The index only selects between -1 and any other value. Any value other than -1 gives every
     * active node the same effect of type 0, which is looked up once per node.
     */
    public void applyEditMode(int index) {
        editMode = index;
        SceneManager track = getVideoTrack();
        if (track != null) {
            Context context = appContext;
            synchronized (track) {
                int size = track.activeNodes.size();
                for (int i = 0; i < size; i++) {
                    FxNodeBase node = track.activeNodes.get(i);
                    if (index != -1) {
                        FxEffectNode effect = FxManager.getFxByType(context, 0);
                        if (effect != null) {
                            node.currentNode = effect;
                        }
                    } else {
                        FxEffectNode defaultEffect = node.mainNode;
                        if (defaultEffect != null) {
                            node.currentNode = defaultEffect;
                        }
                    }
                }
            }
        }
    }

    public void updateAudio() {
        resetVideoPending = true;
    }

    /**
     * An empty or reversed range becomes one index long, so setRange(3, 3) and setRange(3, 1) both
     * give 3 to 4.
     */
    public void setRange(int start, int end) {
        int last = end <= start ? start + 1 : end;
        reloadStart = start;
        reloadEnd = last;
    }

    /**
     * Negative times, and calls made before a render exists, are ignored. Seeking to 0 also resets
     * lastReportedTime, so reports are not held back by the earlier position.
     */
    public void seekTo(float time) {
        if (time >= 0.0F) {
            FxRender fxRender = render;
            if (fxRender != null) {
                seekTime = time;
                fxRender.elapsedTime = time;
                timeChanged = true;
                if (time == 0.0F) {
                    lastReportedTime = 0.0F;
                }
            }
        }
    }

    public void setSeekMode(boolean enabled) {
        scrubbing = enabled;
    }

    /**
     * Works on the nodes collected by the last frame, and each node is expected to have at least
     * two input slots. An exception, such as a missing slot, stops the loop and is printed.
     * Players are muted only when they are video and a shared MediaPlayer exists.
     */
    public void applyVideoMute(boolean mute, boolean immediate) {
        Vector<FxNodeBase> nodes = this.activeNodes;
        if (nodes == null) {
            return;
        }
        try {
            int size = nodes.size();
            for (int i = 0; i < size; i++) {
                FrameRenderer[] textures = this.activeNodes.get(i).inputs;
                FrameRenderer first = textures[0];
                FrameRenderer second = textures[1];
                MediaPreviewRenderer player = clipManager.playerOf(first);
                MediaPreviewRenderer player1 = clipManager.playerOf(second);
                if (player != null && player.sourceType == SourceType.Video) {
                    if (MediaPreviewRenderer.mediaPlayer != null) {
                        player.videoMuted = mute;
                        player.setVideoMute(mute, immediate);
                    }
                }
                if (player1 != null && player1.sourceType == SourceType.Video) {
                    if (MediaPreviewRenderer.mediaPlayer != null) {
                        player1.videoMuted = mute;
                        player1.setVideoMute(mute, immediate);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses and rewinds the render clock without touching the players or lastReportedTime.
     */
    public void resetFrameTime() {
        FxRender fxRender = render;
        if (fxRender != null) {
            fxRender.paused = true;
            fxRender.elapsedTime = 0.0F;
        }
    }

    public void requestRebuild() {
        MediaPreviewRenderer.resetState();
    }

    /**
     * Prepares the render for offline export. It runs once until exportStarted is cleared by
     * resetPlayback or a new constructor.
     */
    public void startExport(int mode, int width, int height) {
        if (exportStarted) {
            return;
        }
        exportStarted = true;
        frameCounter = 0;
        exportMode = mode;
        // Graphics mode reads frames back into the static pixelBuffer, which the graphics-mode
        // constructor allocated.
        if (FxConfig.useGraphicsView) {
            graphicsView.setBuffer(pixelBuffer);
        }
        MediaPreviewRenderer.stopPreview();
        render.elapsedTime = 0.0F;
        // renderMode 2 is passed to each player's render call in onRenderFrame for the whole
        // export.
        FxRender.renderMode = 2;
        MediaPreviewRenderer.stopPreview();
        int[] size = computeExportSize(mediaDatabase, width, height);
        // The encoder buffer holds 1.5 bytes per pixel. Without disableFlagM it is sized from the
        // larger of the export area and the largest clip area. With disableFlagM, a buffer is made
        // only when audio merging is needed, sized from VideoCreator.maxVideoArea. Example: a
        // 720x1280 export over smaller clips gives 1,382,400 bytes.
        if (!FxConfig.disableFlagM || VideoCreator.needsAudioMerge()) {
            if (!FxConfig.disableFlagM) {
                if (size[0] * size[1] >= size[2] * size[3]) {
                    VideoEncoder.AllocEncodingBuffer(size[0] * size[1] * 3 / 2);
                } else {
                    VideoEncoder.AllocEncodingBuffer(size[2] * size[3] * 3 / 2);
                }
            } else {
                VideoEncoder.AllocEncodingBuffer(VideoCreator.maxVideoArea * 3 / 2);
            }
        }
        scaleX = (size[0] + 0.0F) / width;
        scaleY = (size[1] + 0.0F) / height;
        // squareOutput renders a square of the shorter side, while outputWidth and outputHeight
        // below still hold the full size.
        if (!FxConfig.squareOutput) {
            render.setFrameSize(size[0], size[1]);
        } else {
            render.setFrameSize(Math.min(size[0], size[1]), Math.min(size[0], size[1]));
        }
        outputWidth = size[0];
        outputHeight = size[1];
        encodingActive = true;
        render.paused = true;
        // progress 0 makes progressHandler reset its latch on the next progress message.
        progress = 0.0F;
        frameIndex = 0;
        totalDuration = 0.0F;
        lastProgress = 0.0F;
        // preload the effects used during export
        FxManager.getFxByType(appContext, 0);
        FxManager.getFxByType(appContext, 1);
        FxManager.getFxByType(appContext, 2);
        FxManager.getFxByType(appContext, 1006);
        FxManager.getFxByType(appContext, 8);
        FxManager.getFxByType(appContext, 10);
        FxManager.getFxByType(appContext, 11);
        FxManager.getFxByType(appContext, 6);
        FxManager.getFxByType(appContext, 7);
        FxManager.getFxByType(appContext, 9);
        FxManager.getFxByType(appContext, 4);
        SceneManager track = getVideoTrack();
        if (track != null) {
            // Example: a 10 s track gives 10/0.04 + 10 = 260 flags. Without a track, frameFlags
            // keeps its previous value.
            int count = (int) (track.maxTime / 0.04F) + 10;
            frameFlags = new boolean[count];
            for (int i = 0; i < count; i++) {
                frameFlags[i] = true;
            }
        }
        frameIndex = 0;
        VideoCreator.outputFrameCounter = 0;
        VideoCreator.clipIndex = 0;
        // VideoCreator keeps 60 per-clip slots of times and counts, and all of them are cleared
        // here.
        for (int i = 0; i < 60; i++) {
            VideoCreator.clipRealTimes[i] = 0;
            VideoCreator.clipStartCounts[i] = 0;
            VideoCreator.clipEndCounts[i] = 0;
        }
        // From here, onRenderFrame takes the export path and renders only while
        // VideoCreator.exportMode is 3 or 4.
        exporting = true;
        encodedTime = 0.0F;
        encodedFrames = 0;
        // The encode thread runs only when disableFlagM is still set, which computeExportSize may
        // just have cleared for very large clips.
        if (FxConfig.disableFlagM) {
            EncodeThread encodeThread = new EncodeThread(render);
            encodeThread.width = outputWidth;
            encodeThread.height = outputHeight;
            encodeThread.handler = handler;
            encodeThread.tag = outputName;
            new Thread(encodeThread).start();
        }
        // exportReady turns true only at the end of the audio thread below. When that thread is
        // not started, it stays false here.
        VideoCreator.exportReady = false;
        FxConfig.audioThreadStarted = false;
        // The audio thread runs only with both FxConfig.parallelAudio and disableFlagM set.
        // exportActive is set false first, because each heavy step inside runs only while it is
        // false.
        if (FxConfig.parallelAudio && FxConfig.disableFlagM) {
            VideoCreator.exportActive = false;
            // prepare and mux the audio tracks while the video is encoded
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FxConfig.audioThreadStarted = true;
                    Context context = VideoRenderController.appContext;
                    FileManager.getOutputDirPath();
                    FileManager.getEncodeOutputPath();
                    Logger.logInfo("JNIMsg", "audioProcessFactor = 1");
                    Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry nativeSetAudioProcessFactor Begin~");
                    VideoMuxer.nativeSetAudioProcessFactor(1);
                    Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry nativeSetAudioProcessFactor End~");
                    // Paths collected for this export; the encoded video path is added to this
                    // list below.
                    VideoCreator.tempFilePaths = new ArrayList<>();
                    // Each heavy step checks VideoCreator.exportActive. The fields after a skipped
                    // step are still filled from the previous merge result.
                    if (!VideoCreator.hasNoVideoClips() && !VideoCreator.editData.isVideosMute) {
                        Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry startDemux Begin~");
                        if (!VideoCreator.exportActive) {
                            VideoCreator.demuxClips();
                        }
                        Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry startDemux End~");
                        // The clips' original audio is merged only when demuxing found clips and
                        // VideoCreator.needsAudioMerge reports it is needed.
                        if (VideoCreator.demuxInfo.mediaClipTotalNum > 0 && VideoCreator.needsAudioMerge()) {
                            Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry startOriginAudioMerge Begin~");
                            if (!VideoCreator.exportActive) {
                                VideoCreator.mergeOriginAudio(context);
                            }
                            Logger.logInfo("JNIMsg", "VideoCreator.mainExportEntry startOriginAudioMerge End~");
                        }
                    }
                    if (!VideoCreator.exportActive) {
                        // A fresh AudioVideoMuxInfo with empty trim and volume lists is built for
                        // each export. Its output file is built from the output directory,
                        // outputName and ".mp4".
                        Context context1 = VideoRenderController.appContext;
                        String outputDir = FileManager.getOutputDirPath();
                        String videoPath = FileManager.getEncodeOutputPath();
                        String name = VideoRenderController.this.outputName;
                        (VideoCreator.muxInfo = new AudioVideoMuxInfo()).BMTrimMultiEndTime = new ArrayList<>();
                        VideoCreator.muxInfo.BMTrimMultiStartTime = new ArrayList<>();
                        VideoCreator.muxInfo.BVTrimMultiEndTime = new ArrayList<>();
                        VideoCreator.muxInfo.BVTrimMultiStartTime = new ArrayList<>();
                        VideoCreator.muxInfo.FXSoundTrimMultiStartTime = new ArrayList<>();
                        VideoCreator.muxInfo.FXSoundTrimMultiEndTime = new ArrayList<>();
                        VideoCreator.muxInfo.OrignAudioMultiVolumeToBM = new ArrayList<>();
                        VideoCreator.muxInfo.OrignAudioMultiVolumeToBV = new ArrayList<>();
                        VideoCreator.muxInfo.OrignAudioMultiVolumeToFX = new ArrayList<>();
                        VideoCreator.muxInfo.BGMusicMultiVolume = new ArrayList<>();
                        VideoCreator.muxInfo.BGVoiceMultiVolume = new ArrayList<>();
                        VideoCreator.muxInfo.FXSoundMultiVolume = new ArrayList<>();
                        VideoCreator.muxInfo.tmpFileDir = FileManager.getTempDir();
                        VideoCreator.muxInfo.videoEncodeType = FxConfig.modeU;
                        VideoCreator.tempFilePaths.add(videoPath);
                        AudioVideoMuxInfo info = VideoCreator.muxInfo;
                        info.videoClipPath = videoPath;
                        info.outputFilePath = ContextValueAppender.append(context1, ".mp4", name,
                                new StringBuilder(outputDir));
                        boolean hasVideo = !VideoCreator.hasNoVideoClips();
                        String emptyPath = "";
                        // Original audio comes from the clip merge result, or an empty path when
                        // there is no merge result.
                        if (hasVideo && !VideoCreator.editData.isVideosMute
                                && VideoCreator.demuxInfo.mediaClipTotalNum > 0) {
                            AudioVideoMuxInfo originInfo = VideoCreator.muxInfo;
                            MergeAudioInfo originMerge = VideoCreator.originMergeInfo;
                            originInfo.originalAudioPath = originMerge != null ? originMerge.mergedAudioClipPath : "";
                        }
                        AudioVideoMuxInfo flagsInfo = VideoCreator.muxInfo;
                        flagsInfo.haveBGMusicOrNot = 0;
                        flagsInfo.haveBGVoiceOrNot = 0;
                        flagsInfo.haveFXSoundOrNot = 0;
                        // Music, voice and sound effect tracks each set their flag to 1 when the
                        // edit data has entries of that kind. A missing sound effect merge result
                        // leaves fxSoundPath unset.
                        if (VideoCreator.editData.musicList.size() > 0) {
                            VideoCreator.muxInfo.haveBGMusicOrNot = 1;
                            Logger.logInfo("JNIMsg", "startBgMusicMerge begin");
                            if (!VideoCreator.exportActive) {
                                VideoCreator.mergeBgMusic();
                            }
                            VideoCreator.muxInfo.bgMusicPath = VideoCreator.bgMusicMergeInfo.mergedAudioClipPath;
                        }
                        int voiceCount = VideoCreator.editData.voiceList.size();
                        Logger.logError("JNIMsg", "VoiceNum =  " + voiceCount);
                        AudioVideoMuxInfo voiceInfo = VideoCreator.muxInfo;
                        voiceInfo.haveBGVoiceOrNot = 0;
                        if (voiceCount > 0) {
                            voiceInfo.haveBGVoiceOrNot = 1;
                            if (!VideoCreator.exportActive) {
                                VideoCreator.mergeBgVoice();
                            }
                            VideoCreator.muxInfo.bgVoicePath = VideoCreator.bgVoiceMergeInfo.mergedAudioClipPath;
                        }
                        int fxSoundCount = VideoCreator.editData.fxEffectList.size();
                        Logger.logError("JNIMsg", "FXSoundNum =  " + fxSoundCount);
                        if (fxSoundCount > 0) {
                            VideoCreator.muxInfo.haveFXSoundOrNot = 1;
                            if (!VideoCreator.exportActive) {
                                VideoCreator.mergeFxSound();
                            }
                            MergeAudioInfo fxSoundMerge = VideoCreator.fxSoundMergeInfo;
                            if (fxSoundMerge != null) {
                                VideoCreator.muxInfo.fxSoundPath = fxSoundMerge.mergedAudioClipPath;
                            }
                        }
                        // haveOriginAudioOrNot is 1 whenever there are no video clips or they are
                        // muted. Otherwise it depends on whether demuxing found clips.
                        if (!VideoCreator.hasNoVideoClips() && !VideoCreator.editData.isVideosMute) {
                            if (VideoCreator.demuxInfo.mediaClipTotalNum > 0) {
                                VideoCreator.muxInfo.haveOriginAudioOrNot = 1;
                            } else {
                                VideoCreator.muxInfo.haveOriginAudioOrNot = 0;
                            }
                        } else {
                            VideoCreator.muxInfo.haveOriginAudioOrNot = 1;
                        }
                        AudioVideoMuxInfo checkInfo = VideoCreator.muxInfo;
                        // Since && binds before ||, a silent track is used as original audio in
                        // two cases: when no original, music or voice audio exists, or whenever
                        // the videos are muted.
                        if (checkInfo.haveOriginAudioOrNot == 0 && checkInfo.haveBGMusicOrNot == 0
                                && checkInfo.haveBGVoiceOrNot == 0 || VideoCreator.editData.isVideosMute) {
                            if (!VideoCreator.exportActive) {
                                VideoCreator.mergeBlankAudio();
                            }
                            AudioVideoMuxInfo silentInfo = VideoCreator.muxInfo;
                            MergeAudioInfo silentMerge = VideoCreator.blankAudioMergeInfo;
                            silentInfo.originalAudioPath = silentMerge != null ? silentMerge.mergedAudioClipPath : emptyPath;
                            silentInfo.haveOriginAudioOrNot = 1;
                        }
                        StringLogger.logString(new StringBuilder("data.outputFilePath: "),
                                VideoCreator.muxInfo.outputFilePath, "JNIMsg");
                        AudioVideoMuxInfo volumeInfo = VideoCreator.muxInfo;
                        VideoCreator.outputPath = volumeInfo.outputFilePath;
                        volumeInfo.originalAudioVolume = 1.0;
                        volumeInfo.bgMusicVolume = 1.0;
                        volumeInfo.bgVoiceVolume = 1.0;
                        volumeInfo.fxSoundVolume = 1.0;
                        if (VideoCreator.editData.isVideosMute) {
                            volumeInfo.isVideoMuted = 1;
                        } else {
                            volumeInfo.isVideoMuted = 0;
                        }
                        // Volumes default to 1.0 and come from a single merge result, checked in
                        // the order music, voice, sound effects. The first kind present alongside
                        // original audio decides. Example: with both music and voice, the voice
                        // volumes are ignored.
                        int haveOriginAudioOrNot = volumeInfo.haveOriginAudioOrNot;
                        if (haveOriginAudioOrNot == 1 && volumeInfo.haveBGMusicOrNot == 1) {
                            MergeAudioInfo musicMerge = VideoCreator.bgMusicMergeInfo;
                            volumeInfo.originalAudioVolume = musicMerge.originAudioVolume;
                            volumeInfo.bgMusicVolume = musicMerge.volume;
                        } else if (haveOriginAudioOrNot == 1 && volumeInfo.haveBGMusicOrNot == 0
                                && volumeInfo.haveBGVoiceOrNot == 1) {
                            MergeAudioInfo voiceMerge = VideoCreator.bgVoiceMergeInfo;
                            volumeInfo.originalAudioVolume = voiceMerge.originAudioVolume;
                            volumeInfo.bgVoiceVolume = voiceMerge.volume;
                        } else if (haveOriginAudioOrNot == 1 && volumeInfo.haveBGVoiceOrNot == 0
                                && volumeInfo.haveFXSoundOrNot == 1) {
                            MergeAudioInfo soundMerge = VideoCreator.fxSoundMergeInfo;
                            if (soundMerge != null) {
                                volumeInfo.originalAudioVolume = soundMerge.originAudioVolume;
                                volumeInfo.fxSoundVolume = soundMerge.volume;
                            }
                        }
                        Logger.logInfo("JNIMsg",
                                IntLogAndReset.logIntAndReset(IntLogAndReset.logIntAndReset(IntLogAndReset.logIntAndReset(IntLogAndReset.logIntAndReset(
                                new StringBuilder("haveOriginAudioOrNot = "),
                                VideoCreator.muxInfo.haveOriginAudioOrNot, "JNIMsg", "haveBGMusicOrNot = "),
                                VideoCreator.muxInfo.haveBGMusicOrNot, "JNIMsg", "haveBGVoiceOrNot = "),
                                VideoCreator.muxInfo.haveBGVoiceOrNot, "JNIMsg", "haveFXSoundOrNot = "),
                                VideoCreator.muxInfo.haveFXSoundOrNot, "JNIMsg",
                                "originalAudioVolume = ").append(VideoCreator.muxInfo.originalAudioVolume).toString());
                        Logger.logInfo("JNIMsg", "bgMusicVolume = " + VideoCreator.muxInfo.bgMusicVolume);
                        Logger.logInfo("JNIMsg", "bgVoiceVolume = " + VideoCreator.muxInfo.bgVoiceVolume);
                        Logger.logInfo("JNIMsg", "fxSoundVolume = " + VideoCreator.muxInfo.fxSoundVolume);
                        Logger.logInfo("JNIMsg", "nativeAudioVideoMux start");
                        VideoCreator.muxInfo.outputRotateOrNot = 0;
                        // With multi-volume, the per-clip volume entries from VolumeManager are
                        // written into the mux info when any exist.
                        if (FxConfig.multiVolume) {
                            VolumeManager volumeManager = VolumeManager.getInstance();
                            int volumeCount = volumeManager.clipCount();
                            Logger.logError("JNIMsg", "volumeCnt =" + volumeCount);
                            if (volumeCount > 0) {
                                Logger.logInfo("JNIMsg", "setMultiVolumeInfo begin");
                                volumeManager.fillMuxInfo(VideoCreator.muxInfo);
                                Logger.logInfo("JNIMsg", "setMultiVolumeInfo end");
                            }
                        }
                        VideoCreator.muxInfo.tmpFileDir = FileManager.getTempDir();
                        AudioVideoMuxInfo muxInfo = VideoCreator.muxInfo;
                        // Total audio length in milliseconds, truncated, so 12.5 s gives 12500.
                        muxInfo.TotoalMergeAudioTime = (int) (VideoCreator.editData.totalDuration * 1000.0F);
                        if (!VideoCreator.exportActive) {
                            VideoMuxer.nativeAudioVideoPreMux(muxInfo);
                        }
                    }
                    // Set even when exportActive skipped steps, so it signals only that the thread
                    // has finished.
                    VideoCreator.exportReady = true;
                }
            }).start();
        }
    }

    @Override
    public void onRenderFrame(float time) {
        // Frames that arrive while the owning Activity is finishing are ignored before any state
        // changes.
        WeakReference<Activity> reference = activityRef;
        if (reference != null && reference.get() != null && activityRef.get().isFinishing()) {
            return;
        }
        isRenderBlock = false;
        // Blocks the calling render thread, polling every 50 ms, while an effect covering this
        // time is still loading. The time is truncated to milliseconds, so 2.3456 s checks 2345.
        while (!isFxReady((int) (time * 1000.0F))) {
            try {
                Thread.sleep(50L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (VideoRenderController.renderStopped) {
            return;
        }
        // During an export, only a VideoCreator.exportMode of 3 or 4 lets a frame through.
        if (exporting) {
            int exportState = VideoCreator.exportMode;
            if (exportState != 3 && exportState != 4) {
                return;
            }
        }
        if (timeline == null) {
            return;
        }
        if (!exporting && render != null) {
            previewWidth = render.surfaceWidth;
            previewHeight = render.surfaceHeight;
        }
        // The node lists are refilled for this time on every frame. applyVideoMute reads
        // activeNodes, so it sees only the last collected frame.
        activeNodes.clear();
        overlayNodes.clear();
        SceneManager track = getVideoTrack();
        if (track == null) {
            return;
        }
        track.partitionByTime(time, activeNodes, overlayNodes);
        float total = VideoRenderController.totalDuration;
        float clipsDuration = 0.0F;
        // While the duration is unknown, it is read from the timeline and posted as what 4 with a
        // Float in obj. This repeats on every frame until the duration is non-zero.
        if (total == 0.0F) {
            VideoRenderController.totalDuration = timeline.getTimelineData().totalDuration;
            Message message = new Message();
            message.what = 4;
            message.obj = VideoRenderController.totalDuration;
            handler.sendMessage(message);
        }
        if (resetVideoPending) {
            resetVideoClips();
            resetVideoPending = false;
        }
        try {
            int size = activeNodes.size();
            for (int i = 0; i < size; i++) {
                FrameRenderer[] textures = activeNodes.get(i).inputs;
                FrameRenderer first = textures[0];
                FrameRenderer second = textures[1];
                MediaPreviewRenderer player = this.clipManager.playerOf(first);
                MediaPreviewRenderer player1 = this.clipManager.playerOf(second);
                // When both inputs are video, the first player is not rendered here; only the
                // second is, without a partner.
                boolean bothVideo;
                if (player != null && player1 != null) {
                    SourceType type = player.sourceType;
                    SourceType video = SourceType.Video;
                    bothVideo = type == video && player1.sourceType == video;
                } else {
                    bothVideo = false;
                }
                if (player != null && !bothVideo) {
                    boolean wasLoaded = player.loaded;
                    // Eviction runs before render so the loaded-image list stays within its limit;
                    // exporting selects the limit of 5.
                    trimImageCache(player, exporting);
                    int renderMode = FxRender.renderMode;
                    TimelineDataLoader clipTimeline = timeline;
                    // Each render call receives the timeline clip found at this time.
                    renderResult = player.render(renderMode, time, player1,
                            clipTimeline.getClip(clipTimeline.getClipIndexAtTime(time)));
                    // Only an image player that became loaded during this render call is appended
                    // to clipManager.loadedImages. trimImageCache relies on that list's size.
                    if (player.sourceType == SourceType.Image && !wasLoaded && player.loaded) {
                        this.clipManager.loadedImages.add(player);
                    }
                }
                if (player1 != null) {
                    boolean wasLoaded = player1.loaded;
                    trimImageCache(player1, exporting);
                    int renderMode = FxRender.renderMode;
                    TimelineDataLoader clipTimeline = timeline;
                    renderResult = player1.render(renderMode, time, null,
                            clipTimeline.getClip(clipTimeline.getClipIndexAtTime(time)));
                    if (player1.sourceType == SourceType.Image && !wasLoaded && player1.loaded) {
                        this.clipManager.loadedImages.add(player1);
                    }
                }
                renderRunning = false;
                // Preview only. While paused, a playing video is paused once more than one frame
                // has been decoded. With fewer than 2 decoded frames, the video keeps playing
                // muted, or is started muted if stopped.
                if (!exporting) {
                    if (isPaused()) {
                        if (player != null && player.sourceType == SourceType.Video) {
                            if (player.isPlaying()) {
                                if (MediaPreviewRenderer.frameCounter > 1) {
                                    player.pause();
                                } else {
                                    applyVideoMute(true, true);
                                }
                            } else if (MediaPreviewRenderer.frameCounter < 2) {
                                applyVideoMute(true, true);
                                player.start();
                            }
                        }
                        if (player1 != null && player1.sourceType == SourceType.Video) {
                            if (player1.isPlaying()) {
                                if (MediaPreviewRenderer.frameCounter > 1) {
                                    player1.pause();
                                } else {
                                    applyVideoMute(true, true);
                                }
                            } else if (MediaPreviewRenderer.frameCounter < 2) {
                                applyVideoMute(true, true);
                                player1.start();
                            }
                        }
                    } else {
                        // While playing, video players are started if needed and unmuted unless
                        // playMode is 7. The first player is handled only when the second is
                        // absent or also video.
                        renderRunning = true;
                        if (player != null) {
                            SourceType type = player.sourceType;
                            SourceType video = SourceType.Video;
                            if (type == video && (player1 == null || player1.sourceType == video)) {
                                if (!player.isPlaying()) {
                                    player.start();
                                }
                                // Play mode 7 (voice recording) keeps the video muted during playback.
                                if (playMode != 7) {
                                    applyVideoMute(false, false);
                                }
                            }
                        }
                        if (player1 != null && player1.sourceType == SourceType.Video) {
                            if (!player1.isPlaying()) {
                                player1.start();
                            }
                            if (playMode != 7) {
                                applyVideoMute(false, false);
                            }
                        }
                    }
                }
            }
            // Preview timekeeping after all nodes are handled. It covers three cases: the end of
            // the timeline, an idle pause, or playing and seeking.
            if (!exporting) {
                float total1 = VideoRenderController.totalDuration;
                FxRender fxRender;
                // At or past the end while playing, mode 2 stops there and reports. Other modes
                // rewind to 0, post what 0, clear the video buffers and report time 0.
                if (total1 > 0.0F && (fxRender = render).elapsedTime >= total1) {
                    FxConfig.waitingVideoFrame = false;
                    lastReportedTime = 0.0F;
                    if (!fxRender.paused) {
                        if (2 == playMode) {
                            markPaused();
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            message.what = 3;
                            bundle.putFloat("cur_time", render.elapsedTime);
                            bundle.putFloat("total_time", VideoRenderController.totalDuration);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        } else {
                            resetFrameTime();
                            handler.sendEmptyMessage(0);
                            resetVideoClips();
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            message.what = 3;
                            bundle.putFloat("cur_time", render.elapsedTime);
                            bundle.putFloat("total_time", VideoRenderController.totalDuration);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                        return;
                    }
                    // Paused at the end, the position moves back to the start of the last clip,
                    // once per time change.
                    if (!timeChanged) {
                        return;
                    }
                    timeChanged = false;
                    // move to the start of the last clip
                    ArrayList<MediaClip2> clips = mediaDatabase.clipList;
                    if (clips != null) {
                        // Example: clips of 3, 4 and 5 s, where the second is an image with a 1 s
                        // effect and the third is a video, give 3 + (1 + 4) = 8, so the seek goes
                        // to 8 s. The last clip's own duration is never added, and a single clip
                        // seeks to 0.
                        int clipCount = clips.size();
                        if (clipCount > 0 && clipCount > 1) {
                            for (int i = 0; i < clipCount; i++) {
                                MediaClip2 clip = clips.get(i);
                                if (i > 0 && clip.hasEffect && SourceType.Image == clip.type) {
                                    clipsDuration += clip.effectDuration;
                                }
                                if (i != clipCount - 1) {
                                    clipsDuration += clip.duration;
                                }
                            }
                        }
                    }
                    seekTo(clipsDuration);
                } else if (!timeChanged && !isPlaying()) {
                    FxConfig.waitingVideoFrame = false;
                } else {
                    // Playing, or paused after a seek: the time to report is worked out here.
                    float now = render.elapsedTime;
                    int clipIndex = Integer.valueOf(timeline.getClipIndexAtTime(now));
                    MediaClip2 clip = timeline.getTimelineData().clipList.get(clipIndex);
                    boolean reportIfAhead;
                    boolean forceReport;
                    // videoTime maps the player's position to timeline time. Example: a player at
                    // 5.2 s in a clip placed at 10 s and trimmed from 3 s gives 5.2 + 10 - 3 =
                    // 12.2 s. drift is that value minus the render time.
                    if (clip.type == SourceType.Video && syncVideoTime) {
                        float playerTime = MediaPreviewRenderer.getCurrentPosition() / 1000.0F;
                        float gVideoClipStartTime = clip.gVideoClipStartTime;
                        float videoTime = playerTime + gVideoClipStartTime - clip.trimStartTime;
                        float drift = videoTime - now;
                        int decodedFrames = MediaPreviewRenderer.frameCounter;
                        // Before the first decoded frame, the report baseline is the clip's start.
                        if (decodedFrames == 0) {
                            lastReportedTime = gVideoClipStartTime;
                        }
                        boolean seeking = scrubbing;
                        if (seeking) {
                            lastReportedTime = now;
                        }
                        float gVideoEffectStartTime = clip.gVideoEffectStartTime;
                        float gVideoEffectEndTime = clip.gVideoEffectEndTime;
                        boolean hasEffect = clip.hasEffect;
                        // The player's time is considered only outside the clip's effect window
                        // and once it has passed the clip start.
                        if (!(hasEffect && now >= gVideoEffectStartTime && now <= gVideoEffectEndTime)
                                && videoTime >= 0.0F && videoTime > gVideoClipStartTime) {
                            // With no decoded frames yet, the player's time is adopted at once,
                            // unless a clip effect still covers it.
                            if (decodedFrames == 0) {
                                if (hasEffect && videoTime <= gVideoEffectEndTime) {
                                    reportIfAhead = true;
                                } else {
                                    if (seeking) {
                                        lastReportedTime = videoTime;
                                    }
                                    // With useRenderClock set, a paused preview keeps its own time
                                    // instead of jumping to the player's.
                                    if (FxConfig.useRenderClock && !isPlaying()) {
                                        render.elapsedTime = now;
                                    } else {
                                        render.elapsedTime = videoTime;
                                    }
                                    reportIfAhead = false;
                                }
                            } else {
                                // Later, the player's time is adopted only when the drift is
                                // between 0.1 s and the clip length minus 1 s. Example: a 10 s
                                // clip adopts a 0.3 s drift, but not a 9.5 s or a 0.05 s one.
                                if (!(Math.abs(drift) >= 0.1F)
                                        || !(Math.abs(drift) <= clip.gVideoClipEndTime - clip.gVideoClipStartTime - 1.0F)
                                        || clip.hasEffect && videoTime <= clip.gVideoEffectEndTime) {
                                    reportIfAhead = true;
                                } else {
                                    if (scrubbing) {
                                        lastReportedTime = videoTime;
                                    }
                                    if (FxConfig.useRenderClock && !isPlaying()) {
                                        render.elapsedTime = now;
                                    } else {
                                        render.elapsedTime = videoTime;
                                    }
                                    reportIfAhead = false;
                                }
                            }
                        } else {
                            reportIfAhead = true;
                        }
                        // With fewer than 2 decoded frames there is no ordinary report. With fewer
                        // than 5 while playing, the render is told to wait for video frames.
                        int decodedFrames1 = MediaPreviewRenderer.frameCounter;
                        if (decodedFrames1 < 2) {
                            reportIfAhead = false;
                        }
                        if (decodedFrames1 < 5 && isPlaying()) {
                            FxConfig.waitingVideoFrame = true;
                        } else {
                            FxConfig.waitingVideoFrame = false;
                        }
                        forceReport = false;
                    } else {
                        // Non-video clips report the render time on every frame as a forced
                        // report.
                        lastReportedTime = render.elapsedTime;
                        FxConfig.waitingVideoFrame = false;
                        reportIfAhead = true;
                        forceReport = true;
                    }
                    // When paused, a time change forces one report and is then consumed. When
                    // playing, timeChanged stays true.
                    if (isPaused()) {
                        if (timeChanged) {
                            forceReport = true;
                        }
                        timeChanged = false;
                    } else {
                        timeChanged = true;
                    }
                    // Ordinary reports never go backward. Example: with lastReportedTime 4.20, a
                    // render time of 4.18 is skipped, while 4.25 is sent and remembered.
                    if (forceReport || reportIfAhead && lastReportedTime <= render.elapsedTime) {
                        if (!forceReport) {
                            lastReportedTime = render.elapsedTime;
                        }
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        message.what = 3;
                        bundle.putFloat("cur_time", render.elapsedTime);
                        bundle.putFloat("total_time", VideoRenderController.totalDuration);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                    // A failed clip render mutes the video again without forcing an immediate
                    // volume change.
                    if (!renderResult) {
                        applyVideoMute(true, false);
                    }
                    if (FxConfig.multiVolume) {
                        if (playMode != 7) {
                            // The volume at the current millisecond comes from VolumeManager. The
                            // last argument is 0 when videos are muted outside sound areas and 50
                            // otherwise.
                            if (mediaDatabase.isVideosMuteExceptSoundArea) {
                                MediaPreviewRenderer.getInstance().setPlayerVolume(VolumeManager.getInstance()
                                        .getVolumeAt((int) (render.elapsedTime * 1000.0F), 1, 0), volumeChanged);
                            } else {
                                MediaPreviewRenderer.getInstance().setPlayerVolume(VolumeManager.getInstance()
                                        .getVolumeAt((int) (render.elapsedTime * 1000.0F), 1, 50), volumeChanged);
                            }
                        }
                        volumeChanged = false;
                    }
                }
            }
            // New text textures are built here because this runs on the render thread. A dirty
            // bitmap gets a fresh FrameRenderer each time.
            TextBitmap startBitmap = startTextBitmap;
            if (startBitmap != null && !startBitmap.loaded) {
                startBitmap.loaded = true;
                (texture = new FrameRenderer()).init();
                texture.loadBitmap(startTextBitmap.bitmap, false);
                startTextBitmap.config.setInput(0, texture);
            }
            // The end title has two textures: the title bitmap in input 0 and, for a watermark,
            // the transparent preview bitmap in input 1. loaded is set before checking either one,
            // so a missing bitmap is not retried.
            TextBitmap endBitmap = endTextBitmap;
            if (endBitmap != null && !endBitmap.loaded) {
                endBitmap.loaded = true;
                if (endBitmap.bitmap != null) {
                    (texture = new FrameRenderer()).init();
                    texture.loadBitmap(endTextBitmap.bitmap, false);
                    endTextBitmap.config.setInput(0, texture);
                }
                if (endTextBitmap.previewBitmap != null) {
                    (texture = new FrameRenderer()).init();
                    texture.loadBitmap(endTextBitmap.previewBitmap, false);
                    endTextBitmap.config.setInput(1, texture);
                }
            }
        } catch (Exception e) {
            // Any exception in the frame is printed, and the preview media is stopped unless
            // exporting.
            e.printStackTrace();
            stopMedia();
        }
    }

    /**
     * Applies only to a muted database. If it has any music, voice or sound effect entry, the mute
     * is lifted and the database and handler are given to VideoCreator. If it stays muted with one
     * untrimmed video clip, that clip's trim end is set to its full duration.
     */
    public void checkMute() {
        MediaDatabase2 database = this.mediaDatabase;
        if (database.isVideosMute) {
            ArrayList<MusicEntity> musicList = database.musicList;
            unmute: {
                if (musicList == null || musicList.size() <= 0) {
                    ArrayList<VoiceEntity> voiceList = this.mediaDatabase.voiceList;
                    if (voiceList == null || voiceList.size() <= 0) {
                        ArrayList<SoundEffectEntity> fxSoundList = this.mediaDatabase.fxEffectList;
                        if (fxSoundList == null || fxSoundList.size() <= 0) {
                            break unmute;
                        }
                    }
                }
                MediaDatabase2 current = this.mediaDatabase;
                current.isVideosMute = false;
                Handler mainHandler = handler;
                VideoCreator.editData = current;
                VideoCreator.progressHandler = mainHandler;
            }
            // Reached after either path; lifting the mute above makes this check fail.
            MediaDatabase2 current = this.mediaDatabase;
            if (current.isVideosMute && current.clipList.size() == 1) {
                MediaClip2 clip = this.mediaDatabase.clipList.get(0);
                if (clip.type == SourceType.Video && clip.trimStartTime == 0.0F && clip.trimEndTime == 0.0F) {
                    clip.trimEndTime = clip.duration;
                    MediaDatabase2 updated = this.mediaDatabase;
                    Handler mainHandler = handler;
                    VideoCreator.editData = updated;
                    VideoCreator.progressHandler = mainHandler;
                }
            }
        }
    }

    /**
     * Resets the texture of every video player in clipManager.players.
     */
    public void resetVideoClips() {
        int size = clipManager.players.size();
        for (int i = 0; i < size; i++) {
            MediaPreviewRenderer player = clipManager.players.get(i);
            if (player != null && player.sourceType == SourceType.Video) {
                player.texture.clearBuffers();
            }
        }
    }

    /**
     * Bounds the image players kept loaded in clipManager.loadedImages to 5 while exporting or 50 otherwise.
     * Only an image player that is not loaded and not already listed can cause an eviction.
     */
    public final void trimImageCache(MediaPreviewRenderer player, boolean lowMemory) {
        if (!player.loaded && player.sourceType == SourceType.Image) {
            int limit;
            if (lowMemory) {
                limit = 5;
            } else {
                limit = 50;
            }
            if (!this.clipManager.loadedImages.contains(player) && this.clipManager.loadedImages.size() >= limit) {
                ArrayList loadedImages = this.clipManager.loadedImages;
                // Evicts the entry two below the limit, not the oldest. With limit 5 and five
                // images listed, index 3 is unloaded.
                limit -= 2;
                MediaPreviewRenderer evicted = (MediaPreviewRenderer) loadedImages.get(limit);
                evicted.loaded = false;
                FrameRenderer evictedTexture = evicted.texture;
                if (evictedTexture != null) {
                    // shrink the texture to free its memory
                    GLES20.glBindTexture(3553, evictedTexture.textureId);
                    GLES20.glTexImage2D(3553, 0, 6407, 2, 2, 0, 6407, 5121, null);
                    // The texture's render targets go back to FrameRenderer.bufferPool and are
                    // detached from the texture.
                    RenderTarget[] buffers = evictedTexture.buffers;
                    if (buffers != null) {
                        if (buffers[0] != null) {
                            FrameRenderer.bufferPool.push(buffers[0]);
                        }
                        RenderTarget[] buffers1 = evictedTexture.buffers;
                        if (buffers1[1] != null) {
                            FrameRenderer.bufferPool.push(buffers1[1]);
                        }
                        evictedTexture.buffers = null;
                    }
                }
                // Removed by object after being marked unloaded, so a later render that loads it
                // appends it again.
                this.clipManager.loadedImages.remove(evicted);
            }
        }
    }

    public MediaDatabase2 getMediaDatabase() {
        return mediaDatabase;
    }

    public float getCurrentTime() {
        FxRender fxRender = render;
        if (fxRender != null) {
            return fxRender.elapsedTime;
        }
        return 0.0F;
    }

    /**
     * Returns the video track of whichever view this mode uses, or null once that view is gone.
     */
    public final SceneManager getVideoTrack() {
        if (!FxConfig.useGraphicsView) {
            FxPreviewView surfaceView = this.surfaceView;
            if (surfaceView == null) {
                return null;
            }
            return surfaceView.getVideoTrack();
        }
        FxSurfaceView view = graphicsView;
        if (view == null) {
            return null;
        }
        return view.getVideoTrack();
    }

    /**
     * Needs timeline when the duration is unknown, and then posts what 4 as onRenderFrame does.
     */
    public float getTotalDuration() {
        if (totalDuration == 0.0F) {
            totalDuration = timeline.getTimelineData().totalDuration;
            Message message = new Message();
            message.what = 4;
            message.obj = totalDuration;
            handler.sendMessage(message);
        }
        return totalDuration;
    }

    public View getView() {
        if (!FxConfig.useGraphicsView) {
            return surfaceView;
        }
        return graphicsView;
    }

    /**
     * Rebuilds the scene nodes for one update type. Every loader reads the deep copy, and
     * VideoCreator.editData receives it at the end, so later edits to mediaDatabase do not reach
     * the built nodes.
     */
    public void updateEffects(int updateType, boolean notify) {
        if (updating) {
            return;
        }
        updating = true;
        MediaDatabase2 current = this.mediaDatabase;
        if (current == null) {
            updating = false;
            return;
        }
        Logger.logInfo("FxMediaDatabase", "deepCopy begin");
        MediaDatabase2 database;
        // This is a deep copy through Java serialization, so MediaDatabase2 and everything it
        // reaches must be Serializable. A failed copy aborts the update with nothing changed.
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            new ObjectOutputStream(stream).writeObject(current);
            ByteArrayInputStream stream1 = new ByteArrayInputStream(stream.toByteArray());
            Object copy = new ObjectInputStream(stream1).readObject();
            if (copy != null) {
                Logger.logInfo("FxMediaDatabase", "deepCopy end");
                database = (MediaDatabase2) copy;
            } else {
                database = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            database = null;
        }
        if (database == null) {
            updating = false;
            return;
        }
        SceneManager track = getVideoTrack();
        if (track != null) {
            FxRender fxRender = render;
            if (fxRender != null) {
                // Registers for frames in both view modes.
                fxRender.frameListener = this;
                // Removes the node kinds that the update type rebuilds. Type 5 removes nothing,
                // and 0, 9 and any unlisted type clear the whole track.
                switch (updateType) {
                    case 0:
                        track.clearAll();
                        break;
                    case 1:
                        track.removeCanvasNodesOfType(4);
                        track.removeActiveNodesOfType(4);
                        break;
                    case 2:
                        synchronized (track) {
                            track.timelineNodes.clear();
                        }
                        break;
                    case 4:
                        track.removeCanvasNodesOfType(5);
                        track.removeActiveNodesOfType(5);
                        break;
                    case 5:
                        break;
                    case 6:
                        track.removeCanvasNodesOfType(20);
                        track.removeActiveNodesOfType(20);
                        break;
                    case 7:
                        track.removeCanvasNodesOfType(21);
                        track.removeActiveNodesOfType(21);
                        break;
                    // Types 8 and 10 remove the eight listed kinds, empty the active node list and
                    // stop the preview media.
                    case 8:
                    case 10:
                        track.removeCanvasNodesOfType(4);
                        track.removeActiveNodesOfType(4);
                        track.removeCanvasNodesOfType(2016);
                        track.removeActiveNodesOfType(2016);
                        track.removeCanvasNodesOfType(5);
                        track.removeActiveNodesOfType(5);
                        track.removeCanvasNodesOfType(48);
                        track.removeActiveNodesOfType(48);
                        track.removeCanvasNodesOfType(20);
                        track.removeActiveNodesOfType(20);
                        track.removeCanvasNodesOfType(46);
                        track.removeActiveNodesOfType(46);
                        track.removeCanvasNodesOfType(21);
                        track.removeActiveNodesOfType(21);
                        track.removeCanvasNodesOfType(22);
                        track.removeActiveNodesOfType(22);
                        synchronized (track) {
                            Vector<FxNodeBase> filterNodes = track.activeNodes;
                            if (filterNodes != null) {
                                filterNodes.clear();
                            }
                        }
                        stopMedia();
                        break;
                    case 11:
                        track.removeCanvasNodesOfType(2016);
                        track.removeActiveNodesOfType(2016);
                        break;
                    case 12:
                        track.removeCanvasNodesOfType(47);
                        track.removeActiveNodesOfType(47);
                        break;
                    case 13:
                        track.removeCanvasNodesOfType(48);
                        track.removeActiveNodesOfType(48);
                        break;
                    default:
                        track.clearAll();
                        break;
                }
                // Each block below lists the update types that rebuild one node kind. Type 0
                // rebuilds all of them, and 9 rebuilds all except the audio volumes.
                if (updateType == 0 || 9 == updateType || 6 == updateType || 10 == updateType) {
                    loadStickers(track, database, 20);
                }
                if (updateType == 0 || 9 == updateType || 4 == updateType || 10 == updateType) {
                    loadStickers(track, database, 5);
                }
                if (updateType == 0 || 9 == updateType || 13 == updateType || 10 == updateType) {
                    loadStickers(track, database, 48);
                }
                if (updateType == 0 || 9 == updateType || 11 == updateType || 10 == updateType) {
                    // Subtitles get one node of type 2016 per text entity. The nested put calls
                    // run innermost first, so rotation is written first and isFadeShow last, with
                    // each put's result feeding the next value.
                    ArrayList<TextEntity2> subtitles = database.textList;
                    if (subtitles != null) {
                        for (TextEntity2 text : subtitles) {
                            FxEffectNode effect = FxManager.getFxByType(appContext, 2016);
                            FxNodeBase node = new FxNodeBase(effect, text.startTime, text.endTime);
                            node.addParam(effect, -1, "isFadeShow",
                                    ParamWriter.put(node, effect, -1, "editorTime",
                                    FloatFormat.append(ParamWriter.put(node, effect, -1, "textPath",
                                    ParamWriter.put(node, effect, -1, "u3dPath",
                                    ParamWriter.put(node, effect, -1, "startTime",
                                    FloatFormat.append(ParamWriter.put(node, effect, -1, "scale",
                                    FloatFormat.append(ParamWriter.put(node, effect, -1, "textPosY",
                                    FloatFormat.append(ParamWriter.put(node, effect, -1, "textPosX",
                                    FloatFormat.append(ParamWriter.put(node, effect, -1, "rotation",
                                    new StringBuilder().append(text.textRotation).append("").toString()),
                                    text.textPosX, "")), text.textPosY, "")), text.scale, "")), text.startTime, ""))
                                    .append(text.subtitleU3dPath).append("").toString()).append(text.subtitleTextPath).append("").toString()), text.subtitleEditorTime, ""))
                                    .append(text.subtitleIsFadeShow).append("").toString());
                            // The move path is a list of start_end_x_y entries, each closed by a
                            // comma, with null entries skipped. Example: one entry of 1.0, 2.5,
                            // 0.3 and 0.7 gives "1.0_2.5_0.3_0.7,".
                            if (text.moveDragList.size() > 0) {
                                StringBuffer buffer = new StringBuffer();
                                for (FxMoveDragEntity entity : text.moveDragList) {
                                    if (entity == null) {
                                        continue;
                                    }
                                    buffer.append(entity.startTime);
                                    buffer.append("_");
                                    buffer.append(entity.endTime);
                                    buffer.append("_");
                                    buffer.append(entity.posX);
                                    buffer.append("_");
                                    buffer.append(entity.posY);
                                    buffer.append(",");
                                }
                                node.addParam(effect, -1, "textMoveStr", buffer.toString());
                            } else {
                                node.addParam(effect, -1, "textMoveStr", "");
                            }
                            // Each node's parameter list is closed with an "end" entry of null, as
                            // in the other loaders.
                            node.addParam(effect, -1, "end", null);
                            // frameCount carries the node's category, and updateFx matches nodes
                            // on it.
                            node.frameCount = FxManager.getFxCategory(2016);
                            track.addCanvasNode(node);
                        }
                    }
                }
                if (updateType == 0 || 9 == updateType || 1 == updateType || 10 == updateType) {
                    ArrayList<TextEntity2> texts = database.textList;
                    if (texts != null) {
                        for (TextEntity2 text : texts) {
                            // Text titles come from the same text list as above, built as nodes of
                            // type 4. Font, color, style and alignment parameters are written
                            // innermost first, from title to mirrorType.
                            FxEffectNode effect = FxManager.getFxByType(appContext, 4);
                            FxNodeBase node = new FxNodeBase(effect, text.startTime, text.endTime);
                            node.addParam(effect, -1, "isFadeShow", "0");
                            node.addParam(effect, -1, "mirrorType",
                                    ParamWriter.put(node, effect, -1, "textAlign",
                                    ParamWriter.put(node, effect, -1, "textAlpha",
                                    ParamWriter.put(node, effect, -1, "isSkew",
                                    BooleanFormat.append(ParamWriter.put(node, effect, -1, "isShadow",
                                    BooleanFormat.append(ParamWriter.put(node, effect, -1, "isBold",
                                    BooleanFormat.append(ParamWriter.put(node, effect, -1, "textStartTime",
                                    FloatFormat.append(ParamWriter.put(node, effect, -1, "scale",
                                    FloatFormat.append(ParamWriter.put(node, effect, -1, "textFontSize",
                                    FloatFormat.append(ParamWriter.put(node, effect, -1, "textFontType",
                                    ParamWriter.put(node, effect, -1, "textPosY",
                                    FloatFormat.append(ParamWriter.put(node, effect, -1, "textPosX",
                                    FloatFormat.append(ParamWriter.put(node, effect, -1, "color",
                                    ParamWriter.put(node, effect, -1, "textSize",
                                    FloatFormat.append(ParamWriter.put(node, effect, -1, "rotation",
                                    ParamWriter.put(node, effect, -1, "title", text.content)
                                    .append(text.textRotation).append("").toString()), text.textSize, "")).append(text.textColor).append("").toString()), text.textPosX, "")),
                                    text.textPosY, "")).append(text.textFontType).append("").toString()), text.textFontSize, "")), text.scale, "")),
                                    text.startTime, "")), text.isBold, "")), text.isShadow, "")), text.isSkew, ""))
                                    .append(text.textAlpha).append("").toString()).append(text.textAlign).append("").toString()).append(text.mirrorType).append("").toString());
                            if (text.moveDragList.size() > 0) {
                                StringBuffer buffer = new StringBuffer();
                                for (FxMoveDragEntity entity : text.moveDragList) {
                                    if (entity == null) {
                                        continue;
                                    }
                                    buffer.append(entity.startTime);
                                    buffer.append("_");
                                    buffer.append(entity.endTime);
                                    buffer.append("_");
                                    buffer.append(entity.posX);
                                    buffer.append("_");
                                    buffer.append(entity.posY);
                                    buffer.append(",");
                                }
                                node.addParam(effect, -1, "textMoveStr", buffer.toString());
                            } else {
                                node.addParam(effect, -1, "textMoveStr", "");
                            }
                            node.addParam(effect, -1, "end", null);
                            node.frameCount = FxManager.getFxCategory(4);
                            track.addCanvasNode(node);
                        }
                    }
                }
                // Audio volumes are rebuilt for types 0, 5, 10 and 12, but not for 9.
                if (5 == updateType || 12 == updateType || updateType == 0 || 10 == updateType) {
                    loadAudio(database, updateType);
                }
                // Effects of category 47. Every audioList entry first gets an unfinished init
                // state, so frames in its range wait in isFxReady. The entry selected in
                // ConfigFxActivity loads here at once, and SubtitleFxTask is then started on a new
                // thread with the same track, copy and type.
                if (updateType == 0 || 9 == updateType || 12 == updateType) {
                    fxInitStates.clear();
                    List<SoundEntity2> fxList = database.audioList;
                    if (fxList != null && fxList.size() > 0) {
                        for (SoundEntity2 fx : fxList) {
                            FxInitStateEntity initState = new FxInitStateEntity();
                            initState.initFinished = false;
                            initState.gVideoEndTime = fx.gVideoEndTime;
                            initState.gVideoStartTime = fx.gVideoStartTime;
                            fxInitStates.add(initState);
                        }
                    }
                    int editingFxId = ConfigFxActivity.addFxSelectedU3dEntityID;
                    if (editingFxId > 0) {
                        loadFx(track, database, 47, editingFxId);
                    }
                    new Thread(new SubtitleFxTask(this, track, database, 47)).start();
                }
                if (updateType == 0 || 9 == updateType || 8 == updateType) {
                    FxTitleEntity titleEntity = database.titleEntity;
                    if (titleEntity != null && titleEntity.themeFilePath != null) {
                        // Title theme: one particle effect node of type 22 covering the whole
                        // duration, built when a theme file path is set.
                        FxEffectNode effect = FxManager.getFxByType(appContext, 22);
                        FxThemeEntity entity = new FxThemeEntity(titleEntity);
                        ((ParticleEffect) effect).theme = entity;
                        FxNodeBase node = new FxNodeBase(effect, 0.0F, database.totalDuration);
                        node.frameCount = FxManager.getFxCategory(22);
                        track.addCanvasNode(node);
                    }
                }
                if (updateType == 0 || 9 == updateType || 10 == updateType) {
                    FxThemeU3DEntity theme = database.defaultTheme;
                    boolean hasTheme;
                    // A theme counts only when it has at least one effect entry.
                    if (theme != null && theme.u3dThemeEffectArr.size() > 0) {
                        hasTheme = true;
                    } else {
                        hasTheme = false;
                    }
                    // theme changed: drop the cached start and end text bitmaps
                    if (!hasTheme && themeId != 0 || hasTheme && themeId != theme.fxThemeId) {
                        FxManager.clearU3dFxCache();
                        TextBitmap startBitmap = startTextBitmap;
                        if (startBitmap != null) {
                            Bitmap bitmap = startBitmap.bitmap;
                            if (bitmap != null && !bitmap.isRecycled()) {
                                startTextBitmap.bitmap.recycle();
                                startTextBitmap.bitmap = null;
                            }
                            startTextBitmap = null;
                        }
                        TextBitmap endBitmap = endTextBitmap;
                        if (endBitmap != null) {
                            Bitmap bitmap = endBitmap.bitmap;
                            if (bitmap != null && !bitmap.isRecycled()) {
                                endTextBitmap.bitmap.recycle();
                                endTextBitmap.bitmap = null;
                            }
                            Bitmap extraBitmap = endTextBitmap.previewBitmap;
                            if (extraBitmap != null && !extraBitmap.isRecycled()) {
                                endTextBitmap.previewBitmap.recycle();
                                endTextBitmap.previewBitmap = null;
                            }
                            endTextBitmap = null;
                        }
                    }
                    // Theme effects of types 1, 3 and 4 are placed only when their file exists.
                    // Leading and trailing append clips shift type 1 and decide whether types 3
                    // and 4 appear.
                    if (hasTheme) {
                        themeId = theme.fxThemeId;
                        float duration = database.totalDuration;
                        if (database.clipList.size() != 0) {
                            MediaClip2 firstClip = database.clipList.get(0);
                            float startAppend;
                            if (firstClip.isAppendClip) {
                                startAppend = firstClip.duration;
                            } else {
                                startAppend = 0.0F;
                            }
                            MediaClip2 lastClip = (MediaClip2) ListUtil.getFromEnd(database.clipList, 1);
                            float endAppend;
                            if (lastClip.isAppendClip) {
                                endAppend = lastClip.duration;
                            } else {
                                endAppend = 0.0F;
                            }
                            for (FxThemeU3DEffectEntity themeEffect : theme.u3dThemeEffectArr) {
                                int type = themeEffect.type;
                                if (type != 1 && type != 3 && type != 4 || !FileUtils.fileExists(themeEffect.u3dEffectPath)) {
                                    continue;
                                }
                                int effectType = themeEffect.type;
                                float start;
                                float gVideoEndTime;
                                // Type 1 starts after the leading append clip and ends before the
                                // trailing one. Example: duration 30, append clips of 3 and 4 s,
                                // and an effect from 0 to 40 give start 3 and an end capped at 26.
                                if (effectType == 1) {
                                    start = themeEffect.gVideoStartTime + startAppend;
                                    gVideoEndTime = themeEffect.gVideoEndTime;
                                    float end = duration - endAppend;
                                    if (gVideoEndTime > end) {
                                        gVideoEndTime = end;
                                    }
                                } else if (effectType == 3) {
                                    // Type 3 covers the start for its own duration. It appears
                                    // only with clipStartFlag, and not when it belongs to an
                                    // append clip the timeline lacks.
                                    if (!theme.clipStartFlag || startAppend == 0.0F && themeEffect.isAppendClip) {
                                        continue;
                                    }
                                    gVideoEndTime = themeEffect.duration;
                                    start = 0.0F;
                                } else if (effectType == 4) {
                                    // Type 4 covers the last duration seconds; for example, a 5 s
                                    // effect in a 30 s timeline runs from 25 to 30.
                                    if (!theme.clipEndFlag || endAppend == 0.0F && themeEffect.isAppendClip) {
                                        continue;
                                    }
                                    start = duration - themeEffect.duration;
                                    gVideoEndTime = duration;
                                } else {
                                    start = 0.0F;
                                    gVideoEndTime = 0.0F;
                                }
                                ZaldeRia u3dEffect = FxManager.getFxFromU3dPath2(themeEffect.u3dEffectPath);
                                if (u3dEffect != null) {
                                    // The effect is sized to the timeline's view dimensions, as in
                                    // the other U3D loaders.
                                    int width = timeline.getViewDimension(true);
                                    int height = timeline.getViewDimension(false);
                                    u3dEffect.screenWidth = width;
                                    u3dEffect.screenHeight = height;
                                    FxNodeBase node = new FxNodeBase(u3dEffect, start, gVideoEndTime);
                                    int nodeType = themeEffect.type;
                                    // Title bitmaps are made for start effects with a positive
                                    // text ratio, and for end effects with one or a watermark.
                                    // Setting loaded to false makes the next frame upload them.
                                    if (nodeType == 3 && themeEffect.textWhRatio > 0.0F) {
                                        (startTextBitmap = TextBitmap.updateTextBitmap(startTextBitmap, themeEffect, node)).loaded = false;
                                    } else if (nodeType == 4 && (themeEffect.textWhRatio > 0.0F || themeEffect.isWater)) {
                                        TextBitmap textBitmap = endTextBitmap = TextBitmap.updateTextBitmap(endTextBitmap, themeEffect, node);
                                        if (themeEffect.isWater) {
                                            textBitmap.previewBitmap = BitmapFactory.decodeResource(appContext.getResources(),
                                                    com.milelia.screenrecorder.capture.R.drawable.bg_transparent);
                                        }
                                        endTextBitmap.loaded = false;
                                    }
                                    // All theme nodes share category 46.
                                    node.frameCount = FxManager.getFxCategory(46);
                                    track.addCanvasNode(node);
                                }
                            }
                        }
                    } else {
                        themeId = 0;
                    }
                }
                if (updateType == 0 || 9 == updateType || 7 == updateType || 8 == updateType) {
                    loadStickers(track, database, 21);
                }
                if (updateType == 0 || 9 == updateType || 2 == updateType || 8 == updateType || 10 == updateType) {
                    loadEffectClips(track, database, updateType);
                }
                // Canvas nodes are sorted once, after all loaders have added theirs.
                track.sortCanvasNodes();
                // notify posts what 54 with the update type.
                if (notify) {
                    Message message = new Message();
                    message.what = 54;
                    message.obj = updateType;
                    handler.sendMessage(message);
                }
                // A partial range that loadEffectClips marked for reloading starts ReloadTask on a
                // new thread. Otherwise, what 52 is posted.
                if (needReload && reloadStart != -1 && reloadEnd != -1) {
                    updating = false;
                    needReload = false;
                    reloadStart = -1;
                    reloadEnd = -1;
                    new Thread(new ReloadTask(this)).start();
                } else {
                    updating = false;
                    Message message = new Message();
                    message.what = 52;
                    handler.sendMessage(message);
                }
                // The copy becomes VideoCreator's edit data together with the handler, even when a
                // reload is pending.
                updating = false;
                Handler mainHandler = handler;
                VideoCreator.editData = database;
                VideoCreator.progressHandler = mainHandler;
            }
        }
    }

    /**
     * Turns effect list entries, from reloadStart to reloadEnd or all of them, into nodes. Entries
     * with a first clip become timeline nodes fed by player textures, and the others become canvas
     * nodes. The loop ends early on a null effect, on any exception, or at index 1 once a partial
     * reload is pending.
     */
    public final void loadEffectClips(SceneManager track, MediaDatabase2 database, int updateType) {
        ArrayList<EffectEntity> effectClips = database.effectList;
        if (effectClips != null) {
            int size = effectClips.size();
            int first = reloadStart;
            int last;
            if (first == -1 || (last = reloadEnd) == -1) {
                last = size;
                first = 0;
            }
            int index = first;
            while (index < last) {
                try {
                    EffectEntity effectClip = effectClips.get(index);
                    // Type 9 treats each entry's first clip as a camera source and adds only its
                    // filter pre-node, with no volume, mosaic or second input.
                    if (9 == updateType) {
                        MediaClip2 clipEntity0 = effectClip.clipEntity0;
                        clipEntity0.type = SourceType.Camera;
                        MediaPreviewRenderer player = clipManager.obtain(clipEntity0);
                        FxEffectNode effect = FxManager.getFxByType(appContext, effectClip.effectID);
                        FxNodeBase node = new FxNodeBase(effect, effectClip.startTime, effectClip.endTime);
                        node.setInput(0, player.texture);
                        MediaClip2 clipEntity01 = effectClip.clipEntity0;
                        if (clipEntity01.hasFiterEffect) {
                            node.addPreNode(0, FxManager.getFxByType(appContext, clipEntity01.fiterEffectID));
                        }
                        track.addTimelineNode(node);
                    } else {
                        MediaClip2 clipEntity0 = effectClip.clipEntity0;
                        MediaPreviewRenderer player;
                        if (clipEntity0 != null) {
                            // Applies only with a range set. A reload is needed when the range's
                            // first entry has no player yet in a list of two or more, or when
                            // entries lie beyond the range.
                            if (index == first && size >= 2 && clipManager.find(clipEntity0) == null && reloadStart != -1
                                    && reloadEnd != -1 || size > last && reloadStart != -1 && reloadEnd != -1) {
                                needReload = true;
                            }
                            player = clipManager.obtain(effectClip.clipEntity0);
                            player.loaded = false;
                            // Clip volume comes from the videoVolume of the last music entry, else
                            // the last voice entry, else the last sound effect entry, as a
                            // fraction from 0 to 1, so 80 gives 0.8. When none of them exists, the
                            // volume is 1.0.
                            float volume = -1.0F;
                            ArrayList<MusicEntity> musicList = database.musicList;
                            int videoVolume;
                            if (musicList != null && musicList.size() > 0) {
                                videoVolume = musicList.get(musicList.size() - 1).videoVolume;
                                volume = videoVolume / 100.0F;
                            } else {
                                ArrayList<VoiceEntity> voiceList = database.voiceList;
                                if (voiceList != null && voiceList.size() > 0) {
                                    int voiceCount = voiceList.size();
                                    if (voiceCount > 0) {
                                        videoVolume = voiceList.get(voiceCount - 1).videoVolume;
                                        volume = videoVolume / 100.0F;
                                    }
                                } else {
                                    ArrayList<SoundEffectEntity> fxSoundList = database.fxEffectList;
                                    if (fxSoundList != null && fxSoundList.size() > 0) {
                                        int soundCount = fxSoundList.size();
                                        if (soundCount > 0) {
                                            videoVolume = fxSoundList.get(soundCount - 1).videoVolume;
                                            volume = videoVolume / 100.0F;
                                        }
                                    }
                                }
                            }
                            if (volume >= 0.0F) {
                                player.setClipVolume(volume, false);
                            } else {
                                player.setClipVolume(1.0F, false);
                            }
                        } else {
                            player = null;
                        }
                        MediaClip2 clipEntity1 = effectClip.clipEntity1;
                        MediaPreviewRenderer player1;
                        if (clipEntity1 != null) {
                            player1 = clipManager.obtain(clipEntity1);
                        } else {
                            player1 = null;
                        }
                        FxEffectNode effect;
                        ZaldeRia u3dEffect;
                        // effectMode 1 loads a U3D effect from the entry's path. An effect ID of 0
                        // under a default theme uses the first clip's u3dEffectEntityPinP when it
                        // has one.
                        if (1 == effectClip.effectMode) {
                            u3dEffect = FxManager.getFxFromU3dPath2(effectClip.effectPath);
                            effect = u3dEffect;
                            if (effect != null) {
                                int width = timeline.getViewDimension(true);
                                int height = timeline.getViewDimension(false);
                                u3dEffect.screenWidth = width;
                                u3dEffect.screenHeight = height;
                            }
                        } else {
                            int effectID = effectClip.effectID;
                            if (effectID == 0) {
                                if (database.defaultTheme != null) {
                                    FxThemeU3DEffectEntity u3dEffectEntityPinP = effectClip.clipEntity0.u3dEffectEntityPinP;
                                    if (u3dEffectEntityPinP != null) {
                                        u3dEffect = FxManager.getFxFromU3dPath2(u3dEffectEntityPinP.u3dEffectPath);
                                        effect = u3dEffect;
                                        if (effect != null) {
                                            int width = timeline.getViewDimension(true);
                                            int height = timeline.getViewDimension(false);
                                            u3dEffect.screenWidth = width;
                                            u3dEffect.screenHeight = height;
                                        }
                                    } else {
                                        effect = FxManager.getFxByType(appContext, effectID);
                                    }
                                } else {
                                    effect = FxManager.getFxByType(appContext, effectID);
                                }
                            } else {
                                effect = FxManager.getFxByType(appContext, effectID);
                            }
                        }
                        // A missing effect stops the whole loop, leaving later entries unloaded.
                        if (effect == null) {
                            return;
                        }
                        FxNodeBase node = new FxNodeBase(effect, effectClip.startTime, effectClip.endTime);
                        if (player != null) {
                            node.setInput(0, player.texture);
                            MediaClip2 clipEntity01 = effectClip.clipEntity0;
                            if (clipEntity01.hasFiterEffect) {
                                node.addPreNode(0, FxManager.getFxByType(appContext, clipEntity01.fiterEffectID));
                            }
                            // Filter pre-nodes come before the mosaic pre-node on each input.
                            if (mosaicEnabled) {
                                node.addPreNode(0, FxManager.getFxByType(appContext, 49));
                            }
                            if (player1 != null) {
                                node.setInput(1, player1.texture);
                                MediaClip2 clipEntity11 = effectClip.clipEntity1;
                                if (clipEntity11.hasFiterEffect) {
                                    node.addPreNode(1, FxManager.getFxByType(appContext, clipEntity11.fiterEffectID));
                                }
                                if (mosaicEnabled) {
                                    node.addPreNode(1, FxManager.getFxByType(appContext, 49));
                                }
                            }
                            track.addTimelineNode(node);
                        } else {
                            // Without a first clip, the node has no input and is placed on the
                            // canvas under the category of its effect ID.
                            node.frameCount = FxManager.getFxCategory(effectClip.effectID);
                            track.addCanvasNode(node);
                        }
                        if (needReload && reloadStart != -1 && reloadEnd != -1 && index == 1) {
                            return;
                        }
                        if (FxConfig.panZoomEnabled) {
                            if (panZoomEffect == null) {
                                panZoomEffect = new PanZoomEffect();
                            }
                            // Pan and zoom is laid out for the first six indexes of the range, and
                            // for the last index when no reload is pending. The move type comes
                            // from the theme or, when that is 0, from the title's move setting.
                            if (index <= first + 5 || !needReload && index == last - 1) {
                                try {
                                    FxThemeU3DEntity theme = database.defaultTheme;
                                    int moveType;
                                    if (theme == null || (moveType = theme.moveType) == 0) {
                                        FxTitleEntity titleEntity = database.titleEntity;
                                        if (titleEntity != null && titleEntity.getMove() != FxTitleEntity.Move.NONE) {
                                            switch (database.titleEntity.getMove()) {
                                                case RANDOM:
                                                    moveType = 1;
                                                    break;
                                                case RANDOM_NOT_SQUARE:
                                                    moveType = 2;
                                                    break;
                                                case ALLLEFT:
                                                    moveType = 3;
                                                    break;
                                                default:
                                                    moveType = 0;
                                                    break;
                                            }
                                        } else {
                                            moveType = 0;
                                        }
                                    }
                                    PanZoomEffect.layoutItems(panZoomEffect, getVideoTrack(), clipManager, moveType);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    index++;
                } catch (Exception e) {
                    // Any exception ends the loop, so later entries are not loaded.
                    e.printStackTrace();
                    return;
                }
            }
            return;
        }
    }

    /**
     * Frames from a SurfaceTexture are not acted on here; the method only takes this object's
     * monitor.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        synchronized (this) {
            return;
        }
    }

    /**
     * Adds effect nodes of the given category for audioList entries. An fxId above 0 loads only
     * that entry and stops after it. An fxId of 0 loads every entry except the one
     * ConfigFxActivity is editing. Each loaded entry marks the init states that share its start
     * time as finished.
     */
    public final void loadFx(SceneManager track, MediaDatabase2 database, int effectType, int fxId) {
        List<SoundEntity2> fxList = database.audioList;
        if (fxList != null && fxList.size() > 0) {
            for (SoundEntity2 fx : fxList) {
                if (fxId > 0 && fx.id != fxId) {
                    continue;
                }
                if (fxId == 0) {
                    int editingFxId = ConfigFxActivity.addFxSelectedU3dEntityID;
                    if (editingFxId > 0 && editingFxId == fx.id) {
                        continue;
                    }
                }
                String u3dFxPath = fx.u3dFxPath;
                int fxType = fx.fxType;
                ZaldeRia u3dEffect = null;
                int index = 0;
                // fxType 1 is a U3D effect file loaded through FxManager.u3dFxCache, keyed by
                // path. Other types use the effect of effectType with text-like parameters.
                if (fxType == 1) {
                    if (u3dFxPath != null && u3dFxPath.length() > 0 && FileUtils.fileExists(u3dFxPath)) {
                        if (FxManager.u3dFxCache == null) {
                            FxManager.u3dFxCache = new ArrayMap<>();
                        }
                        // pick the nearest supported aspect ratio
                        float ratio = (float) FxManager.screenWidth2 / FxManager.screenHeight2;
                        float aspect;
                        // Example: a 1080 by 1920 screen size gives 0.5625, below 0.6429, so
                        // 0.5625 is used. A 1920 by 1080 size gives 1.78, so 1.7778 is used.
                        if (ratio < 0.64285713F) {
                            aspect = 0.5625F;
                        } else if (ratio < 0.9F) {
                            aspect = 0.75F;
                        } else if (ratio <= 1.1111112F) {
                            aspect = 1.0F;
                        } else if (ratio <= 1.5555556F) {
                            aspect = 1.3333334F;
                        } else {
                            aspect = 1.7777778F;
                        }
                        if (FxManager.u3dFxCache.containsKey(u3dFxPath)) {
                            u3dEffect = FxManager.u3dFxCache.get(u3dFxPath);
                            // A cached effect parsed for another aspect is reparsed in place with
                            // the new aspect.
                            if (u3dEffect != null && u3dEffect.themeData.targetAspect != aspect) {
                                Logger.logDebug("fxdebug", "fxdebug getSubtitleFxAspectFromU3dPath() aspect: " + aspect
                                        + " | " + u3dEffect.themeData.targetAspect);
                                ThemeParser scene = u3dEffect.themeData;
                                scene.targetAspect = aspect;
                                scene.load(u3dEffect.xmlPath, u3dEffect.subtitleMode);
                            }
                        } else {
                            ArrayMap<String, ZaldeRia> cache = FxManager.u3dFxCache;
                            if (cache != null) {
                                // A null entry is stored under the path before loading. If
                                // ZaldeRia.load returns null, the path stays cached as null and
                                // later calls add no node for it.
                                cache.put(u3dFxPath, null);
                                u3dEffect = ZaldeRia.load(u3dFxPath, aspect, 2);
                                FxManager.u3dFxCache.put(u3dFxPath, u3dEffect);
                            }
                        }
                    }
                    if (u3dEffect != null) {
                        int width = timeline.getViewDimension(true);
                        int height = timeline.getViewDimension(false);
                        u3dEffect.screenWidth = width;
                        u3dEffect.screenHeight = height;
                        FxNodeBase node = new FxNodeBase(u3dEffect, fx.startTime, fx.endTime, fx.id);
                        node.frameCount = FxManager.getFxCategory(effectType);
                        track.addCanvasNode(node);
                        // index starts at 0 for each entry, so every init state is checked.
                        for (; index < fxInitStates.size(); index++) {
                            FxInitStateEntity initState = fxInitStates.get(index);
                            if (initState.gVideoStartTime == fx.gVideoStartTime) {
                                initState.initFinished = true;
                            }
                        }
                    }
                } else {
                    FxEffectNode effect = FxManager.getFxByType(appContext, effectType);
                    FxNodeBase node = new FxNodeBase(effect, fx.startTime, fx.endTime, fx.id);
                    node.addParam(effect, -1, "isFadeShow",
                            ParamWriter.put(node, effect, -1, "editorTime",
                            FloatFormat.append(ParamWriter.put(node, effect, -1, "u3dPath",
                            ParamWriter.put(node, effect, -1, "startTime",
                            FloatFormat.append(ParamWriter.put(node, effect, -1, "scale",
                            FloatFormat.append(ParamWriter.put(node, effect, -1, "textPosY",
                            FloatFormat.append(ParamWriter.put(node, effect, -1, "textPosX",
                            FloatFormat.append(ParamWriter.put(node, effect, -1, "rotation", "" + Math.round(fx.rotate_rest)),
                            fx.offset_x, "")), fx.offset_y, "")), fx.fxScale, "")), fx.startTime, "")).append(fx.u3dFxPath).append("").toString()),
                            fx.fxEditorTime, "")).append(fx.fxIsFadeShow).append("").toString());
                    node.addParam(effect, -1, "end", null);
                    node.frameCount = FxManager.getFxCategory(effectType);
                    track.addCanvasNode(node);
                    for (; index < fxInitStates.size(); index++) {
                        FxInitStateEntity initState = fxInitStates.get(index);
                        if (initState.gVideoStartTime == fx.gVideoStartTime) {
                            initState.initFinished = true;
                        }
                    }
                }
                if (fxId > 0 && fx.id == fxId) {
                    break;
                }
            }
        }
    }

    /**
     * The effect type picks the sticker list: 5 uses stickerList, 48 stickerEffectList, 20
     * drawStickerList and 21 waterMarkStickerList. Any other type loads nothing.
     */
    public final void loadStickers(SceneManager track, MediaDatabase2 database, int effectType) {
        ArrayList<FxStickerEntity> list;
        if (effectType != 5) {
            if (effectType != 48) {
                if (effectType != 20) {
                    if (effectType != 21) {
                        list = null;
                    } else {
                        list = database.waterMarkStickerList;
                    }
                } else {
                    list = database.drawStickerList;
                }
            } else {
                list = database.stickerEffectList;
            }
        } else {
            list = database.stickerList;
        }
        if (list != null) {
            for (FxStickerEntity entity : list) {
                String path = entity.path;
                // A sticker is kept when its file exists or it has a resource id.
                if (path != null && FileUtils.fileExists(path) || entity.resId > 0) {
                    FxEffectNode effect = FxManager.getFxByType(appContext, effectType);
                    FxNodeBase node = new FxNodeBase(effect, entity.startTime, entity.endTime);
                    node.addParam(effect, -1, "isFadeShow", "0");
                    node.addParam(effect, -1, "stickerName", entity.resName);
                    node.addParam(effect, -1, "mirrorType",
                            ParamWriter.put(node, effect, -1, "stickerEndTime",
                            FloatFormat.append(ParamWriter.put(node, effect, -1, "stickerStartTime",
                            FloatFormat.append(ParamWriter.put(node, effect, -1, "stickerPosY",
                            FloatFormat.append(ParamWriter.put(node, effect, -1, "stickerPosX",
                            FloatFormat.append(ParamWriter.put(node, effect, -1, "stickerHeight",
                            FloatFormat.append(ParamWriter.put(node, effect, -1, "stickerWidth",
                            FloatFormat.append(ParamWriter.put(node, effect, -1, "stickerRotation",
                            FloatFormat.append(ParamWriter.put(node, effect, -1, "stickerResId",
                            ParamWriter.put(node, effect, -1, "stickerPath", entity.path)
                            .append(entity.resId).append("").toString()), entity.stickerRotation, "")), entity.stickerWidth, "")),
                            entity.stickerHeight, "")), entity.stickerPosX, "")), entity.stickerPosY, "")),
                            entity.startTime, "")), entity.endTime, "")).append(entity.mirrorType).append("").toString());
                    if (entity.moveDragList.size() > 0) {
                        StringBuffer buffer = new StringBuffer();
                        for (FxMoveDragEntity moveDrag : entity.moveDragList) {
                            if (moveDrag == null) {
                                continue;
                            }
                            buffer.append(moveDrag.startTime);
                            buffer.append("_");
                            buffer.append(moveDrag.endTime);
                            buffer.append("_");
                            buffer.append(moveDrag.posX);
                            buffer.append("_");
                            buffer.append(moveDrag.posY);
                            buffer.append(",");
                        }
                        node.addParam(effect, -1, "stickerMoveStr", buffer.toString());
                    } else {
                        node.addParam(effect, -1, "stickerMoveStr", "");
                    }
                    if (22 == effectType) {
                        node.addParam(effect, -1, "stickerType", "gif");
                    } else if (entity.resId == 0) {
                        // Without a resource id, a .gif extension in any letter case marks a gif
                        // sticker, and everything else is png.
                        String stickerPath = entity.path;
                        if (stickerPath != null && FileUtils.getExtension(stickerPath).toLowerCase().equals("gif")) {
                            node.addParam(effect, -1, "stickerType", "gif");
                        } else {
                            node.addParam(effect, -1, "stickerType", "png");
                        }
                    } else {
                        node.addParam(effect, -1, "stickerType", "png");
                    }
                    // Only type 20 stickers are marked as doodles.
                    if (20 == effectType) {
                        node.addParam(effect, -1, "doodleOrNot", "1");
                    } else {
                        node.addParam(effect, -1, "doodleOrNot", "0");
                    }
                    node.addParam(effect, -1, "end", null);
                    node.frameCount = FxManager.getFxCategory(effectType);
                    track.addCanvasNode(node);
                }
            }
        }
    }

    /**
     * With multi-volume, rebuilds the volume manager's timed entries, in milliseconds, for the
     * audio kinds this update touches. Otherwise it sets a single video volume on every player in
     * clipManager.clipPlayers.
     */
    public final void loadAudio(MediaDatabase2 database, int updateType) {
        boolean multiVolume = FxConfig.multiVolume;
        float position = 0.0F;
        int index = 0;
        if (multiVolume) {
            // Offline exports first turn the isVideosMuteAdjustVolume case into an unmuted
            // database. They then pad musicList with silent looping tracks over every gap longer
            // than 0.1 s between blankMusicList ranges, and after the last range. This changes the
            // database passed in.
            if (offlineMode && database != null) {
                if (database.isVideosMuteAdjustVolume) {
                    database.isVideosMute = false;
                }
                ArrayList<MusicEntity> ranges = database.blankMusicList;
                ArrayList musicList = database.musicList;
                if (ranges != null && ranges.size() > 0) {
                    int size = ranges.size();
                    float duration = database.totalDuration;
                    // fill the gaps between music ranges with silent audio
                    for (int i = 0; i < size; i++) {
                        // Example: duration 20 with ranges 2 to 5 and 8 to 12 adds silence from 0
                        // to 2, 5 to 8 and 12 to 20. musicList is then sorted with
                        // TimelineComparator.
                        if (position + 0.1F < ranges.get(i).gVideoStartTime) {
                            float gVideoStartTime = ranges.get(i).gVideoStartTime;
                            MusicEntity silence = new MusicEntity();
                            silence.gVideoStartTime = position;
                            silence.gVideoEndTime = gVideoStartTime;
                            silence.dstPath = silence.srcPath = FileManager.getBlankAacPath();
                            silence.loop = true;
                            silence.musicDuration = 60.0F;
                            silence.musicVolume = 100;
                            silence.videoVolume = 0;
                            musicList.add(silence);
                            position = ranges.get(i).gVideoEndTime;
                        } else {
                            position = ranges.get(i).gVideoEndTime;
                        }
                        if (i == size - 1 && ranges.get(i).gVideoEndTime + 0.1F < duration) {
                            position = ranges.get(i).gVideoEndTime;
                            MusicEntity silence = new MusicEntity();
                            silence.gVideoStartTime = position;
                            silence.gVideoEndTime = duration;
                            silence.dstPath = silence.srcPath = FileManager.getBlankAacPath();
                            silence.loop = true;
                            silence.musicDuration = 60.0F;
                            silence.musicVolume = 100;
                            silence.videoVolume = 0;
                            musicList.add(silence);
                        }
                    }
                    Collections.sort(musicList, new TimelineComparator(1, 0));
                }
            }
            volumeChanged = true;
            VolumeManager volumeManager = VolumeManager.getInstance();
            // VolumeManager is a shared instance, and this controller becomes its player.
            volumeManager.player = this;
            // Music and voice entries are rebuilt for update types 0, 5 and 10, and sound effects
            // for 0, 10 and 12. Times are truncated to milliseconds, so 1.2345 s becomes 1234.
            if (5 == updateType || updateType == 0 || 10 == updateType) {
                volumeManager.clearClips(1);
                ArrayList<MusicEntity> musicList = database.musicList;
                if (musicList != null && musicList.size() > 0) {
                    for (MusicEntity music : musicList) {
                        FxVolumeEntity volume = new FxVolumeEntity();
                        volume.path = music.srcPath;
                        volume.startTime = (int) (music.gVideoStartTime * 1000.0F);
                        volume.endTime = (int) (music.gVideoEndTime * 1000.0F);
                        volume.volume = music.musicVolume;
                        volumeManager.addClip(volume, 2);
                    }
                }
                ArrayList<VoiceEntity> voiceList = database.voiceList;
                if (voiceList != null && voiceList.size() > 0) {
                    for (VoiceEntity voice : voiceList) {
                        FxVolumeEntity volume = new FxVolumeEntity();
                        volume.path = voice.srcPath;
                        volume.startTime = (int) (voice.gVideoStartTime * 1000.0F);
                        volume.endTime = (int) (voice.gVideoEndTime * 1000.0F);
                        volume.volume = voice.voiceVolume;
                        volumeManager.addClip(volume, 3);
                    }
                }
            }
            if (12 == updateType || updateType == 0 || 10 == updateType) {
                volumeManager.clearClips(4);
                ArrayList<SoundEffectEntity> fxSoundList = database.fxEffectList;
                if (fxSoundList != null && fxSoundList.size() > 0) {
                    for (SoundEffectEntity sound : fxSoundList) {
                        FxVolumeEntity volume = new FxVolumeEntity();
                        volume.path = sound.srcPath;
                        volume.startTime = (int) (sound.gVideoStartTime * 1000.0F);
                        volume.endTime = (int) (sound.gVideoEndTime * 1000.0F);
                        volume.volume = sound.soundVolume;
                        volumeManager.addClip(volume, 4);
                    }
                }
            }
        } else {
            // Without multi-volume, each clip player gets one volume from the last music, voice or
            // sound effect entry, as in loadEffectClips, but with the second argument true.
            ArrayList players = clipManager.clipPlayers;
            if (players != null) {
                int size = players.size();
                for (; index < size; index++) {
                    float volume = -1.0F;
                    MediaPreviewRenderer player = (MediaPreviewRenderer) players.get(index);
                    ArrayList<MusicEntity> musicList = database.musicList;
                    int videoVolume;
                    if (musicList != null && musicList.size() > 0) {
                        videoVolume = ((MusicEntity) ListUtil.getFromEnd(musicList, 1)).videoVolume;
                        volume = videoVolume / 100.0F;
                    } else {
                        ArrayList<VoiceEntity> voiceList = database.voiceList;
                        if (voiceList != null && voiceList.size() > 0) {
                            int voiceCount = voiceList.size();
                            if (voiceCount > 0) {
                                voiceCount--;
                                videoVolume = voiceList.get(voiceCount).videoVolume;
                                volume = videoVolume / 100.0F;
                            }
                        } else {
                            ArrayList<SoundEffectEntity> fxSoundList = database.fxEffectList;
                            if (fxSoundList != null && fxSoundList.size() > 0) {
                                int soundCount = fxSoundList.size();
                                if (soundCount > 0) {
                                    soundCount--;
                                    videoVolume = fxSoundList.get(soundCount).videoVolume;
                                    volume = videoVolume / 100.0F;
                                }
                            }
                        }
                    }
                    if (volume >= 0.0F) {
                        player.setClipVolume(volume, true);
                    } else {
                        player.setClipVolume(1.0F, true);
                    }
                }
            }
        }
    }

    /**
     * A frame is ready when no init state covers timeMs, or when the first state that covers it
     * has finished. The states' times are compared directly with milliseconds. During preview, a
     * frame near the last seek is let through while still flagged as blocked.
     */
    public final boolean isFxReady(int timeMs) {
        if (fxInitStates.size() > 0) {
            try {
                for (FxInitStateEntity initState : fxInitStates) {
                    int gVideoStartTime = initState.gVideoStartTime;
                    int gVideoEndTime = initState.gVideoEndTime;
                    boolean initFinished = initState.initFinished;
                    if (gVideoStartTime <= timeMs && timeMs <= gVideoEndTime) {
                        if (initFinished) {
                            isRenderBlock = false;
                            return true;
                        }
                        float seek = seekTime;
                        // Example: seekTime 2.0 s and timeMs 2150 differ by 150 ms, so the frame
                        // proceeds with isRenderBlock set. At 2300 ms the caller sleeps and retries.
                        if (!exporting && Math.abs(timeMs - seek * 1000.0F) <= 200.0F) {
                            isRenderBlock = true;
                            return true;
                        }
                        isRenderBlock = true;
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // No covering state, or an exception while reading the list, means ready.
        isRenderBlock = false;
        return true;
    }

    /**
     * Without a render, both isPaused and isPlaying report false.
     */
    public boolean isPaused() {
        FxRender fxRender = render;
        if (fxRender != null) {
            return fxRender.paused;
        }
        return false;
    }

    public boolean isPlaying() {
        FxRender fxRender = render;
        if (fxRender != null) {
            return !fxRender.paused;
        }
        return false;
    }

    public void markPaused() {
        FxRender fxRender = render;
        if (fxRender != null) {
            fxRender.paused = true;
        }
    }

    public void stopAudioPlayer() {
        MediaPreviewRenderer.getInstance().pause();
    }

    /**
     * Starts the render clock from the current time. During an export, resetPlayback first leaves
     * export mode and rewinds to 0, so playback restarts from the beginning.
     */
    public void startPlayback() {
        FxRender fxRender = render;
        if (fxRender != null) {
            if (exporting) {
                resetPlayback();
                FxRender current = render;
                current.lastFrameTime = System.currentTimeMillis();
                current.paused = false;
            } else {
                fxRender.lastFrameTime = System.currentTimeMillis();
                fxRender.paused = false;
            }
        }
    }
}

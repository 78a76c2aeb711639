package com.obsavel.videoeditor.activity;

import app.material2.FontAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.service.VoiceClipService;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;
import com.obsavel.videoeditor.tool.TextTimelineView;
import app.download.DownloadCallback;
import editor.LogHelper;
import app.export2.TimelineDataLoader;
import hl.productor.fxlib.MediaPreviewRenderer;
import hl.productor.fxlib.SourceType;
import java.util.ArrayList;
import java.util.List;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxMoveDragEntity;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;
import app.export.VideoRenderController;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;

public class ConfigTextActivity extends BaseActivity implements TextTimelineView.TimelineListener, DownloadCallback {
    public static boolean isActivityRunning;
    public int count = 0;
    public VideoRenderController player;
    public TimelineDataLoader clipManager;
    public MediaDatabase mediaDatabase;
    public boolean isMoveDrag;
    public Handler handler;
    public TextTimelineView timeline;
    public TextEntity currentText;
    public ImageButton backButton;
    public FontAdapter fontAdapter;
    public TextView durationText;
    public RecyclerView fontRecycler;
    public Thread playThread;
    public SeekBar alphaSeekBar;
    public FreePuzzleView puzzleView;
    public RadioGroup radioGroup;
    public List<View> pageViews;
    public Button actionButton;
    public ImageView iconView;
    public ImageButton confirmButton;
    public TextView titleView;
    public int selectedPosition;
    public int currentIndex = -1;
    public List<String> subtitlePaths = new ArrayList<>();
    public ImageView alignLeftButton;
    public ImageView alignCenterButton;
    public ImageView alignRightButton;
    public AudioClipService audioService = null;
    public VoiceClipService voiceService = null;
    public FxSoundService fxSoundService = null;
    public boolean isBusy = false;
    public float defaultPositionY = 50.0F;
    public PuzzleItem puzzleItem;
    public float dragOffset = 0.0F;
    public int timeOffset = 0;
    public boolean isTimelineEnabled = true;
    public boolean hasRendered = false;
    public FxMoveDragEntity dragEntity = null;
    public List<FxMoveDragEntity> dragEntities = null;
    public boolean isResetPending = false;

    /**
     * Routes player messages by code: 3 progress, 0 end of playback, 8 reset, 13 and 25 text
     * reload, 26 preview resync.
     */
    public class PlaybackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored until both the player and the loader exist.
            if (player != null && clipManager != null) {
                switch (msg.what) {
                    case 3: // playback progress update
                        Bundle b = msg.getData();
                        float cur_time = b.getFloat("cur_time");
                        float total_time = b.getFloat("total_time");
                        // Seconds from the message become whole milliseconds by truncation, e.g.
                        // 1.2345 s gives 1234.
                        int render_time = (int) (cur_time * 1000.0F);
                        int total = (int) (total_time * 1000.0F);

                        // A time one millisecond short of the total is snapped up to the total,
                        // e.g. 4999 with total 5000 becomes 5000, so the clock and timeline show
                        // the full length at the end.
                        if (render_time == total - 1) {
                            render_time = total;
                        }

                        // Service positions are the timeline time plus timeOffset.
                        int gVideoStartTime = timeline.getMsecForTimeline();
                        if (audioService != null) {
                            audioService.renderTime = gVideoStartTime + timeOffset;
                            audioService.renderTime = timeOffset + render_time;
                            audioService.timelineLoader = clipManager;
                        }

                        if (voiceService != null) {
                            voiceService.timelinePosition = timeOffset + gVideoStartTime;
                        }

                        if (fxSoundService != null) {
                            fxSoundService.timelinePosition = gVideoStartTime + timeOffset;
                        }

                        durationText.setText(android.support.v4.media.e_2.a("")
                                .append(SystemUtility.getTimeMinSecFormt(render_time)).toString());
                        // Holds the current time before the end snap above, so a drag end is set
                        // from the real position.
                        int pl_cur_time = (int) (cur_time * 1000.0F);
                        LogHelper.appendAndLog(new StringBuilder().append("================>").append(cur_time).append("--->"),
                                render_time, "ConfigTextActivity");
                        // At time zero the services are stopped only if the player is idle. The
                        // play button shows only while not playing.
                        if (cur_time == 0.0F) {
                            if (!player.isPlaying()) {
                                if (voiceService != null) {
                                    voiceService.stopPlay();
                                }

                                if (audioService != null) {
                                    audioService.stopPlay();
                                }

                                if (fxSoundService != null) {
                                    fxSoundService.stopPlay();
                                }
                            }

                            timeline.seekTo(0, false);
                            durationText.setText(SystemUtility.getTimeMinSecFormt(0));
                            if (player.isPlaying()) {
                                actionButton.setVisibility(View.GONE);
                            } else {
                                actionButton.setVisibility(View.VISIBLE);
                            }

                            syncPreviewWithClip(ConfigTextActivity.this, cur_time);
                        } else if (player.isPlaying()) {
                            Logger.debug("myView.isPlaying()", "myView.isPlaying()    is");
                            // While one text is being previewed (hasRendered), playback stops 100
                            // ms before that text's end, e.g. gVideoEndTime 5000 stops once
                            // cur_time reaches 4.9 s. It then rewinds preview and timeline to the
                            // text's start so the same text can be previewed again.
                            if (hasRendered && currentText != null && cur_time * 1000.0F >= currentText.gVideoEndTime - 100) {
                                Logger.debug("myView.isPlaying()", "myView.isPlaying()   no");
                                hasRendered = false;
                                player.markPaused();
                                pauseAllServices();
                                isActivityRunning = true;
                                currentText.subtitleIsFadeShow = 1;
                                seekPreview(currentText.startTime);
                                timeline.seekTo((int) (currentText.startTime * 1000.0F), false);
                                System.out.println(currentText.startTime + " ================>SubtitleByStyle");
                                System.out.println(player.getCurrentTime() + " ================>SubtitleByStyle");
                                puzzleView.setVisibility(View.VISIBLE);
                                puzzleView.setIsDrawShow(true);
                                durationText.setText(android.support.v4.media.e_2.a("")
                                        .append(SystemUtility.getTimeMinSecFormt((int) (currentText.startTime * 1000.0F))).toString());
                                updateTextControls(currentText);
                            } else {
                                Logger.debug("myView.isPlaying()", "myView.isPlaying()  isyes ");
                                if (isMoveDrag) {
                                    // While a move-drag path is being recorded, this looks 250 ms
                                    // ahead. If that passes the text's end, the end is set to the
                                    // current time, e.g. cur_time 4.8 s with end 5000 gives 5050 >
                                    // 5000, so the end becomes 4800.
                                    float new_render_time2 = (cur_time + 0.25F) * 1000.0F;
                                    if (currentText != null && new_render_time2 > currentText.gVideoEndTime) {
                                        currentText.gVideoEndTime = pl_cur_time;
                                    }
                                }

                                timeline.seekTo(render_time, false);
                                Logger.debug("render_time11", render_time + "  render_time");
                                durationText.setText(android.support.v4.media.e_2.a("")
                                        .append(SystemUtility.getTimeMinSecFormt(render_time)).toString());
                            }
                        }

                        // Clip changes are tracked only outside a single-text preview. Going from
                        // a video to an image releases preview resources before the audio update.
                        // Image to image only updates audio. Other changes only record the new
                        // index.
                        if (!hasRendered) {
                            int clipIndex = Integer.valueOf(clipManager.getClipIndexAtTime(cur_time));
                            if (currentIndex != clipIndex) {
                                ArrayList<MediaClip2> tempMediaList2 = clipManager.getTimelineData().clipList;
                                if (tempMediaList2 != null) {
                                    // Both the old and the new index must lie inside the clip
                                    // list; otherwise, including the initial -1, the new index is
                                    // just recorded.
                                    if (currentIndex >= 0 && tempMediaList2.size() - 1 >= currentIndex && clipIndex >= 0 && tempMediaList2.size() - 1 >= clipIndex) {
                                        MediaClip2 clip = tempMediaList2.get(currentIndex);
                                        MediaClip2 clip_2 = tempMediaList2.get(clipIndex);
                                        if (clip.type == SourceType.Video && clip_2.type == SourceType.Image) {
                                            MediaPreviewRenderer.releasePreviewResources();
                                            player.updateAudio();
                                        } else if (clip.type == SourceType.Image && clip_2.type == SourceType.Image) {
                                            player.updateAudio();
                                        }

                                        currentIndex = clipIndex;
                                    } else {
                                        currentIndex = clipIndex;
                                    }
                                }
                            }
                        }
                        break;
                    case 0: // playback reached the end
                        // End reached during a single-text preview. Preview, timeline and clock
                        // return to the text's start instead of to zero.
                        if (hasRendered && currentText != null) {
                            hasRendered = false;
                            player.markPaused();
                            pauseAllServices();
                            seekPreview(currentText.startTime);

                            final int startMs = (int) (currentText.startTime * 1000.0F);
                            timeline.seekTo(startMs, true);
                            durationText.setText(SystemUtility.getTimeMinSecFormt(startMs));
                            if (handler != null) {
                                // After 250 ms the timeline is checked again. If it did not settle
                                // on startMs, it is seeked without the flag and the controls are
                                // refreshed.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        int timelineTime = timeline.getMsecForTimeline();
                                        if (timelineTime != startMs) {
                                            timeline.seekTo(startMs, false);
                                            updateTextControls(currentText);
                                        }

                                    }
                                }, 250L);
                            }

                        } else {
                            // End reached while recording a move-drag. If the text already has
                            // path entries, only the last dragEntity is appended; otherwise the
                            // whole dragEntities list is added. Both are cleared afterwards.
                            if (isMoveDrag) {
                                Logger.debug("isMoveDrag", isMoveDrag + "  是isMoveDrag");
                                isMoveDrag = false;
                                puzzleView.setVisibility(View.GONE);
                                if (currentText.moveDragList.size() > 0) {
                                    currentText.moveDragList.add(dragEntity);
                                } else {
                                    currentText.moveDragList.addAll(dragEntities);
                                }

                                // The text is stretched to 0.01 s before the total duration, e.g.
                                // 30.0 s gives endTime 29.99 and gVideoEndTime 29990.
                                currentText.endTime = clipManager.getTimelineData().totalDuration - 0.01F;
                                currentText.gVideoEndTime = (int) (currentText.endTime * 1000.0F);
                                puzzleView.lockTouch();
                                PuzzleItem puzzleItem_move_dra = puzzleView.getTokenList().activeToken;
                                if (puzzleItem_move_dra != null) {
                                    puzzleItem_move_dra.viewStartTime = currentText.gVideoStartTime;
                                    puzzleItem_move_dra.viewEndTime = currentText.gVideoEndTime;
                                }

                                ToastHelper.showToastRes(com.milelia.screenrecorder.capture.R.string.move_drag_video_play_stop);
                                dragEntities = null;
                                dragEntity = null;
                            }

                            // All audio services are rewound to zero before the player is reset,
                            // so the next play starts from the beginning.
                            if (audioService != null) {
                                audioService.seekAudio2(0, false);
                            }

                            if (voiceService != null) {
                                voiceService.seekAndPlay(0, false);
                            }

                            if (fxSoundService != null) {
                                fxSoundService.seekAudio(0, false);
                            }

                            hasRendered = false;
                            player.resetPlayback();
                            puzzleView.setVisibility(View.VISIBLE);
                            // The text at time zero, if any, is selected and drawn; with none, all
                            // overlays are hidden.
                            currentText = timeline.findTextAtTime(0);
                            if (currentText != null) {
                                puzzleView.getTokenList().selectToken(0, currentText.TextId);
                                syncFreeCellMatrix(true);
                                isActivityRunning = true;
                                puzzleView.setIsDrawShow(true);
                            } else {
                                puzzleView.setIsDrawShowAll(false);
                            }

                            timeline.isDragSelect = false;
                            timeline.setCurTextEntity(currentText);
                            updateTextControls(currentText);
                        }
                        break;
                    case 8:
                        // The database is reapplied to the loader only while a reset is pending.
                        if (isResetPending) {
                            clipManager.setMediaDatabase(mediaDatabase);
                            clipManager.notifyUpdate(true, 0, false);
                            player.applyEditMode(1);
                        }
                        break;
                    case 13:
                        if (playThread != null) {
                            playThread = null;
                        }

                        // isBusy is held while the loader is updated, so a second message is
                        // skipped rather than run on top of it.
                        if (!isBusy && clipManager != null) {
                            // msg.obj must be an Integer; anything else fails the cast, and null
                            // fails unboxing. Flag 1 reloads the whole text list; any other value
                            // only refreshes effects.
                            int deleteFlag = (Integer) msg.obj;
                            isBusy = true;
                            if (deleteFlag == 1) {
                                clipManager.reloadTextList(mediaDatabase);
                                // While a single-text preview is active, playback starts and the
                                // editing overlay is hidden.
                                if (hasRendered) {
                                    player.startPlayback();
                                    releaseServices(ConfigTextActivity.this);
                                    puzzleView.setVisibility(View.GONE);
                                    puzzleView.setIsDrawShow(false);
                                }
                            } else {
                                clipManager.refreshTextEffects(mediaDatabase);
                            }

                            isBusy = false;
                        }
                        break;
                    case 25:
                        // Same reload as message 13, but without the busy check or clearing the
                        // thread.
                        if (clipManager != null) {
                            isBusy = true;
                            int changeFlag = (Integer) msg.obj;
                            if (changeFlag == 1) {
                                clipManager.reloadTextList(mediaDatabase);
                            } else {
                                clipManager.refreshTextEffects(mediaDatabase);
                            }

                            isBusy = false;
                        }
                        break;
                    case 26:
                        msg.getData().getBoolean("state");
                        syncPreviewWithClip(ConfigTextActivity.this, player.getCurrentTime());
                }

            }
        }
    }
}

package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.obsavel.videoeditor.bean.MediaClipBean;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.service.FxBgExportService;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;
import com.obsavel.videoeditor.tool.TextTimelineView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;
import org.dradelor.videoeditor.database.VideoEditData;
import app.listeners.ConfigTextShowThread;
import app.listeners.IntLogAppender;
import app.listeners.TextInitRunnable;
import app.listeners.TextInitThread;
import app.listeners.TextPuzzleSelectListener;
import listeners.TextTapListener;
import app.listeners.EmptyMatrixListener;
import app.util3.DialogUtils;
import app.util.LogIntUtils;
import app.export.VideoRenderController;
import app.export2.TimelineDataLoader;
import app.export2.FloatLogger;
import app.audio.FxManager;
import app.fx.FxConfig;
import app.capture.ui.Logger;
import app.download.DownloadCallback;
import strings.StringUtil;
import text.TextMeasureUtil;

/**
 * Screen for placing and editing text over the video preview. The static sizes are shared with the
 * export targets through the intent extras.
 */
public class ConfigTextActivity extends BaseActivity implements TextTimelineView.TimelineListener, DownloadCallback {
    public static boolean isActivityRunning;
    public static int glWidth;
    public static int glHeight;
    public static int maxViewWidth;
    public static int maxViewHeight;
    public TextView currentTimeView;
    public TextView durationText;
    public TextTimelineView timeline;
    public String currentFontName;
    public int gifExportType;
    public ImageButton backIcon;
    public int count;
    public ArrayList<TextEntity> originalTextList;
    public RelativeLayout editorLayout;
    public FrameLayout previewContainer;
    public VideoRenderController player;
    public TimelineDataLoader clipManager;
    public Handler handler;
    public ConfigTextActivity activityContext;
    public FreePuzzleView puzzleView;
    public boolean isTextSelected;
    public ImageView alignLeftButton;
    public TextEntity currentText;
    public ImageView skewButton;
    public SeekBar alphaSeekBar;
    public ImageView rotateButton;
    public List<String> pathList;
    public List<String> fontIdList;
    public MediaClip currentClip;
    public Handler playHandler;
    public List<View> pageViews;
    public MediaDatabase mediaDatabase;
    public FrameLayout contentFrame;
    public Button actionButton;
    public float maxDuration = 0.0F;
    public int count2 = 0;
    public int effectIndex = 0;
    public boolean autoPlay = true;
    public AudioClipService audioService = null;
    public FxSoundService fxSoundService = null;
    public float defaultPositionY = 50.0F;
    public String[] fontTypeNames = new String[] { "AA_NORMAL", "CYILLIC_FONT_LOBSTER", "IMPACT", "POINTY", "HELVETICA_NEUE_LT_PRO_BD",
        "UN_FINISHED", "FUTURA_MD_BT", "DIDOT", "BIRTH_OF_A_HERO", "HELVETICA_INSERAT_LT" };
    public float dragOffset = 0.0F;
    public int mirrorMode = 0;
    public boolean isAutoScroll = true;
    public boolean hasSubtitleAnimation = false;
    public Boolean hasDragged = Boolean.FALSE;
    public int timeOffset = 0;
    public String currentFontPath = "";
    public String pendingTag = "";
    public boolean isResetPending = false;
    public boolean isItalicText = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hasSubtitleAnimation = true;

        // Only the first focus gain builds the preview, because autoPlay is cleared right after.
        // Later focus changes only set hasSubtitleAnimation.
        if (!autoPlay) {
            return;
        }

        autoPlay = false;

        // Saves the current size before the gif branch overwrites glWidth and glHeight.
        // effectIndex is reused as the mode 0 width and count2 as the mode 2 height.
        count2 = glHeight;
        effectIndex = glWidth;

        currentText = mediaDatabase.findTextByTime(dragOffset);

        if (currentText != null && currentText.effectMode == 1) {
            currentText.subtitleIsFadeShow = 1;
            isActivityRunning = true;
        }

        // Only the gif photo and gif video entries recompute the preview size. Other entries keep
        // the static glWidth and glHeight.
        if ((currentFontName != null && currentFontName.equalsIgnoreCase("gif_photo_activity"))
                || (currentFontName != null && currentFontName.equalsIgnoreCase("gif_video_activity"))) {
            int[] result;
            if (mediaDatabase == null) {
                result = new int[] { 0, glWidth, glHeight };
            } else {
                ArrayList<MediaClip> clipArray = mediaDatabase.getClipArray();
                if (clipArray == null) {
                    result = new int[] { 0, glWidth, glHeight };
                } else {
                    int glWidthTemp = glWidth;
                    int glHeightTemp = glHeight;
                    Object[] clipType = mediaDatabase.getClipType();
                    int videoTypeCode = (Integer) clipType[0];
                    ArrayList mediaBeans = (ArrayList) clipType[1];
                    int videoModeNew = mediaDatabase.videoMode;
                    // Mode is re-derived when it is unset (-1) or when a theme above id 1 does not
                    // support size 3. Clip type 0 or 1 gives mode 0, 2 gives mode 2, and 3 gives
                    // mode 1. Any other type code keeps the current value.
                    if (videoModeNew == -1 || (mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1 && !mediaDatabase.getIsThemeSupportSize(3))) {
                        if (videoTypeCode == 0 || videoTypeCode == 1) {
                            videoModeNew = 0;
                        } else if (videoTypeCode == 2) {
                            videoModeNew = 2;
                        } else if (videoTypeCode == 3) {
                            videoModeNew = 1;
                        }
                    }
                    // The derived mode is written back only when there is no theme (null or id <=
                    // 0). With a theme the database keeps its mode, but the local videoModeNew
                    // still drives the sizing below.
                    if (mediaDatabase.getFxThemeU3DEntity() == null || mediaDatabase.getFxThemeU3DEntity().fxThemeId <= 0) {
                        mediaDatabase.videoMode = videoModeNew;
                    }

                    System.out.println(android.support.v4.media.e_2.a("videoMode:").append(mediaDatabase.videoMode).toString());
                    clipArray.size();

                    float maxRatio = 0.0F;
                    // Mode 0 with type code 2 uses maxViewWidth at 16:9, e.g. 1080 gives 1080 * 9
                    // / 16 = 607. Other type codes keep the saved width and take the height from
                    // the widest landscape clip. For example, a 1920x1080 clip at width 1080 gives
                    // 1080 * 1080 / 1920 = 607.
                    if (videoModeNew == 0) {
                        if (videoTypeCode == 2) {
                            glWidthTemp = maxViewWidth;
                            glHeightTemp = glWidthTemp * 9 / 16;
                        } else {
                            int configMode = FxConfig.defaultMode;
                            glWidthTemp = effectIndex;
                            int size = mediaBeans.size();
                            if (size != 0) {
                                int selectIndex = 0;
                                float landscapeRatio = 0.0F;
                                // Only clips with orientationType 0 and a nonzero width compete.
                                // If none qualify, selectIndex stays 0 and the first clip is used.
                                // With an empty list the height stays at glHeight.
                                for (int k = 0; k < size; k++) {
                                    MediaClipBean bean = (MediaClipBean) mediaBeans.get(k);
                                    if (bean.width != 0 && bean.orientationType == 0) {
                                        float tmpRatio = (bean.width * 1.0F) / bean.height;
                                        if (tmpRatio > landscapeRatio) {
                                            selectIndex = k;
                                            landscapeRatio = tmpRatio;
                                        }
                                    }
                                }
                                MediaClipBean bean = (MediaClipBean) mediaBeans.get(selectIndex);
                                if (bean.width != 0) {
                                    glHeightTemp = bean.height * glWidthTemp / bean.width;
                                }
                                // The floor is taken from maxViewWidth, not the current width. For
                                // example, a 3000x1000 clip at width 1080 gives 360, which is
                                // below 0.5625, so the height becomes 607 when maxViewWidth is
                                // 1080.
                                if (((float) glHeightTemp) / glWidthTemp < 0.5625) {
                                    // 最小9:16
                                    glHeightTemp = maxViewWidth * 9 / 16;
                                }
                            }
                        }
                    } else if (videoModeNew == 1) {
                        glWidthTemp = maxViewWidth;
                        int configMode = FxConfig.defaultMode;
                        FxConfig.disableFlagJ = true;
                        glHeightTemp = glWidthTemp;
                    } else if (videoModeNew == 2) {
                        // Mode 2 keeps the saved height and takes the width from the clip with the
                        // largest width/height ratio. For example, height 1500 and a 1080x1920
                        // clip give 1080 * 1500 / 1920 = 843.
                        int configMode = FxConfig.defaultMode;
                        glHeightTemp = count2;
                        int size = mediaBeans.size();
                        if (size != 0) {
                            int selectIndex = 0;
                            for (int k = 0; k < size; k++) {
                                MediaClipBean bean = (MediaClipBean) mediaBeans.get(k);
                                if (bean.height != 0) {
                                    float tmpRatio = (bean.width * 1.0F) / bean.height;
                                    if (tmpRatio > maxRatio) {
                                        selectIndex = k;
                                        maxRatio = tmpRatio;
                                    }
                                }
                            }
                            MediaClipBean bean = (MediaClipBean) mediaBeans.get(selectIndex);
                            if (bean.width != 0) {
                                glWidthTemp = bean.width * glHeightTemp / bean.height;
                            }
                        }
                    }

                    // Each side is clamped on its own, so clamping can change the ratio. The
                    // snapping below replaces it whenever it applies.
                    int maxWidth = maxViewWidth;
                    if (glWidthTemp > maxWidth) {
                        glWidthTemp = maxWidth;
                    }

                    int maxHeight = maxViewHeight;
                    if (glHeightTemp > maxHeight) {
                        glHeightTemp = maxHeight;
                    }

                    // Snapping buckets: ratio <= 10/9 becomes square, ratio <= 14/9 becomes 4:3
                    // (height = 3/4 width), otherwise 16:9. With maxViewWidth 1080 this gives
                    // heights 1080, 810 or 607. Without a fold title, snapping only happens when
                    // 3D fx entries exist.
                    if (mediaDatabase.getFxThemeU3DEntity() == null || mediaDatabase.getFxThemeU3DEntity().fxThemeId <= 1) {
                        if (mediaDatabase.squareModeEnabled || mediaDatabase.videoMode == 1 || mediaDatabase.titleEntity == null || mediaDatabase.titleEntity.foldSize <= 0) {
                            if (mediaDatabase.getFxU3DEntityList().size() > 0) {
                                float ratio = (float) glWidthTemp / glHeightTemp;
                                glWidthTemp = maxViewWidth;
                                if (ratio <= 10.0 / 9.0) {
                                    FxConfig.disableFlagJ = true;
                                    glHeightTemp = glWidthTemp;
                                } else if (ratio <= 14.0 / 9.0) {
                                    glHeightTemp = (int) (glWidthTemp * 3.0 / 4.0);
                                    FxConfig.disableFlagJ = true;
                                } else {
                                    glHeightTemp = (int) (glWidthTemp * 9.0 / 16.0);
                                    FxConfig.disableFlagJ = true;
                                }
                            }
                        } else {
                            // A title with foldSize > 0 always snaps. Width is reset to
                            // maxViewWidth first, so the foldSize 1 test compares the new width
                            // with the old height.
                            float ratio = (float) glWidthTemp / glHeightTemp;
                            glWidthTemp = maxViewWidth;
                            int flag = mediaDatabase.titleEntity.foldSize;
                            if (flag == 1 && glWidthTemp != glHeightTemp) {
                                FxConfig.disableFlagJ = true;
                                glHeightTemp = glWidthTemp;
                            } else if (ratio <= 10.0 / 9.0) {
                                FxConfig.disableFlagJ = true;
                                glHeightTemp = glWidthTemp;
                            } else if (ratio <= 14.0 / 9.0) {
                                glHeightTemp = (int) (glWidthTemp * 3.0 / 4.0);
                                FxConfig.disableFlagJ = true;
                                // fall back to square when the theme has no 3:4 folder
                                String path = StringUtil.buildPath(new StringBuilder(), mediaDatabase.titleEntity.themeFilePath, 4);
                                if (!new File(path).isDirectory()) {
                                    glHeightTemp = glWidthTemp;
                                }
                            } else {
                                glHeightTemp = (int) (glWidthTemp * 9.0 / 16.0);
                                FxConfig.disableFlagJ = true;
                                String path2 = StringUtil.buildPath(new StringBuilder(), mediaDatabase.titleEntity.themeFilePath, 16);
                                if (!new File(path2).isDirectory()) {
                                    glHeightTemp = glWidthTemp;
                                }
                            }
                        }
                    } else {
                        // A theme above id 1 uses the same buckets. The one difference is that
                        // near-square input gets 4:3 unless the theme supports size 3.
                        float ratio = (float) glWidthTemp / glHeightTemp;
                        glWidthTemp = maxViewWidth;
                        if (ratio <= 10.0 / 9.0) {
                            if (!mediaDatabase.getIsThemeSupportSize(3)) {
                                glHeightTemp = (int) (glWidthTemp * 3.0 / 4.0);
                                FxConfig.disableFlagJ = true;
                            } else {
                                FxConfig.disableFlagJ = true;
                                glHeightTemp = glWidthTemp;
                            }
                        } else if (ratio <= 14.0 / 9.0) {
                            glHeightTemp = (int) (glWidthTemp * 3.0 / 4.0);
                            FxConfig.disableFlagJ = true;
                        } else {
                            glHeightTemp = (int) (glWidthTemp * 9.0 / 16.0);
                            FxConfig.disableFlagJ = true;
                        }
                    }

                    System.out.println(android.support.v4.media.e_2.a("after videoMode:").append(mediaDatabase.videoMode)
                            .toString());
                    result = new int[] { videoTypeCode, glWidthTemp, glHeightTemp };
                }
            }

            int videoTypeCodeFinal = result[0];
            glWidth = result[1];
            glHeight = result[2];
        }

        // Any earlier player is detached and its offline render stopped before a new one is
        // created. This keeps two renderers from sharing editorLayout.
        if (player != null) {
            editorLayout.removeView(player.getView());
            player.stopOfflineRender();
            player = null;
        }

        FxManager.release();
        // clipManager is cleared here, so the block below always runs in this method.
        clipManager = null;
        player = new VideoRenderController(this, handler);
        RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(glWidth, glHeight);
        player.getView().setLayoutParams(previewLayoutParams);
        FxManager.setScreenSize(glWidth, glHeight);
        player.getView().setVisibility(View.VISIBLE);
        // Clearing all views leaves the new player view as the only child of editorLayout.
        editorLayout.removeAllViews();
        editorLayout.addView(player.getView());
        editorLayout.setVisibility(View.VISIBLE);
        puzzleView.setVisibility(View.VISIBLE);
        previewContainer.setLayoutParams(new FrameLayout.LayoutParams(glWidth, glHeight, Gravity.CENTER));

        if (clipManager == null) {
            player.seekTo(dragOffset);
            player.setRange(mirrorMode, mirrorMode + 1);
            clipManager = new TimelineDataLoader(player, handler);

            // Message 8 is queued before TextInitRunnable on the same handler, so it is handled
            // first.
            Message message = new Message();
            message.what = 8;
            if (handler != null) {
                handler.sendMessage(message);
                handler.post(new TextInitRunnable(this));
            }
        }

        // This runnable is posted after message 8 and TextInitRunnable, so it sees their effects.
        // It also relies on clipManager, which was set above.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MediaClip clip = mediaDatabase.getClip(mirrorMode);
                    if (clip != null && clip.mediaType == VideoEditData.VIDEO_TYPE) {
                        float clipStartTime = clipManager.getClipStartTime(mirrorMode);
                        // Converts the offset inside the clip to ms before adding the trim start.
                        // For example, dragOffset 12.5 s with the clip starting at 10 s gives
                        // 2500, and a trim start of 1000 seeks music to 3500.
                        int timeInClip = (int) ((dragOffset - clipStartTime) * 1000.0F);
                        player.seekMusic(clip.getTrimStartTime() + timeInClip);
                    }

                    timeline.seekTo((int) (dragOffset * 1000.0F), false);
                    durationText.setText(SystemUtility.getTimeMinSecFormt((int) (dragOffset * 1000.0F)));

                    // A centre of (0, 0) is treated as unset, and the last centre recorded on
                    // FreePuzzleView is used instead.
                    if (puzzleView.centerX == 0 && puzzleView.centerY == 0) {
                        LogIntUtils.logAppendInt(IntLogAppender.appendIntAndLog(
                                android.support.v4.media.e_2.a("initTextFreePuzzleView centerX:")
                                        .append(puzzleView.centerX).append("  | centerY:"),
                                puzzleView.centerY, "xxw2", "initTextFreePuzzleView centerTmpX:")
                                .append(FreePuzzleView.lastCenterX).append("  | centerTmpY:"),
                                FreePuzzleView.lastCenterY, "xxw2");
                        puzzleView.centerX = FreePuzzleView.lastCenterX;
                        puzzleView.centerY = FreePuzzleView.lastCenterY;
                        isTextSelected = true;
                    }

                    if (mediaDatabase.getTextList().size() > 0) {
                        FxConfig.useCacheFlagD0 = true;
                        puzzleView.setTokenList("FreePuzzleViewFxTextEntity");

                        for (TextEntity textEntity : mediaDatabase.getTextList()) {
                            // Texts without a saved matrix get no cell here. If one of them is
                            // current, TextInitThread sets it up below.
                            if (textEntity.matrix_value == null) {
                                continue;
                            }

                            int[] border = textEntity.border;
                            // A border with a nonzero origin is replaced by one at (0, 0), sized
                            // by measuring the title with its font.
                            if (border[0] != 0 || border[1] != 0) {
                                int[] textSize = TextMeasureUtil.measureText(textEntity.title, defaultPositionY, textEntity.font_type);
                                textEntity.setBorder(new int[] { 0, 0, textSize[0], textSize[1] });
                            }

                            PuzzleItem puzzleItem = puzzleView.addCellAt(textEntity.title, textEntity.border, 0,
                                    textEntity.effectMode, textEntity.offset_x, textEntity.offset_y);
                            // These listeners are static on FreePuzzleView, so they are shared by
                            // every puzzle view. Each iteration assigns the same kind of listener
                            // again.
                            FreePuzzleView.tapListener = new TextTapListener(ConfigTextActivity.this);
                            FreePuzzleView.lockTapListener = new TextPuzzleSelectListener(ConfigTextActivity.this);
                            puzzleItem.flags = textEntity.TextId;
                            // Cell times are kept in ms, e.g. startTime 1.25 s becomes 1250.
                            puzzleItem.reserved = (int) (textEntity.startTime * 1000.0F);
                            puzzleItem.extra = (int) (textEntity.endTime * 1000.0F);
                            puzzleItem.transformCallback = new EmptyMatrixListener(ConfigTextActivity.this);
                            puzzleView.setResetLayout(false);
                            puzzleView.setBorder(textEntity.border);
                            puzzleItem.locked = false;
                            puzzleItem.textPaint.setTextSize(textEntity.freeTextSize);
                            puzzleItem.textPaint.setColor(textEntity.color);
                            puzzleItem.setFont(null, textEntity.font_type);
                            puzzleItem.reserved = (int) (textEntity.startTime * 1000.0F);
                            puzzleItem.extra = (int) (textEntity.endTime * 1000.0F);

                            if (textEntity.rotate_init != 0.0F) {
                                puzzleItem.rotation = textEntity.rotate_init;
                                puzzleItem.active = false;
                            }

                            // The saved matrix must be in place before updateBounds, because the
                            // bounds are computed from it.
                            Matrix matrix = new Matrix();
                            matrix.setValues(textEntity.matrix_value);
                            puzzleItem.matrix.set(matrix);
                            puzzleItem.updateBounds();

                            if (textEntity.sort > -1) {
                                copyTextValue(textEntity);
                            }
                        }

                        // Selection here uses the player time rather than dragOffset, which was
                        // used in onWindowFocusChanged.
                        float currentPosition = player.getCurrentTime();
                        currentText = findTextEntityForRenderTime(currentPosition);

                        if (currentText != null) {
                            currentText.subtitleIsFadeShow = 1;
                            isActivityRunning = true;

                            // A text without a matrix is drawn and initialised by TextInitThread.
                            // One with a matrix is put first in the token list and shown after 250
                            // ms.
                            if (currentText.matrix_value == null) {
                                puzzleView.setIsDrawShow(true);
                                if (handler != null) {
                                    handler.post(new TextInitThread(ConfigTextActivity.this));
                                }
                            } else {
                                puzzleView.getTokenList().add(0, currentText.TextId);
                                if (handler != null) {
                                    handler.postDelayed(new ConfigTextShowThread(ConfigTextActivity.this, currentPosition), 250L);
                                }
                            }

                            copyTextValue(currentText);
                        }
                    }

                    // Runs even when no text is current, so the controls also reflect the null
                    // case.
                    updateTextControls(currentText);
                }
            });
        }

        isResetPending = true;
    }

    /**
     * Confirming passes the cell to DeleteConfirmListener. Cancelling only closes the dialog.
     */
    public void showDeleteConfirm(PuzzleItem pi) {
        DialogUtils.showSimpleTips(activityContext, getString(com.milelia.screenrecorder.capture.R.string.delete_subtitle_tips),
                new DeleteConfirmListener(this, pi),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // do nothing
                    }
                });
    }

    /**
     * Export takes one of three paths. With enableFlagT off, it opens the full-screen exporter and
     * always finishes. With background type 0 and disableFlagM off, it binds the background export
     * service and stays open. Otherwise it opens the full-screen exporter and finishes unless
     * shareChannel is 5.
     */
    public final void startExport(int shareChannel, ResolveInfo resolveInfo) {
        Logger.logInfo("ConfigTextActivity", "exportInFullScreenExportActivity showExportDialog---77777");

        if (FxConfig.disableFlagA0) {
            mediaDatabase.getTotalDuration();
        }

        if (!FxConfig.enableFlagT) {
            Intent intent = new Intent(this, FullScreenExportActivity.class);
            intent.putExtra("serializableImgData", mediaDatabase);
            intent.putExtra("glViewWidth", glWidth);
            intent.putExtra("glViewHeight", glHeight);
            intent.putExtra("exportvideoquality", gifExportType);
            intent.putExtra("name", currentFontPath);
            intent.putExtra("ordinal", 0);
            // On this path the gif extras carry currentFontName. The other paths pass fixed
            // strings instead.
            intent.putExtra("gif_video_activity", this.currentFontName);
            intent.putExtra("gif_photo_activity", this.currentFontName);
            intent.putExtra("shareChannel", shareChannel);
            intent.putExtra("tag", 0);
            if (resolveInfo != null) {
                intent.putExtra("paramResolveInfo", resolveInfo);
            }
            startActivity(intent);
            finish();
            return;
        }

        int type = AppPrefs.getOutputBackgroundType(activityContext, 0);
        if (type == 0 && !FxConfig.disableFlagM) {
            Intent intent = new Intent(this, FxBgExportService.class);
            intent.putExtra("serializableImgData", mediaDatabase);
            intent.putExtra("glViewWidth", glWidth);
            intent.putExtra("glViewHeight", glHeight);
            intent.putExtra("exportvideoquality", gifExportType);
            intent.putExtra("shareChannel", shareChannel);
            intent.putExtra("editorType", pendingTag);
            intent.putExtra("name", currentFontPath);
            intent.putExtra("ordinal", 0);
            intent.putExtra("gif_video_activity", "gif_video_activity");
            intent.putExtra("gif_photo_activity", "gif_photo_activity");
            intent.putExtra("tag", 0);
            if (resolveInfo != null) {
                intent.putExtra("paramResolveInfo", resolveInfo);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The static activity reference is set before binding so the service can reach this
            // activity once connected.
            FxBgExportService.activity = this;
            bindService(intent, messengerConnection, BIND_AUTO_CREATE);
            return;
        }

        // Reached with type 0 only when disableFlagM is set. Storing 1 sends later exports
        // straight to the full-screen exporter.
        if (type == 0) {
            AppPrefs.setOutputBackgroundType(this, 1);
        }

        Intent intent = new Intent(this, FullScreenExportActivity.class);
        intent.putExtra("serializableImgData", mediaDatabase);
        intent.putExtra("glViewWidth", glWidth);
        intent.putExtra("glViewHeight", glHeight);
        intent.putExtra("exportvideoquality", gifExportType);
        intent.putExtra("shareChannel", shareChannel);
        intent.putExtra("name", currentFontPath);
        intent.putExtra("gif_video_activity", "gif_video_activity");
        intent.putExtra("gif_photo_activity", "gif_photo_activity");
        intent.putExtra("ordinal", 0);
        intent.putExtra("editorType", pendingTag);
        intent.putExtra("tag", 0);
        if (resolveInfo != null) {
            intent.putExtra("paramResolveInfo", resolveInfo);
        }
        startActivity(intent);

        if (shareChannel != 5) {
            finish();
        }
    }

    /**
     * 根据播放时间查找文字实体
     */
    public final TextEntity findTextEntityForRenderTime(float renderTime) {
        Logger.logInfo("ConfigTextActivity", "====>findTextEntityForRenderTime");
        // Only the first call after isAutoScroll is set reads the timeline position and ignores
        // renderTime. Later calls look up renderTime converted to ms.
        if (isAutoScroll) {
            isAutoScroll = false;
            TextTimelineView timelineView = timeline;
            TextEntity entityTmp = timelineView.findTextAtTime(timelineView.timelineToMsec(timelineView.timelinePosition));
            timelineView.curTextEntity = entityTmp;
            timelineView.invalidate();
            if (entityTmp != null) {
                // The equality check is exact on floats, so only a dragOffset that lands exactly
                // on the text's end time triggers the 1 ms nudge.
                if (dragOffset == entityTmp.endTime) {
                    // Moving 1 ms forward, while still before maxDuration, looks up the text at
                    // the new time. Otherwise it moves back 1 ms and keeps the text found at the
                    // timeline position.
                    if (dragOffset < maxDuration) {
                        dragOffset += 0.001F;
                        player.seekTo(dragOffset);
                        FloatLogger.logFloat(new StringBuilder().append("editorRenderTime="), dragOffset, "ConfigTextActivity");
                        return timeline.findTextAtTime((int) (dragOffset * 1000.0F));
                    }
                    dragOffset -= 0.001F;
                    FloatLogger.logFloat(android.support.v4.media.e_2.a("editorRenderTime="), dragOffset, "ConfigTextActivity");
                    player.seekTo(dragOffset);
                }
            }
            return entityTmp;
        }
        return timeline.findTextAtTime((int) (renderTime * 1000.0F));
    }
}

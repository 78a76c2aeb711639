package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.entity.SimpleInf;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.service.VoiceClipService;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;
import com.obsavel.videoeditor.tool.TextTimelineView;
import com.obsavel.videoeditor.view.RobotoBoldButton;
import app.material2.EffectListAdapter;
import app.material2.FontAdapter;
import app.capture.ui.Logger;
import common.TimelineConfig;
import app.data.MaterialDao;
import app.download.DownloadCallback;
import files.FileUtil;
import app.export2.BooleanLogger;
import helpers.ClipTimelineManager;
import app.export2.IntLogger;
import hl.productor.fxlib.FxRender;
import hl.productor.fxlib.SourceType;
import java.util.ArrayList;
import java.util.List;
import launcher.ActivityLauncher;
import app.listeners.ConfigTextUpdateRunnable;
import app.listeners.ImageViewHelper;
import app.listeners.PlaybackTextAppender;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxMoveDragEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;
import paths.AppPaths;
import preview.PreviewPlayer;
import app.util.EditorUtils;
import app.util.Utils;

public class ConfigTextActivity extends BaseActivity implements TextTimelineView.TimelineListener, DownloadCallback {

    public static boolean editorFlag;
    public static boolean isSeekingPreview;
    public static int glWidth;
    public static int glHeight;

    public FontAdapter fontAdapter;
    public TextView durationText;
    public TextTimelineView timeline;
    public ImageButton confirmButton;
    public int count;
    /**
     * A copy of the text list taken before editing, which exitEditor(false) puts back.
     */
    public ArrayList<TextEntity> originalTextList;
    public boolean isEditMode;
    public RelativeLayout editorLayout;
    public PreviewPlayer player;
    public ClipTimelineManager clipManager;
    public Handler handler;
    public ConfigTextActivity activityContext;
    public PuzzleItem puzzleItem;
    public FreePuzzleView puzzleView;
    public RobotoBoldButton boldButton;
    public EffectListAdapter effectAdapter;
    public ImageView boldButton2;
    public ImageView skewButton;
    /**
     * 当前编辑的文字
     */
    public TextEntity currentText;
    public ImageView shadowButton;
    public ImageView alignCenterButton;
    public SeekBar alphaSeekBar;
    public PopupWindow popupWindow;
    public TextView alphaText;
    public List<String> pathList;
    public List<String> fontIdList;
    public MediaClip firstClip;
    public MediaClip lastClip;
    public RadioGroup radioGroup;
    public ViewPager viewPager;
    public Toolbar toolbar;
    public MediaDatabase mediaDatabase;
    public List<String> extraFontIds;
    public Button actionButton;
    public float startOffset = 0.0f;
    /**
     * Names of text files created in this session, relative to the text directory. exitEditor
     * deletes the unused ones.
     */
    public List<String> newTextPaths = new ArrayList<>();
    public boolean isDirty = false;
    /**
     * Indexes match effectAdapter positions, and index 0 stands for the store entry.
     */
    public ArrayList<String> effectPaths = new ArrayList<>();
    public int selectIndex = 0;
    public int effectIndex = 0;

    /**
     * 业务服务
     */
    public AudioClipService audioService = null;
    public VoiceClipService voiceService = null;
    public FxSoundService fxSoundService = null;

    public String defaultStyle = "9";

    public float offsetX = 0.0f;

    public float offsetY = 0.0f;

    public String[] fontTypeNames = {"AA_NORMAL", "CYILLIC_FONT_LOBSTER", "IMPACT", "POINTY", "HELVETICA_NEUE_LT_PRO_BD",
            "UN_FINISHED", "FUTURA_MD_BT", "DIDOT", "BIRTH_OF_A_HERO", "HELVETICA_INSERAT_LT"};

    public float dragOffset = 0.0f;
    public boolean isAutoScroll = true;

    public boolean hasSubtitleAnimation = false;

    public Boolean hasDragged = Boolean.FALSE;

    public boolean openedEffectStore = false;
    public boolean isMoving = false;
    public boolean exportInProgress = false;
    public boolean isPaused = false;
    public boolean isTimelineEnabled = true;

    public boolean hasRendered = false;
    public boolean isDragOutOfTimeline = false;
    public FxMoveDragEntity currentDragEntity = null;

    public float seekStartX = 0.0f;
    public float endTime = 0.0f;

    public boolean isBold = false;
    public boolean isShadow = false;
    public boolean isSkew = false;

    /**
     * Alpha from 0 to 255, carried over when a text is rebuilt with a new effect.
     */
    public int savedAlpha = 255;
    public int savedAlign = 0;

    /**
     * Leaves the editor. When saved is false, the text list is put back from originalTextList. The
     * reserved first and last clips are put back at both ends, and result code 8 is returned to
     * EditorActivity with the database and the GL size.
     */
    public final void exitEditor(final boolean saved) {
        // File deletion runs on its own thread. One exception ends the whole loop, so any paths
        // after it are kept.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String path : newTextPaths) {
                        boolean canDelete = true;
                        // When the edit is saved, a new file is kept only if a text with
                        // effectMode 1 still points to it. When the edit is cancelled, every file
                        // in newTextPaths is deleted.
                        if (saved) {
                            // keep files still referenced by a saved text
                            for (TextEntity entity : mediaDatabase.getTextList()) {
                                if (entity.effectMode == 1 && entity.subtitleTextPath.equals(path)) {
                                    canDelete = false;
                                }
                            }
                        }
                        if (canDelete) {
                            FileUtil.delete(AppPaths.getTextDir() + path);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        if (!saved) {
            mediaDatabase.setTextList(originalTextList);
        }
        // The clips are put back in this order so firstClip ends up at index 0 and lastClip after
        // every other clip, including the first one.
        if (firstClip != null) {
            mediaDatabase.getClipArray().add(0, firstClip);
        }
        if (lastClip != null) {
            mediaDatabase.getClipArray().add(mediaDatabase.getClipArray().size(), lastClip);
        }
        if (player != null) {
            // FxRender resources are released before the player itself.
            FxRender.releaseAll();
            player.release();
        }
        editorLayout.removeAllViews();
        clearEditState();
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("serializableImgData", mediaDatabase);
        intent.putExtra("glWidthConfig", glWidth);
        intent.putExtra("glHeightConfig", glHeight);
        intent.putExtra("isConfigTextEditor", saved);
        intent.putExtra("isConfigStickerEditor", true);
        intent.putExtra("isConfigDrawEditor", true);
        setResult(8, intent);
        isSeekingPreview = false;
        finish();
    }

    /**
     * Returns the drag segment that covers the given time, or null when the entity is null, has no
     * segments, or a null segment is met first. Segments form half-open intervals, each running
     * from the previous segment's end to its own end. For example, if the first segment starts at
     * 1 s and the segments end at 2, 5 and 8 s, then 0.5 s gives the first segment, 5 s gives the
     * third and 9 s gives the last.
     */
    public final FxMoveDragEntity getMoveDragEntity(TextEntity entity, float time) {
        if (entity != null) {
            int size = entity.moveDragList.size();
            if (size > 0) {
                FxMoveDragEntity first = entity.moveDragList.get(0);
                if (first != null) {
                    float startTime = first.startTime;
                    if (time <= startTime) {
                        return first;
                    }
                    FxMoveDragEntity last = entity.moveDragList.get(size - 1);
                    if (last != null && time >= last.endTime) {
                        return last;
                    }
                    for (FxMoveDragEntity dragEntity : entity.moveDragList) {
                        if (dragEntity == null) {
                            return null;
                        }
                        // The first pass uses the first segment's start time, and later passes use
                        // the previous segment's end time, so gaps between segments never fall
                        // outside every interval.
                        if (time >= startTime && time < dragEntity.endTime) {
                            return dragEntity;
                        }
                        startTime = dragEntity.endTime;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first index whose id equals fontId. It returns -1 for a null id, an empty or
     * null list, or no match.
     */
    public int indexOfFont(String fontId) {
        if (fontId != null) {
            List<String> ids = fontIdList;
            if (ids != null && ids.size() > 0) {
                for (int i = 0; i < fontIdList.size(); i++) {
                    if (fontIdList.get(i) != null && fontIdList.get(i).equals(fontId)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * fontIdList is replaced with an empty list right away and is only filled 250 ms later. Until
     * then the adapter sees no fonts. The final order is "more_font", "9", the path list without
     * "9", then the ids of type-25 materials not already present.
     */
    public final void loadFontList() {
        fontIdList = new ArrayList<>();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ConfigTextActivity.this.extraFontIds = new ArrayList<String>();

                ConfigTextActivity.this.fontIdList.add("more_font");
                ConfigTextActivity.this.fontIdList.add("9");
                // extraFontIds was just created empty, so nothing is added here.
                ConfigTextActivity.this.fontIdList.addAll(extraFontIds);

                for (int i = 0; i < pathList.size(); i++) {
                    if (!pathList.get(i).equals("9")) {
                        ConfigTextActivity.this.fontIdList.add(pathList.get(i));
                    }
                }
                List<Material> materials = ((MaterialDao) VideoEditorApplication.getInstance().getDbManager().materialDao)
                        .getMaterialList(25);
                for (int i = 0; i < materials.size(); i++) {
                    // Material ids are checked against the list already built, but entries from
                    // pathList are not.
                    if (!ConfigTextActivity.this.fontIdList.contains(String.valueOf(materials.get(i).getId()))) {
                        ConfigTextActivity.this.fontIdList.add(String.valueOf(materials.get(i).getId()));
                    }
                }
                // The adapter refresh is posted back to the handler after the list is complete.
                if (handler != null)
                    handler.post(new ConfigTextUpdateRunnable(ConfigTextActivity.this));
            }
        }, 250);
    }

    public void updatePreviewAtTime(float timelinePos) {
        isSeekingPreview = false;
        Logger.logInfo("BaseTimelineView", "BaseTimelineView.timelineToMsec timeline:" + timelinePos);
        // Turns a pixel position into milliseconds. For example, with 1000 ms per mark and 100 px
        // per mark, 250 px becomes 2500 ms.
        float msec = timelinePos * 1.0f * TimelineConfig.msecPerMark / TimelineConfig.pixelsPerMark;
        int msecInt = (int) msec;
        StringBuilder append = new StringBuilder().append("================>").append(msec).append(" | ").append(msecInt).append(" | ");
        PlaybackTextAppender.appendPlaybackInfo(player, append, " previewStatus:");
        BooleanLogger.logBoolean(append, this.hasRendered, "ConfigTextActivity");
        durationText.setText(SystemUtility.getTimeMinSecFormt(msecInt));
        player.scrubbing = true;

        // The preview only seeks while it is not playing and count is nonzero. Otherwise only the
        // time label is updated.
        if (!player.isPlaying() && count != 0) {
            // When the position lands exactly on count, one millisecond is taken off so the seek
            // stays just before that mark.
            float timelineSec = (msecInt == count ? msecInt - 1 : msecInt) / 1000.0f;

            player.seekTo(timelineSec);

            // 加上临时歌词声音的拖动播放与暂停功能
            ArrayList<MediaClip2> list = clipManager.getTimelineData().clipList;

            if (list != null) {
                MediaClip2 media = list.get(clipManager.getClipIndexAtTime(timelineSec));
                if (media.type == SourceType.Video) {
                    // This gives the music offset inside the clip. For example, a clip placed at 4
                    // s with a trim start of 1.5 s, seen at 6 s, gives 6 - 4 + 1.5 = 3.5 s, so
                    // seekMusic receives 3500. Negative offsets are skipped.
                    float dt = timelineSec - media.gVideoClipStartTime + media.trimStartTime;
                    if (dt >= 0) {
                        player.seekMusic((int) (dt * 1000.0f));
                    }
                }
            }
        }
        Logger.logInfo("ConfigTextActivity", "================>" + player.getCurrentTime());

        // 判断拖动时区间是否在字幕内
        if (timeline.findTextAtTime(msecInt) == null) {
            isDragOutOfTimeline = true;
        }
        if (currentText != null &&
                (msec >
                        currentText.gVideoEndTime ||
                msec <
                        currentText.gVideoStartTime)) {
            isDragOutOfTimeline = true;
        }

        BooleanLogger.logBoolean(new StringBuilder("================>"), isDragOutOfTimeline, "isDragOutTimenline");
    }

    /**
     * 暂停所有的声音
     */
    public final synchronized void pauseAllServices() {
        if (audioService != null) {
            audioService.pausePlay();
        }
        if (voiceService != null) {
            voiceService.pausePlay();
        }
        if (fxSoundService != null) {
            fxSoundService.pausePlay();
        }
    }

    /**
     * Sets up one tool panel: 0 for effects, 1 for the close button only, 2 for fonts, and 3 for
     * style buttons and alpha. Panels 0 to 2 are set up only when first is true, while panel 3 is
     * refreshed on every call.
     */
    public final void applyToolPanel(final int which, boolean first) {
        switch (which) {
            case 0:
                if (first) {
                    // Items are rebuilt only when the adapter is empty, so the positions keep
                    // matching effectPaths.
                    if (this.effectPaths == null || effectAdapter.getItemCount() == 0) {
                        final List<SimpleInf> list = buildEffectItems();
                        effectAdapter.replaceItems(list);
                    }

                    if (this.currentText != null && this.currentText.subtitleU3dPath != null) {
                        String cur3dpath = this.currentText.subtitleU3dPath;
                        // If the current effect path is not in effectPaths, indexOf passes -1
                        // here.
                        effectAdapter.selectPosition(this.effectPaths.indexOf(cur3dpath));
                    } else {
                        // Position 0 opens the effect store, so 1 is the first real effect.
                        effectAdapter.selectPosition(1);
                    }
                    this.effectAdapter.onItemClickListener = new EffectListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            // A preview that is still rendering is paused before the new choice is
                            // handled.
                            if (hasRendered) {
                                hasRendered = false;
                                if (player.isPlaying()) {
                                    player.markPaused();
                                    pauseAllServices();
                                }
                            }

                            if (position >= ConfigTextActivity.this.effectPaths.size()) return;
                            if (player == null) {
                                return;
                            }

                            // Request code 11 lets the store result come back to this activity.
                            if (position == 0) {
                                openedEffectStore = true;

                                Bundle b = new Bundle();
                                b.putInt("categoryIndex", 3);
                                b.putString("categoryTitle", activityContext.getString(R.string.config_text_toolbox_effect));
                                b.putInt("category_type", 1);
                                ActivityLauncher.launch(activityContext, MaterialCategoryActivity.class, b, 11);
                                return;
                            }
                            openedEffectStore = false;
                            final EffectListAdapter.ItemHolder holder = (EffectListAdapter.ItemHolder) view.getTag();
                            Object itemTag = holder.itemText.getTag();
                            if (itemTag == null) {
                                return;
                            }
                            SimpleInf simpleInf = (SimpleInf) itemTag;

                            final int _id = simpleInf.materialId;
                            // Items with status 1 do nothing when clicked.
                            if (simpleInf.status == 1) {
                                return;
                            }

                            if (EditorUtils.getSubtitleEffectInt(_id, 1).intValue() != 0) {
                                EditorUtils.setSubtitleEffectInt(_id, 3);
                            } else {
                                new StringBuilder("CLICK_3DSUBTITLE_").append(simpleInf.materialId);
                            }

                            // Choosing the effect the text already has replays that text from its
                            // start instead of adding it again.
                            if (currentText != null && currentText.effectMode == 1 && currentText.subtitleU3dId == _id) {
                                hasRendered = true;
                                seekPreview(currentText.startTime);

                                player.startPlayback();
                                releaseServices(ConfigTextActivity.this);
                                puzzleView.setVisibility(View.GONE);
                                puzzleView.setIsDrawShow(false);
                                timeline.seekTo((int) (currentText.startTime * 1000), true);
                                return;
                            }
                            hasDragged = Boolean.TRUE;
                            effectAdapter.selectedPosition = position;
                            effectAdapter.pressedPosition = -1;
                            effectAdapter.notifyDataSetChanged();
                            // 点击特效删除上一个特效
                            if (position < ConfigTextActivity.this.effectPaths.size()) {
                                final String effectPath = effectPaths.get(position);
                                // The current text's properties are copied into fields first,
                                // because the text is then deleted and added again with the new
                                // effect at the same start time.
                                if (currentText != null) {
                                    String titleText = currentText.title;
                                    offsetX = currentText.offset_x;
                                    offsetY = currentText.offset_y;
                                    seekStartX = currentText.startTime;
                                    endTime = currentText.endTime;
                                    isBold = currentText.isBold;
                                    isShadow = currentText.isShadow;
                                    isSkew = currentText.isSkew;
                                    // Alignment is carried over only when it differs from its
                                    // initial value, and 0 is used otherwise.
                                    if (currentText.subtitleTextAlign != currentText.subtitleTextAlignInit) {
                                        savedAlign = currentText.subtitleTextAlign;
                                    } else {
                                        savedAlign = 0;
                                    }
                                    IntLogger.logInt(new StringBuilder("adapter_effectClickListener textAlign: "), savedAlign, "xxw");
                                    savedAlpha = currentText.textAlpha;
                                    deleteSelectedText(ConfigTextActivity.this, false, true);
                                    seekPreview(seekStartX);
                                    timeline.seekTo((int) (seekStartX * 1000), true);
                                    addOrUpdateText(false, _id, effectPath, titleText);
                                }
                            }
                        }
                    };

                    final RobotoBoldButton btnClose = this.boldButton;
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                }
                break;
            case 1:
                if (first) {
                    final RobotoBoldButton btnClose = this.boldButton;
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                }
                break;
            case 2:
                if (first) {

                    if (fontIdList == null || fontAdapter.getItemCount() == 0) {

                        // When the user is logged in, setup stops here, so neither the font
                        // listener nor the close button listener is set.
                        if (VideoEditorApplication.isLoggedIn()) {
                            return;
                        }
                        loadFontList();
                        fontAdapter.fontSelectListener = new FontAdapter.FontSelectListener() {
                            @Override
                            public void onFontSelected(int position, String fontId) {
                                // "more_font" is the store entry at index 0 of fontIdList, and
                                // request code 12 returns its result here.
                                if (fontId.equals("more_font")) {
                                    Bundle b = new Bundle();
                                    b.putInt("categoryIndex", 7);
                                    b.putString("categoryTitle", activityContext.getString(R.string.material_category_font));
                                    b.putInt("category_type", 1);
                                    ActivityLauncher.launch(activityContext, MaterialCategoryActivity.class, b, 12);
                                    return;
                                }
                                // Numeric ids are built-in fonts. Only the old and new rows are
                                // redrawn, with selectionActive set to true just while the old row
                                // is refreshed.
                                if (Utils.isInteger(fontId)) {
                                    int oldPosition = fontAdapter.selectedPosition;
                                    if (position == oldPosition) {
                                        return;
                                    }
                                    fontAdapter.selectionActive = true;
                                    fontAdapter.notifyItemChanged(oldPosition);
                                    fontAdapter.selectionActive = false;
                                    fontAdapter.selectedPosition = position;
                                    fontAdapter.notifyItemChanged(position);
                                    defaultStyle = fontId;
                                    // Both the position and the parsed id must be below the number
                                    // of font type names before they are used as an index.
                                    if (position < fontTypeNames.length && Integer.parseInt(fontId) < fontTypeNames.length) {
                                        new StringBuilder("CLICK_CONFIGTEXT_FONT_TYPE_").append(fontTypeNames[Integer.valueOf(fontId).intValue()]);
                                    }

                                    if (currentText != null) {
                                        if (defaultStyle == currentText.font_type) {
                                            return;
                                        }
                                        currentText.font_type = defaultStyle;
                                        updateTitleText(currentText.title);
                                    }
                                    return;
                                }

                                // Other ids are handled with a full adapter refresh.
                                fontAdapter.selectedPosition = position;
                                fontAdapter.notifyDataSetChanged();
                                defaultStyle = fontId;

                                if (currentText != null && defaultStyle != currentText.font_type) {
                                    currentText.font_type = defaultStyle;
                                    updateTitleText(currentText.title);
                                }
                            }
                        };

                    }
                    final RobotoBoldButton btnClose = this.boldButton;
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                }
                break;

            case 3:
                if (currentText != null) {
                    if (currentText.isBold) {
                        ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_bold_press, boldButton2);
                    } else {
                        ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_bold, boldButton2);
                    }

                    if (currentText.isSkew) {
                        ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_italic_press, skewButton);
                    } else {
                        ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_italic, skewButton);
                    }

                    if (currentText.isShadow) {
                        ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_shadow_press, shadowButton);
                    } else {
                        ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_shadow, shadowButton);
                    }

                    int effectMode = currentText.effectMode;
                    updateAlignButtons(currentText.subtitleTextAlign);

                    alphaSeekBar.setProgress(currentText.textAlpha);
                    // Maps alpha from 0 to 255 onto a percentage. For example, 128 gives 50% and
                    // 255 gives 100%.
                    alphaText.setText(Math.round(currentText.textAlpha / 255.0F * 100.0F) + "%");
                } else {
                    ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_bold, boldButton2);
                    ImageViewHelper.setDrawableFromResource(this, R.drawable.subtitle_btn_italic, skewButton);
                    shadowButton.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_shadow));
                    updateAlignButtons(0);

                    alphaSeekBar.setProgress(0);
                    alphaText.setText("0%");
                }
                final RobotoBoldButton btnClose = this.boldButton;
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });

                break;
        }

    }
}

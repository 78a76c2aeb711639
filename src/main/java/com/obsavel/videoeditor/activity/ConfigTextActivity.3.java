package com.obsavel.videoeditor.activity;

import app.material2.FontAdapter;
import android.annotation.SuppressLint;
import android.content.ServiceConnection;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.service.VoiceClipService;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;
import com.obsavel.videoeditor.tool.TextTimelineView;
import app.download.DownloadCallback;
import app.export.VideoRenderController;
import app.fx.FxRender;
import java.util.ArrayList;
import java.util.List;
import app.listeners.TextInitThread;
import app.export2.FloatLogger;
import media.util.BitmapUtils;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.FxMoveDragEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;
import app.util.LogFlagUtils;

/**
 * 字幕编辑主界面 含FreePuzzleView
 */
public class ConfigTextActivity extends BaseActivity
        implements TextTimelineView.OnTimelineListener,
        DownloadCallback {
    public static boolean hasSelectedText;
    public static int subtitleIndex;
    public TextView currentTimeView;//当前播放位置
    public FontAdapter fontAdapter;
    public TextView durationText;
    public TextTimelineView timeline;
    public ImageButton confirmButton;
    public int selectedMode;
    public boolean isDirty;
    public VideoRenderController player;
    public Handler handler;
    public PuzzleItem currentItem;
    public FreePuzzleView puzzleView;
    public Button confirmButton2;
    public Button cancelButton;
    public float startTime;
    public TextEntity currentText;
    public ImageView shadowButton;
    public ImageView alignLeftButton;
    public ImageView alignRightButton;
    public SeekBar alphaSeekBar;
    public ImageView backIcon;
    public MediaClip currentClip;
    public Handler playHandler;
    public List<View> pageViews;
    //底部导航与内容区域
    public RadioGroup radioGroup;
    public MediaDatabase mediaDatabase;
    public FrameLayout containerLayout;//存放文件编辑区域控件的父容器
    //字体
    public RecyclerView fontRecycler;
    public int currentIndex = -1;
    public List<String> subtitlePaths = new ArrayList<>();
    public ArrayList<String> exportPaths = new ArrayList<String>();
    public int count = 0;
    /**
     * 音乐服务
     */
    public AudioClipService audioService = null;
    /**
     * 录音服务
     */
    public VoiceClipService voiceService = null;
    /**
     * 应用内素材音效服务
     */
    public FxSoundService fxSoundService = null;
    /**
     * 镜像模式
     */
    public int mirrorMode = 0;
    public Boolean hasDragged = Boolean.FALSE;
    public boolean isEditing = false;
    public boolean isDragOutOfTimeline = false;
    public FxMoveDragEntity dragEntity = null;
    public int maxAlpha = 255;
    @SuppressLint("HandlerLeak")
    public Handler mainHandler;

    /**
     * Each service is stopped and unbound in its own try block, so a failure on one still lets the
     * others be released. Setting the field to null makes a repeated call skip that service.
     */
    public final synchronized void unbindServices() {
        synchronized (this) {
            try {
                if (audioService != null) {
                    audioService.stopPlay();
                    unbindService(audioConnection);
                    audioService = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        synchronized (this) {
            try {
                if (voiceService != null) {
                    voiceService.stopPlay();
                    unbindService(voiceConnection);
                    voiceService = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        synchronized (this) {
            try {
                if (fxSoundService != null) {
                    fxSoundService.stopPlay();
                    unbindService(fxConnection);
                    fxSoundService = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The offscreen render flag is cleared even when there is no messenger connection to unbind.
     */
    public void unbindMessenger() {
        ServiceConnection connection = messengerConnection;
        if (connection != null) {
            unbindService(connection);
        }
        FxRender.useOffscreen = false;
    }

    @Override
    public void onFinish(Object imgpathObject) {
        //zip下载解压成功
        SiteInfoBean mSiteInfoBean = (SiteInfoBean) imgpathObject;
        // The download length is reset before the message is posted. If materialID is not a plain
        // integer string, parseInt throws and no message is sent.
        mSiteInfoBean.downloadLength = 0;
        Bundle bundle = new Bundle();
        bundle.putInt("materialID", Integer.parseInt(mSiteInfoBean.materialID));
        Message m = Message.obtain();
        m.setData(bundle);
        // what 4 marks a finished download to mainHandler. onProgress uses 5 for a progress
        // update.
        m.what = 4;
        mainHandler.sendMessage(m);
    }

    /**
     * 更改文字标题
     *
     * @param title
     */
    public void saveTextTitle(String title) {
        if (currentText == null || player == null) {
            return;
        }
        currentText.title = title;
        // The font size is captured here and written back into currentText.size when the transform
        // callback runs.
        float size = currentText.size;
        mediaDatabase.updateText(currentText);
        if (currentText.effectMode == 1) {
            BitmapUtils.saveSubtitleBitmap(currentText, subtitleIndex);
            subtitlePaths.add(currentText.subtitleTextPath);

            // startTime here holds the subtitle scale, not a time. The rendered size is the scaled
            // bitmap size plus one pixel, e.g. 200 × 1.5 = 300, stored as 301.
            startTime = currentText.subtitleScale;
            currentText.text_width = Math.round(currentText.subtitleWidth * startTime) + 1;
            currentText.text_height = Math.round(
                    currentText.subtitleHeight * currentText.subtitleScale) + 1;
            currentText.subtitleIsFadeShow = 1;
        }

        // 设置text_border_pos
        currentText.setBorder(new int[]{0, 0, currentText.text_width, currentText.text_height});
        // By this point the title is already saved to mediaDatabase, so an early return still
        // keeps the new title.
        if (puzzleView == null || puzzleView.getTokenList() == null) {
            return;
        }

        PuzzleItem item = puzzleView.getTokenList().selected;
        float startAngle = 0;
        // The angle is read from the selected item before it is removed, because it needs that
        // item's bounds and rotation. Without an existing rest rotation it stays 0.
        if (currentText.rotate_rest != 0 && item != null) {
            // 计算当前旋转角度与已记录角度之差
            puzzleView.anchorPoint = item.getAnchorPoint();
            item.updateBounds();
            RectF bounds = item.bounds;
            startAngle = puzzleView.computeAngle(bounds.centerX(), bounds.centerY(),
                    puzzleView.anchorPoint) - item.rotation;
        }

        if (item != null) {
            puzzleView.getTokenList().removeToken(item);
        }

        PuzzleItem cell = puzzleView.addCellAt(currentText.title, currentText.border,
                0, currentText.effectMode, currentText.offset_x, currentText.offset_y);

        FreePuzzleView.tapListener = new FreePuzzleView.TapListener() {

            @Override
            public void onTapAction(PuzzleItem cell) {
                onCellTapped(cell);
            }
        };

        FreePuzzleView.lockTapListener = new FreePuzzleView.LockTapListener() {
            @Override
            public void onLockTap(PuzzleItem cell) {
                Log.d("scl", "-----------1111111-------4233");
                ConfigTextActivity.toggleMirror(ConfigTextActivity.this);
            }
        };

        // Times are handed to the cell in milliseconds and truncated, e.g. 2.5 s becomes 2500.
        int startTime1 = (int) (currentText.startTime * 1000);
        int end = (int) (currentText.endTime * 1000);
        cell.reserved = startTime1;
        cell.extra = end;
        puzzleView.setResetLayout(false);
        puzzleView.setBorder(currentText.border);
        // The cell stays locked until its first transform callback has applied position, scale and
        // rotation.
        cell.locked = true;
        cell.textPaint.setTextSize(size);
        cell.textPaint.setColor(currentText.color);
        cell.setFont(null, currentText.font_type);

        cell.flags = currentText.TextId;
        // The callback needs a final copy, because startAngle is reassigned above.
        final float restRotation = startAngle;
        cell.transformCallback = new PuzzleItem.TransformCallback() {

            @Override
            public void applyTransform(float[] value, Matrix matrix) {
                // The callback may run after the text has been deselected. It then does nothing
                // and the cell stays locked.
                if (currentText == null) {
                    return;
                }

                // 更新控制点
                puzzleView.anchorPoint = cell.getAnchorPoint();
                cell.updateBounds();
                RectF bounds = cell.bounds;
                float angle = cell.rotation = puzzleView.computeAngle(bounds.centerX(),
                        bounds.centerY(), puzzleView.anchorPoint);
                cell.active = false;

                currentText.rotate_init = angle;

                float posX = currentText.offset_x;
                float posY = currentText.offset_y;
                float currentTime = player.getCurrentTime();
                // 计算位置
                if (currentText.moveDragList.size() > 0) {
                    FxMoveDragEntity moveDragEntity = findMoveDragAt(currentText, currentTime);
                    if (moveDragEntity != null) {
                        posX = moveDragEntity.posX;
                        posY = moveDragEntity.posY;
                    }
                }
                puzzleView.moveCellTo(posX, posY);

                // 设置缩放
                puzzleView.scaleAndRotateCell(1f, 1f, restRotation);
                // 赋值旋转、位移信息
                currentText.scale_sx = 1;
                currentText.scale_sy = 1;

                cell.matrix.getValues(currentText.matrix_value);
                PointF cellSize = cell.getScaledSize(cell.matrix);

                FloatLogger.logFloat(new StringBuilder().append("cellW:").append(cellSize.x).append("| cellH:"),
                        cellSize.y, "FreeCell");

                currentText.cellWidth = cellSize.x;
                currentText.cellHeight = cellSize.y;

                // This restores the size captured before the database update.
                currentText.size = size;
                cell.locked = false;

                Message message = new Message();
                message.obj = currentText.effectMode;
                // what 13 carries the effect mode so the handler can refresh the controls for that
                // mode. The same message is sent after a timeline touch.
                message.what = 13;
                if (handler != null) {
                    handler.sendMessage(message);
                }

                copyTextValue(currentText);
            }
        };
    }

    @Override
    public void onProgress(Object imgpathObject) {

        SiteInfoBean siteInfoBean = (SiteInfoBean) imgpathObject;
        if (siteInfoBean == null) {
            return;
        }
        //下载完成百分比
        int percent = siteInfoBean.getProgress() / 10;
        Message m = mainHandler.obtainMessage();
        m.getData().putInt("materialID", Integer.parseInt(siteInfoBean.materialID));
        m.getData().putInt("process", percent);
        m.what = 5;
        mainHandler.sendMessage(m);
    }

    public void onTouchTimelineUp(boolean up, float f) {
        LogFlagUtils.logFlag("onTouchTimelineUp:", up, "xxw2");
        if (up) {
            currentText = findTextEntity(f);
            if (currentText != null) {
                // The stored global times are milliseconds. They are converted to seconds, e.g.
                // 4500 becomes 4.5.
                currentText.startTime = currentText.gVideoStartTime / 1000.0f;
                currentText.endTime = currentText.gVideoEndTime / 1000.0f;
                // Seek到离f较近的字幕边界
                float seekPos;
                // Example: a subtitle from 2 s to 6 s has its midpoint at 4 s. A touch at 4.5 s
                // seeks to 5.999 s. The 1 ms offset keeps the seek inside the subtitle's range.
                if (f >= (currentText.startTime + currentText.endTime) / 2.0f) {
                    //如果f超出了中点位置,则设置为字幕的endTime
                    seekPos = currentText.endTime - 0.001f;
                } else {
                    //否则的话,就设置为字幕的startTime
                    seekPos = currentText.startTime + 0.001f;
                }

                seekPreview(seekPos);
                // The timeline takes milliseconds, while seekPreview takes seconds.
                timeline.seekTo((int) (seekPos * 1000), false);

                durationText.setText(SystemUtility.getTimeMinSecFormt((int) (seekPos * 1000)));

                this.currentItem = puzzleView.getTokenList().addToken(0, (int) (f * 1000));
            }
        } else {
            // When the touch is not an "up", the selection follows the subtitle under the current
            // playback position, not the touched point.
            currentItem = null;
            if (player != null) {
                float time = player.getCurrentTime();
                currentText = timeline.findTextAtSeconds(time);
            }
        }
        if (currentText != null) {
            // 此处需要调用更新textview
            updateTextControls(currentText);
            puzzleView.getTokenList().selectToken(0, currentText.TextId);
            hasSelectedText = true;
            puzzleView.setIsDrawShow(true);
            // Without a saved matrix, the cell has not been laid out yet, so its setup is posted
            // to the handler.
            if (currentText.matrix_value == null) {
                if (handler != null) {
                    handler.post(new TextInitThread(ConfigTextActivity.this));
                }
            } else {
                // 这里要同步字幕的matrix,防止界面抖动
                currentItem = puzzleView.getTokenList().selected;
                if (currentItem != null) {
                    syncFreeCellMatrix(false);
                }
            }
            Message message = new Message();
            message.obj = currentText.effectMode;
            message.what = 13;
            if (handler != null) {
                handler.sendMessage(message);
            }

            // The sort order is updated only when a subtitle was found.
            mediaDatabase.updateTextSort(currentText);
        }

        // This also runs when no subtitle was found, so currentText may be null here.
        updateTextControls(currentText);
        // After dragging a text off the timeline, the handles are hidden, touch-drag mode is
        // turned on, the timeline is locked and the confirm and cancel buttons are hidden. The
        // dirty flag is also cleared.
        if (isDragOutOfTimeline) {
            if (puzzleView != null) {
                PuzzleItem selected = puzzleView.getTokenList().selected;
                if (selected != null) {
                    selected.hideHandles = true;
                }
                puzzleView.setTouchDrag(true);
            }
            timeline.setLock(true);
            cancelButton.setVisibility(View.GONE);
            confirmButton2.setVisibility(View.GONE);
            isDirty = false;
        }

        if (handler != null) {
            // The player position is read when this runs, 200 ms after the touch. The audio, voice
            // and sound-effect services are each realigned to that position and play state. The
            // scrubbing flag is cleared only after all of them have been seeked.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (audioService != null) {
                        audioService.seekAudio2((int) (player.getCurrentTime() * 1000),
                                player.isPlaying());
                    }
                    if (voiceService != null) {
                        voiceService.seekAndPlay((int) (player.getCurrentTime() * 1000),
                                player.isPlaying());
                    }
                    if (fxSoundService != null) {
                        fxSoundService.seekAudio((int) (player.getCurrentTime() * 1000),
                                player.isPlaying());
                    }
                    player.scrubbing = false;
                }
            }, 200);
        }

    }
}

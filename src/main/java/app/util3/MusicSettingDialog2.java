/*
 * Shows a full-screen overlay, added directly to the WindowManager, for trimming a music track
 * whose length is read from the given MediaPlayer. show() inflates the layout once, attaches it,
 * wires the buttons and resets the range to the whole track; the range seek bar's
 * RangeChangeListener2 and the duration button's TrimPlayClickListener are both given this
 * instance. Confirming builds a SoundEntity, saves the track to history and reports result code 2
 * through ResultCallback. Cancelling goes through dismiss(), which stops playback and reports code
 * 0.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VsCommunityToast;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MusicActivityNew;
import com.obsavel.videoeditor.tool.MusicRangeSeekBar;

import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.data.HistoryDao;
import app.timeline.entity.MusicInfoEntity;
import app.util.CommonUtils;
import app.util.EditorUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.SoundEntity;

/**
 * 音乐设置对话框
 * 提供音乐截取功能的对话框界面
 */
public class MusicSettingDialog2 {
    /** 布局填充器 */
    public LayoutInflater inflater;
    /** 窗口管理器 */
    public WindowManager windowManager;
    /** 布局参数 */
    public WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    /** 媒体播放器 */
    public MediaPlayer player;
    /** 当前音乐信息 */
    public MusicInfoEntity music;
    /** 上下文 */
    public Context context;

    /**
     * 历史记录
     * 用于保存所选的音乐
     */
    public HistoryDao helperCallback;
    /**
     * 结果回调
     * 用于向主界面返回选择结果或取消事件
     */
    public ResultCallback resultCallback;
    /** 是否正在显示 */
    public boolean showing = false;

    /**
     * Inflated only on the first show(), while inflater is still null, and reused for every later
     * show; it is attached straight to the window manager, not to a Dialog.
     */
    public View dialogView;

    public MusicRangeSeekBar rangeSeekBar;
    public TextView nameText;
    public TextView startTimeText;
    public TextView endTimeText;
    public TextView tipText;
    public Button playButton;
    public Button okButton;
    public LinearLayout cancelButton;

    /**
     * Selected range in milliseconds, as returned by MediaPlayer.getDuration; show() resets it to
     * run from 0 to the full duration.
     */
    public int startTime;
    public int endTime;
    /**
     * Copied into SoundEntity.musicset_video on confirm; show() sets it back to 50 each time.
     */
    public int volume = 50;
    public boolean pending;
    /**
     * Must be set before OK is pressed, since the OK branch calls equalsIgnoreCase on it.
     */
    public String editorMode;
    /**
     * Starts true and is copied into SoundEntity.isLoop on confirm.
     */
    public boolean loop = true;

    /**
     * 构造函数
     * 
     * @param ctx      上下文
     * @param player   媒体播放器
     * @param callback 结果回调
     * @param helper   历史记录
     */
    public MusicSettingDialog2(Context ctx, MediaPlayer player, ResultCallback callback, HistoryDao helper) {
        this.context = ctx;
        this.player = player;
        this.resultCallback = callback;
        this.helperCallback = helper;
    }

    /**
     * 结果回调接口
     * 用于将音乐选择结果从对话框返回给主界面
     */
    public interface ResultCallback {
        /**
         * 结果回调方法
         * 
         * @param requestCode 操作请求码
         * @param resultCode  操作结果码
         * @param data        携带的Intent数据
         */
        void onResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * 显示音乐设置对话框
     */
    public void show() {
        // Without a track path there is nothing to trim, so show() returns before touching showing
        // or the window.
        if (music == null || music.path == null) {
            return;
        }
        // showing is set before the checks below, so it stays true even if opening then fails.
        showing = true;
        // The context is cast to Activity, so it must be one; a null player, or a finishing or
        // destroyed Activity, gets an error toast instead of the overlay.
        if (context == null || player == null || ((Activity) context).isFinishing()
                || VideoEditorApplication.isActivityDestroyed((Activity) context)) {
            ToastHelper.showToastWithOptions("Open Error!", Toast.LENGTH_SHORT, 0);
            return;
        }
        // Inflation is keyed on the inflater being null, so the view is built once per instance
        // and kept across dismiss and show cycles.
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogView = inflater.inflate(R.layout.dialog_bottom_music_setting, null);
        }
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        // FLAG_NOT_FOCUSABLE keeps key input, such as Back, going to the window behind this
        // full-screen overlay.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // A view that already has a parent is still attached, and adding it again would throw, so
        // the existing window is reused.
        if (dialogView.getParent() == null) {
            try {
                windowManager.addView(dialogView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.showToastWithOptions("Open Error!", Toast.LENGTH_SHORT, 0);
                return;
            }
        }
        nameText = (TextView) dialogView.findViewById(R.id.tv_musicsetting_name);
        startTimeText = (TextView) dialogView.findViewById(R.id.tx_music_starttime);
        endTimeText = (TextView) dialogView.findViewById(R.id.tx_music_endtime);
        tipText = (TextView) dialogView.findViewById(R.id.tv_touch_tip);
        playButton = (Button) dialogView.findViewById(R.id.bt_musicsetting_item_play);
        okButton = (Button) dialogView.findViewById(R.id.bt_dialog_ok);
        cancelButton = (LinearLayout) dialogView.findViewById(R.id.bt_dialog_cancel);
        rangeSeekBar = (MusicRangeSeekBar) dialogView.findViewById(R.id.music_rangeseekbar);
        // A new listener replaces the previous one on each show; this one instance serves cancel,
        // OK and play.
        ControlClickListener listener = new ControlClickListener();
        cancelButton.setOnClickListener(listener);
        okButton.setOnClickListener(listener);
        playButton.setOnClickListener(listener);
        // The play button starts selected, and the play branch of ControlClickListener then
        // toggles it with the player's state.
        playButton.setSelected(true);
        if (music != null) {
            this.nameText.setText(music.name);
            try {
                endTime = player.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
            volume = 50;
        }
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeChangeListener2(this));
        // The selection is reset to the whole track, 0.0 to 1.0 normalised, matching startTime 0
        // and endTime equal to the duration set just below.
        rangeSeekBar.setNormalizedMinValue(0.0);
        rangeSeekBar.setNormalizedMaxValue(1.0);
        startTime = 0;
        endTime = player.getDuration();
        startTimeText.setText(SystemUtility.getTimeMinSecFormt(startTime));
        endTimeText.setText(SystemUtility.getTimeMinSecFormt(endTime));
        Button musicDuration = (Button) dialogView.findViewById(R.id.bt_duration_selection);
        musicDuration.setOnClickListener(new TrimPlayClickListener(this));
    }

    /**
     * 控制点击监听器
     * 处理对话框的确认、取消和播放按钮事件
     */
    public class ControlClickListener implements View.OnClickListener {
        /**
         * 点击事件处理
         * 实现用户界面的核心交互逻辑，包括音乐截取、设置保存和状态管理
         * 
         * @param view 被点击的视图组件
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_dialog_cancel:
                    dismiss();
                    break;

                case R.id.bt_dialog_ok:
                    // Both log calls record the chosen track name, one for the easy editor mode
                    // and one when MusicActivityNew.isCamera is set.
                    if (editorMode.equalsIgnoreCase("editor_mode_easy")) {
                        CommonUtils.logPair("DUMMY_MUSIC_CHOOSE", music.name);
                    }
                    if (MusicActivityNew.isCamera) {
                        CommonUtils.logPair("SHOOT_MUSIC_CHOOSE", music.name);
                    }
                    MusicInfoEntity musicInfoEntity = music;
                    // A path must pass both checks to be returned; either failure stops playback
                    // and shows the unsupported-format toast.
                    if (EditorUtils.isAudioFile(musicInfoEntity.path)) {
                        if (EditorUtils.isValidMaterialPath(musicInfoEntity.path)) {
                            SoundEntity soundEntity = new SoundEntity();

                            soundEntity.gVideoStartTime = 0;
                            soundEntity.name = musicInfoEntity.name;
                            soundEntity.path = musicInfoEntity.path;
                            soundEntity.local_path = musicInfoEntity.path;
                            soundEntity.start_time = startTime;

                            // An empty or inverted range falls back to the full duration for
                            // end_time while start_time is kept; for example, start 5000 and end
                            // 5000 give an end_time equal to the track length.
                            if (endTime <= startTime) {
                                soundEntity.end_time = player.getDuration();
                            } else {
                                soundEntity.end_time = endTime;
                            }
                            soundEntity.duration = player.getDuration();
                            soundEntity.isLoop = loop;
                            soundEntity.musicset_video = volume;
                            soundEntity.musicTimeStamp = musicInfoEntity.musicTimeStamp;

                            Intent intent = new Intent();
                            intent.putExtra("item", soundEntity);

                            musicInfoEntity.last_time = System.currentTimeMillis();

                            // When songId is 0, the entry's duration and time label are filled
                            // from the player before saving.
                            if (musicInfoEntity.songId == 0L) {
                                musicInfoEntity.duration = soundEntity.duration;
                                musicInfoEntity.time = SystemUtility.getTimeMinSecFormt(musicInfoEntity.duration);
                            }

                            helperCallback.saveMusic(musicInfoEntity);

                            // Result code 2 carries the SoundEntity under the "item" extra;
                            // dismiss() sends code 0 with no Intent.
                            resultCallback.onResult(0, 2, intent);

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("音乐名称", musicInfoEntity.name);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            player.stop();
                            VsCommunityToast.showToast(context, R.string.unsupport_audio_format, -1, 1);
                        }
                    } else {
                        player.stop();
                        VsCommunityToast.showToast(context, R.string.unsupport_audio_format, -1, 1);
                    }
                    // The overlay is removed on every OK path; unlike dismiss(), a successful
                    // confirm leaves showing and playback as they are.
                    windowManager.removeViewImmediate(dialogView);
                    break;

                case R.id.bt_musicopen_loop:
                    loop = !loop;
                    throw new NullPointerException();

                // Pausing keeps the position, but each start seeks back to startTime first, so
                // playback always restarts at the start of the range.
                case R.id.bt_musicsetting_item_play:
                    if (player.isPlaying()) {
                        player.pause();
                        playButton.setSelected(false);
                    } else {
                        player.seekTo(startTime);
                        player.start();
                        playButton.setSelected(true);
                    }
                    break;
            }
        }
    }

    /**
     * 关闭对话框
     * 停止播放并移除对话框视图
     */
    public void dismiss() {
        showing = false;
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        // removeViewImmediate throws when the view is not attached, for example after OK has
        // already removed it, so errors are only logged.
        if (windowManager != null && dialogView != null) {
            try {
                windowManager.removeViewImmediate(dialogView);
            } catch (Exception e) {
                Logger.logError("MusicSetHelper", e.toString());
            }
        }
        // The cancel result is sent on every dismiss, whether or not a view was removed.
        resultCallback.onResult(0, 0, null);
    }

    /**
     * Moves the seek bar's progress and the tip text to a playback position in ms, as a fraction
     * of the selected range. Positions at or before startTime, positions past endTime and empty
     * ranges are ignored, which also avoids dividing by zero. Example: start 10000, end 30000 and
     * progress 15000 give 5000 / 20000 = 0.25.
     */
    public void updateProgress(int progress) {
        if (progress - startTime > 0 && endTime - startTime > 0 && progress <= endTime) {
            tipText.setText(SystemUtility.getTimeMinSecFormt(progress));
            rangeSeekBar.setProgress((float) (progress - startTime) / (endTime - startTime));
        }
    }
}

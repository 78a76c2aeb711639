/*
 * Opens the duration dialog for the selected sound effect when the preview player, its controller
 * and a current sound all exist. While playback is running, it only shows a toast. The dialog
 * reports its result to a new SoundEffectClickListener.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigSoundEffectActivity;

import app.capture.ui.ToastHelper;
import app.util3.DialogUtils;

import org.dradelor.videoeditor.database.SoundEntity;

/**
 * 配置声音特效点击监听器
 * 用于处理声音特效配置页面中的点击事件
 */
public class ConfigSoundEffectClickListener implements View.OnClickListener {
    public final ConfigSoundEffectActivity activity;

    public ConfigSoundEffectClickListener(ConfigSoundEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 检查必要组件是否已初始化
        if (this.activity.previewPlayer != null && this.activity.previewController != null && this.activity.currentSound != null) {
            // 如果正在播放，提示用户并返回
            if (this.activity.previewPlayer.isPlaying()) {
                ToastHelper.showToastRes(R.string.voice_info1);
                return;
            }

            // 构建对话框回调监听器
            SoundEffectClickListener dialogCallback = new SoundEffectClickListener(this.activity);
            // 初始化对话框边界
            int[] dialogBounds = this.activity.voiceTimelineView.getSoundRange(this.activity.currentSound);
            // The array returned by getSoundRange is changed in place: its upper bound is lowered
            // by the sound's duration, so bounds of 1000..9000 with a duration of 2000 become
            // 1000..7000.
            dialogBounds[1] -= this.activity.currentSound.duration;

            // 计算当前播放位置和对话框范围
            int currentPlayTime = (int) (this.activity.previewPlayer.getCurrentTime() * 1000.0f);
            // The current player time, converted from seconds to milliseconds, is passed to the
            // dialog together with this range, the sound's global start and end, and its duration.
            int start = dialogBounds[0];
            int end = dialogBounds[1];
            SoundEntity soundEntity = this.activity.currentSound;

            // 打开时间设置对话框
            DialogUtils.createDurationInputDialog(this.activity, dialogCallback, null, start, end, currentPlayTime, soundEntity.gVideoStartTime, soundEntity.gVideoEndTime, true, soundEntity.duration, 13);
        }
    }
}

/*
 * Handles taps on the visual-effect list of ConfigFxActivity by reading and writing the activity's
 * public fields directly. A tap first stops any running preview and rewinds to the current
 * effect's start. It then does one of three things: opens the material library for position 0,
 * replays the effect that is already selected, or replaces the effect at the playhead with the
 * tapped one. The busy flag is set while a tap is handled and is cleared on every path after it is
 * set, so a tap that arrives during handling is ignored.
 */
package app.listeners;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigFxActivity;
import com.obsavel.videoeditor.activity.MaterialCategoryActivity;
import com.obsavel.videoeditor.entity.SimpleInf;

import app.capture.ui.Logger;
import app.material2.EffectListAdapter;
import app.util.ActivityLauncher;
import app.util.Utils;

/**
 * 特效列表项点击监听器
 * 用于处理用户点击视觉特效列表项时的交互逻辑
 */
public class ConfigFxItemClickListener implements EffectListAdapter.OnItemClickListener {
    public final ConfigFxActivity activity;

    /**
     * 构造函数，初始化Activity引用
     * @param activity ConfigFxActivity实例
     */
    public ConfigFxItemClickListener(ConfigFxActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理特效列表项点击事件
     * @param view 被点击的视图
     * @param position 点击位置
     */
    public void onItemClick(View view, int position) {
        // 检查应用状态，如果应用繁忙则返回
        VideoEditorApplication.getInstance();
        // Rapid repeat taps are rejected by the application-wide fast-click check, and a rejected
        // tap changes no state, not even the preview.
        if (VideoEditorApplication.isFastClick()) {
            return;
        }

        // 如果预览正在播放，暂停播放并重置相关状态
        if (this.activity.previewPlaying) {
            // Playback is stopped before anything else so the seeks below act on a paused player.
            // The player is rewound in seconds and the timeline in milliseconds, so a start of 2.5
            // s becomes 2500 ms.
            this.activity.previewPlaying = false;
            this.activity.glPlayer.markPaused();
            this.activity.pauseSound();
            if (this.activity.curFx != null) {
                this.activity.seekPlayerTo(this.activity.curFx.startTime);
                this.activity.timelineView.seekToMsec((int) (this.activity.curFx.startTime * 1000.0f), true);
            }
            // Clearing busy here lets the busy check further down go ahead after a preview has
            // been stopped.
            this.activity.busy = false;
        }

        // 如果索引超出特效列表范围，直接返回
        if (position >= this.activity.fxPathList.size()) {
            return;
        }

        // With no player, or while another tap holds busy, nothing more happens; otherwise
        // fadeHintShown is set and busy guards the rest of the method.
        if (this.activity.glPlayer != null && !this.activity.busy) {
            this.activity.fadeHintShown = true;
            this.activity.busy = true;

            // 处理点击第一个项目（资源库选项）
            if (position == 0) {
                // Position 0 is the library entry. It marks pendingSave and opens the material
                // category screen with request code 0, and the effect list and curFx are left
                // untouched.
                this.activity.pendingSave = true;
                Bundle bundle = new Bundle();
                Context context = this.activity.context;
                bundle.putInt("categoryIndex", 2);
                bundle.putString("categoryTitle", this.activity.context.getString(R.string.editor_fx));
                bundle.putBoolean("is_from_edit_page", true);
                bundle.putInt("category_type", 1);
                ActivityLauncher.startActivity(this.activity.context, MaterialCategoryActivity.class, bundle, 0);
                this.activity.busy = false;
                return;
            }

            // Choosing a real effect clears any pendingSave left by a trip to the library.
            this.activity.pendingSave = false;
            // The material is stored as the tag of the row's text view. A row without a tag skips
            // to the busy reset at the end of the method.
            Object tag = ((EffectListAdapter.ItemHolder) view.getTag()).itemText.getTag();

            if (tag != null) {
                SimpleInf simpleInf = (SimpleInf) tag;
                int materialId = simpleInf.id;

                // 状态为 1 的素材直接返回
                if (simpleInf.status == 1) {
                    this.activity.busy = false;
                    return;
                }

                if (Utils.getInfoInt(materialId, 1).intValue() != 0) {
                    Utils.getInfoString(materialId, 3);
                    Context context2 = this.activity.context;
                } else {
                    Context context3 = this.activity.context;
                    StringBuilder sb = new StringBuilder();
                    sb.append("CLICK_3DFXSOUND_");
                    sb.append(simpleInf.id);
                }

                // 处理相同特效的点击逻辑
                if (position == this.activity.effectAdapter.selectedPosition && this.activity.curFx != null && this.activity.curFx.fxId == materialId) {
                    this.activity.busy = false;
                    if (Math.abs(this.activity.glPlayer.getCurrentTime() - this.activity.curFx.startTime) > 0.15f) {
                        this.activity.seekPlayerTo(this.activity.curFx.startTime);
                    }
                    // Playback, previewPlaying and the sound service restart together, mirroring
                    // the pause steps at the top of this method.
                    this.activity.previewPlaying = true;
                    this.activity.glPlayer.startPlayback();
                    this.activity.bindSoundService();
                    return;
                }

                // 处理不同特效的点击逻辑
                this.activity.dirty = true;
                // Choosing a different effect moves the adapter highlight to this position and
                // resets selectedMaterialId to -1 before the list is redrawn.
                EffectListAdapter effectListAdapter = this.activity.effectAdapter;
                effectListAdapter.selectedPosition = position;
                effectListAdapter.selectedMaterialId = -1;
                effectListAdapter.notifyDataSetChanged();

                if (position < this.activity.fxPathList.size()) {
                    // Order matters. The effect cell at the current playhead time becomes curFx,
                    // removeCurrentFx then removes it, and addFxEntity adds the tapped material
                    // using the path at the same list index.
                    this.activity.curFx = this.activity.mediaDatabase.findFxCell(this.activity.glPlayer.getCurrentTime());
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("curFx1:");
                    sb2.append(this.activity.curFx);
                    Logger.logInfo("ConfigFxActivity", sb2.toString());
                    this.activity.removeCurrentFx();
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("curFx2:");
                    sb3.append(this.activity.curFx);
                    Logger.logInfo("ConfigFxActivity", sb3.toString());
                    this.activity.addFxEntity(materialId, this.activity.fxPathList.get(position));
                    // After the new effect is added, dragging in the puzzle view is turned off and
                    // the timeline is unlocked.
                    if (this.activity.puzzleView != null) {
                        this.activity.puzzleView.setTouchDrag(false);
                    }
                    this.activity.timelineView.setLock(false);
                    this.activity.dragOutOfTimeline = false;
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("curFx3:");
                    sb4.append(this.activity.curFx);
                    Logger.logInfo("ConfigFxActivity", sb4.toString());
                }
                this.activity.busy = false;
                return;
            }
            // Reached when the tapped row carries no material tag.
            this.activity.busy = false;
        }
    }
}

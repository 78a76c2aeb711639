/*
 * Reacts to switches on the floating tools panel, with behavior set by the mode fixed at
 * construction. The watermark switch saves the setting and posts WatermarkChangedEvent, but
 * reverts itself during recording or when a non-subscriber tries to turn the watermark off. The
 * camera switch opens or closes the camera window, tracked by the static
 * FloatWindowHelper.isRunning flag. The remaining mode toggles the screenshot window, tracked by a
 * stored preference. Modes 0 and 1 always call removeLowerWindow first, while the screenshot mode
 * calls it only when opening.
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Toast;

import analytics2.AnalyticsTracker;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.tool.AppPrefs;
import event.WatermarkChangedEvent;
import org.greenrobot.eventbus.EventBus;
import app.state.ActivityUtil;
import app.state.RecordingState;
import app.util.EditorUtils;

public final class ToolSwitchListener implements CompoundButton.OnCheckedChangeListener {
    // 0: watermark switch, 1: camera switch, other: floating tool switch
    public final int mode;
    public final Context context;
    public final FloatToolsView view;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.mode) {
            case 0: {
                FloatWindowHelper.removeLowerWindow(this.context);
                if (RecordingState.isRecording()) {
                    Toast.makeText(this.view.getContext(), R.string.cant_config_watermark_when_recording, Toast.LENGTH_SHORT).show();
                    // toggle() flips the switch back so that it matches the unchanged watermark
                    // setting.
                    this.view.watermarkSwitch.toggle();
                } else if (!z && !ActivityUtil.isSubscribed(this.context)) {
                    EditorUtils.startVipBuyActivity(this.context, "tools_click_watermark", 0);
                    this.view.watermarkSwitch.toggle();
                } else {
                    AppPrefs.setWater(this.context, z);
                    // Posted after the preference is saved, so subscribers of the event read the
                    // new value.
                    EventBus.getDefault().post(new WatermarkChangedEvent());
                    if (z) {
                        AnalyticsTracker.getInstance(this.view.getContext())
                                .logEvent("MORE_TOOL_CLICK_WATERMARK_ON",
                                        "\u5de5\u5177\u9875\u70b9\u51fb\u6c34\u5370\u6253\u5f00");
                    } else {
                        AnalyticsTracker.getInstance(this.view.getContext())
                                .logEvent("MORE_TOOL_CLICK_WATERMARK_OFF",
                                        "\u5de5\u5177\u9875\u70b9\u51fb\u6c34\u5370\u5173\u95ed");
                    }
                }
                return;
            }
            case 1: {
                FloatWindowHelper.removeLowerWindow(this.context);
                // Direction is decided by the static isRunning flag, not by z.
                if (!FloatWindowHelper.isRunning) {
                    // The assignment inside the condition stores whether showCameraWindow
                    // succeeded; on failure the flag stays false and no event is logged.
                    if (FloatWindowHelper.isRunning = FloatWindowHelper.showCameraWindow(this.view.getContext())) {
                        if (RecordingState.isRecording()) {
                            // Set only when the camera opens while a recording is in progress.
                            RecordingState.cameraStateChanged.set(true);
                        }
                        AnalyticsTracker.getInstance(this.view.getContext())
                                .logEvent("MORE_TOOL_CLICK_CAMERA_ON",
                                        "\u5de5\u5177\u9875\u70b9\u51fb\u6444\u50cf\u5934\u6253\u5f00");
                    }
                } else {
                    FloatWindowHelper.removeCameraWindow(this.view.getContext());
                    FloatWindowHelper.isRunning = false;
                    AnalyticsTracker.getInstance(this.view.getContext())
                            .logEvent("MORE_TOOL_CLICK_CAMERA_OFF",
                                    "\u5de5\u5177\u9875\u70b9\u51fb\u6444\u50cf\u5934\u5173\u95ed");
                }
                return;
            }
            default: {
                // As with the camera, direction comes from the stored preference rather than from
                // z.
                if (!AppPrefs.isFloatScreenShotOpen(this.context)) {
                    FloatWindowHelper.showScreenshotWindow(this.context);
                    AppPrefs.setFloatScreenShotOpen(this.context, true);
                    FloatWindowHelper.removeLowerWindow(this.context);
                } else {
                    FloatWindowHelper.removeScreenshotWindow(this.view.getContext(), false);
                    AppPrefs.setFloatScreenShotOpen(this.context, false);
                }
                return;
            }
        }
    }

    /**
     * i selects the behavior described at the mode field; toolsView supplies the watermark switch
     * and the context for toasts and analytics.
     */
    public ToolSwitchListener(FloatToolsView toolsView, Context context, int i) {
        this.mode = i;
        this.view = toolsView;
        this.context = context;
    }
}

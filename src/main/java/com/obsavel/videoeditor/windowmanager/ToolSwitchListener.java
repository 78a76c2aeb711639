package com.obsavel.videoeditor.windowmanager;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Toast;

import analytics2.AnalyticsTracker;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.tool.SharedPrefs;
import event.WatermarkChangedEvent;
import org.greenrobot.eventbus.EventBus;
import recording.ActivityUtil;
import recording.RecordingState;
import vip.VipLauncher;

public final class ToolSwitchListener implements CompoundButton.OnCheckedChangeListener {
    // 0: watermark switch, 1: camera switch, other: floating tool switch
    public final int mode;
    public final Context context;
    public final ToolsView view;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.mode) {
            case 0: {
                FloatWindowManager.closeToolsWindow(this.context);
                if (RecordingState.isRecording()) {
                    Toast.makeText(this.view.getContext(), R.string.cant_config_watermark_when_recording, Toast.LENGTH_SHORT).show();
                    this.view.watermarkSwitch.toggle();
                } else if (!z && !ActivityUtil.isSubscribed(this.context)) {
                    VipLauncher.launch(this.context, "tools_click_watermark", 0);
                    this.view.watermarkSwitch.toggle();
                } else {
                    SharedPrefs.setWatermarkEnabled(this.context, z);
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
                FloatWindowManager.closeToolsWindow(this.context);
                if (!FloatWindowManager.cameraShown) {
                    if (FloatWindowManager.cameraShown = FloatWindowManager.openCamera(this.view.getContext())) {
                        if (RecordingState.isRecording()) {
                            RecordingState.cameraStateChanged.set(true);
                        }
                        AnalyticsTracker.getInstance(this.view.getContext())
                                .logEvent("MORE_TOOL_CLICK_CAMERA_ON",
                                        "\u5de5\u5177\u9875\u70b9\u51fb\u6444\u50cf\u5934\u6253\u5f00");
                    }
                } else {
                    FloatWindowManager.closeCamera(this.view.getContext());
                    FloatWindowManager.cameraShown = false;
                    AnalyticsTracker.getInstance(this.view.getContext())
                            .logEvent("MORE_TOOL_CLICK_CAMERA_OFF",
                                    "\u5de5\u5177\u9875\u70b9\u51fb\u6444\u50cf\u5934\u5173\u95ed");
                }
                return;
            }
            default: {
                if (!SharedPrefs.isFloatToolEnabled(this.context)) {
                    FloatWindowManager.showFloatTool(this.context);
                    SharedPrefs.setFloatToolEnabled(this.context, true);
                    FloatWindowManager.closeToolsWindow(this.context);
                } else {
                    FloatWindowManager.removeFloatTool(this.view.getContext(), false);
                    SharedPrefs.setFloatToolEnabled(this.context, false);
                }
                return;
            }
        }
    }

    public ToolSwitchListener(ToolsView toolsView, Context context, int i) {
        this.mode = i;
        this.view = toolsView;
        this.context = context;
    }
}

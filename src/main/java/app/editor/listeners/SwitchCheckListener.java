/*
 * Handles switch toggles for three settings through one listener, with switchIndex choosing the
 * branch: 0 for keep recording with the screen off, 1 for the recording watermark, and any other
 * value for the personalized watermark screen. The first branch logs the choice and saves it as a
 * string preference. The watermark branch refuses any change while recording. It also refuses
 * turning the watermark off unless the user is subscribed or has a stored "watermark" value of 1,
 * and it flips the switch back when it refuses. The personalized branch saves the flag, shows or
 * hides the tools, disposes presenter work when turned off, and always posts a
 * WatermarkChangedEvent.
 */
package app.editor.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.milelia.screenrecorder.capture.R;
import com.dravelor.recorder.editor.SettingFragment;
import com.obsavel.cstwtmk.CustomWatermarkActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import analytics2.AnalyticsTracker;
import analytics3.ActionCollection;
import app.capture.ui.Logger;
import app.state.ActivityUtil;
import app.state.PersonalizeCheck;
import app.state.RecordingState;
import event.WatermarkChangedEvent;
import app.util.EditorUtils;
import disposable.Disposable;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int switchIndex;
    public final Object target;

    /**
     * Callers pass 0 or 1 here. The default branch casts target to CustomWatermarkActivity, which
     * only the other constructor supplies.
     */
    public SwitchCheckListener(SettingFragment target, int switchIndex) {
        this.switchIndex = switchIndex;
        this.target = target;
    }

    public SwitchCheckListener(CustomWatermarkActivity target) {
        this.switchIndex = 2;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (switchIndex) {
            case 0: {
                SettingFragment fragment = (SettingFragment) this.target;
                int pickerType = SettingFragment.pickerType;
                if (z) {
                    AnalyticsTracker.getInstance(fragment.getActivity()).logEvent(
                            "SETTING_KEEP_RECORDING_ON",
                            "打开息屏继续录制功能"
                    );
                } else {
                    AnalyticsTracker.getInstance(fragment.getActivity()).logEvent(
                            "SETTING_KEEP_RECORDING_OFF",
                            "关闭息屏继续录制功能"
                    );
                }
                // z + "" stores the text "true" or "false", so readers of this key get a String,
                // not a boolean.
                AppPrefs.putStringPref(
                        fragment.getActivity(),
                        AppPrefs.screenOffContinueRecordingKey,
                        z + ""
                );
                Logger.logInfo(
                        "SettingFragment", "b =" + z
                );
            }
            break;
            case 1: {

                final SettingFragment fragment = (SettingFragment) this.target;
                int pickerType = SettingFragment.pickerType;

                // While recording, any change gets a toast and the switch is flipped back without
                // saving.
                if (!RecordingState.isRecording()) {
                    // Turning the watermark off needs a subscription or an unlocked reward
                    if (z || ActivityUtil.isUserSubscribed(fragment.getContext()) || AppPrefs.getIntPref(fragment.getContext(), "watermark", 0) == 1) {
                        AppPrefs.setWater(fragment.getContext(), z);
                        AnalyticsTracker instance6 = AnalyticsTracker.getInstance(fragment.getContext());
                        String event = z ? "SETTING_CLICK_WATERMARK_ON" : "SETTING_CLICK_WATERMARK_OFF";
                        instance6.logEvent(event, "setting");
                    } else {
                        // The purchase screen opens and toggle restores the previous position, so
                        // setWater is not called for this change.
                        EditorUtils.startVipBuyActivity(fragment.getContext(), "watermark", 0);
                        fragment.mWaterMarkSwitchCompat.toggle();
                    }
                } else {
                    Toast.makeText(fragment.getContext(), R.string.cant_config_watermark_when_recording, Toast.LENGTH_SHORT)
                            .show();
                    fragment.mWaterMarkSwitchCompat.toggle();
                }
            }
            break;
            default: {

                final CustomWatermarkActivity activity = (CustomWatermarkActivity) this.target;
                int none = CustomWatermarkActivity.NONE;
                Objects.requireNonNull(activity);

                AtomicBoolean personalizeEnabled = PersonalizeCheck.enabled;
                int i = 0;
                try {
                    // A failed write is only printed, and the analytics and UI steps below still
                    // run.
                    SharedPreferences prefs = activity.getSharedPreferences("VideoEditor", Context.MODE_PRIVATE);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    prefs.edit().putBoolean("isCustomWatermark", z).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AnalyticsTracker.getInstance(activity).logEvent(
                        z ? "PERSONALIZED_WATERMARK_CLICK_ON" : "PERSONALIZED_WATERMARK_CLICK_OFF",
                        "CustomWatermarkActivity");
                if (z) {
                    // The hidden tools keep their layout space.
                    activity.setToolVisibility(View.VISIBLE);
                    activity.loadWatermarks();
                } else {
                    activity.setToolVisibility(View.INVISIBLE);
                    ActionCollection actionCollection = activity.presenter;
                    // Each non-null Disposable is disposed before the list is cleared, so
                    // presenter work stops when the feature is turned off.
                    for (; i < actionCollection.disposables.size(); i++) {
                        Disposable disposable = (Disposable) actionCollection.disposables.get(i);
                        if (disposable != null) {
                            disposable.dispose();
                        }
                    }
                    actionCollection.disposables.clear();
                }
                // Posted for both on and off, so subscribers have to read the new state
                // themselves.
                org.greenrobot.eventbus.EventBus.getDefault().post(new WatermarkChangedEvent());
            }
            break;

        }
    }
}

/*
 * RxJava consumer that ignores the value it receives and refreshes the settings fragment's
 * on-screen state from stored preferences. It applies the best resolution from the fragment's
 * cached codec capabilities, sets the orientation text for the index given at construction, then
 * updates watermark state and the theme title. It hides the restore row unless both watermarks and
 * the ad gate are on, and syncs the audio switch when it exists.
 */
package app.editor.listeners;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.config.AdGate;

import app.export2.UserPrefs;
import app.theme.ThemeManager;


import com.dravelor.recorder.editor.SettingFragment;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

public final class SettingsRefreshListener implements io.reactivex.functions.Consumer {
    public final SettingFragment fragment;
    /**
     * Orientation index passed to getOrientationText; fixed for the life of the instance.
     */
    public final int index;

    public SettingsRefreshListener(SettingFragment settingFragment, int index) {
        this.fragment = settingFragment;
        this.index = index;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        SettingFragment settingFragment = this.fragment;
        int orientationIndex = this.index;
        int pickerType = SettingFragment.pickerType;
        VideoCodecHelper.applyBestResolution(settingFragment.getContext(), VideoCodecHelper.findMaxVideoCapabilities(settingFragment.codecInfos));
        String orientationText = settingFragment.getOrientationText(orientationIndex);
        settingFragment.orientationTv.setText(orientationText);
        settingFragment.updateWatermarkState();
        String prefString = AppPrefs.getPrefString(settingFragment.getActivity(), "themeIndex");
        // themeIndex is stored as a decimal string; a null or empty value leaves the theme text as
        // it is, while a non-numeric value makes parseInt throw.
        if (!TextUtils.isEmpty(prefString)) {
            settingFragment.tvSettingTheme.setText(ThemeManager.getInstance().themes.get(Integer.parseInt(prefString)).title);
        }
        if (!UserPrefs.getWatermarks(settingFragment.getContext()) || !AdGate.isEnabled("", 1)) {
            // The restore row stays only when watermarks are on and the ad gate is enabled.
            settingFragment.llVideoTermsRestore.setVisibility(View.GONE);
        }
        SwitchCompat switchCompat = settingFragment.recordAudioSwitch;
        // The switch can be null, so it is synced only when present.
        if (switchCompat != null) {
            switchCompat.setChecked(AppPrefs.isVideoAudio(settingFragment.getActivity()));
        }
    }
}

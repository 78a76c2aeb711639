/*
 * Reports whether ActivityUtil supports the settings fragment's current context, returning that
 * answer unchanged.
 */
package app.editor.listeners;

import com.dravelor.recorder.editor.SettingFragment;

import app.state.ActivityUtil;

public final class SettingStateHelper {

    public static boolean isEnabled(SettingFragment paramSettingFragment) {
        boolean bool = false;
        if (ActivityUtil.isSupported(paramSettingFragment.getContext()))
            bool = true;
        return bool;
    }
}

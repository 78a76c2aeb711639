package com.dravelor.recorder.editor;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.util3.DialogUtils;

/**
 * Holding the copyright line long enough (the touch listener's delay) turns debug mode on and
 * opens the ad server dialog, as the about screen's long press does.
 */
public final class CopyrightLongPressListener implements View.OnLongClickListener {

    public final SettingFragment fragment;

    public CopyrightLongPressListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("debug", true).apply();
        DialogUtils.createAdServerDialog(activity);
        return true;
    }
}

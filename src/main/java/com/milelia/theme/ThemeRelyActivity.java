package com.milelia.theme;

import android.app.Activity;
import android.os.Bundle;

import app.theme.ThemeManager;

/**
 * Below Android 6 a theme can only be resolved against an activity: ThemeManager starts this
 * invisible activity and keeps it as the context it resolves and applies themes with.
 */
public class ThemeRelyActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager manager = ThemeManager.getInstance();
        manager.context = this;
        if (manager.theme != 0) {
            setTheme(manager.theme);
        }
        moveTaskToBack(true);
    }
}

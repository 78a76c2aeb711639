/*
 * Sets twelve boolean preference flags back to true in the app preferences, logs a marker line,
 * then starts MainActivity with CLEAR_TOP. Each flag gets its own edit and a synchronous commit,
 * so all writes are stored before the activity starts.
 */
package app.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.SettingActivity;

import app.capture.ui.Logger;

public class SettingResetClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingResetClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences sp = VideoEditorApplication.getAppPreferences();
        // commit blocks until the value is written, unlike apply, so a later read sees true right
        // away.
        sp.edit().putBoolean("main_menu", true).commit();
        sp.edit().putBoolean("choose_menu", true).commit();
        sp.edit().putBoolean("choose_menu_new", true).commit();
        sp.edit().putBoolean("choose_menu_new_one", true).commit();
        sp.edit().putBoolean("editop_menu", true).commit();
        sp.edit().putBoolean("editop_trim", true).commit();
        sp.edit().putBoolean("editop_text", true).commit();
        sp.edit().putBoolean("editor_voice", true).commit();
        sp.edit().putBoolean("editor_voice_set", true).commit();
        sp.edit().putBoolean("editop_music", true).commit();
        sp.edit().putBoolean("editop_fx", true).commit();
        sp.edit().putBoolean("editor_text", true).commit();
        Logger.logInfo(
                "cxs",
                "--------------");
        Intent intent = new Intent();
        intent.setClass(activity.context, MainActivity.class);
        // If MainActivity is already in the task, every activity above it, this settings screen
        // included, is closed instead of a new copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}

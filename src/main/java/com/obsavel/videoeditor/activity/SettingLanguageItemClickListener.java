/*
 * Handles a tap on a language row in SettingLanguageActivity. Each row map stores its check state
 * as the string "true" or "false"; tapping the checked row does nothing. Otherwise only the tapped
 * row becomes checked, the language index and a choice flag are saved, the activity finishes and a
 * language broadcast is sent.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import java.util.Locale;
import java.util.Map;

import app.capture.ui.LanguageUtil;
import app.util.CommonUtils;

/**
 * Settings language list item click handler in {@link SettingLanguageActivity}.
 * Selects the chosen language, finishes the activity and broadcasts the change.
 */
public class SettingLanguageItemClickListener implements AdapterView.OnItemClickListener {

    public final SettingLanguageActivity activity;

    public SettingLanguageItemClickListener(SettingLanguageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The "check" value must be present in the row, since equalsIgnoreCase is called on it.
        String isCheck = activity.adapter.getRow(position).get("check");
        if (isCheck.equalsIgnoreCase("true")) {
            return;
        }

        // Loops over languageItems' size, expecting the adapter to hold one row per item.
        for (int i = 0; i < activity.languageItems.size(); i++) {
            ArrayMap<String, String> map = (ArrayMap<String, String>) activity.adapter.getRow(i);
            if (position == i) {
                map.put("check", "true");
            } else {
                map.put("check", "false");
            }
        }
        activity.adapter.notifyDataSetChanged();

        // The list position is stored directly as the language index.
        LanguageUtil.setLanguageIndex(activity.context, position);
        if (activity.context != null) {
            // commit() writes the flag synchronously, before the activity finishes.
            activity.context.getSharedPreferences("language_choice", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("flag", true)
                    .commit();
        }

        // For any position but 0, the default locale is logged as language_country, e.g. "en_US".
        if (position != 0) {
            String code = Locale.getDefault().getCountry();
            CommonUtils.logPair("SETTING_LANGUAGE_DEFAULT", Locale.getDefault().getLanguage() + "_" + code);
        }

        ((Activity) activity.context).finish();
        // finish() does not end this method, so the broadcast is still sent afterwards.
        activity.sendBroadcast(new Intent("SETTING_LANGUAGE_BROADER"));
    }
}

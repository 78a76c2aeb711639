/*
 * Opens the system screen for managing the overlay permission when a settings item is clicked,
 * after writing a debug log line. The intent carries the package com.android.systemui in its data
 * URI. It is started with request code 0 only if the host activity exists and the package manager
 * reports an exported activity for the intent.
 */
package app.editor.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dravelor.recorder.editor.SettingFragment;

import java.util.Iterator;
import java.util.List;

import analytics3.DebugLog;

public class OverlayPermissionClickListener implements View.OnClickListener {

    // the fragment itself - to access its fields
    public final SettingFragment fragment;

    public OverlayPermissionClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View paramView) {
        fragment.getActivity();
        DebugLog.log("SETTINGS_CLICK_FIX");

        // This local shadows the field with the same object typed as a plain Fragment, which is
        // all startActivityForResult needs.
        Fragment fragment = this.fragment;
        Context activity = fragment.getActivity();

        if (activity != null) {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + "com.android.systemui"));

            // only open the settings screen when an exported activity can handle it
            boolean canHandle = false;
            List<ResolveInfo> list = activity.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);

            if (list != null) {
                Iterator<ResolveInfo> it = list.iterator();
                while (it.hasNext()) {
                    ResolveInfo resolveInfo = it.next();
                    // Entries without activity info are skipped, and the first exported match ends
                    // the search.
                    if (resolveInfo != null && resolveInfo.activityInfo != null) {
                        if (resolveInfo.activityInfo.exported) {
                            canHandle = true;
                            break;
                        }
                    }
                }
            }

            // When no handler qualifies, the click has no visible effect.
            if (canHandle) {
                fragment.startActivityForResult(intent, 0);
            }
        }
    }
}

/*
 * Handles a tap on a permission dialog button for a PermissionDelegateActivity, choosing the
 * action by mode. Mode 0 asks for the media permissions again with request code 2 when
 * PermissionHelper says a rationale should be shown for READ_MEDIA_IMAGES. Otherwise it opens this
 * app's details page in system settings, also for request code 2. Any other mode finishes the
 * activity.
 */
package com.obsavel.videoeditor.windowmanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util3.PermissionHelper;

import java.util.Objects;

/**
 * 对话框点击事件
 */
public final class DialogClickListener implements View.OnClickListener {
    /**
     * Chooses the action in onClick: 0 handles permissions, any other value closes the activity.
     */
    public final int mode;
    public final PermissionDelegateActivity activity;

    public DialogClickListener(PermissionDelegateActivity permissionDelegateActivity, int mode) {
        this.mode = mode;
        this.activity = permissionDelegateActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                PermissionDelegateActivity activity = this.activity;
                int requestNone = PermissionDelegateActivity.REQUEST_NONE;
                Objects.requireNonNull(activity);
                PermissionHelper permissionHelper = PermissionHelper.INSTANCE;
                if (PermissionHelper.shouldShowRationale(activity, "android.permission.READ_MEDIA_IMAGES")) {
                    PermissionHelper.requestPermissions(activity, 2, PermissionHelper.mediaPermissions, null, null);
                    return;
                } else {
                    // 跳转到应用详情设置页
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    // Uses request code 2, the same code as the permission request above, so both
                    // paths report back to the activity under one code.
                    activity.startActivityForResult(intent, 2);
                    return;
                }
            default:
                Activity activity2 = this.activity;
                int requestNone2 = PermissionDelegateActivity.REQUEST_NONE;
                activity2.finish();
                return;
        }
    }
}

/*
 * Handles the floating camera's switch button. It refuses with a toast when the device reports
 * exactly one camera or while owner.busy is set, and otherwise flips owner.facing between front
 * and back and starts a ServiceStarterTask on a new thread.
 */
package com.obsavel.videoeditor.windowmanager;

import android.hardware.Camera;
import android.view.View;

import com.milelia.screenrecorder.capture.R;

import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;

public class CameraSwitchClickListener implements View.OnClickListener {
    public final FloatWindowCamera owner;

    public CameraSwitchClickListener(FloatWindowCamera owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View view) {
        // Set before any check, so even a refused click marks the next post to be skipped.
        owner.skipNextPost = true;
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 1) {
            ToastHelper.showToastRes(R.string.camera_util_only_one_camera_tip);
        } else if (owner.busy) {
            ToastHelper.showToastRes(R.string.camera_switch_waitting);
        } else {
            try {
                Logger.logInfo("FloatWindowCamera", "curFacingCameraType:" + owner.facing);
                // Front becomes back; any other value, including back, becomes front.
                if (owner.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    owner.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
                } else {
                    owner.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                }
                // The task gets the owner with the new facing already stored.
                new Thread(new ServiceStarterTask(owner)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Acts as a short-lived screen that asks for a runtime permission named by the action extra. It
 * maps requestCamera to request code 1 and requestStorage to code 2. When the camera is granted,
 * it opens the floating camera window and logs an analytics event. When storage is granted, it
 * posts a PermissionGrantedEvent. A storage denial shows a confirmation dialog in place of
 * closing.
 */
package com.obsavel.videoeditor.windowmanager;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.milelia.screenrecorder.capture.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

import analytics2.AnalyticsTracker;
import app.util3.DialogUtils;
import app.util3.PermissionHelper;
import app.listeners.ActivityKeyListener;
import app.model.PermissionGrantedEvent;

public class PermissionDelegateActivity extends AppCompatActivity {

    public static final int REQUEST_NONE = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getStringExtra("action").equals("requestCamera")) {
            // Request code 1 sends the result to the camera branch of onRequestPermissionsResult.
            PermissionHelper.requestPermissions(this, 1, Arrays.asList(new String[]{
                    Manifest.permission.CAMERA
            }), null, null);
        } else {
            if (intent.getStringExtra("action").equals("requestStorage")) {
                // Request code 2 selects the storage branch, which uses the helper's shared
                // storage permission list.
                PermissionHelper.requestPermissions(this, 2, PermissionHelper.storagePermissions, null, null);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Only the first result is checked; an empty array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // isRunning records whether the floating camera window actually appeared, and the
                // event is logged only in that case.
                FloatWindowHelper.isRunning = FloatWindowHelper.showCameraWindow(getApplicationContext());
                if (FloatWindowHelper.isRunning) {
                    AnalyticsTracker.getInstance(this).logEvent("FLAOT_CAMERA_ON", "PermissionDelegateActivity");
                }
            } else {
                Toast.makeText(this, "Need camera permission", Toast.LENGTH_SHORT).show();
            }

            // The camera flow closes the activity whether permission was granted or not.
            finish();
        }else if(requestCode == 2){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post(new PermissionGrantedEvent());
                finish();
            } else {
                // On a storage denial the activity stays open under a dialog whose message has a
                // fixed product name swapped for the app_name resource, with two listeners built
                // with codes 0 and 1.
                DialogUtils.createPermissionConfirmDialog(this, getString(R.string.string_needs_storage).replace("V Recorder",getResources().getText(R.string.app_name)),
                        new PermissionClickListener(this, 0),
                        new PermissionClickListener(this, 1),
                        ActivityKeyListener.permissionDelegateKeyListener);
            }
        }
    }
}

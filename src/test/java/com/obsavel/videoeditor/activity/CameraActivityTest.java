/*
 * Drives the camera screen under Robolectric. Before each test, setUp grants the camera, audio and
 * storage permissions and registers one back-facing camera and a flash feature. openCamera builds
 * the screen from the action intent the editor home uses, and freeSpace sets the storage's free
 * bytes. One test taps the record button twice, three looper seconds apart, and checks the share
 * intent carries the clip file and a one-clip project of about 3000 ms. The other gives 5 MB free
 * and checks that the tap records nothing, shows the low-space toast and starts nothing.
 */
package com.obsavel.videoeditor.activity;

import com.obsavel.videoeditor.AppRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;

import com.milelia.screenrecorder.capture.R;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.audio.FileManager;
import stubs.engine.ShadowCameraMediaRecorder;

/** The camera screen records a clip through the device's camera and hands it to the share screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCameraMediaRecorder.class, stubs.engine.ShadowFileMediaMetadataRetriever.class})
public class CameraActivityTest {
    // JUnit makes a new instance for each test, so this field is read again each time and sees
    // that test's application.
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The permissions are granted before the activity is built, so its permission checks pass
        // from onCreate on.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Camera id 0 is registered as back-facing, so the camera count is one and the screen has
        // a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Adding FEATURE_CAMERA_FLASH makes hasSystemFeature report a flash for this device.
        android.content.pm.FeatureInfo flash = new android.content.pm.FeatureInfo();
        flash.name = android.content.pm.PackageManager.FEATURE_CAMERA_FLASH;
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(flash); // the phone's feature list
    }

    /** The intent the editor home builds for its camera entry. */
    private CameraActivity openCamera() {
        Intent intent = new Intent(app, CameraActivity.class).setAction("com.obsavel.videoeditor.intent.action.CAMERA");
        // setup() runs create, start, post-create, resume and visible, so the screen accepts taps
        // on return.
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    /** The phone has the given free space (bytes) on its storage. */
    private static void freeSpace(long bytes) {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The byte count becomes 4096-byte blocks, with the total set to twice the free count. For
        // 5 MB that is 5,242,880 / 4096 = 1280 free and 2560 total. For 64 GiB it is 16,777,216
        // free and 33,554,432 total, which still fits in an int.
        long blocks = bytes / 4096;
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (blocks * 2), (int) blocks, (int) blocks);
    }

    @Test
    public void aRecordedClipGoesToTheShareScreen() {
        // 64L << 30 is 64 GiB free, well above any space check.
        freeSpace(64L << 30);
        new File(FileManager.getDcimCameraDir()).getParentFile().mkdirs(); // the phone's DCIM folder
        CameraActivity camera = openCamera();
        // The first tap starts recording. The assert message is the latest toast, so a refusal
        // shows its reason.
        AppRunner.tap(camera.findViewById(R.id.bt_toggle));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), camera.recording);
        // The looper clock moves three seconds, which is where the expected clip duration of 3000
        // ms comes from.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // The second tap stops the recording and should start the share screen.
        AppRunner.tap(camera.findViewById(R.id.bt_toggle));
        Intent share = shadowOf(camera).getNextStartedActivity();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), share != null);
        assertEquals(ShareResultActivity.class.getName(), share.getComponent().getClassName());
        File clip = new File(share.getStringExtra("path"));
        assertTrue(clip.isFile());
        MediaDatabase project = (MediaDatabase) share.getSerializableExtra("date");
        assertEquals(clip.getPath(), project.getClipArray().get(0).path);
        // The clip length must be 3000 ms within 100 ms of slack.
        assertEquals(3000, project.getClipArray().get(0).duration, 100);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void withTooLittleFreeSpaceNothingIsRecorded() {
        freeSpace(5L << 20); // 5 MB
        CameraActivity camera = openCamera();
        AppRunner.tap(camera.findViewById(R.id.bt_toggle));
        assertFalse(camera.recording);
        // The low-space toast is the whole reason nothing starts, and the next line checks that no
        // activity was started.
        assertEquals(camera.getString(R.string.camera_freememory_space_no_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(camera).getNextStartedActivity());
    }
}

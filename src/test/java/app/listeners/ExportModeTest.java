package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.FullScreenExportActivity;
import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.activity.ExportTest;

import java.io.File;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.audio.FileManager;

/** The export mode chooser of the share screen: paid modes stay closed to a user who has not paid. */
@RunWith(RobolectricTestRunner.class)
public class ExportModeTest {
    private final ExportTest device = new ExportTest();

    @Before
    public void freshProcess() throws Exception {
        device.freshProcess();
    }

    @org.junit.After
    public void stopServer() {
        device.stopServer();
    }

    @Test
    public void gifAnd1080pNeedVipWhileFastModeExports() throws Exception {
        File video = ExportTest.clip("holiday.mp4", 640, 360, 3000, 75);
        MediaDatabase project = new MediaDatabase(FileManager.getOutputVideoDir(3), VideoEditorApplication.projectPath);
        assertEquals(0, project.addClip(video.getPath(), "video", true));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("serializableImgData", project).putExtra("glViewWidth", 640).putExtra("glViewHeight", 360)
                .putExtra("exporttype", "4").putExtra("exportVideoTotalTime", 3.0f).putExtra("tag", 2);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.btn_save_to_my_studio).performClick();
        Dialog modes = ShadowDialog.getLatestDialog();
        for (int paid : new int[] {R.id.ll_gif_mode, R.id.ll_1080HD_mode}) {
            Thread.sleep(1100); // the user taps again after a second, past the screen's double-tap guard
            modes.findViewById(paid).performClick();
            assertFalse(share.clickedToShare);
            Intent next = shadowOf(share).getNextStartedActivity();
            assertTrue(next == null || !FullScreenExportActivity.class.getName().equals(next.getComponent().getClassName()));
        }
        Thread.sleep(1100);
        modes.findViewById(R.id.ll_fast_mode).performClick();
        assertEquals(FullScreenExportActivity.class, ExportTest.waitForNextScreen().getClass());
    }
}

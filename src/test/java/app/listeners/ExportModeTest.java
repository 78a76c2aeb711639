/*
 * Checks that on the share screen the GIF and 1080p export modes send a user who has not paid to
 * the purchase screen, while the fast mode starts the full-screen export. A 1920 by 1080 clip is
 * made and added to a new project. The project goes to the share screen as a serializable extra,
 * together with the preview size, export type, total time and the flag saying the clip is 1080p.
 * Each mode is chosen through ExportTest.chooseModeIntent, which returns the screen start that
 * choice asked for.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.FullScreenExportActivity;
import com.obsavel.videoeditor.activity.GoogleVipBuyActivity;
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

import app.audio.FileManager;

/** The export mode chooser of the share screen: paid modes stay closed to a user who has not paid. */
@RunWith(RobolectricTestRunner.class)
public class ExportModeTest {
    /**
     * One fixture serves both hooks below: it resets the process before each test and stops its
     * server after each one.
     */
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
    @org.robolectric.annotation.Config(qualifiers = "+xxhdpi") // a phone 1080 pixels wide, which offers 1080p for a 1080p clip
    public void gifAnd1080pNeedVipWhileFastModeExports() throws Exception {
        File video = ExportTest.clip("holiday.mp4", 1920, 1080, 3000, 75);
        MediaDatabase project = new MediaDatabase(FileManager.getOutputVideoDir(3), VideoEditorApplication.projectPath);
        // The project must hold the clip before the share screen is built from it, so the add is
        // checked here first.
        assertEquals(0, project.addClip(video.getPath(), "video", true));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("serializableImgData", project).putExtra("glViewWidth", 640).putExtra("glViewHeight", 360)
                .putExtra("exporttype", "4").putExtra("exportVideoTotalTime", 3.0f).putExtra("tag", 2).putExtra("isClip1080p", true);
        // setup() takes the activity through create, start and resume, so the mode buttons are in
        // place before they are chosen.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        for (int paid : new int[] {R.id.ll_gif_mode, R.id.ll_1080HD_mode_pro}) {
            Intent next = ExportTest.chooseModeIntent(share, paid);
            // A paid choice must not count as a share: it leads to the purchase screen, not to an
            // export.
            assertFalse(share.clickedToShare);
            assertEquals(GoogleVipBuyActivity.class.getName(), next.getComponent().getClassName());
        }
        // Chosen last, after both paid modes were turned away, the free mode still reaches the
        // export screen.
        assertEquals(FullScreenExportActivity.class.getName(), ExportTest.chooseModeIntent(share, R.id.ll_fast_mode).getComponent().getClassName());
    }
}

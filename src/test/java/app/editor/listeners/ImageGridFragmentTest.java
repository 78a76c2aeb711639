/*
 * Checks that a screenshot stored before the home opens shows up as the only item in the photo
 * tab's grid, and that tapping it starts the image viewer on that same file. openTab grants media
 * access, opens the home through another test's helper, taps the photo navigation entry and finds
 * the tab by its fragment tag. The test waits for the grid to fill, lays out its rows and taps the
 * first one. It then builds the viewer from the intent that tap recorded.
 */
package app.editor.listeners;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.dravelor.recorder.editor.RecordVideoListFragmentTest;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ImageLookActivity;
import com.obsavel.videoeditor.activity.ImageLookActivityTest;
import com.obsavel.videoeditor.activity.RecordFinishActivityTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Home tab 1: the stored screenshots as a grid, and the viewer a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class ImageGridFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ImageGridFragment openTab() throws Exception {
        // Granted before the home is opened, so the tab already has media access when it first
        // loads.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Activity home = RecordVideoListFragmentTest.home();
        com.obsavel.videoeditor.AppRunner.tap(home.findViewById(R.id.ll_activity_home_navigation_photo));
        // A wrong tag gives null, and the cast lets that through; the test would then fail at its
        // first use of the tab rather than here.
        return (ImageGridFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("recordImageListFragment");
    }

    @Test
    public void storedScreenshotShowsInItsTabAndInTheViewer() throws Exception {
        // Stored first, so the grid has exactly one screenshot to list when it loads.
        File png = new File(ImageLookActivityTest.storedShot("shot_1.png").imagePath);
        ImageGridFragment tab = openTab();
        // The adapter fills later, so the test polls until it has any item and only then asserts
        // the exact count.
        RecordFinishActivityTest.waitFor(() -> tab.adapter.getItemCount() > 0);
        assertEquals(1, tab.adapter.getItemCount());
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // the grid lays out its rows
        // Child 0 exists only after the layout pass above; before it the grid has no row views and
        // getChildAt would return null.
        com.obsavel.videoeditor.AppRunner.tap(tab.recyclerView.getChildAt(0));
        Intent next = shadowOf(tab.activity).getNextStartedActivity();
        assertEquals(ImageLookActivity.class.getName(), next.getComponent().getClassName());
        // Built from the recorded intent, so the viewer gets exactly the extras the grid's tap put
        // in it.
        ImageLookActivity viewer = Robolectric.buildActivity(ImageLookActivity.class, next).setup().get();
        assertEquals(1, viewer.imageAdapter.getCount());
        assertEquals(png.getPath(), viewer.currentImagePath);
        assertEquals(1, viewer.viewPager.getChildCount());
    }
}

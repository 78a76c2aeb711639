package app.editor.listeners;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ImageLookActivity;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;
import com.obsavel.videoeditor.windowmanager.ImageDetails;
import com.obsavel.videoeditor.windowmanager.ImageDetailsDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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

    /** Starts the launcher and opens the home it starts (short idles: the home animates every frame). */
    private Activity home() throws Exception {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true); // granted at an earlier start
        // The download library's provider (from its own manifest) takes the context at start.
        org.robolectric.Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
        org.robolectric.Robolectric.buildActivity(com.obsavel.videoeditor.activity.RecorderSplashActivity.class).setup();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            android.content.Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MainPagerActivity.class.getName())) {
                return org.robolectric.Robolectric.buildActivity(MainPagerActivity.class, next).setup().get();
            }
        }
        throw new AssertionError("no home");
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private File screenshot(String name) throws Exception {
        File png = new File(app.getExternalFilesDir("shots"), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageDetails row = new ImageDetails();
        row.imageName = name;
        row.imagePath = png.getPath();
        new ImageDetailsDatabase(app).insertImage(row);
        return png;
    }

    private ImageGridFragment openTab() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Activity home = home();
        home.findViewById(R.id.ll_activity_home_navigation_photo).performClick();
        ShadowLooper.idleMainLooper();
        return (ImageGridFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("recordImageListFragment");
    }

    @Test
    public void storedScreenshotShowsInItsTabAndInTheViewer() throws Exception {
        File png = screenshot("shot_1.png");
        ImageGridFragment tab = openTab();
        waitFor(() -> tab.adapter.getItemCount() > 0);
        assertEquals(1, tab.adapter.getItemCount());
        tab.recyclerView.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        tab.recyclerView.layout(0, 0, 1080, 1920);
        tab.recyclerView.getChildAt(0).performClick();
        Intent next = shadowOf(tab.activity).getNextStartedActivity();
        assertEquals(ImageLookActivity.class.getName(), next.getComponent().getClassName());
        ImageLookActivity viewer = Robolectric.buildActivity(ImageLookActivity.class, next).setup().get();
        assertEquals(1, viewer.imageAdapter.getCount());
        assertEquals(png.getPath(), viewer.currentImagePath);
        assertEquals(1, viewer.viewPager.getChildCount());
    }
}

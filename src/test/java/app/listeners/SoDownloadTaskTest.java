package app.listeners;

import com.obsavel.videoeditor.AppRunner;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Build;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.MainActivity;

import org.dradelor.videoeditor.database.ConfigServer;
import org.dradelor.videoeditor.server.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import stubs.engine.NativeLoadRunner;
import stubs.engine.ShadowMainActivity;

/**
 * On an x86 device the editor home asks to download its ffmpeg library, fetches it from the server and loads it
 * (the load of the stored file goes through the engine stand-in: nothing is loaded on this host).
 */
@RunWith(NativeLoadRunner.class)
@Config(shadows = ShadowMainActivity.class, instrumentedPackages = "app.listeners.SoDownloadTask")
public class SoDownloadTaskTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64"); // the device is an x86 one
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The system starts the manifest's providers first (here the Facebook SDK's init provider).
        com.facebook.FacebookSdk.setApplicationId("0");
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class,
                "com.milelia.screenrecorder.capture.FacebookInitProvider");
        // A device always has an ANDROID_ID; Robolectric's starts empty.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "3f2a9c1d7e6b5a40");
        backend = new BackendServer(data.getRoot());
        backend.start(0);
        System.setProperty(ConfigServer.SERVER_PROPERTY, backend.getBase());
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty(ConfigServer.SERVER_PROPERTY);
    }

    /** Opens the editor home, agrees to the download prompt and waits for the download to end. */
    private static MainActivity agreeToDownload() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the home's start-up runs 500 ms after it opens
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.download_so_tips), ((android.widget.TextView) prompt.findViewById(R.id.dialog_content_tip)).getText().toString());
        AppRunner.tap(prompt.findViewById(R.id.bt_dialog_ok));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress != prompt);
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return home;
    }

    /** The served library is a plain placeholder file of the test's own. */
    private File serveLibrary() throws Exception {
        File served = new File(data.getRoot(), "files/so/libffmpegx86.so");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), "placeholder ffmpeg library (x86)\n".getBytes("US-ASCII"));
        return served;
    }

    @Test
    public void theLibraryIsDownloadedStoredAndLoaded() throws Exception {
        File served = serveLibrary();
        MainActivity home = agreeToDownload();
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(home.getFilesDir(), "libffmpegx86.so").toPath()));
        assertTrue(home.getSharedPreferences("so_info", 0).getBoolean("is_download", false));
        assertEquals(home.getString(R.string.download_so_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLaterStartLoadsTheStoredLibraryWithoutAskingAgain() throws Exception {
        serveLibrary();
        agreeToDownload();
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aFailedDownloadSaysSoAndAsksAgain() throws Exception {
        MainActivity home = agreeToDownload();
        assertFalse(home.getSharedPreferences("so_info", 0).getBoolean("is_download", false));
        assertEquals(home.getString(R.string.download_fail_try_again), ShadowToast.getTextOfLatestToast());
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertEquals(home.getString(R.string.download_so_tips), ((android.widget.TextView) again.findViewById(R.id.dialog_content_tip)).getText().toString());
    }
}

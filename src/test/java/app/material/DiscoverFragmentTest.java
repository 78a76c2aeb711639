/*
 * Starts a backend on the stub data folder and points the app at it through the server system
 * property. It then launches the splash screen with the extras a push notification tap carries,
 * asking for the discover page. The launch is followed through the screens it starts until it
 * reaches the editor home. That home's main container must hold the Discover page. Its web view's
 * last URL must lie on this backend. The test then fetches that URL over HTTP to confirm it serves
 * an HTML page.
 */
package app.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.SplashActivity;

import org.dradelor.videoeditor.server.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.engine.ShadowMainActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A "discover" push opens the editor home on its Discover page, loaded from the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class DiscoverFragmentTest {
    @Test
    public void discoverPushLoadsTheBackendsDiscoverPage() throws Exception {
        BackendServer backend = new BackendServer(new File("stubs/server-data"));
        backend.start(0);
        // Set before the launch so the app's requests go to this backend and not elsewhere.
        System.setProperty("videoeditor.server", backend.getBase());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // A fixed, non-empty id for the emulated device, set before any screen starts.
            android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "0b5d2f7e91c4a368");
            // Both the newer media permissions and the older storage ones are granted, so the app
            // holds whichever it checks at the emulated SDK level.
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The notification tap of a push: its data come as the launch intent's extras.
            Intent push = new Intent(app, SplashActivity.class).putExtra("google.sent_time", 1765760000000L)
                    .putExtra("mainType", "discover");
            Activity home = AppRunner.launchAndFollow(SplashActivity.class, push, 4);
            assertEquals(MainActivity.class, home.getClass());
            DiscoverFragment discover = (DiscoverFragment) ((MainActivity) home).getSupportFragmentManager().findFragmentById(R.id.main_layout);
            String url = shadowOf(discover.webView).getLastLoadedUrl();
            // The URL itself is the failure message, so a mismatch shows what the page actually
            // loaded.
            assertTrue(url, url.startsWith(backend.getBase()) && url.contains("/content/discover.html"));
            HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = page.getInputStream()) {
                // getInputStream already throws on an error status, so reaching this line means
                // the request succeeded; the check pins the code to exactly 200.
                assertEquals(200, page.getResponseCode());
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<html"));
            }
        } finally {
            // In finally, so a failed assertion neither leaves the server running nor leaves the
            // next test pointed at it.
            backend.stop();
            System.clearProperty("videoeditor.server");
        }
    }
}

/*
 * Sends system broadcasts to the app's receivers and checks what follows: the business-time alarm
 * turning today's photos into a notification, screen-off while charging opening the charging
 * screen, and storage removal being stored in a preference. Photos are real JPEG files in
 * DCIM/Camera, listed through DevicePhotos, a content provider registered under the media
 * authority. localHour moves the default time zone so the scan sees the hour it needs. The
 * charging test serves two configs from a BackendServer over a temporary folder and waits until
 * the app stores them. Only then does it walk through settings, boot, battery and screen-off, in
 * that order.
 */
package com.obsavel.videoeditor.receiver;

import com.obsavel.videoeditor.AppRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.FileScanNotificationOpenActivity;
import com.obsavel.videoeditor.activity.PowerContScreenStatusAdActivity;
import com.obsavel.videoeditor.activity.SettingActivity;
import com.obsavel.videoeditor.ads.AdPowerControl;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.service.BadgesService;
import com.obsavel.videoeditor.tool.AppPrefs;

import org.dradelor.videoeditor.database.ConfigServer;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.server.BackendServer;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/** The system's broadcasts reach the app's receivers: the evening photo scan, the charging screen, storage removal. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundReceiversTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    /**
     * Captured when each test's instance is built, before localHour can change it, so tearDown can
     * put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** The device's media store: the photos the test put in DCIM. */
    public static class DevicePhotos extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates sees the files takePhotos wrote;
         * takePhotos clears it before each batch.
         */
        static final List<File> photos = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "bucket_display_name", "bucket_id", "date_modified", "duration"});
            // date_modified is in seconds, and row i is 15 s older than row i - 1, so with 10
            // photos the oldest is 135 s old.
            long now = System.currentTimeMillis() / 1000;
            // Only URIs whose path contains images get rows, so a video query returns an empty
            // cursor; rows are numbered from 1 and share bucket id 7.
            for (int i = 0; uri.getPath().contains("images") && i < photos.size(); i++) {
                c.addRow(new Object[]{i + 1, photos.get(i).getPath(), "Camera", 7, now - 15L * i, 0});
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        System.clearProperty(ConfigServer.SERVER_PROPERTY);
    }

    /** Puts the device in a time zone where it is now the given hour. */
    private static void localHour(int hour) {
        // The offset is the local hour minus the UTC hour, wrapped into 0..23; for example 21
        // wanted at 03 UTC gives (18 % 24 + 24) % 24 = 18, and at 23 UTC gives (-2 % 24 + 24) % 24
        // = 22.
        int offset = ((hour - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24 + 24) % 24;
        // Offsets above 12 become negative so the zone stays within -11..+12 hours: 18 becomes
        // UTC-6, and 22 becomes UTC-2, which is 21:00 when UTC is 23:00.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 12 ? offset - 24 : offset)));
    }

    /** Takes n photos (real JPEGs) into the device's DCIM/Camera folder, 15 s apart. */
    private static void takePhotos(int n) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        DevicePhotos.photos.clear();
        for (int i = 0; i < n; i++) {
            File photo = new File(dir, "IMG_" + System.nanoTime() + ".jpg");
            // Each listed path points to a readable 64x48 JPEG on disk, not just a row in the
            // cursor.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            DevicePhotos.photos.add(photo);
        }
        // The provider is registered after the list is filled, under media, the authority
        // MediaStore URIs use.
        Robolectric.setupContentProvider(DevicePhotos.class, "media");
    }

    /** The alarm fires the business task receiver; returns the photo-moments notification once posted. */
    private static Notification fireEveningAlarm(Application app) throws InterruptedException {
        // An explicit intent reaches BusinessTimeTaskReceiver just as the alarm would.
        app.sendBroadcast(new Intent(app, BusinessTimeTaskReceiver.class));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 100 times, idling the main looper and sleeping 50 ms, so the scan's
        // background work gets about 5 s; the negative tests therefore wait the full time before
        // null comes back.
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(1002) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return shadowOf(nm).getNotification(1002);
    }

    @Test
    public void eveningAlarmTurnsTodaysPhotosIntoAMomentNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        localHour(21);
        AppPrefs.setFirstRunAppLoginDate(app, "2020-01-01");
        takePhotos(10);
        Notification shown = fireEveningAlarm(app);
        assertNotNull(shown);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(FileScanNotificationOpenActivity.class.getName(), open.getComponent().getClassName());
        MediaDatabase moment = (MediaDatabase) open.getSerializableExtra("momentImages");
        // All ten photos taken must end up as images in the moment passed to the open screen.
        assertEquals(10, moment.getClipsSize("image"));
        Intent dismissed = shadowOf(shown.deleteIntent).getSavedIntent();
        // Dismissing the notification goes to LocalPushDeleteReceiver, not to the open screen.
        assertEquals(LocalPushDeleteReceiver.class.getName(), dismissed.getComponent().getClassName());
    }

    @Test
    public void noScanBefore8pmNorWithTooFewPhotosNorTwiceADay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.setFirstRunAppLoginDate(app, "2020-01-01");
        takePhotos(10);
        localHour(10);
        // The three alarms must stay in this order: the 10:00 one is refused by the hour, the
        // 9-photo one by the count, and the last depends on the one before it.
        assertNull(fireEveningAlarm(app));
        localHour(21);
        takePhotos(9);
        assertNull(fireEveningAlarm(app));
        takePhotos(10); // enough now, but today's scan has run
        assertNull(fireEveningAlarm(app));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = stubs.engine.ShadowWallpaperManagerSdk35.class)
    public void screenOffWhileChargingOpensTheChargingScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Files under the temporary folder are served at these API paths; the first carries
        // charglock_country_status 1, which the app is expected to copy into user_info.
        File config = new File(data.getRoot(), "api/shuffleClient/getShuffleInfo.json");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), "{\"charglock_country_status\":1}".getBytes());
        File locker = new File(data.getRoot(), "api/locker/video.json");
        locker.getParentFile().mkdirs();
        Files.write(locker.toPath(), "{\"unlock_interval_day\":3,\"videolist\":[]}".getBytes());
        BackendServer backend = new BackendServer(data.getRoot());
        backend.start(0);
        // The property points the fetches below at this server; tearDown clears it.
        System.setProperty(ConfigServer.SERVER_PROPERTY, backend.getBase());
        try {
            // The app's start fetches the ad config and the charging-screen content.
            AdTrafficControl.getInstace().getShuffleAdType(app, new Handler(Looper.getMainLooper()));
            AdPowerControl.getInstace().getRequestData(app);
            // Waits up to 60 rounds of 50 ms, about 3 s, and stops early once both server values
            // have reached user_info.
            for (int i = 0; i < 60 && (app.getSharedPreferences("user_info", 0).getInt("charglock_country_status", 0) == 0
                    || app.getSharedPreferences("user_info", 0).getString("MaterialProUnlockReques", "").isEmpty()); i++) {
                Thread.sleep(50);
            }
        } finally {
            // Stopping in finally keeps a failed or slow fetch from leaving the server running.
            backend.stop();
        }
        assertTrue(app.getSharedPreferences("user_info", 0).getInt("charglock_country_status", 0) == 1);
        assertTrue(app.getSharedPreferences("user_info", 0).getString("MaterialProUnlockReques", "").contains("unlock_interval_day"));
        // The user turns the charging screen on in the editor settings.
        android.content.pm.ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = new android.os.Bundle();
        info.metaData.putString("UMENG_CHANNEL", "GOOGLEPLAY");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.rl_setting_power_hardware_acceleration).getVisibility());
        AppRunner.tap(settings.findViewById(R.id.bt_setting_power_hardware_acceleration));
        // After boot the badge service listens to the screen; the phone is charging at 57 % when the screen goes off.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // Boot makes the app start a service; its recorded intent is taken from the queue and used
        // to create and start BadgesService, since Robolectric records started services without
        // running them.
        Robolectric.buildService(BadgesService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING).putExtra(BatteryManager.EXTRA_LEVEL, 57);
        // The sticky battery state is sent before screen-off so the receiver can read the 57 %
        // level, which it passes on as the current extra.
        app.sendStickyBroadcast(battery);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent charging = shadowOf(app).getNextStartedActivity();
        assertEquals(PowerContScreenStatusAdActivity.class.getName(), charging.getComponent().getClassName());
        assertEquals(57, charging.getIntExtra("current", -1));
        PowerContScreenStatusAdActivity screen = Robolectric.buildActivity(PowerContScreenStatusAdActivity.class, charging).setup().get();
        // Android hands the sticky battery state to a new receiver; Robolectric only returns it, so it is sent again.
        app.sendStickyBroadcast(battery);
        ShadowLooper.idleMainLooper();
        // The level of 57 is shown on the charging screen as 57%.
        assertEquals("57%", ((TextView) screen.findViewById(R.id.tv_pcsse_battery)).getText().toString());
    }

    @Test
    public void removingTheCardThatHoldsRecordingsIsRemembered() {
        Application app = RuntimeEnvironment.getApplication();
        // The save path is on the removable volume 1A2B-3C4D, the same volume the broadcast names.
        AppPrefs.setSavePath(app, "/storage/1A2B-3C4D/Movies");
        // Robolectric files manifest receivers under their actions alone, so the host's broadcast (which
        // carries the volume's file: URI) is addressed to the receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BAD_REMOVAL, Uri.parse("file:///storage/1A2B-3C4D")).setClass(app, StorageMountReceiver.class));
        ShadowLooper.idleMainLooper();
        // The receiver stores the action that took away the recording location.
        assertEquals(Intent.ACTION_MEDIA_BAD_REMOVAL, AppPrefs.getPrefString(app, "RECORDING_LOC_DROPPED"));
    }

    @Test
    public void unmountingAnotherVolumeIsIgnoredWhenRecordingsAreOnTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // Recordings are on primary external storage, so unmounting 1A2B-3C4D does not concern
        // them.
        AppPrefs.setSavePath(app, Environment.getExternalStorageDirectory().getPath() + "/Movies");
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///storage/1A2B-3C4D")).setClass(app, StorageMountReceiver.class));
        ShadowLooper.idleMainLooper();
        // assertFalse rather than assertNull, so any stored value other than the unmount action
        // still passes.
        assertFalse(Intent.ACTION_MEDIA_UNMOUNTED.equals(AppPrefs.getPrefString(app, "RECORDING_LOC_DROPPED")));
    }
}

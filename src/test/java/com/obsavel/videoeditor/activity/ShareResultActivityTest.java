/*
 * Drives the screen shown after an export and checks what each tap or back press starts. The
 * screen gets the extras an ended export passes, plus a small MP4 written fresh before each test.
 * exportedFile builds that file from box and ints, which nest MP4 boxes in memory. open builds and
 * shows the screen and hands back its first list row, and nextStarted takes the next recorded
 * start. The YouTube test also installs DeviceMediaStore as the media provider so the path the
 * screen inserts can be read back.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.engine.MediaFacts;

/** The screen an export ends on: its share targets send the exported file, its home and back rows leave it. */
@RunWith(RobolectricTestRunner.class)
public class ShareResultActivityTest {
    /**
     * Path of the MP4 that exportedFile writes before each test, and that every test expects the
     * screen to send or show.
     */
    private File out;

    @Before
    public void exportedFile() throws Exception {
        // On a device the app's fixed /storage/emulated/0 paths are the external storage the FileProvider shares.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get("/storage/emulated/0"));
        AppRunner.startProviders();
        // System.nanoTime gives each test's file its own name, so a file left behind by an earlier
        // test is never the one checked.
        out = new File(app.audio.FileManager.getOutputDirPath(), "export-" + System.nanoTime() + ".mp4");
        // The output directory may not exist yet under the fresh storage root; mkdirs just returns
        // false when it already does.
        out.getParentFile().mkdirs();
        // A small real MP4: one 640x360 picture track of 3 s.
        try (FileOutputStream f = new FileOutputStream(out)) {
            // ftyp box: the four-letter brand, ints(0) as four zero bytes and the brand again make
            // a 12-byte payload, so 8 + 12 = 20 bytes in all.
            f.write(box("ftyp", "isom".getBytes(), ints(0), "isom".getBytes()));
            // 640 zero bytes of media data, which box wraps into a 648-byte box.
            f.write(box("mdat", new byte[640]));
            // box works out each size from children it has already built, so the nesting is
            // written innermost first: stsz inside stbl inside minf inside mdia, beside tkhd in
            // trak in moov.
            f.write(box("moov", box("trak", box("tkhd", ints(3, 0, 0, 1, 0, 3000, 0, 0, 0, 0, 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000, 640 << 16, 360 << 16)),
                    box("mdia", box("mdhd", ints(0, 0, 0, 1000, 3000, 0)), box("minf", box("stbl", box("stsz", ints(0, 64, 10))))))));
        }
        // This runs only after the try block has closed the stream, so the whole file is on disk
        // when its path is registered with MediaFacts.
        MediaFacts.register(out.getPath());
    }

    /**
     * Each value becomes four big-endian bytes, as DataOutputStream.writeInt writes them; ints(0,
     * 64, 10) gives 12 bytes.
     */
    private static byte[] ints(int... values) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int v : values) {
            // A fresh DataOutputStream per value still writes straight into b, so nothing is lost
            // by neither keeping nor flushing it.
            new DataOutputStream(b).writeInt(v);
        }
        return b.toByteArray();
    }

    /**
     * Builds one box: a four-byte size that counts the eight header bytes, then the type, then the
     * parts in order; box("stsz", ints(0, 64, 10)) is 8 + 12 = 20 bytes.
     */
    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            b.write(part);
        }
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        // The size assumes the type encodes to exactly four bytes, so type must be four
        // single-byte characters or every enclosing size is off.
        whole.write(ints(8 + b.size()));
        whole.write(type.getBytes());
        b.writeTo(whole);
        return whole.toByteArray();
    }

    /** Opens the screen with the extras FullScreenExportActivity passes when an export ends; returns row 0 of its list. */
    private View open(ShareResultActivity[] shown) {
        // path points at the file exportedFile wrote, and glViewWidth and glViewHeight match its
        // 640x360 picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareResultActivity.class)
                .putExtra("shareChannel", 0).putExtra("export2share", true).putExtra("path", out.getPath())
                .putExtra("trimOrCompress", false).putExtra("exporttype", 0).putExtra("editorType", "editor_video")
                .putExtra("glViewWidth", 640).putExtra("glViewHeight", 360).putExtra("exportvideoquality", 1);
        // The one-slot array hands the activity back to the caller, since the return value is
        // taken by the row.
        shown[0] = Robolectric.buildActivity(ShareResultActivity.class, intent).setup().visible().get();
        // Runs the work the screen posted while starting, so its list rows exist before they are
        // read.
        ShadowLooper.idleMainLooper();
        ListView list = shown[0].superListView.getList();
        assertTrue("row 0 built", list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns from the recorded queue, so each
        // call sees the next start, or null when none was made.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void youTubeTargetRegistersTheVideoAndSendsItToYouTube() {
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.google.android.youtube";
        target.activityInfo.name = "com.google.android.youtube.UploadIntentHandlingActivity";
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = "com.google.android.youtube";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), target);
        ShareResultActivity[] a = new ShareResultActivity[1];
        DeviceMediaStore media = new DeviceMediaStore();
        // Replaces the media store provider with DeviceMediaStore, whose insert keeps the values
        // the screen passes in.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, media);
        AppRunner.tap(open(a).findViewById(R.id.to_youtube));
        // The screen passed the exported file's own path as _data when it inserted the video.
        assertEquals(out.getPath(), media.inserted.getAsString("_data"));
        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.google.android.youtube", sent.getComponent().getPackageName());
        assertEquals("video/*", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the tail of the URI path is checked, so any authority that keeps the file name
        // passes.
        assertTrue(String.valueOf(stream), stream.getPath().endsWith(out.getName()));
    }

    @Test
    public void withoutYouTubeTheTapOnlyOffersTheStore() {
        ShareResultActivity[] a = new ShareResultActivity[1];
        AppRunner.tap(open(a).findViewById(R.id.to_youtube));
        assertNull(nextStarted());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareRowOpensTheSheetWhoseSmsTargetSendsTheFile() {
        ShareResultActivity[] a = new ShareResultActivity[1];
        View row = open(a);
        View share = row.findViewById(R.id.ll_success_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        AppRunner.tap(share);
        // The latest dialog is the share sheet the row tap opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        AppRunner.tap(sheet.findViewById(R.id.to_SMS));
        assertTrue(!sheet.isShowing());
        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(String.valueOf(stream), stream.getPath().endsWith(out.getName()));
        // The read grant lets the receiving app open the content the stream URI points to.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void homeRowOpensTheMainScreenAndClosesTheTask() {
        ShareResultActivity[] a = new ShareResultActivity[1];
        AppRunner.tap(open(a).findViewById(R.id.rl_galleryvault_hide_video));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // isFinishing turns true once finish has been called, before any destroy runs.
        assertTrue(a[0].isFinishing());
    }

    @Test
    public void backGoesToTheMainPagerMarkedAsComingFromAnExport() {
        ShareResultActivity[] a = new ShareResultActivity[1];
        open(a);
        // Back is pressed on the activity itself, not through a view.
        a[0].onBackPressed();
        Intent next = nextStarted();
        assertEquals(MainPagerActivity.class.getName(), next.getComponent().getClassName());
        // The extra's key and its value are both the string shareExport.
        assertEquals("shareExport", next.getStringExtra("shareExport"));
        assertTrue(a[0].isFinishing());
    }

    /** The device's media store, which takes a file's path on insert (Robolectric's fake refuses _data). */
    static class DeviceMediaStore extends android.content.ContentProvider {
        /**
         * Values from the last insert call; null until the screen inserts.
         */
        android.content.ContentValues inserted;

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            // Keeps the values and answers with id 1 appended to the given URI, the shape of the
            // URI a store returns for a new row.
            inserted = values;
            return android.content.ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public boolean onCreate() {
            // Reports the provider as loaded; it has no state to set up.
            return true;
        }

        @Override
        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The tests only insert, so query, getType, delete and update answer with no cursor,
            // no type and zero rows.
            return null;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri u, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}

/*
 * Drives the custom watermark screen end to end under Robolectric. openAsVip owns a subscription
 * through StandInPlayStore, restores it from the home screen's settings tab and opens
 * CustomWatermarkActivity with its custom switch on. The image tests answer the gallery pick with
 * a uri that the Gallery provider resolves to a freshly written PNG. They pass through
 * EditImageWatermarkActivity with follow and giveBack, then use waitFor until the adapter's static
 * item list grows by one before reading WatermarkDao. follow leaves its intent in the static
 * started field, which giveBack needs next.
 */
package com.obsavel.cstwtmk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StandInPlayStore;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.milelia.screenrecorder.capture.R;
import com.dravelor.recorder.editor.RecorderSettingsTest;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.state.ActivityUtil;

/** Custom watermarks: a VIP user adds an image watermark; it is stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class CustomWatermarkImageTest {
    /** The gallery's media provider: answers a picked image's uri with the file behind it. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by each test before the provider is registered; query hands it back as the DATA
         * column, so the app reads a real file path from the picked uri.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * Uri, projection, selection and order are ignored: every query yields one row holding
         * only the DATA column with path, whatever was asked.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() {
        // Clears the owned subscription so it cannot carry into the next test's purchase state.
        StandInPlayStore.reset();
        // openAsVip treats a non-null items as the sign that the list has loaded, so a list left
        // from the last test would end that wait at once.
        CustomWatermarkActivity.WatermarkAdapter.items = null;
    }

    /** Buys through the store stand-in, restores on the settings tab, opens the custom watermark row. */
    static CustomWatermarkActivity openAsVip() {
        // Owned before the home screen is built, so the restore tap on the settings tab finds it.
        StandInPlayStore.own("mobirecorder.year.3", "subs");
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        Activity home = RecorderSettingsTest.skipGuide(Robolectric.buildActivity(MainPagerActivity.class).setup().get());
        AppRunner.tap(home.findViewById(R.id.ll_activity_home_navigation_settings));
        AppRunner.tap(home.findViewById(R.id.ll_video_terms_restore));
        // A failed restore fails here, before the watermark row is tapped.
        assertTrue(ActivityUtil.isVip(home));
        AppRunner.tap(home.findViewById(R.id.customWatermarksRL));
        Intent open = shadowOf(home).getNextStartedActivity();
        CustomWatermarkActivity cw = Robolectric.buildActivity(CustomWatermarkActivity.class, open).setup().get();
        // Tapped only when off, since tapping an on switch would turn it off and the list would
        // not load.
        if (!cw.mCustomSwitch.isChecked()) AppRunner.tap(cw.mCustomSwitch);
        waitFor(() -> CustomWatermarkActivity.WatermarkAdapter.items != null);
        return cw;
    }

    /** Lets the app's io thread work and runs what it hands to the main thread, in short steps. */
    static void waitFor(BooleanSupplier done) {
        // Each step sleeps 20 ms so the background thread can run, then idles 16 ms of main-looper
        // time to run what it posted; 300 steps bound the wait to about 6 s of sleep. The
        // condition is checked before each step, so one that already holds returns at once.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Checked again so a timeout fails the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** The intent of the last screen started by follow, handed back with its result. */
    static Intent started;

    /** Starts the screen the activity asked for. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS); // the click's debounce ends
        ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), req.intent.getComponent().getClassName());
        // Kept for giveBack: receiveResult looks up the request code by this very intent.
        started = req.intent;
        return Robolectric.buildActivity(cls, req.intent).setup().get();
    }

    /** Checks the screen finished with OK and hands its result back to the one that started it. */
    static void giveBack(Activity from, Intent req, Activity done) {
        assertTrue(done.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        // Hands the finished screen's own code and data back, so the caller's result handling sees
        // what that screen set.
        shadowOf(from).receiveResult(req, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /**
     * count is the row number counted from one, so the child at count - 1 is read; with before = 3
     * the new row is child 3, the fourth. RecyclerView children are the attached rows, so this
     * holds only while no row above is scrolled off.
     */
    static String rowText(CustomWatermarkActivity cw, int count) {
        RecyclerView rv = cw.mWaterMarkRCV;
        return ((TextView) rv.getChildAt(count - 1).findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void imageWatermarkIsSavedAndListed() throws Exception {
        CustomWatermarkActivity cw = openAsVip();
        // Counted before adding, so the test works whatever watermarks are already stored.
        int before = WatermarkDao.loadAll(cw).size();
        // nanoTime keeps the file apart from ones left by earlier runs, and its name is the row
        // text expected at the end.
        File png = new File(cw.getCacheDir(), "wm-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = png.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        AppRunner.tap(cw.mAddImageBtn);
        ShadowActivity.IntentForResult pick = shadowOf(cw).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(cw).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        EditImageWatermarkActivity edit = follow(cw, EditImageWatermarkActivity.class);
        AppRunner.tap(edit.findViewById(R.id.okBtn));
        giveBack(cw, started, edit);
        waitFor(() -> CustomWatermarkActivity.WatermarkAdapter.items.size() == before + 1);

        List<CustomWatermarkActivity.WatermarkItem> stored = WatermarkDao.loadAll(cw);
        // The newest watermark is expected at the end of the stored list.
        CustomWatermarkActivity.ImageWatermarkItem last = (CustomWatermarkActivity.ImageWatermarkItem) stored.get(stored.size() - 1);
        assertEquals(png.getPath(), last.filePath);
        // A positive widthRatio shows the 200 by 100 image was read and sized.
        assertTrue(last.widthRatio > 0);
        assertEquals(png.getName(), rowText(cw, before + 1));
    }

    /**
     * The user replaces the picture on the edit screen with a uri whose authority has no provider
     * in the test, so no file path can be read from it; the saved item must still point at the
     * first PNG.
     */
    @Test
    public void imageFromAnAppWithoutAFileKeepsTheWatermarksImage() throws Exception {
        CustomWatermarkActivity cw = openAsVip();
        int before = WatermarkDao.loadAll(cw).size();
        File png = new File(cw.getCacheDir(), "wm-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = png.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        AppRunner.tap(cw.mAddImageBtn);
        ShadowActivity.IntentForResult pick = shadowOf(cw).getNextStartedActivityForResult();
        shadowOf(cw).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        EditImageWatermarkActivity edit = follow(cw, EditImageWatermarkActivity.class);
        // The user picks another image, from an app that shares it without a file.
        AppRunner.tap(edit.mTextContentTv);
        // The edit screen starts its own pick, so the request is taken from edit, not from cw.
        ShadowActivity.IntentForResult change = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(change.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.cloud/images/8")));
        AppRunner.tap(edit.findViewById(R.id.okBtn));
        giveBack(cw, started, edit);
        waitFor(() -> CustomWatermarkActivity.WatermarkAdapter.items.size() == before + 1);

        List<CustomWatermarkActivity.WatermarkItem> stored = WatermarkDao.loadAll(cw);
        // The path is still the first PNG's, not empty and not derived from the second uri.
        assertEquals(png.getPath(), ((CustomWatermarkActivity.ImageWatermarkItem) stored.get(stored.size() - 1)).filePath);
    }
}

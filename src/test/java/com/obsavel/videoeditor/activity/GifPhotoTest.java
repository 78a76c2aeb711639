package com.obsavel.videoeditor.activity;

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

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.engine.ShadowMainActivity;

/** The GIF menu's "from photos": the chosen photos go through the text tool to a GIF file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is decoded for its size
public class GifPhotoTest {
    @Rule
    public final org.junit.rules.TestRule device = ExportTest.device();

    /** The device's media store, listing one photo. */
    public static class DevicePhotos extends ContentProvider {
        /**
         * The file the provider reports. It is static because Robolectric creates the provider
         * itself, and it must be set before the first query.
         */
        static File photo;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "bucket_display_name", "_display_name",
                    "date_added", "date_modified", "width", "height", "_size", "orientation", "mime_type"});
            // Only image queries get the row; any other URI, such as a video query, gets the same
            // columns with no rows.
            if (uri.getPath().contains("images")) {
                // The date columns are in seconds, hence lastModified divided by 1000; width and
                // height match the 320 by 240 bitmap the test writes.
                c.addRow(new Object[]{1, photo.getPath(), photo.getParentFile().getName(), photo.getName(),
                        photo.lastModified() / 1000, photo.lastModified() / 1000, 320, 240, photo.length(), 0, "image/png"});
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void gifFromPhotosWritesTheGif() throws Exception {
        EditorChooseTest.deviceVideo("Camera", "walk.mp4"); // media permissions granted, the store's provider set up
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera/cat.png");
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        // FileOutputStream creates no folders, so DCIM/Camera under the app's external files
        // folder must already exist here.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DevicePhotos.photo = photo;
        // Registered under the media authority only after the photo field is set, so the media
        // store queries the app makes reach this provider and find the file.
        Robolectric.setupContentProvider(DevicePhotos.class, "media");
        VideoToolsTest.clip("room.mp4", 320, 240, 4000, 100); // a mounted card with free space
        com.facebook.FacebookSdk.setApplicationId("0");
        // The GIF menu of the editor home's banner: the user picks "from photos".
        AppRunner.tap(GifToolTest.gifMenuFromHomeBanner().viewButton);
        // getNextStartedActivity removes the intent it returns, so a later call sees only later
        // starts.
        Intent toChooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("gif_photo", toChooser.getStringExtra("editortype"));
        EditorChooseActivityTab chooser = Robolectric.buildActivity(EditorChooseActivityTab.class, toChooser).setup().get();
        EditorChooseTest.chooseFirstFile(chooser);
        AppRunner.tap(chooser.nextButton);
        Intent toText = EditorChooseTest.waitForStart(chooser);
        assertEquals(ConfigTextActivity.class.getName(), toText.getComponent().getClassName());
        assertEquals("gif_photo_activity", toText.getStringExtra("editor_type"));
        // Window focus is given as a shown screen would get it, so the screen's focus-driven setup
        // runs before its preview surfaces are created.
        ConfigTextActivity text = Robolectric.buildActivity(ConfigTextActivity.class, toText).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AppRunner.createSurfaces(text); // its preview, put in place
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRunner.tapMenu(text, R.id.action_next_tick);
        ShadowLooper.idleMainLooper();
        // The resolution dialog: the user picks the first size.
        AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rb_0));
        Activity shown = text;
        // Screens after the text tool follow one another. Each new one gets its surfaces so its
        // work can go on, until the share result screen shows.
        while (!(shown instanceof ShareResultActivity)) {
            shown = VideoToolsTest.waitForNextScreen();
            AppRunner.createSurfaces(shown);
        }
        String out = shown.getIntent().getStringExtra("path");
        assertTrue(out, out.endsWith(".gif") && new File(out).length() > 0);
    }
}

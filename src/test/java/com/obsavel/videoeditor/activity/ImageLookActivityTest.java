/*
 * Tests the screenshot viewer on real PNG files. storedShot writes a PNG and inserts its row, shot
 * also keeps the row in shots, and viewer opens ImageLookActivity with that list and a page index,
 * as the grid would. Share, edit and delete are driven from the action bar and checked through the
 * started intents, the file system and the screenshot table.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.windowmanager.ImageDetails;
import com.obsavel.videoeditor.windowmanager.ImageDetailsDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The screenshot viewer: share, edit and delete act on the page shown. */
@RunWith(RobolectricTestRunner.class)
public class ImageLookActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rows in the order the test created them; a viewer position indexes into this list.
     */
    private final ArrayList<ImageDetails> shots = new ArrayList<>();

    private File shot(String name) throws Exception {
        ImageDetails row = storedShot(name);
        shots.add(row);
        return new File(row.imagePath);
    }

    /** A real PNG screenshot and its row in the screenshot table. */
    public static ImageDetails storedShot(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File png = new File(app.getExternalFilesDir("shots"), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageDetails row = new ImageDetails();
        row.imageName = name;
        row.imagePath = png.getPath();
        new ImageDetailsDatabase(app).insertImage(row);
        return row;
    }

    /** Opens the viewer with the extras the screenshot grid sends for a tap on one of them. */
    private ImageLookActivity viewer(int position) {
        Intent intent = new Intent(app, ImageLookActivity.class).putExtra("imageDetailsBeanList", shots).putExtra("position", position);
        return Robolectric.buildActivity(ImageLookActivity.class, intent).setup().get();
    }

    private boolean hasRow(File png) {
        // Reads every row on each call and matches by path, so any row with that path counts as
        // present.
        return new ImageDetailsDatabase(app).queryAllImages().stream().anyMatch(r -> png.getPath().equals(r.imagePath));
    }

    @Test
    public void shareSendsThePageTheUserSwipedTo() throws Exception {
        shot("look_a.png");
        File b = shot("look_b.png");
        ImageLookActivity look = viewer(0);
        // The viewer opens on page 0; moving to page 1 checks that share follows the page shown,
        // not the starting position.
        look.viewPager.setCurrentItem(1);
        AppRunner.tapMenu(look, R.id.action_video_share);
        // The started activity carries the send intent in EXTRA_INTENT, as a chooser does, so the
        // stream and type are read from that inner intent.
        Intent send = shadowOf(look).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("image/*", send.getType());
        assertTrue(stream.getPath().endsWith(b.getName()));
    }

    @Test
    public void editOpensTheEditorWithTheScreenshotAsAPhotoClip() throws Exception {
        File a = shot("look_edit.png");
        ImageLookActivity look = viewer(0);
        AppRunner.tapMenu(look, R.id.action_video_edit);
        Intent editor = shadowOf(look).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("image", editor.getStringExtra("load_type"));
        MediaDatabase project = (MediaDatabase) editor.getSerializableExtra("serializableImgData");
        assertEquals(a.getPath(), project.getClipArray().get(0).path);
    }

    @Test
    public void deleteRemovesFileAndRowEvenWhenTheFileIsAlreadyGone() throws Exception {
        File a = shot("look_del.png");
        File gone = shot("look_gone.png");
        // The second file is removed before its viewer opens, so its delete meets a row whose file
        // is already gone.
        assertTrue(gone.delete());
        for (int i = 0; i < 2; i++) {
            File png = i == 0 ? a : gone;
            // Deletion never changes shots, so position 1 still points at the missing file on the
            // second pass.
            ImageLookActivity look = viewer(i);
            AppRunner.tapMenu(look, R.id.action_video_delete);
            AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok));
            // Each pass needs both the file and the row gone and the viewer closing.
            assertFalse(png.exists() || hasRow(png));
            assertTrue(look.isFinishing());
        }
    }
}

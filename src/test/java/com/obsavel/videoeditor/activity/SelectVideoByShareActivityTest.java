/*
 * Sends a video/mp4 ACTION_SEND to SelectVideoByShareActivity after placing a file in the app's
 * output video folder on shared storage. The test finds that file's row in the list, taps it, and
 * expects the activity to finish with RESULT_OK and a data URI ending in the file's name. The file
 * is deleted in finally, so a failed run doesn't leave it behind.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obsavel.videoeditor.AppRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** A share sent to the app's "select video" entry answers with one of the videos the app made. */
@RunWith(RobolectricTestRunner.class)
public class SelectVideoByShareActivityTest {

    @Test
    public void shareEntryAnswersWithTheTappedExportedVideo() throws Exception {
        // The device's shared storage, where the app keeps its videos.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/storage/emulated/0"));
        // getOutputVideoDir resolves against the external storage set above; mkdirs creates the
        // folder when it is new.
        File dir = new File(app.audio.FileManager.getOutputVideoDir(1));
        dir.mkdirs();
        // nanoTime keeps the name unique, so leftovers from other runs can't match.
        File made = new File(dir, "pick" + System.nanoTime() + ".mp4");
        Files.write(made.toPath(), new byte[2048]);
        try {
            Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4")
                    .setClass(RuntimeEnvironment.getApplication(), SelectVideoByShareActivity.class);
            SelectVideoByShareActivity select = Robolectric.buildActivity(SelectVideoByShareActivity.class, send).setup().get();
            ListView list = select.listView;
            int row = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Keeps the last adapter position whose item text contains the name; -1 means none
                // did.
                row = String.valueOf(list.getAdapter().getItem(i)).contains(made.getName()) ? i : row;
            }
            assertTrue("not listed", row >= 0);
            list.setSelection(row);
            // setSelection scrolls the row into view. A ListView's children are only its visible
            // rows, so the child index is the position minus the first visible one: row 12 with
            // row 10 first visible is child 2.
            AppRunner.tap(list.getChildAt(row - list.getFirstVisiblePosition()));
            assertTrue(select.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
            assertTrue(shadowOf(select).getResultIntent().getData().toString().endsWith(made.getName()));
        } finally {
            made.delete();
        }
    }
}

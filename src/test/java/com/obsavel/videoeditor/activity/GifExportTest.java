/*
 * Checks that choosing the GIF mode when exporting an edited project ends on the share result
 * screen with a non-empty .gif file. It also checks that the export task carried no watermark
 * stickers. The device rule and the export steps come from ExportTest.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.milelia.screenrecorder.capture.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.audio.FileManager;

/** The GIF mode of the share screen turns an edited project into a GIF for a paid user. */
@RunWith(RobolectricTestRunner.class)
public class GifExportTest {
    @Rule
    public final org.junit.rules.TestRule device = ExportTest.device();

    @Test
    public void gifModeOfTheEditedProjectWritesAGifForAPaidUser() throws Exception {
        ShareResultActivity result = ExportTest.exportFromEditor(R.id.ll_gif_mode, 3000);
        String out = result.getIntent().getStringExtra("path");
        // The path is the failure message, so a wrong or empty output names the file.
        assertTrue(out, out.endsWith(".gif") && new File(out).length() > 0);
        assertEquals("a paid export has no watermark", 0, ExportTest.exportScreen.exportTask.timelineData.waterMarkStickerList.size());
    }
}

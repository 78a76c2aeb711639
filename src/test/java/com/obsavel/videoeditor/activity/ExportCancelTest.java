/*
 * Starts an export in fast mode, cancels it with back and confirms the dialog. It then checks that
 * the editor is shown again and that the output directory holds the same file names as before. The
 * device rule gives each test a fresh process and backend and stops the server afterwards.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.audio.FileManager;

/** A running export that the user cancels leaves no output and goes back to the editor. */
@RunWith(RobolectricTestRunner.class)
public class ExportCancelTest {
    @Rule
    public final org.junit.rules.TestRule device = ExportTest.device();

    @Test
    public void cancelledExportLeavesNoFileAndReturnsToTheEditor() throws Exception {
        File outDir = new File(FileManager.getOutputDirPath());
        java.util.Set<String> before = files(outDir);
        // The first clip is 20 s long, against 3 s in the other export tests, so the export is
        // still running when back is pressed.
        Activity export = ExportTest.openShareAndTap(R.id.ll_fast_mode, 20000);
        assertEquals(FullScreenExportActivity.class, export.getClass());
        export.onBackPressed();
        // The dialog's positive button confirms the cancel; back alone leaves the export running
        // behind the dialog.
        AppRunner.tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Activity back = ExportTest.waitForNextScreen();
        assertEquals(EditorActivity.class, back.getClass());
        assertEquals(before, files(outDir));
    }

    private static java.util.Set<String> files(File dir) {
        // list() returns null when the directory does not exist, and that case counts as an empty
        // set, so a missing directory compares equal to one left empty.
        String[] names = dir.list();
        return new java.util.TreeSet<>(names == null ? java.util.Collections.emptyList() : java.util.Arrays.asList(names));
    }
}

/*
 * Builds the intent that the scan notification carries and starts the open activity with it. On
 * the first visit a consent dialog appears; OK stores the choice and then the editor is started
 * with the moment. Once the stored value is 1, the editor starts at once.
 */
package com.obsavel.videoeditor.activity;

import com.obsavel.videoeditor.AppRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.tool.AppPrefs;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;

/** The photo-moments notification's tap: a consent dialog on the first visit, then the editor with the moment. */
@RunWith(RobolectricTestRunner.class)
public class FileScanNotificationOpenActivityTest {
    /** The intent FileScanReceiver.sendNotification puts in the notification. */
    private static Intent notificationIntent(MediaDatabase moment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileScanNotificationOpenActivity.class);
        // Open type 1 and the serialized moment under "momentImages" are the extras the activity
        // reads.
        intent.putExtra("fileScanOpenType", 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("momentImages", moment);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Test
    public void consentOkStoresTheChoiceAndOpensTheEditorWithTheMoment() {
        // An empty project whose two directories are the app's cache and files paths is enough to
        // be serialized and carried on.
        MediaDatabase moment = new MediaDatabase(RuntimeEnvironment.getApplication().getCacheDir().getPath(),
                RuntimeEnvironment.getApplication().getFilesDir().getPath());
        FileScanNotificationOpenActivity open = Robolectric.buildActivity(FileScanNotificationOpenActivity.class,
                notificationIntent(moment)).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // Until consent is given, no screen is started.
        assertNull(shadowOf(open).getNextStartedActivity());
        AppRunner.tap(consent.findViewById(R.id.bt_dialog_ok));
        // OK stores 1, the same value the second test presets in order to skip the dialog.
        assertEquals(1, AppPrefs.getFileScanNotificationOpen(open));
        Intent editor = shadowOf(open).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        Serializable carried = editor.getSerializableExtra("momentImages");
        // The moment reaches the editor's intent as a MediaDatabase under the same key.
        assertSame(MediaDatabase.class, carried.getClass());
        assertTrue(open.isFinishing());
    }

    @Test
    public void laterTapsGoStraightToTheEditor() {
        AppPrefs.setFileScanNotificationOpen(RuntimeEnvironment.getApplication(), 1);
        // With consent already stored, a null moment still leads straight to the editor, and no
        // dialog is shown first.
        FileScanNotificationOpenActivity open = Robolectric.buildActivity(FileScanNotificationOpenActivity.class,
                notificationIntent(null)).setup().get();
        assertEquals(EditorActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
    }
}

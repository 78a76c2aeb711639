/*
 * Feeds push messages straight into MyFirebaseMessagingService and inspects what it posts under
 * notification id 1010: its ticker, its custom view text, its channel, and the intents behind a
 * tap and a dismissal. runPending replays a notification's pending intent through
 * FireBaseOpenNotificationService and returns whatever activity that starts. A tap is thus
 * followed to MainPagerActivity, and a dismissal is expected to start nothing. A payload without
 * the gcm.n keys is expected to post nothing, and a missing title falls back to the app name.
 */
package com.obsavel.videoeditor.firebasemessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message is shown in the tray; tapping it opens the recorder home, dismissing it opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingTest {
    private static Notification receive(Bundle payload) {
        // Every payload gets a sender before the RemoteMessage is built from it.
        payload.putString("from", "1234567890");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(payload));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was posted under this id, which the data-only test relies on.
        return shadowOf(nm).getNotification(1010);
    }

    private static Bundle notificationPayload() {
        Bundle b = new Bundle();
        // The gcm.n keys make the payload a notification message with a title and a body, unlike
        // the data-only payload further down.
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", "New effects");
        b.putString("gcm.n.body", "Try them today");
        return b;
    }

    private static Intent runPending(android.app.PendingIntent pending) {
        Intent saved = shadowOf(pending).getSavedIntent();
        // The saved intent is run through FireBaseOpenNotificationService by startCommand, and the
        // activity it started is returned, or null if it started none.
        Robolectric.buildService(FireBaseOpenNotificationService.class, saved).create().startCommand(0, 1);
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pushIsShownAndItsTapOpensTheHome() {
        Notification shown = receive(notificationPayload());
        assertNotNull(shown);
        assertEquals("New effects", shown.tickerText.toString());
        Intent opened = runPending(shown.contentIntent);
        assertEquals(MainPagerActivity.class.getName(), opened.getComponent().getClassName());
        // The default of -1 makes a missing extra fail rather than pass.
        assertEquals(1, opened.getIntExtra("uActionType", -1));
    }

    @Test
    public void pushNamesAChannelTheAppCreatedAndShowsItsText() {
        Notification shown = receive(notificationPayload());
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8 and later post a notification only on a channel the app has created.
        assertNotNull(shown.getChannelId());
        assertNotNull(nm.getNotificationChannel(shown.getChannelId()));
        // The custom content view is inflated so the body text actually shown in the shade can be
        // read.
        View shade = shown.contentView.apply(app, new FrameLayout(app));
        assertEquals("Try them today", ((TextView) shade.findViewById(com.milelia.screenrecorder.capture.R.id.tv_push_notify_content)).getText().toString());
    }

    @Test
    public void dismissingThePushOpensNothing() {
        Notification shown = receive(notificationPayload());
        assertNull(runPending(shown.deleteIntent));
    }

    @Test
    public void dataOnlyMessageShowsNoNotification() {
        Bundle data = new Bundle();
        data.putString("type", "material");
        assertNull(receive(data));
    }

    @Test
    public void untitledPushFallsBackToTheAppName() {
        Bundle b = notificationPayload();
        b.remove("gcm.n.title");
        Notification shown = receive(b);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.milelia.screenrecorder.capture.R.string.app_name), shown.tickerText.toString());
    }
}

/*
 * Builds an explicit send-style Intent from the given action, MIME type, target component and one
 * string extra.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.Intent;

public final class IntentFactory {

    public static Intent create(String ACTION_SEND, String type, ComponentName comp, String EXTRA_TEXT, String text) {
        Intent shareIntent = new Intent(ACTION_SEND);

        // setType also clears any data URI on the intent; none is set here.
        shareIntent.setType(type);

        // With a component set, the intent goes only to that activity and skips the chooser.
        shareIntent.setComponent(comp);

        shareIntent.putExtra(EXTRA_TEXT, text);

        return shareIntent;
    }
}

package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.fx.FxConfig;

/**
 * Sends a running export to the background: the export keeps going in this process and reports
 * through the notification (disableFlagS), while the user is taken to the home screen.
 */
public class BackstageClickListener implements View.OnClickListener {
    public final Activity activity;

    public BackstageClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        FxConfig.disableFlagS = true;
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        activity.startActivity(home);
    }
}

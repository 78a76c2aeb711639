/*
 * Shows an "about" dialog with the app's version and a fixed info text, and closes it when the OK
 * button is pressed. The version comes from the installed package's versionName, read through the
 * PackageManager.
 */
package app.listeners;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;

import app.capture.ui.ResizableDialog;

public class AboutDialog extends ResizableDialog {

    public Context context;

    public AboutDialog(Context context, int theme) {
        super(context, theme);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        this.setContentView(R.layout.about_activity);
        this.context = context;
        // If the app's own package cannot be found, both labels keep their layout text and only
        // the stack trace is printed.
        try {
            PackageInfo manager = context
                    .getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(this.context.getPackageName(),
                            PackageManager.GET_CONFIGURATIONS);
            TextView about_tx1 = (TextView) this.findViewById(R.id.about_tx1);
            TextView about_tx3 = (TextView) this.findViewById(R.id.about_tx3);
            about_tx1.setText(this.context.getResources().getString(
                    R.string.about_info1)
                    + " " + manager.versionName);
            about_tx3.setText(this.context.getResources().getString(
                    R.string.about_info3));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Button button = (Button) findViewById(R.id.bt_dialog_ok);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dialog.cancel() closes the dialog and also runs any cancel listener set on it.
                cancel();
            }
        });
    }

}

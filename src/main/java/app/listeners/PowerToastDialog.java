/*
 * Dialog that shows a one-line status report from the application-wide status field. It can also
 * appear over the lock screen.
 */
package app.listeners;

import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import app.capture.ui.ResizableDialog;

public class PowerToastDialog extends ResizableDialog {

    public PowerToastDialog(Context context, int theme) {
        super(context, theme);
        // The layout must be set before findViewById, or the text view lookup finds nothing.
        setContentView(R.layout.power_toast_activity);

        TextView descTx3 = (TextView) findViewById(R.id.about_tx3);
        StringBuilder powerInfo = new StringBuilder("状态：");
        String status = VideoEditorApplication.getInstance().status;
        // An empty or null status is replaced by a fallback, and that fallback is also written
        // back to the application field, so later readers see it too.
        if (TextUtils.isEmpty(status)) {
            status = VideoEditorApplication.getInstance().status = "-1000";
        }
        powerInfo.append(status).append("。时间：");
        // This reads the same application status field again, after the step above has filled it.
        String time = VideoEditorApplication.getInstance().status;
        if (TextUtils.isEmpty(time)) {
            time = VideoEditorApplication.getInstance().status = "-2000";
        }
        powerInfo.append(time);
        descTx3.setText(powerInfo.toString());
        // These two flags let the dialog appear over the lock screen and dismiss a keyguard that
        // is not secure.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }
}

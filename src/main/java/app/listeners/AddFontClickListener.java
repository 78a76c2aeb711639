/*
 * On a click, shows a tips dialog built by DialogUtils from the add-font title and content
 * strings, with its confirm action wired to a ConfigTextFontOpenListener for the same activity.
 * Once the dialog exists, its OK button is relabelled with the "add" string and its cancel button
 * is recoloured, so both lookups rely on the dialog layout holding bt_dialog_ok and
 * bt_dialog_cancel.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigTextActivity;

import app.util3.DialogUtils;

public class AddFontClickListener implements View.OnClickListener {
    public final ConfigTextActivity activity;

    public AddFontClickListener(ConfigTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String addText = activity.getString(R.string.add);
        String dialogTitle = activity.getString(R.string.add_font_tip_title);

        String dialogContentRaw = activity.getString(R.string.add_font_tip_content);
        // Every occurrence of one app name in the content text is swapped for another before the
        // dialog shows it.
        String dialogContent = dialogContentRaw.replace("1VRecorder", "MobiRecorder");

        Dialog dialog = DialogUtils.createTipsDialogWithOptions(activity, dialogTitle, dialogContent, true, false,
                new ConfigTextFontOpenListener(activity), null);

        Button okButton = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        okButton.setText(addText);

        Button cancelButton = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
        cancelButton.setTextColor(activity.getResources().getColor(R.color.bt_dialog_cancel_color));
    }
}

/*
 * Opens the face-resolution picker as a radio dialog whose choices come from a string array read
 * in reverse order, with the currently saved setting pre-checked. A QualityRadioListener bound to
 * the same activity is passed to the dialog to handle the user's pick.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.SettingActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.util3.DialogUtils;

public class FaceResolutionClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    public FaceResolutionClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        QualityRadioListener checkedChangeListener = new QualityRadioListener(activity);
        String[] gif_quality = activity.context.getResources().getStringArray(R.array.gif_quality);
        // The dialog lists the array back to front, so row 0 shows the last array entry and row 2
        // shows the first.
        String[] items = new String[]{gif_quality[2], gif_quality[1], gif_quality[0]};
        // When no value is saved, the default is 1, which is the middle row in either order.
        int face_resolution_quality = AppPrefs.getFaceResolutionType(activity.context, 1);
        int checkItem = face_resolution_quality;
        // Turns the saved value into a row index for the reversed list: 0 becomes 2, 1 stays 1,
        // and 2 becomes 0. Any other value is passed through unchanged as the checked row.
        switch (face_resolution_quality) {
            case 0:
                checkItem = 2;
                break;
            case 1:
                checkItem = 1;
                break;
            case 2:
                checkItem = 0;
                break;
        }
        DialogUtils.createRadioOptionDialog(
                activity, activity.getResources().getString(R.string.set_face_resolution_info),
                items,
                checkItem,
                checkedChangeListener
        );
    }

}

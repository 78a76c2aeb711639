/*
 * Maps the three quality radio buttons to stored face resolution types in reverse order: rb_0 to
 * 2, rb_1 to 1, rb_2 to 0.
 */
package app.listeners;

import android.widget.RadioGroup;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.SettingActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

public class QualityRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final SettingActivity activity;

    public QualityRadioListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_0:
                AppPrefs.setFaceResolutionType(activity.context, 2);

                break;
            case R.id.rb_1:
                AppPrefs.setFaceResolutionType(activity.context, 1);

                break;
            case R.id.rb_2:
                AppPrefs.setFaceResolutionType(activity.context, 0);
                break;
        }
        // The label comes from the stored value, not from checkedId, with 1 as the default.
        // Choosing rb_0 shows the third gif_quality entry; an unknown id leaves both type and
        // label unchanged.
        final String[] faceStrings = activity.getResources().getStringArray(R.array.gif_quality);
        activity.faceResolutionText.setText(faceStrings[AppPrefs.getFaceResolutionType(activity.context, 1)]);
    }
}

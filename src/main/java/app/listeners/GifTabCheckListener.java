/*
 * Keeps the GIF pager in step with the tab bar. Each of the four toolbox radio ids selects pager
 * page 0 to 3 in order, and any other checked id leaves the pager where it is.
 */
package app.listeners;

import android.widget.RadioGroup;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigGifActivity;

public class GifTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final ConfigGifActivity activity;

    public GifTabCheckListener(ConfigGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The page index matches the digit in the toolbox id, so toolbox_2 selects page 2.
        switch (checkedId) {
            case R.id.toolbox_0:
                activity.gifPager.setCurrentItem(0);
                break;
            case R.id.toolbox_1:
                activity.gifPager.setCurrentItem(1);
                break;
            case R.id.toolbox_2:
                activity.gifPager.setCurrentItem(2);
                break;
            case R.id.toolbox_3:
                activity.gifPager.setCurrentItem(3);
                break;
        }
    }
}

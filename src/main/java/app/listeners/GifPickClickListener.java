/*
 * Lets the user pick a GIF from local storage by launching a system chooser for openable content
 * of type image/gif.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigGifActivity;

public class GifPickClickListener implements View.OnClickListener {
    public final ConfigGifActivity activity;
    public GifPickClickListener(ConfigGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Pick from local disk
        final ConfigGifActivity gifActivity = this.activity;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/gif");
        // The picked content comes back to the activity's onActivityResult under request code 22,
        // with the chooser titled from a string resource.
        gifActivity.startActivityForResult(Intent.createChooser(intent, gifActivity.getString(R.string.choose_other_sticker_localapp)),22);
    }
}

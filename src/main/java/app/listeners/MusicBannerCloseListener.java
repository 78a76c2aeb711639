/*
 * Closes the music material screen's banner ad: each click logs a MATERIAL_BANNER_CLOSE event
 * tagged music, then sets the banner to GONE so it no longer takes layout space.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.MaterialMusicActivity;

import app.util.CommonUtils;

public class MusicBannerCloseListener implements View.OnClickListener {

    public final MaterialMusicActivity activity;

    public MusicBannerCloseListener(MaterialMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.logPair("MATERIAL_BANNER_CLOSE", "music");
        activity.adBannerView.setVisibility(View.GONE);
    }
}

/*
 * A click saves and leaves the mosaic screen by calling saveAndExit(false).
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigMosaicActivity;

public class MosaicClickListener2 implements View.OnClickListener {

  public final ConfigMosaicActivity activity;

  public MosaicClickListener2(ConfigMosaicActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.saveAndExit(false);
  }
}

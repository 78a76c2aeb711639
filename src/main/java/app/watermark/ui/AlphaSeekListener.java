/*
 * Maps an alpha SeekBar's progress onto the watermark being edited, writing it into the activity's
 * scale, the item data and the view's alpha. Touch start and stop do nothing.
 */
package app.watermark.ui;

import android.widget.SeekBar;

import app.watermark.view.StickerContainerView;
import com.obsavel.cstwtmk.EditImageWatermarkActivity;

public class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {

	public final EditImageWatermarkActivity activity;

	public AlphaSeekListener(EditImageWatermarkActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress is divided by 100, so 75 gives 0.75. The value is stored even when no view is
		// found, and a null lookup is retried on the next change.
		activity.scale= (float) progress / 100;

		if(activity.imageWatermarkView == null){
			activity.imageWatermarkView= activity.findImageWatermarkView();
		}
		StickerContainerView stickerLayout=activity.imageWatermarkView;
		if(stickerLayout!=null){
			activity.watermarkData=stickerLayout.getItemInfo();
			activity.watermarkData.alpha= activity.scale;
			activity.imageWatermarkView.setAlpha(activity.scale);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}

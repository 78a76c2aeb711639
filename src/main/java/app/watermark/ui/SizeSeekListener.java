/*
 * Resizes the watermark being edited as a size SeekBar moves. Progress plus sizeOffset scales the
 * default size, and the result becomes width and height ratios of the screen. These ratios are
 * written into the sticker view's data before a relayout.
 */
package app.watermark.ui;

import android.widget.SeekBar;

import analytics3.DebugLog;
import app.watermark.view.StickerContainerView;
import com.obsavel.cstwtmk.EditImageWatermarkActivity;

public class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {

	public final EditImageWatermarkActivity activity;

	public SizeSeekListener(EditImageWatermarkActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		//当前图片缩放比例
		float scale= (float) (progress+activity.sizeOffset) * 1F / 100000F;
		// When progress plus offset is 100000 the scale is 1, so a 200x100 default stays 200x100,
		// and on a 1080-wide screen widthRatio is about 0.185.
		int w=(int)(0.0 +activity.defaultSize.width*scale);
		int h=(int)(0.5 +activity.defaultSize.height*scale);
		DebugLog.log("w:"+w+" h:"+h);
		float widthRatio= (float) w *1F/ (float) activity.screenWidth;
		float heightRatio= (float) h * 1F / (float) activity.screenHeight;
		DebugLog.log("widthRatio:"+widthRatio+" heightRatio:"+heightRatio);
		if(activity.imageWatermarkView == null){
			activity.imageWatermarkView= activity.findImageWatermarkView();
		}
		StickerContainerView stickerLayout=activity.imageWatermarkView;
		if(stickerLayout!=null){
			activity.watermarkData=stickerLayout.getItemInfo();
			activity.watermarkData.widthRatio=widthRatio;
			activity.watermarkData.heightRatio=heightRatio;
			// The view and its layout helper get the same data object, so requestLayout measures
			// with the new ratios.
			stickerLayout.itemInfo = activity.watermarkData;
			stickerLayout.layoutHelper.itemInfo = stickerLayout.itemInfo;
			stickerLayout.requestLayout();

		}
		DebugLog.log(activity.watermarkData.toString());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}

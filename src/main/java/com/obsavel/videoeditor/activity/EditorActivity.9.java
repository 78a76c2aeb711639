package com.obsavel.videoeditor.activity;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.CallbackManager;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.MediaClipBean;

import app.fx.FxConfig;
import app.download.DownloadCallback;
import app.audio.FxManager;
import hl.productor.fxlib.MediaPreviewRenderer;
import app.export2.IntLogger;
import app.export2.TimelineDataLoader;
import app.export.VideoRenderController;
import text.StringUtil;
import app.capture.ui.Dimens;
import app.capture.ui.DisplayUtils;
import app.capture.ui.Logger;

import java.io.File;
import java.util.ArrayList;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;

public class EditorActivity extends BaseActivity implements View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener, DownloadCallback, View.OnClickListener {

	public static int downloadState;
	public static int exportState;
	/**
	 * The current preview width and height, written by updateGlViewSize. They are static, so every
	 * instance shares them.
	 */
	public static int clipStartOffset = 0;
	public static int clipEndOffset = 0;

	public int currentIndex = 0;

	public int baseHeight = 0;
	public int baseWidth = 0;

	public LinearLayout audioTrackLayout;
	public TextView titleText;
	public SeekBar volumeSeekBar2;

	public Context context;

	public Button addClipButton;
	public Button adButton;
	public View overlayView;

	public RelativeLayout bottomBar;
	public LinearLayout bottomToolbar;
	public LinearLayout overlayBottom;
	
	public RadioGroup modeRadioGroup;

	public View dividerView;

	public Toolbar toolbar;
	public TextView counterVolumePercentText;

	public CallbackManager facebookCallbackManager;

	public int glWidth;
	public int glHeight;

	public int lastViewWidth = 0;
	public int frameCount = 0;
	public int selectedClipIndex = -1;

	public boolean clipTypeFlag;

	public RelativeLayout controlLayout;

	public int currentMode;
	public SeekBar progressSeekBar = null;
	public boolean isPlaying = false;
	public boolean isSeeking = false;
	public boolean isInitialized = false;
	public VideoRenderController videoPlayer = null;
	public TimelineDataLoader clipIndexer = null;
	public MediaDatabase mediaDatabase = null;
	public boolean isExporting = false;
	public boolean isSharing = false;
	public boolean isLoaded = false;
	public boolean forceRecreate = false;
	public boolean hasFinished = false;

	/**
	 * Returns {clip type, width, height} for the preview. It also writes clipTypeFlag,
	 * selectedClipIndex and, without a theme, mediaDatabase.videoMode. It only ever sets
	 * FxConfig.isFixedRatio to true.
	 */
	public final int[] computeViewSize() {
		int viewMode = 0;
		int width = 0;
		int height = 0;
		int nClipType = 0;
		// With no database or no clip array, the current size is returned with type 0.
		if (mediaDatabase == null) {
			return new int[] { viewMode, clipStartOffset, clipEndOffset };
		}
		ArrayList<MediaClip> clips = mediaDatabase.getClipArray();
		if (clips == null) {
			return new int[] { viewMode, clipStartOffset, clipEndOffset };
		}
		width = clipStartOffset;
		height = clipEndOffset;

		Object[] clipType = mediaDatabase.getClipType();
		// getClipType must return the type, the bean list and the flag in this order, or these
		// casts throw.
		nClipType = (Integer) clipType[0];
		ArrayList<MediaClipBean> mcbList = (ArrayList<MediaClipBean>) clipType[1];
		clipTypeFlag = (Boolean) clipType[2];

		int videoRatio = mediaDatabase.videoMode;
		// Clip type 3 maps to ratio 1, type 2 to ratio 2, and types 0 and 1 to ratio 0. An unset
		// videoMode (-1) always takes this mapping.
		if (mediaDatabase.videoMode != -1) {
			// a theme without a 1:1 size falls back to the ratio of the clips
			if (mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId>1 && !mediaDatabase.getIsThemeSupportSize(3)){
				switch (nClipType) {
				case 3:
					videoRatio = 1;
					break;
				case 2:
					videoRatio = 2;
					break;
				case 0:
				case 1:
					videoRatio = 0;
					break;
				}
			}else {
				videoRatio = mediaDatabase.videoMode;
			}
		} else {
			switch (nClipType) {
			case 3:
				videoRatio = 1;
				break;
			case 2:
				videoRatio = 2;
				break;
			case 0:
			case 1:
				videoRatio = 0;
				break;
			}
		}
		// videoMode is written back only when there is no theme or its id is 0 or below.
		if (mediaDatabase.getFxThemeU3DEntity()==null || mediaDatabase.getFxThemeU3DEntity().fxThemeId<=0){
			mediaDatabase.videoMode = videoRatio;
		}
		System.out.println("videoMode:"+mediaDatabase.videoMode);
		int nClipCount = clips.size();

		switch (videoRatio) {
		case 0: 
			if (nClipType == 2) {
				width = downloadState;
				height = width * 9 / 16;
			} else {
				int landscapeScaleMode = FxConfig.scaleMode;
				width = baseWidth;

				int bestIndex = 0;
				float bestAspect = 0.0f;
				int nSize = mcbList.size();
				if (nSize != 0) {
					for (int i = 0; i < nSize; i++) {
						int myWidth = mcbList.get(i).width;
						int myHeight = mcbList.get(i).height;
						if (myWidth == 0) {
						} else {
							// Only clips with orientationType 0 and a nonzero width compete; the
							// widest aspect wins.
							if (!(mcbList.get(i).orientationType == 0)) {
							} else {
								float nAspectTemp = myWidth * 1.0f / myHeight;
								if (nAspectTemp > bestAspect) {
									bestIndex = i;
									bestAspect = nAspectTemp;
								}
							}
						}
					}

					// If no clip qualified, bestIndex stays 0 and the first clip is used anyway. A
					// zero width leaves the height as it was.
					int myWidth = mcbList.get(bestIndex).width;
					int myHeight = mcbList.get(bestIndex).height;
					selectedClipIndex = -1;
					if (myWidth != 0) {
						height = myHeight * width / myWidth;
					}
					// A shape wider than 16:9 gets a height of 16:9 of downloadState; 720 gives
					// 405.
					float nMyWHRatio = height * 1.0f / width;
					if (nMyWHRatio < 9.0f / 16.0f) {
						height = 9 * downloadState / 16;
					}
				}
				
			}
			break;
		case 1:
			width = downloadState;
			int squareScaleMode = FxConfig.scaleMode;
			FxConfig.isFixedRatio = true;
			height = width;
			break;
		case 2:
			int portraitScaleMode = FxConfig.scaleMode;
			height = baseHeight;

			int bestIndex = 0;
			float bestAspect = 0.0f;
			int nSize = mcbList.size();
			if (nSize != 0) {
				for (int i = 0; i < nSize; i++) {
					int myWidth = mcbList.get(i).width;
					int myHeight = mcbList.get(i).height;
					// Clips with zero height are skipped. The widest one sets the width from
					// baseHeight.
					if (myHeight == 0) {
					} else {
						float nAspectTemp = myWidth * 1.0f / myHeight;
						if (nAspectTemp > bestAspect) {
							bestIndex = i;
							bestAspect = nAspectTemp;
						}
					}
				}

				int myWidth = mcbList.get(bestIndex).width;
				int myHeight = mcbList.get(bestIndex).height;
				selectedClipIndex = -1;
				if (myWidth != 0) {
					width = myWidth * height / myHeight;
				}

			}
			break;
		}

		// The size never exceeds downloadState in width or exportState in height.
		if (width > downloadState) {
			width = downloadState;
		}
		if (height > exportState) {
			height = exportState;
		}

		if (mediaDatabase.getFxThemeU3DEntity()!=null && mediaDatabase.getFxThemeU3DEntity().fxThemeId>1){
			float ratio = width * 1.0f / height;
			width = downloadState;
			// The aspect is snapped: up to 10/9 counts as square, up to 14/9 as 4:3, anything
			// wider as 16:9. A width of 720 gives a height of 720, 540 or 405. A height of 0 gives
			// an infinite ratio, so 16:9.
			if (ratio <= 1.1111111111111112) {
				if (mediaDatabase.getIsThemeSupportSize(3)) {
					FxConfig.isFixedRatio = true;
					height = width;
				} else {
					height = (int) (width * 3.0 / 4.0);
					FxConfig.isFixedRatio = true;
				}
			} else if (ratio <= 1.5555555555555556) {
				height = (int) (width * 3.0 / 4.0);
				FxConfig.isFixedRatio = true;
			} else {
				height = (int) (width * 9.0 / 16.0);
				FxConfig.isFixedRatio = true;
			}
		}else if (mediaDatabase.squareModeEnabled || mediaDatabase.videoMode == 1 || mediaDatabase.titleEntity == null || mediaDatabase.titleEntity.foldSize <= 0) {
			if (mediaDatabase.getFxU3DEntityList().size() > 0) {
				float ratio = width * 1.0f / height;
				width = downloadState;
				if (ratio <= 1.1111111111111112) {
					FxConfig.isFixedRatio = true;
					height = width;
				} else if (ratio <= 1.5555555555555556) {
					height = (int) (width * 3.0 / 4.0);
					FxConfig.isFixedRatio = true;
				} else {
					height = (int) (width * 9.0 / 16.0);
					FxConfig.isFixedRatio = true;
				}
			}
		} else {
			float ratio = width * 1.0f / height;
			width = downloadState;
			// width was just set to downloadState, so this compares the new width with the height
			// from before the snap.
			if (mediaDatabase.titleEntity.foldSize == 1 && width != height) {
				FxConfig.isFixedRatio = true;
				height = width;
			} else if (ratio <= 1.1111111111111112) {
				FxConfig.isFixedRatio = true;
				height = width;
			} else if (ratio <= 1.5555555555555556) {
				height = (int) (width * 3.0 / 4.0);
				FxConfig.isFixedRatio = true;
				// without the title's 4:3 resources the view stays square
				if (!(new File(StringUtil.concat(new StringBuilder(),
						mediaDatabase.titleEntity.themeFilePath, 4))
						.isDirectory())) {
					height = width;
				}
			} else {
				height = (int) (width * 9.0 / 16.0);
				FxConfig.isFixedRatio = true;

				// without the title's 16:9 resources the view stays square
				if (!(new File(StringUtil.concat(new StringBuilder(),
						mediaDatabase.titleEntity.themeFilePath, 16))
						.isDirectory())) {
					height = width;
				}
			}
		}

		System.out.println("after videoMode:" + mediaDatabase.videoMode);
		return new int[] { nClipType, width, height };
	}

	/**
	 * Recomputes the preview size and recreates the GL view when the clip type or a forced
	 * recreation requires it.
	 */
	public final void updateGlViewSize(boolean isInterruptVideo) {
		int[] viewSize = computeViewSize();
		int nClipType = viewSize[0];
		clipStartOffset = viewSize[1];
		clipEndOffset = viewSize[2];

		Dimens.referenceHeight = clipStartOffset;
		Dimens.referenceWidth = clipEndOffset;
		
		if (selectedClipIndex == nClipType) {
			MediaPreviewRenderer.prepareResources();
		}

		// The player is reused only when the clip type is unchanged and no recreation was forced.
		// computeViewSize sets selectedClipIndex to -1 whenever it measures clips for ratio 0 or
		// 2, so after such a pass this test fails and the player is rebuilt.
		if (!forceRecreate && selectedClipIndex == nClipType && (videoPlayer != null) ) {
			clipIndexer = null;
		} else {
			forceRecreate = false;
			if (videoPlayer != null) {
				// The old player is released, its view removed and offline rendering stopped
				// before it is dropped.
				releasePlayer();
				controlLayout.removeView(videoPlayer.getView());
				videoPlayer.stopOfflineRender();
				videoPlayer = null;
			}

			Logger.logInfo("ClearVideoPath", "EditorActivity.changeGlViewSizeDynamic");
			FxManager.release();
			clipIndexer = null;

			videoPlayer = new VideoRenderController(this, messageHandler);
			Logger.logInfo("EditorActivity",
					"changeGlViewSizeDynamic myViewWidth2:" + clipStartOffset + " myViewHeight2:" + clipEndOffset);
			
			RelativeLayout.LayoutParams rl_openGLView = new RelativeLayout.LayoutParams(
					clipStartOffset, clipEndOffset);
			videoPlayer.getView().setLayoutParams(rl_openGLView);
			FxManager.setScreenSize(clipStartOffset, clipEndOffset);
			videoPlayer.getView().setVisibility(View.VISIBLE);
			// The add-clip button is placed only when screen width times screenHeight is at least
			// 384000.
			if (VideoEditorApplication.getScreenWidth(context, true)* VideoEditorApplication.screenHeight >= 384000) {

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						DisplayUtils.dpToPx(context, 28.0F),
						DisplayUtils.dpToPx(context, 28.0F));
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				// The margin is half the space left by the preview inside downloadState, plus a dp
				// inset. With downloadState 720 and height 405 the bottom margin is 157 px plus 6
				// dp.
				params.setMargins(
						(downloadState - clipStartOffset) / 2+ DisplayUtils.dpToPx(context, 7.0F),
						0,
						0,
						(downloadState - clipEndOffset) / 2 + DisplayUtils.dpToPx(context, 6.0F));
				addClipButton.setLayoutParams(params);
			}

	    	if(!VideoEditorApplication.isVip() && FxConfig.adMode == 0){
				Boolean showAd = FxConfig.adEnabled;
				if (showAd){
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							DisplayUtils.dpToPx(context, 92.0F),
							DisplayUtils.dpToPx(context, 38.0F));
					// An exact product of 153600 puts the ad button top-right instead of
					// bottom-right.
					if(VideoEditorApplication.getScreenWidth(context, true)* VideoEditorApplication.screenHeight == 153600){
						params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						params.setMargins(
								0,
								(downloadState - clipEndOffset) / 2 + DisplayUtils.dpToPx(context, 6.0F) ,
								(downloadState - clipStartOffset) / 2 + DisplayUtils.dpToPx(context, 7.0F),
								0);
					} else {
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						params.setMargins(
								0,
								0,
								(downloadState - clipStartOffset) / 2 + DisplayUtils.dpToPx(context, 7.0F),
								(downloadState - clipEndOffset) / 2 + DisplayUtils.dpToPx(context, 6.0F));
					}
					adButton.setLayoutParams(params);
					adButton.setVisibility(View.VISIBLE);
				}
			}

			if (lastViewWidth!= 0 && mediaDatabase != null
					&& (lastViewWidth != clipStartOffset || frameCount != clipEndOffset)) {
				// Widths are compared in 16-pixel steps; 720 and 725 both give 720. Within one
				// step the zoom is cleared only if the height moved by 125 or more, or the new or
				// the old size is square. A different step always clears it.
				if ((lastViewWidth - lastViewWidth % 16) == (clipStartOffset - clipStartOffset % 16)) {
					if ((frameCount != clipEndOffset
							&& Math.abs(frameCount - clipEndOffset) >= 125)
							|| clipStartOffset == clipEndOffset || lastViewWidth == frameCount) {
						mediaDatabase.clearClipZoomValue();
					}
				} else {
					mediaDatabase.clearClipZoomValue();
				}
			}

			// The preview view is added after the layout is cleared, then the bars are raised so
			// the new view does not cover them.
			controlLayout.removeAllViews();
			controlLayout.addView(videoPlayer.getView());

			bottomBar.bringToFront();
			overlayBottom.bringToFront();

			selectedClipIndex = nClipType;
		}
		IntLogger.logInt(new StringBuilder("changeGlViewSizeDynamic width:").append(clipStartOffset)
				.append(" height:"), clipEndOffset, "OpenGL");
		// These are kept as the previous size for the zoom check on the next call.
		lastViewWidth = clipStartOffset;
		frameCount = clipEndOffset;
		// getWidth and getHeight are 0 until the view has been laid out, so the requested size is
		// used until then.
		glWidth = videoPlayer.getView().getWidth() == 0 ? clipStartOffset
				: videoPlayer.getView().getWidth();
		glHeight = videoPlayer.getView().getHeight() == 0 ? clipEndOffset
				: videoPlayer.getView().getHeight();
		// Both branches above null clipIndexer, so every call rebuilds the loader and sends
		// message 8, or 9 when isInterruptVideo is set.
		if (clipIndexer == null) {
			videoPlayer
					.setRange(0, mediaDatabase.getClipArray().size() - 1);
			clipIndexer = new TimelineDataLoader(videoPlayer,
					messageHandler);
			Logger.logInfo("FX_STATE_PLAY_RESET_MEDIABASE", "changeGlViewSizeDynamic");
			Message msg = new Message();
			if (!isInterruptVideo){
				msg.what = 8;
			}else{
				msg.what = 9;
			}
			if (messageHandler != null) messageHandler.sendMessage(msg);
		}
		
	}

	/**
	 * 更新音效滤镜音量的示教器
	 */
	public final void updateVolumeControls(SoundEntity mySoundEntity) {
		// A null entity hides the track. Each view is checked separately, so any of them may be
		// absent.
		if (mySoundEntity != null){

			if (audioTrackLayout !=null) audioTrackLayout.setVisibility(View.VISIBLE);
			if (volumeSeekBar2 !=null) volumeSeekBar2.setProgress(mySoundEntity.musicset_video);
			// The two labels always add up to 100%; 30 shows "30%" and "70%".
			if (titleText !=null) titleText.setText(mySoundEntity.musicset_video + "%");
			if (counterVolumePercentText !=null) counterVolumePercentText.setText(
					(100 - mySoundEntity.musicset_video) + "%");
		} else {
			if (audioTrackLayout !=null) audioTrackLayout.setVisibility(View.GONE);
		}

	}
}

package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.service.AudioClipService;
import com.obsavel.videoeditor.service.FxSoundService;
import com.obsavel.videoeditor.service.VoiceClipService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;
import com.obsavel.videoeditor.tool.TextTimelineView;
import app.material2.FontAdapter;
import app.fx.FxConfig;
import app.util3.AppOpsChecker;
import app.util3.DeviceUtil;
import app.util3.DialogUtils;
import app.util3.FileUtils;
import app.download.DownloadCallback;
import app.export2.TimelineDataLoader;
import app.listeners.ImageViewHelper;
import app.listeners.NotEnoughSpaceClickListener2;
import media.util.BitmapUtils;
import app.export.VideoRenderController;
import app.capture.ui.Logger;
import app.capture.ui.PopupTipsHelper;
import app.capture.ui.ToastHelper;
import app.util.CommonUtils;
import java.util.ArrayList;
import java.util.List;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.TextEntity;
import org.dradelor.videoeditor.database.VideoEditData;

/**
 * Activity for configuring text overlays on video timeline.
 */
public class ConfigTextActivity extends BaseActivity implements TextTimelineView.TimelineListener, DownloadCallback {

	/** 标记当前文本是否被选中 */
	public static boolean hasSelectedText;
	/**
	 * Static, so these sizes are shared by every instance and read by the static export path.
	 */
	public static int glWidth;
	public static int glHeight;
	public static int canvasWidth;
	public static int canvasHeight;
	public FontAdapter fontAdapter;
	/** 时间线视图 */
	public TextTimelineView timeline;
	public String currentFontName;
	public ImageButton playButton;
	/** GIF 导出类型 */
	public int gifExportType;
	public ImageButton backButton;
	public int count;
	/** 预览容器布局 */
	public FrameLayout previewContainer;
	/** 视频播放器控制器 */
	public VideoRenderController player;
	/** 时间线数据管理器 */
	public TimelineDataLoader clipManager;
	public Handler handler;
	/** 当前活动上下文 */
	public ConfigTextActivity activityContext;
	public PuzzleItem selectedItem;
	/** 自由拼图视图 */
	public FreePuzzleView puzzleView;
	public Button confirmButton;
	/** 当前文本实体 */
	public TextEntity currentText;
	public ImageView optionButton;
	public ImageView alignLeftButton;
	public ImageView alignCenterButton;
	public ImageView alignRightButton;
	public ImageView backIcon;
	public List<String> fontIdList;
	public List<String> pathList;
	public MediaClip currentClip;
	public Handler playHandler;
	public List<View> pageViews;
	public RadioGroup radioGroup;
	/** 媒体数据库，存储所有媒体和文本数据 */
	public MediaDatabase mediaDatabase;
	public RecyclerView fontRecycler;
	/**
	 * -1 means no current index.
	 */
	public int currentIndex = -1;
	public List<String> subtitlePaths = new ArrayList<String>();
	public boolean isEditMode = false;
	public ArrayList<String> exportPaths = new ArrayList<String>();
	public int effectIndex = 0;
	public boolean autoPlay = true;

	// ==================== 音频服务 ====================
	/** 音频剪辑服务实例 */
	public AudioClipService audioService = null;
	/** 语音剪辑服务实例 */
	public VoiceClipService voiceService = null;
	/** 音效服务实例 */
	public FxSoundService fxSoundService = null;
	public int selectedClipIndex = -1;

	public float defaultPositionX = 50;
	public float defaultPositionY = 50;
	/** 字体类型名称数组 */
	public String[] fontTypeNames = { "AA_NORMAL", "CYILLIC_FONT_LOBSTER", "IMPACT", "POINTY",
			"HELVETICA_NEUE_LT_PRO_BD", "UN_FINISHED", "FUTURA_MD_BT", "DIDOT", "BIRTH_OF_A_HERO",
			"HELVETICA_INSERAT_LT" };
	public float dragOffset = 0;
	public int mirrorMode = 0;
	public boolean isAutoScroll = true;
	public boolean hasSubtitleAnimation = false;
	/** 滑块当前的左侧位置 */
	public int colorIndex = 0;
	public Boolean hasDragged = false;
	public int timeOffset = 0;
	/** 精确时间提示是否已经弹出过 */
	public boolean popupTipShown = false;
	public boolean exportInProgress = false;
	public boolean hasRendered = false;
	public String currentFontPath = "";
	public String pendingTag = "";
	public boolean isDragOutOfTimeline = false;
	public boolean isBoldText = false;
	public boolean isItalicText = false;
	@SuppressLint("HandlerLeak")
	public Handler mainHandler;

	// ==================== 导出相关方法 ====================
	/**
	 * 启动导出过程
	 */
	public static void startExport(ConfigTextActivity activity, int model, ResolveInfo resolveInfo) {
		CommonUtils.logPair("EXPORT_GIF_CLICK", "" + activity.gifExportType);
		// Both saved widths at 0 means nothing has been saved yet, so the current widths are
		// captured once. Every export then restores the widths from the saved copy.
		if (FxConfig.savedPreviewWidth == 0 && FxConfig.savedExportWidth == 0) {
			FxConfig.savedPreviewWidth = FxConfig.previewWidth;
			FxConfig.savedExportWidth = FxConfig.exportWidth;
		}
		FxConfig.previewWidth = FxConfig.savedPreviewWidth;
		FxConfig.exportWidth = FxConfig.savedExportWidth;

		Logger.logInfo("ConfigTextActivity", "checkFloatPermission is called~");
		Logger.logInfo("ConfigTextActivity", "isExportMediaDataValid is called~ showToast：true mMediaDB:"
				+ activity.mediaDatabase);

		MediaDatabase database = activity.mediaDatabase;
		int isMediaDataValid;
		if (database != null && database.getClipsSize("image/video") > 0) {
			isMediaDataValid = 1;
		} else {
			ToastHelper.showToastRes(R.string.toast_unexpected_error);
			isMediaDataValid = 0;
		}

		if (isMediaDataValid == 0) {
			activity.finish();
		} else {
			// The hardware flags are recorded before the checks below may clear them.
			FxConfig.lastHwEncodeEnabled = FxConfig.hwEncodeEnabled;
			Logger.logInfo("ConfigTextActivity", "exportInFullScreenExportActivity isSWEncodeMode:"
					+ activity.mediaDatabase.isSWEncodeMode + " video_hw_encode_enable:" + FxConfig.hwEncodeEnabled);
			FxConfig.lastHwDecodeEnabled = FxConfig.hwDecodeEnabled;
			Logger.logInfo("ConfigTextActivity", "exportInFullScreenExportActivity isSWDecodeMode:"
					+ activity.mediaDatabase.isSWDecodeMode + " video_hw_decode_enable:" + FxConfig.hwDecodeEnabled);

			Logger.logInfo("ConfigTextActivity", "isEnoughSpace() is called~");

			int nOutwidth = Math.max(canvasWidth, canvasHeight);
			int nOutheight = Math.min(canvasWidth, canvasHeight);
			int width = ConfigTextActivity.glWidth;
			int height = ConfigTextActivity.glHeight;
			// Fits the GL aspect ratio inside the canvas box, with the long side first. For a
			// 1920x1080 canvas and 720x1280 GL size, 0.5625 <= 1.78, so the width becomes
			// 720*1080/1280 = 607 after integer division. glWidth and glHeight must be non-zero,
			// because the integer divisions throw on zero.
			if (width * 1.0F / height <= nOutwidth * 1.0F / nOutheight) {
				nOutwidth = width * nOutheight / height;
			} else {
				nOutheight = height * nOutwidth / width;
			}

			TimelineDataLoader clipMgr = new TimelineDataLoader(null, null);
			clipMgr.setMediaDatabase(activity.mediaDatabase);
			float span = clipMgr.getTimelineData().totalDuration;
			if (span == 0.0F) {
				span = clipMgr.getTimelineData().totalDuration;
			}
			VideoRenderController.gifExportType = activity.gifExportType;
			int[] targetSize = VideoRenderController.computeOutputSize(clipMgr.getTimelineData(), nOutwidth,
					nOutheight);
			int outWidth = targetSize[0];
			int outHeight = targetSize[1];
			int clipCount = activity.mediaDatabase.getClipArray().size();
			// 预估导出所需空间（KB）
			long bitratesN = ((long) (outWidth * outHeight * span * 3.2) + (long) (span * 40960.0F)) / 1024L;
			int iPathType;
			if (VideoEditorApplication.isExpandSdPath()) {
				iPathType = 2;
			} else {
				iPathType = 1;
			}
			long sizeFreeKb = Tools.getSdCardFreeSizeKb(iPathType);
			VideoEditorApplication.getInstance();

			int isEnoughSpace;
			// With no second storage, the user gets a dialog and the export stops. Otherwise the
			// other storage is checked instead.
			if (bitratesN > sizeFreeKb) {
				if (!VideoEditorApplication.hasExpandSd) {
					String siezInfo = activity.getResources().getString(R.string.share_no_enough_space)
							+ activity.getResources().getString(R.string.noenough_space_ex_need) + " "
							+ FileUtils.formatSize(bitratesN << 10, 1073741824L) + ". "
							+ activity.getResources().getString(R.string.noenough_space_ex_cur) + " "
							+ FileUtils.formatSize(sizeFreeKb << 10, 1073741824L) + ". "
							+ activity.getResources().getString(R.string.share_please_free_your);
					CommonUtils.logPair("NOT_ENOUGHSPACE_EX",
							"clipCount:" + clipCount + " model:" + Build.MODEL + ":" + siezInfo);
					NotEnoughSpaceClickListener2 listener = new NotEnoughSpaceClickListener2(activity);
					DialogUtils.createNoSdCardDialog(activity.activityContext, siezInfo, listener);
					Logger.logInfo("ConfigTextActivity", "siezInfo:" + siezInfo);
					isEnoughSpace = 0;
				} else {
					int switchToFirstPath = 1;
					long otherSizeKb;
					int notEnoughTipInfoRes;
					if (iPathType == 1) {
						otherSizeKb = Tools.getSdCardFreeSizeKb(2);
						notEnoughTipInfoRes = R.string.export_not_enough_space_change_config_tip_sd_udisk;
					} else {
						otherSizeKb = Tools.getSdCardFreeSizeKb(1);
						notEnoughTipInfoRes = R.string.export_not_enough_space_change_config_tip_udisk_sd;
						switchToFirstPath = 0;
					}
					// The other storage needs strictly more free space than the estimate; an exact
					// match still counts as not enough.
					if (bitratesN >= otherSizeKb) {
						String exportNotEnoughSpaceToastInfo = "Have two sd card~"
								+ activity.getResources().getString(R.string.noenough_space_ex) + ", "
								+ activity.getResources().getString(R.string.noenough_space_ex_need) + " "
								+ FileUtils.formatSize(bitratesN << 10, 1073741824L) + ", "
								+ activity.getResources().getString(R.string.noenough_space_ex_cur) + " "
								+ FileUtils.formatSize(otherSizeKb << 10, 1073741824L);
						CommonUtils.logPair("NOT_ENOUGHSPACE_EX", "clipCount:" + clipCount + " model:" + Build.MODEL
								+ ":" + exportNotEnoughSpaceToastInfo);
						ToastHelper.showToastWithOptions(exportNotEnoughSpaceToastInfo, -1, 6000);
						Logger.logInfo("ConfigTextActivity", "siezInfo:" + exportNotEnoughSpaceToastInfo);
						isEnoughSpace = 0;
					} else {
						// Current path type 1 stores output type 1, and type 2 stores 0. The
						// storage path is then refreshed so the export uses the new location.
						int outputPathType = switchToFirstPath == 1 ? 1 : 0;
						AppPrefs.setOutputPathType(VideoEditorApplication.appContext, outputPathType);
						VideoEditorApplication.getInstance().updateStoragePath();
						ToastHelper.showToastResGravity(notEnoughTipInfoRes, -1, 6000);
						Logger.logInfo("ConfigTextActivity", "isEnoughSpace() is end~");
						isEnoughSpace = 1;
					}
				}
			} else {
				Logger.logInfo("ConfigTextActivity", "isEnoughSpace() is end~");
				isEnoughSpace = 1;
			}

			if (isEnoughSpace == 0) {
				Logger.logInfo("ConfigTextActivity", "Export Video Space Is Not Enough~");
			} else {
				Logger.logInfo("ConfigTextActivity", "Export Video Space Is Enough~");
				MediaDatabase draftDatabase = activity.mediaDatabase;
				int isDraftExportSuccessful = draftDatabase.isDraftExportSuccessful;
				// Export fallback ladder driven by the draft flag. -1 is set to 0. If the value is
				// already 0 on entry, the first step switches rate control to id 2, and once that
				// is in place, decoding and encoding are forced to software.
				if (isDraftExportSuccessful == -1) {
					draftDatabase.isDraftExportSuccessful = 0;
				} else if (isDraftExportSuccessful == 0) {
					// 改为码率控制CBR
					if (FxConfig.getVideoRateControlId() != 2) {
						Logger.logInfo("ConfigTextActivity", "EXPORT_VIDEO_NOT_BITRATE_MODE_CBR");
						FxConfig.setVideoRateControlId(2);
					} else {
						// 改为修改硬解码/编码为软解码/编码
						MediaDatabase swDatabase = activity.mediaDatabase;
						swDatabase.isSWDecodeMode = true;
						swDatabase.isSWEncodeMode = true;
					}
				}

				MediaDatabase exportDatabase = activity.mediaDatabase;
				if (exportDatabase.isSWDecodeMode) {
					FxConfig.hwDecodeEnabled = false;
				}
				if (exportDatabase.isSWEncodeMode) {
					FxConfig.hwEncodeEnabled = false;
				} else {
					ArrayList<MediaClip> mediaList = exportDatabase.getClipArray();
					// 检测硬编码分辨率：只要有一个素材不小于 176x144 即支持
					boolean isMinHWEncodeSupport;
					// Hardware encoding stays on if any clip is at least 176x144 in either
					// orientation, with its long side >= 176 and short side >= 144. A null or
					// empty clip list, or no clip that qualifies, turns off both hardware encode
					// and decode.
					checkClips: {
						if (mediaList != null) {
							int mediaCount = mediaList.size();
							for (int i = 0; i < mediaCount; i++) {
								MediaClip mediaClip = mediaList.get(i);
								Logger.logInfo("ConfigTextActivity",
										"exportInFullScreenExportActivity cacheImagePath:" + mediaClip.cacheImagePath);
								int mediaW;
								int mediaH;
								// Cached image dimensions take precedence over the clip's real
								// dimensions whenever a cache path is set.
								if (mediaClip.cacheImagePath != null) {
									mediaW = Math.max(mediaClip.getCachePictrueRealWidth(),
											mediaClip.getCachePictrueRealHeight());
									mediaH = Math.min(mediaClip.getCachePictrueRealWidth(),
											mediaClip.getCachePictrueRealHeight());
								} else {
									mediaW = Math.max(mediaClip.getWidthReal(), mediaClip.getHeightReal());
									mediaH = Math.min(mediaClip.getWidthReal(), mediaClip.getHeightReal());
								}
								int minHWEncodeWidth = Math.max(176, 144);
								int minHWEncodeHeight = Math.min(176, 144);
								Logger.logInfo("ConfigTextActivity", "exportInFullScreenExportActivity mediaWH["
										+ mediaW + "," + mediaH + "], supportWH[" + minHWEncodeWidth + ","
										+ minHWEncodeHeight + "]");
								if (mediaW >= minHWEncodeWidth && mediaH >= minHWEncodeHeight) {
									isMinHWEncodeSupport = true;
									break checkClips;
								}
							}
						}
						isMinHWEncodeSupport = false;
					}
					Logger.logInfo("ConfigTextActivity",
							"exportInFullScreenExportActivity minHWSupport:" + isMinHWEncodeSupport);
					if (!isMinHWEncodeSupport) {
						FxConfig.hwEncodeEnabled = false;
						FxConfig.hwDecodeEnabled = false;
					}
				}
				String manufacturer = DeviceUtil.androidId;
				// On API 23 and above the float permission check is disabled, and the export
				// launches directly.
				if (Build.VERSION.SDK_INT >= 23) {
					FxConfig.floatPermissionCheckEnabled = false;
				}
				if (!FxConfig.floatPermissionCheckEnabled) {
					activity.launchExport(model, null);
				} else {
					int scaleMode = FxConfig.scaleMode;
					int video_export_background = AppPrefs.getOutputBackgroundType(activity.activityContext, 0);
					Logger.logInfo("ConfigTextActivity", "checkFloatPermission video_export_background:"
							+ video_export_background + " video_hw_encode_enable:" + FxConfig.hwEncodeEnabled);
					// The op check runs only when the background type is not 1 and hardware
					// encoding is off. An exception from the check counts as not allowed.
					if (video_export_background != 1 && !FxConfig.hwEncodeEnabled) {
						boolean isAllowed;
						try {
							isAllowed = AppOpsChecker.isOpAllowed(activity, 24);
						} catch (Exception e1) {
							e1.printStackTrace();
							isAllowed = false;
						}
						if (isAllowed) {
							activity.launchExport(model, null);
						} else {
							String androidId = DeviceUtil.androidId;
							if (Build.VERSION.SDK_INT >= 23) {
								activity.launchExport(model, null);
							}
						}
					} else {
						activity.launchExport(model, null);
					}
				}
			}
		}
	}

	/**
	 * 刷新已连接的音频服务，未连接的则进行绑定
	 */
	public static void releaseServices(ConfigTextActivity activity) {
		// Locks the activity, the same monitor used by the synchronized bind methods, so the
		// nested bind calls re-enter the lock without blocking.
		synchronized (activity) {
			if (activity.audioService != null) {
				activity.audioService.refresh();
			} else {
				activity.bindAudioService();
			}

			if (activity.voiceService != null) {
				activity.voiceService.refresh();
			} else {
				activity.bindVoiceService();
			}

			if (activity.fxSoundService != null) {
				activity.fxSoundService.refresh();
			} else {
				activity.bindFxService();
			}
		}
	}

	/**
	 * 镜像文本
	 */
	public static void toggleMirror(ConfigTextActivity activity) {
		CommonUtils.logPair("MIRROR_CLICK", "ConfigTextActivity");
		if (activity.currentText != null) {
			// Cycles 0→1→2→3→0. Any other value is left unchanged, but the text is still redrawn
			// and the message is still sent.
			switch (activity.currentText.mirrorType) {
			case 0:
				activity.currentText.mirrorType = 1;
				break;
			case 1:
				activity.currentText.mirrorType = 2;
				break;
			case 2:
				activity.currentText.mirrorType = 3;
				break;
			case 3:
				activity.currentText.mirrorType = 0;
				break;
			default:
				break;
			}
			// Text in effect mode 1 is re-rendered to a bitmap at glWidth. Its path is appended to
			// subtitlePaths, duplicates included.
			if (activity.currentText.effectMode == 1) {
				BitmapUtils.saveSubtitleBitmap(activity.currentText, glWidth);
				activity.subtitlePaths.add(activity.currentText.subtitleTextPath);
			}
			Message msg = new Message();
			msg.obj = activity.currentText.effectMode;
			// Message 13 carries the effect mode in obj, the same shape that deleteSelectedText
			// sends.
			msg.what = 13;
			if (activity.handler != null) {
				activity.handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 删除选中的文本
	 */
	public static void deleteSelectedText(ConfigTextActivity activity, boolean isEditMode, boolean isSaveText) {
		TextEntity text = activity.currentText;
		if (text != null && activity.player != null) {
			// The effect mode is read before the text is deleted and currentText is cleared,
			// because the message sent later needs it.
			int effectMode = text.effectMode;
			activity.mediaDatabase.deleteText(text);

			activity.currentText = null;
			activity.hasDragged = true;

			// 从拼图视图中移除对应的元素
			if (!isEditMode) {
				FreePuzzleView view = activity.puzzleView;
				if (view != null && view.getTokenList() != null) {
					PuzzleItem token = activity.puzzleView.getTokenList().focusedItem;
					if (token != null) {
						activity.puzzleView.getTokenList().removeItem(token);
						activity.puzzleView.setIsDrawShowAll(false);
					}
				}
			}

			// 选中当前时间点上的文本
			TextEntity entity = activity.currentText = activity.timeline.findTextByTime(activity.player.getCurrentTime());
			activity.timeline.setCurTextEntity(entity);

			activity.updateTextControls(activity.currentText);
			if (activity.currentText != null && activity.puzzleView.getTokenList() != null) {
				activity.puzzleView.getTokenList().focusItem(0, activity.currentText.TextId);
				hasSelectedText = true;

				activity.puzzleView.setIsDrawShow(true);
				activity.syncFreeCellMatrix(false);
				activity.copyTextValue(activity.currentText);
			}

			FxConfig.effectsChanged = true;
			if (isSaveText) {
				Message msg = new Message();
				msg.obj = effectMode;
				msg.what = 13;
				Handler handler = activity.handler;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		}

		// This block runs even when nothing was deleted. It re-enables dragging, locks the
		// timeline and hides the confirm button.
		FreePuzzleView view = activity.puzzleView;
		if (view != null) {
			view.setTouchDrag(true);
			PuzzleItem item = activity.puzzleView.getTokenList().focusedItem;
			if (item != null) {
				item.draggable = true;
			}
		}

		activity.timeline.setLock(true);
		activity.timeline.invalidate();
		activity.isDragOutOfTimeline = true;

		activity.confirmButton.setVisibility(View.GONE);
	}

	/**
	 * 动画化滑块到选中位置
	 */
	public static void animateSlider(ConfigTextActivity activity, int position) {
		// Animates from the previous left offset stored in colorIndex to the chosen child's left.
		// Fill-after keeps the icon at the end position.
		TranslateAnimation animation = new TranslateAnimation(activity.colorIndex, activity.radioGroup
				.getChildAt(position).getLeft(), 0, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(activity.getResources().getInteger(R.integer.slider_anim_duration));
		animation.setFillAfter(true);
		activity.backIcon.startAnimation(animation);
		// The new left is stored so the next animation starts from here.
		activity.colorIndex = activity.radioGroup.getChildAt(position).getLeft();
	}

	/**
	 * 将预览定位到指定时间
	 * 
	 * @param renderTime
	 *            要定位的时间
	 * @return 该时间所在剪辑的索引
	 */
	public final int seekPreview(float renderTime) {
		// Without a player, 0 is returned, the same value as the first clip index.
		if (player == null) {
			return 0;
		}

		player.seekTo(renderTime);
		int clipNum = clipManager.getClipIndexAtTime(renderTime);
		MediaClip clip = mediaDatabase.getClip(clipNum);
		if (clip != null && clip.mediaType == VideoEditData.VIDEO_TYPE) {
			float startTimestamp = clipManager.getClipStartTime(clipNum);
			Logger.logInfo("seekVideo", "renderTime:" + renderTime + "  previewStatus:" + hasRendered);
			// Music position is the trim start plus the offset into the clip, multiplied by 1000.
			// For a clip starting at 4.0 on the timeline, a render time of 5.5 and trim start
			// 2000, the result is 2000 + 1500 = 3500.
			player.seekMusic(clip.getTrimStartTime() + (int) ((renderTime - startTimestamp) * 1000.0F));
		}
		return clipNum;
	}

	/**
	 * 根据对齐方式更新左、中、右三个对齐按钮的图标
	 */
	public final void updateAlignButtons(int alignType) {
		// 0 shows no button pressed, 1 presses left, 2 centre and 3 right. Any other value leaves
		// the icons as they are.
		if (alignType != 0) {
			if (alignType != 1) {
				if (alignType != 2) {
					if (alignType == 3) {
						ImageViewHelper.setImageResource(this, R.drawable.subtitle_btn_left, alignLeftButton);
						ImageViewHelper.setImageResource(this, R.drawable.subtitle_btn_right_press, alignRightButton);
						ImageViewHelper.setImageResource(this, R.drawable.subtitle_btn_center, alignCenterButton);
					}
				} else {
					ImageViewHelper.setImageResource(this, R.drawable.subtitle_btn_left, alignLeftButton);
					ImageViewHelper.setImageResource(this, R.drawable.subtitle_btn_center_press, alignCenterButton);
					ImageViewHelper.setImageResource(this, R.drawable.subtitle_btn_right, alignRightButton);
				}
			} else {
				ImageViewHelper.setImageResource(this, R.drawable.subtitle_btn_left_press, alignLeftButton);
				ImageViewHelper.setImageResource(this, R.drawable.subtitle_btn_right, alignRightButton);
				ImageViewHelper.setImageResource(this, R.drawable.subtitle_btn_center, alignCenterButton);
			}
		} else {
			ImageViewHelper.setImageResource(this, R.drawable.subtitle_btn_left, alignLeftButton);
			ImageViewHelper.setImageResource(this, R.drawable.subtitle_btn_center, alignCenterButton);
			ImageViewHelper.setImageResource(this, R.drawable.subtitle_btn_right, alignRightButton);
		}
	}

	/**
	 * 显示弹出提示
	 */
	public final void showPopupTip() {
		// The tip is tried at most once per instance. The flag is set before the preference check,
		// so the tip is not retried even when the preference check fails.
		if (!popupTipShown) {
			popupTipShown = true;

			if (AppPrefs.isFastSettingPopShown(this)) {
				int delay = getResources().getInteger(R.integer.popup_delay_time);
				playHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Finishing state and hasSubtitleAnimation are re-checked when the delayed
						// task runs, not when it is posted.
						if (!isFinishing() && hasSubtitleAnimation) {
							PopupTipsHelper.showTipsWithRelayout(ConfigTextActivity.this, confirmButton,
									R.string.set_precise_time, 3, null);
						}
					}
				}, delay);
			}
		}
	}

	// ==================== 服务绑定方法 ====================

	/**
	 * 绑定音频服务
	 */
	public final synchronized void bindAudioService() {
		// A connected service is refreshed and pointed at the current player instead of being
		// rebound.
		if (audioService != null) {
			audioService.refresh();
			audioService.player = player;
		} else {
			Intent bindIntent = new Intent(activityContext, AudioClipService.class);
			bindService(bindIntent, audioConnection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	public synchronized void onError2(Exception t, String strMsg, Object data) {
		SiteInfoBean bean = (SiteInfoBean) data;
		if (bean == null) {
			return;
		}
		bean.state = 6;
		Bundle bundle = new Bundle();
		bundle.putString("msg", strMsg);
		bundle.putSerializable("item", bean);
		Message msg = Message.obtain();
		msg.setData(bundle);
		msg.what = 3;
		mainHandler.sendMessage(msg);
	}

	/**
	 * 绑定音效服务
	 */
	public final synchronized void bindFxService() {
		if (fxSoundService != null) {
			fxSoundService.refresh();
			fxSoundService.player = player;
		} else {
			Intent bindIntent = new Intent(this, FxSoundService.class);
			bindService(bindIntent, fxConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * 绑定语音服务
	 */
	public final synchronized void bindVoiceService() {
		if (voiceService != null) {
			voiceService.refresh();
			voiceService.player = player;
		} else {
			Intent bindIntent = new Intent(activityContext, VoiceClipService.class);
			bindService(bindIntent, voiceConnection, Context.BIND_AUTO_CREATE);
		}
	}
}

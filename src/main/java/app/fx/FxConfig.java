/*
 * Global, mutable settings for the editor's effect, preview and export code, kept as public static
 * fields that any class reads or writes directly, with no locking. The methods add behaviour
 * around a few of them: a server path is logged and can be shown as a toast, the largest cached
 * picture size is derived from the screen size, and the video rate control id is read from and
 * written to app preferences. The stored rate control id and the static videoRateControlId field
 * are separate: setVideoRateControlId only writes the preference, setVideoRateControlIdField only
 * changes the field, and getVideoRateControlId reads the preference, not the field.
 */
package app.fx;


import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.export2.UserPrefs;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigTransActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

public class FxConfig {
	public static int scaleMode = 2;
	public static int previewWidth = 720;
	public static int exportWidth = 1280;

	public static int cacheWidth = 1088;

	public static boolean useCacheFlagD0 = false;

	public static int maxWidth = 1920;

	public static int thumbWidth = 480;
	public static int thumbHeight = 360;
	/** 转场最大idx */
	public final static int transitionLastIndex = ConfigTransActivity.transIconIds.length - 1;
	public static boolean enableFlagI = true;
	public static boolean disableFlagJ = false;
	public static boolean enableFlagK = true;
	
	/** 默认视频输出码率类型：1 */
	public static int videoRateControlId = 1;
	public static boolean disableFlagM = false;
	public static boolean disableFlagN = false;
	public static boolean disableFlagO = false;
	public static boolean disableFlagP = false;
	public static boolean disableFlagQ = false;
	public static boolean disableFlagR = false;
	public static boolean disableFlagS = false;
	public static boolean enableFlagT = true;
	public static int modeU = 0;
	public static boolean enableFlagV = true;

	public static int modeW = 0;	
	
	public static boolean enableFlagX = true;
	
	public static int levelY = 3;	
	
	public static boolean disableFlagZ = false;	
	
	public static int qualityA =50;
	
	public static boolean enableFlagB = true;

	public static boolean enableFlagC = true;

	public static int defaultIdD = -1;

	public static boolean disableFlagE = false;

	public static boolean enableFlagF = true;

	public static int sizeG = 256;

	public static boolean enableFlagH = true;

	public static boolean enableFlagI2 = true;
	
	public static int modeJ = 0;

	public static int maxWidthK = 2176;
	
	public static int maxHeightL = 3840;

	public static int countN = 0;
	public static int countO = 0;

	public static boolean enableFlagP = true;

	public static boolean disableFlagQ2 = false;

	public static float scaleS = 30f;	
	public static float scaleT = 40f;	
	public static float scaleU = 18f;	
	public static float scaleV = 23f;
	
	public static float scaleW = 40f;	
	public static float scaleX = 55f;	
	public static float scaleY = 23f;	
	public static float scaleZ = 36f;

	public static int indexZ = 0;

	public static boolean disableFlagA0 = false;

	public static int seedB0 = 1211250229;

	public static int seedC0 = 1330664787;

	// Export sizes: the output frame, the default the share screen restores, and the source size
	// before a mode change.
	public static int outputWidth = 1280;
	public static int outputHeight = 720;
	public static int defaultOutputWidth = 0;
	public static int defaultOutputHeight = 0;
	public static int originalWidth = 0;
	public static int originalHeight = 0;
	// Divisor of sticker positions and sizes in the preview (1: the preview draws at export scale).
	public static float rateFixed = 1.0F;
	public static boolean support1080p = true;
	public static boolean hdExportEnabled = true;
	public static boolean keepFixedRatio = false;
	public static boolean isSquareMode = false;
	public static boolean squareOutput = false;
	public static boolean hasMotion = false;
	public static boolean panZoomEnabled = true;
	// Render path: the HLRenderThread graphics view (true) or the GLSurfaceView (false).
	public static boolean useGraphicsView = true;
	public static boolean useRenderClock = true;
	public static boolean waitingVideoFrame = false;
	public static boolean useRgbTexture = false;
	public static boolean snapToPowerOfTwo = false;
	public static int backgroundColor = 0xFF000000;
	// Audio during export: several volume ranges, an audio thread beside the encoder.
	public static boolean multiVolume = true;
	public static boolean parallelAudio = true;
	public static boolean audioThreadStarted = false;
	public static boolean forceHwEncode = false;
	public static boolean video_hw_encode_SW_mode = false;
	// Watermark: the app mode and watermark type decide whether the global watermark is added.
	public static int appMode = 0;
	public static int watermarkType = 0;
	public static boolean addGlobalWatermark = true;
	
	/**
	 * 打印当前服务器地址
	 */
	public static void displayServerPath(String path) {
		// The path is always logged; the toast appears only when the show-DNS-toast preference is
		// on, which is queried with a null argument.
		Logger.logInfo("FxConfig", "displayServerPath path:" + path);
		if (UserPrefs.isShowDnsToast(null)) {
			ToastHelper.showToastWithOptions(path,-1,3000);
		}
	}

	/**
	 * 返回默认图片缓存最大宽长度
	 * 
	 * @param isWidth
	 *            true:计算宽度；false:计算高度
	 */
	public static int getDefaultCachePictureMaxWH(boolean isWidth) {
		// Width bound: the screen's longer side capped at 1920; height bound: the shorter side
		// capped at 1080; a non-positive side, such as a screen size not yet known, falls back to
		// the cap. Example: a 1080x2340 screen gives 1920 and 1080, a 720x1280 screen gives 1280
		// and 720.
		int defaultMaxWidth = 1920;
		int defaultMaxHeight = 1080;
		int temp = 0;
		if (isWidth) {
			int maxmax = Math.max(VideoEditorApplication.screenWidth, VideoEditorApplication.screenHeight);
			if (maxmax > 0) {
				temp = Math.min(defaultMaxWidth, maxmax);
			} else {
				temp = defaultMaxWidth;
			}
		} else {
			// If either screen dimension is still 0 the minimum is 0, so the 1080 default is used
			// even when the other side is known.
			int minmin = Math.min(VideoEditorApplication.screenWidth, VideoEditorApplication.screenHeight);
			if (minmin > 0) {
				temp = Math.min(defaultMaxHeight, minmin);
			} else {
				temp = defaultMaxHeight;
			}
		}
		Logger.logInfo(null,
				"FxConfig.getDefaultCachePictrueMaxWH  isWidth:" + isWidth + " size:" + temp);
		return temp;
	}

	/**
	 * 返回保存的视频码率控制id
	 */
	public static int getVideoRateControlId() {
		// Reads the stored preference, defaulting to 0 when none was saved, and logs the value at
		// error level; it neither consults nor updates the static field.
		int temp = AppPrefs.getIntPref(VideoEditorApplication.getInstance(), AppPrefs.rateControlIdKey, 0);
		Logger.logError("FxConfig", "getVideoRateControlId videoRateControlId:" + temp);
		return temp;
	}

	//设置当前使用的视频码率控制方式ID
	public static void setVideoRateControlIdField(int videoRateControlId) {
		// Only positive ids replace the field; 0 or a negative id leaves the previous value,
		// initially 1, in place.
		if (videoRateControlId > 0) {
			FxConfig.videoRateControlId = videoRateControlId;
		}
	}
	
	/**
	 * Persists the id and returns the result of the preference write; the static field is left
	 * unchanged, so call setVideoRateControlIdField as well if in-memory readers should see the
	 * new id.
	 */
	public static boolean setVideoRateControlId(int videoRateControlId) {
		Logger.logInfo("FxConfig", "setVideoRateControlId videoRateControlId:" + videoRateControlId);
		return AppPrefs.putIntPref(VideoEditorApplication.getInstance(),
				AppPrefs.rateControlIdKey, videoRateControlId);
	}

}

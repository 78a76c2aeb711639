/*
 * Static helpers for a screen-recording video editor: choosing a recording resolution the device's
 * AVC encoder can produce, opening or sharing a saved video, launching another app or its store
 * page, and building analytics bundles. getEncoderInfos scans MediaCodecList and keeps video/avc
 * results in the shared avcEncoders cache. findMaxVideoCapabilities picks the VideoCapabilities of
 * the widest and tallest of those encoders, which is the type applyBestResolution and
 * isResolutionSupported take. applyBestResolution walks the resolution indexes shared by
 * resolutionNames, getResolutionName and getResolutionSize and stores the first size that fits in
 * AppPrefs. openVideoInEditor resolves content URIs through getFilePathFromUri, runs a chain of
 * checks and then starts EditorActivity.
 */
package com.obsavel.videoeditor.windowmanager;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Range;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VsCommunityToast;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.tool.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.state.ActivityUtil;
import ads.AdManager;
import analytics2.AnalyticsTracker;
import androidx.collection.ArrayMap;
import analytics3.DebugLog;
import app.capture.ui.UnitConverter;
import event.ResolutionChangedEvent;
import app.audio.FileManager;
import app.export2.UserPrefs;
import app.premium.ActionDispatcher;
import app.premium.ErrorLogger;
import app.premium.LogCallback;
import app.premium.VersionExtractorAdapter;
import storage.StorageHelper;
import app.capture.ui.ToastHelper;
import app.util3.FileUtils;
import app.util.EditorUtils;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaDatabase;

public class VideoCodecHelper {
    /**
     * Filled only by getEncoderInfos for "video/avc": null means no scan has run yet, while an
     * empty array means a scan ran and found no encoder.
     */
    public static MediaCodecInfo[] avcEncoders;
    public static SparseArray<String> resolutionLabels = new SparseArray();
    public static SparseArray<String> qualityLabels = new SparseArray<>();
    public static SparseArray<String> themeLabels = new SparseArray<>();

    /**
     * Index order 0..5, largest size first, is the same order getResolutionName and
     * getResolutionSize use, so a higher index always means a smaller size.
     */
    public static final String[] resolutionNames = new String[]{"2K", "1080P", "720P", "480P", "360P", "240P"};
    /**
     * Equals 6; applyBestResolution loops up to and including this value, and index 6 falls to the
     * default branches, giving the 720P size {720, 1280}.
     */
    public static final int resolutionCount = resolutionNames.length;




    /**
     * Starts at the stored index (default 2, 720P) and steps past locked top tiers for non-VIP
     * users. It then tries each index toward smaller sizes and stores the first one
     * isResolutionSupported accepts, with its label, before posting ResolutionChangedEvent. If no
     * index fits, nothing is stored or posted.
     */
    public static void applyBestResolution(Context context, MediaCodecInfo.VideoCapabilities videoCapabilities) {
        int level = AppPrefs.getVideoResolution(context, 2);
        boolean b = UserPrefs.getWatermarks(context);
        int s = AppPrefs.getIntPref(context, "record_1080p_float", 0);
        // A pref value of 1 unlocks the tier; any other value, including the default 0, keeps it
        // locked.
        boolean b1_1080PFloat = s != 1;
        int t = AppPrefs.getIntPref(context, "RECORD_2K", 0);
        boolean b1_2k = t != 1;
        Boolean uFlag = ActivityUtil.isVip(context);
        // The two checks run in this order so a start at 0 can fall twice. For example, a non-VIP
        // user with level 0, RECORD_2K at 0, watermarks on and record_1080p_float at 0 ends up at
        // level 2.
        if (level == 0 && b1_2k && !uFlag) {
            level++;
        }
        if (level == 1 && b && b1_1080PFloat && !uFlag) {
            level++;
        }
        for (int i = level; i <= VideoCodecHelper.resolutionCount; i++) {
            // For non-organic users without VIP, indexes 0 to 2 (2K, 1080P, 720P) are skipped, so
            // the search effectively starts at 480P whatever the stored level.
            if (UserPrefs.isUserNoneOrganic(context) && !ActivityUtil.isVip(context) && i < 3) {
                continue;
            }
            // a holds {short side, long side}, e.g. {1080, 1920} for index 1, passed on as w and
            // h.
            int[] a = getResolutionSize(i);
            boolean b1 = isResolutionSupported(context, a[0], a[1], videoCapabilities);
            if (b1) {
                AppPrefs.setVideoResolution(context, i);
                AppPrefs.setVideoResolutionStr(context, VideoCodecHelper.getResolutionName(i));

                org.greenrobot.eventbus.EventBus.getDefault().post(new ResolutionChangedEvent());
                break;
            }
        }
    }

    public static int readIntSetting(Context c, int id) {
        // The converter's result is cast to int, so any fractional part is dropped.
        return (int) UnitConverter.convert(c, 1, id);
    }


    // ---------- 获取支持指定类型的编码器 ----------
    public static MediaCodecInfo[] getEncoderInfos(final String mime) {

        // Only a video/avc request reads the cache. Only a video/avc scan writes its result to
        // avcEncoders, and an empty array is cached too, so a scan that found nothing is not
        // repeated for video/avc.
        if ("video/avc".equals(mime) && avcEncoders != null) {

            return avcEncoders;
        }
        // ALL_CODECS includes codecs that are not meant for regular playback, so every encoder on
        // the device is considered.
        int codecKind = MediaCodecList.ALL_CODECS;
        MediaCodecList mediaCodecList = new MediaCodecList(codecKind);
        List<MediaCodecInfo> arr = new ArrayList<>();
        try {
            MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();
            for (MediaCodecInfo codecInfo : codecInfos) {

                if (codecInfo.isEncoder()) {
                    String[] types = codecInfo.getSupportedTypes();
                    MediaCodecInfo.CodecCapabilities cap;
                    // Only the codec's first supported type is inspected here, and only for
                    // logging; the real filter is the getCapabilitiesForType(mime) call below.
                    if (types.length > 0) {
                        String type = types[0];
                        if (type.startsWith("video")) {
                            cap = codecInfo.getCapabilitiesForType(type);
                            Range<Integer> heights = cap.getVideoCapabilities().getSupportedHeights();
                            Range<Integer> widths = cap.getVideoCapabilities().getSupportedWidths();
                            DebugLog.log(widths + "x" + heights + " name:" + codecInfo.getName() + " " + Arrays.toString(types));

                        }
                    } else {
                        DebugLog.log("encoder codec:" + codecInfo.getName() + " " + Arrays.toString(types));
                    }
                    try {
                        // getCapabilitiesForType throws IllegalArgumentException for a type the
                        // codec does not handle, so the catch is what drops encoders lacking the
                        // requested mime.
                        cap = codecInfo.getCapabilitiesForType(mime);
                        if (cap == null) {
                            DebugLog.log("cap null");

                            continue; //这一步是必须的,如果捕获到异常也会走下去
                        }
                    } catch (IllegalArgumentException e) {
                        continue;
                    }
                    arr.add(codecInfo);
                }
            }
        } catch (Exception e) {
            // If walking the list fails, the encoders collected so far are still returned, and for
            // video/avc that partial list is cached.
            DebugLog.log(e);
        }
        MediaCodecInfo[] found = arr.toArray(new MediaCodecInfo[arr.size()]);
        if ("video/avc".equals(mime)) {
            avcEncoders = found;
        }
        return found;
    }

    public static Bundle buildEventBundle(String action, String from) {
        // Codes not named in the switch pass through unchanged, and null or empty becomes
        // "unknown". For example, "RECORD_2K" maps to the resolution-choice label and "mosaic" to
        // the mosaic label.
        if (!TextUtils.isEmpty(from)) {
            switch (from) {
                case "choose_theme":
                case "themeId":
                case "tools_click_theme":
                    from = "主题";
                    break;
                case "watermark":
                case "tools_click_watermark":
                case "float_watermark":
                    from = "水印";
                    break;
                case "export_720p":
                case "RECORD_720P":
                case "RECORD_2K":
                case "RECORD_720P_REWARD_ADS":
                case "record_1080p_setting":
                case "export_gif":
                case "record_1080p_float":
                case "RECORD_2K_FLOAT":
                    from = "录制或导出分辨率选择";
                    break;
                case "RECORD_FPS_BIGEST":
                    from = "帧率";
                    break;
                case "RECORD_QUALITY_BIGEST":
                    from = "视频质量";
                    break;
                case "VIP_BELOW":
                case "home":
                case "recorder_reach_limit":
                case "record_finish":
                case "first_in":
                case "load_video_over_time":
                    from = "第一次进入APP或首页或录制完成";
                    break;
                case "video_preview":
                    from = "视频播放预览";
                    break;
                case "float_ad":
                    from = "广告";
                    break;

                case "compress_tool":
                case "compress":
                case "compress_list":
                case "compress_guide_export":
                    from = "压缩";
                    break;
                case "material_id":
                case "pro_materials":
                    from = "素材";
                    break;
                case "trim_zone":
                    from = "裁剪视频区域";
                    break;
                case "tirm_tool":
                case "tirm_edit":
                    from = "剪裁时长片段";
                    break;
                case "personalize_watermark":
                case "tools_click_personalized_watermark":
                case "personalize_watermark_once":
                    from = "自定义水印";
                    break;
                case "mosaic":
                    from = "马赛克";
                    break;
            }
        } else {
            from = "unknown";
        }

        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        //from的来源
        bundle.putString("from", from);
        return bundle;
    }


    /**
     * Greedily deletes everything up to the last non-digit that is followed by digits. So
     * "clip_v12" gives "12" and "video123.mp4" gives "4". A string with no such non-digit, like
     * "abc" or "12", comes back unchanged, and null throws.
     */
    public static String extractTrailingNumber(String source) {
        String a = source.replaceAll(".*[^\\d](?=(\\d+))", "");
        return a;
    }

    /**
     * Each frame goes on its own line after a leading newline; the first frames are
     * Thread.getStackTrace and this method itself.
     */
    public static StringBuilder getStackTraceText() {
        StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
        StringBuilder out = new StringBuilder("\n");
        for (StackTraceElement stackElement : stackElements) {
            out.append(stackElement.toString());
            out.append("\n");
        }
        return out;
    }


    /**
     * Expects a non-empty array whose entries support AVC, like the result of
     * getEncoderInfos("video/avc"). An empty array fails at index 0.
     */
    public static MediaCodecInfo.VideoCapabilities findMaxVideoCapabilities(MediaCodecInfo[] avcEncoders) {
        Range<Integer> tH = new Range<>(0, 0);
        Range<Integer> tW = new Range<>(0, 0);
        MediaCodecInfo max = avcEncoders[0];
        int s = avcEncoders.length;
        if (s > 1) {
            for (MediaCodecInfo codecInfo : avcEncoders) {

                String[] types = codecInfo.getSupportedTypes();

                MediaCodecInfo.CodecCapabilities cap = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                if (cap == null) {
                    continue;
                }

                Range<Integer> heights = cap.getVideoCapabilities().getSupportedHeights();
                Range<Integer> widths = cap.getVideoCapabilities().getSupportedWidths();


                // A codec replaces the current best only if both its upper height and upper width
                // are at least as large. Ties go to the later codec, and one that is larger in one
                // dimension but smaller in the other is passed over.
                boolean h1 = heights.getUpper() >= tH.getUpper();
                boolean w1 = widths.getUpper() >= tW.getUpper();

                if (h1 && w1) {
                    tH = heights;
                    tW = widths;
                    max = codecInfo;

                    DebugLog.log("max:" + widths + "x" + heights + " name:" + codecInfo.getName() + " " + Arrays.toString(types));
                }
            }


        } else {
            // With a single codec the loop is skipped, so tW and tH are still the 0..0 starting
            // ranges in this log.
            DebugLog.log("only one AVC CODEC:" + tW + "x" + tH + " name:" + max.getName());
        }


        // The AVC capabilities are read again from the chosen codec; this throws if that codec has
        // no AVC support.
        MediaCodecInfo.VideoCapabilities videoCapabilities = max.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities();
        return videoCapabilities;
    }


    /**
     * 在编辑界面中打开视频
     *
     * @param context   上下文
     * @param videoPath 视频路径
     */
    public static void openVideoInEditor(Context context, String videoPath) {
        // Every check that fails shows a toast or opens the VIP purchase screen and returns early;
        // EditorActivity is started only after all checks and addClip pass.
        AnalyticsTracker.getInstance(context).logEvent("MYVIDEOS_CLICK_EDIT", "RecordVideoListAdapter");
        Uri uri = Uri.parse(videoPath);
        String scheme = uri.getScheme();
        if ("content".equals(scheme)) {
            // A content URI is turned into a file path through the MediaStore DATA column, and an
            // empty result aborts with the unrecognized-format toast.
            videoPath = getFilePathFromUri(context, uri);
            if (TextUtils.isEmpty(videoPath)) {
                ToastHelper.showToastRes(R.string.unregnizeformat);
                return;
            }
        }

        boolean isSupPont = SystemUtility.isSupVideoFormatPont(videoPath);
        Tools.loadFfmpegLibrary();
        int[] videoInfo = Tools.getVideoInfo(videoPath);
        if (isSupPont) {
            // The value at index 3 is compared with 5 * 60 * 1000 = 300000 milliseconds, so a
            // 5-minute video or longer is blocked for non-organic users.
            int length = videoInfo[3];
            boolean isFree = UserPrefs.isUserNoneOrganic(context);

            if (isFree) {
                if (length >= 5 * 60 * 1000) {
                    // The Toast is posted to the main looper so it can be shown even when this
                    // method runs on another thread.
                    Handler mHander = new Handler(Looper.getMainLooper());
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, context.getString(R.string.load_video_over_time_tip),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

                    EditorUtils.startVipBuyActivity(context, "load_video_over_time", 0);
                    return;
                }

            }


        }

        if (FileUtils.checkFileInvalid(context, videoPath, false)) {
            ToastHelper.showToastRes(R.string.too_big_video);
            return;
        }
        if (!SystemUtility.isSupportVideoEnFormat(videoPath, videoInfo)) {
            VsCommunityToast.showToast(context, R.string.edit_format_error, -1, Toast.LENGTH_LONG);
            return;
        }
        Intent export = new Intent(context, EditorActivity.class);
        // Both the project output directory and the temp directory are created before
        // MediaDatabase is built from them.
        String projectDir = FileManager.getOutputVideoDir(3);
        FileUtils.makeDirs(projectDir);
        String localTempPath = FileManager.getTempDir();
        FileUtils.makeDirs(localTempPath);
        MediaDatabase mediaDatabase = new MediaDatabase(projectDir, localTempPath);
        int result = mediaDatabase
                .addClip(videoPath, "video", true);
        // Codes 1 to 7 each abort with a matching toast; any other result, including 0, goes on to
        // open the editor.
        switch (result) {
            case 2:
            case 3:
                ToastHelper.showToastRes(R.string.unregnizeformat);
                return;
            case 4:
                ToastHelper.showToastResGravity(R.string.exceed_cliplimit, -1, Toast.LENGTH_LONG);
                return;
            case 5:
                ToastHelper.showToastResGravity(R.string.exceed_cliplimit_video, -1, Toast.LENGTH_LONG);
                return;
            case 6:
                ToastHelper.showToastResGravity(R.string.add_video_format, -1, Toast.LENGTH_LONG);
                return;
            case 1:
            case 7:
                ToastHelper.showToastRes(R.string.too_big_video);
                return;
        }
        Bundle localBundle = new Bundle();
        localBundle.putString("load_type", "video");
        // 添加视频
        localBundle.putSerializable("serializableImgData", mediaDatabase);
        export.putExtras(localBundle);
        export.putExtra("mainpagerinsert", "mainpagerinsert");

        // From Android 12 (S) a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE
        // there. FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 carry
        // this call's extras.
        final PendingIntent pending = PendingIntent.getActivity(context, 0, export,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            //editor
            pending.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null path; any failure while starting the chooser is caught and logged.
     */
    public static void shareVideo(Context context, String videoPath) {
        DebugLog.log("MYVIDEOS_CLICK_MORE_SHARE");
        AnalyticsTracker.getInstance(context).logEvent("MYVIDEOS_CLICK_MORE_SHARE", "RecordVideoListAdapter");
        if (videoPath != null) {
            Intent intent = new Intent();
            //视频路径
            Uri uri = Uri.parse(videoPath);
            String scheme = uri.getScheme();
            // A content URI is shared as given, with no read-grant flag added.
            if ("content".equals(scheme)) {


            } else {
                File file = new File(videoPath);
                uri = Uri.fromFile(file);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //7.0以上
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                }
            }
            try {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                String title = "Created bySample Cam:http://app.example/free\n#Sample Cam";
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                String description = "#Sample Camapp made with @Sample Camapp";
                intent.putExtra(android.content.Intent.EXTRA_TEXT, description);
                intent.setType("video/*");
                Intent chooserIntent = Intent.createChooser(intent, "share");
                // NEW_TASK lets the chooser start even when context is not an Activity.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooserIntent);
            } catch (Throwable e) {
                DebugLog.log(e.toString());
            }
        }


    }

    /**
     * Returns true when the saved output path lies under a volume that is in none of the excluded
     * states.
     */
    public static boolean isPathOnMountedVolume(Context context) {
        ArrayList<StorageHelper.VolumeInfo> volumes = StorageHelper.getVolumes(context);

        boolean bool = false;

        String path = AppPrefs.getSavePath(context);
        for (int i = 0; i < volumes.size(); i++) {
            StorageHelper.VolumeInfo volume = volumes.get(i);
            // The listed strings are storage media states; a volume in any of them is skipped, so
            // only other states, such as "mounted", take part.
            if ("removed".equals(volume.state)) {
                continue;
            }
            if ("bad_removal".equals(volume.state)) {
                continue;
            }
            if ("mounted_ro".equals(volume.state)) {
                continue;
            }
            if ("checking".equals(volume.state)) {
                continue;
            }
            if ("ejecting".equals(volume.state)) {
                continue;
            }
            if ("nofs".equals(volume.state)) {
                continue;
            }
            if ("unknown".equals(volume.state)) {
                continue;
            }
            if ("unmounted".equals(volume.state)) {
                continue;
            }
            if ("unmountable".equals(volume.state)) {
                continue;
            }
            if ("shared".equals(volume.state)) {
                continue;
            }
            String storPath = volume.path;

            // A plain string prefix test without a break, so the result becomes true once any
            // usable volume matches. An empty save path always gives false.
            if (!TextUtils.isEmpty(path) && path.startsWith(storPath)) {
                bool = true;
            }
        }
        return bool;
    }

    /**
     * Derives a second size from the stored scale, checks that both combinations get past the
     * per-dimension lookups, then aligns and clamps a final width and height. The answer comes
     * from isSizeSupported. Trace: w=720, h=1280, ratio=0.5625 gives ew=1280, eh=720, and the
     * final size checked is 1280x720.
     */
    public static boolean isResolutionSupported(Context context, int w, int h, MediaCodecInfo.VideoCapabilities videoCapabilities) {
        int ew = 0;
        int eh = 0;
        DebugLog.log("before wxh:[" + w + "x" + h + "]");
        float ratio = UserPrefs.getWidthHeightScale(context);
        // A ratio of 0 leaves ew and eh at 0, so later the final h starts at 0 and is raised to
        // the lowest supported height.
        if (ratio != 0) {
            ew = (int) (w / ratio);
            eh = (int) (h * ratio);
        }
        //偶数
        ew = (ew & 1) == 1 ? ew - 1 : ew;
        eh = (eh & 1) == 1 ? eh - 1 : eh;
        Range<Integer> hr = videoCapabilities.getSupportedHeights();
        Range<Integer> wr = videoCapabilities.getSupportedWidths();
        Integer wl = wr.getLower();
        Integer wu = wr.getUpper();
        Integer hl = hr.getLower();
        Integer hu = hr.getUpper();


        DebugLog.log("after wxh:[" + w + "x" + ew + "]");
        DebugLog.log("after wxh:[" + eh + "x" + h + "]");
        DebugLog.log("support H:" + hl + "~" + hu);
        DebugLog.log("support W:" + wl + "~" + wu);

        boolean b1 = false, b2 = false;
        try {
            int width = 0;
            int height = 0;
            // getSupportedHeightsFor and getSupportedWidthsFor throw IllegalArgumentException for
            // a size the codec cannot take. b1 only records that neither call threw; the returned
            // ranges are just logged.
            if (eh < h) {
                width = Math.max(eh, h);
                height = Math.min(eh, h);
            } else {
                width = eh;
                height = h;
            }
            Range<Integer> b1_supportedHeights = videoCapabilities.getSupportedHeightsFor(width);
            Range<Integer> b1_supportedWidths = videoCapabilities.getSupportedWidthsFor(height);
            b1 = true;
            DebugLog.log("W=" + width + " support heights is: " + b1_supportedHeights);
            DebugLog.log("H=" + height + " support Widths is: " + b1_supportedWidths);
        } catch (Throwable e) {
            e.printStackTrace();
            DebugLog.log(e);
        }
        try {
            int width = 0;
            int height = 0;
            if (w < ew) {
                width = Math.max(w, ew);
                height = Math.min(w, ew);
            } else {
                width = w;
                height = ew;
            }
            Range<Integer> b2_supportedHeights = videoCapabilities.getSupportedHeightsFor(width);
            Range<Integer> b2_supportedWidths = videoCapabilities.getSupportedWidthsFor(height);
            b2 = true;
            DebugLog.log("W=" + width + " support heights is: " + b2_supportedHeights);
            DebugLog.log("H=" + height + " support Widths is: " + b2_supportedWidths);
        } catch (Throwable e) {
            e.printStackTrace();
            DebugLog.log(e);
        }
        // Gives up only when both trial orientations throw; one success is enough to continue.
        if (!b1 && !b2) {
            return false;
        }

        // The final width is the larger of w and ew, and the final height is the smaller of eh and
        // h, so the checked size is landscape-oriented.
        w = Math.max(w, ew);
        h = Math.min(eh, h);
        int walign = videoCapabilities.getWidthAlignment();
        int halign = videoCapabilities.getHeightAlignment();
        // Integer division rounds down to the alignment, e.g. 1080 with alignment 16 becomes 1072;
        // the same is done for h below.
        w = w / walign * walign;
        if (w < wl) {
            w = wl;
        }
        if (w > wu) {
            w = wu;
            // When width is clamped to its maximum, height is recomputed from the scale to keep
            // the proportion before it is aligned and clamped.
            h = (int) (w * ratio);
        }
        h = h / halign * halign;
        if (h < hl) {
            h = hl;
        }
        if (h > hu) {
            h = hu;
        }
        return videoCapabilities.isSizeSupported(w, h);
    }

    /**
     * Marks the "vs" ad click in the shared AdManager map, then opens the installed app if one
     * exists, otherwise its store page.
     */
    public static void openAppOrStore(Context context, String pkgName, String utmSource) {
        AnalyticsTracker.getInstance(context).logEvent("ENJOYADS_SHARE_CLICK",
                "分享广告点击");
        // The shared map is created lazily here if no one has created it yet.
        if (AdManager.adClickStates == null) {
            AdManager.adClickStates = new ArrayMap<>();
        }
        AdManager.adClickStates.put("vs", true);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            context.startActivity(intent);
        } else {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if (VideoEditorApplication.isGooglePlayChannel()) {
                intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName + "&referrer=utm_source%3D" + utmSource));
            } else {
                intent.setData(Uri.parse("market://details?id=" + pkgName));
            }
            context.startActivity(intent);
        }
    }

    /**
     * Returns the DATA column of the first row, or null when the query returns no cursor, no rows,
     * or throws.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String videoPath = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                videoPath = cursor.getString(0);
                DebugLog.log(videoPath);
                cursor.close();
            }
        } catch (Throwable e) {
            DebugLog.log(e);
        }
        return videoPath;
    }

    /**
     * Fire-and-forget: the Disposable from subscribe is dropped, which is what the CheckResult
     * suppression silences, so callers cannot cancel the work.
     */
    @SuppressLint("CheckResult")
    public static void processFileAsync(Context context, File file) {
        if (context == null) {
            return;
        }
        // just(1) only triggers the map, so the ActionDispatcher function runs once with the file
        // and context on an RxJava io thread.
        io.reactivex.Observable source = io.reactivex.Observable.just(1).map(new ActionDispatcher(file, context));
        // The four-argument subscribe takes onNext, onError, onComplete and onSubscribe handlers,
        // in that order.
        source.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(VersionExtractorAdapter.EIGHT, ErrorLogger.EIGHT, LogCallback.NINE, io.reactivex.internal.functions.Functions.emptyConsumer());

    }


    /**
     * Index 2 and any unlisted index, including 6, give "720P".
     */
    public static String getResolutionName(int index) {
        switch (index) {
            case 0:
                return "2K";
            case 1:
                return "1080P";
            case 3:
                return "480P";
            case 4:
                return "360P";
            case 5:
                return "240P";
            default:
                return "720P";
        }
    }

    /**
     * Unlisted indexes, including 2 and 6, keep the 1280x720 defaults.
     */
    public static int[] getResolutionSize(int index) {
        int a = 1280;
        int b = 720;
        switch (index) {
            case 0:
                a = 2560;
                b = 1440;
                break;
            case 1:
                a = 1920;
                b = 1080;
                break;
            case 3:
                a = 720;
                b = 480;
                break;
            case 4:
                a = 480;
                b = 360;
                break;
            case 5:
                a = 360;
                b = 240;
                break;
            default:
                break;
        }
        // The short side comes first, e.g. index 0 returns {1440, 2560}; applyBestResolution
        // passes these as w then h.
        return new int[]{b,a};
    }

}

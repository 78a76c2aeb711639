package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.CallbackManager;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.entity.MediaDatabase2;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.tool.MSeekbarNew;
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import org.dradelor.videoeditor.database.FxTitleEntity;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import app.listeners.EditorAddClipListener;
import app.export.VideoRenderController;
import app.export2.TimelineDataLoader;
import app.export2.VideoCreator;
import app.fx.FxConfig;
import app.audio.FileManager;
import app.capture.ui.Dimens;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.download.DownloadCallback;
import app.launcher.ActivityLauncher;
import app.timeline.entity.BackgroundColorItem;
import app.util.DownloadUtils;
import app.util.EditorUtils;
import analytics3.DebugLog;
import draft.DraftBoxEntity;
import app.util3.DialogUtils;
import app.util3.FileUtils;

public class EditorActivity extends BaseActivity implements
        View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener,
        DownloadCallback,
        View.OnClickListener {
    public static EditorActivity currentInstance;
    public static int[] effectIconIds = {
            R.drawable.icon_music_local,
            R.drawable.icon_effect_none};

    public String editorMode;

    public Context context;
    public Handler uiHandler;

    public boolean clipEditPending;
    public boolean exportDialogShown = false;
    public PowerManager.WakeLock wakeLock = null;

    public VideoRenderController videoPlayer = null;
    public TimelineDataLoader clipIndexer = null;
    public EventListener eventListener;

    public MediaDatabase mediaDatabase = null;
    public MediaClip currentClip = null;
    public String autoSplitFlag = "false";

    public static int clipStartOffset = 0;
    public static int clipEndOffset = 0;

    public static boolean autoResumePlay = true;
    public boolean isFromEditorChoose = false;
    public String exportFileName = "";
    public String mediaType;
    public int exportOrdinal = 0;
    public int contestId;
    public int applyThemeId = 0;
    public boolean hasAudioClip = false;
    public boolean canInvalidateMenu = false;

    public TextView counterVolumePercentText;

    public PopupWindow popupWindow;
    public View overlayView;
    public MSeekbarNew timelineSeekBar;
    public int glWidth;
    public int glHeight;
    public boolean isClipDeleted = false;

    public Button adButton;

    public CallbackManager facebookCallbackManager;

    public Toolbar toolbar;

    public boolean editorFlag;
    public int backgroundColorIndex = 0;

    @Override
    public void onBackPressed() {
        DialogUtils.createDeleteConfirmDialog(context,
                getString(R.string.are_you_sure_exit_tips),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditorActivity.this.sendBroadcast(new Intent("imageDbRefresh"));
                        if (!AppPrefs.isFloatWindow(EditorActivity.this.context)) {
                            // 显示小窗口
                            FloatWindowHelper.showSmallWindow(EditorActivity.this.context);
                        }
                        VideoEditorApplication.exitApp(EditorActivity.this);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                },
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        return false;
                    }
                });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_clip_edit_shortcut) {
            DebugLog.log("CLIP_EDIT_SHORTCUT_CLICK");
            if (videoPlayer != null && clipIndexer != null) {
                clipEditPending = true;
                autoResumePlay = false;
                Intent intent = new Intent(context,
                        EditorClipActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("serializableImgData", mediaDatabase);
                float renderTime = videoPlayer.getCurrentTime();
                intent.putExtra("editorRenderTime", renderTime);
                intent.putExtra("editorClipIndex", clipIndexer.getClipIndexAtTime(renderTime));
                intent.putExtra("glWidthEditor", glWidth);
                intent.putExtra("glHeightEditor", glHeight);
                intent.putExtra("load_type", mediaType);
                intent.putExtra("startType", "tab_duration");
                intent.putExtras(bundle);
                startActivityForResult(intent, 10);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoRenderController.mosaicEnabled = false;
        VideoEditorApplication.getInstance().thirdPartBundle = null;
        Logger.logInfo("TimeTag", "EditorActivity.onCreate begin");
        currentInstance = this;
        VideoEditorApplication.getInstance().resetEditState();
        VideoEditorApplication.getInstance().clearEditCache();
        VideoEditorApplication.getInstance();
        VideoEditorApplication.initEditorConfig();
        DownloadUtils.logMemoryInfo("EditorActivity onCreate before:");
        uiHandler = new Handler();
        FxTitleEntity.getFxTitleEntityInstance().resetState();
        VideoEditorApplication.getInstance().getDraftBoxHandler().draftBoxEntity = null;

        boolean drafBoxEdite = false;
        if (getIntent() != null) {
            Serializable tempDraftBoxEntity = getIntent().getSerializableExtra("draftboxentity");
            if (tempDraftBoxEntity != null) {
                DraftBoxEntity draftBoxEntity = (DraftBoxEntity) tempDraftBoxEntity;
                VideoEditorApplication.getInstance().getDraftBoxHandler().draftBoxEntity = draftBoxEntity;
                mediaDatabase = draftBoxEntity.previewProjectDatabase;

                if (mediaDatabase != null && mediaDatabase.hasMosaic) {
                    VideoRenderController.mosaicEnabled = true;
                    Dimens.cardWidth = mediaDatabase.mosaicCurrentWidth;
                    Dimens.halfCardWidth = mediaDatabase.mosaicCurrentHeight;
                    Dimens.cardHeight = mediaDatabase.mosaicTopleftX;
                    Dimens.textSize = mediaDatabase.mosaicTopleftY;
                } else {
                    VideoRenderController.mosaicEnabled = false;
                }
                drafBoxEdite = true;
            }
        }
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            this.wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, ":videoshow");
        }
        Tools.loadFfmpegLibrary();
        context = this;
        String clipType = getIntent().getStringExtra("isone_clip");
        Logger.logInfo("cxs", "one_clip="+clipType);
        if (!TextUtils.isEmpty(clipType))
            autoSplitFlag = clipType;
        contestId = getIntent().getIntExtra("contest_id", 0);
        applyThemeId = getIntent().getIntExtra("apply_new_theme_id", 0);
        exportFileName = getIntent().getStringExtra("name");
        exportOrdinal = getIntent().getIntExtra("ordinal", 0);
        if (mediaDatabase == null) {
            mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("serializableImgData");
        }
        if (mediaDatabase != null && (!TextUtils.isEmpty(mediaDatabase.load_type))) {
            mediaType = mediaDatabase.load_type;
        } else {
            mediaType = getIntent().getStringExtra("load_type");
        }
        isFromEditorChoose = getIntent().getBooleanExtra("is_from_editor_choose", false);
        isClipDeleted = getIntent().getBooleanExtra("isClipDel", false);
        editorMode = getIntent().getStringExtra("editor_mode");
        if (mediaDatabase == null) {
            Intent intent = getIntent();
            mediaType = "image/video";
            boolean isInIt = false;
            int fileScanOpenType = intent.getIntExtra("fileScanOpenType", 0);
            if (fileScanOpenType == 1) {
                Serializable mMomentImages = getIntent().getSerializableExtra("momentImages");
                mediaDatabase = (MediaDatabase) mMomentImages;
                applyBackgroundColor(mediaDatabase.getFxThemeU3DEntity());
                isInIt = true;
            } else {
                String action = intent.getAction();
                if (null == action) {
                    finish();
                } else if (action.equals("com.obsavel.videoeditor.param.action.THIRD_PART_EDIT")) {
                    DebugLog.log("THIRD_PART_EDIT_ACTION");
                    // 第三方调用视频编辑传入的参数
                    try {
                        Bundle extraBundle = intent
                                .getBundleExtra("com.obsavel.videoeditor.param.data");
                        if (extraBundle == null) {
                            finish();
                        } else {
                            //第三方回传action
                            extraBundle.getString("com.obsavel.videoeditor.param.back_result_action");
                            String package_name = extraBundle.getString("com.obsavel.videoeditor.param.package_name");
                            //输入文件路径
                            ArrayList<String> input_files_path = extraBundle.getStringArrayList("com.obsavel.videoeditor.param.input_files_path");
                            //输出文件路径
                            String output_dir_path = extraBundle.getString("com.obsavel.videoeditor.param.output_dir_path");
                            //输出文件名称
                            String output_file_name = extraBundle.getString("com.obsavel.videoeditor.param.output_file_name");
                            //VS内部的中间路径
                            String temp_dir_path = extraBundle.getString("com.obsavel.videoeditor.param.temp_dir_path");
                            //回传额外的bundle以及需要输出的数据
                            extraBundle.getBundle("com.obsavel.videoeditor.param.reback_extra_bundle");


                            if (package_name != null) {
                                if (package_name.equalsIgnoreCase("com.thinkyeah.galleryvault")) {

                                    DebugLog.log("GALLERYVAULT_THIRD_PART_EDIT_ACTION");

                                }
                            }

                            //判断传入参数是否正确
                            if (input_files_path == null || input_files_path.size() == 0) {
                                finish();
                            } else {
                                String output_path = null;
                                if (output_dir_path == null) {
                                    output_path = FileManager.getOutputVideoDir(3);
                                } else {
                                    output_path = FileUtils.formatPath(output_dir_path);
                                    if (output_path != null && !output_path.equalsIgnoreCase(output_dir_path)) {
                                        extraBundle.putString("com.obsavel.videoeditor.param.output_dir_path", output_path);
                                    }
                                }
                                FileUtils.makeDirs(output_path);

                                String sd_temp_path = null;
                                if (temp_dir_path == null) {
                                    sd_temp_path = FileManager.getTempDir();
                                } else {
                                    sd_temp_path = temp_dir_path;
                                }
                                FileUtils.makeDirs(sd_temp_path);

                                int addInputToMedia = 1;
                                String errorInputType = "video export ok";
                                mediaDatabase = new MediaDatabase(output_path, sd_temp_path);
                                VideoEditorApplication.getInstance().thirdPartBundle = extraBundle;
                                mediaType = "image/video";
                                for (String inputPath : input_files_path) {
                                    Logger.logInfo("EditorActivity", "inputPath:" + inputPath);
                                    //判断路径不为空并且文件存在
                                    if (inputPath != null && (FileUtils.fileExists(inputPath))) {
                                        //判断是否为支持的视频或图片格式
                                        boolean is_unsupport_format = Tools
                                                .isOtherVideoFormat(inputPath);
                                        if (is_unsupport_format) {
                                            ToastHelper.showToastRes(R.string.unregnizeformat);
                                            if (DownloadUtils
                                                    .checkApkExist(context)) {
                                                if (input_files_path.size() > 1) {
                                                    DebugLog.log("NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY_MULTI");
                                                } else {
                                                    DebugLog.log("NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY");
                                                }
                                                //跳转到视频压缩软件
                                                Intent comImtent = new Intent();
                                                comImtent.setPackage("com.obsavel.videocompress");
                                                startActivity(comImtent);
                                                finish();
                                                return;
                                            } else {
                                                if (input_files_path.size() > 1) {
                                                    DebugLog.log("NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY_MULTI");
                                                } else {
                                                    DebugLog.log("NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY");
                                                }
                                                //安装软件
                                                VideoEditorApplication.getInstance().openMarketUrl(context, "https://goo.gl/uWPD21");
                                                return;
                                            }
                                        } else {
                                            if (FxConfig.modeJ == 0) {
                                                ((VideoEditorApplication) getApplicationContext()).initEngine();
                                            }
                                            boolean thirdBoolean = FileUtils.checkFileInvalid(context, inputPath, false);
                                            if (thirdBoolean) {
                                                finish();
                                                return;
                                            } else {
                                                //将文件加入到MediaDatabase中
                                                int addClipState = mediaDatabase.addClip(inputPath, mediaType, true, null);
                                                switch (addClipState) {
                                                    case 1: {
                                                        ToastHelper.showToastRes(R.string.too_big_video);
                                                        errorInputType = "video export error, video is too big";
                                                        addInputToMedia = -2;
                                                        break;
                                                    }
                                                    case 2: {
                                                        errorInputType = "video export error,unsupported video format";
                                                        addInputToMedia = -4;
                                                        ToastHelper.showToastRes(R.string.unregnizeformat);
                                                        DebugLog.log("NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");

                                                        break;
                                                    }
                                                    case 3: {
                                                        errorInputType = "video export error,unsupported video format";
                                                        addInputToMedia = -4;
                                                        ToastHelper.showToastRes(R.string.unregnizeformat);
                                                        DebugLog.log("NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");

                                                        break;
                                                    }
                                                    case 4: {
                                                        errorInputType = "video export error,unsupported video format";
                                                        addInputToMedia = -4;
                                                        ToastHelper.showToastResGravity(R.string.exceed_cliplimit, -1, 1);
                                                        break;
                                                    }
                                                    case 5: {
                                                        errorInputType = "video export error,unsupported video format";
                                                        addInputToMedia = -4;
                                                        ToastHelper.showToastResGravity(R.string.exceed_cliplimit_video, -1, 1);
                                                        break;
                                                    }
                                                    case 6: {
                                                        errorInputType = "video export error,unsupported video format";
                                                        addInputToMedia = -4;
                                                        ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                                                        break;
                                                    }
                                                    case 7: {
                                                        ToastHelper.showToastRes(R.string.too_big_video);
                                                        errorInputType = "video export error, video is too big";
                                                        addInputToMedia = -2;
                                                        break;
                                                    }
                                                    default:
                                                        break;
                                                }
                                            }
                                        }

                                    }
                                }
                                isInIt = true;

                                if (addInputToMedia != 1) {
                                    //当不是发送成功时返回失败
                                    ActivityLauncher.sendResult(this, output_path
                                            + File.separator + output_file_name, addInputToMedia, errorInputType);
                                    finish();
                                    ActivityLauncher.finishLaunch(context);
                                }

                                if (mediaDatabase.getClipArray().size() <= 0) {
                                    isInIt = false;
                                    finish();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isInIt = false;
                        ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                        finish();
                    }
                } else if (!action.equals("android.intent.action.SEND")
                        && !action.equals("android.intent.action.SEND_MULTIPLE")
                        && !action.equals("android.intent.action.EDIT")) {
                    if (action.equals("android.intent.action.VIEW")) {
                        Uri intentUri = intent.getData();
                        if (null == intentUri) {
                            finish();
                        } else {
                            DebugLog.log("EDITOR_ACTIVITY_ACTION_VIEW");
                            String path = FileUtils.getPathFromUri(context, intentUri);

                            if (path == null) {
                                Logger.logWarn("EditorActivity", "intent.getDataString is null!222");
                                if (intentUri.toString().contains("file://")) {
                                    path = intentUri.getPath();
                                } else if (intentUri.toString().contains("content://")) {
                                    path = intentUri.getPath();
                                    if (path != null) {
                                        path = FileUtils.getPathFromContentUri(EditorActivity.this, intentUri);
                                    }
                                }
                                if (path == null) {
                                    finish();
                                    isInIt = false;
                                }
                            }
                            if (path != null) {
                                boolean is_unsupport_format = Tools
                                        .isOtherVideoFormat(path);
                                if (is_unsupport_format) {
                                    ToastHelper.showToastRes(R.string.unregnizeformat);
                                    if (DownloadUtils.checkApkExist(context)) {
                                        DebugLog.log("NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY");
                                        //跳转到视频压缩软件
                                        Intent comImtent = new Intent();
                                        comImtent.setPackage("com.obsavel.videocompress");
                                        startActivity(comImtent);
                                        finish();
                                    } else {
                                        DebugLog.log("NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY");
                                        //安装软件
                                        VideoEditorApplication.getInstance().openMarketUrl(context, "https://goo.gl/uWPD21");
                                    }
                                } else {
                                    String setPathString = FileManager.getOutputVideoDir(3);
                                    String tempPathString = VideoEditorApplication.tempDirPath;
                                    File setPathFile = new File(setPathString);
                                    if (!setPathFile.exists()) {
                                        setPathFile.mkdirs();
                                    }
                                    mediaDatabase = new MediaDatabase(setPathString, tempPathString);
                                    boolean thirdBoolean = FileUtils.checkFileInvalid(context, path, false);
                                    if (thirdBoolean) {
                                        finish();
                                        isInIt = false;
                                    } else {
                                        if (FxConfig.modeJ == 0) {
                                            ((VideoEditorApplication) getApplicationContext()).initEngine();
                                        }
                                        int addInputToMedia = mediaDatabase.addClip(path, mediaType, true);

                                        switch (addInputToMedia) {
                                            case 0: {
                                                isInIt = true;
                                                break;
                                            }
                                            case 1: {
                                                ToastHelper.showToastRes(R.string.too_big_video);
                                                finish();
                                                isInIt = false;
                                                break;
                                            }
                                            case 2: {
                                                ToastHelper.showToastRes(R.string.unregnizeformat);
                                                DebugLog.log("NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                                                finish();
                                                isInIt = false;
                                                break;
                                            }
                                            case 3: {
                                                ToastHelper.showToastRes(R.string.unregnizeformat);
                                                DebugLog.log("NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                                                finish();
                                                isInIt = false;
                                                break;
                                            }
                                            case 4: {
                                                ToastHelper.showToastResGravity(R.string.exceed_cliplimit, -1, 1);
                                                finish();
                                                isInIt = false;
                                                break;
                                            }
                                            case 5: {
                                                ToastHelper.showToastResGravity(R.string.exceed_cliplimit_video, -1, 1);
                                                finish();
                                                isInIt = false;
                                                break;
                                            }
                                            case 6: {
                                                if ("image".equals(mediaType))
                                                    ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                                                else if ("video".equals(mediaType)) {
                                                    ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                                                }
                                                finish();
                                                isInIt = false;
                                                break;
                                            }
                                            case 7: {
                                                startMomentEdit();
                                                break;
                                            }

                                            default:
                                                ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                                                finish();
                                                isInIt = false;
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                        finish();
                    }
                } else {
                    if (action.equals("android.intent.action.SEND")) {
                        DebugLog.log("EDITOR_ACTIVITY_ACTION_SEND_ALL");
                    } else {
                        DebugLog.log("EDITOR_ACTIVITY_ACTION_EDIT");
                    }
                    Bundle bundle = intent.getExtras();
                    if (bundle != null
                            && bundle.containsKey(Intent.EXTRA_STREAM)) {
                        try {
                            ArrayList<Uri> uris = new ArrayList<Uri>();
                            if (action.equals("android.intent.action.SEND_MULTIPLE")) {
                                DebugLog.log("EDITOR_ACTIVITY_ACTION_SEND_MULTIPLE");
                                // 多个选择项
                                uris = bundle
                                        .getParcelableArrayList(Intent.EXTRA_STREAM);
                            } else {
                                DebugLog.log("EDITOR_ACTIVITY_ACTION_SEND");
                                Uri pathUri = (Uri) bundle
                                        .getParcelable(Intent.EXTRA_STREAM);
                                if (pathUri != null) {
                                    uris.add(pathUri);
                                }
                            }
                            if (uris == null || uris.size() == 0) {
                                finish();
                            } else {
                                String setPathString = FileManager.getOutputVideoDir(3);
                                String tempPathString = VideoEditorApplication.tempDirPath;
                                File setPathFile = new File(setPathString);
                                if (!setPathFile.exists()) {
                                    setPathFile.mkdirs();
                                }
                                mediaDatabase = new MediaDatabase(setPathString, tempPathString);
                                int addInputToMedia = 1;
                                String path;
                                for (Uri uri : uris) {
                                    path = FileUtils.getPathFromContentUri(context, uri);
                                    Logger.logInfo("EditorActivity","sendPath-->"+path);
                                    if (path == null) {
                                        Logger.logWarn("EditorActivity", "intent.getDataString is null!222");
                                        if (uri.toString().contains("file://")) {
                                            path = uri.getPath();
                                        } else if (uri.toString().contains("content://")) {
                                            path = uri.getPath();
                                            if (path != null) {
                                                path = FileUtils.getPathFromContentUri(this, uri);
                                            }
                                        }
                                        if (path == null) {
                                            continue;
                                        }
                                    }
                                    boolean is_unsupport_format = Tools
                                            .isOtherVideoFormat(path);
                                    if (is_unsupport_format) {
                                        ToastHelper.showToastRes(R.string.unregnizeformat);
                                        if (DownloadUtils
                                                .checkApkExist(context)) {
                                            if (uris.size() > 1) {
                                                DebugLog.log("NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY_MULTI");
                                            } else {
                                                DebugLog.log("NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY");
                                            }
                                            //跳转到视频压缩软件
                                            Intent comImtent = new Intent();
                                            comImtent.setPackage("com.obsavel.videocompress");
                                            startActivity(comImtent);
                                            finish();
                                            return;
                                        } else {
                                            if (uris.size() > 1) {
                                                DebugLog.log("NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY_MULTI");
                                            } else {
                                                DebugLog.log("NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY");
                                            }
                                            //安装软件
                                            VideoEditorApplication.getInstance().openMarketUrl(context, "https://goo.gl/uWPD21");
                                            return;
                                        }
                                    } else {
                                        boolean thirdBoolean = FileUtils.checkFileInvalid(context, path, false);
                                        if (thirdBoolean) {
                                            finish();
                                            return;
                                        } else {
                                            if (FxConfig.modeJ == 0) {
                                                ((VideoEditorApplication) getApplicationContext()).initEngine();
                                            }
                                            addInputToMedia = mediaDatabase.addClip(path, mediaType, true);
                                            switch (addInputToMedia) {
                                                case 1: {
                                                    ToastHelper.showToastRes(R.string.too_big_video);
                                                    break;
                                                }
                                                case 2: {
                                                    ToastHelper.showToastRes(R.string.unregnizeformat);
                                                    DebugLog.log("NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                                                    break;
                                                }
                                                case 3: {
                                                    ToastHelper.showToastRes(R.string.unregnizeformat);
                                                    DebugLog.log("NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                                                    break;
                                                }
                                                case 4: {
                                                    ToastHelper.showToastResGravity(R.string.exceed_cliplimit, -1, 1);
                                                    break;
                                                }
                                                case 5: {
                                                    ToastHelper.showToastResGravity(R.string.exceed_cliplimit_video, -1, 1);
                                                    break;
                                                }
                                                case 6: {
                                                    if ("image".equals(mediaType))
                                                        ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                                                    else if ("video".equals(mediaType)) {
                                                        ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                                                    }
                                                    break;
                                                }
                                                case 7: {
                                                    startMomentEdit();
                                                    return;
                                                }

                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                }

                                if (mediaDatabase.getClipArray().size() > 0) {
                                    isInIt = true;
                                } else {
                                    isInIt = false;
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            Logger.logWarn("EditorActivity", e.toString());
                            isInIt = false;
                            ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                            finish();
                        }
                    } else {
                        // android.intent.extra.TEXT
                        if ((bundle == null || !bundle.containsKey(Intent.EXTRA_TEXT))
                                && intent.getData() != null
                                && intent.getData().getPath() != null) {
                            String path = FileUtils.getPathFromUri(context, intent.getData());
                            if (path == null) {
                                isInIt = false;
                                finish();
                            } else {
                                String setPathString = FileManager.getOutputVideoDir(3);
                                String tempPathString = VideoEditorApplication.tempDirPath;
                                File setPathFile = new File(setPathString);
                                if (!setPathFile.exists()) {
                                    setPathFile.mkdirs();
                                }
                                mediaDatabase = new MediaDatabase(setPathString, tempPathString);
                                boolean thirdBoolean = FileUtils.checkFileInvalid(context, path, false);
                                if (thirdBoolean) {
                                    isInIt = false;
                                    finish();
                                } else {

                                    if (FxConfig.modeJ == 0) {
                                        ((VideoEditorApplication) getApplicationContext()).initEngine();
                                    }
                                    int addInputToMedia = mediaDatabase.addClip(path, mediaType, true);
                                    switch (addInputToMedia) {
                                        case 0: {
                                            isInIt = true;
                                            break;
                                        }
                                        case 1: {
                                            ToastHelper.showToastRes(R.string.too_big_video);
                                            isInIt = false;
                                            finish();
                                            break;
                                        }
                                        case 2: {
                                            ToastHelper.showToastRes(R.string.unregnizeformat);
                                            DebugLog.log("NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                                            isInIt = false;
                                            finish();
                                            break;
                                        }
                                        case 3: {
                                            ToastHelper.showToastRes(R.string.unregnizeformat);
                                            DebugLog.log("NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                                            isInIt = false;
                                            finish();
                                            break;
                                        }
                                        case 4: {
                                            ToastHelper.showToastResGravity(R.string.exceed_cliplimit, -1, 1);
                                            isInIt = false;
                                            finish();
                                            break;
                                        }
                                        case 5: {
                                            ToastHelper.showToastResGravity(R.string.exceed_cliplimit_video, -1, 1);
                                            isInIt = false;
                                            finish();
                                            break;
                                        }
                                        case 6: {
                                            if ("image".equals(mediaType))
                                                ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                                            else if ("video".equals(mediaType)) {
                                                ToastHelper.showToastResGravity(R.string.add_video_format, -1, 1);
                                            }
                                            isInIt = false;
                                            finish();
                                            break;
                                        }
                                        case 7: {
                                            startMomentEdit();
                                            isInIt = false;
                                            break;
                                        }

                                        default:
                                            ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                                            isInIt = false;
                                            finish();
                                            break;
                                    }
                                }
                            }
                        } else {
                            ToastHelper.showToastWithOptions(getResources().getString(R.string.unvailable_video), -1, 1);
                            finish();
                        }
                    }
                }
            }

            if (!isInIt) {
                return;
            }
            if (!AdsInitUtil.is_ads_init) {
                AdsInitUtil.is_ads_init = Boolean.TRUE;
                AdsInitUtil.initAllAds(context, uiHandler);
            }
        }

        if (editorMode != null && !editorMode.equalsIgnoreCase("")) {
            if (!editorMode.equalsIgnoreCase("editor_mode_easy")) {
                mediaDatabase.isEditorModeEasy = false;
            }
        } else {
            editorMode = "editor_mode_pro";
        }

        if (VideoEditorApplication.getScreenWidth(context, true) * VideoEditorApplication.screenHeight == 384000) {
            setContentView(R.layout.editor_activity_new_800x480);
        } else if (VideoEditorApplication.getScreenWidth(context, true) * VideoEditorApplication.screenHeight == 153600) {
            setContentView(R.layout.editor_activity_new_480x320);
        } else {
            setContentView(R.layout.editor_activity_new);
        }

        try {
            FloatWindowHelper.hideSmallWindow(); // 隐藏小窗口
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if(mediaDatabase == null){
            FxConfig.levelY = 2;
            FxConfig.defaultIdD = -16777216;
        }else {
            if (isFromEditorChoose) {
                mediaDatabase.background_color = FxConfig.levelY;
            } else {
                if (mediaDatabase.background_color == 0) {
                    mediaDatabase.background_color = 2;
                    FxConfig.levelY = 2;
                } else {
                    FxConfig.levelY = mediaDatabase.background_color;
                }
            }

            if (FxConfig.levelY == 1) {
                FxConfig.defaultIdD = -1;
                FxConfig.enableFlagF = false;
            } else if (FxConfig.levelY == 2) {
                FxConfig.defaultIdD = -16777216;
                FxConfig.enableFlagF = false;
            } else if (FxConfig.levelY == 3) {
                FxConfig.defaultIdD = -16777216;
                FxConfig.enableFlagF = true;

            } else {
                FxConfig.defaultIdD = getResources().getColor(
                        ((BackgroundColorItem) VideoEditorApplication.getInstance().getBackgroundColors()
                                .get(FxConfig.levelY - 4)).layerIndex);
                FxConfig.enableFlagF = false;
            }
        }


        EnjoyStaInternal.getInstance().eventReportNormal("EDIT_CLICK");

        if (applyThemeId > 0) {
            applyTheme(applyThemeId);
        }

        if (mediaDatabase != null && mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId == 600001) {
            applyThemeId = 0;
            applyTheme(applyThemeId);
        }

        init();


        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.popup_select_clips_editor, null);
        RelativeLayout rlPaint = (RelativeLayout) linearLayout.findViewById(R.id.rl_paint_clips_editor);
        RelativeLayout rlSelect = (RelativeLayout) linearLayout.findViewById(R.id.rl_select_clips_editor);

        int popupWidth = getResources().getDimensionPixelSize(R.dimen.select_clips_popup_width);
        int popupHeight = getResources().getDimensionPixelSize(R.dimen.select_clips_popup_height);


        //通过一个View对象来初始化popupWindow
        popupWindow = new PopupWindow(linearLayout, popupWidth, popupHeight, true);
        popupWindow.setAnimationStyle(R.style.select_clips_menu_animation);
        //点击弹出框外界，关闭弹出框
        //该属性跟setBackgroundDrawable()一起使用时，点击可以关闭PopupWindow弹出框，否则认为无响应
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        EditorAddClipListener editorAddClipListener = new EditorAddClipListener(this);

        rlPaint.setOnClickListener(editorAddClipListener);
        rlSelect.setOnClickListener(editorAddClipListener);

        String path = FileManager.getOutputVideoDir(3);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (mediaDatabase != null) {
            timelineSeekBar.setList(mediaDatabase);
            mediaDatabase.setCurrentClip(0);
            currentClip = mediaDatabase.getCurrentClip();
        }
        clipStartOffset = 0;
        clipEndOffset = 0;

        DownloadUtils.logMemoryInfo("EditorActivity onCreate after:");

        if (!EditorUtils.shouldShowVipPrompt(context)) {
            int materialIndex = FxConfig.materialIndex;
            FxConfig.disableFlagA0 = false;
            adButton.setVisibility(View.GONE);
        } else {
            if (FxConfig.indexZ == 0) {
                FxConfig.disableFlagA0 = true;
            } else if (FxConfig.indexZ == 1) {
                int materialIndex = FxConfig.materialIndex;
                adButton.setVisibility(View.GONE);
            } else {
                adButton.setVisibility(View.GONE);
            }
        }

        MediaDatabase2 mediainfo = VideoCreator.editData;
        if (drafBoxEdite != true && mediaDatabase != null) {
            initClipEditor();
        }
        Logger.logInfo("TimeTag", "EditorActivity.onCreate end");
        overlayView = findViewById(R.id.menuView);
    }
}

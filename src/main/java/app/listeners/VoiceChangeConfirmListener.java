/*
 * Confirms a chosen voice effect. While the effect popup is showing, a click dismisses it, decides
 * in a labeled block whether the job can run, and then acts on the resulting outcome code. A ready
 * job gets export and temp paths, a free-space check, a progress dialog and a SerializeEditData
 * that two background threads share; other outcomes post a handler message or show a toast. The
 * listener keeps no state of its own and writes its results into ConfigVoiceActivity fields such
 * as soundPath, voiceFilePath, tempFilePath, pathList, textList and the progress views.
 */
package app.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigVoiceActivity;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.view.RobotoBoldButton;

import app.audio.FileManager;
import app.capture.ui.ToastHelper;
import app.export2.StringLogger;
import app.export2.TextAppender;
import app.text.SizeTextAppender;
import app.util.CommonUtils;
import app.util.StringUtils;
import app.util3.FileUtils;
import app.util3.TimeUtil;

import java.io.File;
import java.util.ArrayList;

import org.dradelor.videoeditor.database.SerializeEditData;

public class VoiceChangeConfirmListener implements View.OnClickListener {
    public final ConfigVoiceActivity activity;

    public VoiceChangeConfirmListener(ConfigVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Outcome codes set below: 5 when Tools.reverseDone is false, 1 when the export already
        // exists, 3 when space is short and 2 when the job is ready. 0 remains when currentSound
        // is null; no branch handles it, so the click then only dismisses the popup.
        int alertType;
        // Frequency ratio taken from defaultVoiceValue; only values from 0.25 through 4.0
        // inclusive start the job.
        double tempSoundId;

        ConfigVoiceActivity voiceActivity = this.activity;
        Context context = voiceActivity.mContext;
        // Logged before the popup check, so every click is recorded, even when nothing else
        // happens.
        CommonUtils.logPair("VOICE_CHANGE_CHOOSE_OK", voiceActivity.voiceEffectName);
        PopupWindow popupWindow = this.activity.pop_bg;
        // Everything else runs only while the effect popup exists and is showing; a click after it
        // has been dismissed does nothing more.
        if (popupWindow != null && popupWindow.isShowing()) {
            this.activity.pop_bg.dismiss();
            ConfigVoiceActivity configActivity = this.activity;
            tempSoundId = configActivity.defaultVoiceValue;
            alertType = 0;
            ConfigVoiceActivity.isReversing = false;
            // The labeled block lets either low-space branch set code 3 and jump past the list
            // preparation.
            prepare:
            {
                if (!Tools.reverseDone) {
                    alertType = 5;
                } else if (configActivity.currentSound != null) {
                    // Export files go under an Export subfolder of the voice-change directory, and
                    // temp files go in its temp directory; each directory is passed to makeDirs
                    // before it is used.
                    String dirPath = FileManager.getVoiceChangeDir(3, true) + "Export" + File.separator;
                    FileUtils.makeDirs(FileManager.getTempDir());
                    FileUtils.makeDirs(dirPath);
                    configActivity.soundPath = FileManager.getVoiceChangeTmpDir(3);
                    FileUtils.makeDirs(configActivity.soundPath);
                    // The export name is built from the source path, the "_voice_change_" suffix,
                    // the clip duration and .aac, with no time component, unlike the temp name
                    // below.
                    StringBuilder nameBuilder = new StringBuilder();
                    PathSuffixAppender.append(configActivity.currentSound.path, nameBuilder, "_voice_change_");
                    nameBuilder.append(configActivity.currentSound.duration);
                    nameBuilder.append(".aac");
                    String fileName = nameBuilder.toString();
                    configActivity.voiceFilePath = StringUtils.concat(dirPath, fileName);
                    // The temp name adds a formatted current time to the same base name, so
                    // attempts made at different times get different temp files.
                    configActivity.tempFilePath = configActivity.soundPath + fileName + "_" + TimeUtil.formatTime(System.currentTimeMillis(), false) + ".aac";
                    StringLogger.logString(LogChain.logAndNext(LogChain.logAndNext(new StringBuilder("outFilePath:"),
                            configActivity.voiceFilePath, "REVERSE", "outFilePathTmp:"), configActivity.tempFilePath, "REVERSE",
                            "reverseTempDir:"), configActivity.soundPath, "REVERSE");
                    // An existing export is reused: code 1 later sends its path to the handler
                    // instead of running the job again.
                    if (FileUtils.fileExists(configActivity.voiceFilePath)) {
                        alertType = 1;
                    } else {
                        // The source size in KB serves as the expected output size. It is compared
                        // with the free KB on the storage chosen next: type 2 when secondary
                        // storage is in use, otherwise type 1.
                        long outputFileSize = FileUtils.getSize(configActivity.currentSound.path) / 1024L;
                        int outputDirType = VideoEditorApplication.useSecondaryStorage() ? 2 : 1;
                        long freeSpace = Tools.getSdCardFreeSizeKb(outputDirType);
                        // Only a strictly larger size counts as short; an equal size passes.
                        if (outputFileSize > freeSpace) {
                            // With a single storage there is nothing to fall back on: the message
                            // is reported and shown as a toast, and the code becomes 3.
                            if (!VideoEditorApplication.hasSecondaryStorage) {
                                StringBuilder messageBuilder = new StringBuilder("Only one sd card~");
                                messageBuilder.append(configActivity.getResources().getString(R.string.noenough_space_ex));
                                messageBuilder.append(", ");
                                messageBuilder.append(configActivity.getResources().getString(R.string.noenough_space_ex_need));
                                SizeTextAppender.append(messageBuilder, " ", outputFileSize, " KB, ");
                                messageBuilder.append(configActivity.getResources().getString(R.string.noenough_space_ex_cur)).append(" ");
                                messageBuilder.append(freeSpace);
                                messageBuilder.append(" KB ");
                                String message = messageBuilder.toString();
                                CrashReporter.report(new StringBuilder("model:"), Build.MODEL, ":", message,
                                        "NOT_ENOUGHSPACE_EX_REVERSE");
                                ToastHelper.showToastWithOptions(message, -1, 5000);
                                alertType = 3;
                                break prepare;
                            }
                            // With two storages the other one is checked; its type, the tip string
                            // and the storage index all follow from which type was chosen above.
                            int storageIndex = 1;
                            long otherFreeSpace;
                            int tipRes;
                            if (outputDirType == 1) {
                                otherFreeSpace = Tools.getSdCardFreeSizeKb(2);
                                tipRes = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                            } else {
                                otherFreeSpace = Tools.getSdCardFreeSizeKb(1);
                                tipRes = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                                storageIndex = 0;
                            }
                            // Here an equal size also fails. For example, 800 KB needed with 500
                            // KB free on the chosen storage and 800 KB on the other gives code 3,
                            // while 900 KB on the other shows the tip and continues with the paths
                            // built above unchanged.
                            if (outputFileSize >= otherFreeSpace) {
                                StringBuilder messageBuilder = new StringBuilder("Have two sd card~");
                                messageBuilder.append(configActivity.getResources().getString(R.string.noenough_space_ex));
                                messageBuilder.append(", ");
                                messageBuilder.append(configActivity.getResources().getString(R.string.noenough_space_ex_need));
                                SizeTextAppender.append(messageBuilder, " ", outputFileSize, " KB, ");
                                messageBuilder.append(configActivity.getResources().getString(R.string.noenough_space_ex_cur)).append(" ");
                                messageBuilder.append(otherFreeSpace);
                                messageBuilder.append(" KB ");
                                String message = messageBuilder.toString();
                                CrashReporter.report(new StringBuilder("model:"), Build.MODEL, ":", message,
                                        "NOT_ENOUGHSPACE_EX_REVERSE");
                                ToastHelper.showToastWithOptions(message, -1, 5000);
                                alertType = 3;
                                break prepare;
                            }
                            EditorActivity.showStatusToast(tipRes, storageIndex);
                        }

                        // pathList is reused across clicks: it is cleared if present, otherwise
                        // created, then given the single source path that the edit data reads at
                        // index 0.
                        ArrayList<String> pathList = configActivity.pathList;
                        if (pathList != null) {
                            pathList.clear();
                        } else {
                            configActivity.pathList = new ArrayList<>();
                        }

                        configActivity.pathList.add(configActivity.currentSound.path);
                        // textList is never cleared here, so it collects the export and temp paths
                        // of every ready attempt, each added only once.
                        if (configActivity.textList == null) {
                            configActivity.textList = new ArrayList<>();
                        }

                        if (!configActivity.textList.contains(configActivity.voiceFilePath)) {
                            configActivity.textList.add(configActivity.voiceFilePath);
                        }

                        if (!configActivity.textList.contains(configActivity.tempFilePath)) {
                            configActivity.textList.add(configActivity.tempFilePath);
                        }

                        alertType = 2;
                    }
                }
            }
            if (alertType == 2) {
                if (!(tempSoundId < 0.25D) && !(tempSoundId > 4.0D)) {
                    // create and show dialog if needed
                    if (this.activity.progressDialog == null || !this.activity.progressDialog.isShowing()) {
                        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View dialogView = inflater.inflate(R.layout.dialog_export_ff_speed_transcoding, null);
                        this.activity.progressDialog = null;
                        this.activity.progressDialog = new Dialog(this.activity, R.style.fade_dialog_style);
                        this.activity.progressDialog.setContentView(dialogView);
                        Window window = this.activity.progressDialog.getWindow();
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.gravity = Gravity.BOTTOM;
                        window.setAttributes(layoutParams);
                        window.setWindowAnimations(R.style.sticker_popup_animation);
                        this.activity.progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar1);
                        // The progress bar takes no touches or focus; it only displays progress.
                        this.activity.progressBar.setClickable(false);
                        this.activity.progressBar.setEnabled(false);
                        this.activity.progressDialog.setCanceledOnTouchOutside(false);
                        this.activity.progressBar.setFocusableInTouchMode(false);
                        this.activity.statusText = (TextView) dialogView.findViewById(R.id.tv_export_speed_transcoding_title);
                        // A maximum of 100 makes the progress a percentage, matching the "0%" text
                        // it starts with.
                        this.activity.progressBar.setMax(100);
                        this.activity.progressBar.setProgress(0);
                        this.activity.percentText = (TextView) dialogView.findViewById(R.id.tv_export_speed_transcoding_progress);
                        this.activity.percentText.setText("0%");
                        Button cancelButton = (RobotoBoldButton) dialogView.findViewById(R.id.bt_dialog_cancel);
                        cancelButton.setText(R.string.editor_clip_ff_stop_encode_tip);
                        cancelButton.setOnClickListener(new VoiceExportClickListener(this.activity, cancelButton));
                        // With outside touches and the default cancel both disabled, the dialog
                        // handles the user through the stop button listener and this key listener.
                        this.activity.progressDialog.setOnKeyListener(new VoiceExportKeyListener(this.activity, cancelButton));
                        this.activity.progressDialog.setCancelable(false);
                        this.activity.progressDialog.show();
                    }
                    // build the edit data and start the tone change with its progress poller
                    ConfigVoiceActivity dataActivity = this.activity;
                    Activity hostActivity = (Activity) dataActivity.mContext;
                    Handler handler = dataActivity.notificationHandler;
                    ArrayList<String> pathList = dataActivity.pathList;
                    String tempPath = dataActivity.tempFilePath;
                    // Edit data for a single-input job of type 7: one input, one trim segment,
                    // trim start and duration 0 in slot 0 of five-slot arrays, and audio-only flag
                    // 0.
                    SerializeEditData editData = new SerializeEditData();
                    editData.blankAudioPath = FileManager.getBlankAacPath();
                    editData.editType = 7;
                    editData.inputFileTotalNum = 1;
                    editData.trimTotalNum = 1;
                    editData.trimOnlyAudioOrNot = 0;
                    int[] trimDuration;
                    int[] trimStartTime = new int[5];
                    trimStartTime[0] = 0;
                    editData.trimStartTime = trimStartTime;
                    trimDuration = new int[5];
                    trimDuration[0] = 0;
                    editData.trimDuration = trimDuration;
                    editData.inputFilePath = new ArrayList<>();
                    // trimFilePath is the list returned by FileListFactory.addAndCreate for
                    // inputFilePath and the source path, and the temp output path is appended to
                    // it.
                    editData.trimFilePath = FileListFactory.addAndCreate(editData.inputFilePath, pathList.get(0));
                    editData.trimFilePath.add(tempPath);
                    String dirPath = FileManager.getTempDir();
                    File tmpDir = new File(dirPath);
                    // The temp directory is created if missing, because every trim file below
                    // lives in it.
                    if (!tmpDir.exists()) {
                        tmpDir.mkdirs();
                    }

                    // The two intermediate names use the fixed prefixes trimtmpfile0. and
                    // trimtmpfile1. plus text that TextAppender derives from the source path, and
                    // the .ts names are fixed outright, so every run uses the same names in the
                    // temp directory.
                    StringBuilder tmpBuilder0 = new StringBuilder();
                    tmpBuilder0.append(dirPath);
                    tmpBuilder0.append("trimtmpfile0.");
                    String tmpFile0 = TextAppender.append(pathList.get(0), tmpBuilder0);
                    StringBuilder tmpBuilder1 = new StringBuilder();
                    tmpBuilder1.append(dirPath);
                    tmpBuilder1.append("trimtmpfile1.");
                    String tmpFile1 = TextAppender.append(pathList.get(0), tmpBuilder1);
                    editData.trimTmpFilePath = new ArrayList<>();
                    editData.trimTmpFilePath.add(tmpFile0);
                    editData.trimTmpFilePath.add(tmpFile1);
                    String tsFile0 = dirPath + "trimtmpfile0.ts";
                    String tsFile1 = StringUtils.concat(dirPath, "trimtmpfile1.ts");
                    editData.trimTsFilePath = new ArrayList<>();
                    editData.trimTsFilePath.add(tsFile0);
                    editData.trimTmpInputListFilePath = FileListFactory.addAndCreate(editData.trimTsFilePath, tsFile1);
                    editData.trimTmpInputListFilePath.add(tsFile0);
                    editData.trimTmpInputListFilePath.add(tsFile1);
                    // The validated ratio is narrowed to float before being handed to the native
                    // tone change.
                    editData.frenquencyChangeRatio = (float) tempSoundId;
                    // Both threads start at once and are not joined, so onClick returns while the
                    // tone change is still running; AudioReverseRunnable posts its completion
                    // message, and ReversePollingTask receives the same handler.
                    Thread reverseThread = new Thread(new AudioReverseRunnable(editData, handler));
                    reverseThread.start();
                    Thread pollThread = new Thread(new ReversePollingTask(handler));
                    pollThread.start();
                } else {
                    // An out-of-range ratio shows a toast and starts nothing, and no progress
                    // dialog is built for it.
                    ToastHelper.showText("请控制变频范围在0.25-4.0");
                }

                // Code 2 always ends here, whether or not the job started.
                return;
            }

            if (alertType == 1) {
                // Code 1 sends message 7 with the existing export path; without a handler, the
                // result is dropped silently.
                Message existsMessage = new Message();
                existsMessage.what = 7;
                existsMessage.obj = this.activity.voiceFilePath;
                if (this.activity.notificationHandler != null) {
                    this.activity.notificationHandler.sendMessage(existsMessage);
                }

                return;
            }

            if (alertType == 3) {
                // Code 3 sends message 9 with voiceFilePath, after the toast already shown during
                // the space check.
                Message noSpaceMessage = new Message();
                noSpaceMessage.what = 9;
                noSpaceMessage.obj = this.activity.voiceFilePath;
                if (this.activity.notificationHandler != null) {
                    this.activity.notificationHandler.sendMessage(noSpaceMessage);
                }
            } else if (alertType == 5) {
                // Code 5 only shows a toast; nothing is prepared.
                ToastHelper.showToastRes(R.string.loading_shuffle_ad_toast);
            }
        }

    }
}

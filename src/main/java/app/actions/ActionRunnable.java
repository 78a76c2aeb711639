/*
 * Packs twelve deferred actions into one Runnable. Each constructor stores a kind number and two
 * arguments, and run() switches on kind, casts the arguments back and performs that one action.
 * The actions finish a scheduled job, open a video for preview or in the editor, show a popup,
 * launch an activity, save an exported file as a MediaItem record and broadcast a refresh, and
 * update views. Kind 12 falls into the default branch, which runs a camera preview watchdog loop.
 * Instances hold no state beyond their three final fields; the thread each action runs on is the
 * thread the caller posts the runnable to.
 */
package app.actions;

import android.app.Activity;
import android.app.job.JobParameters;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.milelia.screenrecorder.capture.R;
import com.dravelor.recorder.editor.RecordVideoListFragment;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.BaseHomeActivity;
import com.obsavel.videoeditor.activity.RecordFinishActivity;
import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.activity.ShareResultActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.activity.VideoPreviewActivity;
import com.obsavel.videoeditor.fragment.VideoPlayCompleteDialogFragment;
import com.obsavel.videoeditor.windowmanager.FloatWindowCamera;
import com.obsavel.videoeditor.windowmanager.CameraSurfaceListener;
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;
import com.obsavel.videoeditor.windowmanager.VideoDetailsDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaDatabase;

import analytics3.DebugLog;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.editor.listeners.RecordVideoListAdapter;
import app.material.EditorChooseFragment2;
import app.util3.DialogUtils;
import app.util3.FileUtils;
import app.model2.ItemState;
import media.MediaItem;

public final class ActionRunnable implements Runnable {
    // selects which deferred action run() performs
    public final int kind;
    /**
     * The two arguments are stored untyped. run() casts them to the parameter types of the
     * constructor that set kind, so a mismatched kind and argument pair fails with
     * ClassCastException.
     */
    public final Object first;
    public final Object second;

    @Override
    public final void run() {
        switch (kind) {

            // Kind 1 reports the job finished; passing false asks the system not to reschedule it.
            case 1: {
                final JobInfoSchedulerService instance = (JobInfoSchedulerService) first;
                final JobParameters params = (JobParameters) second;
                instance.jobFinished(params, false);
                return;
            }


            case 2: {
                final MediaItem videoDetailsBean = (MediaItem) first;
                final RecordVideoListAdapter adapter = (RecordVideoListAdapter) second;
                RecordVideoListAdapter instance = RecordVideoListAdapter.instance;

                String str = videoDetailsBean.path;
                // The text after the last slash is the file name, for example
                // "/sdcard/rec/clip.mp4" gives "clip.mp4". With no slash, lastIndexOf returns -1,
                // so the whole path is used.
                String substring = str.substring(str.lastIndexOf("/") + 1, str.length());
                // An unsupported name only shows a toast and opens nothing.
                if (!SystemUtility.isSupVideoFormatPont(substring)) {
                    ToastHelper.showToastResGravity(R.string.unregnizeformat, -1, 1);
                } else {
                    Tools.loadFfmpegLibrary();
                    int[] realSize = Tools.getVideoInfo(videoDetailsBean.path);
                    Intent intent = new Intent(adapter.activity, VideoPreviewActivity.class);
                    // The playlist holds just this one path, so the "selected" index 0 points at
                    // it.
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(videoDetailsBean.path);
                    intent.putExtra("selected", 0);
                    intent.putExtra("playlist", arrayList);
                    intent.putExtra("name", videoDetailsBean.name);
                    intent.putExtra("path", videoDetailsBean.path);
                    // The int array from getVideoInfo is passed on unchanged under "realSize".
                    intent.putExtra("realSize", realSize);
                    adapter.activity.startActivity(intent);
                    return;
                }
                return;
            }

            case 3: {
                final RecordVideoListFragment instance = (RecordVideoListFragment) first;
                final ItemState itemStateBean = (ItemState) second;
                String str = RecordVideoListFragment.TAG;
                // Kind 3 opens the item's payload path in the editor, using the fragment's
                // context.
                VideoCodecHelper.openVideoInEditor(instance.getContext(), itemStateBean.payload.path);
                return;
            }

            case 4: {
                final BaseHomeActivity baseHomeActivity = (BaseHomeActivity) first;
                final View view = (View) second;
                PopupWindow popupWindow = baseHomeActivity.guidePopup;
                // With no guide popup nothing is shown. Gravity 80 is Gravity.BOTTOM, so the popup
                // sits at the bottom of the view's window with no offset.
                if (popupWindow != null) {
                    popupWindow.showAtLocation(view, 80, 0, 0);
                }
                return;
            }


            case 5: {
                final Intent intent = (Intent) first;
                final RecordFinishActivity recordFinishActivity = (RecordFinishActivity) second;
                int i = RecordFinishActivity.NO_REQUEST_CODE;
                // Kind 5 tags the caller's intent as coming from recording, with index 0 selected,
                // before starting it.
                intent.putExtra("selected", 0);
                intent.putExtra("from", "rec");
                recordFinishActivity.startActivity(intent);
                // The flag is set only after startActivity has been called.
                recordFinishActivity.backAdHandled = true;
                return;
            }

            case 6: {
                final ShareActivity videoShareActivity = (ShareActivity) first;
                final String outputFile = (String) second;
                // The name runs from the first "edited" to the end, for example
                // "/out/edited_42.mp4" gives "edited_42.mp4".
                String name = outputFile.substring(outputFile.indexOf("edited"), outputFile.length());
                MediaItem createBean = new MediaItem();
                createBean.name = name;
                createBean.path = outputFile;
                createBean.status = 0;
                createBean.date = "" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                int[] realSize = Tools.getVideoInfo(outputFile);
                // An mp3 export takes its duration from the "exportduration" intent extra, which
                // defaults to 0, and gets type 1. Every other file uses index 3 of the video info
                // array and gets type 0.
                if (outputFile.endsWith(".mp3")) {
                    DebugLog.log("TOOL_EXPORT_MP3");
                    createBean.duration = SystemUtility.getTimeMinSecNoMilliFormt(videoShareActivity.getIntent().getIntExtra("exportduration", 0));
                    createBean.type = 1;
                }else {
                    createBean.duration = SystemUtility.getTimeMinSecNoMilliFormt(realSize[3]);
                    createBean.type = 0;
                }
                createBean.size = FileUtils.getFileSizeText(outputFile);
                VideoDetailsDao videoDetailsDao = new VideoDetailsDao(videoShareActivity.context);
                // The refresh broadcast is sent only after insertRecord has returned.
                videoDetailsDao.insertRecord(createBean);
                videoShareActivity.sendBroadcast(new Intent("videoDbRefresh"));
                return;
            }

            case 7: {
                final ShareResultActivity shareResultActivity = (ShareResultActivity) first;
                final String savePath = (String) second;
                ShareResultActivity instance = ShareResultActivity.instance;
                // The last path segment is the file name, for example "/sdcard/out/anim.gif" gives
                // "anim.gif".
                String name = Uri.parse(savePath).getLastPathSegment();

                MediaItem createBean = new MediaItem();
                createBean.name = name;
                createBean.path = savePath;
                createBean.status = 0;
                createBean.date = "" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());

                // A gif gets type 2 and takes its duration from the media database's total. When
                // mediaDatabase is null, duration is not set here.
                if (savePath.endsWith(".gif")) {
                    MediaDatabase mediaDatabase = shareResultActivity.mediaDatabase;
                    if (mediaDatabase != null) {
                        createBean.duration = SystemUtility.getTimeMinSecNoMilliFormt(mediaDatabase.getTotalDuration());
                    }
                    createBean.type = 2;
                } else {
                    int[] realSize = Tools.getVideoInfo(savePath);
                    createBean.type = 0;
                    createBean.duration = SystemUtility.getTimeMinSecNoMilliFormt(realSize[3]);
                }
                createBean.size = FileUtils.getFileSizeText(savePath);
                VideoDetailsDao videoDetailsDao = new VideoDetailsDao(shareResultActivity.context);
                videoDetailsDao.insertRecord(createBean);
                shareResultActivity.sendBroadcast(new Intent("videoDbRefresh"));
                return;
            }


            case 8: {
                final EditorChooseFragment2.DetailViewHolder viewHolder = (EditorChooseFragment2.DetailViewHolder) first;
                final Bitmap bitmap = (Bitmap) second;
                // Kind 8 puts the decoded bitmap into the holder's thumbnail.
                viewHolder.thumbnail.setImageBitmap(bitmap);
                return;
            }


            case 9: {
                final VideoPlayCompleteDialogFragment videoPlayCompleteDialogFragment = (VideoPlayCompleteDialogFragment) first;
                final String desc = (String) second;
                // Kind 9 shows the given price description text.
                videoPlayCompleteDialogFragment.mPriceDescTv.setText(desc);
                return;
            }

            case 10: {
                final View proVersionView = (View) first;
                final RelativeLayout selectViewButton = (RelativeLayout) second;
                // Visibility 8 is View.GONE, so the pro view stops taking layout space, and the
                // select button is then enabled.
                proVersionView.setVisibility(8);
                selectViewButton.setEnabled(true);
                return;
            }

            case 11: {
                final Activity activity = (Activity) first;
                final TextView vipFree = (TextView) second;
                // "3" is used when selectedDesc is null or empty; otherwise the trailing number is
                // taken from it.
                String str = "3";
                if (!TextUtils.isEmpty(DialogUtils.selectedDesc)) {
                    str = VideoCodecHelper.extractTrailingNumber(DialogUtils.selectedDesc);
                }
                // The text joins the formatted trial string, ". ", the no-charge string and the
                // price description for selectedDesc.
                String show3 = activity.getString(R.string.string_vip_privilege_free_new_try, str) + ". " + activity.getString(R.string.no_charge_during_trial) + DialogUtils.getPriceDescription(VideoEditorApplication.getInstance(), DialogUtils.selectedDesc);
                vipFree.setText(show3);
                return;
            }

            default: {
                // Kind 12 and any other kind value land here.
                final CameraSurfaceListener cameraSurfaceListener = (CameraSurfaceListener) first;
                final SurfaceTexture surfaceTexture = (SurfaceTexture) second;
                // The first preview bind is timed in milliseconds and logged.
                long bindStartTime = System.currentTimeMillis();
                FloatWindowCamera.startPreview(cameraSurfaceListener.owner, surfaceTexture);
                Logger.logError("FloatWindowCamera", "bindTime:" + (System.currentTimeMillis() - bindStartTime));
                // rebind the camera whenever no update arrived within the allowed gap
                while (FloatWindowHelper.isRunning) {
                    try {
                        long now = System.currentTimeMillis();
                        long cameraUpdateGapTime = now - cameraSurfaceListener.owner.lastUpdateTime;
                        Logger.logInfo("FloatWindowCamera", "camera update listener gapTime:" + cameraUpdateGapTime + " rebindCameraUpdateTimeGap:" + cameraSurfaceListener.owner.rebindTimeGap);
                        // A rebind needs a gap of at least rebindTimeGap and at most 200000 ms.
                        // For example, with rebindTimeGap 5000, a 6000 ms gap rebinds, while a
                        // 250000 ms gap is skipped.
                        if (cameraUpdateGapTime >= cameraSurfaceListener.owner.rebindTimeGap && cameraUpdateGapTime <= 200000L) {
                            FloatWindowCamera.startPreview(cameraSurfaceListener.owner, cameraSurfaceListener.owner.surfaceTexture);
                            cameraSurfaceListener.owner.lastUpdateTime = System.currentTimeMillis();
                            // After a rebind, lastUpdateTime is reset and the threshold is set to
                            // 5000 ms whatever it was before.
                            cameraSurfaceListener.owner.rebindTimeGap = 5000L;
                        }
                        // The loop polls every 300 ms. Exceptions, including an interrupt during
                        // sleep, are printed and polling continues, so the loop exits once
                        // FloatWindowHelper.isRunning is false.
                        Thread.sleep(300L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        }
    }

    /**
     * Each constructor fixes kind to the run() case that casts first and second back to its own
     * parameter types.
     */
    public ActionRunnable(JobInfoSchedulerService jobService, JobParameters jobParameters) {
        kind = 1;
        first = jobService;
        second = jobParameters;
    }

    public ActionRunnable(MediaItem videoDetailsBean, RecordVideoListAdapter adapter) {
        kind = 2;
        first = videoDetailsBean;
        second = adapter;
    }

    public ActionRunnable(RecordVideoListFragment videoListFragment, ItemState itemStateBean) {
        kind = 3;
        first = videoListFragment;
        second = itemStateBean;
    }

    public ActionRunnable(BaseHomeActivity baseHomeActivity, View view) {
        kind = 4;
        first = baseHomeActivity;
        second = view;
    }

    public ActionRunnable(Intent intent, RecordFinishActivity recordFinishActivity) {
        kind = 5;
        first = intent;
        second = recordFinishActivity;
    }

    public ActionRunnable(ShareActivity shareActivity, String outputFile) {
        kind = 6;
        first = shareActivity;
        second = outputFile;
    }

    public ActionRunnable(ShareResultActivity shareResultActivity, String uri) {
        kind = 7;
        first = shareResultActivity;
        second = uri;
    }

    public ActionRunnable(EditorChooseFragment2.DetailViewHolder holder, Bitmap bitmap) {
        kind = 8;
        first = holder;
        second = bitmap;
    }

    public ActionRunnable(VideoPlayCompleteDialogFragment videoPlayCompleteDialogFragment, String desc) {
        kind = 9;
        first = videoPlayCompleteDialogFragment;
        second = desc;
    }

    public ActionRunnable(View proVersionView, RelativeLayout selectViewButton) {
        kind = 10;
        first = proVersionView;
        second = selectViewButton;
    }

    public ActionRunnable(Activity activity, TextView vipFree) {
        kind = 11;
        first = activity;
        second = vipFree;
    }

    public ActionRunnable(CameraSurfaceListener cameraSurfaceListener, SurfaceTexture surface) {
        kind = 12;
        first = cameraSurfaceListener;
        second = surface;
    }
    
}

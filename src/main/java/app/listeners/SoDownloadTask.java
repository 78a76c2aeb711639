/*
 * Background runnable that downloads a native ffmpeg library for the given type into the app's
 * private files, streaming progress to the main screen's progress bar. Type 1 uses the v6 file
 * name and any other type uses the x86 name. All UI work is posted through MainActivity's
 * envHandler: per-chunk progress updates, then a completion runnable that dismisses the dialog,
 * shows a toast, loads the library, marks the download in preferences and logs it. Any exception
 * posts a failure toast and reopens the download dialog for the same type. When external storage
 * is not mounted, nothing is done or posted.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.util.ArrayMap;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.tool.NumberProgressBar;

import app.util3.DeviceUtil;
import app.audio.FileManager;
import app.capture.ui.ImageAlbum;
import app.capture.ui.ToastHelper;
import app.util.CommonUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Objects;

import org.dradelor.videoeditor.database.ConfigServer;

public class SoDownloadTask implements Runnable {
    public final MainActivity activity;
    public final Dialog dialog;
    /**
     * 1 selects the v6 file name, log label and fallback load; every other value takes the x86
     * branches.
     */
    public final int type;

    public SoDownloadTask(MainActivity mainActivity, int i, Dialog dialog2) {
        this.activity = mainActivity;
        this.type = i;
        this.dialog = dialog2;
    }

    public void run() {
        try {
            if (Environment.getExternalStorageState().equals("mounted")) {
                // The URL comes from ConfigServer for this type. A network failure in connect or
                // getInputStream throws into the catch below.
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(ConfigServer.getSoDownloadUrl(this.type)).openConnection();
                httpURLConnection.connect();
                int contentLength = httpURLConnection.getContentLength();
                InputStream inputStream = httpURLConnection.getInputStream();
                String str = this.type == 1 ? "libffmpegv6.so" : "libffmpegx86.so";
                // Mode 0 is Context.MODE_PRIVATE, so an existing file with the same name is
                // overwritten.
                FileOutputStream openFileOutput = VideoEditorApplication.getInstance().openFileOutput(str, 0);
                byte[] bArr = new byte[1024];
                int i = 0;
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read == -1) {
                        break;
                    }
                    i += read;
                    MainActivity mainActivity = this.activity;
                    // Computed in float to avoid integer division: 51200 of 102400 bytes gives 50.
                    // This shared field is written here and read on the handler's thread.
                    mainActivity.downloadProgress = (int) ((((float) i) / ((float) contentLength)) * 100.0f);
                    // One runnable is posted per chunk of up to 1024 bytes. Each one reads
                    // downloadProgress when it runs, so it shows the latest value rather than the
                    // value at posting time.
                    mainActivity.envHandler.post(new Runnable() {
                        public void run() {
                            NumberProgressBar numberProgressBar = SoDownloadTask.this.activity.downloadProgressBar;
                            // Throws NullPointerException if the bar is null. This runs on the
                            // handler's thread, outside the try of run().
                            Objects.requireNonNull(numberProgressBar);
                            numberProgressBar.setProgress(numberProgressBar.getProgress() + 1);
                            MainActivity mainActivity = SoDownloadTask.this.activity;
                            mainActivity.downloadProgressBar.setProgress(mainActivity.downloadProgress);
                        }
                    });
                    openFileOutput.write(bArr, 0, read);
                }
                this.activity.envHandler.post(new Runnable() {
                    public void run() {
                        // The dialog is dismissed only while it is showing and the host activity
                        // is not finishing. The try keeps a failed dismiss from stopping the steps
                        // after it.
                        if (SoDownloadTask.this.dialog != null && SoDownloadTask.this.dialog.isShowing() && SoDownloadTask.this.activity.activity != null && !SoDownloadTask.this.activity.activity.isFinishing()) {
                            try {
                                SoDownloadTask.this.dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ToastHelper.showToastWithOptions(SoDownloadTask.this.activity.getResources().getString(R.string.download_so_success), -1, 0);
                        if (SoDownloadTask.this.type == 1) {
                            try {
                                // For type 1, a failure to load the downloaded file is logged and
                                // falls back to System.loadLibrary("ffmpeg"). UnsatisfiedLinkError
                                // is caught too, because it is an Error rather than an Exception.
                                System.load(FileManager.getFfmpegLibPath(SoDownloadTask.this.type));
                            } catch (Exception | UnsatisfiedLinkError e) {
                                e.printStackTrace();
                                VideoEditorApplication.getInstance();
                                CommonUtils.logPair("LOAD_LIB_FFMPEGV6_ERROR", "MainActivity");
                                try {
                                    System.loadLibrary("ffmpeg");
                                } catch (Exception | UnsatisfiedLinkError e1) {
                                    e1.printStackTrace();
                                }
                            }
                        } else {
                            // The x86 library is loaded with no fallback.
                            System.load(FileManager.getFfmpegLibPath(SoDownloadTask.this.type));
                        }
                        SharedPreferences.Editor edit = SoDownloadTask.this.activity.getSharedPreferences("so_info", Context.MODE_PRIVATE).edit();
                        edit.putBoolean("is_download", true);
                        // commit writes synchronously, so is_download is stored before the logging
                        // step below.
                        edit.commit();
                        ArrayMap arrayMap = new ArrayMap();
                        String deviceId = DeviceUtil.androidId;
                        // The event parameters are the device model and a v6 or x86 label.
                        arrayMap.put("device", Build.MODEL);
                        arrayMap.put("type", SoDownloadTask.this.type == 1 ? "v6" : "x86");
                        if (SoDownloadTask.this.type == 1) {
                            Context context = SoDownloadTask.this.activity.appContext;
                            CommonUtils.logPair("SO_DOWNLOAD_SUCCESS_INTO_APP_V6", arrayMap.toString());
                        } else {
                            Context context = SoDownloadTask.this.activity.appContext;
                            CommonUtils.logPair("SO_DOWNLOAD_SUCCESS_INTO_APP", arrayMap.toString());
                        }
                    }
                });
                openFileOutput.flush();
                openFileOutput.close();
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, the dialog is dismissed under the same conditions as on success, a retry
            // toast is shown and the download dialog is reopened for this type.
            this.activity.envHandler.post(new Runnable() {
                public void run() {
                    if (SoDownloadTask.this.dialog != null && SoDownloadTask.this.dialog.isShowing() && SoDownloadTask.this.activity.activity != null && !SoDownloadTask.this.activity.activity.isFinishing()) {
                        SoDownloadTask.this.dialog.dismiss();
                    }
                    ToastHelper.showToastWithOptions(SoDownloadTask.this.activity.getResources().getString(R.string.download_fail_try_again), -1, 0);
                    MainActivity mainActivity = SoDownloadTask.this.activity;
                    List<ImageAlbum> list = MainActivity.fileList;
                    mainActivity.showSoDownloadDialog(SoDownloadTask.this.type);
                }
            });
        }
    }
}

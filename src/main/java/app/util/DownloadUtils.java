/*
 * Queues material downloads, and also holds unrelated helpers for bitmaps, object copying,
 * settings values, memory and screen reporting. checkDownloadState handles a download request. It
 * consults the application's shared task list, which is filled from the material DAO when empty,
 * and checks storage space, the network and any existing task's state. It calls addDownloadTask
 * when the material is new or must be restarted, then returns a user message with a code.
 * addDownloadTask rewrites the bean's URL and target directory by material type, marks the bean
 * queued, starts the downloader service with it and saves it through the DAO. The task list and
 * the material state map are keyed by materialID when materialCategory is 0 and by materialGiphyId
 * otherwise.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.materialdownload.FileDownloaderService;

import app.audio.FileManager;
import app.bitmap.BitmapUtils;
import app.capture.ui.Logger;
import app.data.MaterialDao;
import app.download.StorageUtils;
import app.watermark.ui.WatermarkConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.List;

import org.dradelor.videoeditor.database.ConfigServer;

public class DownloadUtils {
    public static void addDownloadTask(SiteInfoBean bean,
                                       Context context) {
        Logger.logDebug("DownloadUtils",
                "taskstate == -2" + "addDownloadTask" + "bean" + bean.state + ","
                        + bean.materialID
                        + "," + bean.materialIcon + "," + bean.materialName + ","
                        + bean.downloadLength + "," + bean.downloadstateHeader + ","
                        + bean.fileSize + "," + bean.nSplitter + "," + bean.place
                        + "," + bean.sFileName + "," + bean.sFilePath);
        // Types 5 and 14 move to the theme directory, and types 10 and 12 move to the fx sound
        // directory. Only 5, 14 and 10 also get their download URL rewritten. Any other type
        // passes through unchanged.
        int oldMaterialType = bean.materialType;
        if (oldMaterialType == 5 || oldMaterialType == 14) {
            // The material server's prefix plus the downMaterialItem action is swapped for the
            // zone server's theme download endpoint. String.replace changes every occurrence, and
            // a URL without the prefix is left as it is.
            if (bean.zipUrl
                    .contains(ConfigServer.getMaterialUrl(false)
                            + "downMaterialItem&")) {
                bean.zipUrl = bean.zipUrl
                        .replace(
                                ConfigServer.getMaterialUrl(false)
                                        + "downMaterialItem&",
                                ConfigServer.getZoneUrl(false)
                                        + "/themeClient/downloadMaterial.htm?");
            }
            if (bean.sFilePath.contains(FileManager.getMaterialDir())) {
                bean.sFilePath = bean.sFilePath.replace(
                        FileManager.getMaterialDir(), FileManager.getThemeDir());
            }
        } else if (oldMaterialType == 10) {
            // The same rewrite as above, but to the zone server's fx download endpoint.
            if (bean.zipUrl
                    .contains(ConfigServer.getMaterialUrl(false)
                            + "downMaterialItem&")) {
                bean.zipUrl = bean.zipUrl
                        .replace(
                                ConfigServer.getMaterialUrl(false)
                                        + "downMaterialItem&",
                                ConfigServer.getZoneUrl(false)
                                        + "/fxClient/downloadMaterial.htm?");
            }
            if (bean.sFilePath.contains(FileManager.getMaterialDir())) {
                bean.sFilePath = bean.sFilePath.replace(
                        FileManager.getMaterialDir(), FileManager.getFxSoundDir());
            }
        } else if (oldMaterialType == 12) {
            if (bean.sFilePath.contains(FileManager.getMaterialDir())) {
                bean.sFilePath = bean.sFilePath.replace(
                        FileManager.getMaterialDir(), FileManager.getFxSoundDir());
            }
        }
        // A queued task is marked state -1, and checkDownloadState treats that state as already
        // present, so the same material is not queued twice.
        bean.state = -1;
        bean.downloadstateHeader = 2;
        Intent intent = new Intent();
        intent.setClass(context, FileDownloaderService.class);
        // The notification, listener and fetch fields are cleared on the caller's bean before it
        // goes into the intent extras, so they do not travel with it to the service.
        bean.notification = null;
        bean.listener = null;
        bean.siteFileFecth = null;
        intent.putExtra("download_bean", bean);
        // The service is started before the same mutated bean is saved through the DAO.
        context.startService(intent);
        ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).saveMaterial(bean);
    }

    public static Bitmap blurBitmap(final Context context, Bitmap bitmap,
                                    float blurRadius) {
        // The image is downscaled to 40% per side with Math.round, so a 1000x500 input is blurred
        // at 400x200, and the returned bitmap keeps that smaller size.
        float doubleSample = 0.4f;
        Bitmap tempBitmap = BitmapUtils.scaleBitmap(bitmap,
                Math.round(bitmap.getWidth() * doubleSample),
                Math.round(bitmap.getHeight() * doubleSample), false);
        // The copy of the scaled image is the output target that the blur writes into.
        Bitmap outputBitmap = BitmapUtils.copyBitmap(tempBitmap);
        RenderScript rs = RenderScript.create(context);
        // U8_4 matches four 8-bit channels per pixel. ScriptIntrinsicBlur accepts radii above 0 up
        // to 25 and throws outside that range.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, tempBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic
                .setRadius(blurRadius);
        theIntrinsic
                .setInput(tmpIn);
        theIntrinsic
                .forEach(tmpOut);
        tmpOut
                .copyTo(outputBitmap);
        // The scaled intermediate is recycled once its pixels have been blurred into the output.
        if (!tempBitmap.isRecycled()) {
            tempBitmap
                    .recycle();
        }
        return outputBitmap;
    }

    public static ArrayList deepCopyList(List list) {
        // The copy is made by Java serialization, so every element and everything it references
        // must be Serializable; otherwise the IOException is caught and null is returned. The copy
        // must deserialize as an ArrayList, and any other List type throws an uncaught
        // ClassCastException at the cast.
        ArrayList dest = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(list);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(
                    byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            dest = (ArrayList) in.readObject();
            byteOut.close();
            out.close();
            byteIn.close();
            in.close();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dest;
    }

    public static Object deepCopy(Object list) {
        // This is the same serialization round trip without the cast. A null result can mean
        // either a null input or a caught failure.
        Object dest = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(list);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(
                    byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            dest = in.readObject();
            byteOut.close();
            out.close();
            byteIn.close();
            in.close();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dest;
    }

    public static String[] checkDownloadState(SiteInfoBean bean,
                                              Context context) {
        // -2 means no storage problem was found and no existing task is known. -3, -6, -7 and -8
        // are storage errors. Later, taskstate becomes 0, 1 or 2 depending on the known task's
        // state.
        int taskstate = -2;
        // The shared task list is filled lazily from the DAO only when it is empty.
        if (VideoEditorApplication.getInstance().getTaskList().size() == 0) {
            VideoEditorApplication.getInstance().taskList = ((MaterialDao) VideoEditorApplication
                    .getInstance().getDownloadManager().materialDao).getAllSiteInfo();
        }
        SiteInfoBean tbean = VideoEditorApplication.getInstance()
                .getTaskList()
                .get(bean.materialCategory == 0 ? bean.materialID
                        : bean.materialGiphyId);
        if (tbean != null) {
            // A known task in state 3 is replaced in the map by the incoming bean, and the
            // incoming bean is checked from then on.
            if (tbean.state == 3) {
                VideoEditorApplication
                        .getInstance()
                        .getTaskList()
                        .remove(
                                bean.materialCategory == 0 ? bean.materialID
                                        : bean.materialGiphyId);
                VideoEditorApplication
                        .getInstance()
                        .getTaskList()
                        .put(bean.materialCategory == 0 ? bean.materialID
                                : bean.materialGiphyId, bean);
                tbean = bean;
            }
            // Place 0 is external storage: it must be mounted, with read-only counting as mounted,
            // and must have at least fileSize free. Any other place checks internal data space.
            if (tbean.place == 0) {
                String sStatus = Environment.getExternalStorageState();
                boolean bExist = Environment.MEDIA_MOUNTED.equals(sStatus)
                        || Environment.MEDIA_MOUNTED_READ_ONLY.equals(sStatus);
                if (!bExist) {
                    taskstate = -3;
                } else {
                    if (StorageUtils.getSdcardAvailableSize() < tbean.fileSize) {
                        taskstate = -6;
                    }
                }
            } else {
                if (StorageUtils.getDataAvailableSize() < tbean.fileSize) {
                    taskstate = -7;
                }
            }
        } else {
            // New material goes to external storage only when strictly more than fileSize is free.
            // Equal space gives -8 here, whereas a known task passes with equal space.
            if (StorageUtils.getSdcardAvailableSize() > bean.fileSize) {
                bean.place = 0;
            } else {
                taskstate = -8;
            }
        }
        Logger.logDebug("DownloadUtils",
                "taskState" + taskstate);
        // The network is tested after storage but reported first, so an offline device returns
        // code -1 even when storage also failed. Each result holds a message and its code as a
        // string.
        boolean netStatus = isNetWorkAvailable(context);
        if (!netStatus) {
            return new String[] { "网络错误，请检查网络状态", "-1" };
        } else if (taskstate == -3) {
            return new String[] { "您的SD不存在，或插入不正确", "-3" };
        } else if (taskstate == -6) {
            return new String[] { "SD卡空间已满", "-6" };
        } else if (taskstate == -7) {
            return new String[] { "内存空间已满", "-7" };
        } else if (taskstate == -8) {
            return new String[] { "存储空间已满", "-8" };
        }
        // The entry is looked up again because the map may have changed above. A state-3 entry is
        // replaced now, and any other entry becomes the bean used from here on.
        tbean = VideoEditorApplication.getInstance().getTaskList().get(bean.materialCategory == 0 ? bean.materialID : bean.materialGiphyId);
        if (tbean != null) {
            if (tbean.state == 3) {
                VideoEditorApplication
                        .getInstance()
                        .getTaskList()
                        .remove(
                                bean.materialCategory == 0 ? bean.materialID
                                        : bean.materialGiphyId);
                VideoEditorApplication
                        .getInstance()
                        .getTaskList()
                        .put(bean.materialCategory == 0 ? bean.materialID
                                : bean.materialGiphyId, bean);
            } else {
                bean = tbean;
            }
            LogIntUtils.logAppendInt(new StringBuilder().append("bean.state"), bean.state, "DownloadUtils");
            // States 0 and -1 count as already present and set the material to 1 in the shared
            // state map. State 1 also sets it but is queued again. State 2 is checked on disk. Any
            // other state leaves taskstate at -2.
            if ((bean.state == 0)
                    || (bean.state == -1)) {
                VideoEditorApplication
                        .getInstance()
                        .getMaterialStateMap()
                        .put(bean.materialCategory == 0 ? bean.materialID
                                : bean.materialGiphyId, 1);
                taskstate = 0;
            } else if (bean.state == 1) {
                VideoEditorApplication
                        .getInstance()
                        .getMaterialStateMap()
                        .put(bean.materialCategory == 0 ? bean.materialID
                                : bean.materialGiphyId, 1);
                taskstate = 1;
            } else if (bean.state == 2) {
                String sFilePath = tbean.sFilePath;
                sFilePath = sFilePath + "/" + bean.sFileName;
                // The last four characters of the joined path are dropped, so directory /m plus
                // file name a.zip gives /m/a. If that path is missing, the download length resets
                // to 0 and the task is queued again.
                String path = sFilePath.substring(0, sFilePath.length() - 4);
                boolean bExists = FileUtils.fileExists(path);
                if (!bExists) {
                    tbean.downloadLength = 0;
                    taskstate = 2;
                } else {
                    VideoEditorApplication
                            .getInstance()
                            .getMaterialStateMap()
                            .put(bean.materialCategory == 0 ? bean.materialID
                                    : bean.materialGiphyId, 1);
                    taskstate = 0;
                }
            }
            // Every known task not resolved as present, including the -2 case, is queued here
            // once.
            if (taskstate != 0) {
                addDownloadTask(bean, context);
            }
        }
        // Only a material with no entry in the task list reaches this branch; it is queued and set
        // to 1 in the state map.
        if (taskstate == -2 && tbean == null) {
            Logger.logInfo("DownloadUtils",
                    "bean.materialID" + (bean.materialCategory == 0 ? bean.materialID
                            : bean.materialGiphyId) + "bean.sFilePath" + bean.sFilePath);
            addDownloadTask(bean, context);
            VideoEditorApplication
                    .getInstance()
                    .getMaterialStateMap()
                    .put(bean.materialCategory == 0 ? bean.materialID
                            : bean.materialGiphyId, 1);
        }
        String strMsg = "";
        // The code is 0 in both cases, and only the message tells an already present task
        // (taskstate 0) from one that was started.
        if (taskstate == 0) {
            strMsg = bean.materialName + "下载已存在!";
        } else {
            strMsg = bean.materialName
                    + "已开始下载!";
        }
        return new String[] { strMsg, "0" };
    }

    private static boolean isNetWorkAvailable(Context context) {
        // Locks StorageUtils.class, so this check shares a lock with any other code that
        // synchronizes on that class.
        synchronized (StorageUtils.class) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager, no active network or an unavailable network all give
            // false.
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    // A mobile connection with an UNKNOWN subtype is reported as unavailable
                    // before its state is looked at.
                    if (name.equals("mobile")
                            && info.getSubtypeName().equals("UNKNOWN")) {
                        return false;
                    }
                    // A CONNECTED state returns true at once; otherwise isConnected decides.
                    if (NetworkInfo.State.CONNECTED.compareTo(info.getState()) == 0) {
                        return true;
                    }
                    if (!info.isConnected()) {
                        return false;
                    }
                    return true;
                }
            }
            return false;
        }
    }

    public static boolean getBooleanValue(ContentValues values, String key) {
        Object object = values.get(key);
        // A missing key or a null value gives false.
        if (object == null) {
            return false;
        }
        // A Boolean is returned as is. A CharSequence is true for "true" in any letter case or for
        // the String "1". A Number is true when its int value is nonzero, so 0.5 gives false. Any
        // other type gives false.
        try {
            return (Boolean) object;
        } catch (ClassCastException e) {
            if (object instanceof CharSequence) {
                return Boolean.valueOf(object.toString()) ||
                        "1".equals(object) ? true : false;
            }
            return object instanceof Number && ((Number) object).intValue() != 0 ? true : false;
        }

    }

    public static int safeHashCode(Object val) {
        return val == null ? 0 : val.hashCode();
    }

    public static String getMemoryInfo() {
        String s = "";
        long max = Runtime.getRuntime().maxMemory();
        long total = Runtime.getRuntime().totalMemory();
        long free = Runtime.getRuntime().freeMemory();
        // Byte counts are divided by 1024 * 1024 to give megabytes, so 268435456 bytes is 256.0
        // before Utils.roundDouble.
        String s_max = Utils.roundDouble(((double) max) / (1024 * 1024), 4, 4)
                + "MB";
        String s_total = Utils.roundDouble(((double) total) / (1024 * 1024), 4, 4)
                + "MB";
        String s_free = Utils.roundDouble(((double) free) / (1024 * 1024), 4, 4)
                + "MB";
        // The text looks like "HeapMemory max:…MB total:…MB free:…MB".
        s = "HeapMemory max:" + s_max + " total:" + s_total + " free:" + s_free;
        return s;
    }

    /**
     * 检查是否安装
     */
    public static boolean checkApkExist(Context context) {
        VideoEditorApplication application = VideoEditorApplication.instance;
        String packageName = "com.obsavel.videocompress";
        boolean ret = false;
        Logger.logInfo("VideoEditorApplication",
                "checkApkExist packageName:" + packageName);
        // Any exception from the package lookup, such as NameNotFoundException when the package is
        // absent, counts as not installed.
        try {
            VideoEditorApplication
                    .getInstance().getPackageManager()
                    .getPackageInfo(packageName, 16384);
            ret = true;
        } catch (Exception e) {
            ret = false;
        }
        LogFlagUtils.logFlag("checkApkExist ret:", ret, "VideoEditorApplication");
        return ret;
    }



    public static boolean isMediaUri(Uri uri) {
        // True only for content-scheme URIs whose authority is exactly media; a null uri gives
        // false.
        return uri != null && "content".equals(uri.getScheme())
                && "media".equals(uri.getAuthority());

    }

    public static Point getScreenSize(Context context) {
        Point screenSize;
        screenSize = new Point();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources()
                .getDisplayMetrics().heightPixels;
        // With the watermark flag set, the raw display size is returned.
        if (WatermarkConfig.isFlag()) {
            screenSize.x = screenWidth;
            screenSize.y = screenHeight;
        } else {
            // Otherwise r = width / height, the height becomes width * r, and a second width is
            // that height * r, each truncated. A 1080x1920 display gives r = 0.5625, height 607
            // and width 341. The result is 1080x607 when not vertical and 341x607 when vertical.
            float sh = 1.0f * screenWidth;
            float sImageW_H = 1.0f * sh / screenHeight;
            screenHeight = (int) (sh * sImageW_H);
            int scaledWidth = (int) (screenHeight * sImageW_H);
            if (!WatermarkConfig.isVertical()) {
                screenSize.x = screenWidth;
                screenSize.y = screenHeight;
            } else {
                screenSize.y = screenHeight;
                screenSize.x = scaledWidth;
            }
        }
        return screenSize;

    }


    public static void logMemoryInfo(String msg) {
        // Returns before the memory string is built when debug logging is off.
        if (!Logger.debugEnabled) {
            return;
        }
        String memorySystemInfo = getMemoryInfo();

        Logger.logInfo("SystemRuntimeInfo", msg + " " + memorySystemInfo);
    }


    /**
     * Checks if the given size is acceptable.
     *
     * @return True for valid sizes.
     */
    public static boolean isValidSize(int width, int height) {
        // Integer.MIN_VALUE in either dimension is rejected, and so is anything wider than 512 or
        // taller than 384. Zero and other negative values pass, so (512, 384) and (0, -1) are
        // valid but (513, 1) is not.
        if (width == Integer.MIN_VALUE || height == Integer.MIN_VALUE) {
            return false;
        }
        if (width > 512 || height > 384) {
            return false;
        }
        return true;
    }



}

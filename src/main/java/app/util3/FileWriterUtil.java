/*
 * Keeps a table of open log files, each addressed by a small integer id, and appends timestamped
 * lines to them. openFile creates the directory and file, opens a stream and registers it under a
 * fresh id; writeMessage looks the id up and writes one line; writeFileMessage ties both together
 * for a file name under the working directory's writefiles folder. Both maps and the id counter
 * are shared state, guarded by one lock object that the three file methods hold for their whole
 * bodies.
 */
package app.util3;

import android.util.ArrayMap;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;

import app.audio.FileManager;
import app.capture.ui.Logger;
import device.info.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileWriterUtil {
    public static FileWriterUtil instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static FileWriterUtil getInstance() {
        if (instance == null) {
            instance = new FileWriterUtil();
        }
        return instance;
    }

    /**
     * Open stream for each file id; an id that is missing here makes writeMessage return false.
     */
    public ArrayMap<Integer, FileOutputStream> streams = new ArrayMap<>();
    /**
     * Maps a file path to its current id; a path appears at most once, because openFile drops any
     * old entry before adding a new one.
     */
    public ArrayMap<String, Integer> fileIds = new ArrayMap<>();

    public FileWriterUtil() {
        VideoEditorApplication.getCpuType();
        int cpuArch = Tools.cpuArchVersion;
    }

    /**
     * Last id handed out; ids start at 1 and only grow, and 0 is reserved to signal a failed open.
     */
    public int nextFileId = 0;
    /**
     * Monitor for all map and counter access; Boolean.FALSE is a single shared constant, so any
     * other code that synchronizes on it contends for this same monitor.
     */
    public final Boolean lock = Boolean.FALSE;

    /**
     * Reopening a path closes its old stream and forgets its old id, so callers still holding that
     * id get false from writeMessage; the new stream gets a new id.
     */
    public int openFile(String filePath, boolean needDeviceInfo, boolean append) {
        synchronized (lock) {
            if (fileIds.containsKey(filePath)) {
                int fileId = fileIds.get(filePath);
                if (streams.containsKey(fileId)) {
                    FileOutputStream writer = streams.get(fileId);
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    streams.remove(fileId);
                }
                fileIds.remove(filePath);
            }
            String separator = File.separator;
            // The directory part is everything before the last separator, e.g. /a/b/log.txt gives
            // /a/b.
            String directoryPathTemp = filePath.endsWith(separator)
                    ? filePath.substring(0, filePath.lastIndexOf(separator))
                    : filePath.substring(0, filePath.lastIndexOf(separator));
            // 0 signals failure; writeMessage rejects it because it only accepts ids above 0.
            if (!FileUtils.makeDirs(directoryPathTemp)) {
                return 0;
            }
            // Stays true when the file already exists, so only a failed create blocks opening.
            boolean isCreateFile = true;
            if (!FileUtils.fileExists(filePath)) {
                File file = new File(filePath);
                try {
                    isCreateFile = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    isCreateFile = false;
                }
            }
            if (isCreateFile) {
                try {
                    // The id is consumed before the stream opens: if opening or the header write
                    // throws, this id is still returned but never registered, so writes to it
                    // return false.
                    nextFileId++;
                    File file = new File(filePath);
                    FileOutputStream writer = new FileOutputStream(file, append);
                    // When non-empty, the device info is written once at the start of the stream,
                    // with no timestamp or newline.
                    if (needDeviceInfo) {
                        String deviceInfo = DeviceInfo.getDeviceInfo(null);
                        if (deviceInfo != null && deviceInfo.length() > 0) {
                            writer.write(deviceInfo.getBytes());
                        }
                    }
                    streams.put(nextFileId, writer);
                    fileIds.put(filePath, nextFileId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return nextFileId;
            }
            return 0;
        }
    }

    /**
     * Each line gets a millisecond timestamp, the part of toString from the @ sign that identifies
     * this instance, and a closing newline; returns false for non-positive or unknown ids and when
     * the write throws.
     */
    public boolean writeMessage(int fileId, final String msg) {
        synchronized (lock) {
            Logger.logInfo("FileWriterUtil", "FileWriterUtil write fileId:" +
                    fileId +
                    " [" + this.toString().substring(this.toString().indexOf("@")) + "]" +
                    " message:" + msg);
            boolean isSucceed = false;
            if (fileId > 0 && streams.containsKey(fileId)) {
                try {
                    FileOutputStream writer = streams.get(fileId);
                    if (writer != null) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                        String timeString = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                        String writeContent = timeString + "   [" +
                                this.toString().substring(this.toString().indexOf("@")) + "]" +
                                msg + "\n";
                        writer.write(writeContent.getBytes());
                        isSucceed = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return isSucceed;
        }
    }

    /**
     * An existing id is reused only while the path is still mapped and the file still exists.
     * Otherwise the file is reopened with a device-info header and truncated, since append is
     * false. For example, the first call for a.log opens the next id, writes the header and then
     * the line.
     */
    public boolean writeFileMessage(String fileName, String msg) {
        synchronized (lock) {
            String filePathTemp = FileManager.getWorkingDir() + "writefiles" + File.separator;
            FileUtils.makeDirs(filePathTemp);
            filePathTemp += fileName;
            int fileId = 0;
            // Java monitors are reentrant, so entering the same lock again here causes no extra
            // wait.
            synchronized (lock) {
                if (fileIds.containsKey(filePathTemp) &&
                        FileUtils.fileExists(filePathTemp)) {
                    fileId = fileIds.get(filePathTemp);
                }
                if (fileId == 0) {
                    fileId = this.openFile(filePathTemp, true, false);
                }
                boolean isSuccess = this.writeMessage(fileId, msg);
                return isSuccess;
            }
        }
    }
}

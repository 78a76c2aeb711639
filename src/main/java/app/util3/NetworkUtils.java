/*
 * Helpers built on the application instance and plain java.io. They classify the active connection
 * as WIFI, 2G, 3G, 4G or a raw subtype name, debounce clicks through the static lastClickTime, and
 * extract a zip archive. unzip relies on isInsideDirectory to skip entries whose paths resolve
 * outside the target directory, and on ensureFile to create parent directories before each file is
 * written.
 */
package app.util3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.obsavel.videoeditor.VideoEditorApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.capture.ui.Logger;
import app.editor.listeners.LogHelper;

public class NetworkUtils {
    /**
     * Time in milliseconds of the last click isRepeatedClick accepted. It starts at 0, so the
     * first call is accepted.
     */
    public static long lastClickTime;

    public static String getNetworkType() {
        Context context = VideoEditorApplication.getInstance();
        String networkType = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one that is not connected, yields the empty string.
            if (networkInfo == null || !networkInfo.isConnected()) {
                networkType = "";
            } else {
                // Connected types other than Wi-Fi and mobile, such as Ethernet, leave the result
                // empty.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = "WIFI";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String subtypeName = networkInfo.getSubtypeName();
                    Logger.logInfo("NetWorkUtils", "Network getSubtypeName : " + subtypeName);
                    // Listed subtypes map straight to 2G, 3G or 4G, and any other subtype goes to
                    // the name checks in the default branch.
                    int networkType2 = networkInfo.getSubtype();

                    switch (networkType2) {

                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            networkType = "2G";
                            break;

                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = "4G";
                            break;
                        default:
                            // Names are compared ignoring case. TD-SCDMA, WCDMA and CDMA2000 count
                            // as 3G, and any other unlisted subtype returns its raw name.
                            if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                    || subtypeName.equalsIgnoreCase("WCDMA")
                                    || subtypeName.equalsIgnoreCase("CDMA2000")) {
                                networkType = "3G";
                            } else {
                                networkType = subtypeName;
                            }
                            break;
                    }
                    Logger.logInfo("NetWorkUtils", "Network getSubtype : " + networkType2);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing connectivity service, is printed, and the result
            // reached so far is returned.
            e.printStackTrace();
        }
        LogHelper.log("Network Type : ", networkType, "NetWorkUtils");
        return networkType;
    }

    // Creates the parent directories of the "/"-separated relative path and returns the target file
    public static File ensureFile(String baseDir, String relativePath) {
        // With baseDir "/out" and "a/b/c.txt", this creates /out/a/b and returns /out/a/b/c.txt. A
        // bare "c.txt" returns a file directly in /out. Only directories are created here, never
        // the file itself.
        String[] parts = relativePath.split("/");
        File dir = new File(baseDir);
        if (parts.length > 1) {
            for (int i = 0; i < parts.length - 1; ++i) {
                dir = new File(dir, parts[i]);
            }
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, parts[parts.length - 1]);
    }

    // Returns true when called again within timeDiff milliseconds of the last accepted call
    public static boolean isRepeatedClick(int timeDiff) {
        long currentTimeMillis = System.currentTimeMillis();
        long timeDifference = currentTimeMillis - lastClickTime;
        boolean isRepeated;
        // With timeDiff 500 and a last accepted click at 1000, a call at 1300 gives 300 and counts
        // as repeated without moving lastClickTime, so the window runs from the accepted click. A
        // difference of 0 or less is accepted and resets the time.
        if (0L < timeDifference && timeDifference < (long) timeDiff) {
            isRepeated = true;
        } else {
            lastClickTime = currentTimeMillis;
            isRepeated = false;
        }
        return isRepeated;
    }

    // Returns true when the target resolves to a location inside baseDir
    private static boolean isInsideDirectory(String baseDir, File target) throws IOException {
        // Canonical paths resolve ".." and symlinks. The trailing separator keeps "/data/out" from
        // matching "/data/output/x".
        String base = new File(baseDir + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    public static void unzip(String zipPath, String extractDirectory, boolean overwriteExisting) throws IOException {
        ZipFile zipFile = new ZipFile(zipPath);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        // Entries are copied through this 1 KB buffer, shared across all entries.
        byte[] buffer = new byte[1024];
        while (entries.hasMoreElements()) {
            // The try is per entry, so a failing entry is printed and extraction moves on to the
            // next one.
            try {
                ZipEntry entry = entries.nextElement();
                // Entries such as "../x" that resolve outside extractDirectory are skipped without
                // being written.
                if (!isInsideDirectory(extractDirectory, new File(extractDirectory + File.separator + entry.getName()))) {
                    continue;
                }
                // Directory entries only remove a plain file sitting at that path. Directories are
                // created through ensureFile when the files inside them are written.
                if (entry.isDirectory()) {
                    File directory = new File(extractDirectory + File.separator + entry.getName());
                    if (directory.exists() && !directory.isDirectory()) {
                        directory.delete();
                    }
                } else {
                    File outputFile = ensureFile(extractDirectory, entry.getName());
                    if (overwriteExisting && outputFile.exists()) {
                        try {
                            FileUtils.deleteFile(outputFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    BufferedInputStream inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
                    BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer, 0, 1024)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    inputStream.close();
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The archive is closed only after every entry has been visited.
        zipFile.close();
    }
}

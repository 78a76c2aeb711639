/*
 * Static helpers for the legacy android.hardware.Camera API: a camera availability check, a lookup
 * of a camera id by facing, two preview size pickers and debug logging of supported sizes and
 * string lists. Both size pickers make two passes over the same list. The first pass keeps only
 * sizes whose width/height ratio is within 0.1 of a target ratio and picks the height nearest a
 * target. When that finds nothing, the second pass drops the ratio test. logSupportedSizes sorts
 * the caller's list in place with CameraSizeComparator before logging it, so the list stays
 * reordered afterwards.
 */
package app.util3;

import android.content.Context;
import android.hardware.Camera;

import java.util.Collections;
import java.util.List;

import app.export2.IntSuffixLogger;
import app.editor.listeners.LogHelper;
import app.capture.ui.Logger;

public class CameraUtils {

    public static boolean isCameraAvailable(final Context context) {

        // True if the package manager reports the camera feature, or if the Camera API counts at
        // least one camera even though that feature is absent.
        return context.getPackageManager().hasSystemFeature("android.hardware.camera")
                || Camera.getNumberOfCameras() > 0;
    }

    /**
     * Returns the id of the first camera whose facing matches. If none matches but cameras exist
     * it returns 0, with no cameras it returns -1, and if the Camera API throws it returns 0.
     */
    public static int findCameraIdByFacing(final int facing) {

        try {

            final int numberOfCameras = Camera.getNumberOfCameras();
            final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            int cameraId = -1;
            for (int id = 0; id < numberOfCameras; id++) {

                Camera.getCameraInfo(id, cameraInfo);
                if (cameraInfo.facing == facing) {
                    cameraId = id;
                    break;
                }
            }

            // Fallback: with cameras present but no facing match, the first camera is used.
            if (cameraId == -1 && numberOfCameras > 0) {
                cameraId = 0;
            }

            return cameraId;
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        // Reached only after an exception in the lookup.
        return 0;
    }

    /**
     * Finds the size not taller than maxHeight whose height is closest to the target height,
     * preferring sizes that match the target aspect ratio.
     */
    public static Camera.Size findBestPreviewSize(final List<Camera.Size> mCameraSizes, int targetWidth, int targetHeight, final int maxHeight) {

        // Swaps portrait targets to landscape so the ratio is always width over height, e.g.
        // 720x1280 becomes 1280x720 with targetRatio 1.78.
        if (targetWidth < targetHeight) {

            int temp = targetWidth;
            targetWidth = targetHeight;
            targetHeight = temp;
        }
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) targetWidth / targetHeight;
        if (mCameraSizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        double smallerDiff = Double.MAX_VALUE;

        for (Camera.Size size : mCameraSizes) {

            IntSuffixLogger.logIntWithSuffix(new StringBuilder().append("Checking size ").append(size.width).append("w "), size.height, "h", "dd");

            // The maxHeight cap applies in both passes, so the result is never taller than
            // maxHeight.
            if (size.height > maxHeight) continue;

            double ratio = (double) size.width / size.height;
            // Example with target 1280x720 (1.78): 1920x1080 (1.78) passes and 640x480 (1.33) is
            // skipped.
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            // find the best height close to the target height
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        // just find the height closest to the target height
        if (optimalSize == null) {
            // Second pass with the ratio ignored; the result is null if the list is empty or every
            // size is taller than maxHeight.
            for (Camera.Size size : mCameraSizes) {

                if (size.height > maxHeight) continue;
                if (Math.abs(size.height - targetHeight) < smallerDiff) {
                    optimalSize = size;
                    smallerDiff = Math.abs(size.height - targetHeight);
                }
            }
        }

        return optimalSize;
    }

    public static Camera.Size findSizeWithinBounds(final List<Camera.Size> mCameraSizes, int maxWidth, int minHeight) {

        final double ASPECT_TOLERANCE = 0.1;
        // The target ratio comes from the two bounds themselves, e.g. 1280 and 720 give 1.78.
        final double targetRatio = (double) maxWidth / minHeight;
        if (mCameraSizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        double smallerDiff = Double.MAX_VALUE;

        for (Camera.Size size : mCameraSizes) {

            // Only the first pass honours the bounds. Since kept heights are at most minHeight,
            // the nearest height is the tallest one that fits.
            if (size.width > maxWidth || size.height > minHeight) continue;

            IntSuffixLogger.logIntWithSuffix(new StringBuilder().append("Checking size ").append(size.width).append("w "), size.height, "h", "dd");

            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            if (Math.abs(size.height - minHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - minHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // This fallback skips both the bounds and the ratio test, so it can return a size
            // larger than maxWidth or minHeight.
            for (Camera.Size size : mCameraSizes) {

                if (Math.abs(size.height - minHeight) < smallerDiff) {
                    optimalSize = size;
                    smallerDiff = Math.abs(size.height - minHeight);
                }
            }
        }

        return optimalSize;
    }

    public static void logSupportedSizes(List<Camera.Size> cameraSizes, String title) {

        // Nothing runs, not even the sort, unless Logger.debugEnabled is set.
        if (Logger.debugEnabled) {
            if (cameraSizes == null) {
                LogHelper.log(title, "is null~", "CameraUtil");
                return;
            }
            // Sorts the caller's list in place, largest width first.
            Collections.sort(cameraSizes, new CameraSizeComparator(-1));
            String tempStr = title + " Size:[";
            for (Camera.Size size : cameraSizes) {
                tempStr += size.width + "×" + size.height + " ";
            }
            LogHelper.log(tempStr, "]", "CameraUtil");
        }
    }

    public static void logStringList(List<String> strings, String title) {

        if (Logger.debugEnabled) {
            if (strings == null){
                LogHelper.log(title, "is null~", "CameraUtil");
                return;
            }

            Logger.logInfo("CameraUtil", title + ":" + strings);
        }
    }
}

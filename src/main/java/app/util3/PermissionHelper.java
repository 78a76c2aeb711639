package app.util3;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obsavel.videoeditor.VideoEditorApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.stack.ActivityStackManager;

/**
 * The app's runtime permissions for media: which ones reading the user's videos, photos and music
 * needs on this Android version, whether they are granted, and asking for them.
 */
public final class PermissionHelper {
    public static final PermissionHelper INSTANCE = new PermissionHelper();
    public static final PermissionHelper instance = INSTANCE;

    /** Reading the user's videos, photos and music. */
    public static final List<String> mediaPermissions = Collections.unmodifiableList(
            Build.VERSION.SDK_INT >= 33
                    ? Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO)
                    : Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));

    /** Reading and saving files in shared storage. */
    public static final List<String> storagePermissions = mediaPermissions;

    private PermissionHelper() {
    }

    public static boolean hasPermissions(String[] permissions) {
        Context context = VideoEditorApplication.getInstance();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasMediaPermissions() {
        return hasPermissions(mediaPermissions.toArray(new String[0]));
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Asks for the permissions (from the given screen, or the one on top when none is given) under
     * requestCode; the answer goes to that screen's onRequestPermissionsResult. When they are
     * already granted, onGranted runs at once instead.
     */
    public static void requestPermissions(Activity activity, Integer requestCode, List<String> permissions,
                                          Runnable onGranted, Runnable onDenied) {
        List<String> wanted = permissions == null ? mediaPermissions : permissions;
        if (hasPermissions(wanted.toArray(new String[0]))) {
            if (onGranted != null) {
                onGranted.run();
            }
            return;
        }
        Activity host = activity != null ? activity : topActivity();
        if (host == null) {
            if (onDenied != null) {
                onDenied.run();
            }
            return;
        }
        ActivityCompat.requestPermissions(host, wanted.toArray(new String[0]), requestCode == null ? 0 : requestCode);
    }

    public static void requestMediaPermissions(Activity activity, Integer requestCode, Runnable onGranted, Runnable onDenied) {
        requestPermissions(activity, requestCode, mediaPermissions, onGranted, onDenied);
    }

    private static Activity topActivity() {
        if (ActivityStackManager.activityStack == null) {
            return null;
        }
        List<Object> open = new ArrayList<>(ActivityStackManager.activityStack);
        for (int i = open.size() - 1; i >= 0; i--) {
            Object item = open.get(i);
            if (item instanceof Activity && !((Activity) item).isFinishing()) {
                return (Activity) item;
            }
        }
        return null;
    }
}

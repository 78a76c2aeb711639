/*
 * Checks and requests Android runtime permissions, converting between the media permissions and
 * the legacy storage permissions according to the device SDK level. hasPermissions and
 * requestPermissions both first rewrite the requested list the same way. Below API 33 any
 * READ_MEDIA_* entry is replaced by WRITE/READ_EXTERNAL_STORAGE, and from API 33 the storage pair
 * is replaced by READ_MEDIA_IMAGES and READ_MEDIA_VIDEO. Each resulting permission is then checked
 * against the VideoEditorApplication instance. requestPermissions reports results through
 * callbacks, and the outcome of any system dialog it opens reaches the activity's
 * onRequestPermissionsResult rather than this object.
 */
package app.util3

import android.app.Activity
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.obsavel.videoeditor.VideoEditorApplication

object PermissionHelper {
    /**
     * 媒体权限列表
     */
    @JvmField
    val mediaPermissions = listOf(
        android.Manifest.permission.READ_MEDIA_IMAGES,
        android.Manifest.permission.READ_MEDIA_VIDEO
    )

    /**
     * 存储权限；sdk>=33 时按媒体权限检查和申请
     */
    @JvmField
    val storagePermissions = listOf(
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * 是否拥有媒体权限(根据sdk版本区分)
     * sdk>=33: android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO
     * sdk<33: android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE
     */
    @JvmStatic
    fun hasMediaPermissions() = hasPermissions(*mediaPermissions.toTypedArray())

    /**
     * 某个权限 是否拥有权限
     */
    @JvmStatic
    fun hasPermissions(vararg reqPermissions: String): Boolean {
        // An empty request answers false, not a vacuous true.
        if (reqPermissions.isEmpty()) {
            return false
        }
        var hasPermissions = true
        val permissions = ArrayList<String>()
        permissions.addAll(reqPermissions)
        // Example on API 30: [READ_MEDIA_IMAGES, CAMERA] becomes [CAMERA, WRITE_EXTERNAL_STORAGE,
        // READ_EXTERNAL_STORAGE]. The storage pair is appended even if already present, and a
        // duplicate is simply checked twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (reqPermissions.contains(android.Manifest.permission.READ_MEDIA_IMAGES)
                || reqPermissions.contains(android.Manifest.permission.READ_MEDIA_VIDEO)
                || reqPermissions.contains(android.Manifest.permission.READ_MEDIA_AUDIO)
            ) {
                permissions.removeAll(mediaPermissions)
                // POST_NOTIFICATIONS is dropped only when a media permission triggered this
                // branch. A request holding only POST_NOTIFICATIONS below API 33 keeps it in the
                // list.
                permissions.remove(android.Manifest.permission.POST_NOTIFICATIONS)
                permissions.remove(android.Manifest.permission.READ_MEDIA_AUDIO)
                permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        } else {
            // From API 33, the storage pair is swapped for images and video only. READ_MEDIA_AUDIO
            // is not added here.
            if (permissions.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || permissions.contains(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            ) {
                permissions.remove(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                permissions.remove(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                permissions.addAll(mediaPermissions)
            }
        }
        for (perm in permissions) {
            // -1 is PackageManager.PERMISSION_DENIED, and any other result counts as granted. The
            // loop stops at the first denial.
            if (ContextCompat.checkSelfPermission(
                    VideoEditorApplication.getInstance(),
                    perm
                ) == -1
            ) {
                // permission denied
                hasPermissions = false
                break
            }
        }

        return hasPermissions
    }

    /**
     * 申请媒体权限(根据sdk版本区分)
     * sdk>=33: android.Manifest.permission.READ_MEDIA_AUDIO, android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO
     * sdk<33: android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE
     */
    @JvmStatic
    fun requestMediaPermissions(
        activity: Activity?,
        requestCode: Int?,
        onGranted: ((List<String>) -> Unit)?,
        onDenied: ((List<String>) -> Unit)?,
    ) {
        // Audio is included on purpose. Below API 33 all three entries collapse into the storage
        // pair, and from API 33 all three are checked and requested.
        val arrays = listOf(
            android.Manifest.permission.READ_MEDIA_AUDIO,
            android.Manifest.permission.READ_MEDIA_IMAGES,
            android.Manifest.permission.READ_MEDIA_VIDEO
        )
        // The wrappers turn null handlers into no-ops.
        requestPermissions(
            activity,
            requestCode,
            arrays,
            { onGranted?.invoke(it) },
            { onDenied?.invoke(it) }
        )
    }

    /**
     * 申请权限
     *
     * @param onGranted 已授权的权限
     * @param onDenied  未授权的权限(未发起申请时)
     */
    @JvmStatic
    fun requestPermissions(
        activity: Activity?,
        requestCode: Int?,
        reqPermissions: List<String>,
        onGranted: ((List<String>) -> Unit)?,
        onDenied: ((List<String>) -> Unit)?
    ) {
        // An empty list returns without calling either callback.
        if (reqPermissions.isEmpty()) {
            return
        }

        val permissions = ArrayList<String>()
        permissions.addAll(reqPermissions)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (reqPermissions.contains(android.Manifest.permission.READ_MEDIA_IMAGES)
                || reqPermissions.contains(android.Manifest.permission.READ_MEDIA_VIDEO)
                || reqPermissions.contains(android.Manifest.permission.READ_MEDIA_AUDIO)
            ) {
                permissions.removeAll(mediaPermissions)
                permissions.remove(android.Manifest.permission.READ_MEDIA_AUDIO)
                permissions.remove(android.Manifest.permission.POST_NOTIFICATIONS)
                permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        } else {
            if (permissions.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || permissions.contains(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            ) {
                permissions.remove(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                permissions.remove(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                permissions.addAll(mediaPermissions)
            }
        }
        // Each rewritten permission lands in exactly one of these two lists.
        val multiPermissionsNotGranted = ArrayList<String>()
        val alreadyGrantedPermissions = ArrayList<String>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    VideoEditorApplication.getInstance(),
                    permission
                ) == -1
            ) {
                // permission denied
                multiPermissionsNotGranted.add(permission)
            } else {
                // granted
                alreadyGrantedPermissions.add(permission)
            }
        }

        // The system dialog needs an activity, a request code and at least one denied permission.
        // When it is launched, onDenied is not called here, and the denied entries are left to the
        // activity's result handling.
        if (null != requestCode && null != activity && multiPermissionsNotGranted.isNotEmpty()) {
            // Ask for the ones not granted.
            ActivityCompat.requestPermissions(
                activity, multiPermissionsNotGranted.toTypedArray(),
                requestCode
            )
            // Send already granted permissions if any.
            if (alreadyGrantedPermissions.isNotEmpty()) {
                // Already-granted permissions are reported immediately, before the user answers
                // the dialog.
                onGranted?.invoke(alreadyGrantedPermissions)
            }
        } else {
            // Send already granted permissions if any.
            if (alreadyGrantedPermissions.isNotEmpty()) {
                onGranted?.invoke(alreadyGrantedPermissions)
            }
            // Send denied permissions if any.
            if (multiPermissionsNotGranted.isNotEmpty()) {
                // onDenied fires only when no request was launched. Example: with a null activity
                // and CAMERA denied, onDenied receives [CAMERA].
                onDenied?.invoke(multiPermissionsNotGranted)
            }
        }
    }

    /**
     * 检查某个权限是否应该显示权限弹窗
     */
    @JvmStatic
    fun shouldShowRationale(activity: Activity, permission: String) =
        ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && mediaPermissions.contains(permission)) {
                // Below API 33 the rationale for images or video is asked about
                // WRITE_EXTERNAL_STORAGE. READ_MEDIA_AUDIO is not in mediaPermissions, so it
                // passes through unchanged.
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            } else {
                permission
            }
        )
}

/*
 * Turns URIs into filesystem paths, either through a MediaStore DATA query or by rewriting sdcard
 * file URI prefixes onto the external storage directory.
 */
package media.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class UriPathUtils {


    /**
     * 通过URI地址获取文件路径
     */
    public static String getPathFromUri(Activity mActivity, Uri mUri) {
        // Returns "" when the query gives no cursor or no rows, or throws. Otherwise it returns
        // the DATA value of the first row.
        String url = "";
        try {
            Cursor cursor = mActivity.managedQuery(mUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    url = cursor.getString(column_index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 转换 uri -> path
     */
    public static String getSdcardPathFromUri(Uri uri) {
        String uriString = Uri.decode(uri.toString());
        String sdUriPrefix = "file:///sdcard" + File.separator;
        String mntSdUriPrefix = "file:///mnt/sdcard" + File.separator;

        if (uriString.startsWith(sdUriPrefix)) {
            return Environment.getExternalStorageDirectory().getPath() + File.separator + uriString.substring(sdUriPrefix.length());
        } else if (uriString.startsWith(mntSdUriPrefix)) {
            return Environment.getExternalStorageDirectory().getPath() + File.separator + uriString.substring(mntSdUriPrefix.length());
        } else {
            return null;
        }
    }




}

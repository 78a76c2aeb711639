/*
 * Runs as the map step of the rename pipeline, off the main thread. It first searches the video
 * table for a row whose videoName equals the new title. It then builds the new path from the old
 * path's parent and extension, and renames through the media store or the file system depending on
 * the Android version and the URI scheme. On success it updates the passed MediaItem and its table
 * row. An affectedRows counter records whether the chosen rename route succeeded.
 */
package app.editor.listeners;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentSender;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.util3.FileUtils;
import com.obsavel.videoeditor.windowmanager.VideoDetailsDao;

import media.MediaItem;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

/**
 * Renames a video to title while keeping its extension, updates the media store and the video
 * table, and returns the new path. When nothing was renamed it returns Boolean.TRUE if a row
 * already carries title and Boolean.FALSE otherwise, as an Rx map may not return null.
 */
public final class RenameVideoFileFunction implements io.reactivex.functions.Function {
    public final VideoDetailsDao videoDetailsDb;
    public final String title;
    /**
     * Holds the full path of the file being renamed; RenameClickListener fills it with the item's
     * old path.
     */
    public final String folderPath;
    public final MediaItem videoDetails;
    public final Context context;

    @Override
    public final Object apply(Object source) {
        VideoDetailsDao videoDetailsDB = this.videoDetailsDb;
        String title = this.title;
        String executeOldPath = this.folderPath;
        MediaItem newName = this.videoDetails;
        Context context = this.context;
        Intrinsics.checkNotNullParameter(videoDetailsDB, "$videoDetailsDB");
        Intrinsics.checkNotNullParameter(title, "$title");
        Intrinsics.checkNotNullParameter(newName, "$videoDetailsBean");
        Intrinsics.checkNotNullParameter(context, "$context");
        String newPath = null;
        SQLiteDatabase database = videoDetailsDB.helper.openDatabase();

        MediaItem existingRecordBean = null;
        // A row already named title blocks the rename, and the result is then Boolean.TRUE.
        Cursor cursor = database.rawQuery("select * from  videodetails where videoName=? limit 1", new String[]{title});
        MediaItem mediaItem = new MediaItem();
        if (cursor.moveToFirst()) {
            mediaItem.name = cursor.getString(1);
            mediaItem.path = cursor.getString(2);
            mediaItem.duration = cursor.getString(3);
            mediaItem.date = cursor.getString(4);
            mediaItem.size = cursor.getString(5);
            mediaItem.type = cursor.getInt(6);
            mediaItem.uri = cursor.getString(7);
            cursor.close();
            database.close();
            existingRecordBean = mediaItem;
        }
        // only rename when no record already carries the new name
        if (existingRecordBean == null) {
            // Example: if getParentPath gives /a/b and getExtension gives mp4 for /a/b/clip.mp4,
            // the title holiday becomes /a/b/holiday.mp4, and holiday.mp4 also becomes
            // /a/b/holiday.mp4 because its own suffix matches.
            String newPath2 = FileUtils.getExtension(executeOldPath);
            String suffix = null;
            int index = title.lastIndexOf(".");
            // index must be above 0, so a title such as .mp4 counts as having no suffix and gets
            // the extension added again, giving .mp4.mp4.
            if (index > 0) {
                String extractedSubstring = title.substring(index + 1);
                Intrinsics.checkNotNullExpressionValue(extractedSubstring, "this as java.lang.String).substring(startIndex)");
                suffix = extractedSubstring;
            }

            if (Intrinsics.areEqual(newPath2, suffix)) {
                newPath = FileUtils.getParentPath(executeOldPath) + File.separator + title;
            } else {  newPath = FileUtils.getParentPath(executeOldPath) + File.separator + title + '.' + newPath2;
            }
            // Starts at 1, so a successful direct file rename, which leaves the counter untouched,
            // counts as success.
            int affectedRows = 1;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String uriStr = newName.uri;
                // Items without a stored URI fall back to one that FileUtils.getFileUri derives
                // from the old path.
                if (TextUtils.isEmpty((CharSequence) uriStr)) {
                    Uri fileUri = FileUtils.getFileUri(context, executeOldPath);
                    uriStr = fileUri.toString();
                }

                Uri uri = Uri.parse(uriStr);
                String scheme = uri.getScheme();
                // Only content URIs go through the resolver; a file URI or any other scheme
                // renames the file directly.
                if (("content").equals(scheme)) {

                    ContentValues contentValues = new ContentValues();
                    // These are the media store display name and data path columns, set to the
                    // title and the full new path.
                    contentValues.put("_display_name", title);
                    contentValues.put("_data", newPath);
                    try {
                        int update = context.getContentResolver().update(Uri.parse(uriStr), contentValues, null, null);
                        // Above Android 10 the update count decides success. On Android 10 itself
                        // the count is ignored, the file is also renamed directly, and that rename
                        // decides success instead.
                        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
                            affectedRows = update;
                        } else if (!FileUtils.renameFile(executeOldPath, newPath)) {
                            affectedRows = 0;
                        }
                        StringBuilder buf = new StringBuilder();
                        buf.append("update:").append(affectedRows);
                    } catch (RecoverableSecurityException e) {
                        // When the store asks for user consent, this call reports failure and
                        // launches the consent request with request code 122. The context must be
                        // an Activity for this cast, and the rename is not retried here.
                        affectedRows = 0;
                        PendingIntent actionIntent = e.getUserAction().getActionIntent();
                        Intrinsics.checkNotNullExpressionValue(actionIntent, "e.userAction.actionIntent");
                        IntentSender intentSender = actionIntent.getIntentSender();
                        Intrinsics.checkNotNullExpressionValue(intentSender, "actionIntent.intentSender");

                        try {
                            ((Activity) context).startIntentSenderForResult(intentSender, 122, null, 0, 0, 0);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }
                } else if (!FileUtils.renameFile(executeOldPath, newPath)) {
                    affectedRows = 0;
                }
            } else if (!FileUtils.renameFile(executeOldPath, newPath)) {
                affectedRows = 0;
            }
            // The shared MediaItem and the table row found by the old path change only on success,
            // so after any failure callers still see the old name.
            if (affectedRows > 0) {
                MediaItem crBean = newName;
                crBean.path = newPath;
                crBean.name = title;
                int healthId = videoDetailsDB.queryIdByPath(executeOldPath);
                videoDetailsDB.tryUpdateRecord(healthId, crBean);
            } else {
                newPath = null;
            }
        } else {
            newPath = null;
        }
        // For example, a rename to /a/b/holiday.mp4 returns that string, and a failed rename
        // returns FALSE.
        return newPath != null ? newPath : Boolean.valueOf(existingRecordBean != null);
    }

    public RenameVideoFileFunction(VideoDetailsDao videoDetailsDb,  String title, String folderPath, MediaItem videoDetails, Context context) {
        this.videoDetailsDb = videoDetailsDb;
        this.title = title;
        this.folderPath = folderPath;
        this.videoDetails = videoDetails;
        this.context = context;
    }
}

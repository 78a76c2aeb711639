package app.listeners;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.obsavel.videoeditor.activity.ShareActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.capture.ui.Logger;
import app.util.PackageNameUtils;

/**
 * Shares to LINE. Share types 1 and 4 send the file itself, other types use the generic path, and
 * the install dialog opens when no LINE activity resolves.
 */
public class ShareLineClickListener implements View.OnClickListener {
    public final ShareActivity activity;

    public ShareLineClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 构建分享事件数据
        JSONObject object = new JSONObject();
        try {
            object.put("分享平台", "line");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 查找Line应用
        ResolveInfo resolveInfo = ShareActivity.getShareResolveInfo(activity.context, "jp.naver.line.android");
        if (resolveInfo == null) {
            // 应用不存在，提示安装
            activity.showInstallAppDialog(activity.lineMarketUrl);
            return;
        }

        // 根据分享类型执行不同分享
        int shareType = activity.exportType;
        // Only types 1 and 4 send filePath directly. Every other type goes through
        // shareViaActivity with code 8.
        if (1 != shareType && 4 != shareType) {
            // 通用分享方式
            activity.exportAndShare(8, resolveInfo);
        } else {
            // 文件分享方式
            String filePath = activity.videoPath;
            // With no path, nothing is shared and isSharing is not set.
            if (filePath == null) {
                return;
            }

            // 标记分享状态
            activity.clickedToShare = true;

            // 构建文件URI
            Uri fileUri = Uri.fromFile(new File(filePath));

            // 构建分享组件
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            // The explicit component targets the resolved LINE activity, so no chooser appears.
            ComponentName componentName = new ComponentName(activityInfo.packageName, activityInfo.name);

            // 构建分享意图
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            // 根据文件类型设置分享类型
            String outputFormat = activity.editorType;
            // Only an "mp3" format, in any case, is sent as audio. A null or any other format is
            // sent as video.
            if (outputFormat != null && outputFormat.equalsIgnoreCase("mp3")) {
                shareIntent.setType("audio/*");
            } else {
                shareIntent.setType("video/*");
            }

            shareIntent.setComponent(componentName);
            shareIntent.putExtra(Intent.EXTRA_TITLE, "Title");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "#Mobi Recorder" + "app" + " made with @Mobi Recorder" + "app");

            // 处理Android N以上版本的文件分享
            int sdkVersion = Build.VERSION.SDK_INT;
            // From API 24, file paths cannot be handed to other apps. The file is wrapped in a
            // FileProvider content URI with read permission granted. Below 24, a file URI of the
            // path is sent.
            if (sdkVersion >= 24) {
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Context context = activity.context;

                // 构建FileProvider授权
                StringBuilder stringBuilder = new StringBuilder();
                // getUriForFile throws if no provider is declared for the authority returned by
                // appendPackageName.
                fileUri = FileProvider.getUriForFile(context,
                        PackageNameUtils.appendPackageName(activity.context, stringBuilder, ".fileprovider"),
                        new File(activity.videoPath));
            }

            // 设置文件URI
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

            // 启动分享活动
            try {
                // If no activity can take the intent, the error is only logged and isSharing stays
                // true.
                activity.startActivity(shareIntent);
            } catch (Exception e) {
                Logger.logInfo("ShareActivity", e.toString());
            }
        }
    }
}

package app.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ShareActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import analytics3.DebugLog;
import app.capture.ui.ShareItem;
import app.capture.ui.ShareTargetDialog;
import app.capture.ui.ShareTargetList;

public class ShareClickListener implements View.OnClickListener {

    public final ShareActivity activity;

    public ShareClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final JSONObject json = new JSONObject();
        try {
            json.put("分享平台", "更多");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        DebugLog.log("SHARE_VIA_OTHERS");

        // The intent is used only to query matching activities and is never started here.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File("")));
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
        // ones an implicit intent can start.
        List<ResolveInfo> resolvedActivityList1 = activity.packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        ArrayList<ResolveInfo> resolvedActivityList = new ArrayList<ResolveInfo>();
        Iterator<ResolveInfo> iterator = resolvedActivityList1.iterator();
        // The loop ends when the counter or the iterator runs out, so it never reads past the
        // list.
        for (int i = 0; i < resolvedActivityList1.size()
                && iterator.hasNext(); i++) {
            final ResolveInfo resolvedActivity = iterator.next();
            if (!resolvedActivity.activityInfo.packageName
                    .equals("com.google.android.youtube")
                    && !resolvedActivity.activityInfo.packageName
                    .equals(VideoEditorApplication.appPackageName)
                    && resolvedActivityList1.get(i).activityInfo.packageName
                    .equals(resolvedActivity.activityInfo.packageName)) {
                resolvedActivityList.add(resolvedActivity);
            }
        }
        ArrayList<ShareItem> itemList = new ArrayList<ShareItem>();
        for (ResolveInfo resolvedActivity : resolvedActivityList) {
            ShareItem item = new ShareItem();
            // Every entry gets index -1, and only its position in the list identifies it.
            item.index = -1;

            // Items are only built when the package manager exists, since icon and label are
            // loaded through it.
            if (activity.packageManager != null) {
                item.icon = resolvedActivity.loadIcon(activity.packageManager);
                item.label = resolvedActivity.loadLabel(activity.packageManager);
                itemList.add(item);
            }
        }
        ShareTargetDialog shareLayout = new ShareTargetDialog(
                v.getContext(), itemList,
                new ShareTargetList(activity, resolvedActivityList));
        shareLayout.show();
    }
}

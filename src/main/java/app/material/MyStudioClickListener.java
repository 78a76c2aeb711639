/*
 * Opens MyStudioActivity from the home page and logs three analytics events. It first forces the
 * shared static HomeFragment.loadType to "image/video", so the load_type extra always carries that
 * value.
 */
package app.material;

import android.content.Intent;
import android.view.View;

import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.MyStudioActivity;

import java.util.List;

import org.json.JSONObject;

import analytics3.DebugLog;
import app.capture.ui.ImageAlbum;

public class MyStudioClickListener implements View.OnClickListener {

    public final HomeFragment host;

    public MyStudioClickListener(HomeFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        JSONObject json = new JSONObject();
        Intent intent = new Intent();
        // loadType is static, so this change stays visible to other HomeFragment code after the
        // click.
        if (!HomeFragment.loadType.equals("image/video")) {
            HomeFragment.loadType = "image/video";

            List<ImageAlbum> videos = MainActivity.fileList;
        }
        DebugLog.log("UBA_HOMEPAGE_CLICK_MYSTUDIO");
        DebugLog.log("CLICK_MAINMENU_MYSTUDIO");
        DebugLog.log("HOMEPAGE_DRAFTS_STUDIO_CLICK");
        intent.setClass(host.getActivity(), MyStudioActivity.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", HomeFragment.loadType);
        intent.putExtra("bottom_show", "true");
        // editortype here is "editor", unlike the "editor_video" that the drafts buttons send.
        intent.putExtra("editortype", "editor");
        host.getActivity().startActivity(intent);
    }
}

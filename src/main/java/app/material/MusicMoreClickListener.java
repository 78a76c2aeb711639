/*
 * Handles the "more music" click of the local music page. Depending on the host's fragmentType, it
 * opens the system audio picker or the downloadable music category screen for a result.
 */
package app.material;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import analytics3.DebugLog;

import app.util.ActivityLauncher;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.MaterialCategoryActivity;
import com.obsavel.videoeditor.activity.MusicActivityNew;

import org.json.JSONObject;

public class MusicMoreClickListener implements View.OnClickListener {
  public final LocalMusicFragment host;

  public MusicMoreClickListener(LocalMusicFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View view) {
    // Any exception, including a null editorMode, is caught and printed, so a failed click does
    // nothing visible.
    try {
      // Type 1 is local music and type 0 is the online category; any other value does nothing.
      if (host.fragmentType == 1) {
        // 本地音乐
        MusicActivityNew.pendingMusic = null;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        host.startActivityForResult(intent, 1002);
      } else if (host.fragmentType == 0) {
        // editorMode must be non-null here, because equalsIgnoreCase is called on it.
        if (host.editorMode.equalsIgnoreCase("editor_mode_easy")) {
          DebugLog.log("DUMMY_MUSIC_DOWNLOAD_CLICK");
        }
        if (MusicActivityNew.isCamera) {
          DebugLog.log("SHOOT_MUSIC_MORE_CLICK");
        }
        JSONObject eventJsonObject = new JSONObject();
        DebugLog.log("CLICK_DOWNLOAD_MORE_MUSIC");
        Bundle bundle = new Bundle();
        // The bundle always opens the music category at index 1 and passes the host's editor mode
        // on. The result returns under request code 1003.
        bundle.putInt("categoryIndex", 1);
        bundle.putString("categoryTitle", host.getString(R.string.toolbox_music));
        bundle.putInt("category_type", 1);
        bundle.putString("category_tag", "MusicConfigFragment");
        bundle.putString("editor_mode", host.editorMode);
        ActivityLauncher.startActivity(host.getActivity(), MaterialCategoryActivity.class, bundle, 1003);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

/*
 * Handles a cancel-music click: it empties the shared media database's sound list and returns
 * result code 12 with a cancelMusic flag to the caller of the music activity. Then it finishes
 * that activity.
 */
package app.material;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obsavel.videoeditor.activity.MusicActivityNew;

public class CancelMusicClickListener implements View.OnClickListener {
  public CancelMusicClickListener(LocalMusicFragment localMusicFragment) {
  }

  @Override
  public void onClick(View view) {
    Context context = MusicActivityNew.activityInstance;
    Intent intent = new Intent();
    intent.putExtra("cancelMusic", true);
    // The database is attached to the result only when it exists. upCameraClipAudio runs only
    // after a non-null sound list has been cleared.
    if (MusicActivityNew.mediaDatabase != null) {
      if (MusicActivityNew.mediaDatabase.getSoundList() != null) {
        MusicActivityNew.mediaDatabase.getSoundList().clear();
        MusicActivityNew.mediaDatabase.upCameraClipAudio();
      }
      intent.putExtra("serializableImgData", MusicActivityNew.mediaDatabase);
    }
    ((Activity) MusicActivityNew.activityInstance).setResult(12, intent);
    ((Activity) MusicActivityNew.activityInstance).finish();
  }

}

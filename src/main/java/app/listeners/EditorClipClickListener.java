/*
 * On click, opens the activity's speed dialog and then writes a fixed tag to the debug log.
 */
package app.listeners;

import android.content.Context;
import android.view.View;

import analytics3.DebugLog;
import com.obsavel.videoeditor.activity.EditorClipActivity;

public class EditorClipClickListener implements View.OnClickListener {

  public final EditorClipActivity activity;

  public EditorClipClickListener(EditorClipActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.showSpeedDialog();
    Context context = activity.activityContext;
    DebugLog.log("FF_ENCODE_TOO_LONG_GO_ON");
  }
}

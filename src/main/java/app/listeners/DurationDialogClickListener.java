/*
 * Handles the confirm click of a duration dialog. It closes the dialog and then applies the
 * activity's pending batch duration through EditorActivity.updateBatchDuration, using the
 * activity's own fields. It then records the batch type on the media database and refreshes the
 * total-time label.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import app.util.Utils;
import com.obsavel.videoeditor.activity.EditorActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.melvetor.danmaku.helper.SystemUtility;

public class DurationDialogClickListener implements View.OnClickListener {
  public final EditorActivity activity;
  public final Dialog dialog;

  public DurationDialogClickListener(EditorActivity activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override public void onClick(View v) {
    dialog.dismiss();
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("\u65f6\u957f", Utils.getTimeDecimal(activity.batchDuration / 1000f) + "s");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The activity's fields are passed back into the static helper, so it relies on them having
    // been filled in while the dialog was open.
    EditorActivity.updateBatchDuration(activity, activity.batchDuration, activity.lastVideoState, activity.batchType, activity.isClipMoved);
    activity.mediaDatabase.durationBatchType = activity.batchType;
    // The label is read from lastVideoState after the update, so it shows the value the helper
    // left there.
    activity.totalTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(activity.lastVideoState));
  }
}

/*
 * Item click listener that selects a background color entry for an EditorActivity.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorActivity;

public class EditorItemClickListener3 implements AdapterView.OnItemClickListener{

	public final EditorActivity activity;

	public EditorItemClickListener3(EditorActivity activty) {
		this.activity=activty;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// The tapped entry is stored in clipEditHelper before the check, so it stays stored
			// even when the entry is already visible and nothing else runs.
			activity.clipEditHelper = VideoEditorApplication.getInstance().getBackgroundColors().get(position);
			if (!activity.clipEditHelper.isVisible ) {
			VideoEditorApplication.getInstance().applyBackground(position + 4);
				activity.materialItemListener.items = VideoEditorApplication.getInstance().getBackgroundColors();
				activity.materialItemListener.notifyDataSetChanged();
			// isExportDone is true only while clearCheck runs, so a check-change listener that
			// clearCheck triggers sees the flag set, and it is false again afterwards.
			activity.isExportDone = true;
			activity.radioGroup.clearCheck();
			activity.isExportDone = false;
		}
	}
}

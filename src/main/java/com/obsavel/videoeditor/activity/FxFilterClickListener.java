/*
 * Opens a three-choice popup for the current clip's filter effect: use the current values, use
 * auto values, or clear all. The clip's filter id is first recorded in the media database. One
 * OperaClickListener with argument 1 is built and shared by the three option listeners, and each
 * option listener also gets the dialog so it can act on it. The current-values option is hidden
 * when the filter maps to the "none" name; otherwise its text is prefixed with the quoted filter
 * name.
 */
package com.obsavel.videoeditor.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;

import app.audio.FxManager;
import app.capture.ui.ResizableDialog;
import app.listeners.ConfigFilterClickListener;
import app.listeners.FilterDialogClickHandler;
import app.listeners.FilterDialogClickListener;

public class FxFilterClickListener implements View.OnClickListener
{
	public final ConfigFilterActivity activity;

	public FxFilterClickListener(ConfigFilterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		int filterId = activity.currentClip.fxFilterEntity.filterId;
		// FxManager maps the filter id, with argument 2, to the string resource that is compared
		// with editor_fx_type_none below.
		int nameId = FxManager.getFxIntValue(filterId, 2);
		activity.mediaDatabase.setFX_CURRENT_VALUES(activity.currentClip.fxFilterEntity.filterId);
		ConfigFilterActivity.OperaClickListener customListener = activity.new OperaClickListener(1);
		LayoutInflater inflater = LayoutInflater.from(activity);
		// The layout is inflated with no parent because the dialog's content view becomes its
		// root.
		View layout = inflater.inflate(R.layout.popup_auto_select, null);
		ResizableDialog popupMenu = new ResizableDialog(activity, R.style.fade_dialog_style);
		popupMenu.setContentView(layout);
		TextView currentValuesTv = (TextView) popupMenu.findViewById(R.id.opera_current_values);
		TextView autoValueTv = (TextView) popupMenu.findViewById(R.id.opera_auto_values);
		TextView clearAllTv = (TextView) popupMenu.findViewById(R.id.opera_all_clear);
		autoValueTv.setText(R.string.use_auto_fx_values);
		if (nameId == R.string.editor_fx_type_none)
		{
			currentValuesTv.setVisibility(View.GONE);
		}
		else
		{
			// For a filter name "Name" and existing text "X", the label becomes "Name":X, with the
			// name in quotes.
			currentValuesTv.setText(new StringBuffer("\"").append(activity.context.getResources().getString(nameId)).append("\":").append(currentValuesTv.getText()).toString());
		}
		currentValuesTv.setOnClickListener(new ConfigFilterClickListener(activity, customListener, popupMenu));
		autoValueTv.setOnClickListener(new FilterDialogClickListener(activity, customListener, popupMenu));
		clearAllTv.setOnClickListener(new FilterDialogClickHandler(activity, customListener, popupMenu));
		popupMenu.show();
	}
}

/*
 * Opens the same three-choice popup as the filter version, but for the current clip's transition,
 * using an OperaClickListener with argument 2. Nothing happens when there is no current clip or
 * the clip has no transition entity. The transition's display name decides whether the
 * current-values option is shown or hidden. All three labels are set to transition-specific
 * strings before the popup is shown.
 */
package com.obsavel.videoeditor.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;

import org.dradelor.videoeditor.database.FxTransEntityNew;

import app.audio.FxManager;
import app.capture.ui.ResizableDialog;
import app.listeners.ConfigTransClickListener;
import app.listeners.ConfirmDismissClickListener;
import app.listeners.TransDialogClickListener;

public class FxTransClickListener implements View.OnClickListener
{
	public final ConfigTransActivity activity;

	public FxTransClickListener(ConfigTransActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.currentClip != null)
		{
			FxTransEntityNew currentEntity = activity.currentClip.fxTransEntityNew;
			if (currentEntity != null)
			{
				// A transId of -1 means no effect id is set. In that case the name comes from the
				// entity's own index, and an index of -1 means "none". Any other transId is mapped
				// through FxManager to an index into transNameIds. Either index must fall within
				// transNameIds.
				int nameId;
				if (currentEntity.transId == -1)
				{
					if (currentEntity.index != -1)
					{
						nameId = ConfigTransActivity.transNameIds[currentEntity.index];
					}
					else
					{
						nameId = R.string.editor_trans_type_none;
					}
				}
				else
				{
					nameId = ConfigTransActivity.transNameIds[FxManager.getFxIdForSound(currentEntity.transId)];
				}

				// The transId is recorded even when it is -1.
				activity.mediaDatabase.setTR_CURRENT_VALUES(activity.currentClip.fxTransEntityNew.transId);
				ConfigTransActivity.OperaClickListener customListener = activity.new OperaClickListener(2);
				LayoutInflater inflater = LayoutInflater.from(activity);
				View layout = inflater.inflate(R.layout.popup_auto_select, null);
				ResizableDialog popupMenu = new ResizableDialog(activity, R.style.fade_dialog_style);
				popupMenu.setContentView(layout);
				TextView currentValuesTv = (TextView) popupMenu.findViewById(R.id.opera_current_values);
				TextView autoValueTv = (TextView) popupMenu.findViewById(R.id.opera_auto_values);
				TextView clearAllTv = (TextView) popupMenu.findViewById(R.id.opera_all_clear);
				// This label is replaced again below unless the name is "none", in which case the
				// option is hidden.
				currentValuesTv.setText(R.string.use_trans_current_values);
				clearAllTv.setText(R.string.clear_trans_all_values);
				autoValueTv.setText(R.string.use_auto_tr_values);
				if (nameId == R.string.editor_trans_type_none)
				{
					currentValuesTv.setVisibility(View.GONE);
				}
				else
				{
					// For a transition name "Name" and current text "X", the label becomes
					// "Name":X, with the name in quotes.
					currentValuesTv.setText(new StringBuffer("\"").append(activity.context.getResources().getString(nameId)).append("\":").append(currentValuesTv.getText()).toString());
				}
				currentValuesTv.setOnClickListener(new ConfigTransClickListener(activity, customListener, popupMenu));
				autoValueTv.setOnClickListener(new ConfirmDismissClickListener(activity, customListener, popupMenu));
				clearAllTv.setOnClickListener(new TransDialogClickListener(activity, customListener, popupMenu));
				popupMenu.show();
			}
		}
	}
}

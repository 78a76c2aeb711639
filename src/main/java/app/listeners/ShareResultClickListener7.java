/*
 * Closes the activity's dialog and then starts the activity's Facebook share; the dialog field
 * must be non-null when this runs.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ShareResultActivity;

public class ShareResultClickListener7 implements View.OnClickListener
{
	public final ShareResultActivity activity;

	public ShareResultClickListener7(ShareResultActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		this.activity.dialog.dismiss();
		this.activity.shareToFacebook();
	}
}

package app.listeners;

import android.view.View;

import com.google.android.material.R;
import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.util3.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookShareClickListener implements View.OnClickListener
{
	public final ShareActivity activity;

	public FacebookShareClickListener(ShareActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("分享平台", "facebook");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		if (ShareActivity.showFacebookCopyrightTip)
		{
			boolean sharedFlag = false;

			try
			{
				String shared_to_facebook_flag = AppPrefs.getPrefString(this.activity, "shared_to_facebook_flag");
				// Boolean.parseBoolean returns false for null or any text other than "true" in any
				// case, so a missing preference or a failed read leaves sharedFlag false and the
				// tip is shown.
				sharedFlag = Boolean.parseBoolean(shared_to_facebook_flag);
			}
			
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (!sharedFlag)
			{
				// The flag is saved before the dialog opens, so later clicks skip the tip even if
				// this dialog is dismissed.
				AppPrefs.setSharedToFacebook(this.activity, true);
				
				DialogUtils.createTipsDialogWithTitle(
						activity.context,
					this.activity.getString(R.string.abc_action_bar_home_description),
					this.activity.getString(com.milelia.screenrecorder.capture.R.string.facebook_copyright_tip), 
					true, new ShareClickListener2(this.activity));
			}
			else
			{
				ShareActivity.shareToFacebook(this.activity);
			}
		}
		else
		{
			ShareActivity.shareToFacebook(this.activity);
		}
	}
}

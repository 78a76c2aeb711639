/*
 * A dialog that, after each setContentView, sets its window width to the screen width minus the
 * left and right dialog margins, halved on tablets.
 */
package app.capture.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.milelia.screenrecorder.capture.R;
import app.util3.DeviceUtil;

/**
 * 对话框内容大小自适应
 *
 */
public class ResizableDialog extends Dialog {

	public ResizableDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Works on any dialog passed in and changes only the window width. Example: a 1080 px screen
	 * with a 24 px margin gives 1080 - 48 = 1032 px, or 516 px on a tablet when splitWhenTablet is
	 * true.
	 */
	public void adjustWidth(Dialog dialog, final boolean splitWhenTablet) {
		Context ctx = dialog.getContext();

		final int windowWidth = ctx.getResources().getDisplayMetrics().widthPixels;
		final int horizontalPadding = ctx.getResources().getDimensionPixelSize(
				R.dimen.dialog_margin_size) * 2; // left + right = 2 * padding

		int modifiedWidth = windowWidth - horizontalPadding;

		if (DeviceUtil.isTablet(ctx) && splitWhenTablet) {
			modifiedWidth = modifiedWidth / 2;
		}

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = modifiedWidth;
		dialog.getWindow().setAttributes(params);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after super so the window already holds its content; all three overloads pass true.
		adjustWidth(this, true);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		adjustWidth(this, true);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		adjustWidth(this, true);
	}
}

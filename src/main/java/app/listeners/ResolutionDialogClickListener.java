/*
 * Opens a dialog, anchored at the bottom, for choosing the preview aspect mode. It inflates the
 * resolution layout and stores its three mode rows in activity fields. It preselects one row from
 * the static clip offsets and disables rows that the current theme or clip type cannot use. Every
 * row and the OK button are then wired to one EditorModeClickListener that also holds the dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorActivity;

public class ResolutionDialogClickListener implements View.OnClickListener {
    public final EditorActivity activity;

    public ResolutionDialogClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Context context = activity.context;
        Dialog dialog = DialogFactory.createDialog(context,
                R.style.fade_dialog_style,
                LayoutInflater.from(context).inflate(R.layout.dialog_editor_resolution_setting, null));
        // Full width, wrapped height and bottom gravity place the dialog along the bottom edge.
        // The changed attributes only take effect once they are set back on the window.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.sticker_popup_animation);

        // Stored on the activity rather than locally, so other code can reach these rows through
        // the fields. fxToolLayout holds the wide-mode row, editToolLayout the square row and
        // audioToolLayout the vertical row.
        activity.fxToolLayout = (LinearLayout) dialog.findViewById(R.id.ll_settings_wide_mode);
        activity.editToolLayout = (LinearLayout) dialog.findViewById(R.id.ll_settings_square_mode);
        activity.audioToolLayout = (LinearLayout) dialog.findViewById(R.id.ll_settings_vertical_mode);
        ImageView ivSettingsSquareMode = (ImageView) dialog.findViewById(R.id.iv_settings_square_mode);
        TextView tvSettingsSquareMode = (TextView) dialog.findViewById(R.id.tv_settings_square_mode);
        ImageView ivSettingsVerticalMode = (ImageView) dialog.findViewById(R.id.iv_settings_vertical_mode);
        TextView tvSettingsVerticalMode = (TextView) dialog.findViewById(R.id.tv_settings_vertical_mode);
        Button bt_dialog_ok = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        //视频预览画面宽高比例
        if (EditorActivity.clipEndOffset == EditorActivity.clipStartOffset) {//方形模式

            activity.editToolLayout.setSelected(true);
        } else if (EditorActivity.clipEndOffset > EditorActivity.clipStartOffset) {//竖屏模式

            activity.audioToolLayout.setSelected(true);
        } else if (EditorActivity.clipEndOffset < EditorActivity.clipStartOffset) {//宽屏模式

            activity.fxToolLayout.setSelected(true);
        }
        // Takes the first entry of getClipType, truncated to int. As the branches below show, the
        // vertical row stays enabled only when this is 2 and no theme with id above 1 is set.
        int clipType = (int) activity.mediaDatabase.getClipType()[0];
        // A theme with id above 1 that lacks support for size 3 forces wide mode: the wide row is
        // selected, and the square and vertical rows are disabled and greyed out.
        if (activity.mediaDatabase.getFxThemeU3DEntity() != null && activity.mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1 && !(activity.mediaDatabase.getIsThemeSupportSize(3))) {//16:9模式

            activity.fxToolLayout.setSelected(true);
            activity.editToolLayout.setEnabled(false);
            ivSettingsSquareMode.setImageResource(R.drawable.resolution_btn_squaremode_unable);
            tvSettingsSquareMode.setTextColor(activity.getResources().getColor(R.color.unable_gray));
            activity.audioToolLayout.setEnabled(false);
            ivSettingsVerticalMode.setImageResource(R.drawable.resolution_btn_verticalmode_unable);
            tvSettingsVerticalMode.setTextColor(activity.getResources().getColor(R.color.unable_gray));
        } else if (clipType != 2) {
            ivSettingsVerticalMode.setImageResource(R.drawable.resolution_btn_verticalmode_unable);
            tvSettingsVerticalMode.setTextColor(activity.getResources().getColor(R.color.unable_gray));
            activity.audioToolLayout.setEnabled(false);
        } else if (activity.mediaDatabase.getFxThemeU3DEntity() != null && activity.mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1 && activity.mediaDatabase.getIsThemeSupportSize(3)) {
            ivSettingsVerticalMode.setImageResource(R.drawable.resolution_btn_verticalmode_unable);
            tvSettingsVerticalMode.setTextColor(activity.getResources().getColor(R.color.unable_gray));
            activity.audioToolLayout.setEnabled(false);
        }
        // Reset to -1 every time the dialog opens.
        activity.lastDragClipIndex = -1;


        // A single listener instance serves all four views and receives the dialog reference.
        EditorModeClickListener listener = new EditorModeClickListener(activity, dialog);
        activity.fxToolLayout.setOnClickListener(listener);
        activity.editToolLayout.setOnClickListener(listener);
        activity.audioToolLayout.setOnClickListener(listener);
        bt_dialog_ok.setOnClickListener(listener);


        dialog.show();
    }
}

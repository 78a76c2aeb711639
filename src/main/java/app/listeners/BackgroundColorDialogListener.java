/*
 * Opens a bottom-anchored dialog for choosing the editor background. It preselects a radio button
 * from the project's stored background_color and fills a grid with VideoEditorApplication's
 * background colors through a BackgroundSelectAdapter. Grid taps, radio changes and the OK button
 * are wired to editor listeners. The adapter and the radio group are written into EditorActivity
 * fields, so those listeners work on the same objects the dialog shows.
 */
package app.listeners;

import app.editor.listeners.DialogFactory;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.material2.BackgroundSelectAdapter;
import app.util3.CheckedChangeForwarder;
import app.util3.DialogUtils;
import app.util3.RadioConfirmListener;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorActivity;

public class BackgroundColorDialogListener implements View.OnClickListener {
    public final EditorActivity activity;

    public BackgroundColorDialogListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Context context = activity.context;
        int backgroundColor = activity.mediaDatabase.background_color;
        // Maps the stored value to a radio index: 1 selects rb_1, 2 selects rb_2 and 3 selects
        // rb_0. Any other value gives -1, which matches no case in the switch below, so no button
        // starts checked.
        int checkedId;
        if (backgroundColor == 1) {
            checkedId = 1;
        } else if (backgroundColor == 2) {
            checkedId = 2;
        } else if (backgroundColor == 3) {
            checkedId = 0;
        } else {
            checkedId = -1;
        }

        VideoEditorApplication.getInstance().applyBackground(backgroundColor);
        activity.materialItemListener = new BackgroundSelectAdapter(activity.context, VideoEditorApplication.getInstance().getBackgroundColors());
        EditorItemClickListener3 gridItemListener = new EditorItemClickListener3(activity);
        EditorRadioCheckListener radioCheckListener = new EditorRadioCheckListener(activity);
        EditorBackgroundClickListener okCallback = new EditorBackgroundClickListener(activity);
        Context dialogContext = activity.context;
        View dialogView = LayoutInflater.from(dialogContext).inflate(R.layout.dialog_video_background_color_select, null);
        Dialog dialog = DialogFactory.createDialog(dialogContext, R.style.fade_dialog_style, dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and 80 is Gravity.BOTTOM, so the dialog
        // spans the screen width and sits at the bottom.
        layoutParams.width = -1;
        layoutParams.height = -2;
        layoutParams.gravity = 80;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.sticker_popup_animation);
        RadioButton radioButton0 = (RadioButton) dialog.findViewById(R.id.rb_0);
        RadioButton radioButton1 = (RadioButton) dialog.findViewById(R.id.rb_1);
        RadioButton radioButton2 = (RadioButton) dialog.findViewById(R.id.rb_2);
        // The typeface is cached in a static field, so the font asset is read only the first time
        // a dialog needs it in the process.
        if (DialogUtils.robotoTypeface == null) {
            DialogUtils.robotoTypeface = Typeface.createFromAsset(dialogContext.getAssets(), "font/Roboto-Regular.ttf");
        }

        radioButton0.setTypeface(DialogUtils.robotoTypeface);
        radioButton1.setTypeface(DialogUtils.robotoTypeface);
        radioButton2.setTypeface(DialogUtils.robotoTypeface);
        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.rg_group);
        // The preselection is made before any change listener is attached, so it does not trigger
        // EditorRadioCheckListener.
        switch (checkedId) {
            case 0:
                radioGroup.check(R.id.rb_0);
                break;
            case 1:
                radioGroup.check(R.id.rb_1);
                break;
            case 2:
                radioGroup.check(R.id.rb_2);
        }

        radioGroup.setOnCheckedChangeListener(new CheckedChangeForwarder(null));
        GridView colorGrid = (GridView) dialog.findViewById(R.id.gv_bg_color_select);
        colorGrid.setOnItemClickListener(gridItemListener);
        colorGrid.setAdapter(activity.materialItemListener);
        Button okButton = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        okButton.setOnClickListener(new RadioConfirmListener(dialog, radioGroup, okCallback));
        dialog.show();
        // findViewById returns the same rg_group view, so this listener replaces the forwarder set
        // before show and is the one that reacts to user changes.
        activity.radioGroup = (RadioGroup) dialog.findViewById(R.id.rg_group);
        activity.radioGroup.setOnCheckedChangeListener(radioCheckListener);
    }
}

/*
 * Shows the changelog in a list dialog. It loads the changelog text from assets, falling back to
 * the alternate path when the first read is empty, and splits the text into AppInfo entries. A
 * ChangelogAdapter shows those entries inside a dialog titled from resources, whose OK button
 * dismisses it.
 */
package app.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.SettingActivity;
import com.obsavel.videoeditor.activity.Tools;

import java.util.ArrayList;

import org.dradelor.videoeditor.database.AppInfo;

import app.capture.ui.Logger;
import app.capture.ui.ResizableDialog;
import app.editor.listeners.DialogFactory;
import app.editor.listeners.LogHelper;
import app.material2.ChangelogAdapter;
import app.util3.DialogDismissThenListener;

public class ChangelogClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public ChangelogClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String filePath = Tools.getChangelogPath(this.activity.context, false);
        LogHelper.log("filePath======", filePath, "SettingActivity");
        String textValue = Tools.readAssetText(this.activity.context, filePath);
        // An empty read of the first path triggers one retry with the flag set to true; the second
        // result is used as is, even if it is also empty.
        if ("".equals(textValue)) {
            filePath = Tools.getChangelogPath(this.activity.context, true);
            textValue = Tools.readAssetText(this.activity.context, filePath);
        }
        ArrayList<AppInfo> appInfoList = new ArrayList<>();
        // Entries are separated by blank lines. Within an entry the first line is the title, and
        // each later line is appended with a trailing newline, so "v2\nfix A\nfix B" gives title
        // "v2" and info "fix A\nfix B\n".
        for (String entry : textValue.split("\n\n")) {
            AppInfo appInfo = null;
            if (!entry.equals("")) {
                String[] lines = entry.split("\n");
                appInfo = new AppInfo();
                appInfo.title = lines[0];
                appInfo.info = "";
                int lineIndex = 0;

                // Index 0 is skipped because that line is already the title.
                for (int lineCount = lines.length; lineIndex < lineCount; ++lineIndex) {
                    if (lineIndex != 0) {
                        appInfo.info = appInfo.info + lines[lineIndex] + "\n";
                    }
                }
            }
            appInfoList.add(appInfo);
        }
        Logger.logInfo("SettingActivity", "infs======" + appInfoList.size());
        ChangelogAdapter changelogAdapter = new ChangelogAdapter(this.activity.context, appInfoList);
        SettingActivity activity2 = this.activity;
        Context context2 = activity2.context;
        String title = activity2.getString(R.string.changelog_setting);
        View dialogView = LayoutInflater.from(context2).inflate(R.layout.dialog_list_tips, null);
        ResizableDialog dialog = DialogFactory.createDialog(context2, R.style.fade_dialog_style, dialogView);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.dialog_title);
        titleTextView.setText(title);
        // An empty title hides the header view instead of leaving a blank row.
        if ("".equals(title)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
        }
        ListView dialogListView = (ListView) dialog.findViewById(R.id.dialog_listview);
        dialogListView.setAdapter(changelogAdapter);
        Button okButton = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        okButton.setOnClickListener(new DialogDismissThenListener(dialog, null));
        dialog.show();
        dialog.adjustWidth(dialog, false);
    }
}

/*
 * Click listener that opens the app's fonts directory in an app the user picks from a chooser. It
 * builds either a file URI or a FileProvider content URI, depending on the Android version.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ConfigTextActivity;

import app.audio.FileManager;

import java.io.File;

public class ConfigTextFontOpenListener implements View.OnClickListener {
    private final ConfigTextActivity activity;


    public ConfigTextFontOpenListener(ConfigTextActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            //本地文件
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File f = new File(FileManager.getFontsDir());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//N是7.0
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//设置标记
                Uri contentUri = FileProvider.getUriForFile(activity.activityContext, activity.activityContext.getPackageName() + ".fileprovider", f);//通过FileProvider创建一个content类型的Uri
                intent.setDataAndType(contentUri, "*/*");//设置Uri
            } else {
                Uri uri = Uri.fromFile(f);
                intent.setDataAndType(uri, "*/*");
            }
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.choose_other_font_localapp)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

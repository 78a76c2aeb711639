/*
 * Closes the given main activity when a message with what code 0 arrives; any other code is
 * ignored.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import com.obsavel.videoeditor.activity.MainActivity;

// 收到消息0时关闭主界面
public class ExitHandler extends Handler {
    public final MainActivity activity;

    public ExitHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.finish();
        }
    }
}

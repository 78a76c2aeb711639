/*
 * Static slots for one save text view and one toast, shared across the process.
 */
package app.capture.ui;

import android.widget.TextView;
import android.widget.Toast;

public class ToastHolder {
    public static TextView tv_save;
    //弹出toast进行提示
    public static Toast toast;

}

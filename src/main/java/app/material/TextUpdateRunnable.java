/*
 * Sets a stored string on a stored TextView when run. Every mode, including values outside 0 to 6,
 * ends in the same setText call, so mode does not change the result.
 */
package app.material;

import android.widget.TextView;

import com.obsavel.videoeditor.fragment.VideoPlayCompleteDialogFragment;

public final class TextUpdateRunnable implements Runnable {
    /**
     * Chooses a switch branch in run and in the constructor. Each branch has the same effect.
     */
    public final int mode;
    public final TextView textView;
    public final String text;

    /**
     * Has no return value and no other side effect. Each branch returns right after setText, and
     * the default branch catches negative or larger modes.
     */
    public final void run() {
        switch (this.mode) {
            case 0:
                TextView localTextView = this.textView;
                String str = this.text;
                int flag = VideoPlayCompleteDialogFragment.DEFAULT_FLAG;
                localTextView.setText(str);
                return;
            case 1:
                localTextView = this.textView;
                str = this.text;
                flag = VideoPlayCompleteDialogFragment.DEFAULT_FLAG;
                localTextView.setText(str);
                return;
            case 2:
                localTextView = this.textView;
                str = this.text;
                flag = VideoPlayCompleteDialogFragment.DEFAULT_FLAG;
                localTextView.setText(str);
                return;
            case 3:
                this.textView.setText(this.text);
                return;
            case 4:
                this.textView.setText(this.text);
                return;
            case 5:
                this.textView.setText(this.text);
                return;
            case 6:
                this.textView.setText(this.text);
                return;
            default:
                this.textView.setText(this.text);
        }
    }

    /**
     * Every branch stores the same two values, so both final fields are assigned whatever mode is
     * given.
     */
    public TextUpdateRunnable(TextView textView, String text, int mode) {
        this.mode = mode;
        switch (this.mode) {
            case 0:
                this.textView = textView;
                this.text = text;
                return;
            case 1:
                this.textView = textView;
                this.text = text;
                return;
            case 2:
                this.textView = textView;
                this.text = text;
                return;
            case 3:
                this.textView = textView;
                this.text = text;
                return;
            case 4:
                this.textView = textView;
                this.text = text;
                return;
            case 5:
                this.textView = textView;
                this.text = text;
                return;
            case 6:
                this.textView = textView;
                this.text = text;
                return;
            default:
                this.textView = textView;
                this.text = text;
        }
    }
}

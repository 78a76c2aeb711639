/*
 * Flips the given button's selected state on each click. It tells the owner's controller which
 * state the button entered: onSelected when it becomes selected and onDeselected when it is
 * cleared. The current state is read from the button itself, so no separate flag has to be kept in
 * step.
 */
package app.material2;

import android.view.View;
import android.widget.Button;

public class ToggleSelectClickListener implements View.OnClickListener {

    public final GifItemClickListener owner;
    public final Button button;

    public ToggleSelectClickListener(GifItemClickListener listener, Button b) {
        owner = listener;
        button = b;
    }

    @Override
    public void onClick(View v) {
        if (button.isSelected()) {
            button.setSelected(false);
            owner.controller.onDeselected();
        } else {
            button.setSelected(true);
            owner.controller
                    .onSelected();
        }
    }
}

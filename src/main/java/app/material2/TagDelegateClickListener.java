package app.material2;

import android.view.View;

/**
 * Passes the view's tag as an integer position to the home grid adapter's onItemClick.
 */
public class TagDelegateClickListener implements View.OnClickListener {
    public final GridRowCounter host;

    public TagDelegateClickListener(GridRowCounter grid) {
        host = grid;
    }

    @Override
    public void onClick(View view) {
        // The tag must be non-null and parse as an int, otherwise this throws.
        String tagStr = view.getTag().toString();
        int itemType = Integer.parseInt(tagStr);
        host.host.onItemClick(view, itemType);
    }
}

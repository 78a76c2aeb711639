/*
 * Serves three click actions chosen by the action code. Action 0 opens a popup menu of file
 * actions for a list item, action 1 forwards the item to the adapter's selection listener, and
 * action 2 saves a number typed into a text field as a preference. The target and payload hold an
 * adapter and a MediaItem for actions 0 and 1, or an EditText and a Context for action 2, and each
 * branch casts them back to those types.
 */
package app.editor.listeners;

import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.PopupMenu;

import app.export2.UserPrefs;

import com.milelia.screenrecorder.capture.R;

import media.MediaItem;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;

    /**
     * Typed as Object because their meaning depends on action; the constructor that was used
     * decides which casts in onClick succeed.
     */
    public final Object target;
    public final Object payload;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                RecordVideoListAdapter adapter = (RecordVideoListAdapter)target;
                MediaItem videoDetailsBean = (MediaItem)payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(videoDetailsBean, "$videoDetailsBean");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "it");
                boolean isAudio = videoDetailsBean.type == 0;

                // The menu anchors to the clicked view, aligned bottom right, and is kept on the
                // adapter, from which the following steps read it back.
                PopupMenu popupMenu = new PopupMenu(adapter.activity, view, Gravity.BOTTOM | Gravity.RIGHT);
                adapter.popupHelper = popupMenu;
                Menu menu = popupMenu.getMenu();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(menu, "popupMenu!!.menu");
                // Entries get ids 1 to 3 for delete, rename and share in that order, and
                // VideoItemActions receives these ids when one is picked.
                menu.add(0, 1, 0, adapter.activity.getResources().getString(R.string.delete));
                menu.add(0, 2, 1, adapter.activity.getResources().getString(R.string.rename));
                menu.add(0, 3, 2, adapter.activity.getResources().getString(R.string.string_video_item_share_text));

                // Only items of type 0 also get ids 4 and 5, for compress and mp3; items of any
                // other type show three entries.
                if (isAudio) {
                    menu.add(0, 4, 3, adapter.activity.getResources().getString(R.string.home_compress));
                    menu.add(0, 5, 4, adapter.activity.getResources().getString(R.string.main_mp3));
                }

                PopupMenu prevPopupMenu = adapter.popupHelper;
                kotlin.jvm.internal.Intrinsics.checkNotNull(prevPopupMenu);
                prevPopupMenu.setOnMenuItemClickListener(new VideoItemActions(view, adapter, 0));

                prevPopupMenu = adapter.popupHelper;
                kotlin.jvm.internal.Intrinsics.checkNotNull(prevPopupMenu);
                prevPopupMenu.show();
                break;
            case 1:
                RecordVideoListAdapter clickedAdapter = (RecordVideoListAdapter)target;
                MediaItem clickedBean = (MediaItem)payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(clickedAdapter, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(clickedBean, "$videoDetailsBean");
                RecordVideoListAdapter.ItemActionListener mPlayListener = clickedAdapter.listener;
                // When no listener is registered, the click is dropped without any feedback.
                if (mPlayListener != null) {
                    mPlayListener.onVideoSelected(clickedBean);
                }
                break;
            default:
                EditText editText = (EditText)target;
                Context context = (Context)payload;
                // Text that is not a number is ignored; values of zero or below
                // leave the preference unchanged.
                try {
                // The text is trimmed and parsed twice. For example, " 2.5 " is stored as 2.5,
                // while "0", "-1" or "NaN" fail the comparison and store nothing.
                if (editText.getText() != null && Float.valueOf(editText.getText().toString().trim()) > 0) {
                    UserPrefs.setStickerClickSupportAdChannelsFlowVal(
                            context,
                            Float.valueOf(editText.getText().toString().trim()).floatValue()
                    );
                }
                } catch (NumberFormatException ignored) {
                }
        }
    }

    /**
     * Always selects action 2, the text-field branch, so target must be the field whose number is
     * read.
     */
    public MultiActionClickListener(EditText target, Context payload) {
        this.action = 2;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Pass 0 or 1 here, because any other code reaches the default branch, which casts target to
     * EditText.
     */
    public MultiActionClickListener(RecordVideoListAdapter target, MediaItem payload, int action) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }
}

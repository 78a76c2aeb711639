/*
 * Opens the right music screen when a tag in MusicTagAdapter is clicked. It takes the fragment
 * from the adapter's callback, which must be a MusicMaterialPanelListener. Position 0 opens the
 * all-tags activity. Any other position opens the music list for that tag, with the tag's id, name
 * and the fragment's settings in a bundle. When the fragment's showAddIcon is 1, both paths start
 * the activity with request code 0 so a result can come back.
 */
package app.material2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.material.MusicCategoryFragment;
import app.material.MusicCategoryFragment.MusicMaterialPanelListener;

import com.obsavel.videoeditor.activity.MaterialMusicActivity;
import com.obsavel.videoeditor.activity.MaterialMusicAllTagActivity;
import com.obsavel.videoeditor.gsonentity.MusicTag;

import analytics3.DebugLog;
import app.util.ActivityLauncher;
import analytics2.StatisticsAgent;

/**
 * Listener on a category tag.
 */
public class TagHeaderClickListener implements View.OnClickListener {
    public final MusicTagAdapter adapter;
    public final MusicTagAdapter.TagViewHolder holder;

    public TagHeaderClickListener( MusicTagAdapter adapter, MusicTagAdapter.TagViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Read at click time, so the position reflects moves since the holder was bound.
        int position = holder.getLayoutPosition();
        MusicTagAdapter.TagClickCallback listener = adapter.listener;
        View itemView = holder.itemView;
        MusicCategoryFragment fragment = ((MusicMaterialPanelListener) listener).getFragment();
        // All tag
        if (position == 0) {
            Context context = fragment.context;
            DebugLog.log("ALL_TAG_CLICK");
            Intent intent = new Intent(fragment.context, MaterialMusicAllTagActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("pushOpen", fragment.pushOpen);
            bundle.putInt("is_show_add_icon", fragment.showAddIcon);
            intent.putExtras(bundle);

            // The result path casts the fragment's context to Activity, so that context must be an
            // Activity.
            if (fragment.showAddIcon == 1) {
                ((Activity) fragment.context).startActivityForResult(intent, 0);
            } else {
                fragment.context.startActivity(intent);
            }
        } else {
            // Click other tags
            View view2 = itemView;
            // Goes item view tag, then holder, then container tag to reach the MusicTag stored at
            // bind time.
            MusicTag mTagInfo = (MusicTag) ((MusicTagAdapter.TagViewHolder) view2.getTag()).container.getTag();
            Context context = fragment.context;
            StatisticsAgent.onEvent("TAG_CLICK", mTagInfo.getName());
            Bundle bundle2 = new Bundle();
            bundle2.putString("material_music_tag_from", "materialMusicHeaderTag");
            // The tag's id is passed as the category type, and the '#'-prefixed name as the screen
            // title.
            bundle2.putInt("category_type", mTagInfo.getId());
            bundle2.putString("categoryTitle", "#" + mTagInfo.getName());
            bundle2.putString("tag_name", mTagInfo.getName());
            bundle2.putBoolean("pushOpen", fragment.pushOpen);
            bundle2.putInt("is_show_add_icon", fragment.showAddIcon);
            bundle2.putString("editor_mode", fragment.editorMode);

            if (fragment.showAddIcon == 1) {
                ActivityLauncher.startActivity(fragment.context,
                        MaterialMusicActivity.class, bundle2, 0);
            } else {
                ActivityLauncher.startActivity(fragment.context,
                        MaterialMusicActivity.class, bundle2);
            }
        }
    }
}

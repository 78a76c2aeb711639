/*
 * Shows the skin list as a grid and marks the skin in use, which it finds by comparing each cell's
 * position with the "themeIndex" preference. Tapping a cell opens the detail screen for that
 * position and then tells the optional Listener. The adapter only reads the preference and never
 * writes it, so the mark changes only when the list is bound again after the detail screen has
 * stored a new value.
 */
package com.milelia.theme;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.capture.R;
import com.milelia.theme.activity.ThemeDetailActivity;
import com.milelia.theme.activity.ThemeListActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import java.util.List;

import app.theme.ThemeItem;

/**
 * The grid of float-window skins: each cell shows the skin's first preview and its name, the skin
 * in use is marked. A tap opens the skin's detail screen, where it can be applied.
 */
public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ThemeHolder> {

    /** Told which skin was opened; the detail screen itself applies a skin. */
    public interface Listener {
        /**
         * The method has an empty default body, so a listener needs to override it only if it
         * cares which skin was opened.
         */
        default void onThemeSelected(int position) {
        }
    }

    public final Activity activity;
    public final List<ThemeItem> themes;
    /**
     * This can stay null; the click handler checks it before calling it.
     */
    public Listener callback;

    public ThemeListAdapter(Activity activity, List<ThemeItem> themes) {
        this.activity = activity;
        this.themes = themes;
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_list, parent, false);
        return new ThemeHolder(view);
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, final int position) {
        ThemeItem theme = themes.get(position);
        // A skin with no previews leaves the holder's image as it is; otherwise the first preview
        // is shown.
        if (theme.previews != null && !theme.previews.isEmpty()) {
            holder.previewView.setImageResource(theme.previews.get(0));
        }
        // A title of 0 means there is no string resource, so the name view is left as it is.
        if (theme.title != 0) {
            holder.nameView.setText(theme.title);
        }
        // The preference holds the chosen position as text, and a null value is treated as "" so
        // that isEmpty below is safe to call.
        String current = AppPrefs.getPrefString(activity, "themeIndex");
        if (current == null) {
            current = "";
        }
        // If "3" is stored, only position 3 is marked. If nothing is stored, every skin whose
        // isDefault flag is set is marked.
        boolean inUse = String.valueOf(position).equals(current) || (current.isEmpty() && theme.isDefault);
        holder.selectedView.setVisibility(inUse ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ThemeDetailActivity.class);
                // The detail screen gets the adapter position, so the themes list must be in the
                // same order as the list the detail screen indexes.
                intent.putExtra("themePos", position);
                if (activity instanceof ThemeListActivity) {
                    intent.putExtra("isFromToolsWindowView", ((ThemeListActivity) activity).fromToolsWindow);
                }
                activity.startActivity(intent);
                if (callback != null) {
                    callback.onThemeSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        return themes == null ? 0 : themes.size();
    }

    public static class ThemeHolder extends RecyclerView.ViewHolder {
        public final ImageView previewView;
        public final TextView nameView;
        public final View selectedView;

        public ThemeHolder(View itemView) {
            super(itemView);
            previewView = itemView.findViewById(R.id.iv_theme_preview);
            nameView = itemView.findViewById(R.id.tv_theme_name);
            selectedView = itemView.findViewById(R.id.iv_theme_selected);
        }
    }
}

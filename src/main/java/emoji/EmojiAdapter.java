/*
 * Supplies grid cells for an array of sticker strings, with every size scaled from itemSize. Mode
 * 2 loads every entry as a sticker, and an entry starting with "t0" is loaded without that prefix
 * under a different loader tag. Mode 3 shows two fixed buttons at positions 0 and 1, then user
 * stickers, each with a delete button. Delete rewrites the comma-separated list in preferences,
 * swaps in the new array and redraws the grid.
 */
package emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;

import java.util.ArrayList;
import java.util.Iterator;

import app.imageloader2.ImageLoader;
import app.capture.ui.Logger;

public class EmojiAdapter extends BaseAdapter {
    public ImageLoader imageLoader;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Backs getCount and getItem; in mode 3 entries 0 and 1 only reserve the button cells.
     */
    public String[] emojis;
    /**
     * Base length for all cell geometry; with itemSize 1080 a cell is 216 px square, the new badge
     * 90 px with a 21 px margin, and image padding 30 px.
     */
    public int itemSize;
    /**
     * Only modes 2 and 3 set an image in getView.
     */
    public int mode;

    public EmojiAdapter(Context ctx, int mode, String[] emojis, ImageLoader loader, int itemSize) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
        this.imageLoader = loader;
        this.itemSize = itemSize;
        this.emojis = emojis;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return emojis.length;
    }

    @Override
    public Object getItem(int position) {
        return emojis[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Cells are recycled: inflate and look up children only when no old view is given, caching
        // them in the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.emoji_cell, null);
            holder.frame = view.findViewById(R.id.fl_emoji_item);
            holder.image = view.findViewById(R.id.iv_emoji_item);
            holder.deleteButton = view.findViewById(R.id.iv_emoji_del);
            holder.newBadge = view.findViewById(R.id.iv_new_emoji_item);
            holder.adName = view.findViewById(R.id.tv_ad_name_emoji_item);
            holder.adBadge = view.findViewById(R.id.iv_ad_emoji_item);
            view.setLayoutParams(new AbsListView.LayoutParams(itemSize / 5, itemSize / 5));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(itemSize / 12, itemSize / 12);
            lp.setMargins(itemSize / 51, itemSize / 51, 0, 0);
            holder.newBadge.setLayoutParams(lp);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Layout, padding and visibility are reset on every bind because a recycled cell still
        // carries the previous position's settings.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemSize / 5, itemSize / 5);
        // Multiplying before dividing keeps precision: 30*720/1080 = 20, whereas 30/1080*720 would
        // be 0.
        holder.image.setPadding(30 * itemSize / 1080, 30 * itemSize / 1080, 30 * itemSize / 1080, 30 * itemSize / 1080);

        holder.image.setLayoutParams(layoutParams);
        holder.adName.setVisibility(View.GONE);
        holder.adBadge.setVisibility(View.GONE);
        // Mode 3 lists user-added stickers; cells 0 and 1 are the camera and gallery buttons.
        if (mode == 3 && position > 1) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        String sticker;
        if (mode == 2) {
            // Entries need at least two characters, or substring(0, 2) throws
            // StringIndexOutOfBoundsException.
            if (emojis[position].substring(0, 2).equals("t0")) {
                // The "t0" prefix is dropped before loading, e.g. "t0abc" loads "abc" with the
                // "sticker_small_inner" tag.
                sticker = emojis[position].substring(2);
                imageLoader.displayImage(sticker, holder.image, "sticker_small_inner");
            } else {
                sticker = emojis[position];
                imageLoader.displayImage(emojis[position], holder.image, "sticker_small");
            }
        } else if (mode == 3) {
            if (position == 0) {
                holder.image.setImageResource(R.drawable.bg_btn_add_sticker_taking_picture_normal);
            } else if (position == 1) {
                holder.image.setImageResource(R.drawable.bg_btn_add_sticker_select_photo_normal);
            } else {
                sticker = emojis[position];
                holder.newBadge.setVisibility(View.GONE);
                imageLoader.displayImage(sticker, holder.image, "sticker_small");
                // A listener is set on each bind, capturing this position's sticker, so a recycled
                // cell deletes what it now shows.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EmojiAdapter.this.resetIndex(sticker);
                    }
                });
            }
        }

        return view;
    }

    // Removes the sticker from the saved list; the first two entries are always kept.
    private void resetIndex(String delString) {
        // Entries at index 0 and 1 are always copied; every later entry equal to delString is
        // dropped, not just the first. E.g. "fixed1,fixed1,a,b,a," with delString "a" becomes
        // "fixed1,fixed1,b,".
        SharedPreferences preferences = this.context.getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE);
        String indexString = preferences.getString("user_addsticker_emoji", "");
        ArrayList<String> indexList = new ArrayList();
        // split drops trailing empty strings, so the final comma adds no entry, while "" splits to
        // one empty entry and gets placeholders.
        String[] indexStringArr = indexString.split(",");
        if (indexStringArr.length < 2) {
            indexList.add("fixed1");
            indexList.add("fixed1");
        } else {
            for (int i = 0; i < indexStringArr.length; i++) {
                String item = indexStringArr[i];
                if (i < 2 || !item.equals(delString)) {
                    indexList.add(indexStringArr[i]);
                }
            }
        }

        // Rebuilds the stored form with a comma after every entry, matching the split above.
        StringBuilder sb = new StringBuilder();
        Iterator iterator = indexList.iterator();

        String value;
        while (iterator.hasNext()) {
            value = (String) iterator.next();
            sb.append(value);
            sb.append(",");
        }

        value = sb.toString();
        // commit() is synchronous, so the read just below sees the new value.
        preferences.edit().putString("user_addsticker_emoji", value).commit();
        preferences = this.context.getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE);
        String newIndexString = preferences.getString("user_addsticker_emoji", "");
        // An empty stored value is replaced with two placeholders so the button cells keep their
        // positions.
        if (TextUtils.isEmpty(newIndexString)) {
            newIndexString = "fixed1,fixed1,";
            preferences.edit().putString("user_addsticker_emoji", newIndexString).commit();
        }

        String[] newIndexStringArr = newIndexString.split(",");
        if (newIndexStringArr.length < 2) {
            newIndexStringArr = new String[]{"fixed1", "fixed1"};
        }

        // The new array replaces the old one, and notifyDataSetChanged makes the grid rebind every
        // cell.
        this.emojis = newIndexStringArr;
        this.notifyDataSetChanged();
        Logger.logInfo("deleteUserSticker", "delete sticker!");
    }

    /**
     * Holds the child views found once per inflated cell, reused through the view tag.
     */
    public static class ViewHolder {
        public FrameLayout frame;
        public ImageView image;
        public ImageView deleteButton;
        public ImageView newBadge;
        public TextView adName;
        public ImageView adBadge;
    }
}

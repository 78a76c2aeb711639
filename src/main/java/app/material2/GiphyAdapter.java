/*
 * Shows saved Giphy GIFs in a RecyclerView grid whose cell size depends on pageType, with one of
 * two button sets chosen by mode. Each bind stores the row position as the tag of its buttons, and
 * the shared click listeners read it back to find the site. The add listener records the GIF's
 * file path, built from the Giphy directory and the item id, in ConfigGifActivity.pendingGifPath.
 * On pageType 3 it also hands that path to gifSelectListener. Otherwise it finishes the hosting
 * activity. The delete listener opens a confirmation dialog whose GiphyDeleteListener removes the
 * item from storage and from this list.
 */
package app.material2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigGifActivity;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.view.GifScaleImageView;

import app.audio.FileManager;
import app.imageloader2.ImageLoader;
import app.util3.BitmapLoader;
import app.util3.DialogUtils;
import analytics3.DebugLog;

import java.util.List;

/**
 * Adapter for saved Giphy GIFs.
 */
public class GiphyAdapter extends RecyclerView.Adapter {
    
    public Context context;
    /**
     * With mode 0 a row shows only the corner delete icon. Any other value shows the delete/add
     * operate buttons instead.
     */
    public int mode;  //0: show the delete icon; otherwise show the operate buttons
    public List<SiteInfoBean>sites;
    /**
     * Number of grid columns. It sets the cell size, and 3 also switches to a transparent
     * background and the select-callback path.
     */
    public int pageType = 2;
    /**
     * Must be set before an add click when pageType is 3, because that path calls it without a
     * null check.
     */
    public MaterialGiphyAdapter.ItemCallback gifSelectListener;
    /**
     * The list is kept by reference, so the delete listener's removals change the caller's list
     * too.
     */
    public GiphyAdapter(Context context,List<SiteInfoBean> sites,int mode) {
        this.context = context;
        this.mode = mode;
        this.sites = sites;
        new ImageLoader(context);
        BitmapLoader.decodeBitmap(R.drawable.ic_load_bg, true, true, true);
    }

    @Override
    public int getItemCount() {
        return sites != null ? sites.size() : 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_giphy_setting_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new GiphyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        GiphyViewHolder holder = (GiphyViewHolder) baseHolder;
        SiteInfoBean site = sites.get(position);

        // Set on every bind because recycled holders may carry the other background.
        if(pageType == 3) {
            holder.itemLayout.setBackgroundResource(R.color.transparent);
        } else {
            holder.itemLayout.setBackgroundResource(R.color.material_store_grid_bg);
        }


        ViewGroup.LayoutParams layoutParams = holder.gifImage.getLayoutParams();
        // Square cell: screen width minus 20 px per column, divided by the columns. Example: width
        // 1080, pageType 2 gives (1080-40)/2 = 520; pageType 3 gives (1080-60)/3 = 340.
        layoutParams.height =layoutParams.width =  (VideoEditorApplication.screenWidth - 20 * pageType) / pageType;
        holder.gifImage.setLayoutParams(layoutParams);
        ImageLoader.getInstance(context).displayImageAction(site.zipUrl, 0,
                holder.gifImage, "gif_guru", false);

        // Mode 0 also clears the card's margins, which the other mode leaves at their layout
        // values.
        if (mode == 0) {
            holder.operateLayout.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cardView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            holder.cardView.setLayoutParams(params);
        } else {
            holder.operateLayout.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.GONE);
        }

        // All rows share the same listener objects, so the position tags set below are the only
        // way a click knows its row.
        holder.deleteIcon.setOnClickListener(deleteClickListener);
        holder.historyDeleteButton.setOnClickListener(deleteClickListener);
        holder.historyAddButton.setOnClickListener(itemClickListener);

        holder.deleteIcon.setTag(position);
        holder.historyDeleteButton.setTag(position);
        holder.historyAddButton.setTag(position);
    }


    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the adapter position from the latest bind of this row.
            int n = (int) view.getTag();
            if (pageType == 3) {
                ConfigGifActivity.pendingGifPath = FileManager.getGiphyDir() + sites.get(n).materialGiphyId + ".gif";
                gifSelectListener.onSelected(FileManager.getGiphyDir() + sites.get(n).materialGiphyId + ".gif");
            } else {
                ((Activity) context).finish();
                ConfigGifActivity.pendingGifPath = FileManager.getGiphyDir() + sites.get(n).materialGiphyId + ".gif";
                Context currentContext = context;
            }
        }
    };

    /**
     * Dialog box for deleting site
     */
    public Dialog deleteDialog = null;

    /**
     * Ignores clicks while a delete dialog is still showing, so only one dialog opens at a time.
     */
    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int n = (int) view.getTag();
            if (deleteDialog != null && deleteDialog.isShowing()) {
                return;
            }

            if (mode == 0) {
                DebugLog.log("MATERIAL_GIPHY_SETTING_DELECT");
            } else {
                DebugLog.log("MATERIAL_GIPHY_SETTING_DELECT_EDITOR");
            }
            // The bounds check skips positions that are past the end, for example after a removal
            // before the row was rebound.
            if (sites != null && n < sites.size()) {
                // Only the first site chosen is kept; later clicks leave selectedSite unchanged,
                // while the dialog still uses the new position n.
                if (selectedSite == null) {
                    selectedSite = sites.get(n);
                }

                // Delete prompt
                String message = context.getString(R.string.material_store_gif_remove_confirm);
                deleteDialog = DialogUtils.createTipsDialogNoTitle(context,message, false, new GiphyDeleteListener(GiphyAdapter.this,n));
            }
        }
    };

    /**
     * Site selected for deletion
     */
    public SiteInfoBean selectedSite = null;

    /**
     * Holds the views of one grid cell. The parent RelativeLayout is looked up but not kept.
     */
    public static class GiphyViewHolder extends RecyclerView.ViewHolder {
        
        public LinearLayout itemLayout;
        public RelativeLayout cardView;

        /**
         * Preview pic
         */
        public GifScaleImageView gifImage;

        /**
         * Preview layout
         */
        public FrameLayout previewContainer;

        /**
         * Delete button
         */
        public ImageView deleteIcon;

        /**
         * Delete button
         */
        public LinearLayout historyDeleteButton;

        /**
         * Add button
         */
        public LinearLayout historyAddButton;

        /**
         * Operate buttons layout
         */
        public LinearLayout operateLayout;

        /**
         * constructor
         *
         * @param view view
         */
        public GiphyViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_material_theme_fx_sticker_item);
            RelativeLayout materialLayout = (RelativeLayout) view.findViewById(R.id.rl_material_material_item);
            gifImage = (GifScaleImageView) view.findViewById(R.id.iv_cover_material_item);
            previewContainer = (FrameLayout) view.findViewById(R.id.fl_preview_material_item);
            deleteIcon = (ImageView) view.findViewById(R.id.img_giphy_store_del);
            historyDeleteButton = (LinearLayout) view.findViewById(R.id.img_giphy_history_del);
            historyAddButton = (LinearLayout) view.findViewById(R.id.img_giphy_history_add);
            operateLayout = (LinearLayout) view.findViewById(R.id.layout_giphy_operate);
            cardView = (RelativeLayout) view.findViewById(R.id.card_item);
        }
    }

}

/*
 * Backs a grid of downloaded materials in which each cell shows an icon, a name and a remove
 * button. getView inflates a new cell on every call, sizes it from the screen width, styles it by
 * displayType, optionally hides and animates cells around holdPosition, and binds the material.
 * Tapping remove opens a confirm dialog whose action is a RemoveMaterialClickListener for that
 * position. selectedMaterial and confirmDialog are shared between getView and the remove click.
 */
package app.material2;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;

import java.util.List;

import app.imageloader2.ImageLoader;
import app.util3.BitmapLoader;
import app.util3.DialogUtils;
import app.capture.ui.DisplayUtils;
import app.capture.ui.Logger;
import app.export2.IntLogger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MaterialAdapter extends BaseAdapter {

    public ImageLoader cache;
    public LayoutInflater inflater;
    public Context context;
    public List<Material> materials;
    /**
     * Set by getView to the material of the row bound last, and by the remove click to the tapped
     * row's material.
     */
    public Material selectedMaterial = null;
    public DisplayImageOptions imageOptions;
    /**
     * Types 2, 3 and 5 change the icon's scale, background or size in getView; other values keep
     * the layout's own settings.
     */
    public int displayType;

    public MaterialAdapter(Context ctx, List<Material> data, int displayType) {
        inflater = LayoutInflater.from(ctx);
        cache = new ImageLoader(ctx);
        this.materials = data;
        this.context = ctx;
        this.displayType = displayType;
        // Built once in the constructor and passed to displayImage for every row.
        imageOptions = BitmapLoader.decodeBitmap(R.drawable.ic_load_bg, true, true, true);

    }

    /**
     * -1 turns the slide animation off, 1 animates rows after holdPosition, and 0 animates rows
     * before it.
     */
    public int animDirection = -1;
    /**
     * Row whose icon, button and name are hidden while animateEnabled is true; -1 matches no row.
     */
    public int holdPosition = -1;
    public boolean animateEnabled = true;

    /**
     * The offsets are absolute pixels measured from the view's own origin. Fill-after keeps the
     * view at its end position after the 100 ms run.
     */
    public Animation createSlideAnimation(int deltaX, int deltaY) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, deltaX,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, deltaY);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());

        anim.setFillAfter(true);
        anim.setDuration(100);
        // Replaces the interpolator set above, so the accelerate interpolator is the one that
        // runs.
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    /**
     * Releases the image loader's cache.
     */
    public void clearCache() {
        Logger.logDebug("cleanCacheTest", "EditListAdapter(EditorChoose)  clean");
        if (cache != null) {
            cache.clearAll();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        if (materials != null) {
            return materials.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds check: callers must pass a position below getCount.
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // convertView is never reused, so the visibility and animation set below cannot carry over
        // from an earlier row.
        View view = inflater.inflate(R.layout.emoji_setting_item, null);

        LinearLayout ll = (LinearLayout) view
                .findViewById(R.id.ll_material_theme_fx_sticker_item);
        CardView fl_material_item = (CardView) view
                .findViewById(R.id.fl_material_material_item);
        RelativeLayout rl = (RelativeLayout) view
                .findViewById(R.id.rl_material_material_item);
        FrameLayout fl_material_preview_item = (FrameLayout) view
                .findViewById(R.id.fl_preview_material_item);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_material_icon);
        if (displayType == 2) {
            iv.setScaleType(ScaleType.FIT_CENTER);
        } else if (displayType == 3) {
            fl_material_preview_item.setBackgroundColor(context.getResources()
                    .getColor(R.color.material_store_grid_image_bg));

            iv.setScaleType(ScaleType.FIT_CENTER);
        } else if (displayType == 5) {
            fl_material_preview_item.setBackgroundColor(context.getResources()
                    .getColor(R.color.material_store_grid_image_bg));

            iv.setBackgroundColor(context.getResources().getColor(
                    R.color.material_store_grid_image_bg));
        }
        Button btn = (Button) view
                .findViewById(R.id.btn_remove_emoji_setting_item);
        TextView tv = (TextView) view.findViewById(R.id.tv_material_name);
        // Half the screen width minus 26 dp. For example, on a 1080 px screen where 26 dp is 78
        // px, itemSize = (1080 - 78) / 2 = 501. The cell is then made taller than it is wide by
        // (iconHeight + 10) dp for the name text.
        int itemSize = (VideoEditorApplication.getScreenWidth(this.context, true) - DisplayUtils
                .dpToPx(context, 26)) / 2;
        int iconHeight = context.getResources().getInteger(
                R.integer.material_grid_text_height);
        ll.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize
                + DisplayUtils.dpToPx(context, iconHeight + 10)));

        int marginGrid = context.getResources().getInteger(
                R.integer.material_grid_margin2);

        marginGrid = DisplayUtils.dpToPx(context, marginGrid);

        // The preview is square and inset by the margin on each side; with itemSize 501 and a 6 px
        // margin it is 489 px.
        fl_material_preview_item.setLayoutParams(new RelativeLayout.LayoutParams(
                itemSize - marginGrid * 2, itemSize - marginGrid * 2));
        if (displayType == 2) {
            // The icon keeps its layout size for display type 2
        } else if (displayType == 3) {
            // The icon is 35/47 of itemSize in integer math: 501 * 35 / 47 = 17535 / 47 = 373.
            FrameLayout.LayoutParams fl_material_preview_item_layout = new FrameLayout.LayoutParams(
                    itemSize * 35 / 47,
                    itemSize * 35 / 47);
            fl_material_preview_item_layout.gravity = Gravity.CENTER;
            iv.setLayoutParams(fl_material_preview_item_layout);

        } else if (displayType == 5) {
            FrameLayout.LayoutParams fl_material_preview_item_layout = new FrameLayout.LayoutParams(
                    itemSize * 35 / 47,
                    itemSize * 35 / 47);
            fl_material_preview_item_layout.gravity = Gravity.CENTER;
            iv.setLayoutParams(fl_material_preview_item_layout);

        }
        if (animateEnabled == true) {
            Logger.logInfo("EmojiSettingAdapter", "position == " + position);
            IntLogger.logInt(new StringBuilder().append("holdPosition == "), holdPosition,
                    "EmojiSettingAdapter");
            // The held cell stays in the grid with its contents invisible, leaving an empty slot.
            if (position == holdPosition) {
                iv.setVisibility(View.INVISIBLE);
                btn.setVisibility(View.INVISIBLE);
                tv.setVisibility(View.INVISIBLE);
            }
            if (animDirection != -1) {
                if (animDirection == 1) {
                    if (position > holdPosition) {
                        view.startAnimation(createSlideAnimation(0, 0));
                    }

                } else if (animDirection == 0) {
                    if (position < holdPosition) {
                        view.startAnimation(createSlideAnimation(0, 0));
                    }

                }
            }
        }
        // A position past the end of the list leaves the cell unbound but still returns it.
        if (materials != null && materials.size() > position) {
            selectedMaterial = materials.get(position);
            tv.setText(selectedMaterial.getMaterial_name());
            // The tag carries the position that the click handler reads back.
            btn.setTag(position);
            btn.setOnClickListener(itemClickListener);
            VideoEditorApplication.getInstance().displayImage(selectedMaterial.getMaterial_icon(),
                    iv, imageOptions);
        }
        return view;
    }

    public OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            final int position = (Integer) v.getTag();
            // A second tap while the confirm dialog is showing is ignored, so only one dialog can
            // be open at a time.
            if (confirmDialog != null && confirmDialog.isShowing()) {
                return;
            }
            if (materials != null && position < materials.size()) {
                selectedMaterial = materials.get(position);
                // Types 5 and 14 get the theme text, 10 the fx text, 8 the text-style text and 1
                // the sticker text; any other type keeps this initial message.
                String message = "";
                if(selectedMaterial.getMaterial_type()==5 || selectedMaterial.getMaterial_type()==14){
                    message = context.getString(R.string.material_store_theme_remove_confirm);
                }else if(selectedMaterial.getMaterial_type()==10){
                    message = context.getString(R.string.material_store_fx_remove_confirm);
                }else if(selectedMaterial.getMaterial_type()==8){
                    message = context.getString(R.string.material_store_text_style_remove_confirm);
                }else if(selectedMaterial.getMaterial_type()==8){
                    message = context.getString(R.string.material_store_text_style_remove_confirm);
                }else if(selectedMaterial.getMaterial_type()==1){
                    message = context.getString(R.string.material_store_sticker_remove_confirm);
                }
                // The dialog is kept so the guard above can see it, and the confirm action gets
                // the position captured at this tap.
                confirmDialog = DialogUtils.createTipsDialogNoTitle(context, message, false,
                        new RemoveMaterialClickListener(MaterialAdapter.this, position));
            }
        }
    };

    public Dialog confirmDialog = null;
}

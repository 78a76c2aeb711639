/*
 * Backs a two-column grid of downloaded materials that the user can remove. getView inflates a new
 * row on every call, sizes it from the screen width, binds the material's name and icon, and wires
 * the remove button. A remove tap picks a confirm title by material type and builds a tips dialog
 * whose confirm action is MaterialRemoveListener, which deletes the material and shrinks this
 * adapter's list. While animating is true, holdPosition and animDirection hide one cell's contents
 * and start a slide on the cells after or before it.
 */
package app.material2;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;

import app.capture.ui.DisplayUtils;
import app.capture.ui.Logger;
import app.export2.IntLogger;
import app.imageloader2.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.util3.BitmapLoader;
import app.util3.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MaterialSettingAdapter extends BaseAdapter {

    public Context context;
    /**
     * Built once with the ic_load_bg drawable and passed to every icon displayImage call.
     */
    public DisplayImageOptions imageOptions;
    /**
     * Shared with MaterialRemoveListener, which removes rows from it; getCount treats null as
     * empty.
     */
    public List<Material> materials;
    public LayoutInflater inflater;
    public ImageLoader downloader;
    /**
     * Holds 1 to slide cells after holdPosition, 0 to slide cells before it, or -1 to slide none.
     */
    public int animDirection = -1;
    /**
     * Cell whose contents are hidden while animating; -1 matches no cell.
     */
    public int holdPosition = -1;
    /**
     * Set true in the constructor, so the hold and slide checks run on every getView call.
     */
    public boolean animating;

    public MaterialSettingAdapter(Context context, List<Material> list, int i) {
        new ArrayList<>();
        animating = true;
        inflater = LayoutInflater.from(context);
        downloader = new ImageLoader(context);
        materials = list;
        this.context = context;

        imageOptions = BitmapLoader.decodeBitmap(
                R.drawable.ic_load_bg,
                true,
                true,
                true
        );
    }

    /**
     * Builds a 100 ms translate from the view's own origin to an absolute offset of toXDelta and
     * toYDelta pixels. fillAfter keeps the view at the end point, and the interpolator set last
     * (accelerate) is the one used.
     */
    public Animation createSlideAnimation(int toXDelta, int toYDelta) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.ABSOLUTE,
                (float) toXDelta,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.ABSOLUTE,
                (float) toYDelta
        );
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(100);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    public int getCount() {
        if (materials != null) {
            return materials.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift after a removal.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return materials.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Create contentView
        convertView = inflater.inflate(R.layout.emoji_setting_item, null);
        LinearLayout ll_material_theme_fx_sticker_item =
                (LinearLayout) convertView.findViewById(R.id.ll_material_theme_fx_sticker_item);
        CardView fl_material_material_item =
                (CardView) convertView.findViewById(R.id.fl_material_material_item);
        RelativeLayout rl_material_material_item =
                (RelativeLayout) convertView.findViewById(R.id.rl_material_material_item);
        FrameLayout fl_preview_material_item =
                (FrameLayout) convertView.findViewById(R.id.fl_preview_material_item);
        ImageView iv_material_icon =
                (ImageView) convertView.findViewById(R.id.iv_material_icon);
        Button btn_remove_emoji_setting_item =
                (Button) convertView.findViewById(R.id.btn_remove_emoji_setting_item);
        TextView tv_material_name =
                (TextView) convertView.findViewById(R.id.tv_material_name);

        // Cell width is half of the screen width minus 26 dp; for example, if dpToPx(26) returns
        // 78 px, a 1080 px screen gives (1080 - 78) / 2 = 501 px.
        int gridItemWidth =
                (VideoEditorApplication.getScreenWidth(context, true) - DisplayUtils.dpToPx(
                        context,
                        26
                )) / 2;
        int gridTextHeight =
                context.getResources().getInteger(R.integer.material_grid_text_height);
        // Cell height is the width plus a text strip of material_grid_text_height + 10 dp below
        // the square.
        ll_material_theme_fx_sticker_item.setLayoutParams(new AbsListView.LayoutParams(
                gridItemWidth,
                gridItemWidth + DisplayUtils.dpToPx(
                        context,
                        gridTextHeight + 10
                )
        ));
        // The preview frame is a square inset by this margin on each side.
        int margin =
                DisplayUtils.dpToPx(context, context.getResources().getInteger(R.integer.material_grid_margin2));
        fl_preview_material_item.setLayoutParams(new RelativeLayout.LayoutParams(
                gridItemWidth - margin * 2,
                gridItemWidth - margin * 2
        ));
        // Integer math: a 501 px cell gives 501 * 35 / 47 = 17535 / 47 = 373 px.
        int iconsize = gridItemWidth * 35 / 47;
        FrameLayout.LayoutParams ivLp = new FrameLayout.LayoutParams(iconsize, iconsize);
        ivLp.gravity = Gravity.CENTER;
        iv_material_icon.setLayoutParams(ivLp);
        if (animating) {
            Logger.logInfo("EmojiSettingAdapter", "position == " + position);
            IntLogger.logInt(new StringBuilder().append("holdPosition == "), holdPosition, "EmojiSettingAdapter");
            // The held cell keeps its place in the grid but draws no icon, button or name.
            if (position == holdPosition) {
                iv_material_icon.setVisibility(View.INVISIBLE);
                btn_remove_emoji_setting_item.setVisibility(View.INVISIBLE);
                tv_material_name.setVisibility(View.INVISIBLE);
            }
            // For example, holdPosition 2 with animDirection 1 animates positions 3 and up, while
            // direction 0 animates positions 0 and 1.
            if (animDirection != -1) {
                if (animDirection == 1) {
                    if (position > holdPosition) {
                        convertView.startAnimation(createSlideAnimation(
                                0,
                                0
                        ));
                    }
                } else if (animDirection == 0 && position < holdPosition) {
                    convertView.startAnimation(createSlideAnimation(
                            0,
                            0
                    ));
                }
            }
        }
        // A position past the list end leaves the cell unbound.
        if (materials != null && materials.size() > position) {
            // getView writes selectedMaterial too, so it holds the last bound row until a remove
            // tap sets it again.
            selectedMaterial = materials.get(position);
            tv_material_name.setText(selectedMaterial.getMaterial_name());
            // The position in the tag is how the shared removeClickListener finds this row.
            btn_remove_emoji_setting_item.setTag(position);
            btn_remove_emoji_setting_item.setOnClickListener(removeClickListener);
            VideoEditorApplication.getInstance().displayImage(
                    selectedMaterial.getMaterial_icon(),
                    iv_material_icon,
                    imageOptions
            );
        }
        return convertView;
    }

    /**
     * One listener serves every row; it reads the row position from the tag set in getView.
     */
    public View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer)v.getTag();

            // While a confirm dialog is showing, further remove taps are ignored.
            if (confirmDialog != null && confirmDialog.isShowing()) {
                return;
            }
            if (materials != null && position < materials.size()) {
                selectedMaterial = materials.get(position);
                String title = "";
                // Types 5 and 14 share the theme title, 10 uses the fx title, 8 the text-style
                // title and 1 the sticker title; any other type leaves the title empty.
                if (selectedMaterial.getMaterial_type() == 5 || selectedMaterial.getMaterial_type() == 14) {
                    title = context.getString(R.string.material_store_theme_remove_confirm);
                } else if (selectedMaterial.getMaterial_type() == 10) {
                    title = context.getString(R.string.material_store_fx_remove_confirm);
                } else if (selectedMaterial.getMaterial_type() == 8) {
                    title = context.getString(R.string.material_store_text_style_remove_confirm);
                } else if (selectedMaterial.getMaterial_type() == 8) {
                    title = context.getString(R.string.material_store_text_style_remove_confirm);
                } else if (selectedMaterial.getMaterial_type() == 1) {
                    title = context.getString(R.string.material_store_sticker_remove_confirm);
                }
                // The dialog's confirm action is bound to this position; that position is removed
                // from materials when it runs.
                confirmDialog =
                        DialogUtils.createTipsDialogNoTitle(
                                context,
                                title,
                                false,
                                new MaterialRemoveListener(
                                        MaterialSettingAdapter.this,
                                        position
                                )
                        );
            }
        }
    };

    /**
     * Picks the confirm title of a remove tap.
     */
    public Material selectedMaterial = null;

    /**
     * Last confirm dialog built; the isShowing check above reads it.
     */
    public Dialog confirmDialog = null;
}

/*
 * Shows Material items in a grid whose cells are sized from the screen width, each with a name, an
 * icon loaded through the application's displayImage and a remove button. Tapping remove picks a
 * confirmation message from the material type and opens a tips dialog whose
 * DeleteMaterialClickListener receives this adapter and the row position. During drag sorting,
 * holdPosition and holdDirection make getView hide the held cell's contents and animate cells on
 * one side of it. selectedMaterial is shared: getView overwrites it for each row it binds, and the
 * remove listener sets it to the tapped row.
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

import java.util.ArrayList;
import java.util.List;

import app.capture.ui.DisplayUtils;
import app.capture.ui.Logger;
import app.export2.IntLogger;
import app.imageloader2.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.util3.BitmapLoader;
import app.util3.DialogUtils;

/**
 * 表情设置适配器
 */
public class EmojiSettingAdapter extends BaseAdapter {
    public List<Material> materials = new ArrayList<Material>();
    public LayoutInflater inflater;
    public Context context;
    /**
     * Holds whichever material was last bound or tapped, not a user selection.
     */
    public Material selectedMaterial = null;
    public DisplayImageOptions imageOptions;
    public ImageLoader previewLoader;
    /**
     * -1 means no drag; 1 animates rows after holdPosition and 0 animates rows before it.
     */
    public int holdDirection = -1;
    /**
     * -1 matches no position, so no cell is hidden while no item is held.
     */
    public int holdPosition = -1;
    public boolean animEnabled = true;
    public View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position comes from the tag getView set on this button.
            int position = (Integer) view.getTag();
            // Only one confirmation can be open; taps while the dialog shows are ignored.
            if (confirmDialog != null && confirmDialog.isShowing()) {
                return;
            }
            // Guards against a list that shrank after the tag was set.
            if (materials == null || position >= materials.size()) {
                return;
            }
            // The tapped row's material chooses the message.
            selectedMaterial = materials.get(position);
            String message;
            // Types 5 and 14 share the theme message; a type with no matching branch gets an empty
            // message.
            if (selectedMaterial.getMaterial_type() == 5 || selectedMaterial.getMaterial_type() == 14) {
                message = context.getString(R.string.material_store_theme_remove_confirm);
            } else if (selectedMaterial.getMaterial_type() == 10) {
                message = context.getString(R.string.material_store_fx_remove_confirm);
            } else if (selectedMaterial.getMaterial_type() == 8) {
                message = context.getString(R.string.material_store_text_style_remove_confirm);
            } else if (selectedMaterial.getMaterial_type() == 8) {
                message = context.getString(R.string.material_store_text_style_remove_confirm);
            } else if (selectedMaterial.getMaterial_type() == 1) {
                message = context.getString(R.string.material_store_sticker_remove_confirm);
            } else {
                message = "";
            }
            // The dialog is kept in a field so the isShowing check above can see it, and the
            // position is passed so the listener acts on the tapped row.
            confirmDialog = DialogUtils.createTipsDialogNoTitle(context, message, false,
                    new DeleteMaterialClickListener(EmojiSettingAdapter.this, position));
        }
    };
    public Dialog confirmDialog = null;

    public EmojiSettingAdapter(Context context, List<Material> materials, int position) {
        inflater = LayoutInflater.from(context);
        previewLoader = new ImageLoader(context);
        this.materials = materials;
        this.context = context;
        // These options are reused for every icon load in getView.
        imageOptions = BitmapLoader.decodeBitmap(R.drawable.ic_load_bg, true, true, true);
    }

    /**
     * 创建平移动画
     */
    public Animation createTranslateAnimation(int toX, int toY) {
        // The animation starts at the view's own place and ends at the absolute pixel offset toX,
        // toY; setFillAfter keeps the view at the end position.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, toX, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, toY);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(100L);
        // This later setInterpolator call replaces the one above, so the accelerate interpolator
        // is the one used.
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    public int getCount() {
        return materials != null ? materials.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not reused, so each cell
        // starts from layout defaults and an INVISIBLE set for a held cell never carries into
        // another row.
        convertView = inflater.inflate(R.layout.emoji_setting_item, null);

        LinearLayout container = (LinearLayout) convertView.findViewById(R.id.ll_material_theme_fx_sticker_item);
        CardView cardView = (CardView) convertView.findViewById(R.id.fl_material_material_item);
        RelativeLayout relLayout = (RelativeLayout) convertView.findViewById(R.id.rl_material_material_item);
        FrameLayout frameLayout = (FrameLayout) convertView.findViewById(R.id.fl_preview_material_item);
        ImageView iconImage = (ImageView) convertView.findViewById(R.id.iv_material_icon);
        Button removeBtn = (Button) convertView.findViewById(R.id.btn_remove_emoji_setting_item);
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_material_name);

        iconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Two columns share the screen width less 26dp; for example, with a 1080 px screen and
        // 26dp becoming 78 px, each cell is (1080 - 78) / 2 = 501 px wide.
        int parentWidth = (VideoEditorApplication.getScreenWidth(context, true)
                - DisplayUtils.dpToPx(context, 26.0f)) / 2;
        int textHeight = context.getResources().getInteger(R.integer.material_grid_text_height) + 10;

        // The cell height is its width plus the text strip, so the preview area above the name is
        // square.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(parentWidth,
                DisplayUtils.dpToPx(context, textHeight) + parentWidth);
        container.setLayoutParams(layoutParams);

        int margin = DisplayUtils.dpToPx(context, context.getResources().getInteger(R.integer.material_grid_margin2));
        // The preview frame is a square inset by the grid margin on each side.
        frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                parentWidth - margin * 2, parentWidth - margin * 2));

        // The icon takes 35/47 of the cell width; for 501 px that is 17535 / 47 = 373 px after
        // integer division.
        int iconSize = parentWidth * 35 / 47;
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        iconParams.gravity = Gravity.CENTER;
        iconImage.setLayoutParams(iconParams);

        // 拖动排序时隐藏被按住的项，并对其前后的项播放动画
        if (animEnabled) {
            Logger.logInfo("EmojiSettingAdapter", "position == " + position);
            IntLogger.logInt(new StringBuilder().append("holdPosition == "),
                    holdPosition, "EmojiSettingAdapter");
            if (position == holdPosition) {
                // INVISIBLE rather than GONE keeps the cell's space, so the grid does not shift
                // while the item is held.
                iconImage.setVisibility(View.INVISIBLE);
                removeBtn.setVisibility(View.INVISIBLE);
                nameText.setVisibility(View.INVISIBLE);
            }
            if (holdDirection != -1) {
                // Only cells on the side given by holdDirection get the animation; the held cell
                // itself is excluded by the strict comparisons.
                if (holdDirection == 1) {
                    if (position > holdPosition) {
                        convertView.startAnimation(createTranslateAnimation(0, 0));
                    }
                } else if (holdDirection == 0 && position < holdPosition) {
                    convertView.startAnimation(createTranslateAnimation(0, 0));
                }
            }
        }

        // Binding is skipped when the position is past the end of the list, leaving the cell
        // empty.
        if (materials != null && materials.size() > position) {
            selectedMaterial = materials.get(position);
            nameText.setText(selectedMaterial.getMaterial_name());
            // The tag carries the row position to removeClickListener.
            removeBtn.setTag(position);
            removeBtn.setOnClickListener(removeClickListener);
            VideoEditorApplication.getInstance().displayImage(
                    selectedMaterial.getMaterial_icon(), iconImage, imageOptions);
        }

        return convertView;
    }
}

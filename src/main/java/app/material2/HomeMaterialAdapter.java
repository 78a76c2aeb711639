/*
 * Feeds a RecyclerView of home-screen materials, each drawn as a square card. The card's size is
 * computed from the screen width once, when the holder is created. Binding picks the cover: type 5
 * entries get one of eight solid colors chosen by id, and every other entry loads its picture URL
 * through the application's image loader with a placeholder drawable. A click listener is attached
 * only if listener is set at bind time.
 */
package app.material2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.HomePosterAndMaterial;

import java.util.List;

import app.capture.ui.DisplayUtils;
import app.util3.BitmapLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class HomeMaterialAdapter extends RecyclerView.Adapter {
    public List<HomePosterAndMaterial> materials;
    public final Context context;
    public HomeMaterialClickListener listener;
    public LayoutInflater inflater;
    /**
     * The colors cycle by material id for type 5 entries.
     */
    public int[] colorRes = {
            R.color.home_material_color_1,
            R.color.home_material_color_2,
            R.color.home_material_color_3,
            R.color.home_material_color_4,
            R.color.home_material_color_5,
            R.color.home_material_color_6,
            R.color.home_material_color_7,
            R.color.home_material_color_8
    };

    public HomeMaterialAdapter(Context context, List<HomePosterAndMaterial> materials) {
        this.context = context;
        this.materials = materials;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View convertView = inflater.inflate(R.layout.adapter_home_material,
                parent, false);
        HomeMaterialViewHolder holder = new HomeMaterialViewHolder(convertView);
        convertView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeMaterialViewHolder hmHolder = (HomeMaterialViewHolder) holder;
        hmHolder.itemView.setTag(hmHolder);
        HomePosterAndMaterial hmm = materials.get(position);
        hmHolder.cover.setTag(hmm);
        // type 5 gets a plain color background instead of a picture
        if (hmm.getType() != 5) {
            DisplayImageOptions options =
                    BitmapLoader.decodeBitmap(
                            R.drawable.home_bg_materials,
                            true,
                            true,
                            true);
            // The background is cleared first because a recycled holder may still carry the solid
            // color of a type 5 entry.
            hmHolder.cover.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            VideoEditorApplication.getInstance().displayImage(hmm.getPic_url(),
                    hmHolder.cover, options);
        } else {
            // For example, id 13 gives 13 % 8 = 5, the sixth color. A negative id would give a
            // negative index and throw.
            int resId = colorRes[hmm.getId() % 8];
            hmHolder.cover.setBackgroundColor(context.getResources().getColor(resId));
        }

        // This is checked on every bind, so a listener set after rows are bound takes effect only
        // as rows are rebound.
        if (listener != null) {
            hmHolder.itemView.setOnClickListener(new app.material2.HomeMaterialClickListener(HomeMaterialAdapter.this, hmHolder));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return materials == null ? 0 : materials.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sizes are fixed once per holder, so they don't follow later width changes unless holders are
     * recreated.
     */
    public class HomeMaterialViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public CardView card;
        public ImageView cover;

        /**
         * @param itemView item的根视图
         */
        public HomeMaterialViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView
                    .findViewById(R.id.ll_home_material_item);
            card = (CardView) itemView.findViewById(R.id.fl_home_material_item);
            cover = (ImageView) itemView
                    .findViewById(R.id.iv_home_material_cover);
            // The width fits 2.8 cards across after subtracting 14.5dp twice. For example, a
            // 1080px screen at density 3 gives about (1080 - 87) / 2.8 ≈ 354px, and the height is
            // 8dp (24px) less, 330px.
            int width = (int) ((VideoEditorApplication.getScreenWidth(context, true) -
                    DisplayUtils.dpToPx(context, 14.5f) * 2) / 2.8);
            int height = width - DisplayUtils.dpToPx(context, 8);
            AbsListView.LayoutParams containerParams = new AbsListView.LayoutParams(width, height);
            container.setLayoutParams(containerParams);
            int margin = DisplayUtils.dpToPx(context,
                    context.getResources().getInteger(R.integer.home_material_margin));
            // The card is square, with its side equal to the container height minus the margin on
            // both sides. If the margin resolves to 12px, a 330px height gives 330 - 24 = 306px.
            int cardWidth = height - margin * 2;
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                    cardWidth, cardWidth);
            card.setLayoutParams(cardParams);
        }
    }

    /**
     * Declares no methods. onBindViewHolder only tests it for null.
     */
    public interface HomeMaterialClickListener {
    }
}

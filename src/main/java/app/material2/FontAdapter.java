/*
 * Drives a RecyclerView of font choices built from the strings in fontIds. A "more_font" entry
 * becomes a store button, and numeric ids index either the built-in names in fontNames or
 * downloaded fonts (material type 25 from the material DAO). Any other string is drawn in its own
 * typeface and shown as its own text. The constructor loads the cached font list and the
 * downloaded materials, and binding looks a downloaded font's name up first in the DAO, then in
 * the cached list. Taps reach ConfigItemClickListener, MaterialClickListener or
 * FontItemClickListener, each given this adapter, the row position and the id.
 */
package app.material2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.FontListResponse;
import com.obsavel.videoeditor.gsonentity.Material;

import app.data.MaterialDao;
import app.export2.UserPrefs;
import app.export2.VideoConfig;
import app.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter {

    /**
     * Told which font was picked: its position and id ("more_font" for the store entry).
     */
    public interface FontSelectListener {
        /**
         * FontItemClickListener calls this with the row's position and the exact string bound to
         * that row.
         */
        void onFontSelected(int position, String fontId);
    }

    /**
     * Cached downloaded-font materials; hasMaterialId reloads them from the DAO when this list is
     * null or empty, or when needsRefresh is set.
     */
    public List<Material> materials;
    public Context context;
    /**
     * Set to true to make the next hasMaterialId call reload materials; that call clears it again.
     */
    public boolean needsRefresh;
    /**
     * Row ids in display order; getItemCount is its size. Each entry is "more_font", a decimal id,
     * or a font string shown as is.
     */
    public List<String> fontIds;
    public FontSelectListener fontSelectListener = null;
    /**
     * Position drawn with the orange background; -1 matches no row, so nothing is highlighted.
     */
    public int selectedPosition = -1;
    /**
     * While true, no row gets the highlight, even the one at selectedPosition.
     */
    public boolean selectionActive;

    /**
     * Searched by numeric font id when a downloaded font is not usable yet; the index k of the
     * match picks VideoConfig.emptyInts[k] as the preview image.
     */
    public int[] fontIdList;
    /**
     * Built-in labels for ids 0 to 9; an id of 10 or more is handled as a downloaded font.
     */
    public String[] fontNames = { "Helvetica",
        "Lobster",
        "Impact",
        "Pointy",
        "Robot",
        "Finished",
        "Futura",
        "Didot",
        "Birth",
        "Default" };
    /**
     * Fonts from the cached list JSON, searched for a font_name when the DAO has no material with
     * the row's id.
     */
    public List<Material> materialList;

    /**
     * Reads the cached font list JSON. A null parse result leaves materialList empty. Type 25
     * materials are the downloaded fonts.
     */
    public FontAdapter(Context context, PopupWindow popupWindow) {

        this.context = context;
        // Starting empty means getItemCount returns 0 until a caller adds ids.
        fontIds = new ArrayList();
        LayoutInflater.from(context);
        FontListResponse response = (new Gson()).fromJson(
            UserPrefs.getFontList(context),
            FontListResponse.class
        );
        // The empty-list fallback keeps materialList non-null when the cached JSON does not parse
        // to a response.
        if (response != null) {
            materialList = response.getMateriallist();
        } else {
            materialList = new ArrayList();
        }

        // Sized to VideoConfig.emptyStrings so its indexes line up with the VideoConfig.emptyInts
        // lookup in onBindViewHolder.
        fontIdList = new int[VideoConfig.emptyStrings.length];
        materials =
                ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getMaterialsByType(
                        25
                );
    }

    /**
     * Returns true when any cached material's id, written as a decimal string, equals id; for
     * example "123" matches a material whose getId() is 123. A null or empty cache is reloaded
     * before the search, so one empty DAO read is retried on later calls.
     */
    public final boolean hasMaterialId(String id) {
        List<Material> current = materials;
        if (CollectionUtils.isEmpty(current) || needsRefresh) {
            needsRefresh = false;
            materials =
                    ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getMaterialsByType(
                            25
                    );
        }

        for (int index = 0; index < materials.size(); ++index) {
            String materialId = String.valueOf(materials.get(index).getId());
            if (id.equals(materialId)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {
        // A null fontIds list yields zero rows.
        return fontIds != null ? fontIds.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
        // The cast holds because onCreateViewHolder creates only FontViewHolder instances.
        FontViewHolder holder = (FontViewHolder) viewholder;
        holder.itemView.setTag(holder);
        // The position is tagged as an Integer on the background view.
        holder.imageBack.setTag(Integer.valueOf(i));
        // Progress text and download icon get per-font tags, e.g. id "12" gives "tv_process12" and
        // "iv_text_download12", so each row's views can be told apart by font.
        StringBuilder builder = new StringBuilder("tv_process");
        builder.append(fontIds.get(i));
        holder.progressView.setTag(builder.toString());
        builder = new StringBuilder("iv_text_download");
        builder.append(fontIds.get(i));
        holder.downloadIcon.setTag(builder.toString());
        String fontid = fontIds.get(i);
        // Both views start hidden, and only the not-yet-usable downloaded font
        // case shows them.
        holder.fontImage.setVisibility(View.GONE);
        holder.downloadIcon.setVisibility(View.GONE);
        // The "more_font" row shows only the add button, whose tap goes to ConfigItemClickListener
        // with this position and id.
        if (!TextUtils.isEmpty(fontid) && fontid.equals("more_font")) {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.addButton.setBackgroundResource(R.drawable.subtitle_btn_download);
            holder.addButton.setTag("btn_add_more_font");
            holder.vipIcon.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);
            holder.addButton.setOnClickListener(new ConfigItemClickListener(this, i, fontid));
        } else if (Utils.isInteger(fontid)) {
            holder.addButton.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.vipIcon.setVisibility(View.GONE);

            int index = Integer.valueOf(fontid);
            // Ids beyond the built-in font names refer to downloaded fonts
            if (index > fontNames.length - 1) {
                // A downloaded font is shown by name in its own typeface only when its material is
                // cached and the application already holds a typeface for it. Otherwise the
                // preview image and download icon appear.
                if (hasMaterialId(fontid) && VideoEditorApplication.getFontTypeface(
                        fontid
                ) != null) {
                    holder.nameView.setTypeface(VideoEditorApplication.getFontTypeface(
                            fontid
                    ));
                    TextView holderP = holder.nameView;
                    // Re-queries the DAO for the name. The first id match gives material_name;
                    // failing that, the cached list gives font_name; with neither, the label is
                    // empty.
                    List<Material> list = ((MaterialDao) VideoEditorApplication.getInstance()
                            .getDownloadManager().materialDao).getMaterialsByType(
                            25
                    );
                    String name = "";
                    boolean found = false;
                    for (int k = 0; k < list.size(); ++k) {
                        if (fontid.equals(String.valueOf(list.get(k).getId()))) {
                            name = list.get(k)
                                    .getMaterial_name();
                            found = true;
                            break;
                        }
                    }
                    if (!found && materialList != null) {
                        for (int k = 0; k < materialList.size(); ++k) {
                            if (fontid.equals(String.valueOf(materialList.get(k).getId()))) {
                                name = materialList.get(k)
                                        .getFont_name();
                                break;
                            }
                        }
                    }
                    holderP.setText(name);
                } else {
                    // Clearing the text keeps a recycled row from showing a previous font's name.
                    holder.nameView.setText("");
                    int id = 0;
                    // With no matching entry, id stays 0 when it is passed to setImageResource.
                    for (int k = 0; k < fontIdList.length; ++k) {
                        if (Integer.parseInt(fontid) == fontIdList[k]) {
                            id = VideoConfig.emptyInts[k];
                            break;
                        }
                    }
                    holder.fontImage.setImageResource(id);
                    holder.fontImage.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // Ids 0 to 9 take their label from fontNames, e.g. "2" gives fontNames[2], and use
                // the typeface the application returns for that id.
                String name = fontNames[Integer.valueOf(fontid)];
                holder.nameView.setTypeface(VideoEditorApplication.getFontTypeface(
                        fontid
                ));
                holder.nameView.setText(name);
            }
            holder.nameView.setOnClickListener(
                    new MaterialClickListener(
                            this,
                            fontid,
                            holder,
                            i
                    )
            );
        } else {
            // Strings that are not numeric ids are labelled with themselves, in the typeface the
            // application returns for them. Taps report the string through FontItemClickListener.
            holder.addButton.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.vipIcon.setVisibility(View.GONE);
            holder.nameView.setOnClickListener(new FontItemClickListener(this, i, fontid));
            holder.nameView.setTypeface(VideoEditorApplication.getFontTypeface(
                    fontid
            ));
            holder.nameView.setText(fontid);
        }

        // For example, with selectedPosition 3 and selectionActive false, row 3 turns orange.
        // Every other row is reset to the plain color, so a recycled row loses an old highlight.
        if (i == selectedPosition && !selectionActive) {
            holder.imageBack.setBackgroundResource(R.drawable.bg_orange);
        } else {
            holder.imageBack.setBackgroundColor(
                    context.getResources().getColor(R.color.music_download_bg)
            );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
        // Inflated without a parent, so the root's layout_* attributes from the XML are not
        // applied.
        View view = View.inflate(viewgroup.getContext(), R.layout.adapter_my_font, null);
        FontViewHolder holder = new FontViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    /**
     * Holds one row's views, looked up once when the row is inflated.
     */
    public class FontViewHolder extends RecyclerView.ViewHolder {
        public Button addButton;
        public ImageView downloadIcon;
        public ImageView fontImage;
        public TextView nameView;
        public TextView progressView;
        public ImageView imageBack;
        public ImageView vipIcon;

        public FontViewHolder(View view) {
            super(view);
            imageBack = (ImageView) view.findViewById(R.id.itemImageBack);
            nameView = (TextView) view.findViewById(R.id.itemType);
            ImageView userRedView = (ImageView) view.findViewById(R.id.item_user_red);
            addButton = (Button) view.findViewById(R.id.btn_add_more_font);
            fontImage = (ImageView) view.findViewById(R.id.iv_font);
            progressView = (TextView) view.findViewById(R.id.tv_progress);
            downloadIcon = (ImageView) view.findViewById(R.id.iv_text_download);
            vipIcon = (ImageView) view.findViewById(R.id.iv_vip);
        }
    }
}

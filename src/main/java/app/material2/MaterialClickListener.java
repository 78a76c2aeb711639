/*
 * Handles a tap on a font row. Ids inside the built-in font range, or already known to the owner,
 * go straight to the owner's fontSelectListener. Any other id is looked up in the owner's material
 * list, which is reloaded from the saved JSON font list if it is empty. The matching material is
 * turned into a SiteInfoBean for a download-state check, the row's progress view is shown, and the
 * other fonts' tasks are scanned.
 */
package app.material2;

import android.view.View;

import com.google.gson.Gson;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.FontListResponse;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;

import java.util.List;

import app.audio.FileManager;
import app.export2.MaterialKeyBuilder;
import app.export2.UserPrefs;
import app.util.DownloadUtils;

public class MaterialClickListener implements View.OnClickListener {
    /**
     * The row holder whose progressView is made visible when a download path is taken.
     */
    public final FontAdapter.FontViewHolder listener;

    public final int position;
    public final String materialId;
    public final FontAdapter owner;

    public MaterialClickListener(FontAdapter owner,String materialId, FontAdapter.FontViewHolder holder,int position) {
        this.owner = owner;
        this.materialId = materialId;
        listener = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // materialId must be numeric, or Integer.valueOf throws. For example, with five fontNames,
        // ids 0 to 4 are built-in and go to the select branch, while id 7 not yet held by the
        // owner goes to the lookup.
        if ((Integer.valueOf(materialId) > owner.fontNames.length - 1) && (!owner.hasMaterialId(materialId))) {
            Material material = null;
            List<Material> materials = owner.materialList;
            // A null materialList leaves material null, so the click returns without doing
            // anything.
            if (materials != null) {
                // Reload the cached font list when it is still empty
                if (materials.size() == 0) {
                    // The response can be null, for instance if the saved string is empty. In that
                    // case the list stays empty and the search below finds nothing.
                    FontListResponse response = new Gson().fromJson(UserPrefs.getFontList(owner.context), FontListResponse.class);
                    if (response != null) {
                        owner.materialList = response.getMateriallist();
                    }
                }
                for (int i = 0; i < owner.materialList.size(); i++) {
                    // Ids are compared as strings, so materialId "12" matches a material whose
                    // getId() gives 12.
                    if (materialId.equals(String.valueOf(owner.materialList.get(i).getId()))) {
                        material = owner.materialList.get(i);
                        break;
                    }
                }
            }

            if (material == null) {
                return;
            }
            // The bean carries the zip URL, the fonts directory and a key from MaterialKeyBuilder.
            // checkDownloadState returns a String array, of which only index 1 is read below.
            String[] downloadParam = DownloadUtils.checkDownloadState(new SiteInfoBean(0, "", material.getDown_zip_url(),
                    FileManager.getFontsDir(), MaterialKeyBuilder.buildKey(material, new StringBuilder(), ""), 0, material.getFont_name(), material.getMaterial_icon(),
                    String.valueOf(material.getId()), material.getMusic_id(), material.getMaterial_type(),

                    0, material.getVer_code(), material.getPrice(),
                    material.getMaterial_paper(), "", material.getMaterial_detail(), material.getPub_time(), material.getIs_new(),
                    material.getMaterial_pic(), material.getMaterial_sort(), material.getMusic_timeStamp(), "[]", material.getFile_size(), 0, "", "", 1,
                    null, null, null, ""), owner.context);

            if (downloadParam[1] != null) {
                downloadParam[1].equals("0");
            }

            listener.progressView.setVisibility(View.VISIBLE);
            boolean isDownLoading = false;
            // The loop walks the other font ids, looking each up by its id string in the
            // application's taskList. It stops at the first task that exists and whose state is
            // not 3.
            for (int downLoadId = 0; downLoadId < owner.fontIdList.length; downLoadId++) {
                if (Integer.parseInt(materialId) != owner.fontIdList[downLoadId]) {
                    SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance().taskList.get(owner.fontIdList[downLoadId]+"");
                    if (siteInfoBean != null && siteInfoBean.state != 3) {
                        isDownLoading = true;
                        break;
                    }
                }
            }
        } else {
            // Built-in or already-held fonts skip any download work; the listener receives the row
            // position and the id string.
            if (owner.fontSelectListener != null) {
                owner.fontSelectListener.onFontSelected(position, materialId);
            }
        }
    }
}

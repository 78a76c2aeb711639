/*
 * Handles a "select all" tap on the face material screen. It replaces the current selection with
 * every loaded material, marks each one selected, updates the delete button count and refreshes
 * the adapter.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.FaceMaterialActivity;
import com.obsavel.videoeditor.gsonentity.Material;

public class FaceMaterialClickListener implements View.OnClickListener
{
    public final FaceMaterialActivity activity;

    public FaceMaterialClickListener(FaceMaterialActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        // If the adapter or the material list is missing, nothing changes, so the selection and
        // the label stay consistent.
        if (activity.adapter == null)
            return;
        if (activity.materials == null)
            return;
        // The selection is cleared before the copy, so a material that was already chosen is not
        // counted twice.
        activity.selectedMaterials.clear();
        activity.selectedMaterials.addAll(activity.materials);
        for (Material m : activity.materials)
        {
            m.isSelect = true;
        }
        // With 5 materials, the label shows the delete string followed by "(5)".
        activity.deleteButton.setText(
                activity.getString(R.string.delete) + "("
                        + activity.selectedMaterials.size() + ")");
        activity.adapter.notifyDataSetChanged();
    }

}

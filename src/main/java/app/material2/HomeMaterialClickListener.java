/*
 * Handles a click on a home material item. It reads the HomePosterAndMaterial tagged on the item's
 * cover, logs its name, and dispatches on its type to the fragment reached through the adapter's
 * listener. Types 1, 2 and 3 go to the fragment's activity, dialog and URL openers, type 20
 * launches OperationManagerActivity, and other types do nothing.
 */
package app.material2;

import android.content.Intent;
import android.view.View;

import app.material.ForwardingListener;
import app.util.CommonUtils;
import com.obsavel.videoeditor.activity.OperationManagerActivity;
import com.obsavel.videoeditor.gsonentity.HomePosterAndMaterial;
import com.obsavel.videoeditor.gsonentity.OperationDialogResult;

public class HomeMaterialClickListener implements View.OnClickListener {

    public final HomeMaterialAdapter.HomeMaterialViewHolder holder;

    public final HomeMaterialAdapter adapter;

    public HomeMaterialClickListener(HomeMaterialAdapter homeMaterialAdapter, HomeMaterialAdapter.HomeMaterialViewHolder homeMaterialViewHolder) {
        this.adapter = homeMaterialAdapter;
        this.holder = homeMaterialViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.holder.getLayoutPosition();
        HomeMaterialAdapter.HomeMaterialClickListener onMaterialClickListener = this.adapter.listener;
        View itemView = this.holder.itemView;
        // The adapter's listener must be a ForwardingListener, because its fragment supplies every
        // action below.
        ForwardingListener forwardingListener = (ForwardingListener) onMaterialClickListener;

        // tag 直接根据当前view获取
        HomePosterAndMaterial tag = (HomePosterAndMaterial) ((HomeMaterialAdapter.HomeMaterialViewHolder) itemView.getTag()).cover.getTag();


        if (tag != null) {
            CommonUtils.logPair(
                    "HOMEPAGE_SELECTED_MATERIAL_CLICK",  tag.getName());
        }
        switch (tag.getType()) {
            case 1:
                forwardingListener.fragment.openAdvActivity(tag);
                return;
            case 2:
                forwardingListener.fragment.showAdvDialog(tag);
                return;
            case 3:
                forwardingListener.fragment.openAdvUrl(tag);
                return;
            case 20:
                // Passes the operation id, name and url. The cache code is added only when the
                // main activity already holds an operation dialog result.
                Intent intent = new Intent(forwardingListener.fragment.getActivity(), OperationManagerActivity.class);
                intent.putExtra("operation_id", tag.getMaterial_operation_id());
                intent.putExtra("operation_name", tag.getMaterial_operation_name());
                intent.putExtra("operation_url", tag.getMaterial_operation_url());
                OperationDialogResult operationDialogResult = forwardingListener.fragment.mainActivity.operationDialogResult;
                if (operationDialogResult != null) {
                    intent.putExtra("operation_cache_code", operationDialogResult.getMaterialOperationCacheCode());
                }
                forwardingListener.fragment.mainActivity.startActivity(intent);
                return;
            default:
                return;
        }
    }
}

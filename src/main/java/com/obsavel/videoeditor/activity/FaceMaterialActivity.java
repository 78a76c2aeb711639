/*
 * Lists materials of type 15 from the download manager's MaterialDao so the user can select and
 * delete them. onCreate loads the list, refreshes each item's state from storage and shows it in a
 * grid. Tapping an item toggles its isSelect flag and its place in selectedMaterials, and the
 * delete button label shows the selection size. The select-all and delete buttons use listeners
 * built with this activity. On message 1 or 0, deleteHandler refreshes the grid, posts event 33,
 * removes the selected items from the list and empties the selection.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;

import java.util.ArrayList;
import java.util.List;

import app.capture.ui.Logger;
import app.data.MaterialDao;
import app.download.StorageUtils;
import event.EventBus;
import app.listeners.FaceMaterialClickListener;
import app.listeners.FaceMaterialDeleteClickListener;
import app.material2.FaceMaterialAdapter;

/**
 * 人脸素材页面
 */
public class FaceMaterialActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final int defaultTag = 0;
    public FaceMaterialAdapter adapter;
    public List<Material> materials;
    public Context context;
    public List<Material> selectedMaterials;
    public int selectedCount = 0;
    public TextView deleteButton;
    public Toolbar toolbar;
    //删除结果的回调：1 成功，0 失败
    public Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Logger.logError("test", "================删除成功=");
                    adapter.notifyDataSetChanged();
                    EventBus.getInstance().post(33, null);
                    // removeAll drops every entry equal to a selected one. The label is then
                    // rebuilt from the now empty selection, so it reads the delete string followed
                    // by (0).
                    materials.removeAll(selectedMaterials);
                    selectedMaterials.clear();

                    deleteButton.setText(getString(R.string.delete) + "(" + selectedMaterials.size() + ")");
                    break;
                case 0:
                    Logger.logError("test", "================删除失败=");
                    adapter.notifyDataSetChanged();
                    EventBus.getInstance().post(33, null);
                    materials.removeAll(selectedMaterials);
                    selectedMaterials.clear();
                    deleteButton.setText(getString(R.string.delete) + "(" + selectedMaterials.size() + ")");
                    break;
                default:
                    break;
            }
        }
    };
    public GridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_material);
        context = this;
        //初始化ActionBar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.face_material_title));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        gridView = (GridView) findViewById(R.id.gridview);
        TextView tvSelectAll = (TextView) findViewById(R.id.tv_select_all);
        tvSelectAll.setOnClickListener(new FaceMaterialClickListener(this));
        deleteButton = (TextView) findViewById(R.id.tv_delete);
        deleteButton.setOnClickListener(new FaceMaterialDeleteClickListener(this));

        selectedMaterials = new ArrayList<>();
        // Type 15 picks the entries this screen manages; the cast requires the download manager's
        // materialDao to be a MaterialDao.
        materials = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao)
                .getMaterialsByType(15);
        // Item states are refreshed from storage before the adapter first sees the list.
        StorageUtils.refreshMaterialStates(materials);

        adapter = new FaceMaterialAdapter(context, materials);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
        // The label starts from the empty selection, for example the delete string followed by
        // (0).
        deleteButton.setText(getString(R.string.delete) + "(" + selectedMaterials.size() + ")");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes materials directly, which relies on the grid showing this list in
        // the same order.
        Material material = materials.get(position);

        if (material != null) {
            // The flag and the list membership change together here, so a second tap on the same
            // item undoes the first.
            if (material.isSelect) {
                material.isSelect = false;
                selectedMaterials.remove(material);

            } else {
                material.isSelect = true;
                selectedMaterials.add(material);
            }
            adapter.notifyDataSetChanged();
            // The label is rebuilt after each toggle; three selected items give the delete string
            // followed by (3).
            deleteButton.setText(getString(R.string.delete) + "(" + selectedMaterials.size() + ")");
        }
    }
}

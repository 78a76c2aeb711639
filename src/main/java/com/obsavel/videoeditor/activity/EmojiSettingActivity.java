/*
 * Shows Material items in a grid and opens MaterialStickerDetailActivity for a tapped one.
 * onCreate builds a MaterialAdapter over the still empty materials list and shows a progress
 * wheel. It then starts a new thread that runs MaterialLoadRunnable with an EmojiSettingCallback,
 * and both are handed this activity. Incoming events are only logged.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import app.capture.ui.Logger;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.gsonentity.Material;

import java.util.ArrayList;
import java.util.List;

import app.capture.ui.WheelProgressDialog;
import event.Event;
import event.EventListener;
import app.listeners.EmojiSettingCallback;
import app.listeners.MaterialLoadRunnable;
import app.material2.MaterialAdapter;

public class EmojiSettingActivity extends BaseActivity implements EventListener, AdapterView.OnItemClickListener {
    public WheelProgressDialog loadingDialog = null;
    public MaterialAdapter materialAdapter;
    public RelativeLayout emptyLayout;
    public GridView gridView;
    public Context context;
    public Toolbar toolbar;
    /**
     * Empty when handed to the adapter; onItemClick reads the adapter's own materials field, not
     * this list.
     */
    public List<Material> materials = new ArrayList<Material>();
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emoji_setting_activity);
        context = EmojiSettingActivity.this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.manage));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_back_black);
        emptyLayout = (RelativeLayout) this.findViewById(R.id.rl_nodata_material_setting);
        gridView = (GridView) this.findViewById(R.id.listview_material_setting);

        materialAdapter = new MaterialAdapter(context, materials, 5);
        gridView.setAdapter(materialAdapter);
        gridView.setOnItemClickListener(this);

        loadingDialog = WheelProgressDialog.show(context);
        // The wheel can be dismissed with back but not by touching outside it.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);

        EmojiSettingCallback responseHandler = new EmojiSettingCallback(EmojiSettingActivity.this);
        // The callback is created on the main thread before the loader thread starts.
        new Thread(new MaterialLoadRunnable(EmojiSettingActivity.this, responseHandler)).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (materialAdapter != null) {
            // The null check covers a destroy that happens before onCreate reached the adapter.
            materialAdapter.clearCache();
        }
    }

    @Override
    public void onEvent(Event event) {
        Logger.logError("EmojiSettingActivity", "handleMsg:" + event.code);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index is checked against the adapter's current count, so a stale position never
        // reads past the end of its list.
        if (position >= 0 && materialAdapter.getCount() > position) {
            Material m = materialAdapter.materials.get(position);
            Intent intent = new Intent(context, MaterialStickerDetailActivity.class);
            intent.putExtra("material", m);
            // Started through the stored Context, which is this activity, so the detail screen
            // joins the current task.
            context.startActivity(intent);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back, which only finishes.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
}

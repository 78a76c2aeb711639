/*
 * Lists ThemeManager's themes in a two-column grid and redraws it whenever a ThemeChangedEvent
 * arrives, such as the one ThemeDetailActivity posts after applying a theme. EventBus registration
 * in onCreate is paired with unregistration in onDestroy, so the grid is only notified while the
 * activity exists.
 */
package com.milelia.theme.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ThemeChangedEvent;
import app.premium.MultiCallback;
import app.theme.ThemeManager;
import ui.handlers.ClickHandler;

import com.milelia.screenrecorder.capture.R;

import com.milelia.theme.ThemeListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThemeListActivity extends AppCompatActivity {
    public static final int DEFAULT_POS = 0;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public ThemeListAdapter adapter;
    public boolean fromToolsWindow = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_list);
        EventBus.getDefault().register(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_theme_list);
        adapter = new ThemeListAdapter(this, ThemeManager.getInstance().themes);
        adapter.callback= new MultiCallback(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.toolbox_theme);
        toolbar.setNavigationOnClickListener(new ClickHandler(this));
        // Read from the isFromToolsWindowView extra after the views are set up.
        fromToolsWindow = getIntent().getBooleanExtra("isFromToolsWindowView", false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is dropped before unregistering. Because onDestroy and MAIN-mode deliveries
        // both run on the main thread, onEvent cannot run between the two steps.
        adapter=null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeChangedEvent event) {
        // Rebinds every cell, since the event is posted with no arguments and gives no positions
        // to update.
        adapter.notifyDataSetChanged();
    }
}

/*
 * Lets the user reorder a list of editor entries passed in through the intent, then returns the
 * new order. The last incoming entry and the last stored index are held out while editing and
 * appended again on save, so that entry always ends the result. Dragging is handled by an
 * ItemTouchHelper and an item touch listener, both built from this activity. Saving writes the
 * index list to UserPrefs, sets "sort_list_click" in "user_info" and returns the items as
 * "SortResult". Backing out with changes opens a save prompt, and the sort tag can reload the
 * incoming order.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.entity.SimpleInf;

import java.util.ArrayList;
import java.util.List;

import app.material2.EditorConfigAdapter;
import app.util3.DialogUtils;
import androidx.recyclerview.widget.DividerItemDecoration;
import app.listeners.ConfigSortFinishListener;
import app.listeners.SortItemClickListener;
import app.listeners.SortItemKeyListener;
import app.listeners.SortItemTouchCallback;
import app.listeners.SortItemViewHolder;
import app.export2.UserPrefs;
import app.util.CommonUtils;

/**
 * 排序页面
 */
public class ConfigSortItemActivity extends BaseActivity implements View.OnClickListener {
    public static final int SORT_START_INDEX = 0;
    public Toolbar mToolBar;
    public Context context;
    public TextView sortTagView;
    public List<Integer> sortIndexes;
    public RecyclerView recyclerView;
    public EditorConfigAdapter sortAdapter;
    public ArrayList<SimpleInf> sortItems = new ArrayList<>();
    /**
     * Read on back and on save. When true, back opens the save dialog instead of finishing, and
     * save logs the changed message.
     */
    public Boolean changed = false;
    public androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper;

    /**
     * The incoming list's last entry, kept out of the reorderable list.
     */
    public SimpleInf fixedItem;

    /**
     * Needs a non-empty "ConfigSortList" extra and a non-empty stored index list, since both lose
     * their last element; an empty one throws. For example, incoming [A, B, C, D] gives fixedItem
     * D and sortItems [A, B, C], and four stored indexes are cut to three. Items are appended, so
     * a reload must clear sortItems first.
     */
    public final void loadSortItems() {
        ArrayList<SimpleInf> listSimple = getIntent().getParcelableArrayListExtra("ConfigSortList");
        fixedItem = listSimple.get(listSimple.size() - 1);
        sortItems.addAll(listSimple);
        sortItems.remove(fixedItem);
        sortIndexes = UserPrefs.getAdvanceEditSortList(context);
        sortIndexes.remove(sortIndexes.size() - 1);
    }

    public final void saveSortResult(){
        Intent intent = new Intent();
        // Puts the held-out entry and the index 13 back at the ends, undoing the removals in
        // loadSortItems, before the lists are saved and returned.
        sortItems.add(fixedItem);
        sortIndexes.add(13);
        UserPrefs.setAdvanceEditSortList(context, sortIndexes);
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor etd = sp.edit();
        etd.putBoolean("sort_list_click", true);
        etd.apply();
        intent.putParcelableArrayListExtra("SortResult", sortItems);
        // -1 is RESULT_OK.
        setResult(-1, intent);
        if (changed){
            CommonUtils.logPair("SORTING_CHANGE_CONFIRM","顺序改变了");
        }else {
            CommonUtils.logPair("SORTING_CHANGE_CONFIRM","顺序没有改变");
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        Boolean isChange = changed;
        // The dialog's click, dismiss and key listeners are given this activity. With no change,
        // the screen closes with the default cancelled result.
        if (isChange){
            DialogUtils.createEditorTipsDialog(
                    ConfigSortItemActivity.this,
                    "",
                    getString(R.string.save_operation),
                    false,
                    false,
                    new SortItemClickListener(ConfigSortItemActivity.this),
                    new ConfigSortFinishListener(ConfigSortItemActivity.this),
                    new SortItemKeyListener(ConfigSortItemActivity.this), true);
        }else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_tag:
                // The first tap only switches the label to the restore text. The next tap switches
                // it back and reloads the incoming order, dropping any reordering, and also
                // re-reads the indexes from UserPrefs.
                if (getString(R.string.sort_activity_tag_normal).equals(sortTagView.getText())) {
                    sortTagView.setText(getString(R.string.sort_activity_tag_restore));
                } else {
                    sortTagView.setText(getString(R.string.sort_activity_tag_normal));
                    sortItems.clear();
                    loadSortItems();
                    sortAdapter.items = sortItems;
                    sortAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_sort);
        // Must be set before loadSortItems, which passes it to UserPrefs.
        context = ConfigSortItemActivity.this;
        loadSortItems();

        // ToolBar设置
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mToolBar.setTitle(getString(R.string.sort_method));
        setSupportActionBar(mToolBar);
        //返回箭头点击事件
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationIcon(R.drawable.ic_cross_white);

        sortTagView = (TextView) findViewById(R.id.sort_tag);
        sortTagView.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        sortAdapter = new EditorConfigAdapter(sortItems, context);
        recyclerView.setAdapter(sortAdapter);
        recyclerView.addOnItemTouchListener(new SortItemViewHolder(ConfigSortItemActivity.this, recyclerView));

        itemTouchHelper = new androidx.recyclerview.widget.ItemTouchHelper(new SortItemTouchCallback(ConfigSortItemActivity.this));
        // attach the touch helper to the list, detaching it from any previous one first
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_config_editor_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id){
            case  android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_next_tick:
                // Saving finishes the activity; the call then still falls through to the
                // superclass handler.
                saveSortResult();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}

/*
 * Shows a two-row language list and marks the row saved by LanguageUtil as selected. onCreate
 * builds each row as a map with a "text" label and a "check" value that starts empty. It gives the
 * list to LanguageAdapter, attaches SettingLanguageItemClickListener, and then sets "check" to
 * "true" on the row at LanguageUtil.getLanguageIndex. The adapter draws a radio icon from that
 * flag, so the stored index must be 0 or 1.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;

import app.capture.ui.LanguageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingLanguageActivity extends BaseActivity {

    public Toolbar toolbar;
    public Context context;

    public ListView listView;
    public List<ArrayMap<String, String>> languageItems = new ArrayList<ArrayMap<String, String>>();
    public LanguageAdapter adapter;


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_language_activity);

        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.setting));
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        listView = (ListView) this.findViewById(R.id.st_editor_listview);

        ArrayMap<String, String> map;
        String[] strs = new String[2];
        strs[0] = getResources().getString(R.string.setting_language_auto);
        strs[1] = getResources().getString(R.string.setting_language_english);
        // Row 0 is the automatic option and row 1 is English. The index from LanguageUtil is used
        // directly as a position in this order.
        for (int i = 0; i < 2; i++) {
            map = new ArrayMap<String, String>();
            map.put("text", String.valueOf(strs[i]));
            // The empty string keeps "check" non-null, because getView calls equals on it for
            // every row.
            map.put("check", "");
            languageItems.add(map);
        }

        adapter = new LanguageAdapter(context);
        // The list is shared by reference, so the later put of "true" is seen by the adapter once
        // notifyDataSetChanged runs.
        adapter.items = languageItems;
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SettingLanguageItemClickListener(this));

        // mark the currently selected language
        int statusID = LanguageUtil.getLanguageIndex(context);
        ArrayMap<String, String> temp = (ArrayMap<String, String>) adapter.getRow(statusID);
        temp.put("check", "true");
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public class LanguageAdapter extends BaseAdapter {
        public final Context context;
        /**
         * Must be assigned before the adapter is used, because getCount, getItem and getView all
         * read it directly.
         */
        public List<ArrayMap<String, String>> items;

        public LanguageAdapter(Context context) {
            this.context = context;
        }

        public Map<String, String> getRow(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. Only the exact
            // string "true" selects the enabled radio image.
            View row = LayoutInflater.from(context).inflate(R.layout.setting_editor_item, null);
            TextView txt_text = (TextView) row.findViewById(R.id.tx_st_item);
            ImageView img_cut = (ImageView) row.findViewById(R.id.img_st_item);
            Map<String, String> picture = items.get(position);
            txt_text.setText(picture.get("text"));
            if (picture.get("check").equals("true")) {
                img_cut.setImageResource(R.drawable.radio_enable);
            } else {
                img_cut.setImageResource(R.drawable.radio_disable);
            }
            return row;
        }
    }
}

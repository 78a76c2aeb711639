/*
 * Shows the output-path choices from the set_path_list string array as a radio-style list and
 * marks the saved choice. onCreate builds one ArrayMap row per entry with "text", "check" and
 * "ispress" string values and hands that same list to PathAdapter. It then sets flags in the row
 * maps and calls notifyDataSetChanged, so getView redraws the radio icons. When
 * VideoEditorApplication.pathSelectionEnabled is false, only the first entry is built and it is
 * the one checked. Row clicks go to SettingPathItemClickListener, which is given this activity.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.graphics.Color;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingPathActivity extends BaseActivity {
    public Context context;

    public ListView pathListView;
    /**
     * Row models shared with the adapter. A "check" value of "true" draws the selected radio, and
     * an "ispress" value of "false" grays the row out; an empty string means neither.
     */
    public List<ArrayMap<String,String>> pathItems = new ArrayList<ArrayMap<String,String>>();
    public PathAdapter pathAdapter;
    public int pageIndex;
    public Toolbar toolbar;
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_path_activity);
        context = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.setting));

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        pathListView = (ListView) findViewById(R.id.st_path_listview);

        // With selection enabled every array entry gets a row; otherwise temp is forced to 1, so a
        // three-entry array still yields just one row.
        String[] pathSavaAddress = context.getResources().getStringArray(R.array.set_path_list);
        int temp = pathSavaAddress.length;
        if(!VideoEditorApplication.pathSelectionEnabled) {
            temp = 1;
        }
        pathItems.clear();
        for (int i = 0; i < temp; i++) {
            ArrayMap<String,String> pathItem = new ArrayMap<String,String>();
            pathItem.put("text", String.valueOf(pathSavaAddress[i]));
            // Empty strings rather than absent keys are needed, because getView calls equals on
            // both values and a missing key would return null there.
            pathItem.put("check", "");
            pathItem.put("ispress", "");
            pathItems.add(pathItem);
        }
        pathAdapter = new PathAdapter(context);
        // The adapter gets a reference to the same list, not a copy, so later edits to the row
        // maps show up after notifyDataSetChanged.
        pathAdapter.items = pathItems;
        pathAdapter.notifyDataSetChanged();
        pathListView.setAdapter(pathAdapter);
        pathListView.setOnItemClickListener(new SettingPathItemClickListener(this));

        // The saved index defaults to 0 and is used directly as a row position, so it must be
        // below getCount().
        int pathType = VideoEditorApplication.getAppPreferences().getInt("output_path_type", 0);
        ArrayMap<String,String> pathItem2 = (ArrayMap<String, String>) pathAdapter.getItemMap(pathType);
        pathItem2.put("check", "true");

        // With selection disabled only one row exists, so getCount() is 1 and the inner block is
        // skipped; row 0 is then checked no matter which type was saved.
        if (!VideoEditorApplication.pathSelectionEnabled) {
            if (pathAdapter.getCount() > 1) {
                ArrayMap<String,String> pathItemDefault = (ArrayMap<String, String>) pathAdapter.getItemMap(1);
                pathItemDefault.put("ispress", "false");
                pathItemDefault.put("check", "");
            }
            ArrayMap<String,String> pathItemDefault2 = (ArrayMap<String, String>) pathAdapter.getItemMap(0);
            pathItemDefault2.put("check", "true");
        }

        // Needed because the check flags changed after setAdapter; without it the list could keep
        // showing the unchecked icons.
        pathAdapter.notifyDataSetChanged();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled like the back key, which just finishes the screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class PathAdapter extends BaseAdapter {
        public final Context context;
        public List<ArrayMap<String,String>> items;

        public PathAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        public Map<String,String> getItemMap(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused, so each view
            // reflects the current map values.
            View view = LayoutInflater.from(context).inflate(R.layout.setting_editor_item, null);
            final TextView textView = (TextView) view.findViewById(R.id.tx_st_item);
            final ImageView imageView2 = (ImageView) view.findViewById(R.id.img_st_item);

            final Map<String, String> mData = items.get(position);
            textView.setText(mData.get("text"));
            imageView2.setVisibility(View.VISIBLE);
            // Only the exact string "true" selects the enabled radio; an empty or any other value
            // shows the disabled one.
            if (mData.get("check").equals("true")) {
                imageView2.setImageResource(R.drawable.radio_enable);
            } else {
                imageView2.setImageResource(R.drawable.radio_disable);
            }
            // disabled entries are grayed out and show no radio button
            if (mData.get("ispress").equals("false")) {
                textView.setTextColor(Color.GRAY);
                imageView2.setVisibility(View.GONE);
            }
            return view;
        }
    }

}

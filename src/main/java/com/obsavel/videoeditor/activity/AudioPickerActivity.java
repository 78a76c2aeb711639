/*
 * Shows a list of audio materials, loads that list on a background thread each time the screen
 * resumes, and passes an audio path back to the caller when the category screen it opens returns
 * one. MaterialLoadTask reports through a ResultCallback. Both outcomes are posted to the handler,
 * which closes the loading dialog opened in onCreate and then either fills the adapter or shows a
 * toast. Playback that the adapter started is stopped in onPause through stopCurrentPlayback.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.gsonentity.Material;

import java.util.ArrayList;
import java.util.List;

import app.material2.AudioPickerAdapter;
import app.material.update.ResultCallback;
import app.listeners.MaterialLoadTask;
import app.util.ActivityLauncher;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;

/**
 * 音频选择器界面
 */
public class AudioPickerActivity extends BaseActivity implements AudioPickerAdapter.AudioPickerHost, AdapterView.OnItemClickListener, View.OnClickListener {
    public Toolbar mtToolbar;

    public ListView listView;

    //音频素材
    public List<Material> materials = new ArrayList<>();
    //音频素材适配器
    public AudioPickerAdapter adapter;

    public Activity activity;
    public WheelProgressDialog loadingDialog = null;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }

        ;
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the category screen carries the picked path in "extra_data", which is
        // forwarded unchanged. Any other code leaves this screen open, with the result still 0 as
        // set in onCreate.
        if (resultCode == 1) {
            final String audioPath = data.getStringExtra("extra_data");
            Intent intent = new Intent();
            intent.putExtra("extra_data", audioPath);
            setResult(1, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a new result, so the caller receives the 0 set in onCreate.
        finish();
    }

    public View musicEntryView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_OpenOtherApp_music:
                // Opens the material category screen with request code 0; its reply comes back
                // through onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putInt("categoryIndex", 6);
                bundle.putString("categoryTitle", getString(R.string.material_category_audio));
                bundle.putInt("category_type", 1);
                ActivityLauncher.startActivity(this, MaterialCategoryActivity.class, bundle, 0);
                break;
        }
    }

    @Override
    public void onCreate(final Bundle saved) {
        super.onCreate(saved);
        activity = this;
        setContentView(R.layout.activity_audio_picker);
        // Defaults the result to 0 (RESULT_CANCELED), so leaving without a pick reports
        // cancellation.
        setResult(0);

        mtToolbar = (Toolbar) findViewById(R.id.toolbar);
        mtToolbar.setTitle(getResources().getText(R.string.material_category_audio));
        setSupportActionBar(mtToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mtToolbar.setNavigationIcon(R.drawable.ic_back_white);

        musicEntryView = findViewById(R.id.ll_OpenOtherApp_music);
        musicEntryView.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.audio_picker_listview);

        listView.setOnItemClickListener(this);
        // The adapter starts with no materials; the list arrives later from the load started in
        // onResume. Setting host lets the adapter call back into this activity through
        // AudioPickerHost.
        adapter = new AudioPickerAdapter(this, null);
        adapter.host = this;
        listView.setAdapter(adapter);


        // Shown only here, on creation, and dismissed by either load callback. Back can cancel it,
        // but a touch outside it cannot.
        loadingDialog = WheelProgressDialog.show(activity);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopCurrentPlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Called on the loader's thread, so every UI change is posted to handler. The isFinishing
        // and null-handler checks skip that work once the screen is closing or destroyed.
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (isFinishing()) {
                    return;
                }
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!(activity == null || activity.isFinishing())) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                    ;
                                }
                            }

                            // If the loader delivers null, the materials field becomes null and
                            // the adapter keeps its current contents. Otherwise the adapter is
                            // given this same list object and redrawn.
                            materials = (List<Material>) obj;
                            if (materials == null) {
                                return;
                            }

                            if (adapter != null) {
                                adapter.materials = materials;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(final String errorMessage) {
                if (isFinishing()) {
                    return;
                }
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!(activity == null || activity.isFinishing())) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                            // Dismisses the dialog first, then shows the loader's error text.
                            ToastHelper.showToastWithOptions(errorMessage, -1, 1);
                        }
                    });
                }


            }
        };

        // Starts a new load thread on every resume, so returning to this screen reloads the list,
        // even though the dialog is shown only on first creation.
        new Thread(new MaterialLoadTask(this, resultCallback)).start();
    }

}

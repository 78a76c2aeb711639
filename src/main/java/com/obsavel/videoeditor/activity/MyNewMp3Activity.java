/*
 * Lists the MP3 files in one edit folder with their lengths and keeps the list current while the
 * screen is shown. onCreate attaches the adapter, with this activity as its action listener, to
 * the list. Each onResume rescans the folder, swaps the adapter's items and shows either the list
 * or the empty view. loadMp3Files builds one ImageDetailInfo per file, and durationOf reads each
 * file's length from its metadata. onPause pauses the adapter's player so audio does not keep
 * playing behind another screen.
 */
package com.obsavel.videoeditor.activity;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.tool.ImageDetailInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import app.audio.FileManager;
import app.material2.Mp3ListAdapter;

/**
 * "My MP3": the MP3 files made by the video-to-MP3 tool (in the video edit folder), newest first,
 * each with its length; a row plays it, and its menu renames or deletes it (Mp3ListAdapter).
 */
public class MyNewMp3Activity extends BaseActivity implements Mp3ListAdapter.OnItemActionListener {
    public ListView listView;
    public View emptyView;
    private Mp3ListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_new_mp3);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        listView = (ListView) findViewById(R.id.lv_my_mp3);
        emptyView = findViewById(R.id.layout_my_mp3_empty);
        adapter = new Mp3ListAdapter(this, this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rescan runs on every resume, not only in onCreate, so files added, renamed or
        // removed while the screen was away show up when it returns.
        adapter.items = loadMp3Files();
        adapter.notifyDataSetChanged();
        boolean empty = adapter.items.isEmpty();
        // Exactly one of the two views is visible: an empty result shows the empty view and hides
        // the list.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player can be null when nothing has been played yet.
        if (adapter.player != null && adapter.player.isPlaying()) {
            adapter.player.pause();
        }
    }

    private List<ImageDetailInfo> loadMp3Files() {
        List<ImageDetailInfo> items = new ArrayList<>();
        File[] files = new File(FileManager.getVideoEditDir(3)).listFiles(
                (dir, name) -> name.toLowerCase().endsWith(".mp3"));
        // listFiles gives null when the folder is missing or cannot be read, and the empty list
        // then brings up the empty view.
        if (files == null) {
            return items;
        }
        // Newest first: of two files modified at 1000 ms and 2000 ms, the 2000 ms one is listed
        // first.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        for (File file : files) {
            ImageDetailInfo info = new ImageDetailInfo();
            info.path = file.getAbsolutePath();
            info.name = file.getName();
            // Milliseconds are cut down to whole seconds, so 5500 ms is stored as 5.
            info.time_modified = file.lastModified() / 1000L;
            info.time = durationOf(info.path);
            items.add(info);
        }
        return items;
    }

    /**
     * Returns the duration in milliseconds as the metadata reports it, and 0 when the key is
     * missing, the text does not parse or setDataSource throws.
     */
    private static long durationOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // release has its own try because an exception thrown in the finally block would
                // replace the value already being returned.
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }
}

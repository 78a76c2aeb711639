/*
 * Lists video files for the user to pick from. onCreate scans the primary output folder, plus the
 * secondary one when secondary storage is flagged, into videoList, sorts the list newest first and
 * hands it to MyStudioAdapter, or shows the empty view when nothing is found. Each entry is an
 * ArrayMap of strings that scanVideoFiles fills and SortByLastModified reads.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.material2.MyStudioAdapter;
import app.audio.FileManager;
import app.util3.FileUtils;

public class SelectVideoByShareActivity extends BaseActivity {

    public ListView listView;
    public Activity hostActivity;
    public Toolbar toolbar;
    /**
     * List of file entries keyed icon, name, path, size and lastmodified; the adapter is given
     * this same list.
     */
    public List<ArrayMap<String, String>> videoList = new ArrayList<>();
    public MyStudioAdapter adapter;
    public TextView emptyView;
    public static final int DEFAULT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = this;

        setContentView(R.layout.share_export_activity);
        //使用androidx.appcompat.widget.Toolbar替换Actionbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(hostActivity.getResources().getText(R.string.tv_My_video_selectvideo_text));
        setSupportActionBar(toolbar);
        // Turns on the up arrow, which onOptionsItemSelected handles as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //修改androidx.appcompat.widget.Toolbar返回按钮颜色
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        this.listView = findViewById(R.id.export_listview);
        this.emptyView = findViewById(R.id.tv_no_video_selectVideo);

        String sfDCIMPath = FileManager.getOutputVideoDir(1);
        //过滤出视频文件

        this.scanVideoFiles(this.videoList, new File(sfDCIMPath));
        // The secondary folder is scanned into its own list before being merged. A missing folder
        // is created and adds nothing this time, and any exception here is swallowed, leaving only
        // the primary results.
        if (VideoEditorApplication.hasSecondaryStorage) {
            try {
                String qqDCIM = FileManager.getOutputVideoDir(2);
                if (FileUtils.fileExists(qqDCIM)) {
                    List<ArrayMap<String, String>> QQVideoList = new ArrayList<>();
                    this.scanVideoFiles(QQVideoList, new File(qqDCIM));
                    if (QQVideoList.size() > 0) {
                        this.videoList.addAll(QQVideoList);
                    }
                } else {
                    FileUtils.makeDirs(qqDCIM);
                }
            } catch (Exception e) {

            }
        }
        // Sorting runs once after both scans, so entries from both folders interleave by date.
        if (this.videoList != null && this.videoList.size() > 0) {
            SortByLastModified sort = new SortByLastModified();
            Collections.sort(this.videoList, sort);
            // The adapter is created only once and keeps a reference to videoList.
            if (adapter == null) {
                adapter = new MyStudioAdapter(hostActivity, this.videoList, 1, Boolean.FALSE);
            }
            this.listView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Orders entries newest first by comparing the lastmodified strings in reverse. For timestamps
     * of equal length, such as 1700000000500 and 1700000000000, the larger one sorts first.
     */
    public class SortByLastModified implements Comparator {

        @Override
        public int compare(Object o, Object o1) {
            ArrayMap map1 = (ArrayMap) o;
            ArrayMap map2 = (ArrayMap) o1;

            String modified1 = (String) map1.get("lastmodified");
            String modified2 = (String) map2.get("lastmodified");
            // String.valueOf turns a missing value into the text "null" instead of throwing.
            int result = String.valueOf(modified2).compareTo(String.valueOf(modified1));
            if (result == 0) {
                modified1 = (String) map1.get("lastmodified");
                modified2 = (String) map2.get("lastmodified");
                result = modified1.compareTo(modified2);
            }
            return result;
        }
    }

    /**
     * @param result
     * @param parentFile 文件夹
     */
    public final void scanVideoFiles(final List<ArrayMap<String, String>> result, File parentFile) {

        //遍历视频文件夹，过滤出指定后缀名的视频文件
        parentFile.listFiles(new FileFilter() {
            // The filter is used for its side effect of adding matches to result; the array that
            // listFiles returns is discarded. Names with a dot go through the extension check, and
            // names without one recurse only when they are directories, so a folder with a dot in
            // its name is not scanned.
            @Override
            public boolean accept(File childFile) {
                if (childFile.getName().indexOf('.') != -1) {
                    String fileSuffix = FileUtils.getExtension(childFile.getName());
                    //.equalsIgnoreCase不区分大小写
                    if (fileSuffix.equalsIgnoreCase("mp4")
                            || fileSuffix.equalsIgnoreCase("3gp")
                            || fileSuffix.equalsIgnoreCase("m4v")) {

                        // Empty files are left out of result, although the filter still accepts
                        // them.
                        if (childFile.length() == 0) {
                            return true;
                        }

                        ArrayMap<String, String> item = new ArrayMap<>();
                        item.put("icon", childFile.getAbsolutePath());
                        item.put("name", childFile.getName());
                        item.put("path", childFile.getAbsolutePath());
                        long length = childFile.length();
                        // Sizes use 1024-based units with two decimals. For example, 1536 bytes
                        // gives 1.50K and 512 bytes gives 512.00B.
                        DecimalFormat format = new DecimalFormat("#.00");
                        String size;
                        if (length < 1024L) {
                            size = format.format((double) length) + "B";
                        } else if (length < 1048576L) {
                            size = format.format(length / 1024.0) + "K";
                        } else if (length < 1073741824L) {
                            size = format.format(length / 1048576.0) + "M";
                        } else {
                            size = format.format(length / 1073741824.0) + "G";
                        }
                        item.put("size", size);
                        // Stored as milliseconds in text form, which SortByLastModified compares.
                        item.put("lastmodified", String.valueOf(childFile.lastModified()));
                        result.add(item);
                        return true;
                    }
                } else if (childFile.isDirectory()) {
                    scanVideoFiles(result, childFile);
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}

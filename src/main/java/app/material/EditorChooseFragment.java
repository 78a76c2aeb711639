/*
 * Lists media albums for the editor picker and turns a row tap into an EventBus event. newInstance
 * packs the options into arguments, onAttach copies them into fields, and onCreateView binds the
 * ListView and calls loadList. loadList reuses a list cached on MainActivity when the cache flag
 * is set and the matching list is non-empty. Otherwise it shows the activity's loading dialog and
 * starts a ClipQueryTask whose ClipQueryCallback receives the load type. setUserVisibleHint
 * repeats the load when the page becomes visible after its view exists but dataLoaded was reset.
 */
package app.material;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.capture.ui.ImageAlbum;
import app.capture.ui.Logger;
import app.capture.ui.WheelProgressDialog;
import event.EventBus;
import app.export2.IntSuffixLogger;
import app.material2.EditListAdapter;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.tool.ImageDetailInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * VideoEditor Choose Fragment (class extends Fragment)
 */
public class EditorChooseFragment extends Fragment
    implements AdapterView.OnItemClickListener {


    /**
     * Cast from the attached context, so the host must be an EditorChooseActivityTab or onAttach
     * throws ClassCastException.
     */
    public EditorChooseActivityTab activity;

    public ViewGroup footerView;

    /**
     * Holds the same list object as one of MainActivity's cached lists when loaded from cache, so
     * clearing selections edits those cached items too.
     */
    public List<ImageAlbum> materials;

    public EditListAdapter adapter;

    /** The type load list*/
    public String loadType = "video";

    /**
     * Set by loadList and reset in onAttach and onDestroyView; setUserVisibleHint checks it to
     * avoid loading twice.
     */
    public boolean dataLoaded;
    public int filterType = 1;
    public String bottomShow = "false";
    public String editorType = "editor_all";

    public boolean viewCreated;
    public ListView listView;
    public boolean recordResult;
    public boolean videoFilter;

    /**
     * Bound to the Looper of the thread that constructs the fragment, normally the main thread, so
     * posted runnables can touch the adapter.
     */
    public Handler handler = new Handler();

    public EditorChooseFragment() {

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.cacheOnDisk(true);
        builder.resetViewBeforeLoading(false);
        builder.build();

        viewCreated = false;

    }

    /**
     * recordResult is boxed here; passing null throws NullPointerException when putBoolean unboxes
     * it.
     */
    public static EditorChooseFragment newInstance(
            String loadType, int filterType, String editorType,
            String bottomShow,Boolean recordResult,boolean videoFilter) {
        EditorChooseFragment f = new EditorChooseFragment();
        Bundle args = new Bundle();
        args.putString("load_type", loadType);
        args.putInt("filterType", filterType);
        args.putString("editor_type", editorType);
        args.putString("bottom_show", bottomShow);
        args.putBoolean("isRecordResult", recordResult);
        args.putBoolean("videoFilter", videoFilter);
        f.setArguments(args);
        return f;
    }

    /**
     * Requires listView and activity to be set, which onCreateView does before calling this
     * method.
     */
    public void loadList() {

        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), filterType, "initData", "EditorChooseFragment");

        // The footer holds the manual search entry; it is added to the list only when bottomShow
        // is not "false" and videoFilter is off.
        footerView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.choose_tail_layout, null);
        footerView.findViewById(R.id.ln_choose_manual_search).setOnClickListener(new ManualSearchClickListener(this));
        View ts = footerView.findViewById(R.id.ln_choose_space);

        if (!"false".equals(bottomShow) && !videoFilter) {

            // Spacer height scales 590 of a 1920 reference to screenHeightPixels. Multiplying first
            // keeps integer precision: screenHeightPixels = 1280 gives 755200 / 1920 = 393.
            int x = (VideoEditorApplication.screenHeightPixels * 590) / 1920;
            ts.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, x));
            listView.addFooterView(footerView);

        }
        // 初始化Adapter
        adapter = new EditListAdapter(activity);

        listView.setAdapter(adapter);

        // Each cached branch needs MainActivity.dataCache to be non-empty, loadType to match, and
        // the list to be non-null and non-empty. For example, loadType "video" with an empty
        // selectedList falls through to the background query.
        if (!MainActivity.dataCache.isEmpty() && loadType.equals("image/video") &&
            MainActivity.fileList != null && MainActivity.fileList.size() > 0) {
            // Records which cache was used by writing the load type back into dataCache.
            MainActivity.dataCache = "image/video";

            materials = MainActivity.fileList;
            clearSelectionsAndRefresh();
        } else if (!MainActivity.dataCache.isEmpty() && loadType.equals("video") &&
                   MainActivity.selectedList != null &&
                   MainActivity.selectedList.size() > 0) {
            MainActivity.dataCache = "video";
            materials = MainActivity.selectedList;
            clearSelectionsAndRefresh();

        } else if (!MainActivity.dataCache.isEmpty() && loadType.equals("image") &&
                   MainActivity.recentList != null &&
                   MainActivity.recentList.size() > 0) {
            MainActivity.dataCache = "image";
            materials = MainActivity.recentList;
            clearSelectionsAndRefresh();

        } else {
            String this_load = loadType;
            int this_type = filterType;
            // The footer is hidden while the query runs in the background.
            if (footerView != null) {
                footerView.setVisibility(View.GONE);
            }

            // The dialog is created once per activity and reused, and showing it is skipped when
            // the activity is finishing, so no window is shown for a closing activity.
            if (activity.loadingDialog == null) {
                activity.loadingDialog = WheelProgressDialog.show(activity);
            }
            if (!activity.isFinishing()) {
                Dialog loadingDialog = activity.loadingDialog;
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            }

            // The load type and filter are copied into locals before the thread starts;
            // ClipQueryTask runs off the UI thread.
            ClipQueryCallback cb = new ClipQueryCallback(this, this_load);
            new Thread(new ClipQueryTask(this, this_type, cb)).start();
        }

        // Set immediately, before any background query finishes, so a quick visibility change does
        // not start a second query.
        dataLoaded=true;
    }


    /**
     重新清除文件下选中的文件 和记载选中的数组
     **/
    public final void clearSelectionsAndRefresh(){
        // selectCount is reset off the main thread, then the adapter is updated on the main thread
        // through handler.
        Thread thread=new Thread(){
            @Override
            public void run() {
                // When recordResult is true, existing selections are kept and only the adapter
                // refresh happens.
                if(!recordResult){
                    for(int i=materials.size()-1;i>=0;i--){
                        ImageAlbum path=materials.get(i);
                        // Albums whose extra is -1 are skipped and keep their counts.
                        if(path.extra!=-1){
                            for(ImageDetailInfo data:path.images){
                                if(data.selectCount>0){
                                    data.selectCount=0;
                                }
                            }
                        }
                    }
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.items = materials;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        thread.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), filterType, "onAttach context", "EditorChooseFragment");
        activity = (EditorChooseActivityTab) (Activity) context;
        // Without arguments the field defaults stay in place: "video", 1, "editor_all", "false",
        // false and false.
        if (getArguments() != null) {
            loadType = getArguments().getString("load_type");
            filterType = getArguments().getInt("filterType");
            editorType = getArguments().getString("editor_type");
            bottomShow = getArguments().getString("bottom_show");
            recordResult=getArguments().getBoolean("isRecordResult");
            videoFilter = getArguments().getBoolean("videoFilter");
        }
        dataLoaded = false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), filterType, "onCreateView", "EditorChooseFragment");
        View view = inflater.inflate(R.layout.fragment_editor_choose,
                                     container, false);
        listView = (ListView) view.findViewById(R.id.editor_list);
        listView.setOnItemClickListener(this);
        viewCreated = true;
        // onAttach normally sets activity; this falls back to getActivity.
        if (activity == null) {
            activity = (EditorChooseActivityTab) getActivity();
        }
        loadList();
        return view;
    }


    @Override
    public void onDestroy() {

        super.onDestroy();

        if (adapter != null) {
            // Starts a ScreenTaskRunnable with this fragment on a background thread, and only when
            // loadList has built an adapter.
            new Thread(new com.obsavel.videoeditor.windowmanager.ScreenTaskRunnable(this)).start();
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Reset so that the next visible hint with a new view loads the list again.
        dataLoaded = false;


    }

    @Override
    public void onDetach() {
        super.onDetach();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), filterType, "onDetach", "EditorChooseFragment");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.editor_list:
                // When the footer is added it sits at index materials.size(), so the bound check
                // keeps footer taps from posting event 30.
                if (position < materials.size()) {
                    EventBus.getInstance().post(30, position);
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.logInfo("EditorChooseFragment", filterType + "===>setUserVisibleHint=" + isVisibleToUser);
        // Loads only if the view exists; before the view exists, onCreateView itself calls
        // loadList.
        if (isVisibleToUser && !dataLoaded) {
            if (viewCreated) {
                loadList();
            }
        }

        super.setUserVisibleHint(isVisibleToUser);

    }

}

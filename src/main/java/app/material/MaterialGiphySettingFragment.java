/*
 * Fragment that shows site entries in a two-column staggered grid and loads them on a background
 * thread once per created view. onCreateView builds the list, adapter, empty-state layout and a
 * loading dialog, and setUserVisibleHint then starts a SiteListLoader thread, guarded by the
 * loading flag. The loader's ResultCallback posts its work through handler, so dialog dismissal,
 * list refresh and empty-state toggling run on the handler's thread. onDestroyView clears loading,
 * so the next view loads again, and several other lifecycle callbacks only log their name with
 * index.
 */
package app.material;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.material2.GiphyAdapter;
import app.material.update.ResultCallback;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.WheelProgressDialog;
import app.export2.IntLogger;
import app.export2.IntSuffixLogger;
import app.log.LogFormatter;
import event.Event;
import event.EventListener;

/**
 * The lint suppression covers the extra constructor that takes a context and index; the framework
 * still uses the public no-argument one when it recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class MaterialGiphySettingFragment extends Fragment implements
        AdapterView.OnItemClickListener, EventListener {

    public Context context;
    public Activity activity;
    public RecyclerView recyclerView;
    public GiphyAdapter adapter;
    public WheelProgressDialog loadingDialog = null;
    /**
     * The adapter receives this same list at creation, and each successful load assigns it to
     * adapter.sites again and reverses it in place.
     */
    public List<SiteInfoBean> siteList = new ArrayList<SiteInfoBean>();
    public RelativeLayout emptyView;
    /**
     * Keeps a second load from starting. It is cleared in onDestroyView, so a new
     * view loads again.
     */
    public boolean loading;
    /**
     * Page index passed in through the constructor; it prefixes every log line and is handed to
     * GiphyAdapter, and it stays 0 when the no-argument constructor is used.
     */
    public int index;

    public MaterialGiphySettingFragment() {
        super();
    }

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment; handleMessage does nothing with messages, and the load callbacks only use
     * post.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), index, "===>onActivityCreated", "MaterialGiphySettingFragment");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        StringBuilder builder = new StringBuilder("MaterialGiphySettingFragment");
        // Only logs the request and result codes; no result is acted on.
        LogFormatter.append(builder, index, "===>onActivityResult: requestCode:", requestCode, "  resultCode:");
        IntLogger.logInt(builder, resultCode, "MaterialGiphySettingFragment");
    }

    @Override
    public void onAttach(Activity activity) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), index, "===>onAttach", "MaterialGiphySettingFragment");
        // Both fields are set from the attaching activity, which also covers instances made with
        // the no-argument constructor.
        this.activity = activity;
        this.context = activity;
        getActivity();
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), index, "===>onCreateView", "MaterialGiphySettingFragment");
        // The context is taken from the value already stored, then from the host activity, then
        // from the application instance, so inflation and the dialog have a context even when the
        // fragment was built without one.
        if (context == null) {
            context = getActivity();
        }
        if (context == null) {
            context = VideoEditorApplication.getInstance();
        }
        View view = inflater.inflate(R.layout.fragment_material_giphy_setting,
                container, false);
        recyclerView = (RecyclerView) view
                .findViewById(R.id.listview_material_setting);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        getActivity();
        // The adapter gets the same siteList object that the success callback later reverses and
        // reassigns, along with the index.
        adapter = new GiphyAdapter(getActivity(), siteList,index);
        recyclerView.setAdapter(adapter);
        emptyView = (RelativeLayout) view
                .findViewById(R.id.rl_nodata_material_setting);
        // The dialog appears as soon as the view is built and stays up until a load callback
        // dismisses it; back can cancel it, a touch outside cannot.
        loadingDialog = WheelProgressDialog.show(context);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), index, "===>onDestroy", "MaterialGiphySettingFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), index, "===>onDestroyView", "MaterialGiphySettingFragment");
        //用于再次进入时，是否加载，不为true则再次加载
        loading = false;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), index, "===>onDetach", "MaterialGiphySettingFragment");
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
        Logger.logInfo("MaterialGiphySettingFragment", index + "===>setUserVisibleHint=" + isVisibleToUser);
        // This runs on every visibility change, but only the first call after a new view starts a
        // load, and nothing loads while context is null.
        if (!loading && context != null) {
            loading = true;
            // With no activity known, the method returns without starting the thread or calling
            // super, and loading stays true until onDestroyView clears it.
            if (activity == null) {
                if (getActivity() != null) {
                    activity = getActivity();
                } else {
                    return;
                }
            }
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    //onSuccess 回调方法可能在子线程执行，建议切换到主线程进行UI操作
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //判断窗口是否有效，避免空指针
                            if (context != null && !((Activity) context).isFinishing()) {
                                // The dialog is only dismissed while the window is not finishing
                                // and the dialog is still showing.
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                            if (siteList != null && adapter != null) {
                                adapter.sites = siteList;
                                // The reversal works in place and repeats on every success, so a
                                // list of a, b, c becomes c, b, a after one load.
                                Collections.reverse(siteList);
                                adapter.notifyDataSetChanged();
                            }
                            // The empty layout is shown when there is no adapter or it has no
                            // items, and hidden otherwise.
                            if (adapter != null && adapter.getItemCount() != 0) {
                                emptyView.setVisibility(View.GONE);
                            } else if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                }

                @Override
                public void onFailed(String error) {
                    //onFailed 回调方法可能在子线程执行，建议切换到主线程进行UI操作
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //判断窗口是否有效，避免空指针
                            if (context != null && !((Activity) context).isFinishing()) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                            // Failure applies the same empty-state rule as success but leaves the
                            // list untouched, then shows the error text as a toast.
                            if (adapter != null && adapter.getItemCount() != 0) {
                                emptyView.setVisibility(View.GONE);
                            } else if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            ToastHelper.showToastWithOptions(error, -1, 1);
                        }
                    });
                }
            };
            // The loader gets this fragment and the callback, and the UI is only touched once the
            // callback posts back through handler.
            new Thread(new SiteListLoader(this, callback)).start();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The context must be an Activity, because it is cast and also stored as activity.
     */
    public MaterialGiphySettingFragment(Context context, int index) {
        Logger.logInfo("MaterialGiphySettingFragment", index + "===>initFragment");
        this.context = context;
        this.activity = (Activity) context;
        this.index = index;
    }

    @Override
    public void onEvent(Event event) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }
}

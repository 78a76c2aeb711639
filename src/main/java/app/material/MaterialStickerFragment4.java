/*
 * Fragment page that shows a font-setting list and a cancelable loading wheel, logging each
 * lifecycle step tagged with its page position. It is built either by the no-argument constructor
 * or with a context and position. The context is resolved from the attaching activity, then
 * getActivity(), then the application instance. hasLoaded is set the first time the page becomes
 * visible with a context and is cleared when the view or attachment is torn down, so a later view
 * can count as unloaded again. Tapping a list row does nothing.
 */
package app.material;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import app.capture.ui.Logger;
import app.capture.ui.WheelProgressDialog;
import app.export2.IntSuffixLogger;
import app.material2.FontSettingAdapter;

/**
 * Lint is silenced because of the extra constructor; when Android recreates a fragment it uses the
 * no-argument constructor, so position falls back to 0 and context stays null until onAttach.
 */
@SuppressLint({"ValidFragment"})
public class MaterialStickerFragment4 extends Fragment implements AdapterView.OnItemClickListener{

    public Context context;
    public Activity activity;
    // Used only to tag log lines.
    public int position;
    // Guards the first-visible work in setUserVisibleHint; reset in onAttach and onDestroyView.
    public boolean hasLoaded;

    public WheelProgressDialog loadingDialog;
    public ListView listView;

    // Framework-recreation constructor; leaves every field at its default until onAttach runs.
    public MaterialStickerFragment4() {
    }

    @Override
    public void onAttach(Activity activity) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), position, "===>onAttach", "MaterialStickerFragment");
        this.activity = activity;
        // Activity and context point to the same object after attach.
        this.context = activity;
        // Re-attaching marks the page as not loaded again.
        this.hasLoaded = false;
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), position, "===>onActivityCreated", "MaterialStickerFragment");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), position, "===>onCreateView", "MaterialStickerFragment");

        // Fallback chain keeps context non-null for WheelProgressDialog.show below, even if the
        // fragment is detached at this point.
        if(context == null) {
            context = getActivity();
        }

        if(context == null) {
            context = VideoEditorApplication.getInstance();
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_material_font_setting, container, false);


        listView = (ListView) rootView.findViewById(R.id.listview_material_setting);

        // The adapter receives getActivity() rather than the resolved context.
        FontSettingAdapter mAdapter = new FontSettingAdapter(getActivity());
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(this);

        RelativeLayout nodataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_nodata_material_setting);

        // The wheel appears as soon as the view is created; back can cancel it, but touches
        // outside it cannot.
        loadingDialog = WheelProgressDialog.show(context);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);

        return rootView;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.logInfo("MaterialStickerFragment",position + "===>setUserVisibleHint=" + isVisibleToUser);
        // Runs only on the first visible hint after load state was reset, and only once a context
        // exists.
        if (isVisibleToUser && !hasLoaded && context != null) {
            hasLoaded = true;
            if(activity == null) {
                activity = getActivity();
                // With no activity the method returns before super is called, so the base fragment
                // does not record this hint.
                if(activity == null) {
                    return;
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    // The cast requires an Activity context; any other Context type throws ClassCastException
    // here.
    public MaterialStickerFragment4 (Context context,  final int position){
        Logger.logInfo("MaterialStickerFragment",position + "===>initFragment");
        this.context = context;
        this.activity = (Activity) context;
        this.position = position;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), position, "===>onDestroyView", "MaterialStickerFragment");
        // Lets the next onCreateView and visible hint treat the page as fresh.
        hasLoaded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), position, "===>onDestroy", "MaterialStickerFragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        IntSuffixLogger.logIntWithSuffix(new StringBuilder(), position, "===>onDetach", "MaterialStickerFragment");
    }



    // Row taps are received but have no effect.
    @Override
    public void onItemClick(AdapterView<?> parent , View view, int position, long id) {
    }

}

/*
 * Click handler that logs an analytics event and opens the pro store page from the host fragment's
 * activity, passing banner referral parameters.
 */
package app.material;

import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;

import analytics3.DebugLog;

public class ProBuyClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public ProBuyClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity();
        DebugLog.log("EDITORCHOOSE_4KVIDEO_PRO_BUY");
        // The referral parameters are passed already percent-encoded.
        VideoEditorApplication.openProStorePage(fragment.getActivity(), "utm_source%3D4kbanner%26utm_medium%3Dbanner");
    }
}

/*
 * Shows one page of a three-page feature guide. The page index comes from the fragment arguments
 * and is read in onAttach. onCreateView uses it to pick an image, a title and a description from
 * parallel resource arrays. The start button can only become visible on the last page: it stays
 * hidden until a broadcast with action "FuncGuideFragment" arrives while that page's receiver is
 * registered, and onPause hides it again. Tapping the button finishes the hosting activity.
 */
package app.material;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.view.RobotoMediumTextView;
import com.obsavel.videoeditor.view.RobotoRegularTextView;

import app.capture.ui.Logger;
import app.util3.DeviceUtil;

public class FuncGuideFragment extends Fragment {

    /**
     * Zero-based guide page index. It must stay below the length of the resource arrays (3), or
     * the lookups in onCreateView go out of bounds.
     */
    public int page;

    public Button startButton;

    /**
     * These five arrays are parallel and indexed by page: entries at the same index belong
     * together, so all of them must keep the same length.
     */
    public static int[] titleResZh = new int[]{R.string.guide11, R.string.guide21, R.string.guide31};
    public static int[] descResZh = new int[]{R.string.guide12, R.string.guide22, R.string.guide32};
    public static int[] imageRes = new int[]{R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo};
    public static int[] titleRes = new int[]{R.string.guide11, R.string.guide21, R.string.guide31};
    public static int[] descRes = new int[]{R.string.guide12, R.string.guide22, R.string.guide32};

    // 在Activity启动Fragment时调用
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.logInfo("FuncGuideFragment", "onAttach");
        //getArguments() 是在启动Fragment前完成设置的，因此可以这里调用
        if (getArguments() != null) {
            // getInt returns 0 when the bundle has no "page" key, so a missing key also lands on
            // the first page.
            page = getArguments().getInt("page");
        } else {
            page = 0;
        }
    }

    // 在Activity销毁Fragment时调用
    @Override
    public void onDetach() {
        super.onDetach();
    }

    // 在创建完Fragment关联的Activity的onCreate()方法将要返回时调用
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo("FuncGuideFragment", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_func_guide, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.func_image);
        TextView tvContentFirst = (RobotoMediumTextView) view.findViewById(R.id.tv_content_first);
        TextView tvContentSecond = (RobotoRegularTextView) view.findViewById(R.id.tv_content_second);
        startButton = (Button) view.findViewById(R.id.func_guide_start);
        // The button starts hidden on every page; only finishReceiver reveals it, and only on the
        // last page.
        startButton.setVisibility(View.INVISIBLE);
        int imageResIds[];
        int titleResIds[];
        int descResIds[];
        // The locale tag must match exactly, case-sensitively; any other tag, including null,
        // takes the default arrays.
        if("zh-CN".equals(DeviceUtil.getLocaleTagFor(getActivity()))){
            imageResIds = imageRes;
            titleResIds = titleResZh;
            descResIds = descResZh;
        }else{
            imageResIds = imageRes;
            titleResIds = titleRes;
            descResIds = descRes;
        }
        // With three entries, the last page is index 2. Only that page listens for the reveal
        // broadcast, and onDestroy unregisters it.
        if (page == imageRes.length - 1) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("FuncGuideFragment");
            getActivity().registerReceiver(finishReceiver, intentFilter);
        }
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        imageView.setImageResource(imageResIds[page]);
        tvContentFirst.setText(titleResIds[page]);
        tvContentSecond.setText(descResIds[page]);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // On every page except the last, the receiver was never registered, so
            // unregisterReceiver throws IllegalArgumentException, which this catch absorbs.
            getActivity().unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because the button is hidden on pause, a fresh broadcast is needed to show it each time
        // the last page comes back.
        if (page == imageRes.length - 1) {
            if (startButton != null) {
                startButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only admits this action, so the check repeats it. startButton can still
            // be null if no view has been created yet.
            if (intent.getAction().equals("FuncGuideFragment")) {
                if (page == imageRes.length - 1) {
                    if (startButton != null) {
                        startButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };
}

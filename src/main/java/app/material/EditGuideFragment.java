/*
 * Shows one page of a three-page guide: an image, a title and a description chosen by the page
 * index from the arguments. Only the last page registers a broadcast receiver, and an
 * "EditGuideFragment" broadcast reveals its close button, which finishes the hosting activity. The
 * button starts hidden each time the view is created and is hidden again when the last page
 * pauses, so it appears only after a new broadcast.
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

import androidx.fragment.app.Fragment;

import app.util3.DeviceUtil;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.view.RobotoMediumTextView;
import com.obsavel.videoeditor.view.RobotoRegularTextView;

public class EditGuideFragment extends Fragment {
    /**
     * Index into every static array below; valid values are 0 to 2, and any other value makes
     * onCreateView throw ArrayIndexOutOfBoundsException.
     */
    public int page;

    public static int[] pageImages = {
        R.drawable.empty_photo, R.drawable.empty_photo,
        R.drawable.empty_photo
    };

    /**
     * Chosen when the device locale tag is exactly "zh-CN"; every other locale uses the En arrays.
     */
    public static int[] titlesZh = {R.string.guide11, R.string.guide21,
                                    R.string.guide31};
    public static int[] descriptionsZh =
        {R.string.guide12, R.string.guide22, R.string.guide32};

    public static int[] titlesEn = {R.string.guide11, R.string.guide21,
                                    R.string.guide31};
    public static int[] descriptionsEn =
        {R.string.guide12, R.string.guide22, R.string.guide32};

    public Button closeButton;

    /**
     * Shows the close button only when this fragment is the last page, checked here as well even
     * though only that page registers the receiver.
     */
    public BroadcastReceiver showCloseReceiver =
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("EditGuideFragment")) {
                    if (page == pageImages.length - 1) {
                        // closeButton is null until onCreateView has run.
                        if (closeButton != null)
                            closeButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        if (getArguments() != null) {
            // A missing "page" key yields 0 from getInt, the same as having no arguments.
            page = getArguments().getInt("page");
        } else {
            page = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout params are not resolved
        // against container.
        View view = inflater.inflate(R.layout.fragment_edit_guide, null);

        ImageView func_image = (ImageView)view.findViewById(R.id.func_image);

        RobotoMediumTextView tv_content_first =
            (RobotoMediumTextView)view.findViewById(R.id.tv_content_first);
        RobotoRegularTextView tv_content_second =
            (RobotoRegularTextView)view.findViewById(R.id.tv_content_second);

        closeButton = (Button)view.findViewById(R.id.bt_close);
        closeButton.setVisibility(View.INVISIBLE);

        int page_image[] = pageImages;

        String local = DeviceUtil.getLocaleTagFor(getActivity());
        int pageTitles[] = null;
        int pageDescription[] = null;
        if ("zh-CN".equals(local)) {
            pageTitles = titlesZh;
            pageDescription = descriptionsZh;
        } else {
            pageTitles = titlesEn;
            pageDescription = descriptionsEn;
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Only the last page registers, using the activity, and onDestroy undoes the registration
        // through the same activity.
        if (page == pageImages.length - 1) {
            IntentFilter myFilter = new IntentFilter();
            myFilter.addAction("EditGuideFragment");
            getActivity().registerReceiver(showCloseReceiver, myFilter);
        }

        func_image.setImageResource(page_image[page]);

        tv_content_first.setText(pageTitles[page]);
        tv_content_second.setText(pageDescription[page]);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Other pages never register, so unregisterReceiver throws IllegalArgumentException
            // for them; the catch absorbs it.
            getActivity().unregisterReceiver(showCloseReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the button here means a resumed last page keeps it hidden until another broadcast
        // arrives.
        if (page == pageImages.length - 1) {
            if (closeButton != null)
                closeButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

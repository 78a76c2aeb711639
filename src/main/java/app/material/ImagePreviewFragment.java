/*
 * Fragment that shows a single image in a PhotoView. The image's details arrive in onCreate as a
 * serializable argument under the key "image". onCreateView then loads the image with Glide, from
 * either a content URI string or a file path.
 */
package app.material;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.view.photoview.PhotoView;
import com.obsavel.videoeditor.windowmanager.ImageDetails;

/**
 * A simple {@link Fragment} subclass.
 */
public class ImagePreviewFragment extends Fragment {
    public ImageDetails imageInfo;
    public PhotoView photoView;

    public ImagePreviewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onCreateView reads imageInfo without checking it, so the "image" argument must be
            // supplied before the view is created.
            imageInfo = (ImageDetails) getArguments().getSerializable("image");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_image_look, container, false);
        photoView = view.findViewById(com.google.android.material.R.id.image);
        String imagePath = imageInfo.imagePath;
        // On Android 10 (API 29) and later, a non-empty uri string is parsed and loaded as a Uri,
        // and the plain file path is used only when it is empty. Older versions always load the
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            String uri = imageInfo.uri;
            if (!TextUtils.isEmpty(uri)) {
                Glide.with(getContext()).load(Uri.parse(uri)).into(photoView);
            }else {
                Glide.with(getContext()).load(imagePath).into(photoView);
            }
        }else {
            Glide.with(getContext()).load(imagePath).into(photoView);
        }
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

    }
}

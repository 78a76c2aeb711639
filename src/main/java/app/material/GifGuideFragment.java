/*
 * Shows one page of an animated editing guide. The "page" argument selects a title string and a
 * GIF asset from parallel arrays, and an index at or past their end shows a static final image
 * instead. onCreateView sizes the GIF view to fill the screen height left under the title at a
 * 540:960 ratio. onResume opens the asset and hands its stream to the GifView, and onDestroyView
 * stops playback and releases the decoder. Every method re-reads the page from the arguments
 * rather than caching it.
 */
package app.material;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.gifdecoder.GifView;

import java.io.IOException;
import java.io.InputStream;

import app.util3.DeviceUtil;

public class GifGuideFragment extends Fragment {

    public TextView titleView;
    public GifView gifView;
    public ImageView lastGuideView;
    /**
     * Indexed by page together with gifNames, so both arrays must keep the same length; that
     * length also marks where the final static page begins.
     */
    public static int guideTitleIds[] = new int[]{
            R.string.guide_nice_video,
            R.string.guide_add_sticker,
            R.string.guide_add_subtitle,
            R.string.guide_add_music,
            R.string.guide_draw_video,
            R.string.guide_zoom_rotate,
            R.string.guide_add_sound,
            R.string.guide_video_motion
    };
    public static String[] gifNames = new String[]{
            "guide_nice_video.gif",
            "guide_add_sticker.gif",
            "guide_add_subtitle.gif",
            "guide_add_music.gif",
            "guide_draw_video.gif",
            "guide_zoom_rotate.gif",
            "guide_add_sound.gif",
            "guide_video_motion.gif"
    };
    /**
     * This is the same array object as gifNames, so zh-CN resolves to the same asset names.
     */
    public static String[] gifNamesZh = gifNames;

    /**
     * The locale match ignores case, and a null tag falls through to the default names. Callers
     * reach this only for pages below guideTitleIds.length, which keeps the index in range.
     */
    public final String getGifFileName() {
        int pageIndex = this.getPageIndex();
        String localeTag = DeviceUtil.getLocaleTagFor(getActivity());
        if (localeTag != null
                && localeTag.equalsIgnoreCase("zh-CN")) {
            return gifNamesZh[pageIndex];
        }
        return gifNames[pageIndex];
    }

    /**
     * Requires the arguments bundle to be set; getInt returns 0 when "page" is absent.
     */
    public final int getPageIndex() {
        return getArguments().getInt("page");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gif_guide, container, false);
        titleView = view.findViewById(R.id.tv_skill_description);
        gifView = view.findViewById(R.id.guide_gifview);
        lastGuideView = view.findViewById(R.id.iv_last_guide);
        // Pages 0 to 7 show a GIF. Page 8 or higher only shows the final guide image and leaves
        // the title and the GIF view untouched.
        if (getPageIndex() >= guideTitleIds.length) {
            lastGuideView.setVisibility(View.VISIBLE);
        } else {
            lastGuideView.setVisibility(View.GONE);
            titleView.setText(getResources().getString(guideTitleIds[this.getPageIndex()]));
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The GIF gets the screen height minus twice the text size and four times the top
            // margin. For example, 1920 px with 20 px text and a 10 px margin gives 40 + 40 = 80,
            // so the GIF is 1840 px high.
            int titleHeight = getResources().getDimensionPixelSize(R.dimen.guide_text_size) * 2;
            int titleBitmapMarginTop = getResources().getDimensionPixelSize(R.dimen.guide_text_margin_top) * 4;
            int titleBitmapHeight = titleHeight + titleBitmapMarginTop;
            int buttonLayoutHeight = 0;
            int contentHeight = metrics.heightPixels - buttonLayoutHeight - titleBitmapHeight;
            int gifHeight = contentHeight;
            // Multiplying before dividing keeps integer precision: 1840 * 540 / 960 = 1035 px
            // wide.
            int gifWidth = contentHeight * 540 / 960;
            gifView.setDisplaySize(gifWidth, gifHeight);
            // The decoder mode is set here, before onResume assigns any image.
            gifView.setGifImageType(GifView.GifImageType.SYNC_DECODER);
            FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(gifWidth,
                    gifHeight);
            coverParams.gravity = Gravity.CENTER;
            gifView.setLayoutParams(coverParams);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The running flag is cleared first. The decoder is then released once and set to null, so
        // a repeated call skips the release.
        gifView.running = false;
        if (gifView.decoder != null) {
            gifView.decoder.release();
            gifView.decoder = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same bound as onCreateView, since the final page has no GIF to load.
        if (getPageIndex() < guideTitleIds.length) {
            String gifName = getGifFileName();
            String data = "<style>" + " table{" + " height:100%%;"
                    + " width:100%%;" + " text-align:center;}" + " </style> <body>"
                    + "<div>" + " <table>" + " <tr>" + " <td>"
                    + " <img src='file:///android_asset/%s'> "
                    + "</td> </tr> </table> </div> </body>";
            data = String.format(data, gifName);

            AssetManager am = getActivity().getAssets();
            try {
                // A failed open is only printed and leaves the view without an image. Each resume
                // opens the asset again.
                InputStream inputStream = am.open(gifName);
                gifView.setGifImage(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}

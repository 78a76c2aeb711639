package app.listeners;

import android.view.View;
import android.view.ViewGroup;

import com.obsavel.videoeditor.activity.UCropActivity;
import com.yalantis.ucrop.view.widget.AspectRatioTextView;
import com.yalantis.ucrop.view.CropImageView;

public class AspectRatioClickListener implements View.OnClickListener {

    public final UCropActivity activity;

    public AspectRatioClickListener(UCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View it) {
        CropImageView cropImageView = activity.cropImageView;
        AspectRatioTextView ratioTextView = (AspectRatioTextView) ((ViewGroup) it).getChildAt(0);
        // Clicking the option that is already selected swaps its two sides (16:9 becomes 9:16)
        // and retitles it. A zero ratio (the image's own) is never swapped.
        float ratio = ratioTextView.getAspectRatio(it.isSelected());
        cropImageView.setTargetAspectRatio(ratio);
        activity.cropImageView.setImageToWrapCropBounds(true);
        // Selection changes only on a new option, and exactly one layout ends up selected.
        if (!it.isSelected()) {
            for (ViewGroup layout : activity.aspectRatioLayouts) {
                layout.setSelected(layout == it);
            }
        }
    }
}

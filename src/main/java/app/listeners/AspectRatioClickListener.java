package app.listeners;

import android.view.View;
import android.view.ViewGroup;

import com.obsavel.videoeditor.activity.UCropActivity;
import com.yalantis.ucrop.view.widget.AspectRatioTextView;
import cropview.CropImageView;

public class AspectRatioClickListener implements View.OnClickListener {

    public final UCropActivity activity;

    public AspectRatioClickListener(UCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View it) {
        CropImageView cropImageView = activity.cropView;
        AspectRatioTextView ratioTextView = (AspectRatioTextView) ((ViewGroup) it).getChildAt(0);
        // Clicking the option that is already selected swaps its two sides. A zero ratio is never
        // swapped.
        if (it.isSelected()) {
            if (ratioTextView.j != 0f) {
                // 交换宽高
                float w = ratioTextView.l;
                float h = ratioTextView.m;
                ratioTextView.l = h;
                ratioTextView.m = w;
                // After the swap j equals l / m again. For example, 16:9 becomes 9:16 and j
                // becomes 0.5625.
                ratioTextView.j = h / w;
            }
            ratioTextView.b();
        }
        cropImageView.setTargetAspectRatio(ratioTextView.j);
        activity.cropView.setImageToWrapCropBounds(true);
        // Selection changes only on a new option, and exactly one layout ends up selected.
        if (!it.isSelected()) {
            for (ViewGroup layout : activity.aspectRatioLayouts) {
                layout.setSelected(layout == it);
            }
        }
    }
}

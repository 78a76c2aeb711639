/*
 * Drives the home effects animation through host. When the animation ends, it hides one view and
 * shows another. On each repeat, it may show an ad through host.adProvider, depending on a stored
 * preference flag.
 */
package app.material2;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import android.animation.Animator;

public class MainEffectsAnimatorListener implements Animator.AnimatorListener {


    public MainEffectsAnimatorListener(final HomeCenterAdapter adapter,
                                     final View hiddenView,
                                     final View shownView) {
        this.host = adapter;
        this.hiddenView = hiddenView;
        this.shownView = shownView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Don't react to this case, but implement.
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // runOnUiThread runs the swap at once when already on the UI thread; otherwise it posts it
        // there.
        host.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                hiddenView.setVisibility(View.GONE);
                shownView.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Don't react to this case, but implement.
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

        SharedPreferences userInfoSharedPreferences =host.activity.getSharedPreferences(
                "user_info", Context.MODE_PRIVATE);
        // Reads the flag from the "user_info" preferences, where it defaults to false when the key
        // has never been written.
        boolean is_click_main_effects = userInfoSharedPreferences.getBoolean(
                "is_click_main_effects", false);

        // While the flag is false or absent, every repeat of the animation calls adProvider.show()
        // again.
        if(!is_click_main_effects){
            host.adProvider.show();
        }

    }

    public final View hiddenView;
    public final View shownView;

    public final HomeCenterAdapter host;
}

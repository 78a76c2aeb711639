package com.obsavel.videoeditor.util.nineold;

import android.animation.AnimatorListenerAdapter;

/** An animator listener that only needs onAnimationEnd. */
public abstract class AnimatorEndListener extends AnimatorListenerAdapter {
}

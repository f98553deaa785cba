package com.welsalio.nubicam.view.animation;

import android.animation.Animator;

/**
 * Listener de animaciones que no hace nada: se sobreescribe solo lo que se usa.
 */
public class DefaultAnimationListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

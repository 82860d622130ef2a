/*
 * Animator listener that, once an animation ends, sets the animator field of the TestView it was
 * built with back to null, so the view no longer holds the finished animator.
 */
package eraser.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.NonNull;

import com.bralatec.background.imager.eraser.customViews.TestView;

public final class ClearViewListener extends AnimatorListenerAdapter {
    public final TestView view;


    public ClearViewListener(TestView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(@NonNull Animator animation) {
        super.onAnimationEnd(animation);
        view.animator = null;
    }
}

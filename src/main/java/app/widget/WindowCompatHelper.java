/*
 * Static wrappers that set mandatory system gesture insets on a window insets builder and have a
 * coordinator layout save attribute data for a styleable.
 */
package app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.coordinatorlayout.R;

public final class WindowCompatHelper {
    public static void setMandatoryGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void saveStyleableData(CoordinatorLayout coordinatorLayout,
                                         Context context, int[] styleable, AttributeSet attributeSet,
                                         TypedArray typedArray) {
        // Resolution uses coordinatorLayoutStyle as the default style attribute and no default
        // style resource.
        coordinatorLayout.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray,
                R.attr.coordinatorLayoutStyle, 0);
    }
}

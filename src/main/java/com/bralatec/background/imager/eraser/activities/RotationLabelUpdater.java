/*
 * Formats a rotation angle with one decimal and a degree sign and shows it in the
 * ResizeImgActivity degree label.
 */
package com.bralatec.background.imager.eraser.activities;

import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RotationLabelUpdater extends Lambda implements Function1 {
    public final ResizeImgActivity activity;

    public RotationLabelUpdater(ResizeImgActivity resizeImgActivity) {
        super(1);
        this.activity = resizeImgActivity;
    }

    @Override
    public Object invoke(Object value) {
        // Any Number is accepted and converted to float.
        invoke(((Number) value).floatValue());
        return Unit.INSTANCE;
    }

    public final void invoke(float angle) {
        TextView textView = this.activity.getBinding().degree;
        // Uses the default locale, so 12.34f becomes "12.3°", or "12,3°" where a comma is the
        // decimal mark.
        String format = String.format(Locale.getDefault(), "%.1f°", Arrays.copyOf(new Object[]{Float.valueOf(angle)}, 1));
        textView.setText(format);
    }
}

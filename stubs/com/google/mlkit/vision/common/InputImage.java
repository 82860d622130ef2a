// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage (vision-common), which does not
// run under Robolectric: it only carries the bitmap to the segmenter stand-in (every caller passes
// rotation 0).
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage {
    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }
}

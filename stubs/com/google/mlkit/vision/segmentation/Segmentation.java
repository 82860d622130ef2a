// Stand-in for ML Kit's com.google.mlkit.vision.segmentation.Segmentation (segmentation-selfie,
// which no registry serves). Its segmenter computes the mask from the picture itself: the
// background colour is the per-channel median of the border pixels, and a pixel's foreground
// confidence grows from 0 to 1 as its colour distance to that background goes from NEAR to FAR.
// Transparent pixels are background. The work runs on a background thread, as ML Kit's does.
package com.google.mlkit.vision.segmentation;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Segmentation {
    private static final float NEAR = 24f;
    private static final float FAR = 72f;
    private static final Executor WORKER = Executors.newSingleThreadExecutor();

    private Segmentation() {
    }

    public static Segmenter getClient(SelfieSegmenterOptions options) {
        return image -> Tasks.call(WORKER, () -> segment(image.getBitmapInternal()));
    }

    static SegmentationMask segment(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[][] border = new int[3][2 * (w + h)];
        int n = 0;
        for (int x = 0; x < w; x++, n += 2) {
            channels(border, n, pixels[x]);
            channels(border, n + 1, pixels[(h - 1) * w + x]);
        }
        for (int y = 0; y < h; y++, n += 2) {
            channels(border, n, pixels[y * w]);
            channels(border, n + 1, pixels[y * w + w - 1]);
        }
        int[] background = new int[3];
        for (int c = 0; c < 3; c++) {
            Arrays.sort(border[c]);
            background[c] = border[c][n / 2];
        }
        ByteBuffer buffer = ByteBuffer.allocate(4 * w * h);
        for (int p : pixels) {
            float dr = Color.red(p) - background[0];
            float dg = Color.green(p) - background[1];
            float db = Color.blue(p) - background[2];
            float distance = (float) Math.sqrt(dr * dr + dg * dg + db * db);
            float confidence = Color.alpha(p) == 0 ? 0f : Math.max(0f, Math.min(1f, (distance - NEAR) / (FAR - NEAR)));
            buffer.putFloat(confidence);
        }
        buffer.rewind();
        return new SegmentationMask(buffer, w, h);
    }

    private static void channels(int[][] border, int i, int color) {
        border[0][i] = Color.red(color);
        border[1][i] = Color.green(color);
        border[2][i] = Color.blue(color);
    }
}

/*
 * Clears the pixels of an image that the mask marks as background, written as a Kotlin suspend
 * block that never suspends. invokeSuspend reads one float per pixel from the shared
 * ImageProcessor buffer in row order and zeroes the matching entry in pixels. That array must hold
 * at least width times height values. It then rewinds the buffer and returns the same array.
 */
package eraser.overlay;

import com.bralatec.background.imager.eraser.customViews.ImageProcessor;

import java.nio.BufferUnderflowException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.bralatec.background.imager.eraser.customViews.AutoRemover$removeBackgroundFromImage$bitmap$1", f = "AutoRemover.kt", l = {}, m = "invokeSuspend")
public final class MaskBitmapCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ImageProcessor remover;
    public final int[] pixels;

    public MaskBitmapCoroutine(ImageProcessor remover, int[] pixels, Continuation<? super MaskBitmapCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.remover = remover;
        this.pixels = pixels;
    }

    public MaskBitmapCoroutine(ImageProcessor remover, int[] pixels) {
        this(remover, pixels, null);
    }

    /** Runs the block at once (it never suspends) and returns the masked pixels. */
    public final int[] run() {
        return (int[]) invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new MaskBitmapCoroutine(this.remover, this.pixels, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((MaskBitmapCoroutine) (Continuation) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);

        ImageProcessor remover = this.remover;
        int[] pixels = this.pixels;

        int height = remover.height;
        for (int row = 0; row < height; row++) {
            int width = remover.width;
            for (int column = 0; column < width; column++) {
                try {
                    int index = (remover.width * row) + column;
                    // getFloat reads relatively, so values are consumed strictly in pixel order
                    // and each call advances the buffer.
                    double backgroundConfidence = 1.0 - remover.buffer.getFloat();
                    // A value v clears the pixel when (1 - v) * 255, truncated, is at least 100: v
                    // = 0.5 gives 127 and is cleared, while v = 0.7 gives 76 and is kept.
                    if (((int) (backgroundConfidence * 255)) >= 100) {
                        pixels[index] = 0;
                    }
                } catch (BufferUnderflowException exhausted) {
                    // The mask has no more values; skip the rest of this row
                    break;
                }
            }
        }
        // Rewinding lets the same mask be read again from its start.
        remover.buffer.rewind();
        return pixels;
    }
}

/*
 * Handles a segmentation result by storing its mask buffer and size on the shared ImageProcessor.
 * It then starts an AutoRemoverBitmapTask for the bitmap on the IO dispatcher. invoke returns Unit
 * at once without waiting for that task.
 */
package eraser.overlay;

import android.graphics.Bitmap;

import com.bralatec.background.imager.eraser.customViews.AutoRemoverBitmapTask;
import com.bralatec.background.imager.eraser.customViews.ImageProcessor;
import com.google.mlkit.vision.segmentation.SegmentationMask;

import java.nio.ByteBuffer;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class MaskResultHandler extends Lambda implements Function1 {
    public final ImageProcessor remover;
    public final Bitmap bitmap;

    public MaskResultHandler(ImageProcessor remover, Bitmap bitmap) {
        super(1);
        this.remover = remover;
        this.bitmap = bitmap;
    }

    @Override
    public final Object invoke(Object value) {
        SegmentationMask maskResult = (SegmentationMask) value;
        ByteBuffer buffer = maskResult.getBuffer();
        ImageProcessor remover = this.remover;

        // These three fields are set before the launch, and a later result overwrites them on the
        // same processor.
        remover.buffer = buffer;
        remover.width = maskResult.getWidth();
        remover.height = maskResult.getHeight();
        // Build the masked bitmap in a new coroutine
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> new AutoRemoverBitmapTask(remover, this.bitmap).run(continuation));
        // The returned value says nothing about the launched work, which continues in its own
        // coroutine scope.
        return Unit.INSTANCE;
    }

}

package eraser.overlay;

import android.graphics.Bitmap;

import com.bralatec.background.imager.eraser.customViews.AutoRemover;
import com.bralatec.background.imager.eraser.customViews.AutoRemoverBitmapTask;

import ei.e0_2;
import ei.f_2;
import ei.s0_2;

import java.nio.ByteBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Receives a mask result and hands it to the remover, then starts the bitmap task.
 */
public final class MaskResultHandler extends Lambda implements Function1 {
    public final AutoRemover remover;
    public final Bitmap bitmap;

    public MaskResultHandler(AutoRemover remover, Bitmap bitmap) {
        super(1);
        this.remover = remover;
        this.bitmap = bitmap;
    }

    @Override
    public final Object invoke(Object obj) {
        lc.a_2 maskResult = (lc.a_2) obj;
        ByteBuffer buffer = maskResult.a;
        AutoRemover remover = this.remover;

        // Stored on the remover before the task is launched, so the buffer, width and height all
        // describe this mask by the time the task runs.
        remover.buffer = buffer;
        remover.width = maskResult.b;
        remover.height = maskResult.c;
        // Build the masked bitmap in a new coroutine
        f_2.b(e0_2.a(s0_2.b), null, new AutoRemoverBitmapTask(remover, this.bitmap, null), 3);
        return Unit.INSTANCE;
    }

}

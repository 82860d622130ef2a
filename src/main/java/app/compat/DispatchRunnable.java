package app.compat;

import android.view.View;

import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.fragment.app.x0_2;

import executors.DelayedTaskExecutor;
import executors.DelegatingExecutor;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * kind picks the branch and decides what target, extra and executor hold. In kind 2, executor
 * carries an Exception.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object extra;
    public final Object executor;

    public DispatchRunnable(int kind, Object target, Object extra, Object executor) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.executor = executor;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                EmojiCompatInitializer.c_2 loader = (EmojiCompatInitializer.c_2) target;
                androidx.emoji2.text.d_2.h_2 callback = (androidx.emoji2.text.d_2.h_2) extra;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) executor;
                try {
                    // A null config is thrown so that the catch below reports it through the
                    // callback.
                    androidx.emoji2.text.d_2.c_2 config = androidx.emoji2.text.a_2.a(loader.a);
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    androidx.emoji2.text.g_2.b_2 metadataLoader = (androidx.emoji2.text.g_2.b_2) config.a;
                    // The loader's executor is replaced under the loader's own lock d.
                    synchronized (metadataLoader.d) {
                        metadataLoader.f = threadPoolExecutor;
                    }
                    config.a.a(new androidx.emoji2.text.e_2(callback, threadPoolExecutor));
                } catch (Throwable th) {
                    callback.a(th);
                    threadPoolExecutor.shutdown();
                }
                return;
            }
            case 1: {
                List list = (List) target;
                x0_2.b_2 operation = (x0_2.b_2) extra;
                // Only an operation still in the list gets its state applied. Removing it first
                // means a second run does nothing.
                if (list.contains(operation)) {
                    list.remove(operation);
                    View view = operation.c.G;
                    x0_2.b_2.b_3 state = operation.a;
                    state.applyState(view);
                }
                return;
            }
            case 2:
                com.applovin.exoplayer2.d.g_2.a_2.a((com.applovin.exoplayer2.d.g_2.a_2) target,
                        (com.applovin.exoplayer2.d.g_2) extra, (Exception) executor);
                return;
            // Any kind above 2 wraps the runnable with its completer and runs it on the delegate
            // executor.
            default: {
                DelegatingExecutor delegating = (DelegatingExecutor) target;
                Runnable runnable = (Runnable) extra;
                DelayedTaskExecutor.Completer completer = (DelayedTaskExecutor.Completer) executor;
                androidx.fragment.app.d_2 task = new androidx.fragment.app.d_2(runnable, 4, completer);
                delegating.delegate.execute(task);
                return;
            }
        }
    }
}

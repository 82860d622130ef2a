package app.compat;

import account.DeleteAccountFlow;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import androidx.work.CoroutineWorker;

import appcore.CoreApp;
import appstate.AppStateTracker;
import build.BuildFlags;

import com.airbnb.lottie.f0_2;
import com.google.protobuf.s_2;
import com.zipoapps.premiumhelper.ui.settings.delete_account.PhDeleteAccountActivity;

import config.LogSourceFlag;
import config.PerfConfig;
import datatransport.EventTransportFactory;
import dispatch.SwitchRunnable;
import inject.LazyValue;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import layers.CompositeLayer;
import messaging.IntentServiceBinding;
import perfproto.AndroidInfoMessage;
import perfproto.AppInfoMessage;
import transport.EventThrottle;
import transport.LogDispatcher;
import transport.PendingEvent;
import transport.PerfTransport;
import visibility.VisibilityReporter;
import visibility.VisibilityTracker;

/**
 * kind picks the branch, and target's type depends on it. Any kind above 10 finishes the activity
 * held in target.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((androidx.emoji2.text.g_2.b_2) target).c();
                return;
            case 1:
                CoroutineWorker.a((CoroutineWorker) target);
                return;
            case 2:
                androidx.work.impl.background.systemalarm.c_2.b((androidx.work.impl.background.systemalarm.c_2) target);
                return;
            case 3: {
                f0_2 drawable = (f0_2) target;
                Semaphore semaphore = drawable.L;
                CompositeLayer layer = drawable.r;
                // With no layer there is nothing to update. The semaphore L serializes this
                // progress update with its other holders.
                if (layer != null) {
                    try {
                        semaphore.acquire();
                        layer.updateProgress(drawable.d.c());
                    } catch (InterruptedException unused) {
                    } finally {
                        semaphore.release();
                    }
                }
                return;
            }
            case 4:
                com.applovin.exoplayer2.ui.d_2.a((com.applovin.exoplayer2.ui.d_2) target);
                return;
            case 5: {
                View view = (View) target;
                // Focus is requested now. The posted runnable runs later from the view's message
                // queue.
                view.requestFocus();
                view.post(new com.google.android.material.internal.n_2(0, view));
                return;
            }
            case 6: {
                com.google.android.material.textfield.n_2 delegate = (com.google.android.material.textfield.n_2) target;
                // m is set only after t runs, so during t it still holds the previous popup state.
                boolean popupShowing = delegate.h.isPopupShowing();
                delegate.t(popupShowing);
                delegate.m = popupShowing;
                return;
            }
            case 7: {
                IntentServiceBinding.PendingRequest request = (IntentServiceBinding.PendingRequest) target;
                // Timeout path: after logging, the pending request's result is completed with
                // null.
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + request.intent.getAction() + " finishing.");
                request.result.trySetResult(null);
                return;
            }
            case 8: {
                PerfTransport transport = (PerfTransport) target;
                // ensureActive runs before the app's context and options are read.
                CoreApp app = transport.app;
                app.ensureActive();
                transport.packageName = (transport.context = app.context).getPackageName();
                transport.config = PerfConfig.getInstance();
                Context context = transport.context;
                transport.throttle = new EventThrottle(context,
                        new com.google.firebase.perf.util.i_2(100L, 1L, TimeUnit.MINUTES));
                transport.appStateTracker = AppStateTracker.getInstance();
                Object shared = LogDispatcher.shared;
                LazyValue<EventTransportFactory> transportProvider = transport.transportProvider;
                PerfConfig config = transport.config;
                LogSourceFlag previousFlag = LogSourceFlag.instance;
                LogSourceFlag flag;
                synchronized (LogSourceFlag.class) {
                    if (LogSourceFlag.instance == null) {
                        LogSourceFlag.instance = new LogSourceFlag();
                    }
                    flag = LogSourceFlag.instance;
                }
                String logSource;
                // With useDefaultLogSource the source is always "FIREPERF". Otherwise the remote
                // value (default -1) is mapped to a name and stored in the device cache. If there
                // is no mapping, the cached name is used, then "FIREPERF".
                if (!BuildFlags.useDefaultLogSource) {
                    long longValue = config.remoteConfig.getRemoteConfigValueOrDefault("fpr_log_source", -1L).longValue();
                    Map<Long, String> sourceNames = LogSourceFlag.sourceNames;
                    if (sourceNames.containsKey(longValue) && (logSource = sourceNames.get(longValue)) != null) {
                        config.deviceCache.setValue("com.google.firebase.perf.LogSourceName", logSource);
                    } else {
                        com.google.firebase.perf.util.g_2<String> cached = config.readDeviceCacheString(flag);
                        if (cached.b()) {
                            logSource = cached.a();
                        } else {
                            logSource = "FIREPERF";
                        }
                    }
                } else {
                    logSource = "FIREPERF";
                }
                transport.logDispatcher = new LogDispatcher(transportProvider, logSource);
                transport.appStateTracker.registerForAppState(new WeakReference<>(PerfTransport.instance));
                AppInfoMessage.Builder appInfoBuilder = AppInfoMessage.newBuilder();
                transport.appInfoBuilder = appInfoBuilder;
                CoreApp currentApp = transport.app;
                currentApp.ensureActive();
                String appId = currentApp.options.appId;
                // o() is called before every setter on a builder's message d.
                appInfoBuilder.o();
                AppInfoMessage.setAppId(appInfoBuilder.d, appId);
                s_2.a_2 androidInfoBuilder = AndroidInfoMessage.newBuilder();
                String packageName = transport.packageName;
                androidInfoBuilder.o();
                AndroidInfoMessage.setPackageName((AndroidInfoMessage) androidInfoBuilder.d, packageName);
                androidInfoBuilder.o();
                AndroidInfoMessage.applySdkVersion((AndroidInfoMessage) androidInfoBuilder.d);
                Context appContext = transport.context;
                String versionName;
                // A missing package and a null versionName both become an empty string.
                try {
                    versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
                    if (versionName == null) {
                        versionName = "";
                    }
                } catch (PackageManager.NameNotFoundException unused2) {
                    versionName = "";
                }
                androidInfoBuilder.o();
                AndroidInfoMessage.setVersionName((AndroidInfoMessage) androidInfoBuilder.d, versionName);
                appInfoBuilder.o();
                AppInfoMessage.setAndroidInfo(appInfoBuilder.d, (AndroidInfoMessage) androidInfoBuilder.m());
                // Events queued before this point are drained below, each handed to the executor
                // as a kind-4 SwitchRunnable.
                transport.initialized.set(true);
                while (true) {
                    ConcurrentLinkedQueue<PendingEvent> pendingEvents = transport.pendingEvents;
                    if (pendingEvents.isEmpty()) {
                        return;
                    }
                    // poll can return null if another thread empties the queue after isEmpty, so a
                    // null result is skipped.
                    PendingEvent event = pendingEvents.poll();
                    if (event != null) {
                        transport.executor.execute(new SwitchRunnable(transport, 4, event));
                    }
                }
            }
            case 9: {
                VisibilityTracker tracker = (VisibilityTracker) target;
                VisibilityReporter reporter = tracker.reporter;
                reporter.callback.dispatch();
                // scheduled is cleared only after the callback has run.
                tracker.scheduled = false;
                return;
            }
            case 10:
                com.yandex.mobile.ads.banner.d_2.e((com.yandex.mobile.ads.banner.d_2) target);
                return;
            default: {
                Activity activity = (PhDeleteAccountActivity) target;
                int stage = DeleteAccountFlow.stage;
                activity.finish();
                return;
            }
        }
    }
}

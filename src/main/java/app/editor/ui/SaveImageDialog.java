package app.editor.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.bralatec.background.imager.eraser.databinding.FragmentSaveImageDialogBinding;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.zipoapps.ads.PhShimmerBannerAdView;
import com.bralatec.background.imager.eraser.R;

import app.util.ViewFinder;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Full-screen dialog that fills a progress bar over three seconds. It then runs onDone and closes
 * itself. It owns a coroutine scope created in the constructor.
 */
public final class SaveImageDialog extends DialogFragment {

    /**
     * Non-null only between onCreateView and onDestroyView. The timer callbacks dereference it
     * through checkNotNull, so the timer is cancelled when it is cleared.
     */
    public FragmentSaveImageDialogBinding binding;

    /**
     * Optional. When null, the timer finishes and closes the dialog without running anything.
     */
    public Function0<Unit> onDone;

    public final CoroutineScope scope;

    /** Started in onViewCreated and cancelled with the view, so it stops ticking once closed. */
    private CountDownTimer timer;

    public SaveImageDialog() {
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the dialog attaches the returned view itself.
        View inflate = inflater.inflate(R.layout.fragment_save_image_dialog, container, false);
        int i = R.id.adContainer;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewFinder.findChildViewById(R.id.adContainer, inflate);
        if (constraintLayout != null) {
            i = R.id.bannerAd;
            PhShimmerBannerAdView phShimmerBannerAdView = (PhShimmerBannerAdView) ViewFinder.findChildViewById(R.id.bannerAd, inflate);
            if (phShimmerBannerAdView != null) {
                i = R.id.description;
                TextView textView = (TextView) ViewFinder.findChildViewById(R.id.description, inflate);
                if (textView != null) {
                    i = R.id.prog;
                    LinearProgressIndicator linearProgressIndicator = (LinearProgressIndicator) ViewFinder.findChildViewById(R.id.prog, inflate);
                    if (linearProgressIndicator != null) {
                        i = R.id.warnTxt;
                        TextView textView2 = (TextView) ViewFinder.findChildViewById(R.id.warnTxt, inflate);
                        if (textView2 != null) {
                            // The argument order is the field order of the binding.
                            FragmentSaveImageDialogBinding tc0var = new FragmentSaveImageDialogBinding((ConstraintLayout) inflate, constraintLayout, phShimmerBannerAdView, textView, linearProgressIndicator, textView2);
                            this.binding = tc0var;
                            ConstraintLayout root = tc0var.root;
                            Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                            return root;
                        }
                    }
                }
            }
        }
        // Reached only when a required view was missing. i names the id that was checked last.
        String name = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        Log.d("SaveImageDialog", "onDestroyView: ");
        // Releases the views and stops the timer, whose ticks would fail their checkNotNull.
        this.timer.cancel();
        this.binding = null;
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.d("SaveImageDialog", "onStop: ");
        dismissAllowingStateLoss();
        CoroutineScopeKt.cancel(this.scope, (java.util.concurrent.CancellationException) null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Ref holders let the anonymous timer update these values. Plain captured locals would
        // have to be effectively final.
        Ref.LongRef elapsed = new Ref.LongRef();
        Ref.FloatRef percent = new Ref.FloatRef();
        // Fills the progress bar over three seconds, then runs onDone and closes the dialog
        this.timer = new CountDownTimer(3000L, 1L) {
            @Override
            public final void onFinish() {
                if (SaveImageDialog.this.isAdded()) {
                    Function0<Unit> doneAction = SaveImageDialog.this.onDone;
                    if (doneAction != null) {
                        doneAction.invoke();
                    }

                    SaveImageDialog.this.dismiss();
                }
            }

            @Override
            public final void onTick(long j) {
                if (SaveImageDialog.this.isAdded()) {
                    // elapsed is 3000 minus the remaining time. Example: j = 1500 gives elapsed
                    // 1500, 50.0 percent, and progress 51. j = 30 gives 99.0 and 100. The +1 makes
                    // the first tick show at least 1.
                    elapsed.element = 3000 - j;
                    float progress = ((float) elapsed.element / 3000) * 100;
                    percent.element = progress;

                    FragmentSaveImageDialogBinding tc0Var = SaveImageDialog.this.binding;
                    Intrinsics.checkNotNull(tc0Var);
                    tc0Var.prog.setProgress((int) percent.element + 1);

                    FragmentSaveImageDialogBinding tc0Var2 = SaveImageDialog.this.binding;
                    Intrinsics.checkNotNull(tc0Var2);
                    TextView textView = tc0Var2.description;

                    FragmentSaveImageDialogBinding tc0Var3 = SaveImageDialog.this.binding;
                    Intrinsics.checkNotNull(tc0Var3);
                    // The text shows the value read back from the indicator, so it follows any
                    // clamping to the indicator's maximum.
                    textView.setText(tc0Var3.prog.getProgress() + "%");
                }
            }
        }.start();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Style 0 is the normal dialog style. The theme supplies the full-screen look.
        setStyle(0, R.style.FullScreenDialog);
    }
}

/*
 * Full-screen dialog that shows a banner ad and a progress bar with a percentage label. A
 * CountDownTimer fills the bar over three seconds, then runs onDone and closes the dialog. The
 * view lookup in onCreateView has to succeed before onViewCreated starts the timer, since each
 * tick writes through binding. When the screen stops, onStop dismisses the dialog and cancels
 * scope. onDestroyView then cancels the timer, and because onFinish checks isAdded, onDone is
 * skipped once the dialog has been removed.
 */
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
import androidx.viewbinding.ViewBindings;

import com.bralatec.background.imager.eraser.databinding.FragmentSaveImageDialogBinding;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.zipoapps.ads.PhShimmerBannerAdView;
import com.bralatec.background.imager.eraser.R;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Only the no-argument constructor is defined; a caller sets onDone before the dialog is shown.
 */
public final class SaveImageDialog extends DialogFragment {

    /**
     * Non-null only between onCreateView and onDestroyView. The timer callbacks dereference it
     * through checkNotNull, so the timer is cancelled when it is cleared.
     */
    public FragmentSaveImageDialogBinding binding;

    /**
     * Optional action run once from onFinish if the countdown ends while the dialog is still
     * added; when it is null, the dialog just closes.
     */
    public Function0<Unit> onDone;

    /**
     * Created per instance and cancelled in onStop; any coroutine launched in it after that is
     * cancelled at once.
     */
    public final CoroutineScope scope;

    /** Started in onViewCreated and cancelled with the view, so it stops ticking once closed. */
    private CountDownTimer timer;

    public SaveImageDialog() {
        // Dispatchers.getMain is the Main dispatcher, so work started in this scope runs on the UI
        // thread.
        scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_save_image_dialog, container, false);
        // viewId is moved to each id just before that id is looked up, so after a failed lookup it
        // still holds the id that was missing.
        int viewId = R.id.adContainer;
        ConstraintLayout adContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.adContainer);
        if (adContainer != null) {
            viewId = R.id.bannerAd;
            PhShimmerBannerAdView bannerAd = (PhShimmerBannerAdView) ViewBindings.findChildViewById(view, R.id.bannerAd);
            if (bannerAd != null) {
                viewId = R.id.description;
                TextView description = (TextView) ViewBindings.findChildViewById(view, R.id.description);
                if (description != null) {
                    viewId = R.id.prog;
                    LinearProgressIndicator prog = (LinearProgressIndicator) ViewBindings.findChildViewById(view, R.id.prog);
                    if (prog != null) {
                        viewId = R.id.warnTxt;
                        TextView warnTxt = (TextView) ViewBindings.findChildViewById(view, R.id.warnTxt);
                        if (warnTxt != null) {
                            // The argument order is the field order of the binding.
                            FragmentSaveImageDialogBinding binding = new FragmentSaveImageDialogBinding((ConstraintLayout) view, adContainer, bannerAd, description, prog, warnTxt);
                            this.binding = binding;
                            ConstraintLayout root = binding.root;
                            // Throws if root were null; the message names getRoot(...).
                            Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                            return root;
                        }
                    }
                }
            }
        }
        // Reached only when a required view was missing. viewId names the id that was checked last.
        String name = view.getResources().getResourceName(viewId);
        // Example: if prog is absent, viewId is R.id.prog, and the message ends with ":id/prog"
        // after the package name.
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public final void onDestroyView() {
        // The super call comes first, then the fragment's own cleanup.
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
        // dismissAllowingStateLoss is used because state may already be saved by onStop, and a
        // plain dismiss would then throw IllegalStateException.
        dismissAllowingStateLoss();
        // A null cause cancels with a default CancellationException. The scope cannot be
        // restarted, so a stopped instance has no usable scope afterwards.
        CoroutineScopeKt.cancel(this.scope, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Ref holders let the anonymous timer write to values declared in this method, and they
        // keep their values from one tick to the next.
        Ref.LongRef elapsed = new Ref.LongRef();
        Ref.FloatRef percent = new Ref.FloatRef();
        // Fills the progress bar over three seconds, then runs onDone and closes the dialog
        this.timer = new CountDownTimer(3000L, 1L) {
            @Override
            public final void onFinish() {
                // isAdded is false once the dialog has been removed, so an early close skips both
                // onDone and dismiss.
                if (SaveImageDialog.this.isAdded()) {
                    Function0<Unit> doneAction = SaveImageDialog.this.onDone;
                    if (doneAction != null) {
                        doneAction.invoke();
                    }

                    // Dismissing leads to onDestroyView, which cancels the timer and clears
                    // binding.
                    SaveImageDialog.this.dismiss();
                }
            }

            @Override
            public final void onTick(long remaining) {
                // The same isAdded guard keeps ticks from writing to views that have already been
                // detached.
                if (SaveImageDialog.this.isAdded()) {
                    // elapsed is 3000 minus the remaining time. Example: remaining = 1500 gives elapsed
                    // 1500, 50.0 percent, and progress 51. remaining = 30 gives 99.0 and 100. The +1 makes
                    // the first tick show at least 1.
                    elapsed.element = 3000 - remaining;
                    // Float division keeps fractions of a percent until the int cast below drops
                    // them.
                    float progress = ((float) elapsed.element / 3000) * 100;
                    percent.element = progress;

                    FragmentSaveImageDialogBinding binding = SaveImageDialog.this.binding;
                    Intrinsics.checkNotNull(binding);
                    binding.prog.setProgress((int) percent.element + 1);

                    FragmentSaveImageDialogBinding binding2 = SaveImageDialog.this.binding;
                    Intrinsics.checkNotNull(binding2);
                    TextView description = binding2.description;

                    FragmentSaveImageDialogBinding binding3 = SaveImageDialog.this.binding;
                    Intrinsics.checkNotNull(binding3);
                    // The label reads the value back from the bar, so it shows the same number the
                    // bar was just set to.
                    description.setText(binding3.prog.getProgress() + "%");
                }
            }
        }.start();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it sits in onCreate and not
        // in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
    }
}

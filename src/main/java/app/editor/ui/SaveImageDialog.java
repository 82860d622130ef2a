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

import com.google.android.gms.internal.ads.tc0;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.zipoapps.ads.PhShimmerBannerAdView;
import com.bralatec.background.imager.eraser.R;

import ah.m_2;
import ei.s0_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Full-screen dialog that fills a progress bar over three seconds. It then runs onDone and closes
 * itself. It owns a coroutine scope created in the constructor.
 */
public final class SaveImageDialog extends DialogFragment implements jf.r_2 {

    /**
     * Non-null only between onCreateView and onDestroyView. The timer callbacks dereference it
     * through checkNotNull, so they fail if they run after it is cleared.
     */
    public tc0 binding;

    /**
     * Optional. When null, the timer finishes and closes the dialog without running anything.
     */
    public Function0<Unit> onDone;

    public final ji.d_2 scope;

    public SaveImageDialog() {
        ki.c_2 defaultDispatcher = s0_2.a;
        scope = ei.e0_2.a(ji.n_2.a);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the dialog attaches the returned view itself.
        View inflate = inflater.inflate(R.layout.fragment_save_image_dialog, container, false);
        int i = R.id.adContainer;
        ConstraintLayout constraintLayout = (ConstraintLayout) m_2.A(R.id.adContainer, inflate);
        if (constraintLayout != null) {
            i = R.id.bannerAd;
            PhShimmerBannerAdView phShimmerBannerAdView = (PhShimmerBannerAdView) m_2.A(R.id.bannerAd, inflate);
            if (phShimmerBannerAdView != null) {
                i = R.id.description;
                TextView textView = (TextView) m_2.A(R.id.description, inflate);
                if (textView != null) {
                    i = R.id.prog;
                    LinearProgressIndicator linearProgressIndicator = (LinearProgressIndicator) m_2.A(R.id.prog, inflate);
                    if (linearProgressIndicator != null) {
                        i = R.id.warnTxt;
                        TextView textView2 = (TextView) m_2.A(R.id.warnTxt, inflate);
                        if (textView2 != null) {
                            // Later code casts field e to the progress indicator and field d to a
                            // TextView. This argument order must be kept.
                            tc0 tc0var = new tc0((ConstraintLayout) inflate, constraintLayout, phShimmerBannerAdView, textView, linearProgressIndicator, textView2);
                            this.binding = tc0var;
                            ConstraintLayout root = (ConstraintLayout) tc0var.a;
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
        // Releases the views. Any timer tick after this would fail its checkNotNull.
        this.binding = null;
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.d("SaveImageDialog", "onStop: ");
        Y();
        ei.e0_2.b(this.scope);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Ref holders let the anonymous timer update these values. Plain captured locals would
        // have to be effectively final.
        Ref.LongRef elapsed = new Ref.LongRef();
        Ref.FloatRef percent = new Ref.FloatRef();
        // Fills the progress bar over three seconds, then runs onDone and closes the dialog
        new CountDownTimer(3000L, 1L) {
            @Override
            public final void onFinish() {
                if (SaveImageDialog.this.v()) {
                    Function0<Unit> doneAction = SaveImageDialog.this.onDone;
                    if (doneAction != null) {
                        doneAction.invoke();
                    }

                    SaveImageDialog.this.Z(false, false);
                }
            }

            @Override
            public final void onTick(long j) {
                if (SaveImageDialog.this.v()) {
                    // elapsed is 3000 minus the remaining time. Example: j = 1500 gives elapsed
                    // 1500, 50.0 percent, and progress 51. j = 30 gives 99.0 and 100. The +1 makes
                    // the first tick show at least 1.
                    elapsed.element = 3000 - j;
                    float progress = ((float) elapsed.element / 3000) * 100;
                    percent.element = progress;

                    tc0 tc0Var = SaveImageDialog.this.binding;
                    Intrinsics.checkNotNull(tc0Var);
                    ((LinearProgressIndicator) tc0Var.e).setProgress((int) percent.element + 1);

                    tc0 tc0Var2 = SaveImageDialog.this.binding;
                    Intrinsics.checkNotNull(tc0Var2);
                    TextView textView = (TextView) tc0Var2.d;

                    tc0 tc0Var3 = SaveImageDialog.this.binding;
                    Intrinsics.checkNotNull(tc0Var3);
                    // The text shows the value read back from the indicator, so it follows any
                    // clamping to the indicator's maximum.
                    textView.setText(((LinearProgressIndicator) tc0Var3.e).getProgress() + "%");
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

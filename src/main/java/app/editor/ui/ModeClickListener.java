/*
 * Click handler for EditorFragment whose behaviour is fixed by the mode number given at
 * construction. Mode 0 hides panelA, asks the input method to show the keyboard for editText and
 * marks cardG and imageE as the active pair. Any other mode passes a new TextEditCallback to
 * editText.renderBitmap.
 */
package app.editor.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import kotlin.jvm.internal.Intrinsics;

public final class ModeClickListener implements View.OnClickListener {

    public final int mode;
    public final EditorFragment owner;

    public ModeClickListener(EditorFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View unused) {
        // Only 0 is matched; every other value, negative ones included, takes the default branch.
        switch (this.mode) {
            case 0: {
                EditorFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");

                fragment.binding.panelA.setVisibility(View.GONE);
                // Clearing keyboardWasOpen lets KeyboardLayoutListener reset keyboardHeight to 0
                // on a later layout pass where no keyboard is visible.
                fragment.keyboardWasOpen = false;
                // SHOW_IMPLICIT is a request that the input method may decline.
                fragment.imm.showSoftInput(fragment.binding.editText, InputMethodManager.SHOW_IMPLICIT);

                fragment.binding.cardG.setSelected(true);
                fragment.binding.cardH.setSelected(false);

                fragment.binding.imageE.setActivated(true);
                fragment.binding.imageF.setActivated(false);
                return;
            }

            default: {
                EditorFragment fragment = this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");

                EditorFragment.TextEditCallback callback = new EditorFragment.TextEditCallback(fragment);
                fragment.binding.editText.renderBitmap(callback);
                return;
            }
        }
    }
}

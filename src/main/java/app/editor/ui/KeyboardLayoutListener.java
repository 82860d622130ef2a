package app.editor.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import kotlin.jvm.internal.Intrinsics;

/**
 * On every global layout pass, this derives the keyboard height from the window's visible frame
 * and sizes panelB to cover it.
 */
public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final EditorFragment owner;

    public KeyboardLayoutListener(EditorFragment editorFragment) {
        this.owner = editorFragment;
    }

    @Override
    public void onGlobalLayout() {
        EditorFragment fragment = this.owner;
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        View decorView = fragment.requireActivity().getWindow().getDecorView();
        Rect rect = fragment.visibleFrame;
        decorView.getWindowVisibleDisplayFrame(rect);

        // The part of the window below the visible frame is covered by the keyboard
        fragment.keyboardHeight = fragment.windowHeight - rect.bottom;
        int keyboardHeight = fragment.keyboardHeight;
        // Example: windowHeight 2000 and rect.bottom 1200 give 800. panelB then becomes 800 plus
        // rect.top tall.
        if (keyboardHeight > 0) {
            fragment.keyboardShown = true;
            ViewGroup.LayoutParams layoutParams = fragment.binding.panelB.getLayoutParams();
            // Set only on a change: each setLayoutParams requests a layout, which calls this again.
            if (layoutParams.height != fragment.keyboardHeight + rect.top) {
                layoutParams.height = fragment.keyboardHeight + rect.top;
                fragment.binding.panelB.setLayoutParams(layoutParams);
            }
            fragment.keyboardWasOpen = true;
        } else {
            fragment.keyboardShown = false;
            // A non-positive height is reset to 0 only if keyboardWasOpen is false. Otherwise the
            // computed value is kept.
            if (!fragment.keyboardWasOpen) {
                fragment.keyboardHeight = 0;
            }
            // The height stays as last set; reapplying the same params would only loop the layout.
        }
    }
}

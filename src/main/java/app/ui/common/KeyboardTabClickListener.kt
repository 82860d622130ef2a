package app.ui.common

import android.view.View
import android.view.inputmethod.InputMethodManager
import app.editor.ui.RichTextEditorFragment

/**
 * Keyboard tab of the rich text editor (the case argument is not read):
 * hides the colour panel, selects the tab and shows the soft keyboard for the text.
 */
class KeyboardTabClickListener(private val fragment: RichTextEditorFragment, @Suppress("UNUSED_PARAMETER") case: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        val binding = fragment.binding ?: return
        binding.panelA.visibility = View.GONE
        binding.cardF.isSelected = true
        binding.iconD.isActivated = true
        binding.cardG.isSelected = false
        binding.iconE.isActivated = false
        binding.editText.requestFocus()
        fragment.inputMethodManager.showSoftInput(binding.editText, InputMethodManager.SHOW_IMPLICIT)
    }
}

package app.editor.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import app.ui.binding.EditorMainBinding
import app.ui.common.KeyboardTabClickListener

// The click handlers of RichTextEditorFragment. A class with a case argument serves two buttons;
// the case picks the one named in its comment.

/** Flips a style button and its mark; returns the new state. */
private fun toggle(card: View, mark: View): Boolean {
    card.isSelected = !card.isSelected
    mark.isActivated = card.isSelected
    return card.isSelected
}

/** Selects palette tab [index] (0 text, 1 background, 2 stroke) and shows only its colour row. */
private fun EditorMainBinding.showPalette(index: Int) {
    listOf(cardL, cardA, cardJ).forEachIndexed { i, v -> v.isSelected = i == index }
    listOf(iconG, iconA, iconF).forEachIndexed { i, v -> v.isActivated = i == index }
    listOf(titleTop, labelA, labelE).forEachIndexed { i, v -> v.isActivated = i == index }
    listOf(listC, listB, listTop).forEachIndexed { i, v ->
        v.visibility = if (i == index) View.VISIBLE else View.GONE
    }
}

/** A list of [sizes] under [anchor]; a pick calls [onPick] and closes it. */
private fun sizePopup(anchor: View, sizes: List<Int>, onPick: (Int) -> Unit): PopupWindow {
    val list = ListView(anchor.context)
    list.adapter = ArrayAdapter(anchor.context, android.R.layout.simple_list_item_1, sizes)
    val dp = anchor.resources.displayMetrics.density
    val popup = PopupWindow(list, (96 * dp).toInt(), (200 * dp).toInt())
    popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
    list.setOnItemClickListener { _, _, position, _ ->
        onPick(sizes[position])
        popup.dismiss()
    }
    popup.showAsDropDown(anchor)
    return popup
}

/** 0: text area tap (keyboard mode); 1: bold. */
class TextAreaOrBoldClickListener(private val fragment: RichTextEditorFragment, private val case: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val binding = fragment.binding ?: return
        if (case == 0) KeyboardTabClickListener(fragment, 6).onClick(v)
        else binding.editText.setBold(toggle(binding.cardB, binding.iconB))
    }
}

/** Paint tab: hides the keyboard and shows the colour panel in its place. */
class PaintTabClickListener(private val fragment: RichTextEditorFragment, private val root: View) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val binding = fragment.binding ?: return
        fragment.inputMethodManager.hideSoftInputFromWindow(root.windowToken, 0)
        binding.panelA.visibility = View.VISIBLE
        binding.cardG.isSelected = true
        binding.iconE.isActivated = true
        binding.cardF.isSelected = false
        binding.iconD.isActivated = false
    }
}

/** 0: background-colour tab; 1: italic. */
class BgColorOrItalicClickListener(private val fragment: RichTextEditorFragment, private val case: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val binding = fragment.binding ?: return
        if (case == 0) binding.showPalette(1)
        else binding.editText.setItalic(toggle(binding.cardE, binding.iconC))
    }
}

/** 0: stroke-colour tab; 1: underline. */
class StrokeColorOrUnderlineClickListener(private val fragment: RichTextEditorFragment, private val case: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val binding = fragment.binding ?: return
        if (case == 0) binding.showPalette(2)
        else binding.editText.setUnderline(toggle(binding.cardTop, binding.imageTop))
    }
}

/** 0: text-size popup; 1: strike. */
class TextSizeOrStrikeClickListener(private val fragment: RichTextEditorFragment, private val case: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val binding = fragment.binding ?: return
        if (case == 1) {
            binding.editText.setStrike(toggle(binding.cardI, binding.labelC))
        } else if (fragment.textPopup?.isShowing != true) {
            fragment.textPopup = sizePopup(binding.cardH, fragment.textSizes) {
                binding.labelB.text = it.toString()
                binding.editText.setMyTextSize(it.toFloat())
            }
        }
    }
}

/** 0: stroke-size popup; 1: text-colour tab. */
class StrokeSizeOrTextColorClickListener(private val fragment: RichTextEditorFragment, private val case: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val binding = fragment.binding ?: return
        if (case == 1) {
            binding.showPalette(0)
        } else if (fragment.sizePopup?.isShowing != true) {
            fragment.sizePopup = sizePopup(binding.cardK, fragment.strokeSizes) {
                binding.labelD.text = it.toString()
                binding.editText.setMyStrokeSize(it.toFloat())
            }
        }
    }
}

/** Text-colour palette. */
class TextColorSelected(private val fragment: RichTextEditorFragment) : (Int) -> Unit {
    override fun invoke(color: Int) {
        fragment.binding?.editText?.setMyTextColor(color)
    }
}

/** Background-colour palette. */
class BackgroundSelected(private val fragment: RichTextEditorFragment) : (Int) -> Unit {
    override fun invoke(color: Int) {
        fragment.binding?.editText?.setTextBgColor(color)
    }
}

/** Stroke-colour palette. */
class StrokeColorSelected(private val fragment: RichTextEditorFragment) : (Int) -> Unit {
    override fun invoke(color: Int) {
        fragment.binding?.editText?.setStrokeColor(color)
    }
}

/** Measures the keyboard: the part of the window height captured at inflation that is now hidden. */
class GlobalLayoutListener(private val fragment: RichTextEditorFragment) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val window = fragment.activity?.window ?: return
        window.decorView.getWindowVisibleDisplayFrame(fragment.visibleFrame)
        val keyboard = fragment.visibleFrameHeight - fragment.visibleFrame.height()
        fragment.keyboardShown = keyboard > 0
        if (keyboard > 0) fragment.pendingHeight = keyboard
    }
}

/** Gives the footer the keyboard's height before a frame is drawn, so the colour panel takes its place. */
class PreDrawListener(private val fragment: RichTextEditorFragment) :
    ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        val footer = fragment.binding?.panelB ?: return true
        val params = footer.layoutParams
        if (fragment.pendingHeight <= 0 || params.height == fragment.pendingHeight) return true
        params.height = fragment.pendingHeight
        footer.layoutParams = params
        return false // this frame is dropped; the next one is drawn with the new height
    }
}

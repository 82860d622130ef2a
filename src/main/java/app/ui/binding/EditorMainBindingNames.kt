/*
 * Lets RichTextEditorFragment build EditorMainBinding with arguments named after the layout's
 * views, and read its views under those names. The builder function forwards every argument, in
 * the same order, to the EditorMainBinding constructor and casts root. The extension properties
 * below map each layout name to the binding's short field. Both must stay in step with the
 * constructor: if its order changes and the types still match, views land in the wrong slots
 * without a compile error.
 */
package app.ui.binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.background.imager.eraser.customViews.CustomConstraintLayout
import com.bralatec.background.imager.eraser.customViews.UltraEditText
import com.google.android.material.card.MaterialCardView

/*
 * EditorMainBinding under the names of the text_editor_panel_one views it holds, as
 * RichTextEditorFragment builds and reads it. The function takes root as a View only so that its
 * signature differs from the constructor's.
 */

fun EditorMainBinding(
    root: View, bgColorContainer: MaterialCardView, bgImg: ImageView,
    bgRecycler: RecyclerView, bgTxt: TextView, boldContainer: MaterialCardView, boldImg: ImageView,
    cancelContainer: MaterialCardView, colorRecycler: RecyclerView, container: ConstraintLayout,
    doneContainer: MaterialCardView, footer: ConstraintLayout, italicContainer: MaterialCardView,
    italicImg: ImageView, keyboardContainer: MaterialCardView, keyboardImg: ImageView,
    paintContainer: MaterialCardView, paintImg: ImageView, size: TextView, sizeContainer: MaterialCardView,
    strikeContainer: MaterialCardView, strikeTxt: TextView, stroke: TextView,
    strokeColorContainer: MaterialCardView, strokeContainer: MaterialCardView, strokeImg: ImageView,
    strokeRecycler: RecyclerView, strokeTxt: TextView, textArea: UltraEditText,
    textColorContainer: MaterialCardView, textColorImg: ImageView, textColorTxt: TextView,
    textContainer: CustomConstraintLayout, underlineContainer: MaterialCardView, underlineImg: ImageView
) = EditorMainBinding(
    root as CustomConstraintLayout, bgColorContainer, bgImg, bgRecycler, bgTxt, boldContainer, boldImg, cancelContainer,
    colorRecycler, container, doneContainer, footer, italicContainer, italicImg, keyboardContainer,
    keyboardImg, paintContainer, paintImg, size, sizeContainer, strikeContainer, strikeTxt, stroke,
    strokeColorContainer, strokeContainer, strokeImg, strokeRecycler, strokeTxt, textArea,
    textColorContainer, textColorImg, textColorTxt, textContainer, underlineContainer, underlineImg
)

/**
 * Each property only returns the binding's field. It holds no state and creates no view.
 */
val EditorMainBinding.bgColorContainer get() = cardA
/**
 * The background swatch row, listB, which showPalette shows for tab 1.
 */
val EditorMainBinding.bgRecycler get() = listB
val EditorMainBinding.boldContainer get() = cardB
val EditorMainBinding.cancelContainer get() = cardC
/**
 * The text swatch row, listC, which showPalette shows for tab 0. The background and stroke rows
 * are tabs 1 and 2.
 */
val EditorMainBinding.colorRecycler get() = listC
val EditorMainBinding.doneContainer get() = cardD
val EditorMainBinding.italicContainer get() = cardE
val EditorMainBinding.keyboardContainer get() = cardF
val EditorMainBinding.keyboardImg get() = iconD
val EditorMainBinding.paintContainer get() = cardG
/**
 * The size label, labelB, which the text-size popup rewrites with the picked number.
 */
val EditorMainBinding.size get() = labelB
val EditorMainBinding.sizeContainer get() = cardH
val EditorMainBinding.strikeContainer get() = cardI
/**
 * The stroke label, labelD, which the stroke-size popup rewrites with the picked number.
 */
val EditorMainBinding.stroke get() = labelD
val EditorMainBinding.strokeColorContainer get() = cardJ
val EditorMainBinding.strokeContainer get() = cardK
/**
 * The stroke swatch row, listTop, which showPalette shows for tab 2.
 */
val EditorMainBinding.strokeRecycler get() = listTop
val EditorMainBinding.textArea get() = editText
val EditorMainBinding.textColorContainer get() = cardL
val EditorMainBinding.textColorImg get() = iconG
val EditorMainBinding.textColorTxt get() = titleTop
/**
 * textContainer maps to secondRoot, not to the binding's root, which is the first constructor
 * argument.
 */
val EditorMainBinding.textContainer get() = secondRoot
val EditorMainBinding.underlineContainer get() = cardTop

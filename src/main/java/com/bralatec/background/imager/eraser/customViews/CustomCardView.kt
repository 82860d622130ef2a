/*
 * A CardView with no behaviour of its own; its overloaded constructor lets layout XML inflate it.
 */
package com.bralatec.background.imager.eraser.customViews

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

class CustomCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CardView(context, attrs)

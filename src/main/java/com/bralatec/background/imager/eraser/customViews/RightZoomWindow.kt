package com.bralatec.background.imager.eraser.customViews

import android.content.Context
import android.util.AttributeSet

/** The loupe in the right corner (see [LeftZoomWindow]). */
class RightZoomWindow(context: Context, attrs: AttributeSet?) : LeftZoomWindow(context, attrs)

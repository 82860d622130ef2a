package com.bralatec.background.imager.eraser

import android.app.Application
import android.graphics.Bitmap

class BgApp : Application() {
    /** The working image handed from one editing screen to the next. */
    var bitmap: Bitmap? = null

    /** The finished image that the result screen shows and saves. */
    var resultBitmap: Bitmap? = null
}

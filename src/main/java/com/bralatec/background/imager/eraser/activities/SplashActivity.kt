/*
 * Extends the PremiumHelper splash screen so that an image handed in by another app opens directly
 * in ResizeImgActivity. onCreate stores the incoming URI string in outsideUri, and the overridden
 * y checks it later. With no URI, y falls back to the parent's y; otherwise it starts
 * ResizeImgActivity with the string under the "outside" extra.
 */
package com.bralatec.background.imager.eraser.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import com.zipoapps.premiumhelper.ui.splash.PHSplashActivity

class SplashActivity : PHSplashActivity() {

    var outsideUri: String? = null

    override fun y() {
        if (outsideUri == null) {
            super.y()
        } else {
            startActivity(Intent(this, ResizeImgActivity::class.java).apply {
                putExtra("outside", outsideUri)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only VIEW and SEND intents set outsideUri; any other action, or a SEND without a stream,
        // leaves it null.
        outsideUri = when (intent.action) {
            Intent.ACTION_VIEW -> intent.data.toString()
            // Below API 33 the untyped getParcelableExtra result is cast to Uri; from API 33 on,
            // the class-typed overload is called instead.
            Intent.ACTION_SEND -> if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri?)?.toString()
            } else {
                intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)?.toString()
            }
            else -> null
        }
    }
}

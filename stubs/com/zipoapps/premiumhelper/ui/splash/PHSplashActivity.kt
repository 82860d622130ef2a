/*
 * Stand-in for the PremiumHelper ad SDK's splash screen (an outside ad service that is not
 * rebuilt here). It shows no ads and waits for nothing: once created it posts [y], which opens
 * the activity named by this activity's "com.zipoapps.premiumhelper.main_activity" meta-data,
 * and then finishes.
 */
package com.zipoapps.premiumhelper.ui.splash

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class PHSplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.post {
            y()
            finish()
        }
    }

    /** Opens the app's main activity. */
    protected open fun y() {
        val info = packageManager.getActivityInfo(
            ComponentName(this, javaClass), PackageManager.GET_META_DATA
        )
        val main = info.metaData?.getString(MAIN_ACTIVITY) ?: return
        startActivity(Intent().setClassName(this, main))
    }

    private companion object {
        const val MAIN_ACTIVITY = "com.zipoapps.premiumhelper.main_activity"
    }
}

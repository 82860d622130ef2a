/*
 * Keeps one process-wide Analytics, so any screen can log events through getInstance. It stores
 * the application context rather than the one passed in, so no activity is held. getInstance
 * throws IllegalStateException until init has run, and any later init call is ignored.
 */
package analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/** The app's analytics events, logged through Firebase Analytics. [init] must run first. */
class Analytics private constructor(private val context: Context) {

    fun shareImage() {
        FirebaseAnalytics.getInstance(context).logEvent("share_image", null)
    }

    companion object {
        private var instance: Analytics? = null

        fun init(context: Context) {
            if (instance == null) instance = Analytics(context.applicationContext)
        }

        fun getInstance(): Analytics = checkNotNull(instance) { "Analytics.init was not called" }
    }
}

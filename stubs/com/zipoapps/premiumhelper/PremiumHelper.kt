/*
 * Stand-in for the PremiumHelper ad SDK's entry point (an outside ad service that is not rebuilt
 * here). It shows no ads, so there is no app-start interstitial to skip; it only remembers that
 * the next start was asked to be ignored.
 */
package com.zipoapps.premiumhelper

class PremiumHelper private constructor() {
    var nextAppStartIgnored = false
        private set

    /** Asks that the next return to the app shows no app-start ad. */
    fun ignoreNextAppStart() {
        nextAppStartIgnored = true
    }

    companion object {
        private val instance = PremiumHelper()

        @JvmStatic
        fun getInstance(): PremiumHelper = instance
    }
}

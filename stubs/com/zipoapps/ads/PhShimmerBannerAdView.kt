/*
 * Stand-in for the PremiumHelper SDK's banner ad view (an outside ad service that is not rebuilt
 * here): an empty frame that takes the banner's place in the layouts and loads no ad.
 */
package com.zipoapps.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class PhShimmerBannerAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs)

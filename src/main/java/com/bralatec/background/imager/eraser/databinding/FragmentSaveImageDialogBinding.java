/*
 * Holds the save dialog's views as given to the constructor; nothing here inflates the layout or
 * looks views up.
 */
package com.bralatec.background.imager.eraser.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.zipoapps.ads.PhShimmerBannerAdView;

/** Views of layout fragment_save_image_dialog, bound by SaveImageDialog.onCreateView. */
public final class FragmentSaveImageDialogBinding
{
 @NonNull
 public final ConstraintLayout root;
 @NonNull
 public final ConstraintLayout adContainer;
 @NonNull
 public final PhShimmerBannerAdView bannerAd;
 @NonNull
 public final TextView description;
 @NonNull
 public final LinearProgressIndicator prog;
 @NonNull
 public final TextView warnTxt;

 /**
  * Stores each reference as passed, with no checks, so the caller must supply views from the same
  * inflated layout.
  */
 public FragmentSaveImageDialogBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout adContainer,
                                       @NonNull PhShimmerBannerAdView bannerAd, @NonNull TextView description,
                                       @NonNull LinearProgressIndicator prog, @NonNull TextView warnTxt)
 {
 this.root = root;
 this.adContainer = adContainer;
 this.bannerAd = bannerAd;
 this.description = description;
 this.prog = prog;
 this.warnTxt = warnTxt;
 }
}

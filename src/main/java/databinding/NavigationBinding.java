/*
 * Holds the navigation drawer's views as handed to its constructor, for callers to read as typed
 * fields. Nothing here inflates the layout or looks views up by id.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

/** Binding of fragment_navigation_drawer: the views NavigationDrawerFragment keeps. */
public final class NavigationBinding {
    @NonNull public final ConstraintLayout root;
    @NonNull public final TextView appGalleryTxt;
    @NonNull public final View border1;
    @NonNull public final ImageView closeBtn;
    @NonNull public final TextView privacyTxt;
    @NonNull public final TextView rateTxt;
    @NonNull public final TextView settingsTxt;
    @NonNull public final TextView shareTxt;
    @NonNull public final SwitchCompat switchDark;

    /**
     * Stores each view as passed, with no checks; the caller supplies all nine from the same
     * inflated layout, with root as its top view.
     */
    public NavigationBinding(@NonNull ConstraintLayout root, @NonNull TextView appGalleryTxt,
                             @NonNull View border1, @NonNull ImageView closeBtn,
                             @NonNull TextView privacyTxt, @NonNull TextView rateTxt,
                             @NonNull TextView settingsTxt, @NonNull TextView shareTxt,
                             @NonNull SwitchCompat switchDark) {
        this.root = root;
        this.appGalleryTxt = appGalleryTxt;
        this.border1 = border1;
        this.closeBtn = closeBtn;
        this.privacyTxt = privacyTxt;
        this.rateTxt = rateTxt;
        this.settingsTxt = settingsTxt;
        this.shareTxt = shareTxt;
        this.switchDark = switchDark;
    }
}

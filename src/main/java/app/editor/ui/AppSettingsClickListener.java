/*
 * Handles a dialog button by closing the dialog and opening the Android app-details settings
 * screen for this app's own package, after first asking PremiumHelper to ignore the next app
 * start.
 */
package app.editor.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zipoapps.premiumhelper.PremiumHelper;

import kotlin.jvm.internal.Intrinsics;

public final class AppSettingsClickListener implements DialogInterface.OnClickListener {
    public final MainFragment fragment;

    public AppSettingsClickListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainFragment fragment = this.fragment;
        // checkNotNullParameter throws if the fragment given to the constructor was null, so that
        // failure shows up here at click time and not when the listener is built.
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        if (dialog != null) {
            dialog.dismiss();
        }

        // Opens the system settings page of this app
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");

        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // the click arrives.
        intent.setData(Uri.parse("package:" + fragment.requireActivity().getPackageName()));

        // No app-start ad when the user comes back from the settings page.
        PremiumHelper.getInstance().ignoreNextAppStart();

        fragment.startActivity(intent);
    }
}

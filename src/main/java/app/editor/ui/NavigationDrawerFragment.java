/*
 * Builds the navigation drawer screen. onCreateView inflates the drawer layout, confirms that
 * every view it needs is present, wraps the ones it keeps in a NavigationBinding and then wires
 * each menu entry to an action. The close button reports back through the NavigationListener in
 * callbacks, and the dark-mode switch gets a DarkModeSwitchListener. The other entries start
 * activities for sharing, the privacy policy, the store page, the app's system settings and the
 * gallery. navBinding is filled once and read again before each listener is set, and callbacks is
 * read only when the close button is tapped.
 */
package app.editor.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.bralatec.background.imager.eraser.R;
import com.bralatec.background.imager.eraser.activities.GalleryActivity;

import databinding.NavigationBinding;
import kotlin.jvm.internal.Intrinsics;
import navigation.NavigationListener;

/**
 * Created with no arguments; its whole view, and every listener on it, is built in onCreateView.
 */
public final class NavigationDrawerFragment extends Fragment {

    public static final int DEFAULT_MODE = 0;

    /**
     * Receives showMain when the close button is tapped. The lambda reads this field at tap time,
     * so it can be assigned after onCreateView, but a tap while it is still null throws
     * NullPointerException.
     */
    public NavigationListener callbacks;

    /**
     * Set inside onCreateView only after every lookup has succeeded. Each read below checks it for
     * null and throws UninitializedPropertyAccessException naming navFragBinding if it is unset.
     */
    public NavigationBinding navBinding;

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup parent,
                             Bundle savedInstanceState) {
        // Throws at once if the inflater argument is null, before anything is inflated.
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // The view is inflated through the fragment's own getLayoutInflater. With attachToRoot
        // false, the view is not added to parent here; the fragment manager attaches the returned
        // view itself.
        View view = getLayoutInflater().inflate(R.layout.fragment_navigation_drawer, parent, false);
        // viewId is set to each id just before that id is checked. When a check comes back null, the
        // exception at the end names the first id that was missing.
        int viewId = R.id.appGalleryImg;
        // Views that are checked but not kept, such as this image, still count as required. If any
        // lookup returns null, the chain ends and control falls to the exception at the end of the
        // method.
        if (((ImageView) ViewBindings.findChildViewById(view, R.id.appGalleryImg)) != null) {
            viewId = R.id.appGalleryTxt;
            TextView appGalleryTxt = (TextView) ViewBindings.findChildViewById(view, R.id.appGalleryTxt);
            // appGalleryTxt is kept for the binding so it can get a click listener later.
            if (appGalleryTxt != null) {
                viewId = R.id.bodyLayout;
                // Layouts and decorative views are required as well: a layout without bodyLayout
                // fails here even though nothing else in this class uses it.
                if (((ConstraintLayout) ViewBindings.findChildViewById(view, R.id.bodyLayout)) != null) {
                    viewId = R.id.border1;
                    View border1 = ViewBindings.findChildViewById(view, R.id.border1);
                    // border1 is passed into the binding as a plain View, with no cast.
                    if (border1 != null) {
                        viewId = R.id.closeBtn;
                        ImageView closeBtn = (ImageView) ViewBindings.findChildViewById(view, R.id.closeBtn);
                        // closeBtn becomes the button that calls callbacks.showMain.
                        if (closeBtn != null) {
                            viewId = R.id.darkImg;
                            if (((ImageView) ViewBindings.findChildViewById(view, R.id.darkImg)) != null) {
                                viewId = R.id.darkTxt;
                                if (((TextView) ViewBindings.findChildViewById(view, R.id.darkTxt)) != null) {
                                    viewId = R.id.generalTxt;
                                    if (((TextView) ViewBindings.findChildViewById(view, R.id.generalTxt)) != null) {
                                        viewId = R.id.headerLayout;
                                        if (((ConstraintLayout) ViewBindings.findChildViewById(view, R.id.headerLayout)) != null) {
                                            viewId = R.id.navImg;
                                            MaterialCardView navImg = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.navImg);
                                            // A lookup that finds a view of another class fails
                                            // with ClassCastException at the cast, not with the
                                            // missing-view message.
                                            if(navImg != null) {
                                                viewId = R.id.navTitle;
                                                TextView navTitle = (TextView) ViewBindings.findChildViewById(view, R.id.navTitle);
                                                if(navTitle != null) {
                                                    viewId = R.id.privacyImg;
                                                    if (((ImageView) ViewBindings.findChildViewById(view, R.id.privacyImg)) != null) {
                                                        viewId = R.id.privacyTxt;
                                                        TextView privacyTxt = (TextView) ViewBindings.findChildViewById(view, R.id.privacyTxt);
                                                        // privacyTxt is kept for the binding; its click
                                                        // opens the privacy policy link.
                                                        if (privacyTxt != null) {
                                                            viewId = R.id.rateImg;
                                                            if (((ImageView) ViewBindings.findChildViewById(view, R.id.rateImg)) != null) {
                                                                viewId = R.id.rateTxt;
                                                                TextView rateTxt = (TextView) ViewBindings.findChildViewById(view, R.id.rateTxt);
                                                                // rateTxt is kept for the binding; its click opens
                                                                // the store page.
                                                                if (rateTxt != null) {
                                                                    viewId = R.id.scrollView;
                                                                    ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, R.id.scrollView);
                                                                    if (scrollView != null) {
                                                                        viewId = R.id.settingsImg;
                                                                        if (((ImageView) ViewBindings.findChildViewById(view, R.id.settingsImg)) != null) {
                                                                            viewId = R.id.settingsTxt;
                                                                            TextView settingsTxt = (TextView) ViewBindings.findChildViewById(view, R.id.settingsTxt);
                                                                            // settingsTxt is kept for the binding; its click
                                                                            // opens the app's system settings screen.
                                                                            if (settingsTxt != null) {
                                                                                viewId = R.id.shareImg;
                                                                                if (((ImageView) ViewBindings.findChildViewById(view, R.id.shareImg)) != null) {
                                                                                    viewId = R.id.shareTxt;
                                                                                    TextView shareTxt = (TextView) ViewBindings.findChildViewById(view, R.id.shareTxt);
                                                                                    // shareTxt is kept for the binding; its click runs
                                                                                    // shareApp.
                                                                                    if (shareTxt != null) {
                                                                                        viewId = R.id.switchDark;
                                                                                        SwitchCompat switchDark = (SwitchCompat) ViewBindings.findChildViewById(view, R.id.switchDark);
                                                                                        // switchDark is the last required view, so reaching
                                                                                        // this block means every lookup in the chain has
                                                                                        // succeeded.
                                                                                        if (switchDark != null) {
                                                                                            // The root is the inflated view cast to
                                                                                            // ConstraintLayout, so the layout's top element must
                                                                                            // be a ConstraintLayout or this cast throws
                                                                                            // ClassCastException. The other arguments must
                                                                                            // follow the order of the NavigationBinding
                                                                                            // constructor.
                                                                                            this.navBinding = new NavigationBinding((ConstraintLayout) view, appGalleryTxt, border1, closeBtn, privacyTxt, rateTxt, settingsTxt, shareTxt, switchDark);

                                                                                            // The switch mirrors whether the UI is currently in night mode
                                                                                            int currentNightMode = this.requireContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                                                                                            // uiMode masked with UI_MODE_NIGHT_MASK keeps only
                                                                                            // the night bits, so the switch is on exactly when
                                                                                            // they equal UI_MODE_NIGHT_YES; UI_MODE_NIGHT_NO and
                                                                                            // UI_MODE_NIGHT_UNDEFINED leave it off. This is done
                                                                                            // before the change listener is attached, so setting
                                                                                            // the initial state does not fire
                                                                                            // DarkModeSwitchListener.
                                                                                            switchDark.setChecked(currentNightMode == Configuration.UI_MODE_NIGHT_YES);

                                                                                            NavigationBinding binding = this.navBinding;
                                                                                            // navBinding was assigned just above, so this branch
                                                                                            // is not taken here.
                                                                                            // throwUninitializedPropertyAccessException always
                                                                                            // throws, and the throw null after it only marks to
                                                                                            // Java that the branch does not continue.
                                                                                            if (binding == null) {
                                                                                                Intrinsics.throwUninitializedPropertyAccessException("navFragBinding");
                                                                                                throw null;
                                                                                            }
                                                                                            // Every click handler is a lambda on this fragment.
                                                                                            binding.closeBtn.setOnClickListener(v -> callbacks.showMain());

                                                                                            // Each listener below reads navBinding again with
                                                                                            // the same null check; all of these checks pass
                                                                                            // because nothing clears the field in this class.
                                                                                            NavigationBinding binding1 = this.navBinding;
                                                                                            if (binding1 == null) {
                                                                                                Intrinsics.throwUninitializedPropertyAccessException("navFragBinding");
                                                                                                throw null;
                                                                                            }
                                                                                            // Changes to the switch go to a
                                                                                            // DarkModeSwitchListener built with this fragment.
                                                                                            binding1.switchDark.setOnCheckedChangeListener(new DarkModeSwitchListener(this));

                                                                                            NavigationBinding binding2 = this.navBinding;
                                                                                            if (binding2 == null) {
                                                                                                Intrinsics.throwUninitializedPropertyAccessException("navFragBinding");
                                                                                                throw null;
                                                                                            }
                                                                                            // The share intent is built only when the entry is
                                                                                            // tapped, using the package name at that moment.
                                                                                            binding2.shareTxt.setOnClickListener(v -> shareApp());
                                                                                            NavigationBinding binding3;
                                                                                            binding3 = this.navBinding;
                                                                                            if (binding3 == null) {
                                                                                                Intrinsics.throwUninitializedPropertyAccessException("navFragBinding");
                                                                                                throw null;
                                                                                            }
                                                                                            // The URL comes from the string resource
                                                                                            // privacy_policy_url. ACTION_VIEW lets any app that
                                                                                            // handles such links open it; if no app matches,
                                                                                            // startActivity throws ActivityNotFoundException.
                                                                                            binding3.privacyTxt.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url)))));
                                                                                            NavigationBinding binding4 = this.navBinding;
                                                                                            if (binding4 == null) {
                                                                                                Intrinsics.throwUninitializedPropertyAccessException("navFragBinding");
                                                                                                throw null;
                                                                                            }
                                                                                            binding4.rateTxt.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().getPackageName()))));
                                                                                            NavigationBinding binding5 = this.navBinding;
                                                                                            if (binding5 == null) {
                                                                                                Intrinsics.throwUninitializedPropertyAccessException("navFragBinding");
                                                                                                throw null;
                                                                                            }
                                                                                            // Opens the same app-details settings screen as
                                                                                            // AppSettingsClickListener, but here nothing is
                                                                                            // dismissed and ignoreNextAppStart is not called.
                                                                                            binding5.settingsTxt.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + requireContext().getPackageName()))));
                                                                                            NavigationBinding binding6 = this.navBinding;
                                                                                            if (binding6 == null) {
                                                                                                Intrinsics.throwUninitializedPropertyAccessException("navFragBinding");
                                                                                                throw null;
                                                                                            }
                                                                                            // Explicit intent to GalleryActivity, so it always
                                                                                            // resolves within this app.
                                                                                            binding6.appGalleryTxt.setOnClickListener(v -> startActivity(new Intent(requireContext(), GalleryActivity.class)));

                                                                                            NavigationBinding binding7 = this.navBinding;
                                                                                            if (binding7 != null) {
                                                                                                // Throws if root were null; the message names
                                                                                                // getRoot(...).
                                                                                                ConstraintLayout root = binding7.root;
                                                                                                Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                                                                                                // The returned root becomes the fragment's view, and
                                                                                                // the listeners set above stay attached to its
                                                                                                // children.
                                                                                                return root;
                                                                                            } else {
                                                                                                Intrinsics.throwUninitializedPropertyAccessException("navFragBinding");
                                                                                                throw null;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a required view was missing. viewId holds that view's id, and
        // getResourceName turns it into a readable "package:type/name" string for the message.
        String name = view.getResources().getResourceName(viewId);
        // Example: if closeBtn is absent, viewId is R.id.closeBtn, and the message reads "Missing
        // required view with ID: " followed by the package, then ":id/closeBtn". The exception is
        // unchecked, so onCreateView fails and no view is created.
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /** Sends the app's store link as text through a chooser. */
    private void shareApp() {
        String link = "https://play.google.com/store/apps/details?id=" + requireContext().getPackageName();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text, link));
        // createChooser makes the system show its app picker each time, with share_app_title as
        // the heading, instead of going straight to a saved default app.
        startActivity(Intent.createChooser(send, getString(R.string.share_app_title)));
    }
}

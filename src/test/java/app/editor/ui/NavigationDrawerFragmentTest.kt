/*
 * Robolectric tests of MainActivity's drawer. Each row starts its intent, and the close button and
 * back return to the home fragment, while a second back finishes the activity. The dark-mode
 * switch sets the night mode and keeps it for a new MainActivity. drawer opens the drawer through
 * the menu button and checks it is visible before returning it, and click returns the intent a row
 * started.
 */
package app.editor.ui

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import com.bralatec.background.imager.eraser.R
import com.bralatec.background.imager.eraser.activities.GalleryActivity
import com.bralatec.background.imager.eraser.activities.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The drawer's rows, its close button, back, and the dark-mode switch. */
@RunWith(RobolectricTestRunner::class)
class NavigationDrawerFragmentTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun drawer(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        main.findViewById<View>(R.id.menuBtn)!!.performClick()
        idle()
        assertTrue(main.navigationDrawerFrag.isVisible)
        return main
    }

    private fun click(main: MainActivity, id: Int): Intent {
        main.findViewById<View>(id)!!.performClick()
        idle()
        return shadowOf(main).nextStartedActivity
    }

    /**
     * AppCompatDelegate's default night mode is process-wide, so it is reset after each test to
     * keep one test's choice out of the next.
     */
    @After
    fun resetNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    @Test
    fun rowsStartTheirIntentsAndCloseOrBackGoHome() {
        val main = drawer()
        val pkg = main.packageName
        val share = click(main, R.id.shareTxt)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT; its text carries the
        // store page id built from the package name.
        val text = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, text.action)
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=$pkg"))
        val privacy = click(main, R.id.privacyTxt)
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals(main.getString(R.string.privacy_policy_url), privacy.dataString)
        assertEquals("market://details?id=$pkg", click(main, R.id.rateTxt).dataString)
        val settings = click(main, R.id.settingsTxt)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:$pkg", settings.dataString)
        // The gallery row starts GalleryActivity by explicit component.
        assertEquals(GalleryActivity::class.java.name, click(main, R.id.appGalleryTxt).component?.className)

        main.findViewById<View>(R.id.closeBtn)!!.performClick()
        idle()
        assertTrue(main.navigationMainFrag.isVisible)
        main.findViewById<View>(R.id.menuBtn)!!.performClick()
        idle()
        // The first back, with the drawer open, returns home; the second, from home, finishes the
        // activity.
        main.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(main.navigationMainFrag.isVisible && !main.isFinishing)
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
        // Where the system moves the task back instead, back from the drawer must still go home.
        assertTrue(main.onBackPressedDispatcher.hasEnabledCallbacks())
    }

    @Test
    fun darkModeSwitchIsStoredAndSurvivesANewMainActivity() {
        val main = drawer()
        main.findViewById<SwitchCompat>(R.id.switchDark)!!.performClick()
        idle()
        // The switch's click is applied to the process-wide default at once.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // A new start: the process-wide default is gone, the stored choice is not.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // The new MainActivity restores the choice the switch stored, so both the default and the
        // switch show dark mode again.
        val again = drawer()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(again.findViewById<SwitchCompat>(R.id.switchDark)!!.isChecked)
    }
}

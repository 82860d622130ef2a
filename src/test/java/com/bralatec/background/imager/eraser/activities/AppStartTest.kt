/*
 * Robolectric test of the launch path on a fixed 360x640 dp xhdpi screen: SplashActivity is
 * started with a launcher intent, must finish and start MainActivity, and MainActivity is then
 * built from that very intent to check the home fragment and the tool grid. It ends by drawing the
 * window's decor view into a bitmap and writing it as a PNG under target.
 */
package com.bralatec.background.imager.eraser.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.GridLayout
import app.editor.ui.MainFragment
import com.bralatec.background.imager.eraser.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The launcher starts the splash, which hands on to MainActivity showing the home screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {

    @Test
    fun launcherIntentEndsOnHomeScreen() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Idling runs whatever the splash posted, so isFinishing and the started intent are read
        // only afterwards.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)

        // Reusing next carries along any extras the splash put on it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val home = main.supportFragmentManager.findFragmentById(R.id.fragContainer)
        assertTrue(home is MainFragment && home.isVisible)
        // The grid must hold exactly seven children.
        assertEquals(7, main.findViewById<GridLayout>(R.id.toolGrid)!!.childCount)

        // The start command's picture of the screen reached (README).
        val decor = main.window.decorView
        // The decor has a size only because setup ran layout; a zero width would make createBitmap
        // throw.
        val shot = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(shot))
        // The directory is relative to the working directory, and opening the file fails if it
        // does not exist.
        File("target").mkdirs()
        File("target/app-start.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

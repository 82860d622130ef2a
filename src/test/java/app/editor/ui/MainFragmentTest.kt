/*
 * Robolectric tests of the home screen's tool grid. Once the photos permission is held, each tool
 * starts an image picker, and a picked result opens that tool's activity with the photo's uri and
 * a feature name. Collage alone asks for several photos and receives them as a list. A cancelled
 * pick starts nothing, and a refused permission leads through a dialog to the app's system
 * settings page.
 */
package app.editor.ui

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bralatec.background.imager.eraser.R
import com.bralatec.background.imager.eraser.activities.CollageActivity
import com.bralatec.background.imager.eraser.activities.EditImgActivity
import com.bralatec.background.imager.eraser.activities.FilterActivity
import com.bralatec.background.imager.eraser.activities.FourthActivity
import com.bralatec.background.imager.eraser.activities.FrameActivity
import com.bralatec.background.imager.eraser.activities.MainActivity
import com.bralatec.background.imager.eraser.activities.ResizeImgActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The home tools ask for the photos permission, pick, and open their screen. */
@RunWith(RobolectricTestRunner::class)
class MainFragmentTest {
    private val photo = Uri.parse("content://media/external/images/media/7")
    private val photo2 = Uri.parse("content://media/external/images/media/8")

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup takes the activity through create, start and resume; idling then runs the fragment
     * work queued meanwhile.
     */
    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /**
     * Finds a tool by its displayed title among the grid's children; first throws if no child has
     * that title.
     */
    private fun tool(main: Activity, title: String): View {
        val grid = main.findViewById<GridLayout>(R.id.toolGrid)!!
        return (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.toolTitle)!!.text == title }
    }

    @Test
    fun eachToolOpensItsScreenWithThePickedPhoto() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val main = home()
        // mapOf keeps insertion order, so the tools are clicked in the order listed; a null
        // feature marks Collage.
        val screens = mapOf(
            "Crop" to (ResizeImgActivity::class.java to "CROP"),
            "Magic" to (EditImgActivity::class.java to "MAGIC"),
            "Auto" to (EditImgActivity::class.java to "AUTO"),
            "Text" to (FourthActivity::class.java to "TEXT"),
            "Frame" to (FrameActivity::class.java to "FRAME"),
            "Filter" to (FilterActivity::class.java to "FILTER"),
            "Collage" to (CollageActivity::class.java to null),
        )
        for ((title, screen) in screens) {
            tool(main, title).performClick()
            idle()
            // nextStartedActivity removes the intent from the queue, so each pass reads the picker
            // it just started and then the screen that picker's result opened.
            val pick = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
            assertEquals("image/*", pick.type)
            val collage = screen.second == null
            assertEquals(collage, pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
            val result = if (!collage) Intent().setData(photo) else Intent().apply {
                // Collage's result carries its two uris in clipData, the form a multiple pick
                // returns, instead of in data.
                clipData = ClipData.newRawUri("", photo).apply { addItem(ClipData.Item(photo2)) }
            }
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, result)
            idle()
            val started = shadowOf(main).nextStartedActivity
            // The tool's title is the failure message, naming which tool opened the wrong screen.
            assertEquals(title, screen.first.name, started.component?.className)
            if (collage) {
                assertEquals(listOf(photo.toString(), photo2.toString()), started.getStringArrayListExtra("keys"))
            } else {
                assertEquals(photo.toString(), started.getStringExtra("key"))
                assertEquals(screen.second, started.getStringExtra("feature"))
            }
        }
    }

    @Test
    fun cancelledPickOpensNothingAndRefusedPermissionLeadsToSettings() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val main = home()
        tool(main, "Filter").performClick()
        idle()
        // A cancelled pick arrives with no data and must start nothing.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivity, Activity.RESULT_CANCELED, null)
        idle()
        assertNull(shadowOf(main).nextStartedActivity)

        app.denyPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        tool(main, "Crop").performClick()
        idle()
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), request.requestedPermissions.toList())
        // Robolectric records the permission request without answering it, so the test delivers
        // the denial itself.
        main.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The positive button closes the dialog and opens the app's details page, addressed by
        // package: plus the package name.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${main.packageName}", settings.dataString)
    }
}

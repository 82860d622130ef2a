/*
 * Fills the home grid with seven tool cells and turns a tap into a chain of three results:
 * permission request, photo picker, then an Intent to the tool's activity. mode and multiple carry
 * the chosen tool across these asynchronous steps, so openTool sets them before launching the
 * request. The launchers are property initializers, so they register during construction, before
 * the fragment is created, as registerForActivityResult requires. callbacks is set from outside
 * and opens the drawer.
 */
package app.editor.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.bralatec.background.imager.eraser.R
import com.bralatec.background.imager.eraser.activities.CollageActivity
import com.bralatec.background.imager.eraser.activities.EditImgActivity
import com.bralatec.background.imager.eraser.activities.FilterActivity
import com.bralatec.background.imager.eraser.activities.FourthActivity
import com.bralatec.background.imager.eraser.activities.FrameActivity
import com.bralatec.background.imager.eraser.activities.ResizeImgActivity
import com.bralatec.background.imager.eraser.modelClass.ToolItem
import model.EditorMode
import navigation.FragmentSwitchListener

/**
 * The home screen (MainActivity's main fragment): a grid of tools and a button that opens the
 * drawer. A tool asks for the read-images permission, lets the user pick a photo (several for
 * the collage) and opens its screen with it.
 */
class MainFragment : Fragment(R.layout.fragment_main) {

    /**
     * While this is null, the menu button does nothing.
     */
    var callbacks: FragmentSwitchListener? = null
    /**
     * Stays NONE until a tool is chosen. For NONE, startTool returns without opening a screen.
     */
    private var mode = EditorMode.NONE
    private var multiple = false

    private val permission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (!granted) showRefusal()
        else if (multiple) pickMany.launch("image/*") else pickOne.launch("image/*")
    }
    /**
     * A cancelled pick delivers null, which is ignored.
     */
    private val pickOne = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) startTool(listOf(uri))
    }
    /**
     * A cancelled pick delivers an empty list, which is ignored.
     */
    private val pickMany = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isNotEmpty()) startTool(uris)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.menuBtn)!!.setOnClickListener { callbacks?.showDrawer() }
        val grid = view.findViewById<GridLayout>(R.id.toolGrid)!!
        val onTool = ToolSelectAction(this)
        // Each ToolItem ties an icon and label to the EditorMode that startTool maps to an
        // activity. MAGIC and AUTO open the same screen and differ only in the feature extra.
        val tools = listOf(
            ToolItem(R.drawable.tool_crop, getString(R.string.tool_crop), EditorMode.CROP),
            ToolItem(R.drawable.tool_magic, getString(R.string.tool_magic), EditorMode.MAGIC),
            ToolItem(R.drawable.tool_auto, getString(R.string.tool_auto), EditorMode.AUTO),
            ToolItem(R.drawable.new_text, getString(R.string.tool_text), EditorMode.TEXT),
            ToolItem(R.drawable.tool_collage, getString(R.string.tool_collage), EditorMode.COLLAGE),
            ToolItem(R.drawable.tool_frame, getString(R.string.tool_frame), EditorMode.FRAME),
            ToolItem(R.drawable.tool_filter, getString(R.string.tool_filter), EditorMode.FILTER),
        )
        for (item in tools) {
            // Inflated against grid to get its layout params, but not attached, because addView
            // below attaches it.
            val cell = layoutInflater.inflate(R.layout.item_tool, grid, false)
            cell.findViewById<ImageView>(R.id.toolIcon)!!.setImageResource(item.iconRes)
            cell.findViewById<TextView>(R.id.toolTitle)!!.text = item.title
            cell.setOnClickListener { onTool.invoke(item) }
            grid.addView(cell)
        }
    }

    /** Asks for the read-images permission, then opens the system picker for [mode]. */
    fun openTool(mode: EditorMode, multiple: Boolean) {
        this.mode = mode
        this.multiple = multiple
        // From Android 13 (TIRAMISU), image access uses READ_MEDIA_IMAGES; older versions need
        // READ_EXTERNAL_STORAGE.
        permission.launch(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
            else Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    private fun showRefusal() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.permission_title)
            .setMessage(R.string.permission_message)
            .setPositiveButton(R.string.permission_settings, AppSettingsClickListener(this))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Opens the screen of the chosen tool with the picked photo(s), as uri strings. */
    private fun startTool(uris: List<Uri>) {
        // Any mode other than the seven listed returns from startTool, so no screen opens.
        val screen = when (mode) {
            EditorMode.CROP -> ResizeImgActivity::class.java
            EditorMode.MAGIC, EditorMode.AUTO -> EditImgActivity::class.java
            EditorMode.TEXT -> FourthActivity::class.java
            EditorMode.COLLAGE -> CollageActivity::class.java
            EditorMode.FRAME -> FrameActivity::class.java
            EditorMode.FILTER -> FilterActivity::class.java
            else -> return
        }
        val intent = Intent(requireContext(), screen)
        // The collage gets every uri under keys. Each other tool gets only the first uri under
        // key, plus the mode name under feature, for example FILTER.
        if (mode == EditorMode.COLLAGE) {
            intent.putStringArrayListExtra("keys", ArrayList(uris.map { it.toString() }))
        } else {
            // uris is never empty here, because both picker callbacks skip empty results.
            intent.putExtra("key", uris[0].toString()).putExtra("feature", mode.name)
        }
        startActivity(intent)
    }
}

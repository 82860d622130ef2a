/*
 * Builds a full-screen dialog for writing styled text and returning it as a bitmap. onCreateView
 * inflates the layout, resolves each child view into an EditorMainBinding, records the window's
 * visible frame height and fills the size lists. onViewCreated sets the starting tab states and
 * text attributes, then attaches a listener built with this fragment to each toolbar container,
 * most of them also given an int flag. Three ColorAdapters supply text, background and stroke
 * colors. Done asks the text area to render a bitmap, which BitmapCallback hands to bitmapCallback
 * before closing the dialog.
 */
package app.editor.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import app.data.ColorProvider
import app.model.BitmapItem
import app.ui.adapter.ColorAdapter
import app.ui.binding.EditorMainBinding
import app.ui.binding.*
import app.ui.common.KeyboardTabClickListener
import com.bralatec.background.imager.eraser.R
import com.bralatec.background.imager.eraser.customViews.CustomConstraintLayout

/**
 * Each listener and color handler below is constructed with this instance, so they can reach its
 * public fields.
 */
class RichTextEditorFragment : DialogFragment() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Assigned in onViewCreated, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var inputMethodManager: InputMethodManager

    var anchorView: View? = null

    /**
     * Both popups are closed by the root container's callback, but only when they exist and are
     * showing.
     */
    var textPopup: PopupWindow? = null
    var sizePopup: PopupWindow? = null

    var popupAnchor : View? = null

    /**
     * Non-null only between onCreateView and onDestroyView; the !! uses in onViewCreated depend on
     * onCreateView having set it first.
     */
    var binding: EditorMainBinding? = null

    var keyboardShown = false
    /**
     * Height of the visible display frame at view creation, taken before any layout listener runs.
     */
    var visibleFrameHeight = 0
    var pendingHeight = 0
    var bitmapCallback: ((BitmapItem) -> Unit)? = null

    // UI parameter constants
    val maxTextSize = 50
    /**
     * The range 15..50 gives 36 entries, so textSizes[i] equals 15 + i.
     */
    val minTextSize = 15

    val maxStrokeSize = 15
    /**
     * The range 3..15 gives 13 entries, so strokeSizes[i] equals 3 + i.
     */
    val minStrokeSize = 3
    val maxCanvasSize = 600

    /**
     * Reused buffer that getWindowVisibleDisplayFrame fills in place.
     */
    val visibleFrame = Rect()
    var isFirstLayout = true

    val textSizes = ArrayList<Int>()
    val strokeSizes = ArrayList<Int>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.text_editor_panel_one, container, false)

        // Looks up a child view and fails with its resource name when it is missing
        fun <T : View> required(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

        // These three views are looked up only so a missing view fails here; they are not stored
        // in the binding.
        required<ConstraintLayout>(R.id.middle)
        required<Space>(R.id.middle_space)
        required<Space>(R.id.space)

        // root and textContainer both point to the same inflated CustomConstraintLayout.
        val binding = EditorMainBinding(
            root = view as CustomConstraintLayout,
            bgColorContainer = required(R.id.bg_color_container),
            bgImg = required(R.id.bg_img),
            bgRecycler = required(R.id.bg_recycler),
            bgTxt = required(R.id.bg_txt),
            boldContainer = required(R.id.bold_container),
            boldImg = required(R.id.bold_img),
            cancelContainer = required(R.id.cancel_container),
            colorRecycler = required(R.id.color_recycler),
            container = required(R.id.container),
            doneContainer = required(R.id.done_container),
            footer = required(R.id.footer),
            italicContainer = required(R.id.italic_container),
            italicImg = required(R.id.italic_img),
            keyboardContainer = required(R.id.keyboard_container),
            keyboardImg = required(R.id.keyboard_img),
            paintContainer = required(R.id.paint_container),
            paintImg = required(R.id.paint_img),
            size = required(R.id.size),
            sizeContainer = required(R.id.size_container),
            strikeContainer = required(R.id.strike_container),
            strikeTxt = required(R.id.strike_txt),
            stroke = required(R.id.stroke),
            strokeColorContainer = required(R.id.stroke_color_container),
            strokeContainer = required(R.id.stroke_container),
            strokeImg = required(R.id.stroke_img),
            strokeRecycler = required(R.id.stroke_recycler),
            strokeTxt = required(R.id.stroke_txt),
            textArea = required(R.id.textArea),
            textColorContainer = required(R.id.text_color_container),
            textColorImg = required(R.id.text_color_img),
            textColorTxt = required(R.id.text_color_txt),
            textContainer = view as CustomConstraintLayout,
            underlineContainer = required(R.id.underline_container),
            underlineImg = required(R.id.underline_img)
        )

        this.binding = binding
        // The visible display frame leaves out window areas covered by system decorations, such as
        // the soft keyboard.
        val decorView = requireActivity().window.decorView
        decorView.getWindowVisibleDisplayFrame(visibleFrame)

        visibleFrameHeight = visibleFrame.height()

        // Both listeners are added on each view creation and receive this fragment.
        binding.root.viewTreeObserver.apply {
            addOnGlobalLayoutListener(GlobalLayoutListener(this@RichTextEditorFragment))
            addOnPreDrawListener(PreDrawListener(this@RichTextEditorFragment))
        }

        for (i in minTextSize..maxTextSize) textSizes.add(i)
        for (i in minStrokeSize..maxStrokeSize) strokeSizes.add(i)

        // The labels start at the first entries, 15 and 3.
        binding.size.text = textSizes[0].toString()
        binding.stroke.text = strokeSizes[0].toString()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold them after its view is
        // destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The service is fetched here, so it is available only once the view exists.
        inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // The keyboard tab and the text color tab start out selected.
        binding!!.keyboardContainer.isSelected = true
        binding!!.keyboardImg.isActivated = true
        binding!!.textColorContainer.isSelected = true
        binding!!.textColorImg.isActivated = true
        binding!!.textColorTxt.isActivated = true
        binding!!.textArea.requestFocus()
        // textSizes[10] is 25 and strokeSizes[5] is 8, so the text begins at those sizes rather
        // than the sizes shown on the labels.
        binding!!.textArea.setMyTextSize(textSizes[10].toFloat())
        binding!!.textArea.setMyStrokeSize(strokeSizes[5].toFloat())
        binding!!.textArea.setMyTextColor(Color.BLACK)

        /** keep the keyboard shown while the dialog is open */
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        // Each popup is checked for null and then for isShowing, so the callback does nothing when
        // neither popup is open.
        val popupDismiss = fun() {
            Log.d("FirstDesignRichTextEdit", "onViewCreated: root working")
            textPopup?.let { if (it.isShowing) it.dismiss() }
            sizePopup?.let { if (it.isShowing) it.dismiss() }
        }
        // The root container decides when to call this; the fragment only supplies it.
        binding!!.textContainer.setCallback(popupDismiss)

        // One listener class serves two controls, told apart by the 0 or 1 flag; the same pairing
        // is used for the other listener classes below.
        binding!!.textArea.setOnClickListener(TextAreaOrBoldClickListener(this, 0))
        binding!!.paintContainer.setOnClickListener(PaintTabClickListener(this, view))
        binding!!.keyboardContainer.setOnClickListener(KeyboardTabClickListener(this, 6))
        binding!!.cancelContainer.setOnClickListener { dismiss() }
        // This does not dismiss the dialog itself; BitmapCallback does that once rendering
        // finishes.
        binding!!.doneContainer.setOnClickListener { binding!!.textArea.renderBitmap(BitmapCallback(this)) }

        binding!!.boldContainer.setOnClickListener(TextAreaOrBoldClickListener(this, 1))

        binding!!.italicContainer.setOnClickListener(BgColorOrItalicClickListener(this, 1))

        binding!!.underlineContainer.setOnClickListener(StrokeColorOrUnderlineClickListener(this, 1))
        binding!!.strikeContainer.setOnClickListener(TextSizeOrStrikeClickListener(this, 1))
        binding!!.textColorContainer.setOnClickListener(StrokeSizeOrTextColorClickListener(this, 1))


        binding!!.bgColorContainer.setOnClickListener(BgColorOrItalicClickListener(this, 0))

        binding!!.strokeColorContainer.setOnClickListener(StrokeColorOrUnderlineClickListener(this, 0))
        binding!!.sizeContainer.setOnClickListener(TextSizeOrStrikeClickListener(this, 0))
        binding!!.strokeContainer.setOnClickListener(StrokeSizeOrTextColorClickListener(this, 0))
        // Each recycler gets its own adapter with a fresh ColorProvider color list and its own
        // selection handler.
        ColorAdapter(
            requireContext(),
            ColorProvider().getColors(),
            TextColorSelected(this)
        ).also { binding!!.colorRecycler.adapter = it }
        ColorAdapter(
            requireContext(),
            ColorProvider().getColors(),
            BackgroundSelected(this)
        ).also { binding!!.bgRecycler.adapter = it }
        ColorAdapter(
            requireContext(),
            ColorProvider().getColors(),
            StrokeColorSelected(this)
        ).also { binding!!.strokeRecycler.adapter = it }
    }

    /** Applies the full-screen dialog style. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
    }


    /**
     * Implements the function type that renderBitmap takes, so it can be passed directly as the
     * render callback.
     */
    class BitmapCallback(private val fragment: RichTextEditorFragment) :
        (Bitmap?) -> Unit {
        override fun invoke(bitmap: (Bitmap)?) {
            // A null bitmap skips the callback, and no BitmapItem is delivered.
            bitmap?.let {
                fragment.bitmapCallback?.invoke(BitmapItem(it))
            }

            // Runs for both null and non-null results, so Done always closes the dialog after
            // rendering.
            fragment.dismiss()
        }
    }
}

/*
 * Runs a full-screen text-entry dialog. It inflates text_input_panel, binds its views by id into
 * EditorPanelBinding, opens the keyboard on the text field and lets the user switch between the
 * keyboard and a colour panel. The keyboard fields are public because ModeClickListener and
 * KeyboardLayoutListener read and write them; windowHeight is captured once at inflation. The
 * result leaves only through bitmapCallback: TextEditCallback skips it when it is unset and still
 * closes the dialog.
 */
package app.editor.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import app.data.ColorProvider
import app.model.BitmapItem
import app.ui.adapter.ColorAdapter
import app.ui.binding.EditorPanelBinding
import com.bralatec.background.imager.eraser.R
import com.bralatec.background.imager.eraser.customViews.CustomConstraintLayout

/**
 * The second text dialog: type, pick the text colour (paint tab), and done renders the text to a
 * bitmap for [bitmapCallback]. ModeClickListener and KeyboardLayoutListener read the fields below.
 */
class EditorFragment : DialogFragment() {

    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: EditorPanelBinding
    /**
     * Assigned in onViewCreated, after the binding exists, and used by the click handlers from
     * then on.
     */
    lateinit var imm: InputMethodManager
    @JvmField var keyboardWasOpen = false
    /**
     * Filled in place by getWindowVisibleDisplayFrame instead of allocating a new Rect.
     */
    @JvmField val visibleFrame = Rect()
    @JvmField var keyboardHeight = 0
    /**
     * The visible frame's bottom before the keyboard opens. For example, if it is 2200 and a later
     * frame ends at 1400, the keyboard hides 800 pixels.
     */
    @JvmField var windowHeight = 0
    @JvmField var keyboardShown = false
    var bitmapCallback: ((BitmapItem) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built, to take effect.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.text_input_panel, container, false)
        // Returns the child with this id, or throws with the missing resource's name, so a layout
        // change fails at inflation rather than at first use.
        fun <T : View> required(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The arguments are positional and must follow EditorPanelBinding's parameter order. The
        // root goes first as a CustomConstraintLayout and again as a plain view near the end.
        binding = EditorPanelBinding(
            view as CustomConstraintLayout,
            required(R.id.bg_color_container),
            required(R.id.bg_img),
            required(R.id.bg_recycler),
            required(R.id.bg_txt),
            required(R.id.bold_container),
            required(R.id.bold_img),
            required(R.id.cancel_container),
            required(R.id.color_recycler),
            required(R.id.container),
            required(R.id.done_container),
            required(R.id.extra_img),
            required(R.id.extra_recycler),
            required(R.id.extra_txt),
            required(R.id.extra_container),
            required(R.id.footer),
            required(R.id.italic_container),
            required(R.id.italic_img),
            required(R.id.keyboard_container),
            required(R.id.keyboard_img),
            required(R.id.paint_container),
            required(R.id.paint_img),
            required(R.id.size),
            required(R.id.size_container),
            required(R.id.strike_container),
            required(R.id.strike_txt),
            required(R.id.stroke),
            required(R.id.stroke_color_container),
            required(R.id.stroke_container),
            required(R.id.stroke_img),
            required(R.id.stroke_recycler),
            required(R.id.stroke_txt),
            required(R.id.textArea),
            required(R.id.text_color_container),
            required(R.id.text_color_img),
            required(R.id.text_color_txt),
            view,
            required(R.id.underline_container),
            required(R.id.underline_img)
        )
        // The window's bottom before the keyboard opens; KeyboardLayoutListener measures from it.
        requireActivity().window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
        windowHeight = visibleFrame.bottom
        // Runs on every layout pass of the dialog's tree, so the listener sees the keyboard both
        // open and close.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(KeyboardLayoutListener(this))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Together with requestFocus below, this makes the keyboard show as soon as the dialog's
        // window gets focus.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        // Starting state: size 25 and black text, with cardG and imageE selected. cardH's handler
        // clears that pair when it shows panelA.
        binding.editText.setMyTextSize(25f)
        binding.editText.setMyTextColor(Color.BLACK)
        binding.editText.requestFocus()
        binding.cardG.isSelected = true
        binding.imageE.isActivated = true

        binding.cardG.setOnClickListener(ModeClickListener(this, 0))
        binding.cardD.setOnClickListener(ModeClickListener(this, 1))
        binding.cardC.setOnClickListener { dismiss() }
        binding.cardH.setOnClickListener {
            // Hides the keyboard first so that panelA can take the space it leaves, then moves the
            // selection from cardG/imageE to cardH/imageF.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            binding.panelA.visibility = View.VISIBLE
            binding.cardH.isSelected = true
            binding.cardG.isSelected = false
            binding.imageF.isActivated = true
            binding.imageE.isActivated = false
        }
        // A swatch only changes the text colour. The choices are ColorProvider's fixed list.
        binding.listB.adapter = ColorAdapter(requireContext(), ColorProvider().getColors()) {
            binding.editText.setMyTextColor(it)
        }
    }

    /** Receives the rendered text bitmap, hands it on when there is one, and closes the dialog. */
    class TextEditCallback(private val fragment: EditorFragment) : (Bitmap?) -> Unit {
        override fun invoke(bitmap: Bitmap?) {
            // A null bitmap skips bitmapCallback, but the dialog below still closes.
            bitmap?.let { fragment.bitmapCallback?.invoke(BitmapItem(it)) }
            fragment.dismiss()
        }
    }
}

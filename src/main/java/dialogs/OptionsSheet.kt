package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralatec.background.imager.eraser.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Bottom sheet with the result's options; its one option, delete, runs [onDelete]. */
class OptionsSheet : BottomSheetDialogFragment() {
    var onDelete: () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            setText(R.string.result_delete)
            setPadding(48, 48, 48, 48)
            setOnClickListener { onDelete() }
        }

    /** The result screen dismisses the sheet on every delete, also when it was never shown. */
    override fun dismiss() {
        if (isAdded) super.dismiss()
    }
}

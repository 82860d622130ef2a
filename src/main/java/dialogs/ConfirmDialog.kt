package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.bralatec.background.imager.eraser.R

/** Asks whether to delete a draft; [onConfirm] gets true for yes, false for no. */
class ConfirmDialog : DialogFragment() {
    @JvmField
    var onConfirm: ((Boolean) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.draft_delete_question)
            .setPositiveButton(R.string.draft_delete_yes) { _, _ -> onConfirm?.invoke(true) }
            .setNegativeButton(R.string.draft_delete_no) { _, _ -> onConfirm?.invoke(false) }
            .create()
}

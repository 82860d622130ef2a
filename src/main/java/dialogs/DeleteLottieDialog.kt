/*
 * Shows only a message while a result is deleted.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.bralatec.background.imager.eraser.R

/** Tells the user the result is being deleted. */
class DeleteLottieDialog : DialogFragment() {
    /**
     * It has no buttons, so it closes only when cancelled or dismissed from code.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(R.string.result_deleted).create()
}

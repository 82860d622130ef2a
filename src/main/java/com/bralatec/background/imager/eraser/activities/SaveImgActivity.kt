/*
 * Shows the background-removed result held in the shared BgApp object and lets the user save,
 * share, re-edit or delete it. The preview, the edit action and deletion read or clear
 * BgApp.resultBitmap, while sharing and file deletion work from imagePath. Saving hands the bitmap
 * to ImageSaver with a callback while a progress dialog tagged "Download Dialog" is shown. The
 * back handler and onResume find that dialog, and the "Delete Lottie" dialog, by their fragment
 * tags, so those tag strings must stay in step across the class. The back button, the edit action
 * and a successful delete each start the next activity and then finish this one.
 */
package com.bralatec.background.imager.eraser.activities

import analytics.Analytics
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.doOnPreDraw
import binding.SaveImgBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bralatec.background.imager.eraser.BgApp
import com.bralatec.background.imager.eraser.R
import dialogs.DeleteLottieDialog
import dialogs.OptionsSheet
import app.editor.ui.SaveImageDialog
import handlers.FailureRunnable
import saver.ImageSaver
import saver.saveInFile
import tasks.SaveSuccessRunnable
import java.io.File

class SaveImgActivity : AppCompatActivity() {
    lateinit var saveImgBinding: SaveImgBinding
    var regularTypeface: Typeface? = null
    var imagePath: String? = null
    var app : BgApp? = null
    private val progressDialog: SaveImageDialog by lazy { SaveImageDialog() }
    val optionsSheet: OptionsSheet by lazy { OptionsSheet() }
    private val deleteDialog: DeleteLottieDialog by lazy { DeleteLottieDialog() }
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // While the delete, download or discard dialog is attached, the back press is consumed
            // and nothing happens. Otherwise the activity just finishes, without starting
            // MainActivity as bgBackBtn does.
            if (supportFragmentManager.findFragmentByTag("Delete Lottie") != null
                || supportFragmentManager.findFragmentByTag("Download Dialog") != null
                || supportFragmentManager.findFragmentByTag("Discard Dialog") != null) {
                return
            } else
                finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        saveImgBinding = SaveImgBinding.inflate(layoutInflater)
        setContentView(saveImgBinding.root)
        app = application as BgApp
        Analytics.init(this)

        // doOnPreDraw runs the block once, just before the first frame, when the layout already
        // exists. With no result bitmap only a toast is shown and the preview stays empty.
        saveImgBinding.root.doOnPreDraw {
            app?.let { bgApp ->
                val resultBitmap = bgApp.resultBitmap
                if (resultBitmap != null) {
                    saveImgBinding.cardView.setImageBitmap(resultBitmap)
                } else {
                    Toast.makeText(this, "try again", Toast.LENGTH_LONG).show()
                }
            }
        }

        ResourcesCompat.getFont(this, R.font.sf_pro_medium)
        regularTypeface = ResourcesCompat.getFont(this, R.font.sf_pro_regular)


        onBackPressedDispatcher.addCallback(this, backPressCallback)


        // Deletion started from the options sheet does the same work as the delCard click below.
        // The dialog is shown only when it is not already added, because showing an added
        // DialogFragment again throws. With a path, a failed delete only shows a toast and the
        // activity stays open. With no path, only the shared bitmap and the preview are cleared
        // before returning to MainActivity.
        optionsSheet.onDelete = {
            val fragmentManager = supportFragmentManager
            val tagDeleteDialog = "Delete Lottie"
            if (!deleteDialog.isAdded) {
                deleteDialog.show(fragmentManager, tagDeleteDialog)
            }
            saveImgBinding.delCard.backgroundTintList =
                ContextCompat.getColorStateList(this, R.color.cardsBgTint)
            saveImgBinding.delCardImg.imageTintList =
                ContextCompat.getColorStateList(this, R.color.cardImgTint)
            saveImgBinding.delCardTxt.setTextColor(ContextCompat.getColor(this, R.color.cardTxtClr))
            saveImgBinding.delCardTxt.typeface = regularTypeface
            saveImgBinding.delCardTxt.textSize = 14f

            optionsSheet.dismiss()

            val path = imagePath
            if (path != null) {
                val file = File(path)
                if (!file.delete())
                    Toast.makeText(this, "something went wrong", Toast.LENGTH_SHORT).show()
                else {
                    imagePath = null // Reset imagePath
                    app?.resultBitmap = null
                    saveImgBinding.cardView.setImageBitmap(null) // Clear ImageView
                    this.startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            } else {
                app?.resultBitmap = null
                saveImgBinding.cardView.setImageBitmap(null) // Clear ImageView
                this.startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }

        saveImgBinding.bgBackBtn.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }

        saveImgBinding.sendCard.setOnClickListener {
            shareImage()
        }

        saveImgBinding.editCard.setOnClickListener {
            // The eraser edits BgApp.bitmap, so the result goes back to it there.
            app?.bitmap = app?.resultBitmap
            val intent = Intent(this, EditImgActivity::class.java)
            startActivity(intent)
            finish()
        }

        // This is the same flow as onDelete above, except that the tints are built with
        // ColorStateList.valueOf from a single color instead of being read as a state list.
        saveImgBinding.delCard.setOnClickListener {
            val fragmentManager = supportFragmentManager
            val tagDeleteDialog = "Delete Lottie"
            if (!deleteDialog.isAdded) {
                deleteDialog.show(fragmentManager, tagDeleteDialog)
            }
            saveImgBinding.delCard.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.cardsBgTint))
            saveImgBinding.delCardImg.imageTintList =

                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.cardImgTint))

            saveImgBinding.delCardTxt.setTextColor(ContextCompat.getColor(this, R.color.cardTxtClr))
            saveImgBinding.delCardTxt.typeface = regularTypeface
            saveImgBinding.delCardTxt.textSize = 14f

            optionsSheet.dismiss()
            val path = imagePath
            if (path != null) {
                val file = File(path)
                if (!file.delete())
                    Toast.makeText(this, "something went wrong", Toast.LENGTH_SHORT).show()
                else {
                    imagePath = null // Reset imagePath
                    app?.resultBitmap = null
                    saveImgBinding.cardView.setImageBitmap(null) // Clear ImageView
                    this.startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }else {
                app?.resultBitmap = null
                saveImgBinding.cardView.setImageBitmap(null) // Clear ImageView
                this.startActivity(Intent(this, MainActivity::class.java))
                finish()
            }


        }

        saveImgBinding.downloadCard.setOnClickListener {

            // Inside apply, this is the BgApp, so the toast needs the activity as its receiver.
            // Passing false as showToast is handed on to SaveSuccessRunnable on success.
            app?.apply {
                // With no result there is nothing to save: the preview's "try again" toast is shown.
                val bitmap = resultBitmap
                if (bitmap != null) saveImage(bitmap, false)
                else Toast.makeText(this@SaveImgActivity, "try again", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * If the save dialog is still attached, for example after the activity was recreated, the
     * download card gets its styling back.
     */
    override fun onResume() {
        val saveImageDialogTag = "Download Dialog"
        if (supportFragmentManager.findFragmentByTag(saveImageDialogTag) != null) {
            saveImgBinding.downloadCard.backgroundTintList = ContextCompat.getColorStateList(this, R.color.cardsBgTint)
            saveImgBinding.downloadCardImg.imageTintList = ContextCompat.getColorStateList(this, R.color.cardImgTint)
            saveImgBinding.downloadCardTxt.setTextColor(ContextCompat.getColor(this, R.color.cardTxtClr))
            saveImgBinding.downloadCardTxt.typeface = regularTypeface
            saveImgBinding.downloadCardTxt.textSize = 14f
        }
        super.onResume()
    }


    /**
     * onDone is set before the dialog is shown and before saving starts. It reads saveResult when
     * the dialog finishes; a result that arrives after that runs it again itself.
     */
    fun saveImage(bitmap: Bitmap, showToast: Boolean) {
        val fileSaver = ImageSaver(this)
        var saveResult: ImageSaver.SaveResult? = null
        // dialogDone together with saveResult decides which of the two callbacks posts the
        // outcome, so it is posted exactly once whichever finishes first.
        var dialogDone = false
        try {
            // showing saveImageDialog
            val onDone: () -> Unit = {
                dialogDone = true
                when (saveResult) {
                    is ImageSaver.SaveResult.Success -> {
                        // The explicit cast is needed because a captured, reassigned var cannot be
                        // smart-cast. Posting to the root view runs the runnable on the main
                        // thread after the current work.
                        saveImgBinding.root.post(SaveSuccessRunnable(this, saveResult as ImageSaver.SaveResult.Success, showToast))
                    }

                    is ImageSaver.SaveResult.Failure -> {
                        saveImgBinding.root.post(FailureRunnable(this))
                    }

                    else -> {}
                }
            }
            progressDialog.onDone = onDone
            // The back handler and onResume look the dialog up by this tag.
            val tagSaveDialog = "Download Dialog"
            // The isAdded check keeps a second tap on download from showing the same dialog twice.
            if (!progressDialog.isAdded)
                progressDialog.show(supportFragmentManager, tagSaveDialog)
            // Trace of the two orders. Save first: saveResult is stored, dialogDone is false, and
            // the dialog's later onDone posts the result. Dialog first: onDone sees null and does
            // nothing, then this callback finds dialogDone true and calls onDone, which now posts.
            bitmap.saveInFile(fileSaver) {
                saveResult = it
                if (dialogDone) onDone()
            }


        } catch (e: NullPointerException) {
            // Only a NullPointerException is caught; it is logged, and nothing is dismissed or
            // reported to the user.
            Log.d("SaveImgXXX", "save: ${e.message}")
        }
    }

    fun shareImage() {
        try {
            // A null imagePath throws here; the catch below records it in Crashlytics and asks the
            // user to try again.
            val file = File(imagePath!!)
            // The authority must match a FileProvider declared for the app, and the file must lie
            // under one of its configured paths. Otherwise getUriForFile throws
            // IllegalArgumentException, which this catch does not handle.
            val uri = FileProvider.getUriForFile(
                this,
                "com.bralatec.background.imager.eraser.provider",
                file
            )

            // The share analytics event is logged while the intent is being built. That happens
            // before the user picks a target or cancels the chooser.
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "image/*"
                putExtra(Intent.EXTRA_STREAM, uri)
                Analytics.getInstance().shareImage()
            }
            startActivity(Intent.createChooser(shareIntent, "Share Image"))


        } catch (e: NullPointerException) {
            // Collection is switched on before recording so that this exception is kept. The
            // send_image key is attached to this report and to later ones.
            FirebaseCrashlytics.getInstance().apply {
                setCrashlyticsCollectionEnabled(true)
                setCustomKey("send_image", "crash")
                recordException(e)
            }
            Toast.makeText(this, "try again", Toast.LENGTH_SHORT).show()
        }
    }
}

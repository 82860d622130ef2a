/*
 * Runs the editing screen, where an image in binding.img gets emoji, stickers or text added and is
 * then rendered out for saving. onCreate loads the image, either from a "key" extra through
 * createBitmap on an IO coroutine or from app.bitmap, and opens the panel named by the "feature"
 * extra. It also binds the adapters, whose categories come from the repositories' observed lists.
 * An item tap either loads an already downloaded file through Glide into a callback object or
 * starts a download on the shared scope. Back and save both pass through canExit, so a first press
 * only closes an open panel. Saving renders the view into a bitmap, stores it in app.resultBitmap
 * and opens SaveImgActivity.
 */
package com.bralatec.background.imager.eraser.activities

import adapters.CategoryAdapter
import adapters.EmojiAdapter
import adapters.EmojiCategoryAdapter
import adapters.StickerAdapter
import adapters.StickerCategoryAdapter
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bralatec.background.imager.eraser.BgApp
import com.bralatec.background.imager.eraser.R
import com.bralatec.background.imager.eraser.databinding.ActivityFourthBinding
import com.bralatec.background.imager.eraser.modelClass.ImagesModel
import com.bralatec.background.imager.eraser.modelClass.ToolItem
import app.editor.ui.EditorFragment
import app.editor.ui.RichTextEditorFragment
import app.eraser.tasks.createBitmap
import editing.HandlePosition
import model.EditorMode
import model.Handle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import repository.EmojiRepository
import repository.StickerRepository
import utils.AppFlags

class FourthActivity : AppCompatActivity() {

    /**
     * The first access is setContentView in onCreate, so every later use of binding gets the same
     * inflated views.
     */
    val binding: ActivityFourthBinding by lazy { ActivityFourthBinding.inflate(layoutInflater) }

    /**
     * This is lazy because the application object only exists once the activity is attached. The
     * cast throws ClassCastException if the application is not a BgApp.
     */
    private val app: BgApp by lazy { application as BgApp }
    val stickerRepository: StickerRepository by lazy { StickerRepository(this) }
    val emojiRepository: EmojiRepository by lazy { EmojiRepository(this) }

    val emojiAdapter = EmojiAdapter(this)
    private val emojiCategoryAdapter = EmojiCategoryAdapter(this)
    val stickerAdapter = StickerAdapter(this)
    private val stickerCategoryAdapter = StickerCategoryAdapter(this)
    private lateinit var categoryAdapter: CategoryAdapter

    /**
     * Coroutines launched here run on the main thread unless given another dispatcher.
     * createBitmap and the downloads pass Dispatchers.IO, and the save click does not.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * The callback is enabled from the start, so it handles every back press. While a panel is
     * open, a press only closes it, and the next press finishes the activity.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (canExit()) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Both extras are null when the activity is started without them, as the null check on key
        // below expects.
        val key = intent?.extras?.getString("key")
        val feature = intent?.extras?.getString("feature")

        onBackPressedDispatcher.addCallback(backPressedCallback)

        // The scale handle goes on the bottom-right corner and the remove handle on the top-left.
        // The !! throws if a drawable cannot be resolved.
        binding.img.handles.add(
            Handle(
                ContextCompat.getDrawable(
                    this, R.drawable.sticker_ic_scale_white_18dp
                )!!, HandlePosition.RIGHT_BOTTOM
            )
        )
        binding.img.handles.add(
            Handle(
                ContextCompat.getDrawable(
                    this, R.drawable.remove_img
                )!!, HandlePosition.LEFT_TOP
            )
        )

        // doOnPreDraw runs once, just before the first draw and after layout, so binding.img
        // already has its size when setImage runs.
        binding.root.doOnPreDraw {
            if (key != null) {
                val onResult: (Bitmap?) -> Unit = { bitmap ->
                    if (bitmap != null) {
                        binding.img.setImage(bitmap)
                    } else {
                        Toast.makeText(this, "try again", Toast.LENGTH_LONG).show()
                    }
                }

                // createBitmap runs on IO and reports through onResult. The panel choice below
                // runs right away and does not wait for the bitmap.
                scope.launch(Dispatchers.IO) {
                    createBitmap(key, this@FourthActivity, onResult)
                }

                // Compares against the EditorMode names. A null or unrecognised feature leaves the
                // panels as the layout defines them.
                if (feature == EditorMode.EMOJI.toString()) {
                    setEmojiPanelVisible(true)
                    setStickerPanelVisible(false)
                } else if (feature == EditorMode.STICKER.toString()) {
                    setStickerPanelVisible(true)
                    setEmojiPanelVisible(false)
                } else if (feature == EditorMode.TEXT.toString()) {
                    showTextDialog(this)
                } else if (feature == EditorMode.CLONE.toString()) {
                    setStickerPanelVisible(false)
                    setEmojiPanelVisible(false)
                    // Both panels are hidden before CloneActivity starts on top of this screen.
                    startActivity(Intent(this, CloneActivity::class.java))
                }

            } else {
                // Without a key, the image comes from app.bitmap. If that is null, the
                // NullPointerException is only logged to Crashlytics and the view stays empty.
                try {
                    binding.img.setImage(app.bitmap!!)
                } catch (e: NullPointerException) {
                    FirebaseCrashlytics.getInstance().log("do on pre draw crash fourth activity")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }

        binding.saveBtn.setOnClickListener {
            scope.launch {
                // With a panel open, the first tap on save only closes it and nothing is rendered.
                if (canExit()) {
                    val view = binding.img
                    val onRendered: (Bitmap?) -> Unit = { renderedBitmap ->
                        Log.d("FourthActivityXXX", "onCreate: here")
                        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                            try {
                                // app.resultBitmap is what SaveImgActivity shows and saves. A
                                // null render throws here and falls into the catch, which shows
                                // the save button again and hides the progress bar.
                                app.resultBitmap = renderedBitmap!!

                                val bundle = Bundle()
                                FirebaseAnalytics.getInstance(this@FourthActivity).logEvent(
                                    "fourth_screen_end", bundle
                                )

                                canExit()
                                startActivity(Intent(this@FourthActivity, SaveImgActivity::class.java))
                            } catch (e: NullPointerException) {
                                Toast.makeText(this@FourthActivity, "try again", Toast.LENGTH_LONG).show()
                                binding.saveBtn.visibility = View.VISIBLE
                                binding.progressBar.visibility = View.GONE
                            }
                        }
                    }

                    // Render the edited content at the source image's resolution
                    val source = view.imageBitmap
                    // A view with no image goes straight to onRendered(null). If the screen is
                    // resumed, that shows the "try again" toast.
                    if (source == null) {
                        onRendered(null)
                    } else {
                        // The output matches the source's pixel size and not the view's. For
                        // example, a 1200 x 900 source gives a 1200 x 900 ARGB_8888 bitmap of 1200
                        // * 900 * 4 = 4,320,000 bytes.
                        val bitmap = Bitmap.createBitmap(
                            source.width, source.height, Bitmap.Config.ARGB_8888
                        )
                        val canvas = Canvas(bitmap)
                        val matrix = Matrix()
                        // The canvas is given the inverse of baseMatrix before drawContent runs.
                        // If baseMatrix cannot be inverted, invert returns false and leaves matrix
                        // as the identity.
                        view.baseMatrix.invert(matrix)
                        canvas.concat(matrix)
                        // The output is drawn with no sticker selected, and the selection is not
                        // restored afterwards.
                        view.selectedSticker = null
                        view.drawContent(canvas)
                        onRendered(bitmap)
                    }
                }
            }
        }

        // This skips canExit, so the activity finishes even with a panel open.
        binding.bgBackBtn.setOnClickListener { backPressedCallback.remove(); finish() }

        binding.emojiRecycler.adapter = emojiAdapter
        binding.emojiCategoryRecycler.adapter = emojiCategoryAdapter
        binding.stickerCategoryRecycler.adapter = stickerCategoryAdapter
        binding.stickerRecycler.adapter = stickerAdapter

        // Category taps call showEmojiCategory, which swaps the item list in emojiAdapter.
        emojiCategoryAdapter.callback = ::showEmojiCategory

        emojiAdapter.onItemClick = ::onEmojiClick

        stickerCategoryAdapter.callback = ::showStickerCategory

        stickerAdapter.onItemClick = ::onStickerClick

        // Fill the category list and open its first category
        emojiRepository.categories.observe(this) {
            // Each emission must be a non-null, non-empty list. The !! throws on null, and
            // items[0] throws on an empty list.
            val list = it!!
            val items = emojiCategoryAdapter.items
            items.clear()
            items.addAll(list)
            val first = items[0]
            // Calling the callback directly opens the first category. Every new emission resets
            // the item list to that first category.
            emojiCategoryAdapter.callback(first.items, first.name)
            emojiCategoryAdapter.notifyDataSetChanged()
        }
        stickerRepository.categories.observe(this) {
            val list = it!!
            val items = stickerCategoryAdapter.items
            items.clear()
            items.addAll(list)
            val first = items[0]
            stickerCategoryAdapter.callback(first.items, first.name)
            stickerCategoryAdapter.notifyDataSetChanged()
        }

        val tools = listOf(
            ToolItem(R.drawable.clone, "Clone", EditorMode.CLONE),
            ToolItem(R.drawable.new_emoji, "Emoji", EditorMode.EMOJI),
            ToolItem(R.drawable.new_sticker, "Stickers", EditorMode.STICKER),
            ToolItem(R.drawable.new_text, "Text", EditorMode.TEXT),
        )
        // Taps on the four tools are handled by CategorySelectedCallback, which is given this
        // activity.
        categoryAdapter = CategoryAdapter(this, tools, CategorySelectedCallback(this))
        binding.optionRecycler.adapter = categoryAdapter
    }

    // The bitmap build and downloads stop with the screen, so none touches its views after.
    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only app.bitmap is reloaded. The new intent's extras are not read, and setIntent is not
        // called.
        app.bitmap?.let {
            binding.img.setImage(it)
        }
    }

    private fun showEmojiCategory(list: List<ImagesModel>, categoryCode: String) {
        emojiAdapter.setItems(categoryCode, list)
    }

    private fun onEmojiClick(item: ImagesModel, position: Int, categoryCode: String) {
        // An item with neither a path nor a url is ignored, and so is a tap on an item that is
        // still downloading.
        if (item.path.isNotEmpty() || item.url.isNotEmpty()) {
            if (!item.isDownloading) {
                if (item.isDownloaded) {
                    loadBitmap(item, EmojiBitmapCallback(this))
                } else if (AppFlags.downloadEnabled) {
                    // The flag is set on the main thread before the IO job starts. A second tap
                    // arriving before the download finishes then hits the isDownloading check and
                    // does nothing.
                    item.isDownloading = true
                    emojiAdapter.notifyItemChanged(position)
                    scope.launch(Dispatchers.IO) {
                        downloadEmoji(position, this@FourthActivity, item, categoryCode)
                    }
                } else {
                    Toast.makeText(
                        this, "we are working on it", Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun showStickerCategory(list: List<ImagesModel>, categoryCode: String) {
        stickerAdapter.setItems(categoryCode, list)
    }

    private fun onStickerClick(item: ImagesModel, position: Int, categoryCode: String) {
        // This follows the same rules as onEmojiClick but uses the sticker adapter,
        // downloadSticker and StickerBitmapCallback.
        if (item.path.isNotEmpty() || item.url.isNotEmpty()) {
            if (!item.isDownloading) {
                if (item.isDownloaded) {
                    loadBitmap(item, StickerBitmapCallback(this))
                } else if (AppFlags.downloadEnabled) {
                    item.isDownloading = true
                    stickerAdapter.notifyItemChanged(position)
                    scope.launch(Dispatchers.IO) {
                        downloadSticker(position, this@FourthActivity, item, categoryCode)
                    }
                } else {
                    Toast.makeText(
                        this, "we are working on it", Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Only item.path is loaded, not item.url. Glide.with(this) ties the request to this activity's
     * lifecycle. callback gets the bitmap when it is ready, and null when Glide clears the target.
     */
    fun loadBitmap(item: ImagesModel, callback: (Bitmap?) -> Unit) {
        val requestBuilder = Glide.with(this)
            .asBitmap()
            .load(item.path)

        requestBuilder.into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
            ) {
                callback(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                callback(null)
            }
        })
    }

    fun setEmojiPanelVisible(visible: Boolean) {
        // In the VISIBLE branch, the block hides optionsContainer and then yields View.VISIBLE for
        // emojiContainer. Hiding a panel does not show optionsContainer again; only canExit does
        // that.
        binding.emojiContainer.visibility = if (visible) {
            binding.optionsContainer.visibility = View.INVISIBLE;View.VISIBLE
        } else View.INVISIBLE
    }

    fun setStickerPanelVisible(visible: Boolean) {
        binding.stickerContainer.visibility = if (visible) {
            binding.optionsContainer.visibility = View.INVISIBLE;View.VISIBLE
        } else View.INVISIBLE
    }

    // Closes an open sticker or emoji panel first; true only when none was open
    fun canExit(): Boolean {
        // The sticker panel is checked first, and each call closes at most one panel.
        // optionsContainer is shown again only when a panel was actually closed.
        if (binding.stickerContainer.visibility == View.VISIBLE) {
            setStickerPanelVisible(false)
        } else if (binding.emojiContainer.visibility == View.VISIBLE) {
            setEmojiPanelVisible(false)
        } else return true

        binding.optionsContainer.visibility = View.VISIBLE
        return false
    }

    companion object {
        @JvmField
        val DEFAULT_INDEX = 0

        /**
         * The text dialog closes both panels first. AppFlags.useTextDialog chooses between the two
         * editor fragments, which both use the "textDialog" tag. show only commits a fragment
         * transaction, so setting bitmapCallback right after it still happens before the dialog's
         * views are created.
         */
        fun showTextDialog(activity: FourthActivity) {
            activity.setEmojiPanelVisible(false)
            activity.setStickerPanelVisible(false)
            if (AppFlags.useTextDialog) {
                val dialog = RichTextEditorFragment()
                dialog.show(
                    activity.supportFragmentManager, "textDialog"
                )
                dialog.bitmapCallback = TextResultCallback(activity)
            } else {
                val dialog = EditorFragment()
                dialog.show(
                    activity.supportFragmentManager, "textDialog"
                )
                dialog.bitmapCallback = TextInputResultCallback(activity)
            }
        }
    }
}

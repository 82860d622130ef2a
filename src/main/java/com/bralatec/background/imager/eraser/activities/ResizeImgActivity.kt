/*
 * Shows one image in a TestView so the user can crop it, turn it with a ruler or in quarter turns,
 * and mirror it, then hands the result to the next screen. The view binding is built lazily from
 * the layout, so setContentView in onCreate must touch it first. onCreate wires tabs, buttons and
 * the ruler, then waits for the first pre-draw before loading the image into TestView. The image
 * comes from the "outside" extra, then the "key" extra, and otherwise from the bitmap kept on the
 * application object. A successful save puts the bitmap back on that application object and opens
 * EditImgActivity.
 */
package com.bralatec.background.imager.eraser.activities

import actions.CropClickListener
import actions.RotateClickListener
import adapters.AspectRatioAdapter
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import bindings.ActivityResizeImgBinding
import com.google.android.material.card.MaterialCardView
import com.zipoapps.ads.PhShimmerBannerAdView
import com.bralatec.background.imager.eraser.BgApp
import com.bralatec.background.imager.eraser.R
import com.bralatec.background.imager.eraser.customViews.HorizontalProgressWheelView
import com.bralatec.background.imager.eraser.customViews.TestView
import app.imager.decode.ImageLoader
import flips.FlipXClickListener
import java.util.Locale
import options.AspectRatioOption
import saving.SaveClickListener
import tasks.AspectRatioListener
import tasks.ImageTaskClickListener
import model.AspectRatio
import model.EditorMode

class ResizeImgActivity : AppCompatActivity() {
    /**
     * Inflated on first access and kept for the activity's lifetime; findRequired throws
     * NullPointerException with the resource name when an id is absent from the layout.
     */
    val binding by lazy {
        val view = layoutInflater.inflate(R.layout.activity_resize_img, null, false)

        // Every view of the layout must be there, else the screen cannot be bound.
        fun findRequired(id: Int): View =
            ViewBindings.findChildViewById(view, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

        // These lookups only check that the views exist; their results are not passed into the
        // binding.
        findRequired(R.id.bannerAd) as PhShimmerBannerAdView
        findRequired(R.id.bodyLayout) as ConstraintLayout
        val cancelBtn = findRequired(R.id.cancelBtn) as ImageView
        val cropContainer = findRequired(R.id.crop_container) as MaterialCardView
        val cropImg = findRequired(R.id.crop_img) as ImageView
        val cropTxt = findRequired(R.id.crop_txt) as TextView
        val cropView = findRequired(R.id.crop_view) as ConstraintLayout
        val degree = findRequired(R.id.degree) as TextView
        val flipContainer = findRequired(R.id.flip_container) as MaterialCardView
        val flipImg = findRequired(R.id.flip_img) as ImageView
        val flipTxt = findRequired(R.id.flip_txt) as TextView
        val flipView = findRequired(R.id.flip_view) as ConstraintLayout
        val flipX = findRequired(R.id.flip_x) as MaterialCardView
        val flipY = findRequired(R.id.flip_y) as MaterialCardView
        findRequired(R.id.flipYtext) as TextView
        findRequired(R.id.flipy) as ImageView
        findRequired(R.id.freeCardImg) as ImageView
        findRequired(R.id.freeCardTxt) as TextView
        findRequired(R.id.headerLayout) as ConstraintLayout
        findRequired(R.id.options_container) as ConstraintLayout
        val progressBar = findRequired(R.id.progressBar) as ProgressBar
        val recycler = findRequired(R.id.recycler) as RecyclerView
        val rotate = findRequired(R.id.rotate) as ImageView
        val rotateContainer = findRequired(R.id.rotate_container) as MaterialCardView
        val rotateImg = findRequired(R.id.rotate_img) as ImageView
        val rotateTxt = findRequired(R.id.rotate_txt) as TextView
        val rotateView = findRequired(R.id.rotate_view) as ConstraintLayout
        val ruler = findRequired(R.id.ruler) as HorizontalProgressWheelView
        val saveBtn = findRequired(R.id.saveBtn) as ImageView
        val test = findRequired(R.id.test) as TestView
        // Arguments are positional, so this order has to match the binding constructor's parameter
        // list.
        ActivityResizeImgBinding(
            view as ConstraintLayout,
            cancelBtn, cropContainer, cropImg, cropTxt, cropView,
            degree, flipContainer, flipImg, flipTxt, flipView,
            flipX, flipY, progressBar, recycler, rotate,
            rotateContainer, rotateImg, rotateTxt, rotateView, ruler,
            saveBtn, test
        )
    }
    /**
     * The cast throws ClassCastException if the application class is not BgApp.
     */
    val app by lazy { application as BgApp }
    /**
     * Selected state goes on the card and activated state on its icon and text. INVISIBLE rather
     * than GONE keeps the panel's space in the layout while it is hidden.
     */
    fun setCropState(selected: Boolean) {
        binding.cropContainer.isSelected = selected
        binding.cropImg.isActivated = selected
        binding.cropTxt.isActivated = selected
        binding.cropView.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    fun setRotateState(selected: Boolean) {
        binding.rotateContainer.isSelected = selected
        binding.rotateImg.isActivated = selected
        binding.rotateTxt.isActivated = selected
        binding.rotateView.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    fun setFlipState(selected: Boolean) {
        binding.flipContainer.isSelected = selected
        binding.flipImg.isActivated = selected
        binding.flipTxt.isActivated = selected
        binding.flipView.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Formats with the device locale, so 12.345 shows as "12.3°", or as "12,3°" where a comma is
     * the decimal separator.
     */
    class RotationTextUpdater(
        private val activity: ResizeImgActivity
    ) : (Float) -> Unit {
        override fun invoke(angle: Float) {
            activity.binding.degree.text =
                String.format(Locale.getDefault(), "%.1f\u00b0", angle)
        }
    }

    /**
     * Runs once, after layout and before the first draw. An "outside" path wins over "key". A
     * non-null but empty path loads nothing and leaves TestView as it was. Only when both extras
     * are null is app.bitmap used.
     */
    class PreDrawRunnable(
        private val view: TestView,
        private val outsideExtra: String?,
        private val keyExtra: String?,
        private val activity: ResizeImgActivity
    ) : Runnable {
        override fun run() {
            Log.d("ResizeImgActivityXXX", "onCreate: pre draw")
            val imgPath = outsideExtra ?: keyExtra
            if (imgPath != null) {
                if (imgPath.isNotEmpty()) {
                    ImageLoader.load(activity, imgPath, LoadResultHandler(activity))
                }
            } else {
                activity.binding.test.setBitmap(activity.app.bitmap)
            }
        }
    }

    /**
     * Called by ImageLoader with the decoded bitmap, or with null when decoding fails; null leaves
     * the view unchanged and shows a toast.
     */
    class LoadResultHandler(
        private val activity: ResizeImgActivity
    ) : (Bitmap?) -> Unit {
        override fun invoke(bitmap: Bitmap?) {
            if (bitmap != null) {
                activity.binding.test.setBitmap(bitmap)
            } else {
                Toast.makeText(activity, "format not supported", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * On success the bitmap is handed over through the shared application object rather than the
     * intent. Finishing removes this screen, so back from the editor does not return here.
     */
    class SaveResultHandler(
        private val activity: ResizeImgActivity
    ) : (Bitmap?) -> Unit {
        override fun invoke(bitmap: Bitmap?) {
            // The save button and spinner are restored on success and on failure alike.
            activity.binding.saveBtn.visibility = View.VISIBLE
            activity.binding.progressBar.visibility = View.INVISIBLE
            if (bitmap != null) {
                Log.d(
                    "ResizeImgActivityXXX",
                    "onCreate: save ${bitmap.width} ${bitmap.height}"
                )
                activity.app.bitmap = bitmap
                val intent = Intent(activity, EditImgActivity::class.java)
                activity.startActivity(intent)
                activity.finish()
            } else {
                Toast.makeText(activity, "illegal input", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Created enabled, so this callback handles every back press while the activity is alive.
     */
    class BackPressCallback(
        private val outsideExtra: String?,
        private val activity: ResizeImgActivity
    ) : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Opened from outside the app: go back to the main screen.
            if (outsideExtra != null) {
                activity.startActivity(Intent(activity, MainActivity::class.java))
            }
            activity.finish()
        }
    }

    /**
     * setContentView first triggers the lazy binding; every later binding access reuses the same
     * views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The screen opens on the crop tab; the other panels keep the state the layout gives them.
        setCropState(true)
        binding.ruler.setScrollingListener(object : HorizontalProgressWheelView.ScrollingListener {
            override fun onScrollStart() {
                // A running snap-back would fight the rotation, so it stops here.
                binding.test.animator?.cancel()
            }

            override fun onScroll(delta: Float) {
                Log.d("ResizeImgActivityXXX", "onScroll: $delta")
                // Scroll distance is scaled down before rotating, so a delta of 21 turns the image
                // by 0.5 and a delta of -84 turns it by -2.
                val angle = delta / 42
                // A new updater is made per event; it rewrites the degree label with whatever
                // angle TestView reports.
                binding.test.rotate(angle, RotationTextUpdater(this@ResizeImgActivity))
            }

            override fun onScrollEnd() {
                // Once the drag stops, the image is brought back to cover the crop area.
                binding.test.wrapToCropBounds()
            }

        })
        binding.cropContainer.setOnClickListener(CropClickListener(this, 6))
        binding.rotateContainer.setOnClickListener(RotateClickListener(this, 6))
        // Selecting flip shows only the flip panel by clearing the crop and rotate tabs.
        binding.flipContainer.setOnClickListener {
            setFlipState(true)
            setCropState(false)
            setRotateState(false)
        }
        binding.saveBtn.setOnClickListener(SaveClickListener(this, 5))
        binding.flipX.setOnClickListener(FlipXClickListener(this, 4))
        binding.flipY.setOnClickListener {
            // Scale (1, -1) mirrors the image top to bottom.
            binding.test.transformBitmap(Matrix().apply { setScale(1f, -1f) }, RotationTextUpdater(this))
        }
        // Missing extras, or a null intent, give null here and select the app.bitmap and
        // back-press paths below.
        val outsideExtra: String? = intent?.extras?.getString("outside")
        val keyExtra: String? = intent?.extras?.getString("key")
        val feature = intent?.extras?.getString("feature") ?: EditorMode.NONE.toString()
        // OneShotPreDrawListener removes itself after its first run, so the image is loaded once
        // even though the view draws many times.
        OneShotPreDrawListener.add(
            binding.test,
            PreDrawRunnable(
                view = binding.test,
                outsideExtra = outsideExtra,
                keyExtra = keyExtra,
                activity = this@ResizeImgActivity
            )
        )
        // The cancel button gets the same outsideExtra as the back callback.
        binding.cancelBtn.setOnClickListener(ImageTaskClickListener(outsideExtra, this))
        onBackPressedDispatcher.addCallback(BackPressCallback(outsideExtra, this))
        binding.rotate.setOnClickListener {
            // Each tap adds one quarter turn; a full 360° takes four taps.
            binding.test.transformBitmap(Matrix().apply { setRotate(90f) }, RotationTextUpdater(this))
        }
        // Ratios are width over height, for example 16f / 9 ≈ 1.778 and 3f / 4 = 0.75. Original
        // and Free pass no ratio, and only Original passes true as the fourth argument.
        val aspectRatioOptions: List<AspectRatioOption> = listOf(
            AspectRatioOption(R.drawable.free, "Original", AspectRatio.ORIGINAL, true),
            AspectRatioOption(R.drawable.free, "Free", AspectRatio.FREE),
            AspectRatioOption(
                R.drawable.land,
                "16:9",
                AspectRatio.SIXTEEN_BY_NINE,
                false,
                16f / 9
            ),
            AspectRatioOption(R.drawable.land, "4:3", AspectRatio.FOUR_BY_THREE, false, 4f / 3),
            AspectRatioOption(R.drawable.land, "3:4", AspectRatio.THREE_BY_FOUR, false, 3f / 4),
            AspectRatioOption(R.drawable.land, "1:1", AspectRatio.ONE_BY_ONE, false, 1f),
            AspectRatioOption(R.drawable.land, "9:16", AspectRatio.NINE_BY_SIXTEEN, false, 9f / 16)
        )
        // Taps on an option go to AspectRatioListener, which gets this activity.
        val adapter =
            AspectRatioAdapter(this, aspectRatioOptions, AspectRatioListener(this@ResizeImgActivity))
        binding.recycler.adapter = adapter
    }
}

package com.bralatec.background.imager.eraser.activities

import android.content.Intent
import android.graphics.Bitmap
import app.eraser.tasks.handleEmojiResult
import app.eraser.tasks.handleStickerResult
import app.model.BitmapItem
import com.bralatec.background.imager.eraser.BgApp
import com.bralatec.background.imager.eraser.modelClass.ImagesModel
import com.bralatec.background.imager.eraser.modelClass.ToolItem
import model.EditorMode

/** Adds a loaded emoji or sticker picture to the canvas. Glide's clear hands null: ignored. */
class StickerBitmapCallback(private val activity: FourthActivity) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        if (bitmap != null) activity.binding.img.addSticker(bitmap)
    }
}

typealias EmojiBitmapCallback = StickerBitmapCallback

/** Adds the picture of the text a text dialog rendered to the canvas. */
class TextResultCallback(private val activity: FourthActivity) : (BitmapItem) -> Unit {
    override fun invoke(item: BitmapItem) = activity.binding.img.addSticker(item.bitmap)
}

typealias TextInputResultCallback = TextResultCallback

/** A tool bar tap: does what the "feature" extra does when the screen opens. */
class CategorySelectedCallback(private val activity: FourthActivity) : (ToolItem) -> Unit {
    override fun invoke(tool: ToolItem) {
        when (tool.type) {
            EditorMode.EMOJI -> {
                activity.setEmojiPanelVisible(true)
                activity.setStickerPanelVisible(false)
            }
            EditorMode.STICKER -> {
                activity.setStickerPanelVisible(true)
                activity.setEmojiPanelVisible(false)
            }
            EditorMode.TEXT -> FourthActivity.showTextDialog(activity)
            EditorMode.CLONE -> {
                activity.setStickerPanelVisible(false)
                activity.setEmojiPanelVisible(false)
                // CloneActivity works on BgApp.bitmap: hand it the picture shown here.
                activity.binding.img.imageBitmap?.let { (activity.application as BgApp).bitmap = it }
                activity.startActivity(Intent(activity, CloneActivity::class.java))
            }
            else -> Unit
        }
    }
}

/** Downloads a remote emoji into app storage; its row then shows it ready to add. */
suspend fun downloadEmoji(position: Int, activity: FourthActivity, item: ImagesModel, categoryCode: String) =
    handleEmojiResult(activity, categoryCode, item, position)

/** Downloads a remote sticker into app storage; its row then shows it ready to add. */
suspend fun downloadSticker(position: Int, activity: FourthActivity, item: ImagesModel, categoryCode: String) =
    handleStickerResult(activity, categoryCode, item, position)

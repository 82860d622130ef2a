package com.bralatec.background.imager.eraser.modelClass

import model.ImageResultItem

/**
 * One emoji or sticker: path is a local picture (an asset or a downloaded file), url where a remote
 * one is downloaded from. The download handlers see it as an ImageResultItem.
 */
class ImagesModel(var path: String, val url: String, var isDownloaded: Boolean) : ImageResultItem {
    var isDownloading = false

    override val sourcePath get() = url
    override var resultPath: String?
        get() = path
        set(value) { path = value ?: "" }
    override var isReady
        get() = isDownloaded
        set(value) { isDownloaded = value }
    override var isLoading
        get() = isDownloading
        set(value) { isDownloading = value }
}

/** A named group of emoji or stickers; the name is also the folder its downloads go to. */
class CategoryModel(val name: String, val items: List<ImagesModel>)

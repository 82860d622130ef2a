package model

/** A catalogue item fetched from the download server: where it comes from, where it was stored, and its state. */
interface ImageResultItem {
    val sourcePath: String
    var resultPath: String?
    var isReady: Boolean
    var isLoading: Boolean
}

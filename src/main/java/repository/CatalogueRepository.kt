/*
 * Turns one section of assets/catalogue.json into category lists once, when the repository is
 * built, and downloads remote items on request. Bundled items become asset urls that are ready at
 * once. Remote items get the base url prepended and count as ready only when their file already
 * exists. process writes a download to the same file that storedFile names, so a later load finds
 * that item ready. The two subclasses differ only in the section they read.
 */
package repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bralatec.background.imager.eraser.R
import com.bralatec.background.imager.eraser.modelClass.CategoryModel
import com.bralatec.background.imager.eraser.modelClass.ImagesModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The emoji or sticker catalogue ([kind] is its section in assets/catalogue.json). A local item is an
 * asset path; a remote one a url under the download server's base url, stored once downloaded in
 * <filesDir>/<kind>/<category>/.
 */
open class CatalogueRepository(context: Context, private val kind: String) {
    val apiKey: String = context.getString(R.string.download_api_key)
    private val baseUrl = context.getString(R.string.download_base_url)
    private val filesDir = context.filesDir

    /**
     * load runs inside the constructor on the calling thread, reading the asset and checking files
     * on disk; nothing here posts a new list later.
     */
    val categories: LiveData<List<CategoryModel>?> = MutableLiveData(load(context))

    private fun load(context: Context): List<CategoryModel> {
        val json = context.assets.open("catalogue.json").bufferedReader().use { it.readText() }
        // A missing section throws JSONException, so the constructor fails with it.
        val sections = JSONObject(json).getJSONArray(kind)
        return (0 until sections.length()).map { i ->
            val section = sections.getJSONObject(i)
            val name = section.getString("name")
            val items = section.getJSONArray("items")
            CategoryModel(name, (0 until items.length()).map { j ->
                val item = items.getJSONObject(j)
                // optString gives an empty string when "path" is absent, which sends the item down
                // the download branch.
                val path = item.optString("path")
                if (path.isNotEmpty()) {
                    ImagesModel("file:///android_asset/$path", "", true)
                } else {
                    val url = baseUrl + item.getString("url")
                    val file = storedFile(name, url)
                    ImagesModel(if (file.exists()) file.absolutePath else "", url, file.exists())
                }
            })
        }
    }

    /**
     * Only the url's last segment names the file, so two urls both ending in cat.png within one
     * category share one stored file.
     */
    private fun storedFile(category: String, url: String) = File(filesDir, "$kind/$category/${url.substringAfterLast('/')}")

    /**
     * Downloads sourcePath (a url) into the folder of category, then hands onResult the
     * stored file's path, or null when the download failed.
     */
    suspend fun process(context: Context, apiKey: String, category: String, sourcePath: String, onResult: suspend (String?) -> Unit) {
        // sourcePath must be the full url that load built, base url included, or the file name
        // here would not match the one load checks.
        val file = storedFile(category, sourcePath)
        val path = withContext(Dispatchers.IO) {
            try {
                file.parentFile!!.mkdirs()
                val connection = URL(sourcePath).openConnection() as HttpURLConnection
                connection.setRequestProperty("X-Api-Key", apiKey)
                connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
                file.absolutePath
            } catch (e: IOException) {
                // A failed copy can leave part of a file behind; deleting it keeps load, which
                // only checks exists(), from treating that item as ready.
                file.delete()
                null
            }
        }
        onResult(path)
    }
}

class EmojiRepository(context: Context) : CatalogueRepository(context, "emoji")

class StickerRepository(context: Context) : CatalogueRepository(context, "sticker")

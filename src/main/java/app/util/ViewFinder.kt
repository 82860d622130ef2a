package app.util

import android.view.View
import android.view.ViewGroup

object ViewFinder {
    /** Finds the view with [id] among the children of [root], as a generated view binding does. */
    @JvmStatic
    fun <T : View> findChildViewById(id: Int, root: View): T? {
        if (root !is ViewGroup) return null
        for (i in 0 until root.childCount) {
            @Suppress("UNCHECKED_CAST")
            val view = root.getChildAt(i).findViewById<View>(id) as T?
            if (view != null) return view
        }
        return null
    }
}

package settings

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The night mode the user chose in the drawer, kept in SharedPreferences across starts. */
object ThemeSettings {
    private const val PREFS = "theme_settings"
    private const val KEY = "night_mode"
    private val mode = MutableStateFlow(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    /** An AppCompatDelegate.MODE_NIGHT_* value: the current one first, then each change. */
    val nightMode: StateFlow<Int> = mode

    /** Reads the stored mode (BaseActivity calls it before each activity is created). */
    fun load(context: Context) {
        mode.value = prefs(context).getInt(KEY, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    fun setNightMode(context: Context, value: Int) {
        prefs(context).edit().putInt(KEY, value).apply()
        mode.value = value
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}

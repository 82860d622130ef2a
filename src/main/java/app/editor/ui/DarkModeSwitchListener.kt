package app.editor.ui

import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatDelegate
import settings.ThemeSettings

/** The drawer's dark-mode switch: stores night or day; MainActivity's collector applies it. */
class DarkModeSwitchListener(private val fragment: NavigationDrawerFragment) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val mode = if (isChecked) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        ThemeSettings.setNightMode(fragment.requireContext(), mode)
    }
}

package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import settings.ThemeSettings

/** Common base of the app's activities: reads the stored night mode before the screen is built. */
open class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeSettings.load(this)
        super.onCreate(savedInstanceState)
    }
}

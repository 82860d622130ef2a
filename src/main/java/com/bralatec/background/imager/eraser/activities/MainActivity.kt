package com.bralatec.background.imager.eraser.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import base.WindowFocusListener
import com.google.firebase.messaging.FirebaseMessaging
import com.bralatec.background.imager.eraser.BgApp
import com.bralatec.background.imager.eraser.R
import app.editor.ui.MainFragment
import app.editor.ui.NavigationDrawerFragment
import app.ui.binding.FrameHostBinding
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import navigation.FragmentSwitchListener
import navigation.NavigationListener
import settings.ThemeSettings

class MainActivity : BaseActivity(), NavigationListener, FragmentSwitchListener {

    private val binding by lazy { FrameHostBinding.inflate(layoutInflater) }
    private val bgApp by lazy { getApplication() as BgApp }
    lateinit var navigationMainFrag: MainFragment
    lateinit var navigationDrawerFrag: NavigationDrawerFragment
    /**
     * Registration has to happen before the activity is STARTED, so it is done at construction.
     * The result callback does nothing with the result.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Collected only while this activity lives, so a recreated activity leaves no collector behind.
        lifecycleScope.launch {
            ThemeSettings.nightMode.collect(NightModeCollector(this@MainActivity))
        }
        setContentView(binding.root)
        onBackPressedDispatcher.addCallback(this, backCallback)
        // Both fragments are created anew on every onCreate, including after recreate(), so each
        // gets this activity as its callbacks before being shown.
        navigationDrawerFrag = NavigationDrawerFragment().apply {
            callbacks = this@MainActivity
        }
        navigationMainFrag = MainFragment().apply {
            callbacks = this@MainActivity
        }
        showFragment(navigationMainFrag)
        FirebaseMessaging.getInstance().subscribeToTopic("bg_remover")
        binding.root.viewTreeObserver.addOnWindowFocusChangeListener(WindowFocusListener(this))
    }

    // Back from the drawer returns to the main fragment; otherwise the default back handling runs.
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (navigationDrawerFrag.isVisible) {
                showFragment(navigationMainFrag)
            } else {
                // Disabling this callback first stops the dispatcher from routing the forwarded
                // press back here, so the default handling (finishing the activity, or moving the
                // task to the back) runs instead of looping. It is enabled again for later presses.
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
    }

    // Applies each emitted night mode and recreates the activity.
    // setDefaultNightMode does the recreate, and only when the mode really changes, so the
    // replayed current value does not recreate it again.
    private class NightModeCollector(
        private val activity: MainActivity,
    ) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            AppCompatDelegate.setDefaultNightMode(value)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun showMain() {
        showFragment(navigationMainFrag)
    }

    override fun showDrawer() {
        showFragment(navigationDrawerFrag)
    }

    fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragContainer, fragment)
            // commit() is scheduled rather than run immediately, and it throws
            // IllegalStateException if called after the state has been saved.
            commit()
        }
    }
}

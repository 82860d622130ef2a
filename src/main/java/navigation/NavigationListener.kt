package navigation

/** What the drawer asks of its host: go back to the home screen. */
interface NavigationListener {
    fun showMain()
}

package navigation

/** What the home screen asks of its host: show the drawer. */
interface FragmentSwitchListener {
    fun showDrawer()
}

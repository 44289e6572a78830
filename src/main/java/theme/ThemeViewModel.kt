package theme

import app.base.BaseViewModel

/**
 * The privacy screen's view model; the screen needs nothing beyond the base.
 */
class ThemeViewModel : BaseViewModel()

/*
 * Records, through the shared repository, that boarding was shown.
 */
package viewmodel

import app.base.BaseViewModel

class ResetController : BaseViewModel() {

    fun markBoardingShown() {
        repository.markBoardingShown()
    }
}

package viewmodel

import app.base.BaseViewModel

class ResetController : BaseViewModel() {

    fun cancelJobs() {
        // This only forwards to repository and keeps no state of its own.
        repository.markBoardingShow()
    }
}

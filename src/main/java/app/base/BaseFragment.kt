/*
 * Gives fragments a shared skeleton. onCreateView inflates layoutId, then onViewCreated calls
 * initViews and registers observers on the view model's three LiveData fields, with the fragment
 * as lifecycle owner. The observer objects ignore every value they receive.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenvalor.yes_or_no.utils.extentions.observe

abstract class BaseFragment<VM : BaseViewModel> : Fragment() {

    abstract val layoutId: Int
    abstract val viewModel: VM
    abstract fun initViews()

    /**
     * Subclasses that cache looked-up views drop them here.
     */
    open fun clearViewCache() {
    }

    private fun observeViewModel() {
        viewModel.boolLiveData.observe(this, BooleanViewObserver)

        viewModel.stringLiveData.observe(this, StringViewObserver)

        viewModel.intLiveData.observe(this, IntViewObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs before the observers are attached, so views are set up before any
        // LiveData value can be delivered here.
        initViews()
        observeViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself, and attaching it here as well would give the view a second parent.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    internal object BooleanViewObserver : (Boolean?) -> Unit {
        @Suppress("EmptyFunctionBlock")
        override fun invoke(p1: Boolean?) {
        }
    }

    internal object StringViewObserver : (String?) -> Unit {
        @Suppress("EmptyFunctionBlock")
        override fun invoke(p1: String?) {
        }
    }

    internal object IntViewObserver : (Int?) -> Unit {
        @Suppress("EmptyFunctionBlock")
        override fun invoke(p1: Int?) {
        }
    }
}

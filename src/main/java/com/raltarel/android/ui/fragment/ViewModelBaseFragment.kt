package com.raltarel.android.ui.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

/**
 * A [BaseFragment] acting on a view model of type [VM] that its host activity holds (the activity's
 * ViewModelStore), so the host and the fragment share it. [VM] is read from the subclass's type
 * argument.
 */
abstract class ViewModelBaseFragment<VM : ViewModel> : BaseFragment() {

    protected val viewModelHolder = ViewModelHolder()

    inner class ViewModelHolder {
        /** The host activity's view model of type [VM], made on first use. */
        val viewModel: ViewModel
            get() = ViewModelProvider(requireActivity()).get(viewModelClass())
    }

    @Suppress("UNCHECKED_CAST")
    private fun viewModelClass(): Class<VM> =
        (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
}

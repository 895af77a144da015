/*
 * Fragment base class that lets subclasses observe LiveData with a plain function tied to the
 * fragment's own lifecycle. It also provides an onViewDestroyed hook that runs after the
 * superclass tears down the view.
 */
package com.base.lib.framework.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

abstract class BaseFragment : Fragment() {
    open fun onViewDestroyed() {
    }

    fun <T> observe(model: LiveData<T>, action: Function1<T, Unit>) {
        model.observe(this, LiveDataObserver(action))
    }

    class LiveDataObserver<T>(val action: Function1<T, Unit>) : Observer<T> {
        override fun onChanged(value: T) {
            action(value)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onViewDestroyed()
    }

}

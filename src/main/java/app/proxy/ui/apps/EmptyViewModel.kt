/*
 * A view model with no state or behaviour of its own.
 */
package app.proxy.ui.apps

import androidx.lifecycle.ViewModel

class EmptyViewModel : ViewModel()
